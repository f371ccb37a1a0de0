/*
 * A read-only row for a manager review list: identity fields for display, the school name, a
 * createtime string and the isCheck review state.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A manager account row awaiting or past review.
 */
public class MangerInforentity implements Serializable {

	private String id;
	private String name;
	private String cname;
	private String icon;
	private String mobile;
	private String school;
	/**
	 * This is the raw string, so sorting or formatting by time needs parsing first.
	 */
	private String createtime;
	private String isCheck;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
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

	public String getSchool() {
		return school;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIsCheck() {
		return isCheck;
	}
}
