/*
 * A read-only notice list row with a title, content, cover, send time, reply count, read fields,
 * isopen and hasReply.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A notice list row; noRead is the count of unread readers.
 */
public class NoticeObj implements Serializable {

	private String id;
	private String title;
	private String content;
	private String coverPic;
	private String sendTime;
	private String replyNum;
	/**
	 * noRead is a count and isRead is a flag, and both are strings. Parse noRead before comparing
	 * it to zero; for example, Integer.parseInt("4") gives 4.
	 */
	private String noRead;
	private String isRead;
	private String isopen;
	private String hasReply;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public String getNoRead() {
		return noRead;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getIsopen() {
		return isopen;
	}

	public String getHasReply() {
		return hasReply;
	}
}
