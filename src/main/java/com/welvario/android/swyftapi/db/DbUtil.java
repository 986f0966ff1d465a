/*
 * Maps cursor rows onto new instances of a model class by reflection, matching field names to
 * column names.
 */
package com.welvario.android.swyftapi.db;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Reads query results back into model objects: the counterpart of SwyftDBManager's reflection,
 * where each declared field is the column of the same name.
 */
public class DbUtil {

    /**
     * One new object of the model's class per row, each field read from the column of its name by
     * its type. A null or empty cursor gives an empty list; the cursor is closed once read.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T> ArrayList<T> getObjectListFromTable(Cursor cursor, Object model)
            throws IllegalAccessException, InstantiationException {
        ArrayList<T> rows = new ArrayList<T>();
        if (cursor == null) {
            return rows;
        }
        // Only fields declared in the model's own class count, not inherited ones.
        Field[] fields = model.getClass().getDeclaredFields();
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor. Without one, newInstance throws one
                // of the declared exceptions.
                Object row = model.getClass().newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    // A field with no column of its name keeps its default value.
                    if (column < 0) {
                        continue;
                    }
                    // Lets private model fields be written.
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(row, cursor.getString(column));
                    } else if (type == int.class) {
                        field.setInt(row, cursor.getInt(column));
                    } else if (type == long.class) {
                        field.setLong(row, cursor.getLong(column));
                    } else if (type == double.class) {
                        field.setDouble(row, cursor.getDouble(column));
                    }
                }
                rows.add((T) row);
            }
        } finally {
            // Runs even when reflection throws midway. In that case the rows read so far are lost
            // along with the exception.
            cursor.close();
        }
        return rows;
    }
}
