/*
 * Holds a video's id and cover icon; NewsDetailObj, NoticeContentObj and Phlistentity reuse it as
 * the item type of their video lists.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A video reference: its id and cover icon.
 */
public class IdandIconentity implements Serializable {

	private String id;
	private String icon;

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}
}
