/*
 * A read-only weekly menu: the id, start and end dates, a pic, and the classes it applies to.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A week's menu (starDate is the server's key).
 */
public class WeekMenuentity implements Serializable {

	private String id;
	private String starDate;
	private String endDate;
	private String pic;
	/**
	 * The classes come twice, as classList in one string and as classArray in a TwoStringentity
	 * list, and nothing here keeps the two in step.
	 */
	private String classList;
	private TwoStringentity classArray;

	public String getId() {
		return id;
	}

	public String getStarDate() {
		return starDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getPic() {
		return pic;
	}

	public String getClassList() {
		return classList;
	}

	public TwoStringentity getClassArray() {
		return classArray;
	}
}
