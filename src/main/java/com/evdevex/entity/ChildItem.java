/*
 * Holds one student's id, name, icon and a check state; only the check state can be changed.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A student row inside a Chooseentity class group; ischildclick is "1" (checked) or "2".
 */
public class ChildItem implements Serializable {

	private String id;
	private String name;
	private String icon;
	/**
	 * Kept as a string, so callers compare against "1" and "2" rather than using a boolean.
	 */
	private String ischildclick;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getIschildclick() {
		return ischildclick;
	}

	public void setIschildclick(String ischildclick) {
		this.ischildclick = ischildclick;
	}
}
