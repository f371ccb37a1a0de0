/*
 * A read-only id and name pair, both strings, shaped like Phclassentity.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A role or relation type: id and name.
 */
public class UserTypeObj implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
