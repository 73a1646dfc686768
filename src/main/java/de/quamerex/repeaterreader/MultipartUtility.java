package de.quamerex.repeaterreader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Placeholder until issue B: holds only the members that sendToWebAPI calls.
public class MultipartUtility {

	public MultipartUtility(String requestURL, String charset) throws IOException {
	}

	public void addHeaderField(String name, String value) {
	}

	public void addFormField(String name, String value) {
	}

	public List<String> finish() throws IOException {
		return new ArrayList<String>();
	}
}
