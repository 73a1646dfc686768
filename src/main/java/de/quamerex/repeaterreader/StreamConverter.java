/*
 * Pulls single fields out of the JSON messages of the last-heard stream and of the user query.
 * RemoveBullShit first turns raw message text into the text of one JSON object. The caller then
 * builds the JSONObject and asks the accessors for fields. Each accessor returns a default instead
 * of throwing when the field is missing or null.
 */
package de.quamerex.repeaterreader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields of the server's messages. Each method reads the field of its own name; an
 * absent field gives "" (Latitude and Longitude "false", numbers 0).
 */
public class StreamConverter {

	/**
	 * The JSON object text of a message. A {"topic":...,"payload":"..."} envelope is unwrapped to
	 * its payload. Null for what is no JSON object.
	 */
	public String RemoveBullShit(String message) {
		if (message == null) {
			return null;
		}
		try {
			// Surrounding space is trimmed; anything that is not one JSON object, including an
			// envelope whose payload string is not one, ends in the catch and gives null.
			JSONObject obj = new JSONObject(message.trim());
			// Unwrapped only when payload is a string; an envelope with an object payload is
			// returned as it is.
			if (obj.has("topic") && obj.opt("payload") instanceof String) {
				obj = new JSONObject(obj.getString("payload"));
			}
			return obj.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * isNull is true both for a missing field and for JSON null, so both give ""; numbers and
	 * booleans come back as their text.
	 */
	private String text(JSONObject obj, String field) {
		return obj.isNull(field) ? "" : obj.get(field).toString().trim();
	}

	public String SourceID(JSONObject obj) {
		return text(obj, "SourceID");
	}

	public String SourceCall(JSONObject obj) {
		return text(obj, "SourceCall");
	}

	public String SourceName(JSONObject obj) {
		return text(obj, "SourceName");
	}

	public String DestinationID(JSONObject obj) {
		return text(obj, "DestinationID");
	}

	public String ContextID(JSONObject obj) {
		return text(obj, "ContextID");
	}

	public String Slot(JSONObject obj) {
		return text(obj, "Slot");
	}

	public String Events(JSONObject obj) {
		return text(obj, "Event");
	}

	public int Start(JSONObject obj) {
		// optInt also gives 0 for a value that cannot be read as a number.
		return obj.optInt("Start", 0);
	}

	public int Stop(JSONObject obj) {
		return obj.optInt("Stop", 0);
	}

	public String SessionID(JSONObject obj) {
		return text(obj, "SessionID");
	}

	public String LinkCall(JSONObject obj) {
		return text(obj, "LinkCall");
	}

	public String LinkName(JSONObject obj) {
		return text(obj, "LinkName");
	}

	/**
	 * The S-meter text of the dBm value: S9 is -73 dBm and an S unit is 6 dB, so -85 gives "S7";
	 * above S9 the excess is added, so -63 gives "S9+10dB". "" when there is no number.
	 */
	public String RSSI(JSONObject obj) {
		double dbm = obj.optDouble("RSSI");
		if (Double.isNaN(dbm)) {
			return "";
		}
		// Distance from S9 in whole dB: -73 gives 0 and so "S9", because zero is not above S9.
		long over = Math.round(dbm + 73);
		if (over > 0) {
			return "S9+" + over + "dB";
		}
		// Each 6 dB below S9 takes off one unit, rounded: -130 dBm is 57 dB down, 9.5 rounds to 10
		// units, and the result is held at S0.
		long sUnit = Math.max(0, 9 - Math.round(-over / 6.0));
		return "S" + sUnit;
	}

	public String RSSIasDigit(JSONObject obj) {
		return text(obj, "RSSI");
	}

	/**
	 * With onlyID the reflector number alone, else the suffix of the TG label such as
	 * " (REF4001)". "0" when the message names no reflector.
	 */
	public String ReflectorID(JSONObject obj, boolean onlyID) {
		String reflector = text(obj, "ReflectorID");
		if (reflector.length() == 0 || reflector.equals("0")) {
			return "0";
		}
		return onlyID ? reflector : " (REF" + reflector + ")";
	}

	public String Message(JSONObject obj) {
		return text(obj, "Message");
	}

	public String Latitude(JSONObject obj) {
		// A missing or null coordinate gives the text "false" here, unlike the other text fields.
		return obj.isNull("Latitude") ? "false" : text(obj, "Latitude");
	}

	public String Longitude(JSONObject obj) {
		return obj.isNull("Longitude") ? "false" : text(obj, "Longitude");
	}

	public String Speed(JSONObject obj) {
		return text(obj, "Speed");
	}

	public String Course(JSONObject obj) {
		return text(obj, "Course");
	}

	public String Altitude(JSONObject obj) {
		return text(obj, "Altitude");
	}

	// fields of the BrandMeister user query

	public String Call(JSONObject obj) {
		return text(obj, "Call");
	}

	public String Language(JSONObject obj) {
		return text(obj, "Language");
	}

	public int Ssid(JSONObject obj) {
		return obj.optInt("Ssid", 0);
	}

	public String Text(JSONObject obj) {
		return text(obj, "Text");
	}

	public String Symbol(JSONObject obj) {
		return text(obj, "Symbol");
	}

	public String Name(JSONObject obj) {
		return text(obj, "Name");
	}
}
