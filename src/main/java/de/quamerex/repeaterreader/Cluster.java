/*
 * Holds five strings, a talk group, time slot, mirror talk group, cluster ID and repeater ID, each
 * set through the constructor and changeable by its setter. There is no behaviour beyond the
 * getters and setters, and no value is checked, so nulls and empty strings are stored as given.
 */
package de.quamerex.repeaterreader;

public class Cluster {

	private String talkGroup;
	private String timeSlot;
	private String mirrorTG;
	private String clusterID;
	private String repeaterID;

	public Cluster(String talkGroup, String slot, String mirrorTG, String clusterID, String repeaterID) {
		this.setTalkGroup(talkGroup);
		this.setTimeSlot(slot);
		this.setMirrorTG(mirrorTG);
		this.setClusterID(clusterID);
		this.setRepeaterID(repeaterID);
	}

	public String getTalkGroup() {
		return this.talkGroup;
	}

	public void setTalkGroup(String talkGroup) {
		this.talkGroup = talkGroup;
	}

	public String getTimeSlot() {
		return this.timeSlot;
	}

	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}

	public String getMirrorTG() {
		return this.mirrorTG;
	}

	public void setMirrorTG(String mirrorTG) {
		this.mirrorTG = mirrorTG;
	}

	public String getClusterID() {
		return this.clusterID;
	}

	public void setClusterID(String clusterID) {
		this.clusterID = clusterID;
	}

	public String getRepeaterID() {
		return this.repeaterID;
	}

	public void setRepeaterID(String repeaterID) {
		this.repeaterID = repeaterID;
	}
}
