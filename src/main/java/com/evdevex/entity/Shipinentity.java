/*
 * A read-only holder of one url string; nothing here checks its form.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A playable video address.
 */
public class Shipinentity implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}
}
