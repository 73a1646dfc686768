/*
 * Holds one talk group entry with its time slot and a start and stop time. All four values are set
 * once by the constructor and only read through getters, so an instance never changes after
 * creation.
 */
package de.quamerex.repeaterreader;

/**
 * Today's activation window of a timed talk group on a time slot, in Unix seconds.
 */
public class TimedTalkGroups {

	private String talkGroup;
	private String timeSlot;
	private long startTime;
	private long stopTime;

	public TimedTalkGroups(String talkGroup, String timeSlot, long startTime, long stopTime) {
		this.talkGroup = talkGroup;
		this.timeSlot = timeSlot;
		this.startTime = startTime;
		this.stopTime = stopTime;
	}

	public String getTalkGroup() {
		return this.talkGroup;
	}

	public String getTimeSlot() {
		return this.timeSlot;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public long getStopTime() {
		return this.stopTime;
	}
}
