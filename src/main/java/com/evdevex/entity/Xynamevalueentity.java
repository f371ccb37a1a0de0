/*
 * A name and value pair with two extra flags. All four fields have setters but only x has a
 * getter, so name, value and y are read only by whatever serializes it.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A name/value pair with x and y flags, sent as detailMessage; x is "0"/"1".
 */
public class Xynamevalueentity implements Serializable {

	private String name;
	private String value;
	private String x;
	private String y;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}
}
