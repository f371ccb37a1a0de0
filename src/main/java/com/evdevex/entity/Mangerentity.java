/*
 * A minimal read-only id, name and isCheck holder shared by two kinds of rows, so isCheck carries
 * meaning only for module rows.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A manager's info or a module row; isCheck "1" means the module is on.
 */
public class Mangerentity implements Serializable {

	private String id;
	private String name;
	private String isCheck;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsCheck() {
		return isCheck;
	}
}
