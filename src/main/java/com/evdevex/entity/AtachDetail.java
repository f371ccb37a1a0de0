/*
 * Holds an attachment's name, size and two address strings; all values are read-only strings,
 * including the size.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * One attachment of a news item, notice or message.
 */
public class AtachDetail implements Serializable {

	private String name;
	private String fileSize;
	/**
	 * A separate address for viewing, next to download for fetching the file.
	 */
	private String lookUrl;
	private String download;

	public String getName() {
		return name;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getLookUrl() {
		return lookUrl;
	}

	public String getDownload() {
		return download;
	}
}
