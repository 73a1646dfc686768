package de.quamerex.repeaterreader;

// Placeholder until issue B: holds only the members that writeServerMessage calls.
public class LaMetric {

	public LaMetric(RepeaterReader cw) {
	}

	public void sendLaMetricMessage(String call, String talkGroup, String name, String slot) {
	}
}
