/*
 * A serializable group of a user's saved items under one date label, holding the date text and the
 * MyParentcollectentity list as stored.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏实体类
 */
public class Mycollectentity implements Serializable {
	private String dateInfo;

	public String getDateInfo() {
		return dateInfo;
	}

	public void setDateInfo(String dateInfo) {
		this.dateInfo = dateInfo;
	}

	public List<MyParentcollectentity> getList() {
		return list;
	}

	public void setList(List<MyParentcollectentity> list) {
		this.list = list;
	}

	private List<MyParentcollectentity> list;
}
