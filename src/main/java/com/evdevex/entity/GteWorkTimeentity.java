/*
 * Pairs an attendance on/off flag, kept as a string, with the list of Timeentity work periods;
 * unlike the neighbouring beans it is not Serializable.
 */
package com.evdevex.entity;

import java.util.List;

public class GteWorkTimeentity {
	/**
	 * workOpen 表示是否启用考勤的参数；list 工作时间列表
	 */
	private String workOpen;
	private List<Timeentity> list;
	public String getWorkOpen() {
		return workOpen;
	}
	public void setWorkOpen(String workOpen) {
		this.workOpen = workOpen;
	}
	public List<Timeentity> getList() {
		return list;
	}
	public void setList(List<Timeentity> list) {
		this.list = list;
	}
}
