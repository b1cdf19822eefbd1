/*
 * Keeps one row per video and user in a SQLite table and hands it out through a single lazily
 * built LikeDao. getLikeDao builds the helper on the application context on its first call. Every
 * later call returns that same DAO, so all threads share one helper and one monitor. findLike
 * reads a row by (art_id, user_id), saveLike inserts or replaces one, and updateLikeState writes a
 * state and then reads it back through findLike.
 */
package app.core.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbetec.base.MyApplication;

import app.core.app.callback.LikeRecord;

/**
 * The app's local database on the device (SQLite). It holds the user's video likes, one row per
 * (video, user), read and written through getLikeDao() from any thread.
 */
public class AppSession extends SQLiteOpenHelper {
    /**
     * Created once by getLikeDao under the class lock and never reset.
     */
    private static LikeDao likeDao;

    public AppSession(Context context) {
        super(context, "app_session.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair lets saveLike's CONFLICT_REPLACE push out an older row for the same
        // video and user even when that row's id differs.
        db.execSQL("CREATE TABLE likes (id TEXT PRIMARY KEY, art_id TEXT NOT NULL, user_id TEXT NOT NULL,"
                + " state TEXT, UNIQUE (art_id, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized LikeDao getLikeDao() {
        if (likeDao == null) {
            likeDao = new LikeDao(new AppSession(MyApplication.Companion.getMappContext()));
        }
        return likeDao;
    }

    /** The like table. Its methods are synchronized, so callers on several threads see whole rows. */
    public static class LikeDao {
        private final AppSession session;

        public LikeDao(AppSession session) {
            this.session = session;
        }

        /** The stored like of userId for artId, or null when there is none. */
        public synchronized LikeRecord findLike(String artId, String userId) {
            // String.valueOf turns a null argument into the text "null", so a null artId or userId
            // matches rows stored as "null". The try block closes the cursor on every path.
            try (Cursor c = session.getReadableDatabase().rawQuery(
                    "SELECT id, state FROM likes WHERE art_id = ? AND user_id = ?",
                    new String[]{String.valueOf(artId), String.valueOf(userId)})) {
                if (!c.moveToFirst()) {
                    return null;
                }
                LikeRecord record = new LikeRecord();
                record.setId(c.getString(0));
                record.setState(c.getString(1));
                // artId and userId are copied from the arguments, because the query selects only
                // id and state.
                record.setArtId(artId);
                record.setUserId(userId);
                return record;
            }
        }

        /** Stores the record, replacing the earlier like of the same user for the same video. */
        public synchronized void saveLike(LikeRecord record) {
            ContentValues values = new ContentValues();
            values.put("id", record.id);
            values.put("art_id", String.valueOf(record.artId));
            values.put("user_id", String.valueOf(record.userId));
            values.put("state", record.state);
            // CONFLICT_REPLACE deletes any row that clashes on id or on (art_id, user_id) before
            // it inserts, so at most one like per pair remains.
            session.getWritableDatabase().insertWithOnConflict("likes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * Writes the record's state (changed by the caller) to its stored row and returns the state
         * now stored for the record's video and user ("1" liked, "0" not).
         */
        public synchronized String updateLikeState(LikeRecord record) {
            ContentValues values = new ContentValues();
            values.put("state", record.state);
            // The row is found by video and user, not by id. When no row matches, nothing is
            // written and the read-back below returns null.
            session.getWritableDatabase().update("likes", values, "art_id = ? AND user_id = ?",
                    new String[]{String.valueOf(record.artId), String.valueOf(record.userId)});
            // findLike locks the same DAO, which this thread already holds, so no other write can
            // come between the update and this re-read.
            LikeRecord stored = findLike(record.artId, record.userId);
            return stored == null ? null : stored.getState();
        }
    }
}
