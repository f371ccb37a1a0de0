/*
 * A read-only row for a teacher review list: name, cname, icon and mobile for display, gradeList
 * as one string, and isCheck as the review state.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A teacher awaiting or past review; isCheck is 1/已审核/未审核/已拒绝.
 */
public class InviteTeacherentity implements Serializable {

	private String id;
	private String name;
	private String cname;
	private String icon;
	private String mobile;
	private String gradeList;
	/**
	 * This field mixes a digit code with text states, so callers must compare it against each
	 * form.
	 */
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

	public String getGradeList() {
		return gradeList;
	}

	public String getIsCheck() {
		return isCheck;
	}
}
