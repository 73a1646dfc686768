/*
 * Builds a one-frame notification from call, talk group and name, and posts it through Kodi.post
 * to the device's notification endpoint on port 8080. The request is authorized with basic
 * credentials built from the stored API key. Nothing is sent when LaMetric is off in the settings.
 */
package de.quamerex.repeaterreader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a notification to a LaMetric Time through its local device API when a session starts, if
 * LaMetric is switched on in the settings.
 */
public class LaMetric {

	private RepeaterReader clientWindow;

	public LaMetric(RepeaterReader cw) {
		this.clientWindow = cw;
	}

	public void sendLaMetricMessage(String call, String talkGroup, String name, String slot) {
		Config config = this.clientWindow.config;
		if (!config.isLaMetricOn()) {
			return;
		}
		// The frame text is the call, then TG joined to the talk group, then the name, e.g. DB1ABC
		// TG262 followed by the name.
		JSONArray frames = new JSONArray().put(new JSONObject().put("text", call + " TG" + talkGroup + " " + name));
		JSONObject request = new JSONObject().put("model", new JSONObject().put("frames", frames));
		// The user part is always dev. The stored key follows the colon, and the pair is Base64
		// encoded as basic authorization requires.
		String authorization = "Basic " + Base64.getEncoder()
				.encodeToString(("dev:" + config.getLaMetricApiKey()).getBytes(StandardCharsets.UTF_8));
		// a failure is only printed, so the lh message goes on
		try {
			Kodi.post("http://" + config.getLaMetricHost() + ":8080/api/v2/device/notifications", request.toString(),
					authorization);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
