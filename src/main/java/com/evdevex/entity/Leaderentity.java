/*
 * A read-only holder for a manager's name, mobile and email; all three are strings and none is
 * checked here.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * The manager's own contact info (emaile is the server's key).
 */
public class Leaderentity implements Serializable {

	private String name;
	private String mobile;
	private String emaile;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmaile() {
		return emaile;
	}
}
