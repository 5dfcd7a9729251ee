/*
 * Keeps the reader's data in two SQLite databases. One is opened through DatabaseHelper, with
 * table names read from string resources; the other, audiobookmarks.db, holds a single table
 * created by the anonymous helper below. Importing a book takes insertBookInfo's returned row id
 * and passes it as bookId to the spine, table of contents, overlay, resource and glossary inserts;
 * the getters read those rows back by the same id. Highlights, bookmarks and audio bookmarks carry
 * a mode and a synced flag. The getAll...ForUGC and getUGCDataPagenated methods collect the
 * unsynced rows for the server, setUGCSynced records the server's answer, and insertUGCIfNew
 * stores items that come from the server. Every public method runs its statements on the caller's
 * thread and returns only when they are done.
 */
package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.epubreader.ICallBacks.IDBActionCompleteListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.datamodel.BookInfo;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.epubreader.datamodel.GlossaryVO;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.datamodel.UserVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's records in the database that DatabaseHelper lays out: the books with their spine,
 * chapters, resources and glossary, the search text, and each user's highlights, notes, bookmarks
 * and page tracking; beside them, each user's bookmarks of audio and video books (time in seconds),
 * kept until they are synced.
 */
public class DatabaseManager implements Constants {

    /**
     * Name of the single table in audiobookmarks.db. It is used as a constant rather than a string
     * resource because the SQL for that database is built only in this class.
     */
    private static final String AUDIO_BOOKMARKS = "audio_bookmarks";
    /**
     * Shared instance, held as long as the application context stays the same; getInstance
     * replaces it when the context changes.
     */
    private static DatabaseManager sInstance;
    /**
     * Application context, never an activity, because the singleton outlives screens; it resolves
     * table names and opens the shared preferences.
     */
    private final Context mContext;
    /**
     * Helper for the main database; db() asks it for a connection on each call.
     */
    private final DatabaseHelper mHelper;
    /**
     * Helper for the separate audio bookmark file, which is version 1 and has no migrations.
     */
    private final SQLiteOpenHelper mAudioHelper;

    /**
     * Neither database is opened here; SQLiteOpenHelper opens its file on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    private DatabaseManager(Context context) {
        mContext = context.getApplicationContext();
        mHelper = new DatabaseHelper(mContext);
        // onCreate runs only when audiobookmarks.db does not exist yet, so editing this statement
        // leaves the table of an installed copy unchanged. onUpgrade is empty.
        mAudioHelper = new SQLiteOpenHelper(mContext, "audiobookmarks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // localID is assigned by SQLite. currentTime is the playing position in whole
                // seconds. mode holds "D" or "M" as set by deleteORUpdateUGCData, or whatever the
                // inserted bookmark carried. syncStatus is 0 or 1.
                db.execSQL("CREATE TABLE " + AUDIO_BOOKMARKS + " (localID INTEGER PRIMARY KEY AUTOINCREMENT, userID INTEGER,"
                        + " bookID INTEGER, title TEXT, chapterName TEXT, fileName TEXT, dateTime TEXT, mode TEXT,"
                        + " folioID TEXT, currentTime INTEGER, pageID INTEGER, syncStatus INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance with its own
     * pair of helpers.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        // a new application (as each test starts one) gets its own database
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            // The previous instance is simply dropped; its helpers are not reused.
            sInstance = new DatabaseManager(context);
        }
        return sInstance;
    }

    /**
     * SQLiteOpenHelper keeps the connection open after the first call, so calling this before each
     * statement reuses the same database object rather than opening the file again.
     */
    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    /**
     * Looks up the table name from resources on each call, so a name changed in resources is
     * picked up without touching the SQL built here.
     */
    private String table(int nameRes) {
        return mContext.getResources().getString(nameRes);
    }

    // ---- books ----

    public boolean isBookInited(String bookPath) {
        // Runs the full getBookInfo, including the spine query, only to test whether a row with
        // that path exists.
        return getBookInfo(bookPath) != null;
    }

    /** The stored book at that path, with its spine, or null. */
    public BookInfo getBookInfo(String bookPath) {
        // Matches on the stored path string exactly. If several rows share a path, the first one
        // the query returns is used; there is no sort order.
        try (Cursor c = db().query(table(R.string.BOOK_TBL_NAME), null, CL_BOOK_PATH + "=?",
                new String[]{bookPath}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            BookInfo info = new BookInfo();
            info.setId(c.getLong(c.getColumnIndexOrThrow(_ID)));
            info.setPath(bookPath);
            info.setTitle(c.getString(c.getColumnIndexOrThrow(CL_BOOK_TITLE)));
            info.setAuthor(c.getString(c.getColumnIndexOrThrow(CL_BOOK_AUTHOR)));
            info.setLanguage(c.getString(c.getColumnIndexOrThrow(CL_BOOK_LANGUAGE)));
            info.setPublisher(c.getString(c.getColumnIndexOrThrow(CL_BOOK_PUBLISHER)));
            info.setIsbn(c.getString(c.getColumnIndexOrThrow(CL_BOOK_ISBN)));
            // valueOf throws when the stored text is not an enum constant name, including null.
            // insertBookInfo stores name(), so a row written there reads back.
            info.setBookType(BookInfo.BOOK_TYPE.valueOf(c.getString(c.getColumnIndexOrThrow(CL_BOOK_TYPE))));
            // Ordering by _ID returns hrefs in the order insertSpine inserted them, which is the
            // order of the book's spine list. Both cursors close through try-with-resources.
            try (Cursor s = db().query(table(R.string.SPINE_TABLE), new String[]{CL_SPINE_ULR}, "spine_book_id=?",
                    new String[]{"" + info.getId()}, null, null, _ID)) {
                while (s.moveToNext()) {
                    info.getSpineList().add(s.getString(0));
                }
            }
            return info;
        }
    }

    /**
     * Returns SQLite's new row id, or -1 when the insert fails. The other insert methods take that
     * value as bookId. getBookType must not be null, since name() is called on it.
     */
    public long insertBookInfo(BookInfo info) {
        ContentValues v = new ContentValues();
        v.put(CL_BOOK_PATH, info.getPath());
        v.put(CL_BOOK_TITLE, info.getTitle());
        v.put(CL_BOOK_AUTHOR, info.getAuthor());
        v.put(CL_BOOK_LANGUAGE, info.getLanguage());
        v.put(CL_BOOK_PUBLISHER, info.getPublisher());
        v.put(CL_BOOK_ISBN, info.getIsbn());
        v.put(CL_BOOK_TYPE, info.getBookType().name());
        return db().insert(table(R.string.BOOK_TBL_NAME), null, v);
    }

    /**
     * Inserts one row per href, following the list's order. That order is the only thing that
     * gives the spine its sequence when getBookInfo reads it back by _ID.
     */
    public void insertSpine(BookInfo info, long bookId) {
        for (String href : info.getSpineList()) {
            ContentValues v = new ContentValues();
            v.put("spine_book_id", bookId);
            v.put(CL_SPINE_ULR, href);
            db().insert(table(R.string.SPINE_TABLE), null, v);
        }
    }

    /** Media overlays are stored per chapter: the chapter's id and its overlay file. */
    public void insertChapterOverlay(TableOfContent toc, long bookId) {
        // Only chapters with an overlay path get a row, so a book without media overlays writes
        // nothing here.
        for (TableOfContent.Chapter chapter : toc.getChapterList()) {
            if (chapter.getOverlayPath() == null) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put(CL_OVERLAY_BOOK_ID, bookId);
            v.put(CL_OVERLAY_CHAPTERIDREF, chapter.getIdref());
            v.put(CL_OVERLAY_AUDIO, chapter.getOverlayPath());
            db().insert(table(R.string.OVERLAY_TBL_NAME), null, v);
        }
    }

    /**
     * One row per resource. getResources reads them back by _ID, i.e. in this list's order.
     */
    public void insertResources(ArrayList<ResourceVO> resources, long bookId) {
        for (ResourceVO resource : resources) {
            ContentValues v = new ContentValues();
            v.put("resources_book_id", bookId);
            v.put(CL_BOOK_RESOURCES_HREF, resource.getHref());
            v.put(CL_BOOK_RESOURCES_TYPE, resource.getType());
            v.put(CL_BOOK_RESOURCES_CAPTION, resource.getCaption());
            db().insert(table(R.string.RESOURCES_TBL_NAME), null, v);
        }
    }

    public ArrayList<ResourceVO> getResources(long bookId) {
        ArrayList<ResourceVO> resources = new ArrayList<ResourceVO>();
        // An unknown bookId gives an empty list, not null.
        try (Cursor c = db().query(table(R.string.RESOURCES_TBL_NAME), null, "resources_book_id=?",
                new String[]{"" + bookId}, null, null, _ID)) {
            while (c.moveToNext()) {
                ResourceVO resource = new ResourceVO();
                resource.setHref(c.getString(c.getColumnIndexOrThrow(CL_BOOK_RESOURCES_HREF)));
                resource.setType(c.getString(c.getColumnIndexOrThrow(CL_BOOK_RESOURCES_TYPE)));
                resource.setCaption(c.getString(c.getColumnIndexOrThrow(CL_BOOK_RESOURCES_CAPTION)));
                resources.add(resource);
            }
        }
        return resources;
    }

    /**
     * One row per term, keyed by the book's row id; definitions are stored as given.
     */
    public void insertGLossary(ArrayList<GlossaryVO> glossary, long bookId) {
        for (GlossaryVO vo : glossary) {
            ContentValues v = new ContentValues();
            v.put("glossary_book_id", bookId);
            v.put(CL_BOOK_GLOSSATY_TERM, vo.getTerm());
            v.put(CL_BOOK_GLOSSATY_DEFINATION, vo.getDefinition());
            db().insert(table(R.string.GLOSSARY_TBL_NAME), null, v);
        }
    }

    public void insertTableOfContents(TableOfContent toc, long bookId) {
        // seq numbers the chapters from 0 in list order, for example 0, 1 and 2 for three
        // chapters. getTableOfContents sorts by it, so the read-back order does not depend on row
        // ids.
        int seq = 0;
        for (TableOfContent.Chapter chapter : toc.getChapterList()) {
            ContentValues v = new ContentValues();
            v.put(CL_TOC_BOOK_ID, bookId);
            v.put(CL_TOC_SEQ, seq++);
            v.put(CL_TOC_TITLE, chapter.getTitle());
            // header is a public field on Chapter and is written and read directly rather than
            // through accessors.
            v.put(CL_TOC_HEADER, chapter.header);
            v.put(CL_TOC_IDREF, chapter.getIdref());
            v.put(CL_TOC_URL, chapter.getUrl());
            v.put(CL_TOC_OVERLAYPATH, chapter.getOverlayPath());
            db().insert(table(R.string.TOC_TBL_NAME), null, v);
        }
    }

    /** The chapters of a stored book, in reading order. */
    public TableOfContent getTableOfContents(long bookId) {
        // With no rows for the book, the returned table of contents is empty, not null.
        TableOfContent toc = new TableOfContent();
        try (Cursor c = db().query(table(R.string.TOC_TBL_NAME), null, CL_TOC_BOOK_ID + "=?",
                new String[]{"" + bookId}, null, null, CL_TOC_SEQ)) {
            while (c.moveToNext()) {
                // The constructor takes url, title and idref in that order. header and the overlay
                // path are set afterwards because the constructor does not take them.
                TableOfContent.Chapter chapter = new TableOfContent.Chapter(c.getString(c.getColumnIndexOrThrow(CL_TOC_URL)),
                        c.getString(c.getColumnIndexOrThrow(CL_TOC_TITLE)), c.getString(c.getColumnIndexOrThrow(CL_TOC_IDREF)));
                chapter.header = c.getString(c.getColumnIndexOrThrow(CL_TOC_HEADER));
                chapter.setOverlayPath(c.getString(c.getColumnIndexOrThrow(CL_TOC_OVERLAYPATH)));
                toc.getChapterList().add(chapter);
            }
        }
        return toc;
    }

    // ---- search ----

    public void insertEncryptedSearch(long bookId, SearchItemVO item) {
        // One row per page; the text is stored as the caller gives it, and getSearchList matches
        // its query against exactly this column.
        ContentValues v = new ContentValues();
        v.put(SEARCH_BOOKID, bookId);
        v.put(SEARCH_TOCNAME, item.getTocTitle());
        v.put(SEARCH_PAGENAME, item.get_chapterName());
        v.put(SEARCH_PAGETEXT, item.get_pageTextData());
        v.put(SEARCH_PAGEANCHOR, item.getAnchorPoint());
        db().insert(table(R.string.SEARCH_TBL_NAME), null, v);
    }

    /** The pages of the book whose text holds the query, ignoring case. */
    public ArrayList<SearchItemVO> getSearchList(String query, long bookId) {
        ArrayList<SearchItemVO> hits = new ArrayList<SearchItemVO>();
        // The query is wrapped in % on both sides, so "cat" also matches "concatenate". SQLite's
        // LIKE ignores case only for ASCII letters. A % or _ typed by the user acts as a wildcard.
        // An empty query becomes "%%" and matches every page of the book.
        try (Cursor c = db().query(table(R.string.SEARCH_TBL_NAME), null,
                SEARCH_BOOKID + "=? AND " + SEARCH_PAGETEXT + " LIKE ?",
                new String[]{"" + bookId, "%" + query + "%"}, null, null, _ID)) {
            while (c.moveToNext()) {
                SearchItemVO item = new SearchItemVO();
                item.setTocTitle(c.getString(c.getColumnIndexOrThrow(SEARCH_TOCNAME)));
                item.set_chapterName(c.getString(c.getColumnIndexOrThrow(SEARCH_PAGENAME)));
                item.set_pageTextData(c.getString(c.getColumnIndexOrThrow(SEARCH_PAGETEXT)));
                item.setAnchorPoint(c.getString(c.getColumnIndexOrThrow(SEARCH_PAGEANCHOR)));
                // The page number is filled from the same page-name column as the chapter name, so
                // both fields hold the same text.
                item.set_pageNumber(c.getString(c.getColumnIndexOrThrow(SEARCH_PAGENAME)));
                hits.add(item);
            }
        }
        return hits;
    }

    // ---- highlights and notes ----

    private ContentValues highlightValues(HighlightVO vo) {
        ContentValues v = new ContentValues();
        v.put(HL_CHAPTER_ID, vo.getChapterId());
        v.put(HL_CHAPTER_NAME, vo.getChapterName());
        v.put(FOLIOID, vo.getFolioID());
        v.put(HL_START_WORD_ID, vo.getStartWordId());
        v.put(HL_END_WORD_ID, vo.getEndWordId());
        v.put(HL_HIGHLIGHT_TEXT, vo.getHighlightedText());
        v.put(HL_NOTE_DATA, vo.getNoteData());
        v.put(HL_COLOR, vo.getColor());
        v.put(HL_CREATED_DATE_TIME, vo.getDateTime());
        v.put(HL_MODE, vo.getMode());
        v.put(HL_X_POSTION, vo.getX());
        v.put(HL_Y_POSTION, vo.getY());
        v.put(HL_IMPORTANT, vo.getIsImportant() ? 1 : 0);
        v.put(HL_UGC_ID, vo.getUGCID());
        v.put(HL_NOTE_SHARED, vo.isNoteShared() ? 1 : 0);
        // readHighlight parses this text back and reads each element as an int.
        v.put(HL_SHARED_WITH, new JSONArray(vo.getUserShareColl()).toString());
        v.put(HL_ACTION_TAKEN, vo.getActionTakenStatus());
        v.put(ISSYNCED, vo.getSyncStatus() ? 1 : 0);
        v.put(HL_SHARED_DATA_SYNC_STATUS, vo.isSharedDataChanged() ? 1 : 0);
        UserVO creator = vo.getCreatedByUserVO();
        // With no creator, the column is left out of the values. An update then keeps whatever
        // creator the row already had, and an insert leaves it null.
        if (creator != null) {
            JSONObject createdBy = new JSONObject();
            try {
                createdBy.put(HIGHLIGHT_CREATEDBY_ID_TAG, creator.getUserID());
                createdBy.put(HIGHLIGHT_CREATEDBY_FIRSTNAME_TAG, creator.getFirstName());
                createdBy.put(HIGHLIGHT_CREATEDBY_LASTNAME_TAG, creator.getLastName());
                createdBy.put(HIGHLIGHT_CREATEDBY_USERNAME_TAG, creator.getUserName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            v.put(HL_CREATED_BY, createdBy.toString());
        }
        return v;
    }

    private HighlightVO readHighlight(Cursor c) {
        HighlightVO vo = new HighlightVO();
        // Reverses highlightValues column for column. Any stored value other than 1 in a flag
        // column reads as false.
        vo.setId(c.getInt(c.getColumnIndexOrThrow(HL_ID)));
        vo.setChapterId(c.getInt(c.getColumnIndexOrThrow(HL_CHAPTER_ID)));
        vo.setChapterName(c.getString(c.getColumnIndexOrThrow(HL_CHAPTER_NAME)));
        vo.setFolioID(c.getString(c.getColumnIndexOrThrow(FOLIOID)));
        vo.setStartWordId(c.getInt(c.getColumnIndexOrThrow(HL_START_WORD_ID)));
        vo.setEndWordId(c.getInt(c.getColumnIndexOrThrow(HL_END_WORD_ID)));
        vo.setHighlightedText(c.getString(c.getColumnIndexOrThrow(HL_HIGHLIGHT_TEXT)));
        vo.setNoteData(c.getString(c.getColumnIndexOrThrow(HL_NOTE_DATA)));
        vo.setColor(c.getString(c.getColumnIndexOrThrow(HL_COLOR)));
        vo.setDateTime(c.getString(c.getColumnIndexOrThrow(HL_CREATED_DATE_TIME)));
        vo.setMode(c.getString(c.getColumnIndexOrThrow(HL_MODE)));
        vo.setX(c.getFloat(c.getColumnIndexOrThrow(HL_X_POSTION)));
        vo.setY(c.getFloat(c.getColumnIndexOrThrow(HL_Y_POSTION)));
        vo.setImportant(c.getInt(c.getColumnIndexOrThrow(HL_IMPORTANT)) == 1);
        vo.setUGCID(c.getLong(c.getColumnIndexOrThrow(HL_UGC_ID)));
        vo.setNoteShared(c.getInt(c.getColumnIndexOrThrow(HL_NOTE_SHARED)) == 1);
        vo.setActionTakenStatus(c.getString(c.getColumnIndexOrThrow(HL_ACTION_TAKEN)));
        vo.setSyncStatus(c.getInt(c.getColumnIndexOrThrow(ISSYNCED)) == 1);
        vo.setSharedDataChanged(c.getInt(c.getColumnIndexOrThrow(HL_SHARED_DATA_SYNC_STATUS)) == 1);
        // The share list and the creator are parsed in one try, so text that fails to parse as a
        // JSON array also leaves the creator unset.
        try {
            JSONArray sharedWith = new JSONArray(c.getString(c.getColumnIndexOrThrow(HL_SHARED_WITH)));
            for (int i = 0; i < sharedWith.length(); i++) {
                vo.getUserShareColl().add(sharedWith.getInt(i));
            }
            String createdBy = c.getString(c.getColumnIndexOrThrow(HL_CREATED_BY));
            if (createdBy != null) {
                JSONObject json = new JSONObject(createdBy);
                UserVO creator = new UserVO();
                // optLong and optString give 0 and "" for missing keys, so a creator stored
                // without a last name gets the display name "First " with a trailing space.
                creator.setUserID(json.optLong(HIGHLIGHT_CREATEDBY_ID_TAG));
                creator.setFirstName(json.optString(HIGHLIGHT_CREATEDBY_FIRSTNAME_TAG));
                creator.setLastName(json.optString(HIGHLIGHT_CREATEDBY_LASTNAME_TAG));
                creator.setUserName(json.optString(HIGHLIGHT_CREATEDBY_USERNAME_TAG));
                creator.setDisplayName(creator.getFirstName() + " " + creator.getLastName());
                vo.setCreatedByUserVO(creator);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * Sorted by the local id, so every highlight getter returns rows in the order they were
     * inserted.
     */
    private ArrayList<HighlightVO> queryHighlights(String selection, String[] args) {
        ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
        try (Cursor c = db().query(table(R.string.HIGHLIGHT_TBL_NAME), null, selection, args, null, null, HL_ID)) {
            while (c.moveToNext()) {
                list.add(readHighlight(c));
            }
        }
        return list;
    }

    /**
     * Book and user ids are written only here; the update paths never change a highlight's book.
     */
    public long insertHighlight(HighlightVO vo, long bookId, long userId) {
        ContentValues v = highlightValues(vo);
        v.put(HL_BOOK_ID, bookId);
        v.put(HL_USER_ID, userId);
        return db().insert(table(R.string.HIGHLIGHT_TBL_NAME), null, v);
    }

    public void updateHighlight(HighlightVO vo, long userId) {
        // Matches on the local id alone. The given userId is written onto the row, replacing the
        // one stored there.
        ContentValues v = highlightValues(vo);
        v.put(HL_USER_ID, userId);
        db().update(table(R.string.HIGHLIGHT_TBL_NAME), v, HL_ID + "=?", new String[]{"" + vo.getId()});
    }

    /** Updates the highlight, then tells the listener to show the change. */
    public void updateHighlight(HighlightVO vo, long userId, IDBActionCompleteListener listener) {
        // The listener is called only after the update has run; a null listener throws at that
        // point, after the row has already changed.
        updateHighlight(vo, userId);
        listener.shouldRefreshPage();
    }

    public void deleteHighlight(HighlightVO vo) {
        // Removes the row at once, whatever its sync state. A highlight the server must still hear
        // about is instead given mode "D" through updateHighlight and is removed by setUGCSynced.
        db().delete(table(R.string.HIGHLIGHT_TBL_NAME), HL_ID + "=?", new String[]{"" + vo.getId()});
    }

    /** The user's highlights on that word range of the chapter (not those deleted pending sync). */
    public ArrayList<HighlightVO> getHighlightByID(int startWordId, int endWordId, long bookId, long userId, int chapterId) {
        // IFNULL keeps rows whose mode is NULL. A bare mode<>'D' would drop them, because
        // comparing NULL yields NULL, which is not true.
        return queryHighlights(HL_START_WORD_ID + "=? AND " + HL_END_WORD_ID + "=? AND " + HL_BOOK_ID + "=? AND "
                        + HL_USER_ID + "=? AND " + HL_CHAPTER_ID + "=? AND IFNULL(" + HL_MODE + ",'')<>'D'",
                new String[]{"" + startWordId, "" + endWordId, "" + bookId, "" + userId, "" + chapterId});
    }

    /** The user's highlights of one chapter (not those deleted pending sync). */
    public ArrayList<HighlightVO> getHighlightByChapter(long bookId, long userId, int chapterId) {
        return queryHighlights(HL_BOOK_ID + "=? AND " + HL_USER_ID + "=? AND " + HL_CHAPTER_ID + "=? AND IFNULL("
                + HL_MODE + ",'')<>'D'", new String[]{"" + bookId, "" + userId, "" + chapterId});
    }

    /** All the user's highlights and notes of the book (not those deleted pending sync). */
    public ArrayList<HighlightVO> getAllHighlights(long bookId, long userId) {
        return queryHighlights(HL_BOOK_ID + "=? AND " + HL_USER_ID + "=? AND IFNULL(" + HL_MODE + ",'')<>'D'",
                new String[]{"" + bookId, "" + userId});
    }

    /** Notes shared with the user that wait for an answer. */
    public int getHighlightCount(long userId, long bookId) {
        // COUNT always returns one row, so the 0 fallback only guards an empty cursor. Only rows
        // whose answer column is exactly 'n' are counted.
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + table(R.string.HIGHLIGHT_TBL_NAME) + " WHERE "
                + HL_USER_ID + "=? AND " + HL_BOOK_ID + "=? AND " + HL_ACTION_TAKEN + "='n'", new String[]{"" + userId, "" + bookId})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Marks the shares of the given UGC ids as sent. */
    public void updateHighlightAfterCollabs(ArrayList<Long> ugcIds) {
        // One update per id, with no user or book filter, so every local row carrying that UGC id
        // is marked.
        for (Long ugcId : ugcIds) {
            ContentValues v = new ContentValues();
            v.put(HL_SHARED_DATA_SYNC_STATUS, 0);
            db().update(table(R.string.HIGHLIGHT_TBL_NAME), v, HL_UGC_ID + "=?", new String[]{"" + ugcId});
        }
    }

    /** Records the user's answer ("Y" accepted, "R" rejected) to a note shared with them. */
    public void updateActionTakenForHighlights(long ugcId, String status, long userId, long bookId) {
        // The status text is stored as given; getHighlightCount counts only rows still holding
        // 'n'.
        ContentValues v = new ContentValues();
        v.put(HL_ACTION_TAKEN, status);
        db().update(table(R.string.HIGHLIGHT_TBL_NAME), v, HL_UGC_ID + "=? AND " + HL_USER_ID + "=? AND " + HL_BOOK_ID + "=?",
                new String[]{"" + ugcId, "" + userId, "" + bookId});
    }

    /** The user's unsynced highlights and notes in the server's UGC form. */
    public JSONArray getAllHighlightForUGC(long userId, long bookId) {
        JSONArray array = new JSONArray();
        // ISSYNCED=0 also selects rows in mode "D", which is how a deletion reaches the server.
        // queryHighlights is used directly, so the filter on deleted rows applied by the other
        // getters is not applied here.
        for (HighlightVO vo : queryHighlights(HL_BOOK_ID + "=? AND " + HL_USER_ID + "=? AND " + ISSYNCED + "=0",
                new String[]{"" + bookId, "" + userId})) {
            try {
                JSONObject meta = new JSONObject();
                meta.put(UGC_METADATA_PARAM_CHAPTER_ID, vo.getChapterId());
                meta.put(UGC_METADATA_PARAM_CHAPTER_NAME, vo.getChapterName());
                meta.put(UGC_METADATA_PARAM_START_WORD_INDEX, vo.getStartWordId());
                meta.put(UGC_METADATA_PARAM_END_WORD_INDEX, vo.getEndWordId());
                meta.put(UGC_METADATA_PARAM_HIGHLIGHTED_TEXT, vo.getHighlightedText());
                meta.put(UGC_METADATA_PARAM_NOTE_TEXT, vo.getNoteData());
                meta.put(UGC_METADATA_PARAM_COLOR, vo.getColor());
                JSONObject item = new JSONObject();
                item.put(UGC_PARAM_ID, vo.getUGCID());
                item.put(UGC_PARAM_LOCAL_ID, vo.getId());
                item.put(UGC_PARAM_FOLIO_ID, vo.getFolioID());
                item.put(UGC_PARAM_TYPE, UGC_TYPE_HIGHLIGHT);
                item.put(UGC_PARAM_IMPORTANT, vo.getIsImportant());
                item.put(UGC_PARAM_CREATED_ON, vo.getDateTime());
                // Mode "D" becomes a delete, "M" an update, and anything else, including null, a
                // new item. For example, an unsynced row in mode "M" is sent as an update.
                item.put(UGC_PARAM_STATUS, "D".equals(vo.getMode()) ? UGC_ITEM_DELETE
                        : "M".equals(vo.getMode()) ? UGC_ITEM_UPDATE : UGC_ITEM_NEW);
                item.put(UGC_PARAM_META_DATA, meta);
                array.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    // ---- bookmarks ----

    private BookMarkVO readBookmark(Cursor c) {
        // Bookmarks reuse the highlight column constants for user, chapter name, date and UGC id,
        // the table of contents title column for the title, and the current page column for the
        // page id.
        BookMarkVO vo = new BookMarkVO();
        vo.setLocalID(c.getLong(c.getColumnIndexOrThrow(_ID)));
        vo.setBookmarkUserID(c.getLong(c.getColumnIndexOrThrow(HL_USER_ID)));
        vo.setChapterID(c.getInt(c.getColumnIndexOrThrow(CL_BM_CHAPTER)));
        vo.setChaptername(c.getString(c.getColumnIndexOrThrow(HL_CHAPTER_NAME)));
        vo.setFolioID(c.getString(c.getColumnIndexOrThrow(FOLIOID)));
        vo.setBookmarkTitle(c.getString(c.getColumnIndexOrThrow(CL_TOC_TITLE)));
        vo.setBookmarkPageID(c.getString(c.getColumnIndexOrThrow(CL_BOOK_CUR_PAGE)));
        vo.setDateTime(c.getString(c.getColumnIndexOrThrow(HL_CREATED_DATE_TIME)));
        vo.setUGCID(c.getLong(c.getColumnIndexOrThrow(HL_UGC_ID)));
        return vo;
    }

    /** The user's bookmarks in the chapter of that index (not those deleted pending sync). */
    public ArrayList<BookMarkVO> getBookMarkOnPage(long userId, String chapterIndex, long bookId) {
        // chapterIndex is bound as given, so it must match the stored chapter value as text.
        // IFNULL keeps rows whose mode is NULL, as with highlights.
        return queryBookmarks(HL_USER_ID + "=? AND " + CL_BM_CHAPTER + "=? AND " + CL_BM_BOOK_ID + "=? AND IFNULL("
                + HL_MODE + ",'')<>'D'", new String[]{"" + userId, chapterIndex, "" + bookId});
    }

    /** All the user's bookmarks of the book. */
    public ArrayList<BookMarkVO> getAllBookmarks(long userId, long bookId) {
        // Bookmarks in mode deleted are left out, so a bookmark waiting for its deletion to sync
        // no longer shows.
        return queryBookmarks(HL_USER_ID + "=? AND " + CL_BM_BOOK_ID + "=? AND IFNULL(" + HL_MODE + ",'')<>'D'",
                new String[]{"" + userId, "" + bookId});
    }

    private ArrayList<BookMarkVO> queryBookmarks(String selection, String[] args) {
        ArrayList<BookMarkVO> list = new ArrayList<BookMarkVO>();
        try (Cursor c = db().query(table(R.string.BM_TBL_NAME), null, selection, args, null, null, _ID)) {
            while (c.moveToNext()) {
                list.add(readBookmark(c));
            }
        }
        return list;
    }

    public long insertBookmark(BookMarkVO vo, long userId, long bookId) {
        // The bookmark's own UGC id is not written. A new row starts with no server id, mode new
        // and unsynced, and setUGCSynced fills in the id later.
        ContentValues v = new ContentValues();
        v.put(HL_USER_ID, userId);
        v.put(CL_BM_BOOK_ID, bookId);
        v.put(CL_BM_CHAPTER, vo.getChapterID());
        v.put(HL_CHAPTER_NAME, vo.getChaptername());
        v.put(FOLIOID, vo.getFolioID());
        v.put(CL_TOC_TITLE, vo.getBookmarkTitle());
        v.put(CL_BOOK_CUR_PAGE, vo.getBookmarkPageID());
        v.put(HL_CREATED_DATE_TIME, vo.getDateTime());
        v.put(HL_MODE, UGC_ITEM_MODE_NEW);
        v.put(ISSYNCED, 0);
        return db().insert(table(R.string.BM_TBL_NAME), null, v);
    }

    /** A synced bookmark is kept, marked deleted, until the server has it; others go at once. */
    public void deleteBookmark(BookMarkVO vo) {
        // A UGC id above 0 means the server has the bookmark. The row is kept with mode deleted
        // and the synced flag cleared, so getAllBookmarksForUGC sends a delete, and setUGCSynced
        // removes the row after that.
        if (vo.getUGCID() > 0) {
            ContentValues v = new ContentValues();
            v.put(HL_MODE, UGC_ITEM_MODE_DELETED);
            v.put(ISSYNCED, 0);
            db().update(table(R.string.BM_TBL_NAME), v, _ID + "=?", new String[]{"" + vo.getLocalID()});
        } else {
            db().delete(table(R.string.BM_TBL_NAME), _ID + "=?", new String[]{"" + vo.getLocalID()});
        }
    }

    /** The user's unsynced bookmarks in the server's UGC form. */
    public JSONArray getAllBookmarksForUGC(long userId, long bookId) {
        JSONArray array = new JSONArray();
        // Selects every unsynced bookmark, including those marked deleted.
        try (Cursor c = db().query(table(R.string.BM_TBL_NAME), null, HL_USER_ID + "=? AND " + CL_BM_BOOK_ID + "=? AND "
                + ISSYNCED + "=0", new String[]{"" + userId, "" + bookId}, null, null, _ID)) {
            while (c.moveToNext()) {
                BookMarkVO vo = readBookmark(c);
                JSONObject item = new JSONObject();
                JSONObject meta = new JSONObject();
                meta.put(UGC_METADATA_PARAM_CHAPTER_ID, vo.getChapterID());
                meta.put(UGC_METADATA_PARAM_CHAPTER_NAME, vo.getChaptername());
                item.put(UGC_PARAM_ID, vo.getUGCID());
                item.put(UGC_PARAM_LOCAL_ID, vo.getLocalID());
                item.put(UGC_PARAM_FOLIO_ID, vo.getFolioID());
                item.put(UGC_PARAM_TYPE, UGC_TYPE_BOOKMARK);
                item.put(UGC_PARAM_CREATED_ON, vo.getDateTime());
                // Bookmarks are sent as either delete or new; unlike highlights, no update status
                // is produced.
                item.put(UGC_PARAM_STATUS, UGC_ITEM_MODE_DELETED.equals(c.getString(c.getColumnIndexOrThrow(HL_MODE)))
                        ? UGC_ITEM_DELETE : UGC_ITEM_NEW);
                item.put(UGC_PARAM_META_DATA, meta);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    // ---- page tracking ----

    /** Adds the time and counts of the page to the user's tracking row of that chapter. */
    public void addUpdatePageTrackingData(long userId, long timeSpent, PageVO page, long bookId, String openTimeStamp) {
        // The values start as this visit's figures. The open timestamp and chapter name in them
        // replace the stored ones, while the time and counters below are added to the stored
        // totals.
        ContentValues v = new ContentValues();
        v.put(PAGE_TRACKING_USERID, userId);
        v.put(PAGE_TRACKING_BOOK_ID, bookId);
        v.put(PAGE_TRACKING_CHAPTER_ID, page.getChapterindex());
        v.put(PAGE_TRACKING_CHAPTER_NAME, page.getChaptername());
        v.put(PAGE_TRACKING_OPEN_TIMESTAMP, openTimeStamp);
        v.put(PAGE_TRACKING_TIME_SPENT, timeSpent);
        v.put(PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT, page.getTotalNormalHightlightCreated());
        v.put(PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT, page.getTotalImpHightlightCreated());
        v.put(PAGE_TRACKING_NOTE_CREATED_COUNT, page.getTotalNotesCreated());
        v.put(PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT, page.getTotalNormalHightlightDeleted());
        v.put(PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT, page.getTotalImpHightlightDeleted());
        v.put(PAGE_TRACKING_NOTE_DELETED_COUNT, page.getTotalNotesDeleted());
        v.put(PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT, page.getTotalHighlightsShared());
        v.put(PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT, page.getTotalImpHighlightsShared());
        v.put(PAGE_TRACKING_NOTE_SHARED_COUNT, page.getTotalNotesShared());
        String where = PAGE_TRACKING_USERID + "=? AND " + PAGE_TRACKING_BOOK_ID + "=? AND " + PAGE_TRACKING_CHAPTER_ID + "=?";
        String[] args = new String[]{"" + userId, "" + bookId, "" + page.getChapterindex()};
        // One row per user, book and chapter index. This table's name is a constant rather than a
        // string resource.
        try (Cursor c = db().query(PAGE_TRACKING_TABLE, null, where, args, null, null, null)) {
            if (c.moveToFirst()) {
                for (String col : new String[]{PAGE_TRACKING_TIME_SPENT, PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT,
                        PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT, PAGE_TRACKING_NOTE_CREATED_COUNT,
                        PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT,
                        PAGE_TRACKING_NOTE_DELETED_COUNT, PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT,
                        PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT, PAGE_TRACKING_NOTE_SHARED_COUNT}) {
                    // Adds the stored total to the new figure; for example, 30 seconds stored plus
                    // 12 new stores 42. getAsLong converts the Integer or Long that was put, and a
                    // NULL column reads as 0.
                    v.put(col, v.getAsLong(col) + c.getLong(c.getColumnIndexOrThrow(col)));
                }
            }
        }
        // update returns the number of rows changed; 0 means the chapter has no row yet, so the
        // same values are inserted instead.
        if (db().update(PAGE_TRACKING_TABLE, v, where, args) == 0) {
            db().insert(PAGE_TRACKING_TABLE, null, v);
        }
    }

    public void deletePageTrackingData(long userId, long bookId) {
        // Removes the rows of every chapter of that book for the user.
        db().delete(PAGE_TRACKING_TABLE, PAGE_TRACKING_USERID + "=? AND " + PAGE_TRACKING_BOOK_ID + "=?",
                new String[]{"" + userId, "" + bookId});
    }

    /**
     * When the user's records of the book were last synced: the time of the last UGC sync, else
     * that of the newest synced audio bookmark, else null.
     */
    public String getLastSyncedDateTime(long userId, long bookId) {
        // The key joins the prefix, the user id, "_" and the book id; for example user 7 and book
        // 42 give the prefix followed by "7_42". setLastSyncedDateTime writes under the same key.
        String synced = mContext.getSharedPreferences(SHARE_PREFS, Context.MODE_PRIVATE)
                .getString(LAST_SYNCED_ON + userId + "_" + bookId, null);
        if (synced != null) {
            return synced;
        }
        // MAX compares the TEXT values as strings, so it picks the newest only when the dateTime
        // strings sort in time order. With no synced rows, MAX returns NULL and the method returns
        // null.
        try (Cursor c = mAudioHelper.getReadableDatabase().rawQuery("SELECT MAX(dateTime) FROM " + AUDIO_BOOKMARKS
                + " WHERE userID=? AND bookID=? AND syncStatus=1", new String[]{"" + userId, "" + bookId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // ---- sync ----

    /** An item the server stored now has its server id and counts as synced. */
    public void setUGCSynced(String type, long localId, long ugcId) {
        // Any type other than the bookmark type is treated as a highlight.
        ContentValues v = new ContentValues();
        v.put(HL_UGC_ID, ugcId);
        v.put(ISSYNCED, 1);
        if (UGC_TYPE_BOOKMARK.equals(type)) {
            // The row is first given its server id and marked synced. If it was marked deleted,
            // the server has now seen the delete and the row is removed.
            db().update(table(R.string.BM_TBL_NAME), v, _ID + "=?", new String[]{"" + localId});
            db().delete(table(R.string.BM_TBL_NAME), _ID + "=? AND " + HL_MODE + "=?", new String[]{"" + localId, UGC_ITEM_MODE_DELETED});
        } else {
            db().update(table(R.string.HIGHLIGHT_TBL_NAME), v, HL_ID + "=?", new String[]{"" + localId});
            db().delete(table(R.string.HIGHLIGHT_TBL_NAME), HL_ID + "=? AND " + HL_MODE + "=?", new String[]{"" + localId, UGC_ITEM_MODE_DELETED});
        }
    }

    public void setLastSyncedDateTime(long userId, long bookId, String timestamp) {
        // apply writes the preference in the background; a read made right after in this process
        // already sees the new value.
        mContext.getSharedPreferences(SHARE_PREFS, Context.MODE_PRIVATE).edit()
                .putString(LAST_SYNCED_ON + userId + "_" + bookId, timestamp).apply();
    }

    /**
     * Stores a highlight or bookmark in the server's UGC form unless one with its UGC id is there;
     * a highlight gets the given creator and answer status.
     */
    public void insertUGCIfNew(JSONObject item, long bookId, long userId, UserVO creator, String actionTaken) {
        // optLong gives 0 when the id is missing, and a missing metadata object is replaced by an
        // empty one, so the opt calls below yield 0 or "".
        long ugcId = item.optLong(UGC_PARAM_ID);
        JSONObject meta = item.optJSONObject(UGC_PARAM_META_DATA);
        if (meta == null) {
            meta = new JSONObject();
        }
        if (UGC_TYPE_BOOKMARK.equals(item.optString(UGC_PARAM_TYPE))) {
            // The duplicate check is per user; the same UGC id may exist once for each user.
            try (Cursor c = db().query(table(R.string.BM_TBL_NAME), null, HL_UGC_ID + "=? AND " + HL_USER_ID + "=?",
                    new String[]{"" + ugcId, "" + userId}, null, null, null)) {
                if (c.getCount() > 0) {
                    return;
                }
            }
            BookMarkVO vo = new BookMarkVO();
            vo.setChapterID(meta.optInt(UGC_METADATA_PARAM_CHAPTER_ID));
            vo.setChaptername(meta.optString(UGC_METADATA_PARAM_CHAPTER_NAME));
            vo.setFolioID(item.optString(UGC_PARAM_FOLIO_ID));
            vo.setDateTime(item.optString(UGC_PARAM_CREATED_ON));
            // insertBookmark returns the new local id, which setUGCSynced uses to store the server
            // id and mark the row synced. If the insert failed, the -1 it returned matches no row.
            setUGCSynced(UGC_TYPE_BOOKMARK, insertBookmark(vo, userId, bookId), ugcId);
            return;
        }
        // A highlight already stored for this user with that UGC id ends the method without
        // writing.
        if (!queryHighlights(HL_UGC_ID + "=? AND " + HL_USER_ID + "=?", new String[]{"" + ugcId, "" + userId}).isEmpty()) {
            return;
        }
        HighlightVO vo = new HighlightVO();
        vo.setUGCID(ugcId);
        vo.setChapterId(meta.optInt(UGC_METADATA_PARAM_CHAPTER_ID));
        vo.setChapterName(meta.optString(UGC_METADATA_PARAM_CHAPTER_NAME));
        vo.setStartWordId(meta.optInt(UGC_METADATA_PARAM_START_WORD_INDEX));
        vo.setEndWordId(meta.optInt(UGC_METADATA_PARAM_END_WORD_INDEX));
        vo.setHighlightedText(meta.optString(UGC_METADATA_PARAM_HIGHLIGHTED_TEXT));
        vo.setNoteData(meta.optString(UGC_METADATA_PARAM_NOTE_TEXT));
        vo.setColor(meta.optString(UGC_METADATA_PARAM_COLOR));
        vo.setFolioID(item.optString(UGC_PARAM_FOLIO_ID));
        vo.setImportant(item.optBoolean(UGC_PARAM_IMPORTANT));
        vo.setDateTime(item.optString(UGC_PARAM_CREATED_ON));
        vo.setCreatedByUserVO(creator);
        vo.setActionTakenStatus(actionTaken);
        // The UGC id and the synced flag go in with the insert, so the row never appears among the
        // unsynced items sent back to the server.
        vo.setSyncStatus(true);
        insertHighlight(vo, bookId, userId);
    }

    /** Whom the user's note with that UGC id is shared with. */
    public void setSharedWith(long ugcId, long userId, long bookId, java.util.Set<Integer> receivers) {
        ContentValues v = new ContentValues();
        // An empty set stores "[]" and clears the shared flag; any receiver sets it to 1.
        v.put(HL_SHARED_WITH, new JSONArray(receivers).toString());
        v.put(HL_NOTE_SHARED, receivers.isEmpty() ? 0 : 1);
        db().update(table(R.string.HIGHLIGHT_TBL_NAME), v, HL_UGC_ID + "=? AND " + HL_USER_ID + "=? AND " + HL_BOOK_ID + "=?",
                new String[]{"" + ugcId, "" + userId, "" + bookId});
    }

    // ---- audio and video book bookmarks ----

    /** The user's bookmarks of the book that are not deleted, in playing order. */
    public ArrayList<com.rentalio.customui.datamodel.BookMarkVO> getBookMarks(long userId, long bookId) {
        // Unlike the IFNULL filters on the main database, mode!='D' also drops rows whose mode is
        // NULL, because comparing NULL is never true. Rows come back sorted by playing position.
        return queryBookMarks("userID=? AND bookID=? AND mode!='D'", new String[]{"" + userId, "" + bookId}, null);
    }

    /** Returns the new bookmark's local id, or -1 when it could not be stored. */
    public long insertBookMark(com.rentalio.customui.datamodel.BookMarkVO vo, long userId, long bookId) {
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
        // The flag is stored as 1 or 0; queryBookMarks reads anything other than 1 as unsynced.
        values.put("syncStatus", vo.isSyncStatus() ? 1 : 0);
        return mAudioHelper.getWritableDatabase().insert(AUDIO_BOOKMARKS, null, values);
    }

    /**
     * Stores a bookmark's new mode: a deleted bookmark that the server never had (unsynced, and not stored as
     * "M", which only a bookmark the server has gets) is removed at once; others keep the mode ("D" or "M") until
     * they are synced.
     */
    public void deleteORUpdateUGCData(com.rentalio.customui.datamodel.BookMarkVO vo, long userId, long bookId) {
        // Both branches match the row by local id, user and book.
        String[] args = {"" + vo.getLocalID(), "" + userId, "" + bookId};
        if ("D".equals(vo.getMode()) && !vo.isSyncStatus()
                && queryBookMarks("localID=? AND mode=?", new String[]{"" + vo.getLocalID(), "M"}, null).isEmpty()) {
            mAudioHelper.getWritableDatabase().delete(AUDIO_BOOKMARKS, "localID=? AND userID=? AND bookID=?", args);
        } else {
            ContentValues values = new ContentValues();
            values.put("mode", vo.getMode());
            values.put("title", vo.getBookmarkTitle());
            // Clearing the flag puts the row into the next getUGCDataPagenated result.
            values.put("syncStatus", 0);
            mAudioHelper.getWritableDatabase().update(AUDIO_BOOKMARKS, values, "localID=? AND userID=? AND bookID=?", args);
        }
    }

    /** The bookmarks not yet synced, in chunks of chunkSize. */
    public ArrayList<ArrayList<com.rentalio.customui.datamodel.BookMarkVO>> getUGCDataPagenated(long userId, long bookId, int chunkSize) {
        // Deleted bookmarks are included, since the server must hear about them.
        ArrayList<com.rentalio.customui.datamodel.BookMarkVO> pending = queryBookMarks("userID=? AND bookID=? AND syncStatus=0",
                new String[]{"" + userId, "" + bookId}, null);
        ArrayList<ArrayList<com.rentalio.customui.datamodel.BookMarkVO>> chunks = new ArrayList<>();
        // For example, five pending bookmarks with chunkSize 2 give chunks of 2, 2 and 1.
        // chunkSize must be at least 1, or the loop never advances while pending bookmarks remain.
        for (int i = 0; i < pending.size(); i += chunkSize) {
            // Each chunk is copied out of the sublist view, so the chunks do not depend on the
            // pending list.
            chunks.add(new ArrayList<>(pending.subList(i, Math.min(i + chunkSize, pending.size()))));
        }
        return chunks;
    }

    private ArrayList<com.rentalio.customui.datamodel.BookMarkVO> queryBookMarks(String selection, String[] args, String limit) {
        ArrayList<com.rentalio.customui.datamodel.BookMarkVO> list = new ArrayList<>();
        try (Cursor c = mAudioHelper.getReadableDatabase().query(AUDIO_BOOKMARKS, null, selection, args, null, null,
                "currentTime", limit)) {
            while (c.moveToNext()) {
                com.rentalio.customui.datamodel.BookMarkVO vo = new com.rentalio.customui.datamodel.BookMarkVO();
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
