/*
 * Checks that an lh session start is sent as HTTP POSTs to a JSON-RPC notification endpoint and to
 * a device notification endpoint, and that nothing is sent when both are switched off. The
 * requests are read back from the recorded request list, each a JSON object with url, body and
 * authorization fields. Both hosts are set to 127.0.0.1.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.lh;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.requests;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A session start reaches Kodi and LaMetric. */
class NotificationsTest {

	private RepeaterReader frame;

	@AfterEach
	void closeWindow() throws Exception {
		Harness.close(frame);
	}

	private List<JSONObject> posts(String path) throws Exception {
		// Parses every recorded request as JSON and keeps, in recorded order, those whose url ends
		// with the path.
		return requests().stream().map(JSONObject::new).filter(r -> r.getString("url").endsWith(path))
				.collect(Collectors.toList());
	}

	private void sessionStart() throws Exception {
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "n1", "262", "1"));
			return null;
		});
	}

	@Test
	void sessionStartNotifiesKodiAndLaMetric() throws Exception {
		frame = Harness.start(Harness.SETTINGS + "kodiOn=true\nkodiHost=127.0.0.1\nkodiPort=8080\n"
				+ "laMetricOn=true\nlaMetricHost=127.0.0.1\nlaMetricApiKey=key42\n");
		sessionStart();
		List<JSONObject> kodi = posts("127.0.0.1:8080/jsonrpc");
		// Takes the last matching request, so the check refers to the most recent post.
		JSONObject rpc = new JSONObject(kodi.get(kodi.size() - 1).getString("body"));
		assertEquals("GUI.ShowNotification", rpc.getString("method"));
		assertEquals("TS1: DL1ABC", rpc.getJSONObject("params").getString("title"));
		assertEquals("Hans", rpc.getJSONObject("params").getString("message"));
		// Call sign, talk group and name are joined with spaces into the text of the first frame.
		List<JSONObject> laMetric = posts("127.0.0.1:8080/api/v2/device/notifications");
		JSONObject notification = laMetric.get(laMetric.size() - 1);
		assertEquals("DL1ABC TG262 Hans", new JSONObject(notification.getString("body")).getJSONObject("model")
				.getJSONArray("frames").getJSONObject(0).getString("text"));
		// The expected header is Basic authentication with user dev and the configured key as
		// password, Base64 encoded from the text dev:key42.
		assertEquals("Basic " + Base64.getEncoder().encodeToString("dev:key42".getBytes()), notification.getString("authorization"));
	}

	@Test
	void switchedOffNothingIsSent() throws Exception {
		frame = Harness.start(Harness.SETTINGS + "kodiOn=false\nkodiHost=127.0.0.1\nlaMetricOn=false\nlaMetricHost=127.0.0.1\n");
		// Counts before the session start, so requests made at start don't matter; with both
		// switched off the counts must not grow.
		int kodi = posts("/jsonrpc").size();
		int laMetric = posts("/notifications").size();
		sessionStart();
		assertEquals(kodi, posts("/jsonrpc").size());
		assertEquals(laMetric, posts("/notifications").size());
	}
}
