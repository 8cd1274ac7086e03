package com.lordalin.parkourlite.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lordalin.parkourlite.model.PlayerScore;
import com.lordalin.parkourlite.utils.Constants;

import java.util.ArrayList;

/**
 * Wraps the local scores table. Call open() before any other method, since they all use the handle
 * it sets, and close() when done.
 */
public class ScoreDBAdapter {

    public static final String KEY_ROWID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_SCORE = "score";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_SAVED_ONLINE = "saved_online";

    private static final String DATABASE_NAME = "parkour_lite";
    private static final String DATABASE_TABLE = "scores";
    /**
     * Raising this runs onUpgrade, which drops the table, so every stored score is lost.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Unlike the other columns, saved_online allows null; reads treat only 1 as true.
     */
    private static final String DATABASE_CREATE = "create table scores (id integer primary key autoincrement, "
            + "name varchar(255) not null, score integer not null, level varchar(255) not null, saved_online integer);";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private final Context mCtx;


    public ScoreDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the scores database. If it cannot be opened, try to create a new instance of the
     * database. If it cannot be created, throw an exception to signal the failure
     *
     * @return this
     * @throws android.database.SQLException if the database could be neither opened or created
     */
    public ScoreDBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the database before its helper. Both fields are null until open() has run.
        mDb.close();
        mDbHelper.close();
    }


    /**
     * Inserts the given player score. Returns the new rowId, or -1 to indicate
     * failure.
     *
     * @return rowId or -1 if failed
     */
    public long addPlayerScore(PlayerScore playerScore) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, playerScore.getName());
        initialValues.put(KEY_SCORE, playerScore.getScore());
        initialValues.put(KEY_LEVEL, playerScore.getLevel());
        // SQLite keeps the boolean as 1 or 0, matching the == 1 test in fetchAllPlayersScore.
        initialValues.put(KEY_SAVED_ONLINE, playerScore.isSavedOnline());

        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    public boolean updatePlayerScore(PlayerScore playerScore) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, playerScore.getName());
        args.put(KEY_SCORE, playerScore.getScore());
        args.put(KEY_LEVEL, playerScore.getLevel());
        args.put(KEY_SAVED_ONLINE, playerScore.isSavedOnline());
        // Matches on the primary key. Returns false when no row has that id.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + playerScore.getId(), null) > 0;
    }

    public boolean updateOnlineStatus(long id, boolean savedOnline) {
        ContentValues args = new ContentValues();
        args.put(KEY_SAVED_ONLINE, savedOnline);
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + id, null) > 0;
    }

    /**
     * Counts rows at or above the score across all levels, so ties count. With stored scores 500,
     * 300 and 300, a score of 300 gives 3.
     */
    public int getBetterRankings(int score) {
        String sql = "select * from " + DATABASE_TABLE + " where " + KEY_SCORE + " >=" + score;
        Cursor c = mDb.rawQuery(sql, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public ArrayList<PlayerScore> fetchAllPlayersScore(String level) {
        String whereClause = null;
        String[] whereArgs = null;
        // DEFAULT_SCORE_LEVEL means no level filter. Any other value restricts rows to that level.
        if (!Constants.DEFAULT_SCORE_LEVEL.equals(level)) {
            whereClause = " level=?";
            whereArgs = new String[]{String.valueOf(level)};
        }
        ArrayList<PlayerScore> playersScore = new ArrayList<PlayerScore>();
        // At most MAX_SCORES rows, highest score first. The order among equal scores is left to SQLite.
        Cursor cur = mDb.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_NAME,
                KEY_SCORE, KEY_LEVEL, KEY_SAVED_ONLINE}, whereClause, whereArgs, null, null, KEY_SCORE + " desc", String.valueOf(Constants.MAX_SCORES));
        try {
            // On an empty result the cursor is already past the end, so the loop is skipped and
            // the list is empty.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                PlayerScore playerScore = new PlayerScore();
                // These column indexes follow the order of the projection above.
                playerScore.setId(cur.getLong(0));
                playerScore.setName(cur.getString(1));
                playerScore.setScore(cur.getLong(2));
                playerScore.setLevel(cur.getString(3));
                playerScore.setSavedOnline(cur.getInt(4) == 1);
                playersScore.add(playerScore);
                cur.moveToNext();
            }
        } finally {
            cur.close();
        }
        return playersScore;
    }


    /**
     * This inner class is able to create the database and update it if the version is updated
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("ScoreDBAdapter", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Nothing is migrated: the table is recreated empty.
            db.execSQL("DROP TABLE IF EXISTS scores");
            onCreate(db);
        }
    }
}
