/*
 * A read-only message list row: the student and class name, the content and a cover picture, the
 * send time, and the reply and read fields.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A message list row; isRead is "0"/"1".
 */
public class Messageentity implements Serializable {

	private String id;
	private String student;
	private String gradeName;
	private String content;
	private String coverPic;
	private String sendTime;
	/**
	 * replyNum is a string, so convert it before doing arithmetic; for example, "3" + 1 as text
	 * gives "31", not 4.
	 */
	private String replyNum;
	private String isRead;
	private String hasReply;

	public String getId() {
		return id;
	}

	public String getStudent() {
		return student;
	}

	public String getGradeName() {
		return gradeName;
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

	public String getIsRead() {
		return isRead;
	}

	public String getHasReply() {
		return hasReply;
	}
}
