/*
 * Holds one class for the book: its id and name, its member list, the ids of the members shared
 * with, and three flags for which directions of note sharing are allowed between teachers and
 * students. toString returns the class name, so anything that prints the object, such as a list
 * adapter, shows the name.
 */
package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;

/** A class the reader belongs to for this book, with its members and sharing rules. */
public class UserClassVO {

    private long classID;
    private String className;
    /**
     * Neither list has a setter, so callers add to the instances the getters return. Both start
     * empty.
     */
    private ArrayList<UserVO> studentList = new ArrayList<UserVO>();
    private ArrayList<Integer> shareUserList = new ArrayList<Integer>();
    private boolean noteTeacherStudentSharing;
    /**
     * All three flags start false, so a direction of sharing is off until its setter turns it on.
     */
    private boolean noteStudentTeacherSharing;
    private boolean noteStudentStudentSharing;

    public long getClassID() {
        return classID;
    }

    public void setClassID(long classID) {
        this.classID = classID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList<UserVO> getStudentList() {
        return studentList;
    }

    /** The ids of the members the reader shares with in this class. */
    public ArrayList<Integer> getShareUserList() {
        return shareUserList;
    }

    public boolean isNoteTeacherStudentSharing() {
        return noteTeacherStudentSharing;
    }

    public void setNoteTeacherStudentSharing(boolean sharing) {
        noteTeacherStudentSharing = sharing;
    }

    public boolean isNoteStudentTeacherSharing() {
        return noteStudentTeacherSharing;
    }

    public void setNoteStudentTeacherSharing(boolean sharing) {
        noteStudentTeacherSharing = sharing;
    }

    public boolean isNoteStudentStudentSharing() {
        return noteStudentStudentSharing;
    }

    public void setNoteStudentStudentSharing(boolean sharing) {
        noteStudentStudentSharing = sharing;
    }

    /**
     * Returns null when no name was set.
     */
    @Override
    public String toString() {
        return className;
    }
}
