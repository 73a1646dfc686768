/*
 * Holds a cluster ID, name and talk group plus a time slot, all strings that start empty and are
 * replaced by the constructor's arguments. toString puts the slot first: slot "2", name "Alpha"
 * and talk group "262" give "TS2 - Alpha (TG262)". No argument is checked, so a null is stored and
 * printed as null.
 */
package de.quamerex.repeaterreader;

public class ClusterListMasterConnected {
	private String clusterid = "";
	private String clustername = "";
	private String talkgroup = "";
	private String timeslot = "";

	public ClusterListMasterConnected(String clusterid, String clustername, String talkgroup, String timeslot) {
		setClusterid(clusterid);
		setClustername(clustername);
		setTalkgroup(talkgroup);
		setTimeslot(timeslot);
	}

	@Override
	public String toString() {
		return "TS" + this.timeslot + " - " + this.clustername + " (TG" + this.talkgroup + ")";
	}

	public String getClusterid() {
		return this.clusterid;
	}

	public void setClusterid(String clusterid) {
		this.clusterid = clusterid;
	}

	public String getClustername() {
		return this.clustername;
	}

	public void setClustername(String clustername) {
		this.clustername = clustername;
	}

	public String getTalkgroup() {
		return this.talkgroup;
	}

	public void setTalkgroup(String talkgroup) {
		this.talkgroup = talkgroup;
	}

	public String getTimeslot() {
		return this.timeslot;
	}

	public void setTimeslot(String timeslot) {
		this.timeslot = timeslot;
	}
}
