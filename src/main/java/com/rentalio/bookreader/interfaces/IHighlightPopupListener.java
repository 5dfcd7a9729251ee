/*
 * Receives the choices made in a highlight's popup; HighlightLayoutFactory's buttons call the
 * note, delete, search, glossary and close methods, glossary with the text captured at build time.
 */
package com.rentalio.bookreader.interfaces;

import com.rentalio.bookreader.view.highlight.HighlightManager;

/**
 * The actions of the highlight quick action.
 */
public interface IHighlightPopupListener {
    void onNoteSelected();

    void onDeleteSelected();

    void onHighlightColorSelected(boolean isImportant);

    void onGlossarySelected(String htmlData);

    void onSearchSelected();

    void deleteHighlight();

    void onConfigChange();

    void onCloseClicked();

    void initiateDictionaryListener(HighlightManager.DictionaryService dictionaryService);
}
