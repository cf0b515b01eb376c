/*
 * Stand-in for ActiveAndroid's Model (see com.activeandroid.ActiveAndroid): each subclass is a
 * table named by @Table, with an integer primary key "Id" and a column for each @Column field.
 * Field types: String, boolean, java.util.Date (kept as milliseconds) and another Model (kept as
 * its id and loaded back as that row).
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    /**
     * Inserts the row the first time, and updates it after that.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[] {String.valueOf(id)});
        }
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Returns null when no row has that id.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> rows = query(type, "Id = ?", new String[] {String.valueOf(id)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The rows of type whose foreignKey column holds this row's id.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return query(type, foreignKey + " = ?", new String[] {String.valueOf(id)}, null);
    }

    /**
     * For query.From: the rows of type that match where, in orderBy's order.
     */
    public static <T extends Model> List<T> query(Class<T> type, String where, String[] args, String orderBy) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(tableName(type), null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                ((Model) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                    field.set(row, read(cursor, index, field.getType()));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * For query.From: removes the rows of type that match where.
     */
    public static void deleteWhere(Class<? extends Model> type, String where, String[] args) {
        ActiveAndroid.getDatabase().delete(tableName(type), where, args);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (cursor.isNull(index)) {
            return null;
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (Model.class.isAssignableFrom(type)) {
            return load(type.asSubclass(Model.class), cursor.getLong(index));
        }
        return cursor.getString(index);
    }

    /**
     * The table of type, made on its first use in this database.
     */
    static String tableName(Class<? extends Model> type) {
        String name = type.getAnnotation(Table.class).name();
        synchronized (ActiveAndroid.tables) {
            if (ActiveAndroid.tables.add(name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                        + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columns(type)) {
                    sql.append(", ").append(field.getAnnotation(Column.class).name())
                            .append(field.getType() == String.class ? " TEXT" : " INTEGER");
                }
                ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
            }
        }
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Rows are equal when they are of one table and have one id; an unsaved row equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return id != null && other instanceof Model && id.equals(((Model) other).id)
                && tableName(getClass()).equals(tableName(((Model) other).getClass()));
    }

    @Override
    public int hashCode() {
        return id == null ? super.hashCode() : Objects.hash(tableName(getClass()), id);
    }
}
