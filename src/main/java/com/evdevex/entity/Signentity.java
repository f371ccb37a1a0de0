/*
 * A serializable sign-in record for one date, pairing the date text with a finish flag kept as a
 * string and returned unchanged.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * 签到统计
 *
 */
public class Signentity implements Serializable {

	/**
	 * dateInfo 日期 finish 是否完成
	 */
	private String dateInfo;
	private String finish;

	public String getDateInfo() {
		return dateInfo;
	}

	public void setDateInfo(String dateInfo) {
		this.dateInfo = dateInfo;
	}

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}
}
