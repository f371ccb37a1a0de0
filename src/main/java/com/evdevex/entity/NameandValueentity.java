/*
 * A write-only pair: it has setters but no getters, so its values are read only by whatever
 * serializes it.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A name/value pair sent to the server (basicMessage). Equality is identity.
 */
public class NameandValueentity implements Serializable {

	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
