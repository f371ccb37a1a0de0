/*
 * A serializable pair of video strings, video and videourl, each stored and returned as given
 * without validation.
 */
package com.evdevex.entity;

import java.io.Serializable;

public class Videoentity implements Serializable {
	private String video;
	private String videourl;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

}
