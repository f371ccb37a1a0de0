/*
 * A read-only summary of a medication request. Medicationinfoentity carries the same id, student,
 * gradeName, icon, medicineDate and state, plus the full detail.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A medication list row.
 */
public class Sixentity implements Serializable {

	private String id;
	private String student;
	private String gradeName;
	private String icon;
	private String medicineDate;
	/**
	 * week is a separate string and is not derived from medicineDate here.
	 */
	private String week;
	private String state;

	public String getId() {
		return id;
	}

	public String getStudent() {
		return student;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getIcon() {
		return icon;
	}

	public String getMedicineDate() {
		return medicineDate;
	}

	public String getWeek() {
		return week;
	}

	public String getState() {
		return state;
	}
}
