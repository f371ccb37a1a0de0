/*
 * Holds one invite record of id, grade, telephone, group id and a registration flag, all
 * read-only.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * An invite record. isRegist is a number (1 = registered).
 */
public class ClassandPhoneentity implements Serializable {

	private String id;
	private String grade;
	private String telephone;
	private String groupid;
	/**
	 * An Integer rather than an int, so it is null when the value was never set, and comparing it
	 * to 1 must handle null.
	 */
	private Integer isRegist;

	public String getId() {
		return id;
	}

	public String getGrade() {
		return grade;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getGroupid() {
		return groupid;
	}

	public Integer getIsRegist() {
		return isRegist;
	}
}
