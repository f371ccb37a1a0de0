/*
 * A serializable record of one day's menu as published for a school: who published it, for which
 * date and classes, and a picture and description for each of three meals. Every accessor reads or
 * writes its field unchanged, so unset values come back as null.
 */
package com.evdevex.entity;

import java.io.Serializable;

public class DayMenuentity implements Serializable {

	/**
	 * Record id and school id, kept as strings with no format check.
	 */
	private String id;
	private String schoolId;
	/**
	 * 幼儿园名称
	 */
	private String school;
	/**
	 * 发布人uid
	 */
	private String senderUid;
	/**
	 * 发布人 
	 */
	private String sender;
	/**
	 * Class data in a structured TwoStringentity form, held alongside the plain classList string;
	 * nothing here keeps the two in step.
	 */
	private TwoStringentity classArray;
	public TwoStringentity getClassArray() {
		return classArray;
	}
	public void setClassArray(TwoStringentity classArray) {
		this.classArray = classArray;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getSenderUid() {
		return senderUid;
	}
	public void setSenderUid(String senderUid) {
		this.senderUid = senderUid;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	/**
	 * The accessors below refer to fields declared at the end of the class, which Java allows
	 * regardless of order.
	 */
	public String getMenuDate() {
		return menuDate;
	}
	public void setMenuDate(String menuDate) {
		this.menuDate = menuDate;
	}
	public String getMorningPic() {
		return morningPic;
	}
	
	public void setMorningPic(String morningPic) {
		this.morningPic = morningPic;
	}
	public String getMorningDescr() {
		return morningDescr;
	}
	public void setMorningDescr(String morningDescr) {
		this.morningDescr = morningDescr;
	}
	public String getNoonPic() {
		return noonPic;
	}
	public void setNoonPic(String noonPic) {
		this.noonPic = noonPic;
	}
	public String getNoonDescr() {
		return noonDescr;
	}
	public void setNoonDescr(String noonDescr) {
		this.noonDescr = noonDescr;
	}
	public String getNightPic() {
		return nightPic;
	}
	public void setNightPic(String nightPic) {
		this.nightPic = nightPic;
	}
	public String getNightDescr() {
		return nightDescr;
	}
	public void setNightDescr(String nightDescr) {
		this.nightDescr = nightDescr;
	}
	/**
	 * Returns the class-name string as stored, independent of classArray.
	 */
	public String getClassList() {
		return classList;
	}
	public void setClassList(String classList) {
		this.classList = classList;
	}
	/**
	 * 发布日期
	 */
	private String menuDate;
	/**
	 * 
	 * 早餐图片 
	 */
	private String morningPic;
	/**
	 * 
	 * 早餐描述 
	 */
	private String morningDescr;
	/**
	 * 
	 * 午餐图片
	 */
	private String noonPic;
	/**
	 * 
	 * 午餐描述
	 */
	private String noonDescr;
	/**
	 * 
	 * 晚餐图片
	 */
	private String nightPic;
	/**
	 * 
	 * 晚餐描述
	 */
	private String nightDescr;
	/**
	 *班级名称 
	 */
	private String classList;
	
}
