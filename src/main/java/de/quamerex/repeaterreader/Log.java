/*
 * A tagged record. Each of the three public constructors delegates to the private one with the
 * kind QSO, GPS or System, then fills only its own fields; the rest keep their empty-text or zero
 * defaults. getKind, getEvent and getDetails branch on that kind, so the extended log can show
 * every entry in the same columns.
 */
package de.quamerex.repeaterreader;

/**
 * One entry of the log: a QSO event of the last-heard stream, a GPS report or a system message.
 * Each kind has its own constructor; the fields of the other kinds stay empty.
 */
public class Log {

	/**
	 * Set only by the private constructor, to QSO, GPS or System. The equals checks in isQSO,
	 * getEvent and getDetails depend on these exact texts.
	 */
	private String kind;
	private int number;
	private int eventTime;
	private String localDateTime;
	/**
	 * The text fields start empty rather than null, so an entry never holds null in the fields its
	 * constructor leaves alone.
	 */
	private String qsoEvent = "";
	private String slot = "";
	private String talkGroup = "";
	private String reflector = "";
	private String call = "";
	private String name = "";
	private String dmrId = "";
	private String repeater = "";
	private String rssiAsDigit = "";
	private String rssi = "";
	private int duration;
	private String ssid = "";
	private String latitude = "";
	private String longitude = "";
	private String course = "";
	private String altitude = "";
	private String speed = "";
	private String systemEvent = "";
	private String systemMessage = "";

	// QSO
	public Log(int number, int eventTime, String localDateTime, String qsoEvent, String slot, String talkGroup,
			String reflector, String call, String name, String dmrId, String repeater, String rssiAsDigit,
			String rssi, int duration) {
		// this(...) must come first, so the kind and the common fields are set before the QSO
		// fields.
		this("QSO", number, eventTime, localDateTime);
		this.qsoEvent = qsoEvent;
		this.slot = slot;
		this.talkGroup = talkGroup;
		this.reflector = reflector;
		this.call = call;
		this.name = name;
		this.dmrId = dmrId;
		this.repeater = repeater;
		this.rssiAsDigit = rssiAsDigit;
		this.rssi = rssi;
		this.duration = duration;
	}

	// GPS
	public Log(int number, int eventTime, String localDateTime, String dmrId, String call, String ssid,
			String latitude, String longitude, String course, String altitude, String speed) {
		this("GPS", number, eventTime, localDateTime);
		this.dmrId = dmrId;
		this.call = call;
		this.ssid = ssid;
		this.latitude = latitude;
		this.longitude = longitude;
		this.course = course;
		this.altitude = altitude;
		this.speed = speed;
	}

	// System
	public Log(int number, int eventTime, String localDateTime, String systemEvent, String systemMessage) {
		this("System", number, eventTime, localDateTime);
		this.systemEvent = systemEvent;
		this.systemMessage = systemMessage;
	}

	private Log(String kind, int number, int eventTime, String localDateTime) {
		this.kind = kind;
		this.number = number;
		this.eventTime = eventTime;
		this.localDateTime = localDateTime;
	}

	public boolean isQSO() {
		return this.kind.equals("QSO");
	}

	public int getEventTime() {
		return this.eventTime;
	}

	public String getQsoEvent() {
		return this.qsoEvent;
	}

	public String getTalkGroup() {
		return this.talkGroup;
	}

	public String getLocalDateTime() {
		return this.localDateTime;
	}

	public String getSlot() {
		return this.slot;
	}

	public String getCall() {
		return this.call;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * QSO, GPS or System.
	 */
	public String getKind() {
		return this.kind;
	}

	/**
	 * The event: the QSO event, "Location-Report" or the system event.
	 */
	public String getEvent() {
		// A GPS entry has no event field, so the fixed text Location-Report is returned. Any kind
		// other than QSO or GPS reads the system event.
		return this.kind.equals("QSO") ? this.qsoEvent : this.kind.equals("GPS") ? "Location-Report" : this.systemEvent;
	}

	/**
	 * The fields of this entry's kind as one text, for the extended log.
	 */
	public String getDetails() {
		if (this.kind.equals("QSO")) {
			// Slot 1, TG 262 and reflector 0 start with TS1 - TG 262 and no REF part, because an
			// empty or 0 reflector is left out; a reflector 4001 adds (REF4001). The duration in
			// seconds is appended only for a Session-Stop event.
			return "TS" + this.slot + " - TG " + this.talkGroup + (this.reflector.length() > 0 && !this.reflector.equals("0")
					? " (REF" + this.reflector + ")" : "") + " - " + this.call + " " + this.name + " (" + this.dmrId
					+ ") - " + this.repeater + " - RSSI " + this.rssi + " (" + this.rssiAsDigit + ")"
					+ (this.qsoEvent.equals("Session-Stop") ? " - " + this.duration + " Sec" : "");
		}
		if (this.kind.equals("GPS")) {
			// Reads e.g. DB1ABC-9 (2621234), then latitude, longitude, speed, course and altitude
			// as the texts were stored, with no units added.
			return this.call + "-" + this.ssid + " (" + this.dmrId + ") - " + this.latitude + " " + this.longitude
					+ " - Speed " + this.speed + " - Course " + this.course + " - Altitude " + this.altitude;
		}
		// Anything that is neither QSO nor GPS shows only its system message.
		return this.systemMessage;
	}
}
