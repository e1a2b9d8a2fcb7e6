/*
 * Stand-in for the LitePal ORM (see crud/LitePalSupport): opens the app's database and reads
 * saved rows back.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.util.List;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // The name and version are fixed here, and onUpgrade does nothing. LitePal instead reads
        // both from the app's litepal.xml and migrates the tables when the version rises.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made by LitePalSupport when a class is first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * The first saved row of the class, or null when there is none.
     */
    public static <T extends LitePalSupport> T findFirst(Class<T> clazz) {
        List<T> list = LitePalSupport.read(clazz, getDatabase(), "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All saved rows of the class, in the order they were first saved.
     */
    public static <T extends LitePalSupport> List<T> findAll(Class<T> clazz) {
        return LitePalSupport.read(clazz, getDatabase(), null);
    }
}
