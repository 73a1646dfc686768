package de.quamerex.repeaterreader;

// Placeholder until issue D: holds only the constructor that the main window calls.
public class AvailableRepeater {

	public AvailableRepeater(RepeaterReader cw) {
	}
}
