/*
 * A read-only notice detail: the text, the sender and senderUid, the send time and week, a reply
 * switch, and the same three media lists as NewsDetailObj.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A notice in detail; allowReply is "0"/"1".
 */
public class NoticeContentObj implements Serializable {

	private String title;
	private String content;
	private String icon;
	private String sender;
	private String senderUid;
	private String sendTime;
	private String week;
	/**
	 * Compare this with equals on the string; null, for example when the field was never filled,
	 * matches neither value.
	 */
	private String allowReply;
	/**
	 * pics, videoDetail and attachDetail may each be null, since nothing here initializes them, so
	 * check before iterating.
	 */
	private List<String> pics;
	private List<IdandIconentity> videoDetail;
	private List<AtachDetail> attachDetail;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIcon() {
		return icon;
	}

	public String getSender() {
		return sender;
	}

	public String getSenderUid() {
		return senderUid;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getWeek() {
		return week;
	}

	public String getAllowReply() {
		return allowReply;
	}

	public List<String> getPics() {
		return pics;
	}

	public List<IdandIconentity> getVideoDetail() {
		return videoDetail;
	}

	public List<AtachDetail> getAttachDetail() {
		return attachDetail;
	}
}
