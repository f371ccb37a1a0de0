/*
 * Holds a collected picture's id and its pic address.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * One collected picture; click is a local selection flag.
 */
public class MyParentcollectentity implements Serializable {

	private String id;
	private String pic;
	/**
	 * This stays false until setClick is called; it is not filled with the id and pic.
	 */
	private boolean click;

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
