/*
 * A read-only set of mobile, publicMobile, email, descr and icon.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A teacher's or manager's editable info.
 */
public class TeacherDetail implements Serializable {

	private String mobile;
	/**
	 * publicMobile is a field separate from mobile, so the two can differ.
	 */
	private String publicMobile;
	private String email;
	private String descr;
	private String icon;

	public String getMobile() {
		return mobile;
	}

	public String getPublicMobile() {
		return publicMobile;
	}

	public String getEmail() {
		return email;
	}

	public String getDescr() {
		return descr;
	}

	public String getIcon() {
		return icon;
	}
}
