/*
 * Runtime-retained annotation holding a primary key name, with an empty string as default.
 */
package com.welvario.android.swyftapi.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TableAnnotationPK {
    public String primaryKey() default "";
}
