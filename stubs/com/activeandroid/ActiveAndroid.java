/*
 * Replacement for ActiveAndroid (no registry serves that library): a small database layer on
 * Android's own SQLite with only the members that this app calls. initialize opens the database
 * named by the manifest's meta-data AA_DB_NAME and makes one table per class listed in AA_MODELS
 * (comma separated), with an integer primary key "Id" and one column per @Column field. The
 * objects of the rows loaded before are forgotten.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {
	private static SQLiteDatabase database = null;
	static Context context = null;

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context appContext) {
		// Reopens on every call; ActiveAndroid ignores a second initialize until dispose.
		if (database != null && database.isOpen()) {
			database.close();
		}
		context = appContext.getApplicationContext();
		synchronized (Model.rows) {
			Model.rows.clear();
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle settings = info.metaData;
			database = context.openOrCreateDatabase(settings.getString("AA_DB_NAME"),
					Context.MODE_PRIVATE, null);
			for (String className : settings.getString("AA_MODELS").split(",")) {
				createTable(Class.forName(className.trim()));
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException("Database settings are missing from the manifest", e);
		}
	}

	public static SQLiteDatabase getDatabase() {
		return database;
	}

	private static void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(type.getAnnotation(Table.class).name())
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : type.getFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				sql.append(", ").append(column.name())
						.append(field.getType() == String.class ? " TEXT" : " INTEGER");
			}
		}
		database.execSQL(sql.append(")").toString());
	}
}
