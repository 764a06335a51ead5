package org.zenvitra.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Stand-in for the framework's DAO base: runs a statement with named parameters. Each method takes
 * the statement's id, which names it in logs and errors, its SQL, and its parameter sources,
 * searched in order: a Map binds by its keys, any other object by its bean properties. Rows map
 * onto the given class by column name.
 */
public abstract class AbstractDao extends NamedParameterJdbcDaoSupport {

	/**
	 * The rows a statement changed and, for an insert, the generated key.
	 */
	public static class UpdateResult {
		public int numberOfRowAffected;
		public long key;
	}

	protected int queryForInt(String id, String sql, Object[] args) {
		return run(id, sql, () -> getNamedParameterJdbcTemplate().queryForObject(sql, source(args), Integer.class));
	}

	protected <T> List<T> queryList(String id, String sql, Class<T> type, Object[] args) {
		return run(id, sql, () -> getNamedParameterJdbcTemplate().query(sql, source(args), new BeanPropertyRowMapper<T>(type)));
	}

	/**
	 * Returns the first row, or null when there is none.
	 */
	protected <T> T queryFirst(String id, String sql, Class<T> type, Object[] args) {
		List<T> rows = queryList(id, sql, type, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The key is the generated key of the inserted row, or 0 when no row was inserted.
	 */
	protected UpdateResult insert(String id, String sql, Object[] args) {
		GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
		UpdateResult ur = new UpdateResult();
		ur.numberOfRowAffected = run(id, sql, () -> getNamedParameterJdbcTemplate().update(sql, source(args), keyHolder));
		if (keyHolder.getKey() != null) {
			ur.key = keyHolder.getKey().longValue();
		}
		return ur;
	}

	protected UpdateResult update(String id, String sql, Object[] args) {
		UpdateResult ur = new UpdateResult();
		ur.numberOfRowAffected = run(id, sql, () -> getNamedParameterJdbcTemplate().update(sql, source(args)));
		return ur;
	}

	protected UpdateResult delete(String id, String sql, Object[] args) {
		return update(id, sql, args);
	}

	private <T> T run(String id, String sql, Supplier<T> statement) {
		logger.debug(id + ": " + sql);
		try {
			return statement.get();
		} catch (DataAccessException e) {
			throw new IllegalStateException(id + " failed", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static SqlParameterSource source(Object[] args) {
		List<SqlParameterSource> sources = new ArrayList<SqlParameterSource>();
		for (Object arg : args) {
			if (arg instanceof Map) {
				sources.add(new MapSqlParameterSource((Map<String, ?>) arg));
			} else if (arg != null) {
				sources.add(new BeanPropertySqlParameterSource(arg));
			}
		}
		return new SqlParameterSource() {
			@Override
			public boolean hasValue(String name) {
				return sources.stream().anyMatch(s -> s.hasValue(name));
			}
			@Override
			public Object getValue(String name) {
				return sources.stream().filter(s -> s.hasValue(name)).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("No value for :" + name)).getValue(name);
			}
		};
	}
}
