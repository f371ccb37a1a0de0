/*
 * A read-only holder of a single videoId string.
 */
package com.evdevex.entity;

import java.io.Serializable;

/**
 * The id of an uploaded video.
 */
public class Videoentitylist implements Serializable {

	private String videoId;

	public String getVideoId() {
		return videoId;
	}
}
