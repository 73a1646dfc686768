/*
 * Holds a repeater's DMR id, callsign, city and update time as text, and takes the DMR id alone as
 * its identity.
 */
package de.quamerex.repeaterreader;

/**
 * A repeater of the own list. toString is the callsign, which is what the combo box shows.
 */
public class Repeater {

	private String repeaterid;
	private String callsign;
	private String city;
	private String lastUpdated;

	public Repeater(String repeaterid, String callsign, String city, String lastUpdated) {
		this.repeaterid = repeaterid;
		this.callsign = callsign;
		this.city = city;
		this.lastUpdated = lastUpdated;
	}

	public String getRepeaterid() {
		return this.repeaterid;
	}

	public String getCallsign() {
		return this.callsign;
	}

	/**
	 * The same DMR id is the same repeater, so the list shows it once.
	 */
	@Override
	public boolean equals(Object other) {
		// Callsign, city and update time are ignored, so two entries with the same id but
		// different other data count as equal.
		return other instanceof Repeater && ((Repeater) other).repeaterid.equals(this.repeaterid);
	}

	@Override
	public int hashCode() {
		// Kept in line with equals, so hash-based collections also treat equal ids as one
		// repeater.
		return this.repeaterid.hashCode();
	}

	@Override
	public String toString() {
		return this.callsign;
	}
}
