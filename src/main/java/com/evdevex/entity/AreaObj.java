/*
 * Holds one area row as three strings; there are no setters, so nothing in this class assigns the
 * fields.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * Area row: id, name and the parent area id sub ("0" = top level).
 */
public class AreaObj implements Serializable {

	private String id;
	private String name;
	private String sub;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSub() {
		return sub;
	}
}
