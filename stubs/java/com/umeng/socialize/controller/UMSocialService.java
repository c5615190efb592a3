package com.umeng.socialize.controller;

import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for Umeng social's UMSocialService (not served by any registry): keeps the content
 * and image to share; no share panel exists here.
 */
public class UMSocialService {
	private final String descriptor;
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	@Override
	public String toString() {
		return "UMSocialService[" + descriptor + ", " + shareContent + ", " + shareMedia + "]";
	}
}
