/*
 * Holds a class's id and name, two integer lists and a list of users. The two integer lists are
 * final and have no setters, so callers fill them by changing the lists the getters return.
 * setStudentList stores the given list itself, so later changes to that list show through
 * getStudentList, and passing null makes getStudentList return null.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * A class of the book the user reads.
 */
public class UserClassVO implements IClass {
    private String mID;
    private String mName;
    private final ArrayList<Integer> mShareUserList = new ArrayList<Integer>();
    private final ArrayList<Integer> mRecieveUserList = new ArrayList<Integer>();
    private ArrayList<IUser> mStudentList = new ArrayList<IUser>();

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ArrayList<Integer> getShareUserList() {
        return mShareUserList;
    }

    public ArrayList<Integer> getRecieveUserList() {
        return mRecieveUserList;
    }

    public ArrayList<IUser> getStudentList() {
        return mStudentList;
    }

    public void setStudentList(ArrayList<IUser> students) {
        mStudentList = students;
    }
}
