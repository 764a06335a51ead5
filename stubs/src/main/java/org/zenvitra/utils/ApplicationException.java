package org.zenvitra.utils;

import java.util.Arrays;

/**
 * Stand-in for the framework's application exception: unchecked, and it keeps its messages so
 * that a caller can tell which failure it was.
 */
public class ApplicationException extends RuntimeException {
	private final Message[] messages;

	private ApplicationException(Message[] messages) {
		super(Arrays.toString(Arrays.stream(messages).map(Message::getId).toArray()));
		this.messages = messages;
	}
	public static ApplicationException exception(Message[] messages) {
		return new ApplicationException(messages);
	}
	public Message[] getMessages() {
		return messages;
	}
}
