/*
 * A read-only row with a version string, a desc text and a createtime string. Compared as text,
 * "10" sorts before "9".
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A version history row.
 */
public class Versonentity implements Serializable {

	private String version;
	private String desc;
	private String createtime;

	public String getVersion() {
		return version;
	}

	public String getDesc() {
		return desc;
	}

	public String getCreatetime() {
		return createtime;
	}
}
