/*
 * Stand-in for ActiveAndroid, which no registry serves: a small working replacement over the
 * platform's SQLite, with only the members this app calls.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase database;
    /** Tables made in this database so far; each model's table is made on its first use. */
    static final Set<String> tables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the app's database; one opened before (a new Application in the same process) is closed.
     */
    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        tables.clear();
    }

    static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }
}
