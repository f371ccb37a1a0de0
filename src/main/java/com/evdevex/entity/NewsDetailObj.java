/*
 * A read-only news detail: text fields, a week string kept beside createtime, and three media
 * lists.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A news item in detail.
 */
public class NewsDetailObj implements Serializable {

	private String title;
	private String content;
	private String createtime;
	private String week;
	private String sender;
	/**
	 * pics holds picture addresses, videoDetail holds IdandIconentity items and attachDetail holds
	 * AtachDetail items. Any of them may be null, since nothing here initializes them.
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

	public String getCreatetime() {
		return createtime;
	}

	public String getWeek() {
		return week;
	}

	public String getSender() {
		return sender;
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
