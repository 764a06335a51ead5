/*
 * Declares persistence operations for received messages: reading one by id, listing or counting by
 * criteria, inserting, updating and deleting by key, and saving a copy of a deleted message, each
 * taking the request's common arguments.
 */
package com.zenvitra.message.dao.message;

import com.zenvitra.message.common.message.ListMessageCriteria;
import com.zenvitra.message.common.message.Message;
import com.zenvitra.message.common.message.MessageKey;

import java.util.List;

import org.zenvitra.json.CommonRequestArgs;

public interface MessageDao{
	Message readMessage(long id, CommonRequestArgs cra);
	List<Message> listMessageReceived(ListMessageCriteria crit, CommonRequestArgs cra);
	int checkMailReceived(ListMessageCriteria crit, CommonRequestArgs cra);
	MessageKey insertMessage(Message message, CommonRequestArgs cra);
	/**
	 * Saves a copy of a deleted message.
	 */
	void insertDeletedMessage(Message message, CommonRequestArgs cra);
	MessageKey updateMessage(Message message, CommonRequestArgs cra);
	void deleteMessage(MessageKey key, CommonRequestArgs cra);
}
