/*
 * A class row with an id, a name and a head count; only the name can be changed.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A class with its head count.
 */
public class SchoolClass implements Serializable {

	private String id;
	private String name;
	/**
	 * peopleNum is a string, so parse it before adding counts together.
	 */
	private String peopleNum;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPeopleNum() {
		return peopleNum;
	}
}
