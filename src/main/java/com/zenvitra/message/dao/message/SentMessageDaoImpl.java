/*
 * Implements sent-message data access on AbstractDao, where a message carries the id of a
 * separately inserted content row that owns its file attachments. Each method first checks
 * AuthDao, using read or write on the message function, or write on sendMessage for the three
 * inserts, and throws an unauthorized ApplicationException when refused. readMessage calls
 * listAttach to fill in the attachments of the message it finds. insertContent stores the
 * generated content id on the message object, so when content is inserted first that id travels in
 * the same object later passed to insertMessage.
 */
package com.zenvitra.message.dao.message;

import com.zenvitra.message.common.message.ContentKey;
import com.zenvitra.message.common.message.ListMessageCriteria;
import com.zenvitra.message.common.message.Message;
import com.zenvitra.message.common.message.MessageAttach;
import com.zenvitra.message.common.message.MessageKey;

import java.util.List;

import org.zenvitra.auth.common.AuthDataFilter;
import org.zenvitra.auth.dao.AuthDao;
import org.zenvitra.dao.AbstractDao;
import org.zenvitra.dao.DAOMessageID;
import org.zenvitra.json.CommonRequestArgs;
import org.zenvitra.utils.AccessMode;
import org.zenvitra.utils.ApplicationException;
import org.zenvitra.utils.ArgsBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SentMessageDaoImpl extends AbstractDao implements SentMessageDao{
    protected static Logger logger = LoggerFactory.getLogger(SentMessageDaoImpl.class);
	/**
	 * Statement ids are built from the runtime class name, e.g.
	 * com.zenvitra.message.dao.message.SentMessageDaoImpl.listMessage.
	 */
	private final String PROC_LIST_MESSAGE = this.getClass().getName() + ".listMessage";
	private final String PROC_READ_MESSAGE = this.getClass().getName() + ".readMessage";
	private final String PROC_INSERT_MESSAGE = this.getClass().getName() + ".insertMessage";
	private final String PROC_INSERT_CONTENT = this.getClass().getName() + ".insertContent";
	private final String PROC_DELETE_MESSAGE = this.getClass().getName() + ".deleteMessage";
	private final String PROC_LIST_ATTACH = this.getClass().getName() + ".listAttach";
	private final String PROC_READ_ATTACH = this.getClass().getName() + ".readAttach";
	private final String PROC_INSERT_ATTACH = this.getClass().getName() + ".insertAttach";

	/**
	 * Statement texts set through the setters, each run under the PROC id of the same operation.
	 */
	private String listSql;
	private String readSql;
	private String insertSql;
	private String insertContentSql;
	private String deleteSql;
	private String listAttachSql;
	private String readAttachSql;
	private String insertAttachSql;
	/**
	 * Must be set before any call, because every method starts with a permission check through it.
	 */
	private AuthDao authDao;
	
	@Override
	public List<Message> listMessage(ListMessageCriteria criteria, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.READ, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		AuthDataFilter authData = new AuthDataFilter();
		authData.setSys("message")
				.setMode(AccessMode.READ.value())
				.setFunc("message").setDataTypes(new String[]{"user"})
				.setMember(cra.getUserId());
		return queryList(PROC_LIST_MESSAGE, listSql, Message.class, new Object[]{criteria, authData, cra});
	}

	@Override
	public Message readMessage(long id, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.READ, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		AuthDataFilter authData = new AuthDataFilter();
		authData.setSys("message")
				.setMode(AccessMode.READ.value())
				.setFunc("message").setDataTypes(new String[]{"user"})
				.setMember(cra.getUserId());
		// ArgsBuilder produces the named arguments, here only 'id', which take the place of the
		// criteria in the list query.
		ArgsBuilder ab = ArgsBuilder.create().set("id", id);
		Message msg = queryFirst(PROC_READ_MESSAGE, readSql, Message.class, new Object[]{ab.build(), authData, cra});
		// Attachments are loaded only when a message was found; listAttach repeats the read
		// permission check.
		if (msg != null) {
			msg.setAttachments(listAttach(msg.getContentId(), cra));
		}
		return msg;
	}

	@Override
	public MessageKey insertMessage(Message message, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "sendMessage", AccessMode.WRITE, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		// A new message starts at revision 0, which becomes the revision in the returned key.
		message.setRevNo(0);
		UpdateResult ur = insert(PROC_INSERT_MESSAGE, insertSql, new Object[]{message, cra});
		// A count of zero or less means nothing was inserted and throws INSERT_FAILURE.
		if(ur.numberOfRowAffected <= 0){
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.INSERT_FAILURE.getMessage()});
		}
		return new MessageKey(ur.key, message.getRevNo());
	}
	
	@Override
	public ContentKey insertContent(Message message, CommonRequestArgs cra) {
		// Content insertion shares the sendMessage write permission with message insertion.
		if (!authDao.hasAccess("message", "sendMessage", AccessMode.WRITE, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		message.setRevNo(0);
		UpdateResult ur = insert(PROC_INSERT_CONTENT, insertContentSql, new Object[]{message, cra});
		if(ur.numberOfRowAffected <= 0){
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.INSERT_FAILURE.getMessage()});
		}
		// The key produced by the content insert plus revision 0 forms the ContentKey, e.g. key 7
		// gives (7, 0).
		ContentKey ck = new ContentKey(ur.key, message.getRevNo());
		// Writes the new content id back into the caller's message object, which is the link later
		// calls rely on.
		message.setContentId(ck.getContentId());
		return ck;
	}

	@Override
	public void deleteMessage(MessageKey key, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.WRITE, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		UpdateResult ur = delete(PROC_DELETE_MESSAGE, deleteSql, new Object[]{key, cra});
		// Zero deleted rows, as with a key matching no row, throws DELETE_FAILURE.
		if(ur.numberOfRowAffected == 0){
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.DELETE_FAILURE.getMessage()});
		}
	}
	
	@Override
	public List<MessageAttach> listAttach(long contentId, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.READ, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		// Only the content id is bound and no AuthDataFilter is passed, so the statement receives
		// no caller-based filter.
		ArgsBuilder ab = ArgsBuilder.create().set("contentId", contentId);
		return queryList(PROC_LIST_ATTACH, listAttachSql, MessageAttach.class, new Object[]{ab.build(), cra});
	}

	@Override
	public MessageAttach readAttach(long contentId, long fileId, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.READ, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		// Both ids are bound by name so the statement can select one file of one content row.
		ArgsBuilder ab = ArgsBuilder.create().set("contentId", contentId).set("fileId", fileId);
		return queryFirst(PROC_READ_ATTACH, readAttachSql, MessageAttach.class, new Object[]{ab.build(), cra});
	}

	@Override
	public long insertAttach(MessageAttach messageAttach, CommonRequestArgs cra) {
		// Adding an attachment is guarded like sending a message, by sendMessage in write mode.
		if (!authDao.hasAccess("message", "sendMessage", AccessMode.WRITE, cra)) {
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		UpdateResult ur = insert(PROC_INSERT_ATTACH, insertAttachSql, new Object[]{messageAttach, cra});
		if(ur.numberOfRowAffected <= 0){
			throw ApplicationException.exception(new org.zenvitra.utils.Message[]{DAOMessageID.INSERT_FAILURE.getMessage()});
		}
		// Returns the key produced by the insert, not a MessageAttach or ContentKey.
		return ur.key;
	}


	/**
	 * The setters store AuthDao and the statement texts as given, without checking them.
	 */
	public void setAuthDao(AuthDao authDao) {
		this.authDao = authDao;
	}

	public void setListSql(String listSql) {
		this.listSql = listSql;
	}

	public void setReadSql(String readSql) {
		this.readSql = readSql;
	}

	public void setInsertSql(String insertSql) {
		this.insertSql = insertSql;
	}

	public void setDeleteSql(String deleteSql) {
		this.deleteSql = deleteSql;
	}

	public void setInsertContentSql(String insertContentSql) {
		this.insertContentSql = insertContentSql;
	}

	public void setListAttachSql(String listAttachSql) {
		this.listAttachSql = listAttachSql;
	}

	public void setReadAttachSql(String readAttachSql) {
		this.readAttachSql = readAttachSql;
	}

	public void setInsertAttachSql(String insertAttachSql) {
		this.insertAttachSql = insertAttachSql;
	}
	
	
}
