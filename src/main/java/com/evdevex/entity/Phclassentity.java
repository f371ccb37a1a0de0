/*
 * A read-only id and name pair, shaped like MesClassentity but without setters.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A class of the photo album: id and name.
 */
public class Phclassentity implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
