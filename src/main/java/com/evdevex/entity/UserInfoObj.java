/*
 * A read-only account record except for pwd, the one field with a setter. It carries the token,
 * contact details, the role in groupid, the school and class fields, and isBind.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * The logged-in user. groupid is "1" parent, "2" teacher, "3" manager; pwd is set locally.
 */
public class UserInfoObj implements Serializable {

	private String id;
	private String token;
	private String username;
	/**
	 * pwd stays null until setPwd is called, so code that reads it must allow for that.
	 */
	private String pwd;
	private String mobile;
	private String email;
	/**
	 * groupid is a string, so role checks must use equals. For example,
	 * "2".equals(user.getGroupid()) checks for a teacher and returns false, rather than throwing,
	 * when groupid is null.
	 */
	private String groupid;
	private String cid;
	private String gradeId;
	private String icon;
	private String realname;
	private String cname;
	private String school;
	private String isBind;

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getCid() {
		return cid;
	}

	public String getGradeId() {
		return gradeId;
	}

	public String getIcon() {
		return icon;
	}

	public String getRealname() {
		return realname;
	}

	public String getCname() {
		return cname;
	}

	public String getSchool() {
		return school;
	}

	public String getIsBind() {
		return isBind;
	}
}
