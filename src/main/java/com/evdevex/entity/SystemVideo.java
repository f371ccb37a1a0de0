/*
 * Holds a video from the media store. All seven values are fixed by the constructor, and only path
 * and thumbPath can be read back.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * A video found in the device's media store.
 */
public class SystemVideo implements Serializable {

	private int id;
	private String title;
	private String path;
	private String album;
	private String mimeType;
	private String displayName;
	/**
	 * Whatever the caller passes, null included, is stored without any check.
	 */
	private String thumbPath;

	public SystemVideo(int id, String title, String path, String album, String mimeType, String displayName, String thumbPath) {
		this.id = id;
		this.title = title;
		this.path = path;
		this.album = album;
		this.mimeType = mimeType;
		this.displayName = displayName;
		this.thumbPath = thumbPath;
	}

	public String getPath() {
		return path;
	}

	public String getThumbPath() {
		return thumbPath;
	}
}
