package de.quamerex.repeaterreader;

// Placeholder until issue B: holds only the members that writeServerMessage calls.
public class Kodi {

	public Kodi(RepeaterReader cw) {
	}

	public void sendKodiMessage(String call, String name, String slot) {
	}
}
