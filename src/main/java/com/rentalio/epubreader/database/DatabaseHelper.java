/*
 * Builds and migrates the reader's SQLite schema. The constructor first fills a list of table-name
 * and column-definition pairs from string resources. onCreate turns each pair into a CREATE TABLE
 * statement, then builds a "dual" table numbered 01 to 99. onUpgrade rebuilds the bookmark table,
 * makes sure the search table exists and adds a pageAnchor column to it if that column is missing.
 * getDBObject gives callers either a writable or a readable handle.
 */
package com.rentalio.epubreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "epubreader.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, and onUpgrade
	 * drops and recreates the bookmark table.
	 */
	private static final int DATABASE_VERSION = 24;
	private Context _mContext;
	/**
	 * Each entry maps the keys "TABLE_NAME" and "FIELD_NAME" to resource strings; it is filled
	 * once in the constructor and read by onCreate.
	 */
	private List<Map<String,String>> ALL_TABLES = new ArrayList<Map<String, String>>();
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		_mContext = context;
		// Must run before the first getWritableDatabase or getReadableDatabase call, since
		// onCreate reads ALL_TABLES; the super constructor only records settings and does not open
		// the database.
		onSetCreateQuery(_mContext);
	}
	
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		int i=0;
		for(i=0;i<ALL_TABLES.size();i++){
			// FIELD_NAME is pasted verbatim inside the parentheses, so it must be a complete
			// column-definition list; IF NOT EXISTS leaves an existing table untouched.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + ALL_TABLES.get(i).get("TABLE_NAME") + " ( " + ALL_TABLES.get(i).get("FIELD_NAME") + " );");
		}
		// Dropping first lets the CREATE TABLE and the unique index below succeed even if a dual
		// table already exists.
		db.execSQL("DROP TABLE IF EXISTS dual;");
		db.execSQL("CREATE TABLE dual (idx INTEGER PRIMARY KEY, rownum TEXT);");
		db.execSQL("CREATE UNIQUE INDEX idx_rownum ON dual (rownum);");

		db.beginTransaction();
		try {
			// Makes 99 rows with two-character keys, e.g. i=5 gives "05"; i=12 gives "012", which
			// substring(1) cuts to "12".
			for (i = 1; i < 100; i++) {
				String idxStr = "0" + i;
				if (i > 9) {
					idxStr = idxStr.substring(1);
				}
				db.execSQL("INSERT INTO dual (idx, rownum) VALUES (" + i + ",'"
						+ idxStr + "');");
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when the version rises; existing bookmark rows are discarded by the DROP
		// below, while the other tables keep their data.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + _mContext.getResources().getString(R.string.BM_TBL_NAME) + ";");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + _mContext.getResources().getString(R.string.BM_TBL_NAME)+ " ( " + _mContext.getResources().getString(R.string.BM_TBL_FIELDS) + " );");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + _mContext.getResources().getString(R.string.SEARCH_TBL_NAME)+ " ( " + _mContext.getResources().getString(R.string.SEARCH_TBL_FIELDS) + " );");
			// Adding PageAnchor field to Search table
			insertColumnIfNotAvailableinTable(db,_mContext.getResources().getString(R.string.SEARCH_TBL_NAME),"pageAnchor","varchar(10)");
		}

	}

	/**
	 * Tests for the column by selecting it. Any exception from that query, such as an unknown
	 * column, leads to ALTER TABLE, e.g. "ALTER TABLE <search> ADD COLUMN pageAnchor
	 * varchar(10);". An exception from the ALTER itself is not caught.
	 */
	void insertColumnIfNotAvailableinTable(SQLiteDatabase db,	String tableName, String columnName, String columnType) {
		try {
			String DATABASE_QUERY = 
			"SELECT "
			+ columnName
			+ " FROM "
			+ tableName
			+ ";";

			// The cursor is closed at once because only whether the query compiles matters.
			db.rawQuery(DATABASE_QUERY, null).close();
		} catch (Exception e) {
			e.printStackTrace();

			db.execSQL("ALTER TABLE " + tableName + " "
					+ "ADD COLUMN " + columnName + " " + columnType
					+ ";");
		}

	}
	
	/**
	 * Registers ten tables in a fixed order, and onCreate creates them in that order. Changing
	 * these resource strings only affects fresh installs, except for the bookmark and search
	 * tables, which onUpgrade also touches.
	 */
	private void onSetCreateQuery(Context context){
		Map<String, String> bookMap = new HashMap<String, String>();
		bookMap.put("TABLE_NAME", context.getResources().getString(R.string.BOOK_TBL_NAME));
		bookMap.put("FIELD_NAME", context.getResources().getString(R.string.BOOK_TBL_FIELDS));
		ALL_TABLES.add(bookMap);
		
		Map<String, String> TOCMap = new HashMap<String, String>();
		TOCMap.put("TABLE_NAME", context.getResources().getString(R.string.TOC_TBL_NAME));
		TOCMap.put("FIELD_NAME", context.getResources().getString(R.string.TOC_TBL_FIELDS));
		ALL_TABLES.add(TOCMap);
		
		Map<String, String> BookMarkMap = new HashMap<String, String>();
		BookMarkMap.put("TABLE_NAME", context.getResources().getString(R.string.BM_TBL_NAME));
		BookMarkMap.put("FIELD_NAME", context.getResources().getString(R.string.BM_TBL_FIELDS));
		ALL_TABLES.add(BookMarkMap);
		
		Map<String, String> OverLayMap = new HashMap<String, String>();
		OverLayMap.put("TABLE_NAME", context.getResources().getString(R.string.OVERLAY_TBL_NAME));
		OverLayMap.put("FIELD_NAME", context.getResources().getString(R.string.OVERLAY_TBL_FIELDS));
		ALL_TABLES.add(OverLayMap);
		
		Map<String, String> ResourcesMap = new HashMap<String, String>();
		ResourcesMap.put("TABLE_NAME", context.getResources().getString(R.string.RESOURCES_TBL_NAME));
		ResourcesMap.put("FIELD_NAME", context.getResources().getString(R.string.RESOURCES_TBL_FIELDS));
		ALL_TABLES.add(ResourcesMap);
		
		
		Map<String, String> GlossaryMap = new HashMap<String, String>();
		GlossaryMap.put("TABLE_NAME", context.getResources().getString(R.string.GLOSSARY_TBL_NAME));
		GlossaryMap.put("FIELD_NAME", context.getResources().getString(R.string.GLOSSARY_TBL_FIELDS));
		ALL_TABLES.add(GlossaryMap);
		
		Map<String, String> HighlightsMap = new HashMap<String, String>();
		HighlightsMap.put("TABLE_NAME", context.getResources().getString(R.string.HIGHLIGHT_TBL_NAME));
		HighlightsMap.put("FIELD_NAME", context.getResources().getString(R.string.HIGHLIGHT_TBL_FIELDS));
		ALL_TABLES.add(HighlightsMap);
		
		Map<String, String> PageTrackingMap = new HashMap<String, String>();
		PageTrackingMap.put("TABLE_NAME", context.getResources().getString(R.string.PAGE_TRACKING_TABLE));
		PageTrackingMap.put("FIELD_NAME", context.getResources().getString(R.string.PAGE_TRACKING_DATA_FIELDS));
		ALL_TABLES.add(PageTrackingMap);
		
		Map<String, String> SpineMap = new HashMap<String, String>();
		SpineMap.put("TABLE_NAME", context.getResources().getString(R.string.SPINE_TABLE));
		SpineMap.put("FIELD_NAME", context.getResources().getString(R.string.SPINE_DATA_FIELDS));
		ALL_TABLES.add(SpineMap);

		Map<String, String> SearchMap = new HashMap<String, String>();
		SearchMap.put("TABLE_NAME", context.getResources().getString(R.string.SEARCH_TBL_NAME));
		SearchMap.put("FIELD_NAME", context.getResources().getString(R.string.SEARCH_TBL_FIELDS));
		ALL_TABLES.add(SearchMap);
		
	}
	

	/**
	 * 1 yields a writable database and any other value yields a readable one; synchronized
	 * serializes callers sharing this helper.
	 */
	public synchronized SQLiteDatabase getDBObject(int isWrtitable) {
		return isWrtitable == 1 ? getWritableDatabase() : getReadableDatabase();
	}
}
