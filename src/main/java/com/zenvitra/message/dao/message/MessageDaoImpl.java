/*
 * Implements received-message data access on AbstractDao, running injected SQL under statement ids
 * built from the class name. Every method except insertDeletedMessage first asks AuthDao whether
 * the caller may use the message system and throws an unauthorized ApplicationException when
 * refused. The three read paths also pass an AuthDataFilter for the 'user' data type bound to the
 * caller's user id. The four write paths check the affected row count and throw an insert, update
 * or delete failure when no row changed. AuthDao must be set before any guarded call, since each
 * one dereferences it.
 */
package com.zenvitra.message.dao.message;

import com.zenvitra.message.common.message.ListMessageCriteria;
import com.zenvitra.message.common.message.MessageKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenvitra.auth.common.AuthDataFilter;
import org.zenvitra.auth.dao.AuthDao;
import org.zenvitra.dao.AbstractDao;
import org.zenvitra.dao.DAOMessageID;
import org.zenvitra.json.CommonRequestArgs;
import org.zenvitra.utils.AccessMode;
import org.zenvitra.utils.ApplicationException;
import org.zenvitra.utils.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDaoImpl extends AbstractDao implements MessageDao{
    protected static Logger logger = LoggerFactory.getLogger(MessageDaoImpl.class);
	/**
	 * Statement ids are built from the runtime class name, e.g.
	 * com.zenvitra.message.dao.message.MessageDaoImpl.checkReceived, so a subclass gets its own
	 * prefix.
	 */
	private final String PROC_CHECK_MESSAGE_RECEIVED = this.getClass().getName() + ".checkReceived";
	private final String PROC_LIST_MESSAGE_RECEIVED = this.getClass().getName() + ".listReceived";
	private final String PROC_READ_MESSAGE = this.getClass().getName() + ".readMessage";
	private final String PROC_INSERT_MESSAGE = this.getClass().getName() + ".insertMessage";
	private final String PROC_INSERT_DELETED_MESSAGE = this.getClass().getName() + ".insertDeletedMessage";
	private final String PROC_UPDATE_MESSAGE = this.getClass().getName() + ".updateMessage";
	private final String PROC_DELETE_MESSAGE = this.getClass().getName() + ".deleteMessage";
	/**
	 * Statement texts set through the setters; each is run under the PROC id of the same
	 * operation.
	 */
	private String checkReceivedSql;
	private String listReceivedSql;
	private String readMessageSql;
	private String insertMessageSql;
	private String insertDeletedMessageSql;
	private String updateMessageSql;
	private String deleteMessageSql;
	/**
	 * Answers every permission check; only insertDeletedMessage runs without it.
	 */
	private AuthDao authDao;
	
	@Override
	public int checkMailReceived(ListMessageCriteria criteria, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.READ, cra)) {
			throw ApplicationException.exception(new Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		// The filter names system and function 'message', read mode, data type 'user', and the
		// request's user id as member.
		AuthDataFilter authData = new AuthDataFilter();
		authData.setSys("message")
				.setMode(AccessMode.READ.value())
				.setFunc("message").setDataTypes(new String[]{"user"})
				.setMember(cra.getUserId());
		return queryForInt(PROC_CHECK_MESSAGE_RECEIVED, checkReceivedSql, new Object[]{criteria, authData, cra});
	}
	
	@Override
	public List<com.zenvitra.message.common.message.Message> listMessageReceived(ListMessageCriteria criteria, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.READ, cra)) {
			throw ApplicationException.exception(new Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		AuthDataFilter authData = new AuthDataFilter();
		authData.setSys("message")
				.setMode(AccessMode.READ.value())
				.setFunc("message").setDataTypes(new String[]{"user"})
				.setMember(cra.getUserId());
		return queryList(PROC_LIST_MESSAGE_RECEIVED, listReceivedSql, com.zenvitra.message.common.message.Message.class, new Object[]{criteria, authData, cra});
	}

	@Override
	public com.zenvitra.message.common.message.Message readMessage(long id, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.READ, cra)) {
			throw ApplicationException.exception(new Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		AuthDataFilter authData = new AuthDataFilter();
		authData.setSys("message")
				.setMode(AccessMode.READ.value())
				.setFunc("message").setDataTypes(new String[]{"user"})
				.setMember(cra.getUserId());
		// The id goes in a map so the statement can refer to it by the name 'id', in the place
		// where the list calls bind the criteria.
		Map<String,Object> args = new HashMap<String,Object>();
		args.put("id", id);
		return queryFirst(PROC_READ_MESSAGE, readMessageSql, com.zenvitra.message.common.message.Message.class, new Object[]{args, authData, cra});
	}

	@Override
	public MessageKey insertMessage(com.zenvitra.message.common.message.Message message, CommonRequestArgs cra) {
		// Inserting is guarded by the sendMessage function in write mode, not by the message
		// function that update and delete check.
		if (!authDao.hasAccess("message", "sendMessage", AccessMode.WRITE, cra)) {
			throw ApplicationException.exception(new Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		// A new message starts at revision 0, which also becomes the revision in the returned key.
		message.setRevNo(0);
		UpdateResult ur = insert(PROC_INSERT_MESSAGE, insertMessageSql, new Object[]{message, cra});
		// A count of zero or less means no row was written, so the insert is reported as a
		// failure.
		if(ur.numberOfRowAffected <= 0){
			throw ApplicationException.exception(new Message[]{DAOMessageID.INSERT_FAILURE.getMessage()});
		}
		// ur.key is the key produced by the insert; with revision 0 it forms the new MessageKey,
		// e.g. key 42 gives (42, 0).
		return new MessageKey(ur.key, message.getRevNo());
	}

	@Override
	public void insertDeletedMessage(com.zenvitra.message.common.message.Message message, CommonRequestArgs cra) {
		// Binds the message and request args without an AuthDao call; a zero or negative row count
		// throws INSERT_FAILURE.
		UpdateResult ur = insert(PROC_INSERT_DELETED_MESSAGE, insertDeletedMessageSql, new Object[]{message, cra});
		if(ur.numberOfRowAffected <= 0){
			throw ApplicationException.exception(new Message[]{DAOMessageID.INSERT_FAILURE.getMessage()});
		}
	}

	@Override
	public MessageKey updateMessage(com.zenvitra.message.common.message.Message message, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.WRITE, cra)) {
			throw ApplicationException.exception(new Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		UpdateResult ur = update(PROC_UPDATE_MESSAGE, updateMessageSql, new Object[]{message, cra});
		// Only an exact zero count is treated as failure here, while the inserts reject any count
		// of zero or less.
		if(ur.numberOfRowAffected == 0){
			throw ApplicationException.exception(new Message[]{DAOMessageID.UPDATE_FAILURE.getMessage()});
		}
		// The returned key is built from the message's own id and revNo, not from the update
		// result.
		return new MessageKey(message.getId(), message.getRevNo());
	}

	@Override
	public void deleteMessage(MessageKey key, CommonRequestArgs cra) {
		if (!authDao.hasAccess("message", "message", AccessMode.WRITE, cra)) {
			throw ApplicationException.exception(new Message[]{DAOMessageID.UNAUTHORIZED.getMessage()});
		}
		// The whole MessageKey is bound as the first statement argument.
		UpdateResult ur = delete(PROC_DELETE_MESSAGE, deleteMessageSql, new Object[]{key, cra});
		// A key that matches no row yields zero deleted rows and throws DELETE_FAILURE.
		if(ur.numberOfRowAffected == 0){
			throw ApplicationException.exception(new Message[]{DAOMessageID.DELETE_FAILURE.getMessage()});
		}
	}

	/**
	 * The setters store the statement texts and AuthDao as given and do not validate them.
	 */
	public void setListReceivedSql(String listReceivedSql) {
		this.listReceivedSql = listReceivedSql;
	}

	public void setReadMessageSql(String readMessageSql) {
		this.readMessageSql = readMessageSql;
	}

	public void setInsertMessageSql(String insertMessageSql) {
		this.insertMessageSql = insertMessageSql;
	}

	public void setUpdateMessageSql(String updateMessageSql) {
		this.updateMessageSql = updateMessageSql;
	}

	public void setDeleteMessageSql(String deleteMessageSql) {
		this.deleteMessageSql = deleteMessageSql;
	}

	public void setAuthDao(AuthDao authDao) {
		this.authDao = authDao;
	}

	public void setCheckReceivedSql(String checkReceivedSql) {
		this.checkReceivedSql = checkReceivedSql;
	}

	public void setInsertDeletedMessageSql(String insertDeletedMessageSql) {
		this.insertDeletedMessageSql = insertDeletedMessageSql;
	}

}
