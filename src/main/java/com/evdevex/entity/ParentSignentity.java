/*
 * Holds one attendance summary: signed and unsigned counts, leave counts by type, and the daily
 * anomaly count.
 */
package com.evdevex.entity;

public class ParentSignentity {
	/***
	 * 已打卡数量signNum；未打卡数量noSignNum；病假人数sickNum；事假人数caseNum；其他假otherNum；日常考勤异常人数dayNum
	 */
	private String signNum;
	/**
	 * All six counts are strings and the class is not Serializable, so callers parse the values
	 * and cannot pass it where Serializable is required.
	 */
	private String noSignNum;
	private String sickNum;
	private String caseNum;
	private String otherNum;
	private String dayNum;

	public String getSignNum() {
		return signNum;
	}

	public void setSignNum(String signNum) {
		this.signNum = signNum;
	}

	public String getNoSignNum() {
		return noSignNum;
	}

	public void setNoSignNum(String noSignNum) {
		this.noSignNum = noSignNum;
	}

	public String getSickNum() {
		return sickNum;
	}

	public void setSickNum(String sickNum) {
		this.sickNum = sickNum;
	}

	public String getCaseNum() {
		return caseNum;
	}

	public void setCaseNum(String caseNum) {
		this.caseNum = caseNum;
	}

	public String getOtherNum() {
		return otherNum;
	}

	public void setOtherNum(String otherNum) {
		this.otherNum = otherNum;
	}

	public String getDayNum() {
		return dayNum;
	}

	public void setDayNum(String dayNum) {
		this.dayNum = dayNum;
	}

}
