/*
 * Holds one entry of the reflector list as text plus two flags, all fixed at construction; only
 * the number, the id and the tg flag can be read back.
 */
package de.quamerex.repeaterreader;

/**
 * One line of the reflector list: the reflector number, the REF or TG number it names, and its
 * description. A TG line maps a reflector to a talk group.
 */
public class ReflectorTG {

	private String num;
	private String id;
	private String name;
	private boolean ref;
	private boolean tg;

	public ReflectorTG(String num, String id, String name, boolean ref, boolean tg) {
		this.num = num;
		this.id = id;
		this.name = name;
		this.ref = ref;
		this.tg = tg;
	}

	public String getNum() {
		return this.num;
	}

	public String getId() {
		return this.id;
	}

	public boolean isTG() {
		return this.tg;
	}
}
