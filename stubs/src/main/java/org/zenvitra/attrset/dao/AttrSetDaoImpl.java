package org.zenvitra.attrset.dao;

/**
 * Stand-in for the framework's attribute-set DAO; the message DAOs name it only for their loggers.
 */
public class AttrSetDaoImpl {
}
