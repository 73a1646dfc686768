/*
 * Fetches one repeater record from the BrandMeister API by its DMR id and turns the JSON reply
 * into a Repeater. The constructor keeps nothing, so no state is shared between calls.
 */
package de.quamerex.repeaterreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks a repeater up by its DMR id on the BrandMeister API, for the own repeaters of the
 * settings.
 */
public class AvailableRepeater {

	public AvailableRepeater(RepeaterReader cw) {
	}

	/**
	 * The repeater of this DMR id, or null when the API does not know it.
	 */
	public Repeater getRepeater(String dmrId) throws IOException {
		// The id is trimmed and URL-encoded before it goes into the query, so spaces from a text
		// field do not reach the API.
		URL requestUrl = new URL("http://api.brandmeister.network/v1.0/repeater/?action=get&q="
				+ URLEncoder.encode(dmrId.trim(), "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Accept", "application/json");
		// Only the read is bounded, to 4000 ms. Connection and read errors leave the method as
		// IOException. A non-200 status, or a reply without repeaterid or callsign, gives null.
		// City and last_updated become empty texts when they are absent.
		connection.setReadTimeout(4000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			}
			JSONObject obj = new JSONObject(sb.toString());
			return new Repeater(obj.get("repeaterid").toString(), obj.get("callsign").toString(), obj.optString("city"),
					obj.optString("last_updated"));
		} catch (JSONException e) {
			return null;
		} finally {
			connection.disconnect();
		}
	}
}
