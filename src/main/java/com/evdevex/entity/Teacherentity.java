/*
 * A read-only teacher profile: the names, icon, two phone numbers and email, the school and class
 * fields, a createtime string and the isCheck review state.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A teacher's info.
 */
public class Teacherentity implements Serializable {

	private String name;
	private String cname;
	private String icon;
	private String mobile;
	private String publicMobile;
	private String email;
	private String school;
	/**
	 * gradeId and gradeList are both strings. gradeList is not a list type, so any splitting of it
	 * falls to the caller.
	 */
	private String gradeId;
	private String gradeList;
	private String createtime;
	private String isCheck;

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

	public String getPublicMobile() {
		return publicMobile;
	}

	public String getEmail() {
		return email;
	}

	public String getSchool() {
		return school;
	}

	public String getGradeId() {
		return gradeId;
	}

	public String getGradeList() {
		return gradeList;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIsCheck() {
		return isCheck;
	}
}
