package org.zenvitra.auth.dao;

import org.zenvitra.dao.AbstractDao;
import org.zenvitra.json.CommonRequestArgs;
import org.zenvitra.utils.AccessMode;
import org.zenvitra.utils.ArgsBuilder;

/**
 * Stand-in for the framework's access check: the caller has access when the grants table holds a
 * row for the request's user id, system, function and mode.
 */
public class AuthDaoImpl extends AbstractDao implements AuthDao {
	private static final String HAS_ACCESS_SQL = "select count(*) from grants"
			+ " where user_id = :userId and sys = :sys and func = :func and mode = :mode";

	@Override
	public boolean hasAccess(String sys, String func, AccessMode mode, CommonRequestArgs cra) {
		ArgsBuilder ab = ArgsBuilder.create().set("sys", sys).set("func", func).set("mode", mode.value());
		return queryForInt(getClass().getName() + ".hasAccess", HAS_ACCESS_SQL, new Object[]{ab.build(), cra}) > 0;
	}
}
