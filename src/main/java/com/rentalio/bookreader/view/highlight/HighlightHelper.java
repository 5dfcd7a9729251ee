package com.rentalio.bookreader.view.highlight;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.rentalio.bookreader.R;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/**
 * Word lookups of a page for its highlight manager: the word under a point, the highlight over a word, the
 * words between two word IDs, and a new highlight of the page.
 */
public class HighlightHelper {
    /** How far (page units) a touch may miss a word and still take it. */
    private static final int TOUCH_BUFFER = 4;
    private final Context mContext;
    private final HighlightManager mManager;

    public HighlightHelper(Context context, HighlightManager manager) {
        mContext = context;
        mManager = manager;
    }

    public HighlightManager getmanager() {
        return mManager;
    }

    /** A new highlight of the user on the page, added to the page's highlights (a temporary one until saved). */
    public HighlightVO initialize(UserPageVO page) {
        HighlightVO vo = new HighlightVO();
        vo.setPageID(page.getPageID());
        vo.setFolioID(page.getFolioID());
        vo.setChapterName(page.getChapterName());
        vo.setCreatedByUserVO(UserController.getInstance(mContext).getUserVO());
        vo.setColor(mContext.getResources().getString(R.string.highlight_color_1));
        vo.setTempHighlight(true);
        page.getHighlightColl().add(vo);
        return vo;
    }

    /** The word at the point (page units), or null. */
    public WordRectVO getTextRectByCoordinateBuffer(int x, int y, float scale, ArrayList<WordRectVO> words) {
        if (words == null) {
            return null;
        }
        for (WordRectVO word : words) {
            RectF r = word.getRect();
            if (x >= r.left - TOUCH_BUFFER && x <= r.right + TOUCH_BUFFER && y >= r.top - TOUCH_BUFFER && y <= r.bottom + TOUCH_BUFFER) {
                return word;
            }
        }
        return null;
    }

    /** The saved highlight of the page that holds the word, or null. */
    public HighlightVO getIntersectedHighlight(MotionEvent event, WordRectVO word, float scale) {
        if (word == null || mManager.getPageVO() == null) {
            return null;
        }
        for (HighlightVO vo : mManager.getPageVO().getHighlightColl()) {
            if (!vo.IsTempHighlight() && vo.getStartIndex() <= word.getWordID() && word.getWordID() <= vo.getEndIndex()) {
                return vo;
            }
        }
        return null;
    }

    /** The words with IDs from start to end. */
    public ArrayList<WordRectVO> getAllRectBetweenIndexes(ArrayList<WordRectVO> words, int start, int end) {
        ArrayList<WordRectVO> result = new ArrayList<WordRectVO>();
        for (WordRectVO word : words) {
            if (word.getWordID() >= start && word.getWordID() <= end) {
                result.add(word);
            }
        }
        return result;
    }
}
