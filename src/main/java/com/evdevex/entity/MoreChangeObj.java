/*
 * An id and name item for multi-select lists; the id and name stay fixed after construction.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A multi-choice item with a local check flag.
 */
public class MoreChangeObj implements Serializable {

	private String id;
	private String name;
	/**
	 * This starts false because the constructor leaves it unset, and it is the only field that can
	 * change afterwards.
	 */
	private boolean check;

	public MoreChangeObj(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
