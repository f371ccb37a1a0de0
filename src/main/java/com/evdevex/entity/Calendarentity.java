/*
 * Holds one schedule entry as strings, including the date, day and week, which are kept as the
 * separate text values they arrived in. Only showDel can be changed, so list code can toggle a
 * row's delete control without touching the other fields. The class is Serializable, so an entry
 * can be passed whole wherever Java serialization is used.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A schedule (calendar) entry. The JSON also carries gradeList and gradeArray, which callers read by hand; showDel is a local UI flag.
 */
public class Calendarentity implements Serializable {

	private String id;
	private String title;
	private String descr;
	private String dateTime;
	private String day;
	private String week;
	private String className;
	private String icon;
	private String thumb;
	private String outtime;
	private String parentName;
	private String sender;
	/**
	 * Not part of the entry's data; it starts false for each new object.
	 */
	private boolean showDel;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescr() {
		return descr;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getDay() {
		return day;
	}

	public String getWeek() {
		return week;
	}

	public String getClassName() {
		return className;
	}

	public String getIcon() {
		return icon;
	}

	public String getThumb() {
		return thumb;
	}

	public String getOuttime() {
		return outtime;
	}

	public String getParentName() {
		return parentName;
	}

	public String getSender() {
		return sender;
	}

	public boolean isShowDel() {
		return showDel;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
}
