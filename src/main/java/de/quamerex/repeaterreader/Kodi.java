/*
 * Builds a JSON-RPC 2.0 GUI.ShowNotification request from call, name and slot, and posts it to the
 * host and port stored in Config. The static post helper also carries LaMetric's requests. Config
 * is read on every call, so a change in the settings applies to the next message.
 */
package de.quamerex.repeaterreader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Shows a notification on Kodi (JSON-RPC GUI.ShowNotification) when a session starts, if Kodi is
 * switched on in the settings.
 */
public class Kodi {

	private RepeaterReader clientWindow;

	public Kodi(RepeaterReader cw) {
		this.clientWindow = cw;
	}

	public void sendKodiMessage(String call, String name, String slot) {
		Config config = this.clientWindow.config;
		if (!config.isKodiOn()) {
			return;
		}
		// For slot 1 and call DB1ABC the title is TS1: DB1ABC, with the name as the message text.
		JSONObject params = new JSONObject().put("title", "TS" + slot + ": " + call).put("message", name);
		JSONObject request = new JSONObject().put("jsonrpc", "2.0").put("method", "GUI.ShowNotification")
				.put("params", params).put("id", 1);
		// a failure is only printed, so the lh message goes on
		try {
			post("http://" + config.getKodiHost() + ":" + config.getKodiPort() + "/jsonrpc", request.toString(), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a JSON body, with basic authorization where one is given; also used for LaMetric.
	 */
	static void post(String url, String json, String authorization) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With 2000 ms for connect and read, an unreachable device fails quickly instead of
		// holding the caller.
		connection.setConnectTimeout(2000);
		connection.setReadTimeout(2000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		// The body is written and its stream closed before getResponseCode, which then reads the
		// reply to the finished request.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		connection.disconnect();
		// Any status of 300 or more, redirects included, becomes an IOException naming the URL and
		// the status; statuses below 300 count as success.
		if (status >= 300) {
			throw new IOException(url + " answered " + status);
		}
	}
}
