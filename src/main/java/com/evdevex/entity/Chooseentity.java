/*
 * Holds a class's name, its check state and its students; only the check state can be set.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A class group of students for the choose-student tree; isclick is "1" (checked) or "2".
 */
public class Chooseentity implements Serializable {

	private String gradeName;
	private String isclick;
	/**
	 * The same list object is returned on every call, so changes to a child's check state stay
	 * with this group.
	 */
	private List<ChildItem> list;

	public String getGradeName() {
		return gradeName;
	}

	public String getIsclick() {
		return isclick;
	}

	public void setIsclick(String isclick) {
		this.isclick = isclick;
	}

	public List<ChildItem> getList() {
		return list;
	}
}
