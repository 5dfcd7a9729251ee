/*
 * Flat, clickable view of the book's nested table of contents. The constructor walks the tree
 * once, depth first. For each entry it stores the entry in mEntries and its indented title in a
 * parallel list that feeds the adapter, so a row's position indexes the matching entry. A tap
 * navigates there and closes the contents the same way BookmarksListView does. Entries are read
 * once at construction, so a later change to the contents needs a new view.
 */
package com.rentalio.epubreader.toc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.uigenerator.GenericActivity;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/** The contents of the book, entries under their parents indented; a tap goes there and closes the contents. */
public class TableOfContentsView extends ListView implements AdapterView.OnItemClickListener {

    /**
     * Kept in the same order as the displayed titles; index i is the entry behind row i.
     */
    private final ArrayList<TableOfContent> mEntries = new ArrayList<TableOfContent>();

    public TableOfContentsView(Context context) {
        super(context);
        ArrayList<String> titles = new ArrayList<String>();
        // With no table of contents loaded, the list is simply empty.
        if (GlobalDataHolder.getInstance().getTableOfContents() != null) {
            add(GlobalDataHolder.getInstance().getTableOfContents(), "", titles);
        }
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
        // Color.parseColor throws IllegalArgumentException if the stored panel colour is not a
        // colour string it recognises.
        setBackgroundColor(Color.parseColor(UserController.getInstance(context).getUserSettings().get_reader_default_panel_background()));
        setOnItemClickListener(this);
    }

    /**
     * Pre-order walk that adds four spaces per level. For chapters A (children A1, A2) and B, rows
     * are "A", "    A1", "    A2", "B", and row 2 maps to A2. Each entry's children list is
     * iterated directly, so it must not be null; an empty list ends the recursion.
     */
    private void add(ArrayList<TableOfContent> entries, String indent, ArrayList<String> titles) {
        for (TableOfContent entry : entries) {
            mEntries.add(entry);
            titles.add(indent + entry.getTitle());
            add(entry.getChildren(), indent + "    ", titles);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalDataHolder.getInstance().navigate(mEntries.get(position));
        if (getContext() instanceof GenericActivity) {
            ((Activity) getContext()).finish();
        } else {
            ArrayList<String> tags = new ArrayList<String>();
            tags.add("toc");
            Util.removeFragements(getContext(), false, tags);
        }
    }
}
