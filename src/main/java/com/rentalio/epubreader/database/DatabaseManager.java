package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.rentalio.customui.datamodel.BookMarkVO;
import java.util.ArrayList;

/**
 * The reader's records in the database: here each user's bookmarks of audio and video books (time in seconds),
 * kept until they are synced.
 */
public class DatabaseManager {
    private static final String AUDIO_BOOKMARKS = "audio_bookmarks";
    private static DatabaseManager sInstance;
    private final Context mContext;
    private final SQLiteOpenHelper mHelper;

    private DatabaseManager(Context context) {
        mContext = context.getApplicationContext();
        mHelper = new SQLiteOpenHelper(mContext, "audiobookmarks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + AUDIO_BOOKMARKS + " (localID INTEGER PRIMARY KEY AUTOINCREMENT, userID INTEGER,"
                        + " bookID INTEGER, title TEXT, chapterName TEXT, fileName TEXT, dateTime TEXT, mode TEXT,"
                        + " folioID TEXT, currentTime INTEGER, pageID INTEGER, syncStatus INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DatabaseManager(context);
        }
        return sInstance;
    }

    /** The user's bookmarks of the book that are not deleted, in playing order. */
    public ArrayList<BookMarkVO> getBookMarks(long userId, long bookId) {
        return queryBookMarks("userID=? AND bookID=? AND mode!='D'", new String[]{"" + userId, "" + bookId}, null);
    }

    /** Returns the new bookmark's local id, or -1 when it could not be stored. */
    public long insertBookMark(BookMarkVO vo, long userId, long bookId) {
        ContentValues values = new ContentValues();
        values.put("userID", userId);
        values.put("bookID", bookId);
        values.put("title", vo.getBookmarkTitle());
        values.put("chapterName", vo.getChaptername());
        values.put("fileName", vo.getFileName());
        values.put("dateTime", vo.getDateTime());
        values.put("mode", vo.getMode());
        values.put("folioID", vo.getFolioID());
        values.put("currentTime", vo.getCurrentTime());
        values.put("pageID", vo.getBookmarkPageID());
        values.put("syncStatus", vo.isSyncStatus() ? 1 : 0);
        return mHelper.getWritableDatabase().insert(AUDIO_BOOKMARKS, null, values);
    }

    /**
     * Stores a bookmark's new mode: a deleted bookmark that the server never had is removed at once; others keep
     * the mode ("D" or "M") until they are synced.
     */
    public void deleteORUpdateUGCData(BookMarkVO vo, long userId, long bookId) {
        String[] args = {"" + vo.getLocalID(), "" + userId, "" + bookId};
        if ("D".equals(vo.getMode()) && !vo.isSyncStatus()) {
            mHelper.getWritableDatabase().delete(AUDIO_BOOKMARKS, "localID=? AND userID=? AND bookID=?", args);
        } else {
            ContentValues values = new ContentValues();
            values.put("mode", vo.getMode());
            values.put("title", vo.getBookmarkTitle());
            values.put("syncStatus", 0);
            mHelper.getWritableDatabase().update(AUDIO_BOOKMARKS, values, "localID=? AND userID=? AND bookID=?", args);
        }
    }

    /** The bookmarks not yet synced, in chunks of chunkSize. */
    public ArrayList<ArrayList<BookMarkVO>> getUGCDataPagenated(long userId, long bookId, int chunkSize) {
        ArrayList<BookMarkVO> pending = queryBookMarks("userID=? AND bookID=? AND syncStatus=0",
                new String[]{"" + userId, "" + bookId}, null);
        ArrayList<ArrayList<BookMarkVO>> chunks = new ArrayList<>();
        for (int i = 0; i < pending.size(); i += chunkSize) {
            chunks.add(new ArrayList<>(pending.subList(i, Math.min(i + chunkSize, pending.size()))));
        }
        return chunks;
    }

    /** When the user's bookmarks of the book were last synced, or null if never. */
    public String getLastSyncedDateTime(long userId, long bookId) {
        try (Cursor c = mHelper.getReadableDatabase().rawQuery("SELECT MAX(dateTime) FROM " + AUDIO_BOOKMARKS
                + " WHERE userID=? AND bookID=? AND syncStatus=1", new String[]{"" + userId, "" + bookId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private ArrayList<BookMarkVO> queryBookMarks(String selection, String[] args, String limit) {
        ArrayList<BookMarkVO> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(AUDIO_BOOKMARKS, null, selection, args, null, null,
                "currentTime", limit)) {
            while (c.moveToNext()) {
                BookMarkVO vo = new BookMarkVO();
                vo.setLocalID(c.getLong(c.getColumnIndexOrThrow("localID")));
                vo.setBookmarkTitle(c.getString(c.getColumnIndexOrThrow("title")));
                vo.setChaptername(c.getString(c.getColumnIndexOrThrow("chapterName")));
                vo.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
                vo.setDateTime(c.getString(c.getColumnIndexOrThrow("dateTime")));
                vo.setMode(c.getString(c.getColumnIndexOrThrow("mode")));
                vo.setFolioID(c.getString(c.getColumnIndexOrThrow("folioID")));
                vo.setCurrentTime(c.getInt(c.getColumnIndexOrThrow("currentTime")));
                vo.setBookmarkPageID(c.getInt(c.getColumnIndexOrThrow("pageID")));
                vo.setSyncStatus(c.getInt(c.getColumnIndexOrThrow("syncStatus")) == 1);
                list.add(vo);
            }
        }
        return list;
    }
}
