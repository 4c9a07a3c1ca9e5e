package com.dalreza.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class as a table of the local database; {@link #table()} is the table name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * Name used in SQL. DatabaseStore looks tables up by the lower-cased name, so two names that
     * differ only in case refer to the same table.
     */
    String table();
}
