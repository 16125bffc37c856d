// Stand-in for xUtils 2's DbUtils: keeps beans in the platform's SQLite, one table per bean class,
// one column per field (String, numbers, boolean); the field `id`, if any, is the primary key
// (INTEGER for an int/long id, TEXT for a String id). Values always go as parameters.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
	private static final HashMap<String, DbUtils> daos = new HashMap<String, DbUtils>();
	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils dao = daos.get(path);
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			daos.put(path, dao);
		}
		return dao;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(entityType)).append("\" (");
		List<Field> fields = columns(entityType);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			Class<?> t = f.getType();
			String type = t == String.class ? "TEXT" : (t == float.class || t == double.class || t == Float.class || t == Double.class) ? "REAL" : "INTEGER";
			sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ").append(type);
			if ("id".equals(f.getName())) {
				sql.append(" PRIMARY KEY");
			}
		}
		sql.append(')');
		try {
			database.execSQL(sql.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		try {
			// Unlike xUtils 2, whose save creates the bean's table first, this stub does not
			// create the table, so an insert into a table that was never created fails with a
			// DbException.
			database.insertOrThrow(tableName(entity.getClass()), null, values(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			database.delete(tableName(entity.getClass()), "\"id\" = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		List<T> list = query(entityType, "\"id\" = ?", new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhere(), selector.getArgs());
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] args) throws DbException {
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			// When the table does not exist, this query throws and findById and findAll report a
			// DbException, whereas xUtils 2 checks for the table and returns null.
			c = database.query(tableName(entityType), null, where, args, null, null, null);
			List<Field> fields = columns(entityType);
			while (c.moveToNext()) {
				T entity = entityType.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getString(i);
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object v = f.get(entity);
			if (v == null) {
				cv.putNull(f.getName());
			} else if (v instanceof Boolean) {
				cv.put(f.getName(), ((Boolean) v) ? 1 : 0);
			} else {
				cv.put(f.getName(), v.toString());
			}
		}
		return cv;
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	/** The bean's own fields of a kind SQLite can hold; static and transient ones are left out. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| !(t == String.class || t.isPrimitive() && t != char.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
