package com.rentalio.bookreader.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rentalio.bookreader.views.analytics.AnalyticsFragment;
import com.rentalio.bookreader.views.mydata.UGCTabletDataFragment;
import com.rentalio.bookreader.views.search.TabletSearchFragment;
import com.rentalio.bookreader.views.thumbnails.PageThumbFragment;
import com.rentalio.bookreader.views.toc.TOCFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's tools, each shown by the fragment ToolsFactory gives for it; as a pager adapter, the pages of the
 * side bar's drawer, one a tool in the order set. The pen and the teacher's assessment work on the page itself, so
 * their drawer pages are empty. Once made, a page stays, so the side bar finds it among the activity's fragments.
 */
public class ToolsAdapter extends FragmentPagerAdapter {

    public enum TOOL {
        TOC, MYDATA, SEARCH, PEN, ANALYTICS, THUMBNAILS, TEACHERASSESSMENT
    }

    private List<TOOL> mTools = new ArrayList<TOOL>();

    public ToolsAdapter(FragmentManager manager, Context context) {
        super(manager);
    }

    public void setTools(ArrayList<TOOL> tools) {
        mTools = tools;
        notifyDataSetChanged();
    }

    public List<TOOL> getTools() {
        return mTools;
    }

    @Override
    public int getCount() {
        return mTools.size();
    }

    /** Keeps every page: the side bar finds the tools' pages among the activity's fragments. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Fragment getItem(int position) {
        switch (mTools.get(position)) {
            case TOC:
                return new TOCFragment();
            case MYDATA:
                return new UGCTabletDataFragment();
            case SEARCH:
                return new TabletSearchFragment();
            case ANALYTICS:
                return new AnalyticsFragment();
            case THUMBNAILS:
                return new PageThumbFragment();
            default:
                return new Fragment();
        }
    }
}
