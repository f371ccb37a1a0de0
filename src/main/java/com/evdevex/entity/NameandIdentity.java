/*
 * A read-only holder with an id, a name and an icon, the same as GetChildrenentity's first three
 * fields and nothing more.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * An id, name and icon row.
 */
public class NameandIdentity implements Serializable {

	private String id;
	private String name;
	private String icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
