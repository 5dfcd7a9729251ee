/*
 * Keeps a Context, and on initEpub builds an EpubEngine from the book's type and path and hands it
 * to the EpubPageHelper singleton.
 */
package com.rentalio.epubreader.managers;

import android.content.Context;

import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.datamodel.BookInfo;

/** Opens the engine of the book the reader shows. */
public class EpubManager {

    private final Context mContext;

    public EpubManager(Context context) {
        mContext = context;
    }

    public void initEpub(BookInfo book) throws EbookException {
        // If the engine constructor throws EbookException, setEpubEngine is never reached and the
        // exception goes to the caller.
        EpubPageHelper.getObject().setEpubEngine(new EpubEngine(mContext, book.getBookType(), book.getPath()));
    }
}
