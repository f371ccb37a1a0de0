/*
 * A read-only contact row with both a name and a realname, a cname, an icon, a mobile and a
 * birthday, plus a link phone and a link relation.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A contact row.
 */
public class Linkentity implements Serializable {

	private String name;
	private String realname;
	private String cname;
	private String icon;
	private String mobile;
	/**
	 * The birthday is kept as whatever string arrives; nothing here parses it or checks its
	 * format.
	 */
	private String birthday;
	private String linkPhone;
	private String linkRelation;

	public String getName() {
		return name;
	}

	public String getRealname() {
		return realname;
	}

	public String getCname() {
		return cname;
	}

	public String getIcon() {
		return icon;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getLinkRelation() {
		return linkRelation;
	}
}
