/*
 * Keeps a second counter for one slot and writes it to the main window's label after every change.
 */
package de.quamerex.repeaterreader;

/**
 * Counts the seconds of the current transmission on one time slot. The main window's timer calls
 * countTalkTime once a second while isRunning is set; the count is shown in labelTalkTimerTS1 or
 * labelTalkTimerTS2.
 */
public class TalkTimer {

	private RepeaterReader clientWindow;
	private int slot;
	private int seconds = 0;
	/**
	 * Public and also set through setRunning; this class never reads it and only holds the flag
	 * for the caller.
	 */
	public boolean isRunning = false;

	public TalkTimer(RepeaterReader cw, int slot) {
		this.clientWindow = cw;
		this.slot = slot;
	}

	public void countTalkTime() {
		this.seconds++;
		showTalkTime();
	}

	public void resetTimer() {
		this.seconds = 0;
		showTalkTime();
	}

	public void setRunning(boolean running) {
		this.isRunning = running;
	}

	private void showTalkTime() {
		// Slot 1 uses the TS1 label; any other slot number uses TS2.
		if (this.slot == 1) {
			this.clientWindow.labelTalkTimerTS1.setText(String.valueOf(this.seconds));
		} else {
			this.clientWindow.labelTalkTimerTS2.setText(String.valueOf(this.seconds));
		}
	}
}
