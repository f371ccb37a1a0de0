/*
 * A read-only row with a student's id, name, icon and parent name, plus two counts.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A student's attendance totals.
 */
public class Queqinentity implements Serializable {

	private String id;
	private String name;
	private String icon;
	private String parentName;
	/**
	 * signNum and noSignNum are strings. Parse both before adding them; for example, "18" and "2"
	 * give 20 only after Integer.parseInt, not "182".
	 */
	private String signNum;
	private String noSignNum;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getParentName() {
		return parentName;
	}

	public String getSignNum() {
		return signNum;
	}

	public String getNoSignNum() {
		return noSignNum;
	}
}
