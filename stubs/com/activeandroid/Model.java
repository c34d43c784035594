/*
 * Replacement for ActiveAndroid's Model (no registry serves that library): a row of the table
 * named by the subclass's @Table, whose @Column fields are saved to and read from SQLite. Each row
 * has one object for the app's run: loading it again gives that object, its fields read afresh.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class Model {
	/** The object of each row loaded or saved so far, by class name and Id. */
	static final Map<String, Model> rows = new HashMap<String, Model>();

	private Long mId = null;

	public final Long getId() {
		return mId;
	}

	public static Context getContext() {
		return ActiveAndroid.context;
	}

	/** Inserts the row the first time, and updates it by Id afterwards. */
	public final void save() {
		// save returns nothing here; ActiveAndroid's save returns the row's Id.
		ContentValues values = new ContentValues();
		try {
			for (Field field : getClass().getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					Object value = toStored(field.get(this));
					if (value == null) {
						values.putNull(column.name());
					} else if (value instanceof String) {
						values.put(column.name(), (String) value);
					} else {
						// A float or double loses its fraction here; ActiveAndroid stores it as
						// REAL.
						values.put(column.name(), ((Number) value).longValue());
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String table = getClass().getAnnotation(Table.class).name();
		if (mId == null) {
			mId = ActiveAndroid.getDatabase().insert(table, null, values);
			synchronized (rows) {
				rows.put(getClass().getName() + mId, this);
			}
		} else {
			ActiveAndroid.getDatabase().update(table, values, "Id=?",
					new String[] { mId.toString() });
		}
	}

	/** How a field's value is stored: a Date as milliseconds, a boolean as 1 or 0. */
	private static Object toStored(Object value) {
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return value;
	}

	/** The row with that Id, or null when there is none. */
	public static <T extends Model> T load(Class<T> type, long id) {
		return new Select().from(type).where("Id=?", id).executeSingle();
	}

	/** The row's object, made the first time, with its fields read from the cursor's current row. */
	public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
		try {
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			T model;
			synchronized (rows) {
				model = type.cast(rows.get(type.getName() + id));
				if (model == null) {
					model = type.getDeclaredConstructor().newInstance();
					((Model) model).mId = id;
					rows.put(type.getName() + id, model);
				}
			}
			for (Field field : type.getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				int index = cursor.getColumnIndexOrThrow(column.name());
				Class<?> fieldType = field.getType();
				if (cursor.isNull(index)) {
					if (!fieldType.isPrimitive()) {
						field.set(model, null);
					}
				} else if (fieldType == String.class) {
					field.set(model, cursor.getString(index));
				} else if (fieldType == Date.class) {
					field.set(model, new Date(cursor.getLong(index)));
				} else if (fieldType == boolean.class || fieldType == Boolean.class) {
					field.set(model, cursor.getLong(index) != 0);
				} else if (fieldType == int.class || fieldType == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else {
					field.set(model, cursor.getLong(index));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
