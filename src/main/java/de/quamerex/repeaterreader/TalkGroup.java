/*
 * Holds a talk group number and name as text, fixed at construction; nothing here checks or
 * converts the number.
 */
package de.quamerex.repeaterreader;

/**
 * A talk group number and its name.
 */
public class TalkGroup {

	private String talkGroupNumber;
	private String talkGroupName;

	public TalkGroup(String talkGroupNumber, String talkGroupName) {
		this.talkGroupNumber = talkGroupNumber;
		this.talkGroupName = talkGroupName;
	}

	public String getTalkGroupNumber() {
		return this.talkGroupNumber;
	}

	public String getTalkGroupName() {
		return this.talkGroupName;
	}
}
