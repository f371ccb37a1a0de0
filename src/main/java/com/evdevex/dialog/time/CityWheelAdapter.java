/*
 * Supplies a wheel view with display strings from a list owned by the caller, shortening long
 * entries and reporting a fixed display width.
 */
package com.evdevex.dialog.time;

import com.evdevex.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CityWheelAdapter implements WheelAdapter {
	/**
	 * The default max value of items length.
	 */
	public static final int DEFAULT_LENGTH = 25;

	private List<String> list = new ArrayList<String>();
	private String id;
	/**
	 * Keeps the caller's list reference as it is; a null list is allowed and reads as zero items.
	 */
	public CityWheelAdapter(List<String> list) {
		this.list = list;
	}
	
 

	@Override
	public int getItemsCount() {
		return list==null?0:list.size();
	}

	@Override
	public String getItem(int index) {
		// An index out of range yields null and a blank entry becomes empty. Text longer than five
		// characters keeps its first four characters plus a dot, so the six-letter Harbin shows as
		// Harb.
		String res = null;
		if (index >= 0 && index < getItemsCount()) {
			res = list.get(index);
			if (StringUtil.isBlank(res)) {
				res = "";
			} else if (res.length() > 5) {
				res = res.substring(0, 4) + ".";
			}
		}
		return res;
	}

	@Override
	public int getMaximumLength() {
		// nothing to measure in an empty or missing list
		if (getItemsCount() == 0) {
			return DEFAULT_LENGTH;
		}
		int maxValue = getItemsCount();
		if (maxValue >= list.size()) {
			maxValue = list.size() - 1;
		}
		 
		int maxLen = list.get(maxValue)
				.length();
		if (maxLen < 0) {
			maxLen++;
		}
		return DEFAULT_LENGTH;
	}

}
