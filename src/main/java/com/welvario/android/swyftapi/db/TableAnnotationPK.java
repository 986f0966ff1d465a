package com.welvario.android.swyftapi.db;

public @interface TableAnnotationPK {
    /**
     * The empty default means CreateTableCommand adds no PRIMARY KEY clause.
     */
    public String primaryKey() default "";
}
