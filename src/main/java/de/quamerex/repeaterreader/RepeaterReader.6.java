package de.quamerex.repeaterreader;

import java.awt.Color;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JLabel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swing window that loads a repeater's details and cluster members from the BrandMeister API into
 * its labels, and can forward call data to a configured web API.
 */
public class RepeaterReader extends JFrame {
	private JLabel repeaterInfoLabel;
	private JLabel lastUpdatedLabel;
	private JLabel lblTX;
	private JLabel lblRX;
	private JLabel lblShift;
	private JLabel lblColorCode;
	private JLabel lblLocation;
	private JLabel lblLATLONG;
	private JLabel testlabel;
	private JLabel testlabel2;

	/**
	 * The cluster readers in this class only append to this list; entries for the same repeater
	 * are never merged.
	 */
	public ArrayList<Cluster> clusterArrayList = new ArrayList<>();
	public Config config = new Config(this);
	public String repeaterLAT = "";
	public String repeaterLONG = "";
	private String activeDmrID = "";
	/**
	 * Becomes true only after a repeater's general information has been parsed and shown.
	 */
	private boolean firstRedData = false;

	private void sendToWebAPI(String talkGroup, String callSign, String callName, String rssi, String repeater,
			String dmrId, String backgroundColor, String qsoTime, String timeSlot) {
		String requestURL = config.getApiURL().trim();
		String charset = "UTF-8";
		// The API switch is checked first, so nothing is sent while it is off, whatever URL or
		// hash is configured.
		if (!config.isApiOn()) {
			return;
		}
		// a configured user hash sends the data to the fixed service endpoint
		if (config.getUserHash().length() > 12) {
			// A user hash longer than 12 characters overrides the configured API URL, and the same
			// test below adds the hash fields.
			requestURL = "http://www.repeaterservice.example/service/write08154711.php?";
		} else {
			// Without such a hash, a configured URL shorter than 12 characters means nothing is
			// sent.
			if (config.getApiURL().length() < 12) {
				return;
			}
		}
		try {
			MultipartUtility multipart = new MultipartUtility(requestURL, charset);
			multipart.addHeaderField("User-Agent", "RepeaterReader");
			multipart.addFormField("talkGroup", talkGroup);
			multipart.addFormField("callSign", callSign);
			multipart.addFormField("callName", callName);
			multipart.addFormField("rssi", rssi);
			multipart.addFormField("repeater", repeater);
			multipart.addFormField("dmrId", dmrId);
			multipart.addFormField("backgroundColor", backgroundColor);
			multipart.addFormField("qsoTime", qsoTime);
			multipart.addFormField("timeSlot", timeSlot);
			if (config.getUserHash().length() > 12) {
				multipart.addFormField("userHash", config.getUserHash());
				multipart.addFormField("userHashS", config.getUserHashS());
			}
			// Only slot "1" or "2" adds tgSettings, taken from that slot's label; any other value
			// sends the form without it.
			if (timeSlot.equals("1")) {
				multipart.addFormField("tgSettings", testlabel.getText());
			}
			if (timeSlot.equals("2")) {
				multipart.addFormField("tgSettings", testlabel2.getText());
			}
			// Network errors are printed and swallowed here, so callers never learn that a send
			// failed.
			List<String> response = multipart.finish();
			System.out.println("SERVER REPLIED:");
			for (String line : response) {
				System.out.println(line);
			}
		} catch (IOException ex) {
			System.err.println(ex);
		}
	}

	private int getUnixTime() {
		// Seconds since the epoch narrowed to int; the cast wraps once the count exceeds
		// Integer.MAX_VALUE.
		return (int) (System.currentTimeMillis() / 1000L);
	}

	private void changeColor(JLabel label, int r, int g, int b) {
		label.setBackground(new Color(r, g, b));
	}

	public static void openWebpage(String webpage) {
		// On systems without a desktop or browse support this does nothing and reports nothing.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(new URL(webpage).toURI());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void readData() throws IOException, JSONException {
		// The trimmed DMR id goes into the query without URL encoding.
		URL requestUrl = new URL(
				new StringBuilder().append("http://api.brandmeister.network/v1.0/repeater/?action=get&q=")
						.append(activeDmrID.trim()).toString());
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		// The 4 second limit covers reads only, not connecting.
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		// Unlike the cluster readers, a read timeout here is not caught and propagates to the
		// caller.
		int HttpResult = connection.getResponseCode();
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("\nRead General Information for selected Repeater");
			System.out.println(new StringBuilder().append(sb.toString()));
			JSONObject obj = null;
			try {
				obj = new JSONObject(sb.toString());
			} catch (Exception e) {
				writeSystemLog(getLocalDateTime(), "Repeater",
						new StringBuilder().append(
								"<html><body><font color=\"red\">ERROR: unable to get General Information for the DMRid: ")
								.append(activeDmrID.trim()).append(
										". Plesae check if the DMRid is valid/connected in the BM Network.</font></body></html>")
								.toString());
				sendInfoMessage(
						new StringBuilder()
						.append("<font color=\"red\">ERROR: unable to get General Information for the DMRid: ")
						.append(activeDmrID.trim()).append(
								". Pleae check if the DMRid is valid/connected in the BM Network.</font>")
						.toString());
				return;
			}
			repeaterInfoLabel.setText(new StringBuilder().append("Repeater ")
					.append(obj.get("callsign").toString()).append(" (")
					.append(obj.get("repeaterid").toString()).append(")").toString());
			lastUpdatedLabel.setText(new StringBuilder().append(obj.get("last_updated").toString()).toString());
			setTitle(new StringBuilder().append("Repeater Reader by N0CALL - Repeater ")
					.append(obj.get("callsign").toString()).append(" (").append(obj.get("repeaterid").toString())
					.append(")").toString());
			lblTX.setText(new StringBuilder().append(obj.get("tx").toString()).append(" MHz").toString());
			lblRX.setText(new StringBuilder().append(obj.get("rx").toString()).append(" MHz").toString());
			// Both values are scaled by 10000 before subtracting, e.g. tx "439.575" and rx
			// "431.975" give 4395750 - 4319750 = 76000, shown as about 7.6 MHz. tx and rx must be
			// JSON strings, or the cast throws ClassCastException; the shift is negative when tx
			// is below rx.
			float shift = (Float.parseFloat((String) obj.get("tx")) * 10000
					- Float.parseFloat((String) obj.get("rx")) * 10000) / 10000;
			lblShift.setText(new StringBuilder().append(String.valueOf(shift)).append(" MHz").toString());
			lblColorCode.setText(obj.get("colorcode").toString());
			lblLATLONG.setText(new StringBuilder().append(obj.get("lat").toString()).append(" ")
					.append(obj.get("lng").toString()).toString());
			lblLocation.setText(obj.get("city").toString());
			this.repeaterLAT = obj.get("lat").toString();
			this.repeaterLONG = obj.get("lng").toString();
			writeSystemLog(getLocalDateTime(), "Repeater",
					new StringBuilder().append("Read General Information for Repeater (")
					.append(obj.get("callsign").toString()).append(" - ").append(obj.get("repeaterid").toString())
					.append(")")
					.toString());
			sendInfoMessage(
					new StringBuilder().append("Read General Information for Repeater (")
					.append(obj.get("callsign").toString()).append(" - ")
					.append(obj.get("repeaterid").toString()).append(")").toString());

			firstRedData = true;

			connection.disconnect();
			// The follow-up read runs only after a successful parse, and after this connection is
			// closed.
			readData2();
		} else {
			System.out.println("\nFail: 2");
			System.out.println(connection.getResponseMessage());
			connection.disconnect();
		}
	}

	/**
	 * Rounds half up by adding 0.5 before truncating, e.g. 3.14159 with 2 places gives 314.659,
	 * then 314, then 3.14. The int cast truncates toward zero, so negatives round up: -1.26 with 1
	 * place gives -12.1, then -12, then -1.2. Zero or negative places keep precision at 1, and
	 * products beyond int range saturate at the int limits.
	 */
	public static float roundFloat(float number, int decimalPlaces) {
		float precision = 1;
		for (int i = 0; i < decimalPlaces; i++) {
			precision *= 10;
		}
		return ((int) (number * precision + 0.5)) / precision;
	}

	/**
	 * Returns "" on a timeout or non-200 response, and "No ClusterName found" when the reply lacks
	 * that key.
	 */
	private String readClusterName(String clusterID) throws IOException, JSONException {
		String clusterName = "";
		int HttpResult = 0;
		writeSystemLog(getLocalDateTime(), "Repeater", "Read Cluster List");
		sendInfoMessage("Read Cluster List");
		URL requestUrl = new URL(
				new StringBuilder()
				.append("http://api.brandmeister.network/v1.0/cluster/?action=GET&id=")
				.append(clusterID).toString());
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		try {
			// A timeout leaves HttpResult at 0, so the method falls through to return an empty
			// name.
			HttpResult = connection.getResponseCode();
		} catch (SocketTimeoutException e) {
			System.out.println("ERROR: read Cluster List");
		}
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("Cluster List: ");
			JSONObject obj = new JSONObject(sb.toString());
			if (!obj.has("clustername")) {
				connection.disconnect();
				return ("No ClusterName found");
			}
			clusterName = obj.get("clustername").toString().trim();
		}
		connection.disconnect();
		return (clusterName);
	}

	private JSONArray getAdditionalClusterIds(String clusterName) throws JSONException, IOException {
		int HttpResult = 0;

		// URLEncoder uses form encoding, so spaces in the name are sent as '+'.
		System.out.println("Test: " + clusterName + " - Encoded: " + URLEncoder.encode(clusterName, "UTF-8"));
		URL requestUrl = new URL(
				new StringBuilder()
				.append("http://api.brandmeister.network/v1.0/cluster/?action=GETCLUSTERINFOBYCLUSTERNAME&clustername=")
				.append(URLEncoder.encode(clusterName, "UTF-8")).toString());
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		try {
			HttpResult = connection.getResponseCode();
		} catch (SocketTimeoutException e) {
			System.out.println("ERROR: read Cluster List");
		}
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("Cluster List: " + sb.toString());
			// The reply must be a JSON array; any other shape throws JSONException to the caller.
			JSONArray arr = new JSONArray(sb.toString());

			connection.disconnect();
			return arr;
		} else {
			connection.disconnect();
			// Null signals a timeout or non-200 response; readRepeaterInCluster checks for it and
			// stops.
			return null;
		}
	}

	/**
	 * Every Cluster added here stores the caller's clusterID, mirrorTG and slot, not the clusterid
	 * of the entry it was found under.
	 */
	private void readRepeaterInCluster(String clusterID, String mirrorTG, String slot, String talkGroup,
			String clusterName) throws IOException, JSONException {
		JSONArray additionalClusterIds = getAdditionalClusterIds(clusterName);
		if (additionalClusterIds == null) {
			return;
		}

		for (int iii = 0; iii < additionalClusterIds.length(); iii++) {
			// Entries lacking either key are skipped without a message.
			if (additionalClusterIds.getJSONObject(iii).has("clusterid")
					&& additionalClusterIds.getJSONObject(iii).has("talkgroup")) {
				String clusterID2 = additionalClusterIds.getJSONObject(iii).get("clusterid").toString();
				String talkGroup2 = additionalClusterIds.getJSONObject(iii).get("talkgroup").toString();
				writeSystemLog(getLocalDateTime(), "Repeater",
						new StringBuilder().append("Read Cluster Information for Cluster ").append(clusterID2)
						.toString());
				sendInfoMessage(
						new StringBuilder().append("Read Cluster Information for Cluster ").append(clusterID2)
						.toString());
				URL requestUrl = new URL(new StringBuilder()
						.append("http://api.brandmeister.network/v1.0/cluster/?action=GETMEMBERS&clusterid=")
						.append(clusterID2).append("&clustertg=").append(talkGroup2).toString());
				HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestMethod("GET");
				connection.setUseCaches(false);
				connection.setReadTimeout(4000);
				StringBuilder sb = new StringBuilder();
				int HttpResult = 0;
				try {
					HttpResult = connection.getResponseCode();
				} catch (SocketTimeoutException e) {
					System.out.println("ERROR: read Repeater In Cluster");
				}
				if (HttpResult == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(connection.getInputStream(), "utf-8"));
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
					System.out.println(new StringBuilder().append("Repeater in Cluster: ").append(sb.toString()));
					// A body of literal "null" means the cluster has no member data; that entry is
					// skipped and the loop continues.
					if (sb.toString().trim().equals("null")) {
						connection.disconnect();
						writeSystemLog(getLocalDateTime(), "Repeater",
								new StringBuilder().append("Cluster Information for Cluster ").append(clusterID2)
								.append("not available").toString());
						sendInfoMessage(
								new StringBuilder().append("Cluster Information for Cluster ").append(clusterID2)
								.append(" not available").toString());
						continue;
					}
					JSONArray arr = new JSONArray(sb.toString());
					for (int i = 0; i < arr.length(); i++) {
						if (arr.getJSONObject(i).has("clusterid")) {
							// An entry with "clusterid" must also carry "members" and "clustertg",
							// or JSONException ends the whole method, leaving already added
							// Clusters in the list.
							JSONArray members = new JSONArray(arr.getJSONObject(i).get("members").toString());
							for (int ii = 0; ii < members.length(); ii++) {
								if (members.getJSONObject(ii).has("repeaterid")) {
									String repeaterid = members.getJSONObject(ii).get("repeaterid").toString();
									String clustertg = arr.getJSONObject(i).get("clustertg").toString();
									Cluster cluster = new Cluster(clustertg, slot, mirrorTG, clusterID, repeaterid);
									clusterArrayList.add(cluster);
									System.out.println(
											new StringBuilder().append(String.valueOf(ii)).append(" - ").append(repeaterid)
											.append(" - TG").append(clustertg).toString());
								}

							}

						}
					}
				}
				connection.disconnect();
			}
		}
	}

	private void readRepeaterInCluster2(String clusterID, String mirrorTG, String slot, String talkGroup)
			throws IOException, JSONException {
		int HttpResult = 0;
		// This flag selects both the endpoint and the response shape parsed below; the two must
		// change together.
		boolean useQuameRex = true;
		URL requestUrl = new URL(new StringBuilder().append(
				"http://master.up4dar.de/api/?module=tarantool&action=read&subaction=getClusterById&tg=")
				.append(talkGroup).append("&id=").append(clusterID).toString());
		if (useQuameRex) {
			requestUrl = new URL(new StringBuilder().append("http://www.repeaterservice.example/tg.php?cluster=")
					.append(clusterID).append("&json=1").toString());
		}
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
		connection.setReadTimeout(4000);
		StringBuilder sb = new StringBuilder();
		try {
			HttpResult = connection.getResponseCode();
		} catch (SocketTimeoutException e) {
			System.out.println("ERROR: read Repeater In Cluster");
		}
		if (HttpResult == HttpURLConnection.HTTP_OK) {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			System.out.println("Repeater in Cluster: ");
			JSONArray arr = new JSONArray(sb.toString());
			if (!useQuameRex) {
				for (int i = 0; i < arr.length(); i++) {
					if (arr.getJSONObject(i).has("clusterid")) {
						JSONArray members = new JSONArray(arr.getJSONObject(i).get("members").toString());
						for (int ii = 0; ii < members.length(); ii++) {
							if (members.getJSONObject(ii).has("repeaterid")) {
								String repeaterid = members.getJSONObject(ii).get("repeaterid").toString();
								String clustertg = arr.getJSONObject(i).get("clustertg").toString();
								Cluster cluster = new Cluster(clustertg, slot, mirrorTG, clusterID, repeaterid);
								clusterArrayList.add(cluster);
								System.out.println(new StringBuilder().append(String.valueOf(ii)).append(" - ")
										.append(repeaterid).append(" - TG").append(clustertg).toString());
							}

						}

					}
				}
			} else {
				// This endpoint returns a flat array; entries with "repeaterid" must also have
				// "callsign" and "talkgroup", and each Cluster takes its own entry's talkgroup.
				for (int i = 0; i < arr.length(); i++) {
					if (arr.getJSONObject(i).has("repeaterid")) {
						String post_id = arr.getJSONObject(i).get("repeaterid").toString();
						String call = arr.getJSONObject(i).get("callsign").toString();
						String talkgroup = arr.getJSONObject(i).get("talkgroup").toString();
						System.out.println(new StringBuilder().append(String.valueOf(i)).append(" - ").append(post_id)
								.append(" - ").append(call).append(" - TG").append(talkgroup).toString());
						Cluster cluster = new Cluster(talkgroup, slot, mirrorTG, clusterID, post_id);
						clusterArrayList.add(cluster);
					}
				}
			}
		}
		connection.disconnect();
	}

}
