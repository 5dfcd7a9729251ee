/*
 * Callbacks that open and close the teacher's assessment bar.
 */
package com.rentalio.bookreader.views.teacherassesment;

public interface AssesmentControlListener {
    void openTeacherAssesmentbar();

    void closeTeacherAssesmentbar();
}
