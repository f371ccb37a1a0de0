/*
 * Carries one child's profile, school placement and parent link as plain strings. Only getters
 * exist, so nothing in this class assigns a field: an instance is filled from outside and is
 * read-only to the rest of the code.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A child of the logged-in parent. It is also stored as JSON and read back by the keys id, name and icon. status is 已审核/未审核/已退学.
 */
public class GetChildrenentity implements Serializable {

	private String id;
	private String name;
	private String icon;
	private String birthday;
	private String gender;
	private String mobile;
	private String country;
	private String province;
	private String city;
	private String area;
	private String school;
	/**
	 * schoolId and gradeId are ids kept as strings beside the display names school and className,
	 * and nothing here checks that each id matches its name.
	 */
	private String schoolId;
	private String className;
	private String gradeId;
	private String parentUid;
	/**
	 * This is plain text, not an enum, so an unexpected status value is kept as it is and callers
	 * must match the exact characters.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getGender() {
		return gender;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getSchool() {
		return school;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getClassName() {
		return className;
	}

	public String getGradeId() {
		return gradeId;
	}

	public String getParentUid() {
		return parentUid;
	}

	public String getStatus() {
		return status;
	}
}
