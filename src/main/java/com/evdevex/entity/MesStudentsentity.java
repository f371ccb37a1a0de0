/*
 * A student row for a class list. isclick is the only field that can be changed, which lets a
 * selection screen toggle it in place.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A student of one class; isclick is "1" (checked) or "2".
 */
public class MesStudentsentity implements Serializable {

	private String id;
	private String name;
	private String icon;
	private String parentName;
	private String isclick;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getParentName() {
		return parentName;
	}

	public String getIsclick() {
		return isclick;
	}

	/**
	 * Any string is accepted here, so keep to the two values in use rather than null.
	 */
	public void setIsclick(String isclick) {
		this.isclick = isclick;
	}
}
