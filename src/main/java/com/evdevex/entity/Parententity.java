/*
 * A read-only parent profile: name, mobile, email and relation, followed by the three link fields
 * that Parentsentity carries on its own.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A parent's own info (emaile is the server's key).
 */
public class Parententity implements Serializable {

	private String name;
	private String mobile;
	private String emaile;
	private String relation;
	/**
	 * linkMan, linkPhone and linkRelation use the same names as in Parentsentity, so the same keys
	 * fill either class.
	 */
	private String linkMan;
	private String linkPhone;
	private String linkRelation;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmaile() {
		return emaile;
	}

	public String getRelation() {
		return relation;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getLinkRelation() {
		return linkRelation;
	}
}
