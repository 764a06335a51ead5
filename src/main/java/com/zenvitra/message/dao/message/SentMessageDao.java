/*
 * Declares data access for sent messages, their separately stored content and the content's file
 * attachments: listing and reading messages, inserting a message or its content, deleting by key,
 * and reading, listing or inserting attachments by content id.
 */
package com.zenvitra.message.dao.message;

import com.zenvitra.message.common.message.ContentKey;
import com.zenvitra.message.common.message.ListMessageCriteria;
import com.zenvitra.message.common.message.Message;
import com.zenvitra.message.common.message.MessageAttach;
import com.zenvitra.message.common.message.MessageKey;

import java.util.List;

import org.zenvitra.json.CommonRequestArgs;

public interface SentMessageDao{
	List<Message> listMessage(ListMessageCriteria crit, CommonRequestArgs cra);
	Message readMessage(long id, CommonRequestArgs cra);
	MessageKey insertMessage(Message message, CommonRequestArgs cra);
	/**
	 * Yields a ContentKey for the content row, distinct from the MessageKey of the message.
	 */
	ContentKey insertContent(Message message, CommonRequestArgs cra);
	void deleteMessage(MessageKey key, CommonRequestArgs cra);
	
	/**
	 * An attachment is found by content id together with file id.
	 */
	public MessageAttach readAttach(long contentId, long fileId, CommonRequestArgs cra);
	public long insertAttach(MessageAttach messageAttach, CommonRequestArgs cra);
	public List<MessageAttach> listAttach(long contentId, CommonRequestArgs cra);


}
