/*
 * A read-only news list row with a title, content, one pic, a createtime string and the reply and
 * read fields.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A news list row; isRead "1" means read.
 */
public class NewsListObj implements Serializable {

	private String id;
	private String title;
	private String content;
	private String pic;
	private String createtime;
	/**
	 * replyNum and isRead are strings, so compare isRead with equals("1"); == on strings compares
	 * references, not text.
	 */
	private String replyNum;
	private String isRead;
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

	public String getPic() {
		return pic;
	}

	public String getCreatetime() {
		return createtime;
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
