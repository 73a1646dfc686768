/*
 * Checks that both methods take the target's latitude and longitude before the reference point's,
 * give kilometres with two decimals and whole degrees, and return an empty string when the second
 * position is blank.
 */
package de.quamerex.repeaterreader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DistanceCalculationTest {

	private final DistanceCalculation calculation = new DistanceCalculation();

	@Test
	void distanceAndAzimuthFromTheReferencePoint() {
		// Munich seen from Berlin
		assertEquals("504.31 km", calculation.getDistance("48.1372", "11.5756", "52.5200", "13.4050"));
		assertEquals("196°", calculation.getDirection("48.1372", "11.5756", "52.5200", "13.4050"));
	}

	@Test
	void unknownPositionGivesAnEmptyAnswer() {
		assertEquals("", calculation.getDistance("52.5", "13.4", "", ""));
		assertEquals("", calculation.getDirection("52.5", "13.4", "", ""));
	}
}
