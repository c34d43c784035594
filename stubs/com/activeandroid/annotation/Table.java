/*
 * Stand-in for ActiveAndroid's @Table (the library is served by no registry): names the SQLite
 * table that holds a Model class. Part of the database layer replacement in stubs/.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/**
	 * Has no id member; the key column is always Id, ActiveAndroid's default.
	 */
	String name();
}
