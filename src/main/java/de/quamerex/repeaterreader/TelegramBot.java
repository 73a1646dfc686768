package de.quamerex.repeaterreader;

import java.io.UnsupportedEncodingException;

// Placeholder until issue C: holds only the members that the main window calls.
public class TelegramBot {

	public TelegramBot(RepeaterReader cw) {
	}

	public void telegramGetUpdates() {
	}

	public void setTelegramWorkerIsRunning(boolean running) {
	}

	public void sendTelegramMessage(String text) throws UnsupportedEncodingException {
	}

	public void sendTelegramMessageGroup(String text) throws UnsupportedEncodingException {
	}

	public void sendTelegramMessage(String latitude, String longitude) throws UnsupportedEncodingException {
	}

	public void sendTelegramMessageGroup(String latitude, String longitude) throws UnsupportedEncodingException {
	}
}
