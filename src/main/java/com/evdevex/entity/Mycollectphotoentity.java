/*
 * A serializable group of saved photos under one date label: the date text and a Phlistentity
 * list, each returned exactly as stored.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

public class Mycollectphotoentity implements Serializable {
	private String dateInfo;

	public String getDateInfo() {
		return dateInfo;
	}

	public void setDateInfo(String dateInfo) {
		this.dateInfo = dateInfo;
	}

	public List<Phlistentity> getList() {
		return list;
	}

	public void setList(List<Phlistentity> list) {
		this.list = list;
	}

	private List<Phlistentity> list;
}
