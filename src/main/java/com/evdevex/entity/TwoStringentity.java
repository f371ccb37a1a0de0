/*
 * A read-only wrapper around one list of class ids; the list may be null, since nothing here
 * initializes it.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The class ids of a menu (the server sends numbers; gson reads them as strings).
 */
public class TwoStringentity implements Serializable {

	private List<String> classIds;

	public List<String> getClassIds() {
		return classIds;
	}
}
