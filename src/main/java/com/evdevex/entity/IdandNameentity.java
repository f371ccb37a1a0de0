/*
 * A read-only row that carries both an id and a uid, plus a name and an icon. gradeList is a
 * single string, not a parsed list.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A teacher or student row for selection lists.
 */
public class IdandNameentity implements Serializable {

	private String id;
	private String uid;
	private String name;
	private String icon;
	private String gradeList;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getGradeList() {
		return gradeList;
	}
}
