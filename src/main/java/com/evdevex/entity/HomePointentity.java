/*
 * A serializable set of unread counters for the home screen, one int per category: medicine and
 * course notices, shuttle notices, messages, school notices, 圈我的 items and news.
 */
package com.evdevex.entity;

import java.io.Serializable;

public class HomePointentity implements Serializable {
   /**
     * 
     * 药品、课程通知数
     * 
     */
	
	private int medicineNoRead;
	/**
	 * The counters are primitive ints, so an unset count reads 0 rather than null and needs no
	 * null check.
	 */
	public int getMedicineNoRead() {
		return medicineNoRead;
	}
	public void setMedicineNoRead(int medicineNoRead) {
		this.medicineNoRead = medicineNoRead;
	}
	/**
	 * 
	 * 校车接送通知数
	 */
	private int transferNoRead;
	public int getTransferNoRead() {
		return transferNoRead;
	}
	public void setTransferNoRead(int transferNoRead) {
		this.transferNoRead = transferNoRead;
	}
	/**
	 * 未读消息
	 */
	private int messageNoRead;
	
	public int getMessageNoRead() {
		return messageNoRead;
	}
	public void setMessageNoRead(int messageNoRead) {
		this.messageNoRead = messageNoRead;
	}
	/**
	 *	幼儿园公告未读数
	 */
	private int noticeNoRead;
	/**
	 *	未读公告
	 */
	public int getNoticeNoRead() {
		return noticeNoRead;
	}
	public void setNoticeNoRead(int noticeNoRead) {
		this.noticeNoRead = noticeNoRead;
	}
	/**
	 * 	圈我的未读数
	 * 
	 */
	private int imagesNoRead;
	/***
	 * 
	 * 未读圈我的
	 */
	
	public int getImagesNoRead() {
		return imagesNoRead;
	}
	public void setImagesNoRead(int imagesNoRead) {
		this.imagesNoRead = imagesNoRead;
	}
	/**
	 * Unread news count; like the others it is stored and returned as given, with no check against
	 * negative values.
	 */
	private int newsNoRead;
	/**
	 * 未读新闻数
	 */
	public int getNewsNoRead() {
		return newsNoRead;
	}
	public void setNewsNoRead(int newsNoRead) {
		this.newsNoRead = newsNoRead;
	}
}
