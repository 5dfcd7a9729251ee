package com.rentalio.bookreader;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.readaloud.ReadAloudOptionDialog;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.IconDrawable;
import com.rentalio.kitaboo.iconify.IconTextView;
import com.rentalio.kitaboo.views.KitabooSearchView;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;

/**
 * BookReader activity
 */
public class KitabooEnterpriseReader extends BaseBookReader implements
        OnDialogYesNoActionListner, OnDialogOkActionListner, DialogInterface.OnShowListener,
        SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
        View.OnClickListener, ReadAloudOptionDialog.onReadAloudListener {

    /**
     * Static, so the value is shared by every reader instance and kept for the life of the
     * process. It decides both the clear item and whether students without a class get the submit
     * item.
     */
    private static boolean isFibAvailable = false;
    /**
     * Help entries collected from action views as they are laid out. Its size is compared with
     * mMenu.size() to decide when the help screen starts.
     */
    private ArrayList<HelpVo> _collOfHelp;
    /**
     * Only its size is read here, as the gate for starting the help screen.
     */
    private ArrayList<HelpVo> _collOfHelpPlayer;

    /**
     * Menu the action bar items are added to. Nothing is added while it is null.
     */
    private Menu mMenu;

    private KitabooSearchView mSearchView;
    /**
     * Icon inside mMopView, kept so its glyph, colour and enabled state can be set on each
     * rebuild.
     */
    private IconTextView mopIcon;
    private View mMopView;
    /**
     * Selects the highlighted MPO look: a white glyph on a filled oval.
     */
    private boolean isMPOPlaying;
    /**
     * Each field holds the action view inflated by the latest rebuild and is replaced on every
     * call.
     */
    private View mTocItem, mUgcItem, mNoteItem, mFIBItem, mSubmitItem,
            mAudioSyncItem, mAudioPauseItem, mAudioPlayItem, mSearchItem,
            mPenItem, mProtractorItem;
    /**
     * Chooses the pause icon over play when the play button is not disabled.
     */
    private boolean mAudioSyncIsPlaying = false;
    /**
     * A null or empty list leaves the MPO button disabled.
     */
    private ArrayList<LinkVO> mMOPList;


    /**
     * Add item to action bar
     *
     **/
    private void addMenuItemsToActionbar() {
        // Rebuilds the action bar. Old items are removed first. Then each feature whose resource
        // flag allows it, and for most also the user setting, is added to group 0 with its own
        // inflated action view. If any step throws, every item after it is skipped.
        try {
            /**
             * Removing old items from the action bar
             */
            removeMenuItemsFromActionbar();

            /**
             * Checking if menu is available
             */
            if (mMenu != null) {
                // Disabling menu group and its checkable state
                mMenu.setGroupEnabled(0, false);
                // Group 0 stays disabled and non-checkable while items are added, and is
                // re-enabled at the end. An exception before that point leaves it disabled.
                mMenu.setGroupCheckable(0, false, false);

                // Adding TOC item
                if (getResources().getBoolean(R.bool.show_toc)) {
                    IconDrawable toc = new IconDrawable(
                            getApplicationContext(),
                            PlayerUIConstants.TB_BOOK_DATA_IC_TEXT,
                            getResources().getString(
                                    R.string.kitaboo_font_file_name));
                    // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                    // string. Here that lands in the catch below and ends the rebuild.
                    toc.actionBarSize().color(
                            Color.parseColor(UserController
                                    .getInstance(getApplicationContext())
                                    .getUserSettings().get_reader_icon_color()));
                    // Every item is added with order 0, so the menu keeps insertion order. The
                    // order of the blocks in this method is the order of the icons in the bar.
                    MenuItem item = mMenu
                            .add(0, R.id.topbar_book_data, 0,
                                    R.string.topbar_book_data).setIcon(toc);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    /**
                     * Inflate the notification icon layout and add it to the
                     * actionbar
                     */

                    mTocItem = LayoutInflater.from(this).inflate(
                            R.layout.action_bar_notifitcation_icon, null);
                    // Every action view is inflated from the same layout, which holds ugc_icon and
                    // ugc_share_count. Only the My Data item uses the count badge.
                    IconTextView btnToc = (IconTextView) mTocItem
                            .findViewById(R.id.ugc_icon);
                    TextView shareCountView = (TextView) mTocItem
                            .findViewById(R.id.ugc_share_count);

                    btnToc.setAllCaps(false);
                    btnToc.setIconTypeFace(getResources().getString(
                            R.string.kitaboo_font_file_name));
                    btnToc.setText(PlayerUIConstants.TB_BOOK_DATA_IC_TEXT);
                    btnToc.setTextColor(Color.parseColor(UserController
                            .getInstance(getApplicationContext())
                            .getUserSettings().get_reader_icon_color()));
                    btnToc.setBackgroundColor(Color.TRANSPARENT);
                    // setTextSize takes sp units, so these icons are 32 sp. The MPO icon uses 18
                    // sp while playing and 20 sp otherwise.
                    btnToc.setTextSize(32);

                    // This listener stays attached after it fires, so every later non-empty layout
                    // of the view appends another entry to _collOfHelp.
                    mTocItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                                   int right, int bottom, int oldLeft, int oldTop,
                                                   int oldRight, int oldBottom) {
                            // A layout with all four bounds at zero means the view has no position
                            // yet, so no help entry is recorded for it.
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_table_content_text,
                                                mTocItem.getX(), mTocItem.getY(),
                                                location[0], location[1], v
                                                .getWidth(), v.getHeight(),
                                                PlayerUIConstants.TB_BOOK_DATA_IC_TEXT,
                                                false, false));
                                // The help screen starts only on the layout pass where the number
                                // of collected help entries exactly equals the number of menu
                                // items, so it waits until every added item has reported a
                                // position. The same check sits in every item's listener, and
                                // whichever item lays out last triggers it.
                                if (_collOfHelp.size() == mMenu.size()) {
                                    // _collOfHelpPlayer acts only as a gate here. The help screen
                                    // starts when it holds one or two entries, and never when it
                                    // is empty or larger.
                                    if ((_collOfHelpPlayer.size() == 2
                                            || _collOfHelpPlayer.size() == 1)) {
                                        startHelpScreenActivity();
                                    }
                                }
                            }
                        }
                    });

                    mTocItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A custom action view replaces the item's default button, so taps no
                            // longer reach onOptionsItemSelected by themselves. Each view forwards
                            // its taps with its own item id.
                            MenuItem item = mMenu
                                    .findItem(R.id.topbar_book_data);
                            onOptionsItemSelected(item);
                        }
                    });
                    mMenu.findItem(R.id.topbar_book_data).setActionView(mTocItem);

                }

                // Adding User generated content, Highlight, My Data item
                if (getResources().getBoolean(R.bool.show_my_data)) {
                    // My Data appears when either notes or highlights are enabled. Both must be
                    // off to hide it.
                    if (UserController.getInstance(getApplicationContext())
                            .getUserSettings().getIsNoteEnabled()
                            || UserController.getInstance(
                            getApplicationContext()).getUserSettings()
                            .getIsHighlightEnabled()) {
                        IconDrawable ugcData = new IconDrawable(
                                getApplicationContext(),
                                PlayerUIConstants.TB_MY_DATA_IC_TEXT,
                                getResources().getString(
                                        R.string.kitaboo_font_file_name));
                        ugcData.actionBarSize().color(
                                Color.parseColor(UserController
                                        .getInstance(getApplicationContext())
                                        .getUserSettings()
                                        .get_reader_icon_color()));
                        mMenu.add(0, R.id.topbar_ugc_data, 0,
                                R.string.topbar_ugc_data).setIcon(ugcData)
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        /**
                         * Inflate the notification icon layout and add it to
                         * the actionbar
                         */

                        mUgcItem = LayoutInflater.from(this).inflate(
                                R.layout.action_bar_notifitcation_icon, null);
                        IconTextView btnUGC = (IconTextView) mUgcItem
                                .findViewById(R.id.ugc_icon);
                        TextView _ugc_share_count = (TextView) mUgcItem
                                .findViewById(R.id.ugc_share_count);

                        btnUGC.setAllCaps(false);
                        btnUGC.setIconTypeFace(getResources().getString(
                                R.string.kitaboo_font_file_name));
                        btnUGC.setText(PlayerUIConstants.TB_MY_DATA_IC_TEXT);
                        btnUGC.setTextColor(Color.parseColor(UserController
                                .getInstance(getApplicationContext())
                                .getUserSettings().get_reader_icon_color()));
                        btnUGC.setBackgroundColor(Color.TRANSPARENT);
                        btnUGC.setTextSize(32);

                        if (mMenu.findItem(R.id.topbar_ugc_data) != null) {
                            // The badge is set once here, from the shared new note count at the
                            // time the menu is built.
                            if (GlobalDataManager.getInstance().getLocalBookData()
                                    .getSharedNewNoteCount() > 0) {
                                _ugc_share_count.setVisibility(View.VISIBLE);
                                // The count is joined to an empty string so that setText receives
                                // text. An int passed directly would be read as a string resource
                                // id.
                                _ugc_share_count
                                        .setText(""
                                                + GlobalDataManager.getInstance()
                                                .getLocalBookData()
                                                .getSharedNewNoteCount());
                                _ugc_share_count.setTextColor(getResources()
                                        .getColor(R.color.white));
                            } else {
                                // INVISIBLE keeps the badge's space in the layout, so the icon
                                // does not shift when the count changes between zero and positive.
                                _ugc_share_count
                                        .setVisibility(TextView.INVISIBLE);
                            }
                        }
                        mUgcItem.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MenuItem item = mMenu
                                        .findItem(R.id.topbar_ugc_data);
                                onOptionsItemSelected(item);
                            }
                        });
                        mUgcItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top,
                                                       int right, int bottom, int oldLeft, int oldTop,
                                                       int oldRight, int oldBottom) {
                                if (left != 0 || top != 0 || right != 0
                                        || bottom != 0) {
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    _collOfHelp
                                            .add(new HelpVo(
                                                    R.string.help_my_data_text,
                                                    mUgcItem.getX(), mUgcItem.getY(),
                                                    location[0], location[1], v
                                                    .getWidth(), v
                                                    .getHeight(),
                                                    PlayerUIConstants.TB_MY_DATA_IC_TEXT,
                                                    false, false));
                                    if (_collOfHelp.size() == mMenu.size()) {
                                        if ((_collOfHelpPlayer.size() == 2
                                                || _collOfHelpPlayer.size() == 1)) {
                                            startHelpScreenActivity();
                                        }
                                    }

                                }
                            }
                        });
                        mMenu.findItem(R.id.topbar_ugc_data)
                                .setActionView(mUgcItem);

                        // The custom action view has no long-press label of its own, so this shows
                        // the item title in a short toast near the icon.
                        mUgcItem.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                final int[] screenPos = new int[2]; // origin is
                                // device
                                // display
                                final Rect displayFrame = new Rect(); // includes
                                // decorations
                                // (e.g. status
                                // bar)

                                v.getLocationOnScreen(screenPos);
                                v.getWindowVisibleDisplayFrame(displayFrame);

                                final Context context = v.getContext();
                                final int width = v.getWidth();
                                final int height = v.getHeight();
                                final int midy = screenPos[1] + height / 2;
                                // Horizontal centre of the icon, in screen coordinates.
                                int referenceX = screenPos[0] + width / 2;
                                // With Gravity.END in a left-to-right layout, the toast's x offset
                                // is measured from the right edge, so the icon centre is turned
                                // into a distance from that edge. Example: screen 1080 px, icon at
                                // x 900 and 96 px wide gives centre 948 and offset 132. In
                                // right-to-left layouts END is the left edge, and the centre is
                                // used as it is.
                                if (ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                                    final int screenWidth = context
                                            .getResources()
                                            .getDisplayMetrics().widthPixels;
                                    referenceX = screenWidth - referenceX; // mirror
                                }
                                Toast cheatSheet = Toast.makeText(context,
                                        context.getResources().getString(
                                                R.string.topbar_ugc_data),
                                        Toast.LENGTH_SHORT);
                                // When the icon's vertical centre lies within the visible frame
                                // height, the toast sits at the top, pushed down by one icon
                                // height so it appears just below the icon. Otherwise it is
                                // centred along the bottom.
                                if (midy < displayFrame.height()) {
                                    // Show along the top; follow action buttons
                                    cheatSheet.setGravity(Gravity.TOP
                                                    | Gravity.END, referenceX,
                                            height);
                                } else {
                                    // Show along the bottom center
                                    cheatSheet.setGravity(Gravity.BOTTOM
                                            | Gravity.CENTER_HORIZONTAL, 0, height);
                                }
                                cheatSheet.show();
                                // Returning true consumes the long press, so no click follows it.
                                return true;
                            }
                        });
                    }
                }

                // Adding Pen Item
                if (getResources().getBoolean(R.bool.show_pen_tool)) {
                    // The pen item needs both the resource flag and the user's pen setting.
                    if (UserController.getInstance(getApplicationContext())
                            .getUserSettings().getIsPenEnabled()) {

                    IconDrawable pentool = new IconDrawable(
                            getApplicationContext(),
                            PlayerUIConstants.TB_PEN_IC_TEXT,
                            getResources().getString(
                                    R.string.kitaboo_font_file_name));
                    pentool.actionBarSize().color(
                            Color.parseColor(UserController
                                    .getInstance(getApplicationContext())
                                    .getUserSettings().get_reader_icon_color()));
                    mMenu.add(0, R.id.topbar_pen_tool, 0,
                            R.string.topbar_pen_tool).setIcon(pentool)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    /**
                     * Inflate the notification icon layout and add it to the
                     * actionbar
                     */
                    mPenItem = LayoutInflater.from(this).inflate(
                            R.layout.action_bar_notifitcation_icon, null);
                    IconTextView btnToc = (IconTextView) mPenItem
                            .findViewById(R.id.ugc_icon);
                    TextView shareCountView = (TextView) mPenItem
                            .findViewById(R.id.ugc_share_count);
                    btnToc.setAllCaps(false);
                    btnToc.setIconTypeFace(getResources().getString(
                            R.string.kitaboo_font_file_name));
                    btnToc.setText(PlayerUIConstants.TB_PEN_IC_TEXT);
                    btnToc.setTextColor(Color.parseColor(UserController
                            .getInstance(getApplicationContext())
                            .getUserSettings().get_reader_icon_color()));
                    btnToc.setBackgroundColor(Color.TRANSPARENT);
                    btnToc.setTextSize(32);
                    mPenItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                                   int right, int bottom, int oldLeft, int oldTop,
                                                   int oldRight, int oldBottom) {
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_add_pen_annotation,
                                                mPenItem.getX(), mPenItem.getY(),
                                                location[0], location[1], v
                                                .getWidth(), v.getHeight(),
                                                PlayerUIConstants.TB_PEN_IC_TEXT,
                                                false, false));
                                if (_collOfHelp.size() == mMenu.size()) {
                                    if ((_collOfHelpPlayer.size() == 2
                                            || _collOfHelpPlayer.size() == 1)) {
                                        startHelpScreenActivity();
                                    }
                                }

                            }
                        }
                    });
                    mPenItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(mMenu
                                    .findItem(R.id.topbar_pen_tool));

                        }
                    });
                        mMenu.findItem(R.id.topbar_pen_tool).setActionView(mPenItem);
                    }
                }

                // Adding Sticky note item
                if (getResources().getBoolean(R.bool.show_sticky_note)) {
                    // The sticky note item depends on the note setting alone, whereas My Data
                    // above also accepts highlights.
                    if (UserController.getInstance(getApplicationContext())
                            .getUserSettings().getIsNoteEnabled()) {

                        IconDrawable sticky_note = new IconDrawable(
                            getApplicationContext(),
                            PlayerUIConstants.TB_STICKYNOTE_IC_TEXT,
                            getResources().getString(
                                    R.string.kitaboo_font_file_name));
                    sticky_note.actionBarSize().color(
                                Color.parseColor(UserController
                                    .getInstance(getApplicationContext())
                                    .getUserSettings().get_reader_icon_color()));
                    mMenu.add(0, R.id.topbar_stickynote, 0,
                            R.string.topbar_stickynote).setIcon(sticky_note)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    /**
                     * Inflate the notification icon layout and add it to the
                     * actionbar
                     */
                    mNoteItem = LayoutInflater.from(this).inflate(
                            R.layout.action_bar_notifitcation_icon, null);
                    IconTextView btnToc = (IconTextView) mNoteItem
                            .findViewById(R.id.ugc_icon);
                    TextView shareCountView = (TextView) mNoteItem
                            .findViewById(R.id.ugc_share_count);
                    btnToc.setAllCaps(false);
                    btnToc.setIconTypeFace(getResources().getString(
                            R.string.kitaboo_font_file_name));
                    btnToc.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
                    btnToc.setTextColor(Color.parseColor(UserController
                            .getInstance(getApplicationContext())
                            .getUserSettings().get_reader_icon_color()));
                    btnToc.setBackgroundColor(Color.TRANSPARENT);
                    btnToc.setTextSize(32);
                    mNoteItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                                   int right, int bottom, int oldLeft, int oldTop,
                                                   int oldRight, int oldBottom) {
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_placenote_txt,
                                                mNoteItem.getX(), mNoteItem.getY(),
                                                location[0], location[1], v
                                                .getWidth(), v.getHeight(),
                                                PlayerUIConstants.TB_STICKYNOTE_IC_TEXT,false,false));
                                if (_collOfHelp.size() == mMenu.size()) {
                                    if ((_collOfHelpPlayer.size() == 2
                                            || _collOfHelpPlayer.size() == 1)) {
                                        startHelpScreenActivity();
                                    }
                                }

                            }
                        }
                    });
                    mNoteItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(mMenu
                                    .findItem(R.id.topbar_stickynote));

                        }
                    });
                    mMenu.findItem(R.id.topbar_stickynote)
                            .setActionView(mNoteItem);
                    }
                }

                // Adding Submit item
                if (getResources().getBoolean(R.bool.show_data_submit)) {
                    if (UserController.getInstance(getApplicationContext())
                            .getUserSettings().getIsStudentReviewEnabled()) {
                    // This stays null when no branch below matches, and then the review item is
                    // not added at all.
                    IconDrawable submit_data = null;
                    Utils.getSharedPreferenceBooleanValue(this,
                            "isClassAsscocoated", false);
                    boolean enableSubmitIndividual = getResources().getBoolean(
                            R.bool.insight_feature_submit);
                    // The role name is null-checked before the comparison, and the match against
                    // "INSTRUCTOR" is exact and case-sensitive. Any other role, or none, takes the
                    // student branch.
                    if (UserController.getInstance(this).getUserVO()
                            .getRoleName() != null
                            && UserController.getInstance(this).getUserVO()
                            .getRoleName().equals("INSTRUCTOR")) {
                        // Instructors get the item only for a book with an associated class.
                        if (GlobalDataManager.getInstance()
                                .getLocalBookData().IsClassAssociated()) {
                            submit_data = new IconDrawable(
                                    getApplicationContext(),
                                    PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                    getResources().getString(
                                            R.string.kitaboo_font_file_name));
                        }
                    } else {
                        // Students get the item for a class-associated book. Without a class, they
                        // get it when fill-in-the-blank is present or the individual-submit
                        // resource flag is on.
                        if (GlobalDataManager.getInstance()
                                .getLocalBookData().IsClassAssociated()) {
                            submit_data = new IconDrawable(
                                    getApplicationContext(),
                                    PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    getResources().getString(
                                            R.string.kitaboo_font_file_name));
                        } else if (isFibAvailable || enableSubmitIndividual) {
                            submit_data = new IconDrawable(
                                    getApplicationContext(),
                                    PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    getResources().getString(
                                            R.string.kitaboo_font_file_name));
                        }
                    }
                    if (submit_data != null) {
                        submit_data.actionBarSize().color(
                                Color.parseColor(UserController
                                        .getInstance(getApplicationContext())
                                        .getUserSettings()
                                        .get_reader_icon_color()));
                        mMenu.add(0, R.id.topbar_review, 0,
                                R.string.topbar_review).setIcon(submit_data)
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        /**
                         * Inflate the notification icon layout and add it to
                         * the actionbar
                         */

                        mSubmitItem = LayoutInflater.from(this).inflate(
                                R.layout.action_bar_notifitcation_icon, null);
                        IconTextView btnToc = (IconTextView) mSubmitItem
                                .findViewById(R.id.ugc_icon);
                        TextView shareCountView = (TextView) mSubmitItem
                                .findViewById(R.id.ugc_share_count);
                        btnToc.setAllCaps(false);
                        btnToc.setIconTypeFace(getResources().getString(
                                R.string.kitaboo_font_file_name));
                        // The glyph is chosen by the same role test as the drawable above, so the
                        // menu icon and the action view agree.
                        if (UserController.getInstance(this).getUserVO()
                                .getRoleName() != null
                                && UserController.getInstance(this).getUserVO()
                                .getRoleName().equals("INSTRUCTOR")) {
                            btnToc.setText(PlayerUIConstants.TB_TEACHER_IC_TEXT);
                        } else {
                            btnToc.setText(PlayerUIConstants.TB_STUDENT_IC_TEXT);
                        }
                        btnToc.setTextColor(Color.parseColor(UserController
                                .getInstance(getApplicationContext())
                                .getUserSettings().get_reader_icon_color()));
                        btnToc.setBackgroundColor(Color.TRANSPARENT);
                        btnToc.setTextSize(32);
                        mSubmitItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top,
                                                       int right, int bottom, int oldLeft,
                                                       int oldTop, int oldRight, int oldBottom) {
                                if (left != 0 || top != 0 || right != 0
                                        || bottom != 0) {
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    _collOfHelp
                                            .add(new HelpVo(
                                                    R.string.help_submit_data_txt,
                                                    mSubmitItem.getX(),
                                                    mSubmitItem.getY(),
                                                    location[0],
                                                    location[1],
                                                    v.getWidth(),
                                                    v.getHeight(),
                                                    PlayerUIConstants.TB_STUDENT_IC_TEXT,false,false));

                                    if (_collOfHelp.size() == mMenu.size()) {
                                        if ((_collOfHelpPlayer.size() == 2
                                                || _collOfHelpPlayer.size() == 1)) {
                                            startHelpScreenActivity();
                                        }
                                    }
                                }
                            }
                        });
                        mSubmitItem
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        onOptionsItemSelected(mMenu
                                                .findItem(R.id.topbar_review));
                                    }
                                });
                        mMenu.findItem(R.id.topbar_review).setActionView(
                                mSubmitItem);
                        }
                    }
                }
                // Fill in the blank
                if (isFibAvailable) {
                    // The clear item is added to the menu only when both the resource flag and
                    // student review allow it.
                    if (getResources().getBoolean(R.bool.show_data_clear)) {
                        if (UserController.getInstance(getApplicationContext())
                                .getUserSettings().getIsStudentReviewEnabled()) {
                            IconDrawable clear_data = new IconDrawable(
                                    getApplicationContext(),
                                    PlayerUIConstants.TB_CLEAR_FIB_TEXT,
                                    getResources().getString(R.string.kitaboo_font_file_name));
                            clear_data.actionBarSize().color(
                                    Color.parseColor(UserController
                                            .getInstance(getApplicationContext())
                                            .getUserSettings()
                                            .get_reader_icon_color()));
                            mMenu.add(0, R.id.topbar_clear, 0, R.string.topbar_clear).setIcon(clear_data)
                                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                    mFIBItem = LayoutInflater.from(this).inflate(
                            R.layout.action_bar_notifitcation_icon, null);
                    IconTextView btnToc = (IconTextView) mFIBItem
                            .findViewById(R.id.ugc_icon);
                    TextView shareCountView = (TextView) mFIBItem
                            .findViewById(R.id.ugc_share_count);
                    btnToc.setAllCaps(false);
                    btnToc.setIconTypeFace(getResources().getString(R.string.kitaboo_font_file_name));
                    btnToc.setText(PlayerUIConstants.TB_CLEAR_FIB_TEXT);
                    btnToc.setTextColor(Color.parseColor(UserController
                            .getInstance(getApplicationContext())
                            .getUserSettings().get_reader_icon_color()));
                    btnToc.setBackgroundColor(Color.TRANSPARENT);
                    btnToc.setTextSize(32);
                    mFIBItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                                   int right, int bottom, int oldLeft, int oldTop,
                                                   int oldRight, int oldBottom) {
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);

                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_clear_data_txt,
                                                mFIBItem.getX(), mFIBItem.getY(),
                                                location[0], location[1], v
                                                .getWidth(), v.getHeight(),
                                                PlayerUIConstants.TB_CLEAR_FIB_TEXT,false,false));
                                if (_collOfHelp.size() == mMenu.size()) {
                                    if ((_collOfHelpPlayer.size() == 2
                                            || _collOfHelpPlayer.size() == 1)) {
                                        startHelpScreenActivity();
                                    }
                                }
                            }
                        }
                    });

                    mFIBItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(mMenu.findItem(R.id.topbar_clear));
                        }
                    });
                    mMenu.findItem(R.id.topbar_clear).setActionView(mFIBItem);
                }

                // Adding Audio Sync item
                if (GlobalDataManager.getInstance().getLocalBookData()
                        .getAudioBookType().equals("Auto Read Aloud")) {
                // Both the audio sync item and the play/pause item sit inside the Auto Read Aloud
                // check, which compares the audio book type to that exact, case-sensitive text.
                if (getResources().getBoolean(R.bool.show_audio_sync)) {
                        IconDrawable audio_sync = new IconDrawable(
                                getApplicationContext(),
                                PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT,
                                getResources().getString(
                                        R.string.kitaboo_font_file_name));
                        audio_sync.actionBarSize().color(
                                Color.parseColor(UserController
                                        .getInstance(getApplicationContext())
                                        .getUserSettings()
                                        .get_reader_icon_color()));
                        mMenu.add(0, R.id.topbar_readaloud, 0,
                                R.string.topbar_readaloud).setIcon(audio_sync)
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        /**
                         * Inflate the notification icon layout and add it to
                         * the actionbar
                         */
                    mAudioSyncItem = LayoutInflater.from(this).inflate(
                                R.layout.action_bar_notifitcation_icon, null);
                        IconTextView btnToc = (IconTextView) mAudioSyncItem
                                .findViewById(R.id.ugc_icon);
                        TextView shareCountView = (TextView) mAudioSyncItem
                                .findViewById(R.id.ugc_share_count);
                        btnToc.setAllCaps(false);
                        btnToc.setIconTypeFace(getResources().getString(
                                R.string.kitaboo_font_file_name));
                        btnToc.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
                        btnToc.setTextColor(Color.parseColor(UserController
                                .getInstance(getApplicationContext())
                                .getUserSettings().get_reader_icon_color()));
                        btnToc.setBackgroundColor(Color.TRANSPARENT);
                        btnToc.setTextSize(32);

                    mAudioSyncItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left,
                                                       int top, int right, int bottom, int oldLeft,
                                                       int oldTop, int oldRight, int oldBottom) {
                                if (left != 0 || top != 0 || right != 0
                                        || bottom != 0) {
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    _collOfHelp
                                            .add(new HelpVo(
                                                    R.string.help_audio_to_Bookshelf,
                                                    mAudioSyncItem.getX(),
                                                    mAudioSyncItem.getY(),
                                                    location[0],
                                                    location[1],
                                                    v.getWidth(),
                                                    v.getHeight(),
                                                    PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT,false,false));
                                    if (_collOfHelp.size() == mMenu.size()) {
                                        if ((_collOfHelpPlayer.size() == 2 || _collOfHelpPlayer
                                                .size() == 1)) {
                                            startHelpScreenActivity();
                                        }
                                    }
                                }
                            }
                        });
                    mAudioSyncItem
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        onOptionsItemSelected(mMenu
                                                .findItem(R.id.topbar_readaloud));
                                    }
                                });
                    mMenu.findItem(R.id.topbar_readaloud).setActionView(
                            mAudioSyncItem);
                    }

                // Adding Audio Play item
                    if (getResources().getBoolean(R.bool.show_audio_play)) {
                    /*
                     * Dimmed play button when playback should be disabled
					 */
                        if (shouldDisablePlayButton()) {
                            // Each play-state branch writes the read-aloud playing flag to match
                            // the icon it shows. Here it is false because playback is disabled.
                            GlobalDataManager.getInstance()
                                    .getLocalBookData()
                                    .setReadAloudAudioPlaying(false);
                            IconDrawable audio_play = new IconDrawable(
                                    getApplicationContext(),
                                    PlayerUIConstants.AUDIO_PLAY_IC_TEXT,
                                    getResources().getString(
                                            R.string.kitaboo_font_file_name));
                            audio_play.actionBarSize().color(
                                    Color.parseColor(UserController
                                            .getInstance(getApplicationContext())
                                            .getUserSettings()
                                            .get_reader_icon_color()));
                    // 100 of 255 gives about 39% opacity for the menu icon. The action view below
                    // is dimmed separately to half opacity.
                    audio_play.actionBarSize().setAlpha(100);
                            mMenu.add(0, R.id.topbar_aloudplay, 0,
                                    R.string.topbar_aloudplay)
                                    .setIcon(audio_play)
                                    .setShowAsAction(
                                            MenuItem.SHOW_AS_ACTION_ALWAYS);
                            /** * Inflate the notification icon layout and add it to the actionbar */
                    mAudioPlayItem = LayoutInflater
                                    .from(this)
                                    .inflate(
                                            R.layout.action_bar_notifitcation_icon,
                                            null);
                            IconTextView btnToc = (IconTextView) mAudioPlayItem.findViewById(
                                    R.id.ugc_icon);
                            TextView shareCountView = (TextView) mAudioPlayItem.findViewById(
                                    R.id.ugc_share_count);
                            btnToc.setAllCaps(false);
                            btnToc.setIconTypeFace(getResources().getString(
                                    R.string.kitaboo_font_file_name));
                            btnToc.setText(PlayerUIConstants.AUDIO_PLAY_IC_TEXT);
                            btnToc.setTextColor(Color.parseColor(UserController
                                    .getInstance(getApplicationContext())
                                    .getUserSettings().get_reader_icon_color()));
                            btnToc.setBackgroundColor(Color.TRANSPARENT);
                            btnToc.setTextSize(32);
                            btnToc.setAlpha((float) 0.5);

                    mAudioPlayItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left,
                                                   int top, int right, int bottom, int oldLeft,
                                                   int oldTop, int oldRight, int oldBottom) {
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_play_pause,
                                                mAudioPlayItem.getX(),
                                                mAudioPlayItem.getY(),
                                                location[0],
                                                location[1],
                                                v.getWidth(),
                                                v.getHeight(),
                                                PlayerUIConstants.AUDIO_PLAY_IC_TEXT,false,false));

                                if (_collOfHelp.size() == mMenu.size()) {
                                    if ((_collOfHelpPlayer.size() == 2 || _collOfHelpPlayer.size() == 1)) {
                                        startHelpScreenActivity();
                                    }
                                }
                            }
                        }
                    });
                    mAudioPlayItem
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            onOptionsItemSelected(mMenu
                                                    .findItem(R.id.topbar_aloudplay));
                                        }
                                    });
                    mMenu.findItem(R.id.topbar_aloudplay).setActionView(
                            mAudioPlayItem);

                        } else {
                            // mAudioSyncIsPlaying picks the icon: play while idle, pause while
                            // audio is playing.
                            if (!mAudioSyncIsPlaying) {
                                GlobalDataManager.getInstance()
                                        .getLocalBookData()
                                        .setReadAloudAudioPlaying(false);
                                IconDrawable audio_play = new IconDrawable(
                                        getApplicationContext(),
                                        PlayerUIConstants.AUDIO_PLAY_IC_TEXT,
                                        getResources()
                                                .getString(
                                                        R.string.kitaboo_font_file_name));
                                audio_play
                                        .actionBarSize()
                                        .color(Color
                                                .parseColor(UserController
                                                        .getInstance(
                                                                getApplicationContext())
                                                        .getUserSettings()
                                                        .get_reader_icon_color()));
                    // 255 is full opacity, unlike the 100 used for the disabled state.
                    audio_play.actionBarSize().setAlpha(255);
                                mMenu.add(0, R.id.topbar_aloudplay, 0,
                                        R.string.topbar_aloudplay)
                                        .setIcon(audio_play)
                                        .setShowAsAction(
                                                MenuItem.SHOW_AS_ACTION_ALWAYS);
                                /**
                                 * Inflate the notification icon layout and add
                                 * it to the actionbar
                                 */
                    mAudioPlayItem = LayoutInflater
                                        .from(this)
                                        .inflate(
                                                R.layout.action_bar_notifitcation_icon,
                                                null);
                                IconTextView btnToc = (IconTextView) mAudioPlayItem
                                        .findViewById(R.id.ugc_icon);
                                TextView shareCountView = (TextView) mAudioPlayItem
                                        .findViewById(R.id.ugc_share_count);
                                btnToc.setAllCaps(false);
                                btnToc.setIconTypeFace(getResources().getString(
                                        R.string.kitaboo_font_file_name));
                                btnToc.setText(PlayerUIConstants.AUDIO_PLAY_IC_TEXT);
                                btnToc.setTextColor(Color.parseColor(UserController
                                        .getInstance(getApplicationContext())
                                        .getUserSettings().get_reader_icon_color()));
                                btnToc.setBackgroundColor(Color.TRANSPARENT);
                                btnToc.setTextSize(32);

                    mAudioPlayItem
                                        .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                            @Override
                                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                                if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                                                    int[] location = new int[2];
                                                    v.getLocationOnScreen(location);
                                                    _collOfHelp
                                                            .add(new HelpVo(
                                                                    R.string.help_play_pause,
                                                                    mAudioPlayItem
                                                                            .getX(),
                                                                    mAudioPlayItem
                                                                            .getY(),
                                                                    location[0],
                                                                    location[1],
                                                                    v.getWidth(),
                                                                    v.getHeight(),
                                                                    PlayerUIConstants.AUDIO_PLAY_IC_TEXT,false,false));
                                                    if (_collOfHelp
                                                            .size() == mMenu
                                                            .size()) {
                                                        if ((_collOfHelpPlayer
                                                                .size() == 2 || _collOfHelpPlayer
                                                                .size() == 1)) {
                                                            startHelpScreenActivity();
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                mAudioPlayItem
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onOptionsItemSelected(mMenu
                                                        .findItem(R.id.topbar_aloudplay));
                                            }
                                        });
                                mMenu.findItem(R.id.topbar_aloudplay)
                                        .setActionView(mAudioPlayItem);
                            } else {
                                // The pause branch keeps its own view, mAudioPauseItem, but uses
                                // the same item id, topbar_aloudplay. Taps forward to the same id
                                // in all three play states.
                                GlobalDataManager.getInstance()
                                        .getLocalBookData()
                                        .setReadAloudAudioPlaying(true);
                                IconDrawable audio_puase = new IconDrawable(
                                        getApplicationContext(),
                                        PlayerUIConstants.AUDIO_PAUSE_IC_TEXT,
                                        getResources()
                                                .getString(
                                                        R.string.kitaboo_font_file_name));
                                audio_puase
                                        .actionBarSize()
                                        .color(Color
                                                .parseColor(UserController
                                                        .getInstance(
                                                                getApplicationContext())
                                                        .getUserSettings()
                                                        .get_reader_icon_color()));
                    audio_puase.actionBarSize().setAlpha(255);
                                mMenu.add(0, R.id.topbar_aloudplay, 0,
                                        R.string.topbar_aloudplay)
                                        .setIcon(audio_puase)
                                        .setShowAsAction(
                                                MenuItem.SHOW_AS_ACTION_ALWAYS);
                                /**
                                 * Inflate the notification icon layout and add
                                 * it to the actionbar
                                 */
                    mAudioPauseItem = LayoutInflater
                                        .from(this)
                                        .inflate(
                                                R.layout.action_bar_notifitcation_icon,
                                                null);
                                IconTextView btnToc = (IconTextView) mAudioPauseItem
                                        .findViewById(R.id.ugc_icon);
                                TextView shareCountView = (TextView) mAudioPauseItem
                                        .findViewById(R.id.ugc_share_count);
                                btnToc.setAllCaps(false);
                                btnToc.setIconTypeFace(getResources().getString(
                                        R.string.kitaboo_font_file_name));
                                btnToc.setText(PlayerUIConstants.AUDIO_PAUSE_IC_TEXT);
                                btnToc.setTextColor(Color.parseColor(UserController
                                        .getInstance(getApplicationContext())
                                        .getUserSettings().get_reader_icon_color()));
                                btnToc.setBackgroundColor(Color.TRANSPARENT);
                                btnToc.setTextSize(32);

                    mAudioPauseItem
                                        .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                            @Override
                                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                                if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                                                    int[] location = new int[2];
                                                    v.getLocationOnScreen(location);
                                                    _collOfHelp
                                                            .add(new HelpVo(
                                                                    R.string.help_play_pause,
                                                                    mAudioPauseItem
                                                                            .getX(),
                                                                    mAudioPauseItem
                                                                            .getY(),
                                                                    location[0],
                                                                    location[1],
                                                                    v.getWidth(),
                                                                    v.getHeight(),
                                                                    PlayerUIConstants.AUDIO_PAUSE_IC_TEXT,false,false));

                                                    if (_collOfHelp
                                                            .size() == mMenu
                                                            .size()) {
                                                        // Unlike every other item, the pause item starts the
                                                        // help screen only when _collOfHelpPlayer holds
                                                        // exactly two entries, not one.
                                                        if ((_collOfHelpPlayer
                                                                .size() == 2)) {
                                                            startHelpScreenActivity();
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                mAudioPauseItem
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                onOptionsItemSelected(mMenu
                                                        .findItem(R.id.topbar_aloudplay));
                                            }
                                        });
                                mMenu.findItem(R.id.topbar_aloudplay)
                                        .setActionView(mAudioPauseItem);
                            }
                        }


                    }
                }

                // Adding MPO item
                if (getResources().getBoolean(R.bool.is_mpo_enable)) {
                    // The item's drawable uses the search glyph. What shows in the bar is the
                    // action view below, with the MPO glyph.
                    IconDrawable mop_player = new IconDrawable(
                            getApplicationContext(),
                            PlayerUIConstants.TB_SEARCH_IC_TEXT,
                            getResources().getString(
                                    R.string.kitaboo_font_file_name));
                    mop_player.actionBarSize().color(
                            Color.parseColor(UserController
                                    .getInstance(getApplicationContext())
                                    .getUserSettings().get_reader_icon_color()));
                    mMenu.add(0, R.id.mop_player_icon, 0,
                            R.string.mop_player_icon).setIcon(mop_player)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    /**
                     * Inflate the MPO icon layout and add it to the actionbar
                     */
                    mMopView = LayoutInflater.from(this).inflate(
                            R.layout.action_bar_mpo_icon, null);
                    mopIcon = (IconTextView) mMopView
                            .findViewById(R.id.ugc_icon);
                    mopIcon.setAllCaps(false);
                    mopIcon.setIconTypeFace(getResources().getString(
                            R.string.kitaboo_font_file_name));
                    LinearLayout linearLayout = (LinearLayout) mMopView
                            .findViewById(R.id.mpo_parent);

                    if (isMPOPlaying) {
                        mopIcon.setText(PlayerUIConstants.TB_MPO_PLAYER_TEXT);
                        // While MPO plays, the view is as wide as the action bar is tall and 10 px
                        // shorter than that. Example: a 112 px bar gives a view 112 wide and 102
                        // high.
                        mMopView.setLayoutParams(new RelativeLayout.LayoutParams(
                                getActionBar().getHeight(), getActionBar()
                                .getHeight() - 10));
                        mopIcon.setTextColor(getResources()
                                .getColor(R.color.white));
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(Color.parseColor(UserController
                                .getInstance(getBaseContext()).getUserSettings()
                                .get_reader_icon_selected_background()));
                        shape.setShape(GradientDrawable.OVAL);
                        // setSize sets only the intrinsic size. Used as a view background, the
                        // oval is stretched to the view's bounds.
                        shape.setSize(35, 35);
                        mMopView.setBackground(shape);
                        mopIcon.setTextSize(18);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        linearLayout.setBackground(getResources().getDrawable(
                                R.drawable.mpo_icon_selected));
                    } else {
                        mopIcon.setText(PlayerUIConstants.TB_MPO_PLAYER_TEXT);
                        mopIcon.setTextColor(getResources().getColor(
                                R.color.black));
                        mopIcon.setTextSize(20);
                    }
                    mopIcon.setBackgroundColor(Color.TRANSPARENT);
                    // MPO is usable only when mMOPList has at least one entry. Null and empty both
                    // give a disabled view at half opacity.
                    if (mMOPList != null && mMOPList.size() > 0) {
                        mMopView.setEnabled(true);
                        mMopView.setAlpha((float) 1.0);
                        mopIcon.setEnabled(true);
                        mopIcon.setAlpha((float) 1.0);
                    } else {
                        // A disabled view does not deliver clicks, so the listener below does not
                        // fire while the list is empty.
                        mMopView.setEnabled(false);
                        mMopView.setAlpha((float) 0.5);
                        mopIcon.setEnabled(false);
                        mopIcon.setAlpha((float) 0.5);
                    }
                    mMopView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(mMenu
                                    .findItem(R.id.mop_player_icon));

                        }
                    });
                    mMopView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left,
                                                   int top, int right, int bottom, int oldLeft,
                                                   int oldTop, int oldRight, int oldBottom) {
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_mpo_player,
                                                mMopView.getX(),
                                                mMopView.getY(),
                                                location[0],
                                                location[1],
                                                v.getWidth(),
                                                v.getHeight(),
                                                PlayerUIConstants.TB_MPO_PLAYER_TEXT,false,false));
                                if (_collOfHelp.size() == mMenu.size()) {
                                    if ((_collOfHelpPlayer.size() == 2 || _collOfHelpPlayer.size() == 1 )) {
                                        startHelpScreenActivity();
                                    }

                                }
                            }
                        }
                    });
                    // Action view is attached only when the item was found.
                    if (mMenu.findItem(R.id.mop_player_icon)!=null){
                        mMenu.findItem(R.id.mop_player_icon).setActionView(mMopView);
                    }

                }

                // Adding Search item
                if (getResources().getBoolean(R.bool.show_player_search)) {
                    if (UserController.getInstance(getApplicationContext())
                            .getUserSettings().getIsSearchEnabled()) {
                    IconDrawable search = new IconDrawable(
                            getApplicationContext(),
                            PlayerUIConstants.TB_SEARCH_IC_TEXT,
                            getResources().getString(
                                    R.string.kitaboo_font_file_name));
                    search.actionBarSize().color(
                            Color.parseColor(UserController
                                    .getInstance(getApplicationContext())
                                    .getUserSettings().get_reader_icon_color()));
                    mMenu.add(0, R.id.topbar_search, 0, R.string.topbar_search)
                            .setIcon(search)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    /**
                     * Inflate the notification icon layout and add it to the
                     * actionbar
                     */
                    mSearchItem = LayoutInflater.from(this).inflate(
                            R.layout.action_bar_notifitcation_icon, null);
                    IconTextView btnToc = (IconTextView) mSearchItem
                            .findViewById(R.id.ugc_icon);
                    TextView shareCountView = (TextView) mSearchItem
                            .findViewById(R.id.ugc_share_count);
                    btnToc.setAllCaps(false);
                    btnToc.setIconTypeFace(getResources().getString(
                            R.string.kitaboo_font_file_name));
                    btnToc.setText(PlayerUIConstants.TB_SEARCH_IC_TEXT);
                    btnToc.setTextColor(Color.parseColor(UserController
                            .getInstance(getApplicationContext())
                            .getUserSettings().get_reader_icon_color()));
                    btnToc.setBackgroundColor(Color.TRANSPARENT);
                    btnToc.setTextSize(32);
                    mSearchItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                                   int right, int bottom, int oldLeft, int oldTop,
                                                   int oldRight, int oldBottom) {
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);

                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_search_content_txt,
                                                mSearchItem.getX(), mSearchItem.getY(),
                                                location[0], location[1], v
                                                .getWidth(), v.getHeight(),
                                                PlayerUIConstants.TB_SEARCH_IC_TEXT,false,false));
                                if (_collOfHelp.size() == mMenu.size()) {
                                    if ((_collOfHelpPlayer.size() == 2
                                            || _collOfHelpPlayer.size() == 1)) {
                                        startHelpScreenActivity();
                                    }
                                }
                            }
                        }
                    });

                    mSearchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(mMenu.findItem(R.id.topbar_search));
                        }
                    });
                    mMenu.findItem(R.id.topbar_search).setActionView(mSearchItem);
                }
                }

                // Adding Protractor item
                if (getResources().getBoolean(R.bool.show_protractor_enable)) {
                    IconDrawable protracter = new IconDrawable(
                            getApplicationContext(),
                            PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                            getResources().getString(
                                    R.string.kitaboo_font_file_name));
                    protracter.actionBarSize().color(
                            Color.parseColor(UserController
                                    .getInstance(getApplicationContext())
                                    .getUserSettings().get_reader_icon_color()));
                    mMenu.add(0, R.id.topbar_protractor, 0,
                            R.string.topbar_protractor).setIcon(protracter)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    /**
                     * Inflate the notification icon layout and add it to the
                     * actionbar
                     */
                    mProtractorItem = LayoutInflater.from(this).inflate(
                            R.layout.action_bar_notifitcation_icon, null);
                    IconTextView btnToc = (IconTextView) mProtractorItem
                            .findViewById(R.id.ugc_icon);
                    TextView shareCountView = (TextView) mProtractorItem
                            .findViewById(R.id.ugc_share_count);
                    btnToc.setAllCaps(false);
                    btnToc.setIconTypeFace(getResources().getString(
                            R.string.kitaboo_font_file_name));
                    btnToc.setText(PlayerUIConstants.TB_PROTRACTOR_IC_TEXT);
                    btnToc.setTextColor(Color.parseColor(UserController
                            .getInstance(getApplicationContext())
                            .getUserSettings().get_reader_icon_color()));
                    btnToc.setBackgroundColor(Color.TRANSPARENT);
                    btnToc.setTextSize(32);
                    mProtractorItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                                   int right, int bottom, int oldLeft, int oldTop,
                                                   int oldRight, int oldBottom) {
                            if (left != 0 || top != 0 || right != 0
                                    || bottom != 0) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                _collOfHelp
                                        .add(new HelpVo(
                                                R.string.help_add_protractor_annotation,
                                                mProtractorItem.getX(), mProtractorItem.getY(),
                                                location[0], location[1], v
                                                .getWidth(), v.getHeight(),
                                                PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,false,false));
                                if (_collOfHelp.size() == mMenu.size()) {
                                    if ((_collOfHelpPlayer.size() == 2
                                            || _collOfHelpPlayer.size() == 1)) {
                                        startHelpScreenActivity();
                                    }
                                }

                            }
                        }
                    });
                    mProtractorItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(mMenu.findItem(R.id.topbar_protractor));
                        }
                    });
                    mMenu.findItem(R.id.topbar_protractor).setActionView(mProtractorItem);
                }

                /**
                 * Enabling menu group
                 */
                mMenu.setGroupEnabled(0, true);
                // After the rebuild the search view is hidden, and the search icon remains in the
                // bar.
                if (mSearchView != null) {
                    mSearchView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the caller gets no sign that items are missing.
            e.printStackTrace();
        }
    }

}
