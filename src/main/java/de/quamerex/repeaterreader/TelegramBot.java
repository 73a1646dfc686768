/*
 * Sends text and location messages and polls for commands through HTTP GET calls to the Telegram
 * Bot API. Every call goes through request, which builds the URL from the configured token and the
 * method, then returns the parsed answer or null. telegramGetUpdates keeps nextUpdateId between
 * calls, so each poll fetches only newer updates.
 */
package de.quamerex.repeaterreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Telegram Bot API with the bot token and chats of the settings: sends the reports to
 * the private or the group chat, and, while the command server runs, polls for messages and
 * answers them.
 */
public class TelegramBot {

	private static final String API_URL = "https://api.telegram.org/bot";

	private RepeaterReader clientWindow;
	/**
	 * Off until the caller sets it, so polling does nothing before the command server starts.
	 */
	private boolean telegramWorkerIsRunning = false;
	/**
	 * Offset for the next getUpdates call: one past the highest update id seen so far.
	 */
	private long nextUpdateId = 0;
	private int messageCounter = 0;

	public TelegramBot(RepeaterReader cw) {
		this.clientWindow = cw;
	}

	public void setTelegramWorkerIsRunning(boolean running) {
		this.telegramWorkerIsRunning = running;
	}

	public void sendTelegramMessage(String text) throws UnsupportedEncodingException {
		send(this.clientWindow.config.getTelegramChat(), text);
	}

	public void sendTelegramMessageGroup(String text) throws UnsupportedEncodingException {
		send(this.clientWindow.config.getTelegramGroupChat(), text);
	}

	public void sendTelegramMessage(String latitude, String longitude) throws UnsupportedEncodingException {
		sendLocation(this.clientWindow.config.getTelegramChat(), latitude, longitude);
	}

	public void sendTelegramMessageGroup(String latitude, String longitude) throws UnsupportedEncodingException {
		sendLocation(this.clientWindow.config.getTelegramGroupChat(), latitude, longitude);
	}

	private void send(String chat, String text) throws UnsupportedEncodingException {
		// Chat and text are URL-encoded, so spaces, & and line breaks in the text stay inside
		// their query values.
		request("sendMessage?chat_id=" + URLEncoder.encode(chat, "UTF-8") + "&text=" + URLEncoder.encode(text, "UTF-8"));
	}

	private void sendLocation(String chat, String latitude, String longitude) throws UnsupportedEncodingException {
		request("sendLocation?chat_id=" + URLEncoder.encode(chat, "UTF-8") + "&latitude="
				+ URLEncoder.encode(latitude, "UTF-8") + "&longitude=" + URLEncoder.encode(longitude, "UTF-8"));
	}

	/**
	 * Calls a method of the Bot API; its answer, or null when it failed (the failure is printed).
	 */
	private JSONObject request(String method) {
		try {
			URL url = new URL(API_URL + this.clientWindow.config.getTelegramToken() + "/" + method);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Both timeouts are 4 seconds, so a stalled server gives an IOException and null
			// instead of blocking the caller.
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(4000);
			StringBuilder sb = new StringBuilder();
			// HttpURLConnection throws an IOException here for an error status, so an API error
			// also ends in null; lines are joined without breaks, which JSON does not need.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			}
			connection.disconnect();
			return new JSONObject(sb.toString());
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fetches the messages sent to the bot since the last call. Those from the private or the group
	 * chat are counted, and a command is answered: /lh with the last heard, anything else with
	 * the help line.
	 */
	public void telegramGetUpdates() throws UnsupportedEncodingException {
		// a poll that is still under way when the command server stops does nothing more
		if (!this.telegramWorkerIsRunning) {
			return;
		}
		JSONObject updates = request("getUpdates?offset=" + this.nextUpdateId);
		if (updates == null || !updates.optBoolean("ok")) {
			return;
		}
		JSONArray result = updates.getJSONArray("result");
		for (int i = 0; i < result.length(); i++) {
			JSONObject update = result.getJSONObject(i);
			// Advanced for every update, including those skipped below, so updates 41 and 42 give
			// offset 43 and are not fetched again.
			this.nextUpdateId = update.getLong("update_id") + 1;
			JSONObject message = update.optJSONObject("message");
			if (message == null) {
				continue;
			}
			String chat = message.getJSONObject("chat").get("id").toString();
			// The chat id is compared as text with both configured chats; messages from any other
			// chat are neither counted nor answered.
			if (!chat.equals(this.clientWindow.config.getTelegramChat())
					&& !chat.equals(this.clientWindow.config.getTelegramGroupChat())) {
				continue;
			}
			this.messageCounter++;
			this.clientWindow.telegramMessageCounter(this.messageCounter);
			// The answer goes back to the chat the command came from; whether sending worked is
			// not checked.
			send(chat, answer(message.optString("text").trim()));
		}
	}

	private String answer(String command) {
		// Any text starting with /lh counts, even with more characters after it.
		if (!command.startsWith("/lh")) {
			return "Repeater Reader commands: /lh - the last heard";
		}
		StringBuilder lastHeard = new StringBuilder("Repeater Reader [Last Heard]\n");
		int entries = 0;
		// Copied to an array, then read from the end, newest first, stopping after 10 finished
		// sessions: with 3 Session-Stop entries the reply has 3 lines, newest on top.
		Object[] log = this.clientWindow.logArrayList.toArray();
		for (int i = log.length - 1; i >= 0 && entries < 10; i--) {
			Log entry = (Log) log[i];
			if (entry.isQSO() && entry.getQsoEvent().equals("Session-Stop")) {
				lastHeard.append(entry.getLocalDateTime()).append(" TS").append(entry.getSlot()).append(" TG ")
						.append(entry.getTalkGroup()).append(" ").append(entry.getCall()).append(" ")
						.append(entry.getName()).append("\n");
				entries++;
			}
		}
		return entries == 0 ? "Repeater Reader [Last Heard]: nobody heard yet" : lastHeard.toString();
	}
}
