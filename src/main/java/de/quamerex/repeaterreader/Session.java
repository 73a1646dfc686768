/*
 * Holds one transmission as the last-heard stream reports it; the id, start time and repeater are
 * fixed at construction, while the stop time, talk group and reflector can be filled in later
 * through the setters.
 */
package de.quamerex.repeaterreader;

/**
 * One transmission of the last-heard stream: its session id, start and stop time (Unix seconds),
 * the repeater, the talk group and the reflector.
 */
public class Session {

	private String session;
	private int sStart;
	private int sStop;
	private String repeater;
	/**
	 * Both start as "" rather than null, so their getters return empty text until a setter is
	 * called.
	 */
	private String talkGroup = "";
	private String reflector = "";

	public Session(String session, int sStart, int sStop, String repeater) {
		this.session = session;
		this.sStart = sStart;
		this.sStop = sStop;
		this.repeater = repeater;
	}

	public String getSession() {
		return this.session;
	}

	public int getsStart() {
		return this.sStart;
	}

	public int getsStop() {
		return this.sStop;
	}

	public void setsStop(int sStop) {
		this.sStop = sStop;
	}

	public String getRepeater() {
		return this.repeater;
	}

	public String getTalkGroup() {
		return this.talkGroup;
	}

	public void setTalkGroup(String talkGroup) {
		this.talkGroup = talkGroup;
	}

	public String getReflector() {
		return this.reflector;
	}

	public void setReflector(String reflector) {
		this.reflector = reflector;
	}
}
