/*
 * Holds a class id, name and unread count; id and name can be replaced, the count is read-only.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A class with its count of unread readers.
 */
public class ClassListObj implements Serializable {

	private String id;
	private String name;
	/**
	 * The count is a string, so callers must parse it before doing arithmetic.
	 */
	private String noReadNum;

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

	public String getNoReadNum() {
		return noReadNum;
	}
}
