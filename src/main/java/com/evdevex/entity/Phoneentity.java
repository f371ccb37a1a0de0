/*
 * A mutable pair of a name and a number. Its setters let code build one locally rather than only
 * read one in, and neither value is checked.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A phone contact: name (people) and number.
 */
public class Phoneentity implements Serializable {

	private String people;
	private String phone;

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
