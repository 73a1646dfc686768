package de.quamerex.repeaterreader;

import javax.swing.JFrame;

// Placeholder until issue C: holds only the constructor that the main window calls.
public class TelegramBotFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public TelegramBotFrame(RepeaterReader cw) {
	}
}
