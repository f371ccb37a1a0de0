/*
 * A read-only student row: id, name, icon, birthday and mobile, with the class in gradeName and
 * the parent in parentName.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A student row; status is 已审核/未审核/已退学.
 */
public class Studententity implements Serializable {

	private String id;
	private String name;
	private String icon;
	private String birthday;
	private String mobile;
	private String gradeName;
	private String parentName;
	/**
	 * This is plain text, so screens must match the exact characters; no enum or code maps it.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getParentName() {
		return parentName;
	}

	public String getStatus() {
		return status;
	}
}
