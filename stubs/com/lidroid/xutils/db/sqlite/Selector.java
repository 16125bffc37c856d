// Stand-in for xUtils 2's Selector: a query on a bean's table, Selector.from(Class).where(col, op, val).or(col, op, val);
// the values are kept apart and bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where.setLength(0);
		args.clear();
		return append("", columnName, op, value);
	}

	public Selector or(String columnName, String op, Object value) {
		return append(" OR ", columnName, op, value);
	}

	private Selector append(String join, String columnName, String op, Object value) {
		where.append(join).append('"').append(columnName).append("\" ").append(op).append(" ?");
		args.add(String.valueOf(value));
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The WHERE clause without the keyword, or null when there is none. */
	public String getWhere() {
		return where.length() == 0 ? null : where.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
