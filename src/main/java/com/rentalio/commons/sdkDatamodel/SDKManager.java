package com.rentalio.commons.sdkDatamodel;

/**
 * Process-wide reader settings shared by the players: the selected UI language ("ar" mirrors the layouts).
 */
public class SDKManager {
    private static SDKManager instance;
    private String selectedLanguage = "en";

    public static synchronized SDKManager getInstance() {
        if (instance == null) instance = new SDKManager();
        return instance;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    /** The teacher reviews the students' answers (the reader's review mode). */
    public boolean isReviewMode() {
        return com.rentalio.bookreader.notifier.GlobalDataManager.getInstance().isReviewMode();
    }
}
