/*
 * Replacement for ActiveAndroid's Select query builder (no registry serves that library):
 * from, where (values bound as parameters), orderBy, execute and executeSingle on SQLite.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

public class Select {
	private Class<? extends Model> type = null;
	private String where = null;
	private String[] arguments = null;
	private String orderBy = null;

	public Select from(Class<? extends Model> type) {
		this.type = type;
		return this;
	}

	public Select where(String clause) {
		this.where = clause;
		return this;
	}

	public Select where(String clause, Object... values) {
		this.where = clause;
		arguments = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			arguments[i] = String.valueOf(values[i]);
		}
		return this;
	}

	public Select orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		List<T> rows = new ArrayList<T>();
		Cursor cursor = ActiveAndroid.getDatabase().query(type.getAnnotation(Table.class).name(),
				null, where, arguments, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				rows.add((T) Model.fromCursor(type, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/**
	 * This stub runs the whole query and keeps the first row, unlike ActiveAndroid's
	 * executeSingle, which adds LIMIT 1.
	 */
	public <T extends Model> T executeSingle() {
		List<T> rows = execute();
		return rows.isEmpty() ? null : rows.get(0);
	}
}
