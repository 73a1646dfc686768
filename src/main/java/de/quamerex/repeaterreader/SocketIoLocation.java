package de.quamerex.repeaterreader;

import java.net.URISyntaxException;

// Placeholder until issue F: holds only the members that the main window calls.
public class SocketIoLocation {

	public SocketIoLocation(RepeaterReader cw) throws URISyntaxException {
	}

	public void closeIt() {
	}
}
