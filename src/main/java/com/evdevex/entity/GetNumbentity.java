/*
 * A serializable holder for attendance totals: counts of managers, teachers, students and classes,
 * plus an unchecked count for each of the first three groups.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * 考勤统计
 *
 */
public class GetNumbentity implements Serializable {
	/**
	 * All counts are strings, so callers must parse them and handle null or non-numeric text
	 * themselves.
	 */
	private String managerNum;

	public String getManagerNum() {
		return managerNum;
	}

	public void setManagerNum(String managerNum) {
		this.managerNum = managerNum;
	}

	/**
	 * Accessor names keep the field's lowercase second letter, as in getmNoCheckNum, so code that
	 * looks up properties by name must use these exact spellings.
	 */
	public String getmNoCheckNum() {
		return mNoCheckNum;
	}

	public void setmNoCheckNum(String mNoCheckNum) {
		this.mNoCheckNum = mNoCheckNum;
	}

	public String getTeacherNum() {
		return teacherNum;
	}

	public void setTeacherNum(String teacherNum) {
		this.teacherNum = teacherNum;
	}

	public String gettNoCheckNum() {
		return tNoCheckNum;
	}

	public void settNoCheckNum(String tNoCheckNum) {
		this.tNoCheckNum = tNoCheckNum;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public String getsNoCheckNum() {
		return sNoCheckNum;
	}

	public void setsNoCheckNum(String sNoCheckNum) {
		this.sNoCheckNum = sNoCheckNum;
	}

	public String getClassNum() {
		return classNum;
	}

	public void setClassNum(String classNum) {
		this.classNum = classNum;
	}

	private String mNoCheckNum;
	private String teacherNum;
	private String tNoCheckNum;
	private String studentNum;
	private String sNoCheckNum;
	private String classNum;
}
