/*
 * Holds one message's values as a mutable bean. The example and the tests fill it with setters,
 * pass it to the message DAOs, and then read back what those calls write into it, such as
 * contentId and revNo.
 */
package com.zenvitra.message.common.message;

import java.util.List;

/**
 * A message: its content record (sender, subject, body) as it is sent to or received by one
 * recipient, with the content's attachments.
 */
public class Message {
	/**
	 * In the tests, a delivered message's id is set from the key that the received DAO's
	 * insertMessage returns.
	 */
	private long id;
	private int revNo;
	/**
	 * Links the message to its content record and, through MessageAttach.contentId, to that
	 * content's attachments.
	 */
	private long contentId;
	private String sender;
	private String recipient;
	private String subject;
	private String body;
	private boolean read;
	/**
	 * None of the setters shown fill this list; the tests expect the sent DAO's readMessage to
	 * load it from the content's attachments.
	 */
	private List<MessageAttach> attachments;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getRevNo() {
		return revNo;
	}
	public void setRevNo(int revNo) {
		this.revNo = revNo;
	}
	public long getContentId() {
		return contentId;
	}
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public List<MessageAttach> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<MessageAttach> attachments) {
		this.attachments = attachments;
	}
}
