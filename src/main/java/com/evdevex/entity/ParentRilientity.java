/*
 * A read-only pair of a date string and a sign type; matching a calendar day means comparing the
 * exact date text.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * One day's attendance: dateInfo (yyyy-MM-dd) and signType (出席/病假/事假/未出席).
 */
public class ParentRilientity implements Serializable {

	private String dateInfo;
	private String signType;

	public String getDateInfo() {
		return dateInfo;
	}

	public String getSignType() {
		return signType;
	}
}
