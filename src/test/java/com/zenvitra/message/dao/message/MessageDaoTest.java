/*
 * Tests MessageDao for received messages and SentMessageDao for sent messages, content and
 * attachments, both as beans from the host context. Before each test, load creates a fresh context
 * and grants alice and bob through MessageExample.grant; close shuts the context down afterwards.
 * Expected ids and counts, such as content id 2 for the second content, depend on that fresh
 * start. The helpers store content as alice for bob, deliver it to bob, or attach files to it.
 * Each failure is checked by the id of the first message in the thrown ApplicationException.
 */
package com.zenvitra.message.dao.message;

import static org.junit.Assert.*;

import com.zenvitra.message.common.message.ContentKey;
import com.zenvitra.message.common.message.ListMessageCriteria;
import com.zenvitra.message.common.message.Message;
import com.zenvitra.message.common.message.MessageAttach;
import com.zenvitra.message.common.message.MessageKey;
import com.zenvitra.message.example.MessageExample;

import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zenvitra.dao.DAOMessageID;
import org.zenvitra.json.CommonRequestArgs;
import org.zenvitra.utils.ApplicationException;

/**
 * Both message DAOs as the host's context wires them, on a new database for each test: alice sends,
 * bob receives.
 */
public class MessageDaoTest {
	private final CommonRequestArgs alice = new CommonRequestArgs("alice");
	private final CommonRequestArgs bob = new CommonRequestArgs("bob");
	/**
	 * ListMessageCriteria has no fields, so one instance serves every test, and only the caller
	 * decides which rows come back.
	 */
	private final ListMessageCriteria all = new ListMessageCriteria();
	private ClassPathXmlApplicationContext ctx;
	private JdbcTemplate jdbc;
	private MessageDao received;
	private SentMessageDao sent;

	@Before
	public void load() {
		// A new context for each test, rather than one shared context, lets the ids and counts
		// start over in every test.
		ctx = new ClassPathXmlApplicationContext("host-context.xml");
		jdbc = new JdbcTemplate(ctx.getBean(DataSource.class));
		MessageExample.grant(jdbc, "alice");
		MessageExample.grant(jdbc, "bob");
		received = ctx.getBean(MessageDao.class);
		sent = ctx.getBean(SentMessageDao.class);
	}

	@After
	public void close() {
		ctx.close();
	}

	/**
	 * Stores a content record as alice, addressed to bob, and returns the same Message, which now
	 * carries the generated content id; it is neither sent nor received yet.
	 */
	private Message content(String subject) {
		Message message = new Message();
		message.setRecipient("bob");
		message.setSubject(subject);
		sent.insertContent(message, alice);
		return message;
	}

	/** Stores a content and delivers it to bob; the message's id becomes the received id. */
	private Message deliver(String subject) {
		Message message = content(subject);
		// Only the id is copied from the key; the tests expect insertMessage to have set revNo to
		// 0 on the object already.
		message.setId(received.insertMessage(message, alice).getId());
		return message;
	}

	/**
	 * Returns the file id generated for the new attachment row.
	 */
	private long attach(long contentId, String fileName) {
		MessageAttach attach = new MessageAttach();
		attach.setContentId(contentId);
		attach.setFileName(fileName);
		return sent.insertAttach(attach, alice);
	}

	/**
	 * Compares the enum's name, e.g. "DELETE_FAILURE", with the first message id of the thrown
	 * exception; assertThrows fails the test if nothing is thrown.
	 */
	private static void assertFails(DAOMessageID id, ThrowingRunnable call) {
		assertEquals(id.name(), assertThrows(ApplicationException.class, call).getMessages()[0].getId());
	}

	/**
	 * Keeps the list's order, so the assertions also check the order in which the DAO returns
	 * rows.
	 */
	private static List<String> subjects(List<Message> messages) {
		return messages.stream().map(Message::getSubject).collect(Collectors.toList());
	}

	@Test
	public void checkMailReceivedCountsTheCallersMessages() {
		deliver("a");
		deliver("b");
		// Counts are per caller: bob received both messages, while alice, the sender, received
		// none.
		assertEquals(2, received.checkMailReceived(all, bob));
		assertEquals(0, received.checkMailReceived(all, alice));
	}

	@Test
	public void listMessageReceivedListsTheCallersMessages() {
		deliver("a");
		deliver("b");
		assertEquals(List.of("a", "b"), subjects(received.listMessageReceived(all, bob)));
		// A caller with no messages gets an empty list, not null.
		assertEquals(List.of(), received.listMessageReceived(all, alice));
	}

	@Test
	public void readMessageReadsOnlyTheCallersExistingMessage() {
		Message message = deliver("a");
		Message read = received.readMessage(message.getId(), bob);
		assertEquals("alice", read.getSender());
		assertEquals(message.getContentId(), read.getContentId());
		// Another user's message and an id that does not exist both give null rather than an
		// exception.
		assertNull(received.readMessage(message.getId(), alice));
		assertNull(received.readMessage(message.getId() + 1, bob));
	}

	@Test
	public void insertMessageStartsAtRevisionZero() {
		Message message = content("a");
		// A revision on the passed message is ignored: the insert sets it to 0 in the returned key
		// and on the object.
		message.setRevNo(3);
		MessageKey key = received.insertMessage(message, alice);
		assertEquals(0, key.getRevNo());
		assertEquals(0, message.getRevNo());
		assertEquals("a", received.readMessage(key.getId(), bob).getSubject());
	}

	@Test
	public void insertDeletedMessageKeepsACopy() {
		Message message = deliver("a");
		// The copy is checked directly in the table with the JdbcTemplate, matching both the
		// message id and the content id.
		received.insertDeletedMessage(message, bob);
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(
				"select count(*) from deleted_message where message_id = ? and content_id = ?", Integer.class, message.getId(), message.getContentId()));
	}

	@Test
	public void updateMessageChangesTheRowAndReturnsTheKeyAsPassed() {
		// Updates the message as read back, so every stored field goes along with the changed read
		// flag.
		Message message = received.readMessage(deliver("a").getId(), bob);
		message.setRead(true);
		MessageKey key = received.updateMessage(message, bob);
		assertEquals(message.getId(), key.getId());
		assertEquals(0, key.getRevNo());
		assertTrue(received.readMessage(message.getId(), bob).isRead());
	}

	@Test
	public void deleteMessageRemovesTheReceivedMessage() {
		Message message = deliver("a");
		received.deleteMessage(new MessageKey(message.getId(), 0), bob);
		assertNull(received.readMessage(message.getId(), bob));
	}

	@Test
	public void updateAndDeleteOfAMissingKeyFail() {
		Message message = deliver("a");
		// Inserts start at revision 0, so revision 1 matches no row; the update and both deletes
		// find nothing and fail.
		message.setRevNo(1);
		assertFails(DAOMessageID.UPDATE_FAILURE, () -> received.updateMessage(message, bob));
		assertFails(DAOMessageID.DELETE_FAILURE, () -> received.deleteMessage(new MessageKey(message.getId(), 1), bob));
		assertFails(DAOMessageID.DELETE_FAILURE, () -> sent.deleteMessage(new MessageKey(message.getId(), 1), alice));
	}

	@Test
	public void callsWithoutAGrantAreRefused() {
		// mallory has no grant rows, so both a read call and a write call are refused.
		CommonRequestArgs mallory = new CommonRequestArgs("mallory");
		assertFails(DAOMessageID.UNAUTHORIZED, () -> received.checkMailReceived(all, mallory));
		assertFails(DAOMessageID.UNAUTHORIZED, () -> sent.insertContent(new Message(), mallory));
	}

	@Test
	public void insertContentWritesTheGeneratedIdIntoTheMessage() {
		// One content is stored first, so the new one is expected to get id 2, both in the key and
		// on the message.
		content("a");
		Message message = new Message();
		ContentKey key = sent.insertContent(message, alice);
		assertEquals(2, key.getContentId());
		assertEquals(0, key.getRevNo());
		assertEquals(2, message.getContentId());
	}

	@Test
	public void insertAttachReturnsTheNewRowsKey() {
		long contentId = content("a").getContentId();
		long fileId = attach(contentId, "x.txt");
		assertEquals("x.txt", sent.readAttach(contentId, fileId, alice).getFileName());
		// A second attachment on the same content gets a different file id.
		assertNotEquals(fileId, attach(contentId, "y.txt"));
	}

	@Test
	public void insertMessageRecordsASentMessage() {
		MessageKey key = sent.insertMessage(content("a"), alice);
		assertEquals(0, key.getRevNo());
		assertEquals("bob", sent.readMessage(key.getId(), alice).getRecipient());
	}

	@Test
	public void listMessageListsTheCallersSentMessages() {
		sent.insertMessage(content("a"), alice);
		sent.insertMessage(content("b"), alice);
		assertEquals(List.of("a", "b"), subjects(sent.listMessage(all, alice)));
		assertEquals(List.of(), sent.listMessage(all, bob));
	}

	@Test
	public void readMessageLoadsTheAttachmentsOfItsContent() {
		// The extra content makes this content's id 2 while this is the first sent message, so the
		// attachments must be looked up by content id to be found.
		content("other");
		Message message = content("a");
		attach(message.getContentId(), "x.txt");
		MessageKey key = sent.insertMessage(message, alice);
		Message read = sent.readMessage(key.getId(), alice);
		assertEquals("a", read.getSubject());
		assertEquals("x.txt", read.getAttachments().get(0).getFileName());
		// bob is the recipient but not the sender, so the sent DAO gives him null.
		assertNull(sent.readMessage(key.getId(), bob));
	}

	@Test
	public void listAttachListsOneContentsAttachments() {
		long first = content("a").getContentId();
		long second = content("b").getContentId();
		// The attachments of two contents are interleaved; the list must hold only the first
		// content's, in insertion order.
		attach(first, "x.txt");
		attach(second, "y.txt");
		attach(first, "z.txt");
		List<MessageAttach> list = sent.listAttach(first, alice);
		assertEquals(List.of("x.txt", "z.txt"), list.stream().map(MessageAttach::getFileName).collect(Collectors.toList()));
	}

	@Test
	public void readAttachNeedsTheFilesOwnContentId() {
		long first = content("a").getContentId();
		long second = content("b").getContentId();
		long fileId = attach(second, "y.txt");
		// A file id paired with another content's id finds nothing.
		assertNull(sent.readAttach(first, fileId, alice));
		assertEquals(second, sent.readAttach(second, fileId, alice).getContentId());
	}

	@Test
	public void deleteMessageRemovesTheSentMessage() {
		MessageKey key = sent.insertMessage(content("a"), alice);
		// Deleting with the key that insertMessage returned (rev 0) removes the row, so the read
		// afterwards gives null.
		sent.deleteMessage(key, alice);
		assertNull(sent.readMessage(key.getId(), alice));
	}
}
