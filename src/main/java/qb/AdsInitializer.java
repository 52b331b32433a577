/*
 * Lazily opens one shared writable SQLite database and keeps it, creating five tables when the
 * file is first created, and hands out one shared where-clause builder. initialize must store a
 * context before getDatabase is called, or getDatabase returns null. After the first successful
 * open, every caller gets the same cached handle. The open is synchronized, so concurrent first
 * callers cannot open it twice.
 */
package qb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's SQLite database (the tables the DAOs in app.db read and write).
 */
public final class AdsInitializer {
    public static final AdsInitializer instance = new AdsInitializer();
    /**
     * Every statement uses IF NOT EXISTS, so running them against a database that already holds
     * one of these tables leaves that table and its rows as they are.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS tbl_wa_status (original_file_name TEXT PRIMARY KEY, user_given_file_name TEXT)",
            "CREATE TABLE IF NOT EXISTS tbl_insta_post (id INTEGER PRIMARY KEY AUTOINCREMENT, post_type INTEGER, albumId TEXT,"
                    + " authorName TEXT, caption TEXT, photoId TEXT, profilePhoto TEXT, type TEXT, url TEXT, videoUrl TEXT)",
            "CREATE TABLE IF NOT EXISTS tbl_iss_story (id TEXT, user_name TEXT, profile_pic_url TEXT, media_type INTEGER,"
                    + " image_url TEXT, video_url TEXT)",
            "CREATE TABLE IF NOT EXISTS tbl_iss_user_info (pk TEXT PRIMARY KEY, has_anonymous_profile_picture INTEGER,"
                    + " profile_pic_url TEXT, user_name TEXT, cookie TEXT)",
            "CREATE TABLE IF NOT EXISTS tbl_iss_users (id TEXT PRIMARY KEY, str_timestamp TEXT, pk TEXT, full_name TEXT,"
                    + " profile_pic_id TEXT, profile_pic_url TEXT, user_name TEXT)"};
    private final WhereClauseBuilder whereClauseBuilder = new WhereClauseBuilder();
    private Context context;
    private SQLiteDatabase database;

    public void initialize(Context context) {
        // The application context is kept, so holding it does not pin the calling activity.
        // Calling initialize again replaces the context but does not reopen a database that is
        // already open.
        this.context = context.getApplicationContext();
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Opens only on the first call after initialize. Before that, context is null and this
        // returns null without trying.
        if (database == null && context != null) {
            // Version 1 with an empty onUpgrade. onCreate runs only when the database file does
            // not exist yet, so the table statements apply to new databases only.
            database = new SQLiteOpenHelper(context, "whasappstatus.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String sql : TABLES) {
                        db.execSQL(sql);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }

    public WhereClauseBuilder getWhereClauseBuilder() {
        return whereClauseBuilder;
    }

}
