/*
 * Stand-in for the LitePal ORM, which no registry here serves: the members this app calls,
 * written for it. Each subclass is stored in a SQLite table named after the class, one column per
 * instance field (String, int, long, boolean, float, double, Date), through Android's
 * SQLiteDatabase with values as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LitePalSupport {
    /**
     * The row id; 0 until the object is saved.
     */
    private long baseObjId;

    /**
     * Inserts the object's fields as a new row, or updates its row once it has been saved.
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = tableOf(getClass(), db);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fieldsOf(getClass())) {
                Object value = field.get(this);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Number) {
                    values.put(name, value.toString());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        baseObjId = db.insert(table, null, values);
        return baseObjId > 0;
    }

    /**
     * Reads the rows of a class's table, oldest first.
     */
    public static <T extends LitePalSupport> List<T> read(Class<T> clazz, SQLiteDatabase db, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(tableOf(clazz, db), null, null, null, null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T item = clazz.getDeclaredConstructor().newInstance();
                ((LitePalSupport) item).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fieldsOf(clazz)) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column < 0 || cursor.isNull(column)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(item, cursor.getString(column));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(item, cursor.getInt(column));
                    } else if (type == long.class || type == Long.class) {
                        field.set(item, cursor.getLong(column));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(item, cursor.getInt(column) != 0);
                    } else if (type == float.class || type == Float.class) {
                        field.set(item, cursor.getFloat(column));
                    } else if (type == double.class || type == Double.class) {
                        field.set(item, cursor.getDouble(column));
                    } else if (type == Date.class) {
                        field.set(item, new Date(cursor.getLong(column)));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != LitePalSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields that columnType maps to no column, such as char or byte[], are skipped
                // and never saved. LitePal stores both kinds.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type.isPrimitive() && type != char.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    /**
     * The class's table, created on first use, with a column added for each new field.
     */
    private static String tableOf(Class<?> clazz, SQLiteDatabase db) {
        String table = clazz.getSimpleName().toLowerCase();
        // Any subclass gets a table the first time it is saved or read. LitePal maps only the
        // classes listed in litepal.xml.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (Field field : fieldsOf(clazz)) {
            if (!columns.contains(field.getName())) {
                // Columns are only ever added. A removed or retyped field keeps its old column,
                // whereas LitePal drops or alters columns when the database version rises.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + columnType(field.getType()));
            }
        }
        return table;
    }
}
