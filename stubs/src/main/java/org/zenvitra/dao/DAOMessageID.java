package org.zenvitra.dao;

import org.zenvitra.utils.Message;

/**
 * Stand-in for the framework's data-access failures.
 */
public enum DAOMessageID {
	UNAUTHORIZED, INSERT_FAILURE, UPDATE_FAILURE, DELETE_FAILURE;

	public Message getMessage() {
		return new Message(name());
	}
}
