/*
 * A data holder for one message or notice. It carries sender and receiver details with their group
 * names and ids, send time and weekday, text content, media and attachment lists, and lists of
 * name/value pairs for basic and detail information. Only getReceiver and getReceiverGroupid turn
 * a blank value into an empty string. Every other accessor returns the stored value, which may be
 * null, and the list getters return the stored list itself.
 */
package com.evdevex.entity;

import com.evdevex.tool.StringUtil;

import java.util.List;

public class MesContententity {
	/**
	 * The cover picture and icon addresses are separate from the pics list.
	 */
	private String coverPic;

	/**
	 * The media flags are strings rather than booleans; this class does not interpret their
	 * values.
	 */
	private String hasVideo;// 是否含有视频

	private String hasPics;// 是否含有图片
	private String icon;
	private String sender;// 发布人
	private String senderUid;
	/**
	 * Picture addresses are plain strings, while video and attachment entries use their own entity
	 * types.
	 */
	private List<String> pics; // 图片地址
	private List<IdandIconentity> videoDetail;// 视频地址
	private String senderCname;// 群名称
	private String senderCid;// 群ID
	private String receiver;// 接收人
	private String receiverCname;// 接收群名称
	private String receiverCid;
	private String sendTime;// 发布时间
	private String receiverGroupid;// 群id
	private String hasAttach;// 是否含有附件
	private List<AtachDetail> attachDetail;// 附件地址
	/**
	 * Grade name and student name, exposed through plain accessors with no defaulting.
	 */
	private String gradeName;
	private String student;

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderCname() {
		return senderCname;
	}

	public void setSenderCname(String senderCname) {
		this.senderCname = senderCname;
	}

	public String getSenderCid() {
		return senderCid;
	}

	public void setSenderCid(String senderCid) {
		this.senderCid = senderCid;
	}

	public String getReceiverCname() {
		return receiverCname;
	}

	public void setReceiverCname(String receiverCname) {
		this.receiverCname = receiverCname;
	}

	public String getReceiverCid() {
		return receiverCid;
	}

	public void setReceiverCid(String receiverCid) {
		this.receiverCid = receiverCid;
	}

	public String getReceiverGroupid() {
		// Any value that StringUtil.isBlank accepts comes back as the empty string, so callers see
		// a blank group id and an empty one the same way.
		return StringUtil.isBlank(receiverGroupid) ? "" : receiverGroupid;
	}

	public void setReceiverGroupid(String receiverGroupid) {
		this.receiverGroupid = receiverGroupid;
	}

	/**
	 * The message body, plus the two name/value lists filled separately; nothing here ties them to
	 * the media flags.
	 */
	private String content;// 内容
	private List<Nameandvauleentity> basicInfo;// 基本信息 列表
	private List<Nameandvauleentity> detailInfo;// 详细信息 列表

	public String getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(String senderUid) {
		this.senderUid = senderUid;
	}

	public String getReceiver() {
		// Same rule as getReceiverGroupid: a blank receiver is returned as an empty string, and
		// other values are unchanged.
		return StringUtil.isBlank(receiver) ? "" : receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public List<AtachDetail> getAttachDetail() {
		return attachDetail;
	}

	public void setAttachDetail(List<AtachDetail> attachDetail) {
		this.attachDetail = attachDetail;
	}

	public List<IdandIconentity> getVideoDetail() {
		return videoDetail;
	}

	public void setVideoDetail(List<IdandIconentity> videoDetail) {
		this.videoDetail = videoDetail;
	}

	public List<Nameandvauleentity> getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(List<Nameandvauleentity> basicInfo) {
		this.basicInfo = basicInfo;
	}

	public List<Nameandvauleentity> getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(List<Nameandvauleentity> detailInfo) {
		this.detailInfo = detailInfo;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * Weekday text stored alongside sendTime; the class does not derive one from the other.
	 */
	private String week;// 星期

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getHasPics() {
		return hasPics;
	}

	public void setHasPics(String hasPics) {
		this.hasPics = hasPics;
	}

	public String getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}

	public String getHasAttach() {
		return hasAttach;
	}

	public void setHasAttach(String hasAttach) {
		this.hasAttach = hasAttach;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}
}
