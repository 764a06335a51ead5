package org.zenvitra.auth.dao;

import org.zenvitra.json.CommonRequestArgs;
import org.zenvitra.utils.AccessMode;

/**
 * Stand-in for the framework's access check.
 */
public interface AuthDao {
	boolean hasAccess(String sys, String func, AccessMode mode, CommonRequestArgs cra);
}
