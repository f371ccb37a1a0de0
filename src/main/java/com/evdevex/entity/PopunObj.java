/*
 * A mutable class choice with an id, a name and a check flag, all of which can be set.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A class choice item; onther is "0"/"1" (checked).
 */
public class PopunObj implements Serializable {

	private String id;
	private String name;
	/**
	 * This flag is a string, not a boolean. It stays null until setOnther is called, so set "0" or
	 * "1" explicitly.
	 */
	private String onther;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnther() {
		return onther;
	}

	public void setOnther(String onther) {
		this.onther = onther;
	}
}
