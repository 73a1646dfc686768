package de.quamerex.repeaterreader;

import java.net.URISyntaxException;

// Placeholder until issue F: holds only the constructor that hoseLine calls.
public class HoseLineSocketIO {

	public HoseLineSocketIO(RepeaterReader cw) throws URISyntaxException {
	}
}
