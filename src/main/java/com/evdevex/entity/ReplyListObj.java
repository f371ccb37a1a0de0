/*
 * Holds one reply: who wrote it (uid, uname, tname, student, studentId, icon, groupid), whether
 * the current user wrote it, and its content and time. Unlike most rows here, tname, student,
 * icon, groupid and isMyReply have setters, so a reply can be built or adjusted locally.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A reply in a thread; isMyReply "1" means the current user wrote it.
 */
public class ReplyListObj implements Serializable {

	private String uid;
	private String uname;
	private String tname;
	private String student;
	private String studentId;
	private String icon;
	private String groupid;
	/**
	 * Check this with equals("1"); any other value, null included, fails that check and so counts
	 * as someone else's reply.
	 */
	private String isMyReply;
	private String content;
	private String createtime;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getIsMyReply() {
		return isMyReply;
	}

	public void setIsMyReply(String isMyReply) {
		this.isMyReply = isMyReply;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}
}
