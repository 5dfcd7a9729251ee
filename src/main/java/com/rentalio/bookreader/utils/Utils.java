package com.rentalio.bookreader.utils;

import android.content.Context;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IClass;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Helpers of the fixed-layout reader.
 */
public class Utils {

    /** The classes of a book from the server's classes JSON, read as LocalBookVO reads them for the user. */
    public static ArrayList<IClass> getClassesVoList(JSONObject json, Context context) {
        LocalBookVO book = new LocalBookVO();
        book.setClassList(UserController.getInstance(context).getUserVO().getUserID(), json);
        return book.getClassList();
    }
}
