/*
 * Holds four strings for one caller, all set by the constructor. Callsign and name can later be
 * replaced through their setters, while the two id values stay as constructed.
 */
package de.quamerex.repeaterreader;

/**
 * One entry of the call list: a DMR id with its callsign and name.
 */
public class User {

	private String id;
	private String callsign;
	private String dmrid;
	private String name;

	public User(String id, String callsign, String dmrid, String name) {
		this.id = id;
		this.callsign = callsign;
		this.dmrid = dmrid;
		this.name = name;
	}

	public String getCallsign() {
		return this.callsign;
	}

	public void setCallsign(String callsign) {
		this.callsign = callsign;
	}

	public String getDmrid() {
		return this.dmrid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
