/*
 * Holds one folio's annotation data: its users, its highlights, and sets of note and highlight
 * ids. It also carries loaded, dirty and synced flags, which all start false and change only
 * through their setters. The getters hand out the live collections, so callers fill and edit them
 * in place. The on* callback methods have empty bodies and change no state.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;

import java.util.ArrayList;
import java.util.HashSet;

public class PageAnnotations {
    private String folioId;

    private ArrayList<UserVO> users = new ArrayList<UserVO>();
    /**
     * Unlike the other collections, no getter in this class exposes this list.
     */
    private ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
    /**
     * Being HashSets, these keep ids unique: adding the same note id twice leaves one entry.
     */
    private HashSet<Integer> noteIds = new HashSet<Integer>();
    private HashSet<Integer> highlightIds = new HashSet<Integer>();

    public String getFolioId() {
        return folioId;
    }

    public HashSet<Integer> getHighlightIds() {
        return highlightIds;
    }

    public HashSet<Integer> getNoteIds() {
        return noteIds;
    }

    public ArrayList<UserVO> getUsers() {
        return users;
    }

    private boolean loaded;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private boolean synced;

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setFolioIdValue(String folioId) {
        this.folioId = folioId;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    private boolean dirty;

    /**
     * Sets the same false values the field defaults already give.
     */
    public PageAnnotations() {
        loaded = false;
        dirty = false;
        synced = false;
    }

    public void onFolioOpened(String id) {

    }

    public void onDirtyChecked(boolean isDirty) {

    }

    public void onSyncFinished(boolean b) {

    }

    public void onSyncStarted(boolean b) {

    }

    public boolean isLoaded() {
        return loaded;
    }

}
