/*
 * Holds every field of one pick-up request: the student and class, the date and time, the
 * consignor and sender with their phones, the relation, a signature, the state, a receipt and the
 * consignor's pictures. All fields are read-only, with getters only; most are strings, so dates,
 * times and phone numbers stay as text. The class is Serializable, so a whole request can be
 * passed in one piece.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A pick-up (transfer) request. state is one of 未完成/已完成/已过期/已作废.
 */
public class EventTransferentity implements Serializable {

	private String id;
	private String student;
	private String gradeName;
	private String school;
	private String icon;
	private String week;
	private String transferDate;
	private String transferTime;
	private String consignor;
	private String consignorTel;
	private String sender;
	private String senderTel;
	private String relation;
	private String signature;
	/**
	 * A string compared by its Chinese text rather than a code or enum.
	 */
	private String state;
	private String receiptName;
	private String receiptTime;
	private String receiptContent;
	/**
	 * A list of strings, one per picture; it is null when never set.
	 */
	private List<String> consignorPic;

	public String getId() {
		return id;
	}

	public String getStudent() {
		return student;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getSchool() {
		return school;
	}

	public String getIcon() {
		return icon;
	}

	public String getWeek() {
		return week;
	}

	public String getTransferDate() {
		return transferDate;
	}

	public String getTransferTime() {
		return transferTime;
	}

	public String getConsignor() {
		return consignor;
	}

	public String getConsignorTel() {
		return consignorTel;
	}

	public String getSender() {
		return sender;
	}

	public String getSenderTel() {
		return senderTel;
	}

	public String getRelation() {
		return relation;
	}

	public String getSignature() {
		return signature;
	}

	public String getState() {
		return state;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public String getReceiptTime() {
		return receiptTime;
	}

	public String getReceiptContent() {
		return receiptContent;
	}

	public List<String> getConsignorPic() {
		return consignorPic;
	}
}
