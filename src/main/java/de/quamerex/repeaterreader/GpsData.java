/*
 * Value object for one DMR id's user record. The constructor takes all eight fields at once, and
 * getters give the id, callsign, SSID, symbol and name.
 */
package de.quamerex.repeaterreader;

/**
 * The user data of a DMR id as the BrandMeister user query gives it, cached for the GPS reports.
 */
public class GpsData {

	private String dmrId;
	private String callSign;
	private int time;
	private String language;
	private int ssid;
	private String text;
	private String symbol;
	private String name;

	/**
	 * Nothing is checked or converted; time and ssid arrive already parsed as ints.
	 */
	public GpsData(String dmrId, String callSign, int time, String language, int ssid, String text, String symbol,
			String name) {
		this.dmrId = dmrId;
		this.callSign = callSign;
		this.time = time;
		this.language = language;
		this.ssid = ssid;
		this.text = text;
		this.symbol = symbol;
		this.name = name;
	}

	public String getDmrId() {
		return this.dmrId;
	}

	public String getCallSign() {
		return this.callSign;
	}

	public int getSsid() {
		return this.ssid;
	}

	public String getSymbol() {
		return this.symbol;
	}

	public String getName() {
		return this.name;
	}
}
