/*
 * A read-only row with a student's id, name, icon, parent name and signType.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A student's sign-in for today.
 */
public class TodaySignentity implements Serializable {

	private String id;
	private String name;
	private String icon;
	private String parentName;
	/**
	 * signType is text compared as it is; ParentRilientity uses a field with the same name.
	 */
	private String signType;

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

	public String getSignType() {
		return signType;
	}
}
