package com.zenvitra.message.common.message;

/**
 * Identifies one revision of a message's content record.
 */
public class ContentKey {
	private final long contentId;
	private final int revNo;

	public ContentKey(long contentId, int revNo) {
		this.contentId = contentId;
		this.revNo = revNo;
	}
	public long getContentId() {
		return contentId;
	}
	public int getRevNo() {
		return revNo;
	}
}
