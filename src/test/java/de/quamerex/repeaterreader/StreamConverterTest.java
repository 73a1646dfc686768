/*
 * Calls StreamConverter directly, without any window, to check its parsing rules: unwrapping
 * messages, turning RSSI into S-meter text, and the values returned for absent fields.
 */
package de.quamerex.repeaterreader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The rules the lh, gps and service messages are read by. */
class StreamConverterTest {

	private final StreamConverter converter = new StreamConverter();

	@Test
	void removeBullShitUnwrapsTheEnvelopeAndRefusesWhatIsNoObject() {
		// Surrounding blanks are dropped, and an envelope whose payload holds an escaped JSON
		// string is replaced by that inner object; an array, non-JSON text and null all give null.
		assertEquals("{\"Event\":\"START\"}", converter.RemoveBullShit(" {\"Event\":\"START\"} "));
		assertEquals("{\"SourceID\":2620100}",
				converter.RemoveBullShit("{\"topic\":\"lh\",\"payload\":\"{\\\"SourceID\\\":2620100}\"}"));
		assertNull(converter.RemoveBullShit("[1,2]"));
		assertNull(converter.RemoveBullShit("no json"));
		assertNull(converter.RemoveBullShit(null));
	}

	@Test
	void rssiIsShownAsSMeterText() {
		// -73 is S9 and -85 is S7, so two S units are 12 dB apart; -63 is 10 dB over S9, -140
		// stops at S0, and a missing RSSI gives an empty string.
		assertEquals("S9", converter.RSSI(new JSONObject("{\"RSSI\":-73}")));
		assertEquals("S7", converter.RSSI(new JSONObject("{\"RSSI\":-85}")));
		assertEquals("S9+10dB", converter.RSSI(new JSONObject("{\"RSSI\":-63}")));
		assertEquals("S0", converter.RSSI(new JSONObject("{\"RSSI\":-140}")));
		assertEquals("-85.5", converter.RSSIasDigit(new JSONObject("{\"RSSI\":-85.5}")));
		assertEquals("", converter.RSSI(new JSONObject("{}")));
	}

	@Test
	void reflectorIdAndAbsentFields() {
		JSONObject linked = new JSONObject("{\"ReflectorID\":4001}");
		// The flag chooses the bare id or the display form with a leading blank and the REF
		// prefix; without the field both give 0.
		assertEquals("4001", converter.ReflectorID(linked, true));
		assertEquals(" (REF4001)", converter.ReflectorID(linked, false));
		JSONObject empty = new JSONObject("{}");
		assertEquals("0", converter.ReflectorID(empty, true));
		assertEquals("0", converter.ReflectorID(empty, false));
		// Absent fields give the text false for the latitude, an empty call sign and 0 for the
		// start.
		assertEquals("false", converter.Latitude(empty));
		assertEquals("", converter.SourceCall(empty));
		assertEquals(0, converter.Start(empty));
	}
}
