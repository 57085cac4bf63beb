/*
 * Serializable holder for one share's text, links and images, filled through setters and read by
 * the platform handlers. The last five setters write through to other fields: setImageUrl,
 * setIconUrl, setRoomId, setStarName and setLocalImagePath store into the image URL, thumbnail,
 * share time, title and subtitle fields. Reading a value back therefore means calling the getter
 * of the field it landed in.
 */
package com.quaberia.weibo.share;

import java.io.Serializable;

public class ShareInfo implements Serializable {

	private long expireTime;
	private String shareUrl;
	private String shareTitle;
	private String shareImageUrl;
	private String thumbUrl;
	private String shareMessage;
	private String shareSubtitle;
	private long shareTime;

	public long getExpireTime() {
		return expireTime;
	}

	public void setShareTime(long shareTime) {
		this.shareTime = shareTime;
	}

	public void setShareMessage(String message) {
		shareMessage = message;
	}

	public String getShareMessage() {
		return shareMessage;
	}

	/**
	 * @param subtitle
	 *            the shareSubtitle to set
	 */
	public void setShareSubtitle(String subtitle) {
		this.shareSubtitle = subtitle;
	}

	/**
	 * @return the shareSubtitle
	 */
	public String getShareSubtitle() {
		return shareSubtitle;
	}

	public void setShareImageUrl(String imagePath) {
		this.shareImageUrl = imagePath;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setShareTitle(String title) {
		this.shareTitle = title;
	}

	public long getShareTime() {
		return shareTime;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	@Override
	public String toString() {
		// Only the image URL and the message appear here; the title, links, subtitle and times are
		// left out.
		return "ShareInfo{" + "mShareImageUrl='" + shareImageUrl + '\'' + ", mShareMessage='" + shareMessage + '\''
				+ '}';
	}

	public void setImageUrl(String imageUrl) {
		setShareImageUrl(imageUrl);
	}

	public void setIconUrl(String iconUrl) {
		setThumbUrl(iconUrl);
	}

	/**
	 * The room id goes into the shared link.
	 */
	public void setRoomId(long roomId) {
		// The room id is stored in shareTime, so getShareTime returns it afterwards.
		setShareTime(roomId);
	}

	public void setStarName(String starName) {
		setShareTitle(starName);
	}

	/**
	 * The local copy of the image, which WeChat shares.
	 */
	public void setLocalImagePath(String path) {
		// Stored as the subtitle. WeChatShareHandler.onPostResult reads getShareSubtitle as the
		// image to decode for the thumbnail.
		setShareSubtitle(path);
	}
}
