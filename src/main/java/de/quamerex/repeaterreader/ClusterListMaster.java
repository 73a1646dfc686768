/*
 * Holds a cluster's ID, name and talk group as strings that start empty and are replaced by the
 * constructor's arguments. toString gives the name and talk group: name "Alpha" with talk group
 * "262" gives "Alpha (TG262)".
 */
package de.quamerex.repeaterreader;

public class ClusterListMaster {
	private String clusterid = "";
	private String clustername = "";
	private String talkgroup = "";

	public ClusterListMaster(String clusterid, String clustername, String talkgroup) {
		setClusterid(clusterid);
		setClustername(clustername);
		setTalkgroup(talkgroup);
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

	@Override
	public String toString() {
		return this.clustername + " (TG" + this.talkgroup + ")";
	}
}
