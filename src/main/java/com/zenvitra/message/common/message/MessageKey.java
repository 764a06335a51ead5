package com.zenvitra.message.common.message;

/**
 * Identifies one revision of a sent or received message.
 */
public class MessageKey {
	private final long id;
	private final int revNo;

	public MessageKey(long id, int revNo) {
		this.id = id;
		this.revNo = revNo;
	}
	public long getId() {
		return id;
	}
	public int getRevNo() {
		return revNo;
	}
}
