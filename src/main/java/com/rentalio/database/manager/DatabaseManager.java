/*
 * Keeps the reader's per-user data in its own SQLite file through SQLiteOpenHelper, and reads the
 * open book's database through mBookDB, which initPlayerBookDB must open before the book queries
 * (pages, words, links, search, resources) and which closeDatabase releases. Per-user rows are
 * keyed by the user and book ids the callers pass in, and the helper args turns those ids into the
 * string arguments the queries bind. Highlights and pen marks carry a Mode (N, M, D) and a
 * SyncStatus: page reads skip D rows, the UGC export methods turn unsynced rows into JSON items,
 * and updateUGCAfterSync marks rows synced and drops synced deletions. mSearchText caches the page
 * texts that getSearchBlowfistText loads for getSearchList.
 */
package com.rentalio.database.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.graphics.RectF;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.EBookType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app database: the users who signed in on this device (one of them signed in at a time) and
 * their shelf categories; per user and book, the reader's last visited page, page reading times, the
 * changed-UGC flag, bookmarks, pen marks, fill-in-the-blank answers and the help-seen flag.
 *
 * It also reads the open book's own database (assets/xml-bin/xml.sqlite in its folder, opened by
 * initPlayerBookDB): Pages(PageID, FolioID, ChapterID, ChapterName), Words(PageID, WordID, LineID, Word, X, Y,
 * Width, Height) in page units, Links(LinkID, FolioID, Type, Box "x;y;w;h", Url, Tooltip, Properties,
 * TeacherExclusive) and SearchText(PageID, FolioID, Text).
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Raising the version makes SQLiteOpenHelper call onUpgrade for an existing file instead of
     * onCreate.
     */
    private static final String DATABASE_NAME = "reader.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Used for the UserController lookups in getUserSettings and updateUserToken.
     */
    private final Context mContext;
    /**
     * The open book's database, opened read-only; it is null before initPlayerBookDB and after
     * closeDatabase. Only getLastVisitedPageID and getHighlighDataOnPage check it for null, and
     * the other book queries use it directly.
     */
    private SQLiteDatabase mBookDB;
    /**
     * Cache of each page's searchable text, filled by getSearchBlowfistText and emptied by
     * closeDatabase, so a newly opened book needs a fresh load before it can be searched.
     */
    private final ArrayList<SearchItemVO> mSearchText = new ArrayList<SearchItemVO>();

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs when the database file is first created. The composite primary keys on LastVisitedPage,
     * EpubLastVisitedPage, UgcStatus and PenSettings let the insertWithOnConflict REPLACE calls
     * below act as upserts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (user_id INTEGER PRIMARY KEY, user_name TEXT, password TEXT, token TEXT,"
                + " first_name TEXT, last_name TEXT, email TEXT, role_name TEXT, login_time INTEGER, is_logged_in INTEGER)");
        db.execSQL("CREATE TABLE categories (category_id INTEGER PRIMARY KEY AUTOINCREMENT, category_name TEXT, user_id INTEGER)");
        // books is keyed by book and user together, so one book can be stored once for each user.
        db.execSQL("CREATE TABLE books (book_id INTEGER, user_id INTEGER, title TEXT, isbn TEXT, description TEXT, author TEXT,"
                + " thumbnail TEXT, book_type TEXT, asset_type TEXT, version TEXT, previous_version TEXT, file_size TEXT,"
                + " encryption INTEGER, download_url TEXT, PRIMARY KEY (book_id, user_id))");
        // The key allows one category per user and book, so insertCategoryBookMapping replaces a
        // book's earlier category row.
        db.execSQL("CREATE TABLE category_book_mapping (user_id INTEGER, book_id INTEGER, category_id INTEGER, PRIMARY KEY (user_id, book_id))");
        db.execSQL("CREATE TABLE LastVisitedPage (UserID INTEGER, BookID INTEGER, PageID INTEGER, PRIMARY KEY (UserID, BookID))");
        db.execSQL("CREATE TABLE EpubLastVisitedPage (UserID INTEGER, BookID INTEGER, Page TEXT, PRIMARY KEY (UserID, BookID))");
        // PageTracking has no key; addUpdatePageTrackingData tells rows apart by user, book, page
        // and OpenTimeStamp.
        db.execSQL("CREATE TABLE PageTracking (UserID INTEGER, BookID INTEGER, ClassID INTEGER, PageID INTEGER, FolioID TEXT, TimeSpent INTEGER, DateTime TEXT, OpenTimeStamp TEXT)");
        db.execSQL("CREATE TABLE UgcStatus (UserID INTEGER, BookID INTEGER, Changed INTEGER, PRIMARY KEY (UserID, BookID))");
        db.execSQL("CREATE TABLE Bookmarks (LocalID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER, BookID INTEGER, FolioID TEXT, PageID INTEGER, DateTime TEXT)");
        // FibData has no key either; saveFibData deletes the row for a link before inserting,
        // which keeps at most one answer per user, book and link.
        db.execSQL("CREATE TABLE FibData (UserID INTEGER, BookID INTEGER, FolioID TEXT, LinkID INTEGER, Answer TEXT, IsSubmitted INTEGER DEFAULT 0, DateTime TEXT)");
        // Keyed by user alone, so the help flag covers all of a user's books.
        db.execSQL("CREATE TABLE HelpSeen (UserID INTEGER PRIMARY KEY)");
        // Committed defaults to 0 and penValues never writes it, so new marks start uncommitted
        // and only updatePenmarks sets it; SyncStatus comes from the object on each write.
        db.execSQL("CREATE TABLE PenMarkers (LocalID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER, BookID INTEGER, UGCID INTEGER, FolioID TEXT, PageID TEXT, Mode TEXT, Points TEXT, Color TEXT, Thickness INTEGER, IsPentool INTEGER, ToolData TEXT, IsSubmitted INTEGER, SyncStatus INTEGER DEFAULT 0, Committed INTEGER DEFAULT 0, DateTime TEXT)");
        // ShareColl holds receiver ids as comma-separated text, built by highlightValues and split
        // again when read.
        db.execSQL("CREATE TABLE Highlights (LocalID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER, BookID INTEGER, UGCID INTEGER, FolioID TEXT, PageID INTEGER, ChapterName TEXT, StartIndex INTEGER, EndIndex INTEGER, Color TEXT, Important INTEGER, NoteData TEXT, X REAL, Y REAL, Mode TEXT, SyncStatus INTEGER, DateTime TEXT, CreatedBy INTEGER, ActionTakenStatus TEXT, ShareColl TEXT)");
        // Comments point to a highlight only by its LocalID, with no user or book, so they belong
        // to whichever Highlights row has that id.
        db.execSQL("CREATE TABLE Comments (HighlightID INTEGER, UserID INTEGER, DisplayName TEXT, Text TEXT, DateTime TEXT)");
        db.execSQL("CREATE TABLE PenSettings (UserID INTEGER, BookID INTEGER, Size INTEGER, PRIMARY KEY (UserID, BookID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * No WHERE clause: the signed-in flag is cleared on every stored user.
     */
    public void logoutAllUsers() {
        ContentValues values = new ContentValues();
        values.put("is_logged_in", 0);
        getWritableDatabase().update("users", values, null, null);
    }

    /**
     * Stores the user as the signed-in user; returns the user id.
     */
    public long insertUser(UserVO user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserID());
        values.put("user_name", user.getUserName());
        // The password is passed through Utils.sealPassword before it is written, instead of being
        // stored as given.
        values.put("password", Utils.sealPassword(user.getUserPassword()));
        values.put("token", user.getToken());
        values.put("first_name", user.getFirstName());
        values.put("last_name", user.getLastName());
        values.put("email", user.getEMail());
        values.put("role_name", user.getRoleName());
        values.put("login_time", user.getLoginTime());
        values.put("is_logged_in", 1);
        // REPLACE on the user_id key overwrites an earlier row of the same user, so signing in
        // again refreshes the token, names and login time instead of failing on the key.
        getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return user.getUserID();
    }

    /**
     * Returns the new category_id from the AUTOINCREMENT key, or -1 when the insert fails, as
     * SQLiteDatabase.insert does.
     */
    public long insertCategory(String categoryName, long userId) {
        ContentValues values = new ContentValues();
        values.put("category_name", categoryName);
        values.put("user_id", userId);
        return getWritableDatabase().insert("categories", null, values);
    }

    /**
     * Turns each value into its String.valueOf text for binding to ? placeholders; callers pass
     * booleans as 1 or 0 so they compare with INTEGER columns, and a null becomes the text "null".
     */
    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    // ---- The open book's database ----

    public void initPlayerBookDB(Context context, String dbPath) {
        // Closes any book already open and clears its search cache first, so one book database is
        // held at a time.
        closeDatabase();
        // Opened read-only; every query this class runs on mBookDB is a SELECT.
        mBookDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public void closeDatabase() {
        if (mBookDB != null) {
            mBookDB.close();
            mBookDB = null;
        }
        // The search cache is cleared even when no book was open, since its texts belong to the
        // last book loaded.
        mSearchText.clear();
    }

    /** The pages of the book, in page order. */
    public ArrayList<UserPageVO> getAllPages(LocalBookVO book) {
        ArrayList<UserPageVO> pages = new ArrayList<UserPageVO>();
        // Pages come back in PageID order, which fixes the order of the returned list.
        Cursor c = mBookDB.rawQuery("SELECT PageID, FolioID, ChapterID, ChapterName FROM Pages ORDER BY PageID", null);
        while (c.moveToNext()) {
            UserPageVO vo = new UserPageVO();
            vo.setPageID(c.getInt(0));
            vo.setFolioID(c.getString(1));
            vo.setChapterID(c.getInt(2));
            vo.setChapterName(c.getString(3));
            // Each page loads its words with a separate query, so opening a book runs one Words
            // query per page.
            vo.setWordColl(getWordsOfPage(vo.getPageID()));
            pages.add(vo);
        }
        c.close();
        return pages;
    }

    private ArrayList<WordRectVO> getWordsOfPage(int pageID) {
        // The columns are listed in the order getWords reads them by position, with PageID last;
        // any query passed to getWords must keep this order.
        return getWords("SELECT WordID, LineID, Word, X, Y, Width, Height, PageID FROM Words WHERE PageID = ? ORDER BY WordID", args(pageID));
    }

    private ArrayList<WordRectVO> getWords(String sql, String[] selectionArgs) {
        ArrayList<WordRectVO> words = new ArrayList<WordRectVO>();
        Cursor c = mBookDB.rawQuery(sql, selectionArgs);
        while (c.moveToNext()) {
            WordRectVO word = new WordRectVO();
            word.setWordID(c.getInt(0));
            word.setLineID(c.getInt(1));
            word.setText(c.getString(2));
            // The table stores width and height, while RectF takes right and bottom, so they are
            // added to X and Y: X 100, Y 50, Width 40, Height 12 give the rect 100,50,140,62.
            word.setRect(new RectF(c.getFloat(3), c.getFloat(4), c.getFloat(3) + c.getFloat(5), c.getFloat(4) + c.getFloat(6)));
            word.setPageID(c.getInt(7));
            words.add(word);
        }
        c.close();
        return words;
    }

    /** Loads the book's page texts for searching. */
    public void getSearchBlowfistText() {
        // Cleared first, so loading twice does not list the pages twice.
        mSearchText.clear();
        Cursor c = mBookDB.rawQuery("SELECT PageID, FolioID, Text FROM SearchText ORDER BY PageID", null);
        while (c.moveToNext()) {
            SearchItemVO item = new SearchItemVO();
            // The page number holds the PageID as text, and the display number holds the folio.
            item.set_pageNumber(String.valueOf(c.getInt(0)));
            item.set_displayNumber(c.getString(1));
            item.set_pageTextData(c.getString(2));
            mSearchText.add(item);
        }
        c.close();
    }

    /** Pages whose text holds the searched text (any case), with the text around the first hit. */
    public ArrayList<SearchItemVO> getSearchList(String text) {
        ArrayList<SearchItemVO> hits = new ArrayList<SearchItemVO>();
        // Both sides are lower-cased with Locale.ROOT, so case is ignored the same way whatever
        // the device locale; an empty search text is found at index 0 of every page.
        String needle = text.toLowerCase(Locale.ROOT);
        // Only the first hit on each page is reported, so a page with three hits still gives one
        // item.
        for (SearchItemVO page : mSearchText) {
            int at = page.get_pageTextData().toLowerCase(Locale.ROOT).indexOf(needle);
            if (at >= 0) {
                SearchItemVO hit = new SearchItemVO();
                hit.set_pageNumber(page.get_pageNumber());
                hit.set_displayNumber(page.get_displayNumber());
                // The excerpt runs from 40 characters before the hit to 40 after its end, clipped
                // to the text: a hit at 10 of length 5 in a 200-character page gives characters 0
                // to 55.
                hit.set_pageTextData(page.get_pageTextData().substring(Math.max(0, at - 40), Math.min(page.get_pageTextData().length(), at + needle.length() + 40)));
                hits.add(hit);
            }
        }
        return hits;
    }

    /** Rectangles of the words of the page that make up the searched text. */
    public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String text, int pageID) {
        ArrayList<WordRectVO> hits = new ArrayList<WordRectVO>();
        // The search text is trimmed and split on runs of whitespace into words to be found in
        // sequence: " Blue  Whale" becomes blue and whale. An empty text becomes one empty word,
        // which every word contains.
        String[] wanted = text.trim().toLowerCase(Locale.ROOT).split("\\s+");
        ArrayList<WordRectVO> words = getWordsOfPage(pageID);
        // Slides a window the length of the phrase over the page's words in WordID order; each
        // word matches when it contains its search word, so whale also matches whales.
        for (int i = 0; i + wanted.length <= words.size(); i++) {
            boolean match = true;
            for (int j = 0; j < wanted.length && match; j++) {
                match = words.get(i + j).getText().toLowerCase(Locale.ROOT).contains(wanted[j]);
            }
            if (match) {
                // Every matching window is added in full, so when two windows overlap, their
                // shared words appear more than once.
                for (int j = 0; j < wanted.length; j++) {
                    hits.add(words.get(i + j));
                }
            }
        }
        return hits;
    }

    /** The links of a folio; teacher-exclusive links only where the book supports them. */
    public ArrayList<LinkVO> getLinksForPage(String folioID, long userID, long bookID, boolean teacherExclusive) {
        // The second placeholder carries 1 or 0: with 1 the OR holds for every row and
        // teacher-exclusive links are included, and with 0 only rows with TeacherExclusive 0 pass.
        return getLinks("SELECT LinkID, FolioID, Type, Box, Url, Tooltip, Properties FROM Links WHERE FolioID = ? AND (TeacherExclusive = 0 OR ? = 1)",
                args(folioID, teacherExclusive ? 1 : 0));
    }

    public ArrayList<LinkVO> getMPOsListOfBook() {
        // Links are picked by the type's constant name, the form the Type column holds and
        // getLinks reads back with valueOf.
        return getLinks("SELECT LinkID, FolioID, Type, Box, Url, Tooltip, Properties FROM Links WHERE Type = ?", args(LinkVO.LinkType.MPO_PLAYER.name()));
    }

    private ArrayList<LinkVO> getLinks(String sql, String[] selectionArgs) {
        ArrayList<LinkVO> links = new ArrayList<LinkVO>();
        Cursor c = mBookDB.rawQuery(sql, selectionArgs);
        while (c.moveToNext()) {
            LinkVO link = new LinkVO();
            link.setLinkID(c.getLong(0));
            link.setFolioID(c.getString(1));
            // valueOf throws for a Type text that is not a LinkType constant name, so the column
            // must hold exact constant names.
            link.setType(LinkVO.LinkType.valueOf(c.getString(2)));
            link.setBox(c.getString(3));
            link.setUrl(c.getString(4));
            link.setTooltip(c.getString(5));
            link.setProperties(c.getString(6));
            // A link counts as inline when its Properties text contains the literal tag
            // <inline>true</inline>; null properties give false.
            link.setInline(c.getString(6) != null && c.getString(6).contains("<inline>true</inline>"));
            links.add(link);
        }
        c.close();
        return links;
    }

    /** The resources of the book (its links, teacher-exclusive ones only where the book supports them), in page order. */
    public ArrayList<TableOfResourceVo> getTableOfResources(boolean teacherExclusive) {
        ArrayList<TableOfResourceVo> resources = new ArrayList<TableOfResourceVo>();
        // The join on FolioID orders resources by the page they sit on, then by LinkID. A link
        // whose folio is on no page is left out, and a folio on two pages lists its links twice.
        Cursor c = mBookDB.rawQuery("SELECT Links.Tooltip, Links.FolioID, Links.Type, Links.Properties FROM Links JOIN Pages ON Pages.FolioID = Links.FolioID"
                + " WHERE (Links.TeacherExclusive = 0 OR ? = 1) ORDER BY Pages.PageID, Links.LinkID", args(teacherExclusive ? 1 : 0));
        while (c.moveToNext()) {
            TableOfResourceVo vo = new TableOfResourceVo();
            vo.setResourceName(c.getString(0));
            vo.setFolioNo(c.getString(1));
            vo.setType(LinkVO.LinkType.valueOf(c.getString(2)));
            vo.setProperties(c.getString(3));
            resources.add(vo);
        }
        c.close();
        return resources;
    }

    // ---- Reading progress ----

    /** The page the user left the book on; for a book not read yet, the first page of the open book. */
    public int getLastVisitedPageID(int userID, int bookID) {
        // A missing row reads as 0, which here means no page has been saved.
        Cursor c = getReadableDatabase().rawQuery("SELECT PageID FROM LastVisitedPage WHERE UserID = ? AND BookID = ?", args(userID, bookID));
        int pageID = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        // Falls back to the lowest PageID of the open book; with no book open, or a book with no
        // pages, the result stays 0, since getInt reads the NULL of MIN as 0.
        if (pageID == 0 && mBookDB != null) {
            c = mBookDB.rawQuery("SELECT MIN(PageID) FROM Pages", null);
            pageID = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
        }
        return pageID;
    }

    public boolean setLastVisitedPageID(int pageID, int userID, int bookID) {
        ContentValues values = new ContentValues();
        values.put("UserID", userID);
        values.put("BookID", bookID);
        values.put("PageID", pageID);
        // REPLACE on the (UserID, BookID) key keeps one saved page per user and book; the result
        // is false only when the write returns -1.
        return getWritableDatabase().insertWithOnConflict("LastVisitedPage", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Adds the seconds read on a page to its row of this opening of the book. */
    public void addUpdatePageTrackingData(long userID, int classID, UserPageVO page, Context context, long bookID, String openTimeStamp) {
        // TimeSpent arrives as text on the page object and is turned into whole seconds by
        // Utils.Donullcheck.
        int seconds = Utils.Donullcheck(page.getTimeSpent());
        // A row stands for one page during one opening of the book, named by openTimeStamp, so
        // returning to a page in the same session adds to its row while a new session starts a new
        // row.
        String[] where = args(userID, bookID, page.getPageID(), openTimeStamp);
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM PageTracking WHERE UserID = ? AND BookID = ? AND PageID = ? AND OpenTimeStamp = ?", where);
        boolean exists = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        if (exists) {
            // Adds to the stored seconds instead of overwriting them, so each call must pass only
            // the time since the last report: 30 stored plus 12 gives 42.
            getWritableDatabase().execSQL("UPDATE PageTracking SET TimeSpent = TimeSpent + ?, DateTime = ? WHERE UserID = ? AND BookID = ? AND PageID = ? AND OpenTimeStamp = ?",
                    new Object[]{seconds, page.getDateTime(), userID, bookID, page.getPageID(), openTimeStamp});
        } else {
            ContentValues values = new ContentValues();
            values.put("UserID", userID);
            values.put("BookID", bookID);
            values.put("ClassID", classID);
            values.put("PageID", page.getPageID());
            values.put("FolioID", page.getFolioID());
            values.put("TimeSpent", seconds);
            values.put("DateTime", page.getDateTime());
            values.put("OpenTimeStamp", openTimeStamp);
            // ClassID and FolioID are written only with the first row of a session; later updates
            // leave them as they are.
            getWritableDatabase().insert("PageTracking", null, values);
        }
    }

    /** Seconds read on a page of the book, over all visits. */
    public int getPageReadingTime(long userID, long bookID, int pageID) {
        // Sums over every opening of the book; with no rows SUM gives NULL, which getInt reads as
        // 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT SUM(TimeSpent) FROM PageTracking WHERE UserID = ? AND BookID = ? AND PageID = ?", args(userID, bookID, pageID));
        int seconds = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return seconds;
    }

    public void setBookUgcChangedStatus(long bookID, long userID, boolean changed) {
        ContentValues values = new ContentValues();
        values.put("UserID", userID);
        values.put("BookID", bookID);
        values.put("Changed", changed ? 1 : 0);
        // REPLACE keeps a single flag per user and book; note that this method takes the book id
        // before the user id.
        getWritableDatabase().insertWithOnConflict("UgcStatus", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- Bookmarks ----

    /** The user's bookmark on the folio, or null. */
    public BookMarkVO getBookMarkOnPage(long userID, String folioID, long bookID) {
        // Only the first matching row is read, because addBookMark does not stop a second bookmark
        // on the same folio.
        Cursor c = getReadableDatabase().rawQuery("SELECT LocalID, FolioID, PageID, DateTime FROM Bookmarks WHERE UserID = ? AND FolioID = ? AND BookID = ?", args(userID, folioID, bookID));
        BookMarkVO bookMark = null;
        if (c.moveToFirst()) {
            bookMark = new BookMarkVO();
            bookMark.setLocalID(c.getLong(0));
            bookMark.setFolioID(c.getString(1));
            bookMark.setPageID(c.getInt(2));
            bookMark.setDateTime(c.getString(3));
        }
        c.close();
        return bookMark;
    }

    /** The user's bookmarks in the book, in page order. */
    public ArrayList<BookMarkVO> getBookMarks(long userID, long bookID) {
        ArrayList<BookMarkVO> bookMarks = new ArrayList<BookMarkVO>();
        // Ordered by PageID, so the list follows the book rather than the order in which bookmarks
        // were made.
        Cursor c = getReadableDatabase().rawQuery("SELECT LocalID, FolioID, PageID, DateTime FROM Bookmarks WHERE UserID = ? AND BookID = ? ORDER BY PageID", args(userID, bookID));
        while (c.moveToNext()) {
            BookMarkVO bookMark = new BookMarkVO();
            bookMark.setLocalID(c.getLong(0));
            bookMark.setFolioID(c.getString(1));
            bookMark.setPageID(c.getInt(2));
            bookMark.setDateTime(c.getString(3));
            bookMarks.add(bookMark);
        }
        c.close();
        return bookMarks;
    }

    public long addBookMark(BookMarkVO bookMark, long userID, long bookID) {
        ContentValues values = new ContentValues();
        values.put("UserID", userID);
        values.put("BookID", bookID);
        values.put("FolioID", bookMark.getFolioID());
        values.put("PageID", bookMark.getPageID());
        values.put("DateTime", bookMark.getDateTime());
        // Plain insert with no uniqueness on the folio; returns the new LocalID, or -1 on failure.
        return getWritableDatabase().insert("Bookmarks", null, values);
    }

    public boolean deleteBookMark(BookMarkVO bookMark, long userID, long bookID) {
        // Matches on LocalID plus user and book, so a bookmark whose LocalID was never set finds
        // no row; true when a row was removed.
        return getWritableDatabase().delete("Bookmarks", "LocalID = ? AND UserID = ? AND BookID = ?", args(bookMark.getLocalID(), userID, bookID)) > 0;
    }

    // ---- Fill-in-the-blank answers ----

    /** True when the user has answers on the book not submitted yet (or any answers, when asked for submitted ones). */
    public boolean checkForActivitySubmitDAata(long userID, long bookID, boolean submitted) {
        // Counts answers whose IsSubmitted equals the flag: false looks for unsubmitted answers,
        // true for submitted ones.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM FibData WHERE UserID = ? AND BookID = ? AND IsSubmitted = ?", args(userID, bookID, submitted ? 1 : 0));
        boolean found = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        return found;
    }

    public boolean updateIsSubmitted(int isSubmitted, long userID, long bookID, String dateTime) {
        ContentValues values = new ContentValues();
        values.put("IsSubmitted", isSubmitted);
        values.put("DateTime", dateTime);
        // Applies to every answer the user has in the book at once, and stamps them all with the
        // same DateTime.
        getWritableDatabase().update("FibData", values, "UserID = ? AND BookID = ?", args(userID, bookID));
        return true;
    }

    /** Deletes the answers on a folio with the given submitted state. */
    public boolean deleteFibData(long userID, long bookID, int isSubmitted, String folioID, UserPageVO page) {
        // Limited to one folio and one submitted state, so answers on other folios, or with the
        // other state, stay.
        getWritableDatabase().delete("FibData", "UserID = ? AND BookID = ? AND IsSubmitted = ? AND FolioID = ?", args(userID, bookID, isSubmitted, folioID));
        return true;
    }

    /** Keeps the user's answer to a fill-in-the-blank link, not submitted yet (an empty answer removes it). */
    public void saveFibData(long userID, long bookID, String folioID, long linkID, String answer) {
        // The delete comes first to keep at most one answer per user, book and link, since the
        // table has no key to replace on.
        getWritableDatabase().delete("FibData", "UserID = ? AND BookID = ? AND LinkID = ?", args(userID, bookID, linkID));
        // An empty answer stops after the delete, which clears the blank; the answer must not be
        // null.
        if (!answer.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("UserID", userID);
            values.put("BookID", bookID);
            values.put("FolioID", folioID);
            values.put("LinkID", linkID);
            values.put("Answer", answer);
            // A new or changed answer is saved as not submitted.
            values.put("IsSubmitted", 0);
            values.put("DateTime", Utils.getDateTime());
            getWritableDatabase().insert("FibData", null, values);
        }
    }

    /** The user's answer to a fill-in-the-blank link and whether it is submitted, or null when there is none. */
    public String[] getFibData(long userID, long bookID, long linkID) {
        Cursor c = getReadableDatabase().rawQuery("SELECT Answer, IsSubmitted FROM FibData WHERE UserID = ? AND BookID = ? AND LinkID = ?", args(userID, bookID, linkID));
        // The second element is "1" or "0" for the submitted state.
        String[] answer = c.moveToFirst() ? new String[]{c.getString(0), String.valueOf(c.getInt(1))} : null;
        c.close();
        return answer;
    }

    // ---- Highlights and sticky notes ----

    private ContentValues highlightValues(HighlightVO vo) {
        // Builds the columns that add and update share; UserID and BookID are left out, so an
        // update never moves a highlight to another user or book.
        ContentValues values = new ContentValues();
        values.put("UGCID", vo.getUGCID());
        values.put("FolioID", vo.getFolioID());
        values.put("PageID", vo.getPageID());
        values.put("ChapterName", vo.getChapterName());
        values.put("StartIndex", vo.getStartIndex());
        values.put("EndIndex", vo.getEndIndex());
        values.put("Color", vo.getColor());
        values.put("Important", vo.isImportant() ? 1 : 0);
        values.put("NoteData", vo.getNoteData());
        values.put("X", vo.getX());
        values.put("Y", vo.getY());
        values.put("Mode", vo.getMode());
        values.put("SyncStatus", vo.getSyncStatus() ? 1 : 0);
        values.put("DateTime", vo.getDateTime());
        // A highlight with no creator object is stored with CreatedBy 0, which
        // getAllHighlightForUGC counts as the user's own.
        values.put("CreatedBy", vo.getCreatedByUserVO() != null ? vo.getCreatedByUserVO().getUserID() : 0);
        values.put("ActionTakenStatus", vo.getActionTakenStatus());
        // Receiver ids are joined with commas: 12, 40 and 7 give "12,40,7", and no receivers give
        // an empty string, so the column always holds text.
        StringBuilder share = new StringBuilder();
        for (Integer id : vo.getUserShareColl()) {
            if (share.length() > 0) share.append(',');
            share.append(id);
        }
        values.put("ShareColl", share.toString());
        return values;
    }

    /**
     * Replaces the highlight's comments wholesale: the old rows are deleted and the object's list
     * is written again, so the vo's LocalID must already be set and a comment left out of the list
     * is lost.
     */
    private void saveComments(HighlightVO vo, long userID) {
        getWritableDatabase().delete("Comments", "HighlightID = ?", args(vo.getLocalID()));
        for (CommentsVO comment : vo.getCommentVos()) {
            ContentValues values = new ContentValues();
            values.put("HighlightID", vo.getLocalID());
            values.put("UserID", comment.getUserID());
            values.put("DisplayName", comment.getDisplayName());
            values.put("Text", comment.getCommentData());
            values.put("DateTime", comment.getDateTime());
            getWritableDatabase().insert("Comments", null, values);
        }
    }

    /** Saves a new highlight or note of the user; returns its local ID. */
    public long addHighlight(HighlightVO vo, long userID, long bookID) {
        ContentValues values = highlightValues(vo);
        values.put("UserID", userID);
        values.put("BookID", bookID);
        long id = getWritableDatabase().insert("Highlights", null, values);
        // The LocalID is set on the object before saveComments, since comments are keyed by it.
        vo.setLocalID(id);
        saveComments(vo, userID);
        return id;
    }

    /** Saves the changes of a highlight or note; returns its local ID (0 when it is not stored). */
    public long updateHighlight(HighlightVO vo, long userID, long bookID, IDBActionCompleteListener listener) {
        // highlightValues writes every column again, so the object must carry all of its fields,
        // not only the changed ones.
        int rows = getWritableDatabase().update("Highlights", highlightValues(vo), "LocalID = ? AND UserID = ? AND BookID = ?", args(vo.getLocalID(), userID, bookID));
        saveComments(vo, userID);
        // A listener, when given, is told to refresh after the write; saveSharedHighlight passes
        // null.
        if (listener != null) {
            listener.shouldRefreshPage();
        }
        // Returns 0 when no row matched LocalID, user and book.
        return rows > 0 ? vo.getLocalID() : 0;
    }

    public boolean deleteHighlight(HighlightVO vo, long userID, long bookID, IDBActionCompleteListener listener) {
        getWritableDatabase().delete("Comments", "HighlightID = ?", args(vo.getLocalID()));
        // Removes the row instead of setting Mode D, so a deleted highlight is never among the
        // rows getAllHighlightForUGC sends; its comments were removed just before, by LocalID
        // alone.
        boolean deleted = getWritableDatabase().delete("Highlights", "LocalID = ? AND UserID = ? AND BookID = ?", args(vo.getLocalID(), userID, bookID)) > 0;
        if (listener != null) {
            listener.shouldRefreshPage();
        }
        return deleted;
    }

    /** Highlights and notes the user keeps in the book. */
    public long getHighlightCount(long bookID) {
        // Counts the book's rows for all users, leaving out those marked D.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Highlights WHERE BookID = ? AND Mode != 'D'", args(bookID));
        long count = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return count;
    }

    /** The user's highlights and notes in the book, and those shared with the user, that are not deleted. */
    public ArrayList<HighlightVO> getAllHighlights(long userID, long bookID) {
        ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
        // Collects the distinct folios first and reads each through getHighlighDataOnPage, so
        // results are grouped by folio and each highlight comes with its words and comments.
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT FolioID FROM Highlights WHERE UserID = ? AND BookID = ? AND Mode != 'D'", args(userID, bookID));
        while (c.moveToNext()) {
            highlights.addAll(getHighlighDataOnPage(userID, c.getString(0), bookID));
        }
        c.close();
        return highlights;
    }

    /** Records the user's answer to a note shared with them ("Y" accepted, "R" rejected). */
    public void updateActionTakenStatus(HighlightVO vo, long userID, long bookID) {
        ContentValues values = new ContentValues();
        // Writes only ActionTakenStatus, leaving the content and sync state as they are.
        values.put("ActionTakenStatus", vo.getActionTakenStatus());
        getWritableDatabase().update("Highlights", values, "LocalID = ? AND UserID = ? AND BookID = ?", args(vo.getLocalID(), userID, bookID));
    }

    /** The highlights and notes of a folio that are not deleted, with their words and comments. */
    public ArrayList<HighlightVO> getHighlighDataOnPage(long userID, String folioID, long bookID) {
        ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
        // Rows marked D are skipped here but stay in the table until updateUGCAfterSync removes
        // them.
        Cursor c = getReadableDatabase().rawQuery("SELECT LocalID, UGCID, FolioID, PageID, ChapterName, StartIndex, EndIndex, Color, Important, NoteData, X, Y, Mode, SyncStatus, DateTime, CreatedBy, ActionTakenStatus, ShareColl"
                + " FROM Highlights WHERE UserID = ? AND FolioID = ? AND BookID = ? AND Mode != 'D' ORDER BY LocalID", args(userID, folioID, bookID));
        while (c.moveToNext()) {
            HighlightVO vo = new HighlightVO();
            vo.setLocalID(c.getLong(0));
            vo.setUGCID(c.getLong(1));
            vo.setFolioID(c.getString(2));
            vo.setPageID(c.getInt(3));
            vo.setChapterName(c.getString(4));
            vo.setStartIndex(c.getInt(5));
            vo.setEndIndex(c.getInt(6));
            vo.setColor(c.getString(7));
            // Flags are stored as 1 or 0; any other value reads as false.
            vo.setImportant(c.getInt(8) == 1);
            vo.setNoteData(c.getString(9));
            vo.setX(c.getFloat(10));
            vo.setY(c.getFloat(11));
            vo.setMode(c.getString(12));
            vo.setSyncStatus(c.getInt(13) == 1);
            vo.setDateTime(c.getString(14));
            // Only the creator's id is stored, so the creator comes back as a bare UserVO with
            // just that id set.
            UserVO owner = new UserVO();
            owner.setUserID(c.getLong(15));
            vo.setCreatedByUserVO(owner);
            vo.setActionTakenStatus(c.getString(16));
            // ShareColl is split on commas and empty pieces are skipped, so an empty string gives
            // no receivers.
            for (String id : c.getString(17).split(",")) {
                if (!id.isEmpty()) vo.getUserShareColl().add(Integer.parseInt(id));
            }
            // Words are attached only when StartIndex is above 0 and a book is open, so a
            // highlight with StartIndex 0 gets none. BETWEEN includes both ends: StartIndex 5 and
            // EndIndex 8 give words 5, 6, 7 and 8.
            if (vo.getStartIndex() > 0 && mBookDB != null) {
                vo.setWordRectVos(getWords("SELECT WordID, LineID, Word, X, Y, Width, Height, PageID FROM Words WHERE PageID = ? AND WordID BETWEEN ? AND ? ORDER BY WordID",
                        args(vo.getPageID(), vo.getStartIndex(), vo.getEndIndex())));
            }
            highlights.add(vo);
        }
        c.close();
        // Comments are read after the main cursor is closed, with one query per highlight.
        for (HighlightVO vo : highlights) {
            Cursor cc = getReadableDatabase().rawQuery("SELECT UserID, DisplayName, Text, DateTime FROM Comments WHERE HighlightID = ?", args(vo.getLocalID()));
            while (cc.moveToNext()) {
                CommentsVO comment = new CommentsVO();
                comment.setUserID(cc.getLong(0));
                comment.setDisplayName(cc.getString(1));
                comment.setCommentData(cc.getString(2));
                comment.setDateTime(cc.getString(3));
                vo.getCommentVos().add(comment);
            }
            cc.close();
        }
        return highlights;
    }

    // ---- Sync of user content with the server ----

    private static final String[] UGC_STATUS = {"N", "NEW", "M", "UPDATE", "D", "DELETE"};

    /**
     * Looks the mode up in the UGC_STATUS pairs, ignoring case: "m" gives UPDATE and "D" gives
     * DELETE, while an unknown or null mode falls back to NEW.
     */
    private static String ugcStatus(String mode) {
        for (int i = 0; i < UGC_STATUS.length; i += 2) {
            if (UGC_STATUS[i].equalsIgnoreCase(mode)) return UGC_STATUS[i + 1];
        }
        return "NEW";
    }

    /** The user's own highlights and notes of the book not synced yet, as items of a saveUGC request (type "2"). */
    public JSONArray getAllHighlightForUGC(long userID, long bookID) throws JSONException {
        JSONArray items = new JSONArray();
        // CreatedBy IN (0, user) picks the user's own rows, including those saved with no creator,
        // and leaves out notes that others shared; SyncStatus 0 picks rows that updateUGCAfterSync
        // has not marked yet.
        Cursor c = getReadableDatabase().rawQuery("SELECT LocalID, UGCID, FolioID, PageID, ChapterName, StartIndex, EndIndex, Color, Important, NoteData, X, Y, Mode, DateTime, ShareColl"
                + " FROM Highlights WHERE UserID = ? AND BookID = ? AND SyncStatus = ? AND CreatedBy IN (?, ?)", args(userID, bookID, 0, 0, userID));
        while (c.moveToNext()) {
            // Word indexes, colour and position go into metadata, while the note text is sent as
            // ugcData.
            JSONObject metadata = new JSONObject().put("ChapterName", c.getString(4)).put("StartWordIndex", c.getInt(5)).put("EndWordIndex", c.getInt(6))
                    .put("color", c.getString(7)).put("x", c.getDouble(10)).put("y", c.getDouble(11));
            JSONArray receivers = new JSONArray();
            // Receiver ids become numbers in a JSON array: "12,40" gives [12,40].
            for (String id : c.getString(14).split(",")) {
                if (!id.isEmpty()) receivers.put(Long.parseLong(id));
            }
            // localId lets the server's reply be matched back to the row in updateUGCAfterSync,
            // and id carries the stored UGCID.
            items.put(new JSONObject().put("localId", c.getLong(0)).put("id", c.getLong(1)).put("type", "2").put("folioID", c.getString(2))
                    .put("pageId", c.getInt(3)).put("important", c.getInt(8) == 1).put("ugcData", c.getString(9)).put("status", ugcStatus(c.getString(12)))
                    .put("createdOn", c.getString(13)).put("metadata", metadata).put("receivers", receivers));
        }
        c.close();
        return items;
    }

    /** The user's pen marks and protractor drawings of the book not synced yet, as saveUGC items (type "3"). */
    public JSONArray getAllPenMarkersForUGC(long userID, long bookID) throws JSONException {
        JSONArray items = new JSONArray();
        // Every unsynced mark of the user is sent, whatever its Mode or Committed flag says.
        Cursor c = getReadableDatabase().rawQuery("SELECT LocalID, UGCID, FolioID, PageID, Mode, Points, Color, Thickness, IsPentool, ToolData, DateTime"
                + " FROM PenMarkers WHERE UserID = ? AND BookID = ? AND SyncStatus = ?", args(userID, bookID, 0));
        while (c.moveToNext()) {
            JSONObject metadata = new JSONObject().put("color", c.getString(6)).put("thickness", c.getInt(7)).put("isPentool", c.getInt(8) == 1).put("toolData", c.getString(9));
            // Points are sent as stored, with pairs split by ';' and coordinates by ','; pageId
            // goes out as text because PageID is a TEXT column in this table.
            items.put(new JSONObject().put("localId", c.getLong(0)).put("id", c.getLong(1)).put("type", "3").put("folioID", c.getString(2))
                    .put("pageId", c.getString(3)).put("status", ugcStatus(c.getString(4))).put("ugcData", c.getString(5)).put("createdOn", c.getString(10))
                    .put("metadata", metadata));
        }
        c.close();
        return items;
    }

    /** Keeps the server's UGC id of a synced item; an item synced as deleted leaves the device. */
    public void updateUGCAfterSync(String type, long localID, long ugcID) {
        // Any type other than "3" is treated as a highlight.
        String table = type.equals("3") ? "PenMarkers" : "Highlights";
        ContentValues values = new ContentValues();
        values.put("UGCID", ugcID);
        values.put("SyncStatus", 1);
        // The update comes before the delete: a row in Mode D first takes its UGCID and is then
        // removed, while other rows stay, marked synced.
        getWritableDatabase().update(table, values, "LocalID = ?", args(localID));
        getWritableDatabase().delete(table, "LocalID = ? AND Mode = ?", args(localID, "D"));
    }

    /**
     * Keeps a note or highlight another user shared with the user: a new one is added, one already kept takes the
     * author's changes and keeps the user's accept or reject.
     */
    public void saveSharedHighlight(HighlightVO vo, long userID, long bookID) {
        // A shared item is found by its server UGCID and its author, so the same item from the
        // same author maps to one local row.
        Cursor c = getReadableDatabase().rawQuery("SELECT LocalID, ActionTakenStatus FROM Highlights WHERE UserID = ? AND BookID = ? AND UGCID = ? AND CreatedBy = ?",
                args(userID, bookID, vo.getUGCID(), vo.getCreatedByUserVO().getUserID()));
        if (c.moveToFirst()) {
            vo.setLocalID(c.getLong(0));
            // Copying the stored ActionTakenStatus onto the incoming object keeps the user's
            // accept or reject when updateHighlight rewrites every column.
            vo.setActionTakenStatus(c.getString(1));
            updateHighlight(vo, userID, bookID, null);
        } else {
            addHighlight(vo, userID, bookID);
        }
        c.close();
    }

    // ---- Pen marks and protractor drawings ----

    private static String pointsToText(ArrayList<Point> points) {
        // Encodes points as "x,y" pairs joined by semicolons: (10,20) and (15,22) give
        // "10,20;15,22", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (Point p : points) {
            if (sb.length() > 0) sb.append(';');
            sb.append(p.x).append(',').append(p.y);
        }
        return sb.toString();
    }

    /**
     * Reverses pointsToText; null or empty text gives an empty list, and a pair that is not two
     * integers throws.
     */
    private static ArrayList<Point> textToPoints(String text) {
        ArrayList<Point> points = new ArrayList<Point>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split(";")) {
                String[] xy = pair.split(",");
                points.add(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
            }
        }
        return points;
    }

    /**
     * As in highlightValues, UserID and BookID are left out; Committed is not written either, so
     * an update keeps it.
     */
    private ContentValues penValues(PentoolVO vo) {
        ContentValues values = new ContentValues();
        values.put("UGCID", vo.getUGCID());
        values.put("FolioID", vo.getFolioID());
        values.put("PageID", vo.getPageId());
        values.put("Mode", vo.getMode());
        values.put("Points", pointsToText(vo.getPointarray()));
        values.put("Color", vo.getColor());
        values.put("Thickness", vo.getThickness());
        values.put("IsPentool", vo.ismPentool() ? 1 : 0);
        values.put("ToolData", vo.getmToolData());
        values.put("IsSubmitted", vo.isSubmitted() ? 1 : 0);
        values.put("SyncStatus", vo.getSyncStatus() ? 1 : 0);
        values.put("DateTime", vo.getDateTime());
        return values;
    }

    private ArrayList<PentoolVO> getPenMarkers(String where, String[] selectionArgs) {
        ArrayList<PentoolVO> marks = new ArrayList<PentoolVO>();
        // All pen reads share this column list and the LocalID order, so marks come back in the
        // order they were saved.
        Cursor c = getReadableDatabase().query("PenMarkers", new String[]{"LocalID", "UGCID", "FolioID", "PageID", "Mode", "Points", "Color", "Thickness", "IsPentool", "ToolData", "IsSubmitted", "SyncStatus", "DateTime"},
                where, selectionArgs, null, null, "LocalID");
        while (c.moveToNext()) {
            PentoolVO vo = new PentoolVO();
            vo.setLocalID(c.getLong(0));
            vo.setUGCID(c.getLong(1));
            vo.setFolioID(c.getString(2));
            vo.setPageId(c.getString(3));
            vo.setMode(c.getString(4));
            vo.setPointarray(textToPoints(c.getString(5)));
            vo.setColor(c.getString(6));
            vo.setThickness(c.getInt(7));
            vo.setmPentool(c.getInt(8) == 1);
            vo.setmToolData(c.getString(9));
            vo.setIsSubmitted(c.getInt(10) == 1);
            vo.setSyncStatus(c.getInt(11) == 1);
            vo.setDateTime(c.getString(12));
            marks.add(vo);
        }
        c.close();
        return marks;
    }

    /** Saves a new pen mark or protractor drawing; returns its local ID. */
    public long addPenMarkers(PentoolVO vo, long userID, long bookID) {
        ContentValues values = penValues(vo);
        values.put("UserID", userID);
        values.put("BookID", bookID);
        long id = getWritableDatabase().insert("PenMarkers", null, values);
        // The new LocalID is set on the object so that later update and delete calls can find the
        // row; it is -1 when the insert fails.
        vo.setLocalID(id);
        return id;
    }

    public void updatePenMarkers(PentoolVO vo, long userID, long bookID) {
        // Rewrites every column from the object, matching the row by LocalID, user and book.
        getWritableDatabase().update("PenMarkers", penValues(vo), "LocalID = ? AND UserID = ? AND BookID = ?", args(vo.getLocalID(), userID, bookID));
    }

    public void deletePenMarkers(PentoolVO vo, long userID) {
        // Removes the row outright, matching on LocalID and user only, so the mark never reaches
        // getAllPenMarkersForUGC, unlike a mark set to Mode D and updated.
        getWritableDatabase().delete("PenMarkers", "LocalID = ? AND UserID = ?", args(vo.getLocalID(), userID));
    }

    /** The user's pen marks and protractor drawings on a folio that are not deleted. */
    public ArrayList<PentoolVO> getPenMarkersOnPage(long userID, String folioID, long bookID) {
        return getPenMarkers("UserID = ? AND FolioID = ? AND BookID = ? AND Mode != 'D'", args(userID, folioID, bookID));
    }

    /** The user's protractor drawings on a folio that are not deleted. */
    public ArrayList<PentoolVO> getProtractorOnPage(long userID, String folioID, long bookID) {
        // IsPentool 0 selects protractor drawings.
        return getPenMarkers("UserID = ? AND FolioID = ? AND BookID = ? AND IsPentool = 0 AND Mode != 'D'", args(userID, folioID, bookID));
    }

    /** Pen marks of the book drawn since the pen tool was last finished (the ones undo can take back). */
    public ArrayList<PentoolVO> getNonSyncedPenCollections(long userID, long bookID) {
        // Only pen strokes (IsPentool 1) with Committed 0 count; the sync state plays no part.
        return getPenMarkers("UserID = ? AND BookID = ? AND IsPentool = 1 AND Committed = 0 AND Mode != 'D'", args(userID, bookID));
    }

    /** Finishing the pen tool keeps the marks drawn since it started. */
    public void updatePenmarks(long userID, String pageID, long bookID) {
        ContentValues values = new ContentValues();
        values.put("Committed", 1);
        // Sets Committed on every mark of the user in the book, on all pages at once.
        getWritableDatabase().update("PenMarkers", values, "UserID = ? AND BookID = ?", args(userID, bookID));
    }

    /** The pen size the user chose in the book; the small pen (3) until then. */
    public int getPenToolSize(int userID, int bookID) {
        Cursor c = getReadableDatabase().rawQuery("SELECT Size FROM PenSettings WHERE UserID = ? AND BookID = ?", args(userID, bookID));
        // With no saved row the size is 3.
        int size = c.moveToFirst() ? c.getInt(0) : 3;
        c.close();
        return size;
    }

    public boolean setPenToolSize(int size, int userID, int bookID) {
        ContentValues values = new ContentValues();
        values.put("UserID", userID);
        values.put("BookID", bookID);
        values.put("Size", size);
        // REPLACE keeps one pen size per user and book.
        return getWritableDatabase().insertWithOnConflict("PenSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    // ---- Users ----

    /** The settings of the signed-in user. */
    public UserSettingVO getUserSettings(long userID) {
        // The settings come from the signed-in user held by UserController, not from this
        // database.
        return UserController.getInstance(mContext).getUserSettings();
    }

    public boolean isBookPlayerHelpScreenSeen(long userID) {
        // Seen when a HelpSeen row exists for the user, whatever the book.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM HelpSeen WHERE UserID = ?", args(userID));
        boolean seen = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        return seen;
    }

    public void setBookPlayerHelpScreenSeen(long userID) {
        ContentValues values = new ContentValues();
        values.put("UserID", userID);
        // IGNORE makes a repeated call do nothing instead of failing on the key.
        getWritableDatabase().insertWithOnConflict("HelpSeen", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void logoutUserByID(long userID) {
        ContentValues values = new ContentValues();
        values.put("is_logged_in", 0);
        // Clears the flag for one user only; other rows keep theirs.
        getWritableDatabase().update("users", values, "user_id = ?", args(userID));
    }

    public void updateUserToken(UserVO user) {
        ContentValues values = new ContentValues();
        values.put("token", user.getToken());
        getWritableDatabase().update("users", values, "user_id = ?", args(user.getUserID()));
        // Updates both the stored row and UserController's in-memory user, so later requests use
        // the new token without reloading.
        UserController.getInstance(mContext).getUserVO().setToken(user.getToken());
    }

    /** Count of notes of others newly shared with the user on the book (not acted on yet). */
    public int getNewNoteShareData(long userID, long bookID) {
        // Counts rows kept for the user that another user created and whose ActionTakenStatus is
        // still N, that is, neither accepted (Y) nor rejected (R).
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Highlights WHERE UserID = ? AND BookID = ? AND CreatedBy != ? AND ActionTakenStatus = 'N' AND Mode != 'D'", args(userID, bookID, userID));
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    /**
     * Stores a book of the user's book list; the version and size kept at its download stay.
     */
    public void insertBook(UserBookVO book, long userId) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookID());
        values.put("user_id", userId);
        values.put("title", book.getBookTitle());
        values.put("isbn", book.getBookISBN());
        values.put("description", book.getDescription());
        values.put("author", book.getAuthorName());
        values.put("thumbnail", book.getThumbURI());
        // book_type holds the enum's toString, and queryBooks reads it back with
        // EBookType.valueOf, so the two must agree.
        values.put("book_type", book.getBookType().toString());
        values.put("asset_type", book.getBookAssetType());
        // The server's version goes into version; previous_version and file_size are written only
        // by updateBookInfo.
        values.put("version", book.getUpdatedBookVersion());
        values.put("encryption", book.isBookEncrypt() ? 1 : 0);
        values.put("download_url", book.getDownloadURI());
        SQLiteDatabase db = getWritableDatabase();
        // Update first, and insert only when no row matched: unlike REPLACE, this leaves
        // previous_version and file_size, which are not in values, as they were.
        if (db.update("books", values, "book_id = ? AND user_id = ?", new String[]{"" + book.getBookID(), "" + userId}) == 0) {
            db.insert("books", null, values);
        }
    }

    /**
     * Keeps the version and the size (MB) of a book just downloaded.
     */
    public void updateBookInfo(UserBookVO book) {
        ContentValues values = new ContentValues();
        values.put("previous_version", book.getPreviousBookVersion());
        values.put("file_size", book.getBookFileSize());
        // Matches on book_id alone, so every user's row for that book takes the values.
        getWritableDatabase().update("books", values, "book_id = ?", new String[]{"" + book.getBookID()});
    }

    public ArrayList<UserBookVO> getBooksOfUser(long userId) {
        return queryBooks("user_id = ?", new String[]{"" + userId});
    }

    /**
     * The user's book, downloaded when its extracted files are on the device.
     */
    public UserBookVO getAllBooksByUserIDAndBookId(long userId, long bookId) {
        ArrayList<UserBookVO> books = queryBooks("user_id = ? AND book_id = ?", new String[]{"" + userId, "" + bookId});
        if (books.isEmpty()) {
            return null;
        }
        UserBookVO book = books.get(0);
        // Whether the book is downloaded is worked out from the files on the device on each call,
        // not stored: Utils.isPhysicalPackageMissing is given the ISBN and whether the book is
        // EPUB or video.
        book.setBookDownloaded(!Utils.isPhysicalPackageMissing(bookId, book.getBookISBN(), book.getBookType() == EBookType.EPUB, book.getBookType() == EBookType.VIDEO));
        return book;
    }

    public UserBookVO getBooksByUserAndBookID(long userId, long bookId) {
        // Same lookup as getAllBooksByUserIDAndBookId, including the download check.
        return getAllBooksByUserIDAndBookId(userId, bookId);
    }

    private ArrayList<UserBookVO> queryBooks(String selection, String[] args) {
        ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
        // Columns are read by name, so their order in the table does not matter; books come back
        // in book_id order.
        Cursor cursor = getReadableDatabase().query("books", null, selection, args, null, null, "book_id");
        while (cursor.moveToNext()) {
            UserBookVO book = new UserBookVO();
            book.setBookID(cursor.getLong(cursor.getColumnIndexOrThrow("book_id")));
            book.setBookTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            book.setBookISBN(cursor.getString(cursor.getColumnIndexOrThrow("isbn")));
            book.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            book.setAuthorName(cursor.getString(cursor.getColumnIndexOrThrow("author")));
            book.setThumbURI(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
            // valueOf throws for a book_type text that is not an EBookType name.
            book.setBookType(EBookType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("book_type"))));
            book.setBookAssetType(cursor.getString(cursor.getColumnIndexOrThrow("asset_type")));
            book.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
            book.setPreviousBookVersion(cursor.getString(cursor.getColumnIndexOrThrow("previous_version")));
            book.setBookFileSize(cursor.getString(cursor.getColumnIndexOrThrow("file_size")));
            book.setBookEncrypt(cursor.getInt(cursor.getColumnIndexOrThrow("encryption")) == 1);
            book.setDownloadURI(cursor.getString(cursor.getColumnIndexOrThrow("download_url")));
            books.add(book);
        }
        cursor.close();
        return books;
    }

    public ArrayList<UserCategoryVO> getCategories(long userId) {
        ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();
        // Ordered by the AUTOINCREMENT category_id, so categories appear in the order they were
        // made.
        Cursor cursor = getReadableDatabase().query("categories", new String[]{"category_id", "category_name"}, "user_id = ?", new String[]{"" + userId}, null, null, "category_id");
        while (cursor.moveToNext()) {
            categories.add(new UserCategoryVO(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return categories;
    }

    /**
     * The id of the user's category of that name; the category is made when the user has none.
     */
    public long getDefaultCategoryID(String categoryName, long userId) {
        Cursor cursor = getReadableDatabase().query("categories", new String[]{"category_id"}, "category_name = ? AND user_id = ?", new String[]{categoryName, "" + userId}, null, null, null);
        // Looks up first and creates on a miss: the result is the existing id, or the new one from
        // insertCategory, which is -1 if that insert fails.
        long id = cursor.moveToFirst() ? cursor.getLong(0) : insertCategory(categoryName, userId);
        cursor.close();
        return id;
    }

    public void updateCategoryName(long categoryId, long userId, String categoryName) {
        ContentValues values = new ContentValues();
        values.put("category_name", categoryName);
        // The match includes the user, so only a category that belongs to that user is renamed.
        getWritableDatabase().update("categories", values, "category_id = ? AND user_id = ?", new String[]{"" + categoryId, "" + userId});
    }

    /**
     * Puts a book in a category of its user (a book stands in one category).
     */
    public void insertCategoryBookMapping(long categoryId, long bookId) {
        SQLiteDatabase db = getWritableDatabase();
        // The user id comes from the category row itself; if no category has that id, the SELECT
        // yields nothing and no mapping is written. REPLACE on (user_id, book_id) moves a book out
        // of its earlier category.
        db.execSQL("INSERT OR REPLACE INTO category_book_mapping (user_id, book_id, category_id)"
                + " SELECT user_id, ?, category_id FROM categories WHERE category_id = ?", new Object[]{bookId, categoryId});
    }

    /**
     * Book id to category id, for the user's books that stand in a category.
     */
    public Hashtable<Long, Long> getBooksWithCategory(long userId) {
        Hashtable<Long, Long> mapping = new Hashtable<Long, Long>();
        Cursor cursor = getReadableDatabase().query("category_book_mapping", new String[]{"book_id", "category_id"}, "user_id = ?", new String[]{"" + userId}, null, null, null);
        while (cursor.moveToNext()) {
            // Keys are book ids, so each book appears once, in line with the table's key.
            mapping.put(cursor.getLong(0), cursor.getLong(1));
        }
        cursor.close();
        return mapping;
    }

    /** Where the user left an EPUB book, as the EPUB reader stored it; "" when never opened. */
    public String getLastVisitedPageIDForEpub(int userID, int bookID) {
        // try-with-resources closes the cursor when the method returns.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT Page FROM EpubLastVisitedPage WHERE UserID = ? AND BookID = ?",
                args(userID, bookID))) {
            // A missing row or a null Page gives "".
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    public boolean setLastVisitedPageIDForEpub(String page, int userID, int bookID) {
        ContentValues values = new ContentValues();
        values.put("UserID", userID);
        values.put("BookID", bookID);
        values.put("Page", page);
        // REPLACE keeps one stored position per user and EPUB book.
        return getWritableDatabase().insertWithOnConflict("EpubLastVisitedPage", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
