/*
 * A read-only album post: the title and descr, the sender's details, the audience in sendTo, a
 * createtime string, the counters and flags, and the post's pictures and videos.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An album post (imgCout is the server's key).
 */
public class Phlistentity implements Serializable {

	private String id;
	private String title;
	private String descr;
	private String icon;
	private String sender;
	private String senderUid;
	/**
	 * sendTo is one string, not a list of targets.
	 */
	private String sendTo;
	private String createtime;
	/**
	 * imgCout and replyNum are strings, so parse them before any arithmetic.
	 */
	private String imgCout;
	private String replyNum;
	private String isRead;
	private String hasReply;
	/**
	 * pics and videoDetail may be null, since nothing here initializes them, and nothing here ties
	 * imgCout to pics.size().
	 */
	private List<String> pics;
	private List<IdandIconentity> videoDetail;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescr() {
		return descr;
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

	public String getSendTo() {
		return sendTo;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getImgCout() {
		return imgCout;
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

	public List<String> getPics() {
		return pics;
	}

	public List<IdandIconentity> getVideoDetail() {
		return videoDetail;
	}
}
