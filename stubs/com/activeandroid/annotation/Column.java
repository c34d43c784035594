/*
 * Stand-in for ActiveAndroid's @Column (the library is served by no registry): names the SQLite
 * column that holds a Model field. Part of the database layer replacement in stubs/.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * Required here; ActiveAndroid defaults it to the field's name.
	 */
	String name();
}
