package de.quamerex.repeaterreader;

import javax.swing.JFrame;

// Placeholder until issue E: holds only the constructor that the main window calls.
public class SysOpFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public SysOpFrame(RepeaterReader cw) {
	}
}
