package com.rentalio.commons.datamodel;

import com.rentalio.commons.interfaces.ILinkData;

/**
 * A fill-in-the-blank link of a page: the page link with the user's answer, its grade ("correct" / "incorrect")
 * and whether it was submitted.
 */
public class LinkVO extends com.rentalio.database.datamodel.LinkVO implements ILinkData {
    private String mUserAnswer = "";
    private String mUserCorrectAnswer = "";
    private String mAnswer = "";
    private boolean mSubmitted;
    private boolean mInstantFeedbackValidate;

    public String getUserAnswer() {
        return mUserAnswer;
    }

    public void setUserAnswer(String answer) {
        mUserAnswer = answer;
    }

    public String getUserCorrectAnswer() {
        return mUserCorrectAnswer;
    }

    public void setUserCorrectAnswer(String answer) {
        mUserCorrectAnswer = answer;
    }

    /** The teacher's grade of the answer. */
    public String getUseranswer() {
        return mAnswer;
    }

    public void setAnswer(String grade) {
        mAnswer = grade;
    }

    public boolean IsSubmitted() {
        return mSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        mSubmitted = submitted;
    }

    public boolean IsInstantFeedbackValidate() {
        return mInstantFeedbackValidate;
    }

    public void setInstantFeedbackValidate(boolean value) {
        mInstantFeedbackValidate = value;
    }
}
