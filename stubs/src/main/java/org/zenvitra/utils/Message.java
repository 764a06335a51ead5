package org.zenvitra.utils;

/**
 * Stand-in for the framework's message, written for this project: an id that tells which
 * failure or notice it is.
 */
public class Message {
	private final String id;

	public Message(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
}
