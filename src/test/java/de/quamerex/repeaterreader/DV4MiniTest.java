/*
 * Loads the reflector list through readReflectorDB and checks both directions. checkForTG turns a
 * known reflector into its talk group, gives an empty string for an unknown one and returns a
 * non-reflector number unchanged. checkForREF turns a talk group back into its reflector, or gives
 * a fixed text when there is none.
 */
package de.quamerex.repeaterreader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The reflector list's mapping of DV4Mini reflectors to talk groups (4001 - TG 262, 4002 - TG 2621). */
class DV4MiniTest {

	@Test
	void reflectorsMapToTalkGroupsAndBack() throws Exception {
		DV4Mini dv4Mini = new DV4Mini(null);
		dv4Mini.readReflectorDB();
		assertEquals("262", dv4Mini.checkForTG("4001"));
		assertEquals("", dv4Mini.checkForTG("4999"));
		assertEquals("91", dv4Mini.checkForTG("91"));
		assertEquals("4002", dv4Mini.checkForREF("2621"));
		assertEquals("NO REF FOUND", dv4Mini.checkForREF("91"));
		assertTrue(dv4Mini.tgRefXcheck("0", "2621", "", "4002"));
		assertTrue(dv4Mini.tgRefXcheck("4001", "262", "", "4002"));
		assertTrue(dv4Mini.tgRefXcheck("4001", "9", "262", "4001"));
		assertFalse(dv4Mini.tgRefXcheck("4001", "9", "91", "4001"));
	}
}
