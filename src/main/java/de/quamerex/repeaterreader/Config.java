/*
 * Holds all settings in one Properties object that is loaded from the window's properties file.
 * Typed getters read it and fall back to defaults. Setters change only memory until saveToFile
 * stores the whole set. The constructor needs the window to name its selected repeater, since that
 * picks the file, and it refills the window's own-repeater and friend lists from the file.
 * saveToFile turns those lists back into the same comma-separated form, so they round-trip through
 * the keys ownRepeaters and friends.
 */
package de.quamerex.repeaterreader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * The settings, kept in a properties file in the working directory: RepeaterReader.properties, or
 * RepeaterReader_CALL.properties when the program was started with the repeater CALL. Loading
 * replaces the main window's own repeaters and friends with those of the file.
 */
public class Config {

	/**
	 * Returned by getRr_version; it is a constant in the code and is never read from or written to
	 * the file.
	 */
	private static final String RR_VERSION = "1.0.0";
	/**
	 * Read only by checkForNewVersion.
	 */
	private static final String VERSION_URL = "http://www.service.example/service/rr_version.php";

	private RepeaterReader clientWindow;
	private File file;
	private Properties properties = new Properties();
	/**
	 * Not backed by a property, so it starts false on every run and is never saved.
	 */
	private boolean fallBackModeIsActivated_reflectorDB = false;

	/**
	 * All five colours are set together by changeColorMode, which the constructor calls, so the
	 * colour getters never return null after construction.
	 */
	private Color currentColorStatic;
	private Color currentColorDynamic;
	private Color currentColorTimed;
	private Color currentColorCluster;
	private Color currentColorStandby;

	public Config(RepeaterReader cw) {
		this.clientWindow = cw;
		String repeater = cw.getSelectThisRepeater(true);
		// With a selected repeater of e.g. DB0ABC, the file is RepeaterReader_DB0ABC.properties;
		// an empty name gives RepeaterReader.properties. The path is relative, so it resolves
		// against the working directory.
		this.file = new File(repeater.length() > 0 ? "RepeaterReader_" + repeater + ".properties" : "RepeaterReader.properties");
		// A missing file is not an error: the properties stay empty and every getter returns its
		// default. A failing read is printed and loading goes on.
		if (this.file.exists()) {
			try (InputStream in = new FileInputStream(this.file)) {
				this.properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// own repeaters are kept as "id:callsign" pairs, friends as callsigns, both comma separated
		cw.ownRepeaterArrayList.clear();
		// Splitting at the first colon only, an entry such as 262123:DB0ABC gives id 262123 and
		// callsign DB0ABC. Entries without a colon are skipped, including the single empty entry
		// that an empty value splits into. The list is cleared first, so loading replaces entries
		// rather than adding to them.
		for (String entry : get("ownRepeaters", "").split(",")) {
			String[] repeaterData = entry.split(":", 2);
			if (repeaterData.length == 2) {
				cw.ownRepeaterArrayList.add(new Repeater(repeaterData[0].trim(), repeaterData[1].trim(), "", ""));
			}
		}
		cw.myFriendsArrayList.clear();
		for (String entry : get("friends", "").split(",")) {
			// Blank entries, e.g. from a trailing comma or an empty value, are dropped.
			if (entry.trim().length() > 0) {
				cw.myFriendsArrayList.add(new Friends(entry.trim()));
			}
		}
		changeColorMode();
	}

	/**
	 * Only the two lists are rebuilt here. Every other key holds whatever the setters last put
	 * into properties, and all keys are written in one store call that overwrites the file.
	 */
	public void saveToFile() throws IOException {
		StringBuilder repeaters = new StringBuilder();
		for (Repeater repeater : this.clientWindow.ownRepeaterArrayList) {
			// The comma goes before every entry but the first, so two repeaters give e.g.
			// 262123:DB0ABC,262456:DB0DEF, the form the constructor parses back.
			repeaters.append(repeaters.length() > 0 ? "," : "").append(repeater.getRepeaterid()).append(":")
					.append(repeater.getCallsign());
		}
		StringBuilder friends = new StringBuilder();
		for (Friends friend : this.clientWindow.myFriendsArrayList) {
			friends.append(friends.length() > 0 ? "," : "").append(friend.getCallsign());
		}
		this.properties.setProperty("ownRepeaters", repeaters.toString());
		this.properties.setProperty("friends", friends.toString());
		try (OutputStream out = new FileOutputStream(this.file)) {
			this.properties.store(out, "Repeater Reader settings");
		}
	}

	private String get(String key, String defaultValue) {
		return this.properties.getProperty(key, defaultValue);
	}

	private boolean is(String key) {
		// parseBoolean is true only for the text true, in any case. A missing key, 1 or yes all
		// read as false.
		return Boolean.parseBoolean(get(key, "false"));
	}

	private int number(String key, int defaultValue) {
		try {
			// The stored text is trimmed before parsing, and a missing key parses the default's
			// own text. Anything unparsable, e.g. abc for autoStartWindowX, gives the default,
			// here 100.
			return Integer.parseInt(get(key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private void set(String key, Object value) {
		// String.valueOf stores booleans as true or false and ints in decimal, the forms that is
		// and number read back.
		this.properties.setProperty(key, String.valueOf(value));
	}

	public String getRr_version() {
		return RR_VERSION;
	}

	/**
	 * Asks the service for the newest version and returns what it answers.
	 */
	public String checkForNewVersion() throws IOException {
		// Both connect and read are bounded to 4000 ms. Any failure, including an error status
		// when the stream is opened, reaches the caller as an IOException.
		HttpURLConnection connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
		connection.setConnectTimeout(4000);
		connection.setReadTimeout(4000);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"))) {
			String line = br.readLine();
			// Only the first line of the reply counts, trimmed; an empty reply gives an empty
			// text.
			return line == null ? "" : line.trim();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Sets the current colours: those of the TG-kind labels, and silver for standby.
	 */
	public void changeColorMode() {
		// The values are the same on every call, so calling again only makes new Color objects
		// with the same components.
		this.currentColorStatic = new Color(60, 141, 188);
		this.currentColorDynamic = new Color(243, 157, 18);
		this.currentColorTimed = new Color(0, 191, 239);
		this.currentColorCluster = new Color(0, 128, 0);
		this.currentColorStandby = new Color(192, 192, 192);
	}

	public Color getCurrentColorStatic() {
		return this.currentColorStatic;
	}

	public Color getCurrentColorDynamic() {
		return this.currentColorDynamic;
	}

	public Color getCurrentColorTimed() {
		return this.currentColorTimed;
	}

	public Color getCurrentColorCluster() {
		return this.currentColorCluster;
	}

	public Color getCurrentColorStandby() {
		return this.currentColorStandby;
	}

	public boolean isFallBackModeIsActivated_reflectorDB() {
		return this.fallBackModeIsActivated_reflectorDB;
	}

	public void setFallBackModeIsActivated_reflectorDB(boolean fallBackMode) {
		this.fallBackModeIsActivated_reflectorDB = fallBackMode;
	}

	// AutoStart and window

	public String getAutoStartSelectRepeater() {
		// String settings default to an empty text, so a missing key never gives null.
		return get("autoStartSelectRepeater", "");
	}

	public void setAutoStartSelectRepeater(String value) {
		set("autoStartSelectRepeater", value);
	}

	public boolean isAutoStartRepeater() {
		return is("autoStartRepeater");
	}

	public void setAutoStartRepeater(boolean value) {
		set("autoStartRepeater", value);
	}

	public boolean isAutoStartGps() {
		return is("autoStartGps");
	}

	public void setAutoStartGps(boolean value) {
		set("autoStartGps", value);
	}

	public boolean isAutoStartTelegram() {
		return is("autoStartTelegram");
	}

	public void setAutoStartTelegram(boolean value) {
		set("autoStartTelegram", value);
	}

	public boolean isAutoStartUseSystemLAF() {
		return is("autoStartUseSystemLAF");
	}

	public void setAutoStartUseSystemLAF(boolean value) {
		set("autoStartUseSystemLAF", value);
	}

	public int getAutoStartWindowMode() {
		// Read through number, so a malformed stored value gives 0 instead of an exception.
		return number("autoStartWindowMode", 0);
	}

	public void setAutoStartWindowMode(int value) {
		set("autoStartWindowMode", value);
	}

	public int getAutoStartWindowX() {
		return number("autoStartWindowX", 100);
	}

	/**
	 * The position is stored as the given text while getAutoStartWindowX parses it, so a text that
	 * is no integer reads back as 100.
	 */
	public void setAutoStartWindowX(String x) {
		set("autoStartWindowX", x);
	}

	public int getAutoStartWindowY() {
		return number("autoStartWindowY", 100);
	}

	/**
	 * Same as for X: a text that is no integer reads back as 100.
	 */
	public void setAutoStartWindowY(String y) {
		set("autoStartWindowY", y);
	}

	public String getStayOnTopStandard() {
		// These three settings are kept as texts with the default 0 rather than through is. Their
		// stored form is whatever the caller passes.
		return get("stayOnTopStandard", "0");
	}

	public void setStayOnTopStandard(String value) {
		set("stayOnTopStandard", value);
	}

	public String getStayOnTopMinimized() {
		return get("stayOnTopMinimized", "0");
	}

	public void setStayOnTopMinimized(String value) {
		set("stayOnTopMinimized", value);
	}

	public String getHideTitleBarInMinimizedMode() {
		return get("hideTitleBarInMinimizedMode", "0");
	}

	public void setHideTitleBarInMinimizedMode(String value) {
		set("hideTitleBarInMinimizedMode", value);
	}

	public boolean isUseHamdmrDatabase() {
		return is("useHamdmrDatabase");
	}

	public void setUseHamdmrDatabase(boolean value) {
		set("useHamdmrDatabase", value);
	}

	public String getOwnLAT() {
		// Coordinates are kept as texts, unparsed here; an unset position reads as an empty text.
		return get("ownLAT", "");
	}

	public void setOwnLAT(String value) {
		set("ownLAT", value);
	}

	public String getOwnLONG() {
		return get("ownLONG", "");
	}

	public void setOwnLONG(String value) {
		set("ownLONG", value);
	}

	// GPS page of the main window

	public int getGpsMainPageMaxRange() {
		// Defaults to 0 when the key is unset or unparsable.
		return number("gpsMainPageMaxRange", 0);
	}

	public void setGpsMainPageMaxRange(int maxRange) {
		set("gpsMainPageMaxRange", maxRange);
	}

	public boolean isGpsMainPageSoundFriends() {
		return is("gpsMainPageSoundFriends");
	}

	public void setGpsMainPageSoundFriends(boolean soundFriends) {
		set("gpsMainPageSoundFriends", soundFriends);
	}

	public boolean isGpsMainPageShowFriends() {
		return is("gpsMainPageShowFriends");
	}

	public void setGpsMainPageShowFriends(boolean showFriends) {
		set("gpsMainPageShowFriends", showFriends);
	}

	public int getGpsMainPageReference() {
		return number("gpsMainPageReference", 0);
	}

	public void setGpsMainPageReference(int reference) {
		set("gpsMainPageReference", reference);
	}

	// web API

	public boolean isApiOn() {
		return is("apiOn");
	}

	public void setApiOn(boolean apiOn) {
		set("apiOn", apiOn);
	}

	public String getApiURL() {
		// The API URL and both hashes are plain text properties; nothing here checks their form.
		return get("apiURL", "");
	}

	public void setApiURL(String apiURL) {
		set("apiURL", apiURL);
	}

	public String getUserHash() {
		return get("userHash", "");
	}

	public void setUserHash(String userHash) {
		set("userHash", userHash);
	}

	public String getUserHashS() {
		return get("userHashS", "");
	}

	public void setUserHashS(String userHashS) {
		set("userHashS", userHashS);
	}

	// Kodi and LaMetric

	public boolean isKodiOn() {
		return is("kodiOn");
	}

	public void setKodiOn(boolean value) {
		set("kodiOn", value);
	}

	public String getKodiHost() {
		return get("kodiHost", "");
	}

	public void setKodiHost(String value) {
		set("kodiHost", value);
	}

	public String getKodiPort() {
		// The Kodi port alone has a non-empty default, 8080, which sendKodiMessage puts into the
		// request URL.
		return get("kodiPort", "8080");
	}

	public void setKodiPort(String value) {
		set("kodiPort", value);
	}

	public boolean isLaMetricOn() {
		return is("laMetricOn");
	}

	public void setLaMetricOn(boolean value) {
		set("laMetricOn", value);
	}

	public String getLaMetricHost() {
		return get("laMetricHost", "");
	}

	public void setLaMetricHost(String value) {
		set("laMetricHost", value);
	}

	public String getLaMetricApiKey() {
		// LaMetric builds its basic authorization header from this value on every message.
		return get("laMetricApiKey", "");
	}

	public void setLaMetricApiKey(String value) {
		set("laMetricApiKey", value);
	}

	// Telegram

	public String getTelegramToken() {
		// All Telegram settings follow the same pattern: text keys default to an empty text, and
		// switches default to false through is.
		return get("telegramToken", "");
	}

	public void setTelegramToken(String token) {
		set("telegramToken", token);
	}

	public String getTelegramChat() {
		return get("telegramChat", "");
	}

	public void setTelegramChat(String chat) {
		set("telegramChat", chat);
	}

	public String getTelegramGroupChat() {
		return get("telegramGroupChat", "");
	}

	public void setTelegramGroupChat(String chat) {
		set("telegramGroupChat", chat);
	}

	public String getTelegramMyCall() {
		return get("telegramMyCall", "");
	}

	public void setTelegramMyCall(String call) {
		set("telegramMyCall", call);
	}

	public boolean isTelegramNotifyMyCalls() {
		return is("telegramNotifyMyCalls");
	}

	public void setTelegramNotifyMyCalls(boolean value) {
		set("telegramNotifyMyCalls", value);
	}

	public boolean isTelegramNotifyMyCallsOnlyTG() {
		return is("telegramNotifyMyCallsOnlyTG");
	}

	public void setTelegramNotifyMyCallsOnlyTG(boolean value) {
		set("telegramNotifyMyCallsOnlyTG", value);
	}

	public String getTelegramNotifyMyCallsOnly_TG() {
		// The talk-group text is stored separately from the switch isTelegramNotifyMyCallsOnlyTG,
		// so each is read and saved on its own.
		return get("telegramNotifyMyCallsOnly_TG", "");
	}

	public void setTelegramNotifyMyCallsOnly_TG(String value) {
		set("telegramNotifyMyCallsOnly_TG", value);
	}

	public boolean isTelegramNotifyCallsFriends() {
		return is("telegramNotifyCallsFriends");
	}

	public void setTelegramNotifyCallsFriends(boolean value) {
		set("telegramNotifyCallsFriends", value);
	}

	public boolean isTelegramNotifyCallsFriendsOnlyTG() {
		return is("telegramNotifyCallsFriendsOnlyTG");
	}

	public void setTelegramNotifyCallsFriendsOnlyTG(boolean value) {
		set("telegramNotifyCallsFriendsOnlyTG", value);
	}

	public String getTelegramNotifyCallsFriendsOnly_TG() {
		return get("telegramNotifyCallsFriendsOnly_TG", "");
	}

	public void setTelegramNotifyCallsFriendsOnly_TG(String value) {
		set("telegramNotifyCallsFriendsOnly_TG", value);
	}

	public boolean isTelegramNotifyCallsFriendsOnlyInGroup() {
		return is("telegramNotifyCallsFriendsOnlyInGroup");
	}

	public void setTelegramNotifyCallsFriendsOnlyInGroup(boolean value) {
		set("telegramNotifyCallsFriendsOnlyInGroup", value);
	}

	public boolean isTelegramNotifyMyPrivateCalls() {
		return is("telegramNotifyMyPrivateCalls");
	}

	public void setTelegramNotifyMyPrivateCalls(boolean value) {
		set("telegramNotifyMyPrivateCalls", value);
	}

	public boolean isTelegramNotifyMyGPS() {
		return is("telegramNotifyMyGPS");
	}

	public void setTelegramNotifyMyGPS(boolean value) {
		set("telegramNotifyMyGPS", value);
	}

	public boolean isTelegramNotifyMyGPSMap() {
		return is("telegramNotifyMyGPSMap");
	}

	public void setTelegramNotifyMyGPSMap(boolean value) {
		set("telegramNotifyMyGPSMap", value);
	}

	public boolean isTelegramNotifyMyGPSinVoiceOnly() {
		return is("telegramNotifyMyGPSinVoiceOnly");
	}

	public void setTelegramNotifyMyGPSinVoiceOnly(boolean value) {
		set("telegramNotifyMyGPSinVoiceOnly", value);
	}

	public String getTelegramNotifyMyGPSinVoiceOnlyTG() {
		return get("telegramNotifyMyGPSinVoiceOnlyTG", "");
	}

	public void setTelegramNotifyMyGPSinVoiceOnlyTG(String value) {
		set("telegramNotifyMyGPSinVoiceOnlyTG", value);
	}

	public boolean isTelegramNotifyGPSFriends() {
		return is("telegramNotifyGPSFriends");
	}

	public void setTelegramNotifyGPSFriends(boolean value) {
		set("telegramNotifyGPSFriends", value);
	}

	public boolean isTelegramNotifyGPSFriendsMap() {
		return is("telegramNotifyGPSFriendsMap");
	}

	public void setTelegramNotifyGPSFriendsMap(boolean value) {
		set("telegramNotifyGPSFriendsMap", value);
	}

	public boolean isTelegramNotifyGPSFriendsOnlyInGroup() {
		return is("telegramNotifyGPSFriendsOnlyInGroup");
	}

	public void setTelegramNotifyGPSFriendsOnlyInGroup(boolean value) {
		set("telegramNotifyGPSFriendsOnlyInGroup", value);
	}

	public boolean isTelegramSendLastHeardAllRepeater() {
		return is("telegramSendLastHeardAllRepeater");
	}

	public void setTelegramSendLastHeardAllRepeater(boolean value) {
		set("telegramSendLastHeardAllRepeater", value);
	}

	public boolean isTelegramSendLastHeardAllRepeaterExcludeMyCall() {
		return is("telegramSendLastHeardAllRepeaterExcludeMyCall");
	}

	public void setTelegramSendLastHeardAllRepeaterExcludeMyCall(boolean value) {
		set("telegramSendLastHeardAllRepeaterExcludeMyCall", value);
	}

	public boolean isTelegramSendLastHeardOnlyRepeater() {
		return is("telegramSendLastHeardOnlyRepeater");
	}

	public void setTelegramSendLastHeardOnlyRepeater(boolean value) {
		set("telegramSendLastHeardOnlyRepeater", value);
	}

	public boolean isTelegramSendLastHeardFriendsOnlyRepeater() {
		return is("telegramSendLastHeardFriendsOnlyRepeater");
	}

	public void setTelegramSendLastHeardFriendsOnlyRepeater(boolean value) {
		set("telegramSendLastHeardFriendsOnlyRepeater", value);
	}
}
