/*
 * Keeps one shared instance that holds the open book's page width and height, its type string and
 * its EpubEngine. Whoever opens the book sets these, and the reader's other parts read them.
 * getTOC loads stored book data from DatabaseManager by book id.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookInfo;
import com.rentalio.epubreader.datamodel.TableOfContent;

/** The open book's page size, type and engine, shared by the reader's parts. */
public class EpubPageHelper {

    /**
     * Created on the first getObject call. getObject is synchronized, so concurrent first calls
     * get the same instance.
     */
    private static EpubPageHelper sObject;

    private int mBookHeight;
    private int mBookWidth;
    private String mBookType = "";
    private EpubEngine mEpubEngine;

    public static synchronized EpubPageHelper getObject() {
        if (sObject == null) {
            sObject = new EpubPageHelper();
        }
        return sObject;
    }

    public int getmBookHeight() {
        return mBookHeight;
    }

    public void setmBookHeight(int bookHeight) {
        mBookHeight = bookHeight;
    }

    public int getmBookWidth() {
        return mBookWidth;
    }

    public void setmBookWidth(int bookWidth) {
        mBookWidth = bookWidth;
    }

    public String getBookTyep() {
        return mBookType;
    }

    public void setBookTyep(String bookType) {
        mBookType = bookType;
    }

    public EpubEngine getEpubEngine() {
        return mEpubEngine;
    }

    public void setEpubEngine(EpubEngine epubEngine) {
        mEpubEngine = epubEngine;
    }

    /** The book's chapters as stored when it was first opened; its resources go to the panels. */
    public TableOfContent getTOC(BookInfo book, Context context) {
        // Replaces GlobalDataHolder's resource list before returning, so panels that read
        // getResources then see this book's resources.
        GlobalDataHolder.getInstance().setResources(DatabaseManager.getInstance(context).getResources(book.getId()));
        return DatabaseManager.getInstance(context).getTableOfContents(book.getId());
    }
}
