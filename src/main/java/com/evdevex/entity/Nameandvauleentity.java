/*
 * The read-only counterpart of NameandValueentity; note that the value field here is named val,
 * not value.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A name/val pair parsed from the server (basicInfo, detailInfo).
 */
public class Nameandvauleentity implements Serializable {

	private String name;
	private String val;

	public String getName() {
		return name;
	}

	public String getVal() {
		return val;
	}
}
