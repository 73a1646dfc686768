/*
 * Parses four degree strings to radians, then applies the haversine formula for the distance and
 * the forward-azimuth formula for the bearing. It uses a fixed mean earth radius of 6371 km. Both
 * methods share the parse step, and both give an empty text when any coordinate is no number.
 */
package de.quamerex.repeaterreader;

import java.util.Locale;

/**
 * Great-circle distance and azimuth between two positions given as latitude and longitude
 * strings in degrees. A position that is no number gives an empty answer.
 */
public class DistanceCalculation {

	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * The distance from the second position to the first, e.g. "12.34 km".
	 */
	public String getDistance(String lat1, String long1, String lat2, String long2) {
		double[] p = parse(lat1, long1, lat2, long2);
		if (p == null) {
			return "";
		}
		// For positions 0,1 and 0,0 only the longitude term counts, a = sin²(0.5°), and the
		// distance comes out as 111.19 km.
		double a = Math.pow(Math.sin((p[2] - p[0]) / 2), 2)
				+ Math.cos(p[0]) * Math.cos(p[2]) * Math.pow(Math.sin((p[3] - p[1]) / 2), 2);
		double distance = 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
		return String.format(Locale.ROOT, "%.2f km", distance);
	}

	/**
	 * The azimuth in whole degrees (0 north, 90 east) from the second position to the first.
	 */
	public String getDirection(String lat1, String long1, String lat2, String long2) {
		double[] p = parse(lat1, long1, lat2, long2);
		if (p == null) {
			return "";
		}
		double y = Math.sin(p[1] - p[3]) * Math.cos(p[0]);
		double x = Math.cos(p[2]) * Math.sin(p[0]) - Math.sin(p[2]) * Math.cos(p[0]) * Math.cos(p[1] - p[3]);
		// Adding 360 moves the range of atan2, -180..180, into 0..360. The second modulo turns a
		// rounded 359.7 into 0 instead of 360. From 0,0 to 0,1, y is sin 1° and x is 0, which
		// gives 90.
		long azimuth = Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) % 360;
		return azimuth + "°";
	}

	private double[] parse(String... values) {
		double[] radians = new double[values.length];
		try {
			for (int i = 0; i < values.length; i++) {
				// Each coordinate is trimmed. Any unparsable one makes the whole call return null,
				// which both callers turn into an empty text.
				radians[i] = Math.toRadians(Double.parseDouble(values[i].trim()));
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return radians;
	}
}
