/*
 * Static sample lists of display strings; each call builds a fresh ArrayList, so callers may
 * change the result without affecting later calls.
 */
package com.evdevex.entity;

import java.util.ArrayList;
import java.util.List;

public class TestdataAct {
	public static List<String> getdata() {
		List<String> list = new ArrayList<String>();
		// Family relations, in the order father, mother, paternal grandparents, maternal
		// grandparents.
		list.add("父亲");
		list.add("母亲");
		list.add("爷爷奶奶");
		list.add("外公外婆");
		return list;
	}

	public static List<String> getdata1() {
		List<String> list = new ArrayList<String>();
		list.add("带班老师");
		list.add("卫生保健老师");
		return list;
	}

	public static List<String> getdata2() {
		List<String> list = new ArrayList<String>();
		list.add("园长");
		list.add("副园长");
		list.add("财务");
		list.add("教务");
		return list;
	}

	public static List<String> getdata3() {
		List<String> list = new ArrayList<String>();
		// Adds the same sentence thirteen times, giving a list of size 13; getdata7 and getdata8
		// follow the same pattern with other strings.
		for (int i = 0; i < 13; i++) {
			list.add("2015年5月16日上午,晨星学堂集团枫林分部大二班和中班三个班级进行了走进绿色军营阿散井到");
		}
		return list;
	}

	public static List<String> getdata4() {
		List<String> list = new ArrayList<String>();
		// The numbers are held as strings, such as "34", so callers must convert them before any
		// arithmetic.
		list.add("5");
		list.add("16");
		list.add("34");
		list.add("12");
		list.add("41");
		list.add("23");
		return list;
	}

	public static List<String> getdata5() {
		List<String> list = new ArrayList<String>();
		list.add("5月13日");
		list.add("5月14日");
		list.add("5月15日");
		list.add("5月16日");
		return list;
	}

	public static List<String> getdata7() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 13; i++) {
			list.add("13900000000");
		}
		return list;
	}

	public static List<String> getdata8() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 13; i++) {
			list.add("晨星学堂绿色军营");
		}
		return list;
	}
}
