package de.quamerex.repeaterreader;

import javax.swing.JFrame;

// Placeholder until issue D: holds only the constructor that the main window calls.
public class Settings extends JFrame {

	private static final long serialVersionUID = 1L;

	public Settings(RepeaterReader cw) {
	}
}
