/*
 * A friend entry holding only a callsign, as Config loads it from and saves it to the friends
 * setting.
 */
package de.quamerex.repeaterreader;

/**
 * A friend, known by the callsign.
 */
public class Friends {

	private String callsign;

	public Friends(String callsign) {
		this.callsign = callsign;
	}

	public String getCallsign() {
		return this.callsign;
	}
}
