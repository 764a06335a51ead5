/*
 * Bean for one attachment row; its contentId ties it to a content record.
 */
package com.zenvitra.message.common.message;

/**
 * A file attached to a message's content record.
 */
public class MessageAttach {
	private long contentId;
	/**
	 * The example and the tests leave this unset when they insert, and use the key that
	 * insertAttach returns.
	 */
	private long fileId;
	private String fileName;

	public long getContentId() {
		return contentId;
	}
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
	public long getFileId() {
		return fileId;
	}
	public void setFileId(long fileId) {
		this.fileId = fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
