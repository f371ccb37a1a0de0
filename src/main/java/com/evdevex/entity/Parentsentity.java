/*
 * A read-only holder for the three link fields alone, named as in Parententity.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A parent's second contact.
 */
public class Parentsentity implements Serializable {

	private String linkMan;
	private String linkPhone;
	private String linkRelation;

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
