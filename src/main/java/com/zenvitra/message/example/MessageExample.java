/*
 * Runs one exchange of messages from start to end against the host context's database and prints
 * each step. Alice stores a content record, attaches two files to it, and records it both as her
 * sent message and as bob's received message. The content, sent and received keys that these
 * inserts return carry the flow into the later reads, updates and deletes. Bob calls the
 * received-message DAO and alice calls the sent-message DAO, each with a CommonRequestArgs naming
 * the caller.
 */
package com.zenvitra.message.example;

import com.zenvitra.message.common.message.ContentKey;
import com.zenvitra.message.common.message.ListMessageCriteria;
import com.zenvitra.message.common.message.Message;
import com.zenvitra.message.common.message.MessageAttach;
import com.zenvitra.message.common.message.MessageKey;
import com.zenvitra.message.dao.message.MessageDao;
import com.zenvitra.message.dao.message.SentMessageDao;

import javax.sql.DataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zenvitra.json.CommonRequestArgs;
import org.zenvitra.utils.ApplicationException;

/**
 * Loads the host's context, and has alice send bob a message with two attachments; bob checks,
 * lists, reads, updates, keeps a deleted copy of and deletes it; alice lists, reads and deletes her
 * sent message; and a user with no grant is refused.
 */
public class MessageExample {

	/**
	 * Grants a user what the message DAOs ask for: READ and WRITE on message, WRITE on sendMessage.
	 */
	public static void grant(JdbcTemplate jdbc, String userId) {
		// Each pair is a function and a mode, and all three rows use the system 'message'; without
		// them the DAO calls are refused, as mallory's is at the end.
		for (String[] funcMode : new String[][]{{"message", "READ"}, {"message", "WRITE"}, {"sendMessage", "WRITE"}}) {
			jdbc.update("insert into grants (user_id, sys, func, mode) values (?, 'message', ?, ?)", userId, funcMode[0], funcMode[1]);
		}
	}

	public static void main(String[] args) {
		// Try-with-resources closes the context, and its beans with it, after the last step or on
		// any exception.
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("host-context.xml")) {
			// Used directly only for the grant inserts and the deleted_message count, so those two
			// steps bypass the DAOs' access checks.
			JdbcTemplate jdbc = new JdbcTemplate(ctx.getBean(DataSource.class));
			grant(jdbc, "alice");
			grant(jdbc, "bob");
			MessageDao received = ctx.getBean(MessageDao.class);
			SentMessageDao sent = ctx.getBean(SentMessageDao.class);
			CommonRequestArgs alice = new CommonRequestArgs("alice");
			CommonRequestArgs bob = new CommonRequestArgs("bob");
			ListMessageCriteria all = new ListMessageCriteria();

			Message message = new Message();
			message.setRecipient("bob");
			message.setSubject("Minutes");
			message.setBody("The minutes and the slides are attached.");
			// Comes first because each attachment needs the content id; the tests expect
			// insertContent to also write that id into message, so both insertMessage calls below
			// reuse it.
			ContentKey content = sent.insertContent(message, alice);
			System.out.println("alice stores content " + content.getContentId() + " rev " + content.getRevNo());
			// Ends up holding the last file's key (slides.pdf), which readAttach reads back
			// further down.
			long fileId = 0;
			for (String fileName : new String[]{"minutes.txt", "slides.pdf"}) {
				MessageAttach attach = new MessageAttach();
				attach.setContentId(content.getContentId());
				attach.setFileName(fileName);
				fileId = sent.insertAttach(attach, alice);
				System.out.println("alice attaches " + fileName + " as file " + fileId);
			}
			MessageKey sentKey = sent.insertMessage(message, alice);
			System.out.println("alice records sent message " + sentKey.getId() + " rev " + sentKey.getRevNo());
			// The same Message object is inserted a second time, now as bob's received message,
			// and this DAO returns its own key.
			MessageKey receivedKey = received.insertMessage(message, alice);
			System.out.println("alice delivers it to bob as message " + receivedKey.getId() + " rev " + receivedKey.getRevNo());

			System.out.println("bob checks mail: " + received.checkMailReceived(all, bob) + " message(s)");
			for (Message m : received.listMessageReceived(all, bob)) {
				print("bob lists", m);
			}
			Message inbox = received.readMessage(receivedKey.getId(), bob);
			print("bob reads", inbox);
			// Only the read flag changes; the tests expect updateMessage to match the row by the
			// id and revision on the object and to return the key as passed.
			inbox.setRead(true);
			MessageKey updated = received.updateMessage(inbox, bob);
			print("bob marks it read", received.readMessage(updated.getId(), bob));
			// The copy is stored while the row still exists, before deleteMessage removes it.
			received.insertDeletedMessage(inbox, bob);
			System.out.println("bob keeps a deleted copy: " + jdbc.queryForObject(
					"select count(*) from deleted_message where message_id = ?", Integer.class, inbox.getId()) + " copy");
			received.deleteMessage(receivedKey, bob);
			System.out.println("bob deletes it: " + received.checkMailReceived(all, bob) + " message(s) left");

			for (Message m : sent.listMessage(all, alice)) {
				print("alice lists sent", m);
			}
			Message outbox = sent.readMessage(sentKey.getId(), alice);
			print("alice reads sent", outbox);
			// The attachments come back with the sent message, two here, each with the file id
			// generated for it.
			for (MessageAttach attach : outbox.getAttachments()) {
				System.out.println("  attachment " + attach.getFileId() + ": " + attach.getFileName());
			}
			// Needs both the content id and the file id; in the tests, a file id paired with
			// another content's id gives null.
			System.out.println("alice reads attachment " + fileId + ": " + sent.readAttach(content.getContentId(), fileId, alice).getFileName());
			sent.deleteMessage(sentKey, alice);
			System.out.println("alice deletes it: " + sent.listMessage(all, alice).size() + " sent message(s) left");

			// mallory has no grant rows, so the access check fails and the DAO throws; the id
			// printed is the failure's name.
			try {
				received.checkMailReceived(all, new CommonRequestArgs("mallory"));
			} catch (ApplicationException e) {
				System.out.println("mallory, with no grant, checks mail: refused, " + e.getMessages()[0].getId());
			}
		}
	}

	/**
	 * Builds one line from the getters; a field that is null prints as "null".
	 */
	private static void print(String what, Message m) {
		System.out.println(what + " message " + m.getId() + " rev " + m.getRevNo() + " from " + m.getSender() + " to "
				+ m.getRecipient() + ": " + m.getSubject() + " / " + m.getBody() + " (read: " + m.isRead() + ")");
	}
}
