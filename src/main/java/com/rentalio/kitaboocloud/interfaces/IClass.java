package com.rentalio.kitaboocloud.interfaces;

import java.util.ArrayList;

/**
 * A class of a book: its members and whom highlights are shared with or received from.
 */
public interface IClass {
    String getID();

    ArrayList<Integer> getShareUserList();

    ArrayList<Integer> getRecieveUserList();

    ArrayList<IUser> getStudentList();
}
