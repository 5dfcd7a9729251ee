/*
 * Carries eight permission flags for the signed-in reader. They cover whether highlights and notes
 * are enabled, whether each may be shared between students or from teacher to student, and whether
 * UGC sharing and auto log-off are on. All flags start false, so any permission not set explicitly
 * stays off.
 */
package com.rentalio.epubreader.datamodel;

/** What the signed-in reader may do in this book, as the shelf hands it over. */
public class UserSettingVO {

    private boolean highlightStudentStudentEnable;
    private boolean highlightTeacherStudentEnable;
    /**
     * For the fields that start with "is", the accessors are named getIs... and setIs..., so look
     * up the exact accessor name rather than derive it from the field name.
     */
    private boolean isHighlightEnabled;
    private boolean isNoteEnabled;
    private boolean noteStudentStudentEnable;
    private boolean noteTeacherStudentEnable;
    private boolean isAutoLogOffEnabled;
    private boolean isUgcShareEnabled;

    public boolean isHighlightStudentStudentEnable() {
        return highlightStudentStudentEnable;
    }

    public void setHighlightStudentStudentEnable(boolean enable) {
        highlightStudentStudentEnable = enable;
    }

    public boolean isHighlightTeacherStudentEnable() {
        return highlightTeacherStudentEnable;
    }

    public void setHighlightTeacherStudentEnable(boolean enable) {
        highlightTeacherStudentEnable = enable;
    }

    /**
     * Uses a getIs prefix rather than the bean-style isX form of the two-way sharing flags.
     */
    public boolean getIsHighlightEnabled() {
        return isHighlightEnabled;
    }

    public void setIsHighlightEnabled(boolean enable) {
        isHighlightEnabled = enable;
    }

    public boolean getIsNoteEnabled() {
        return isNoteEnabled;
    }

    public void setIsNoteEnabled(boolean enable) {
        isNoteEnabled = enable;
    }

    public boolean isNoteStudentStudentEnable() {
        return noteStudentStudentEnable;
    }

    public void setNoteStudentStudentEnable(boolean enable) {
        noteStudentStudentEnable = enable;
    }

    public boolean isNoteTeacherStudentEnable() {
        return noteTeacherStudentEnable;
    }

    public void setNoteTeacherStudentEnable(boolean enable) {
        noteTeacherStudentEnable = enable;
    }

    /**
     * Of the fields that start with "is", only this one has an isX getter. Its setter is still
     * setIsAutoLogOffEnabled.
     */
    public boolean isAutoLogOffEnabled() {
        return isAutoLogOffEnabled;
    }

    public void setIsAutoLogOffEnabled(boolean enable) {
        isAutoLogOffEnabled = enable;
    }

    public boolean getIsUgcShareEnabled() {
        return isUgcShareEnabled;
    }

    public void setIsUgcShareEnabled(boolean enable) {
        isUgcShareEnabled = enable;
    }
}
