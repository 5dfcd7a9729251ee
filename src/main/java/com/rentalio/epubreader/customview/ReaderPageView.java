/*
 * Hosts one chapter of an EPUB in a paginated WebView and runs the highlight and note workflow for
 * it. setData reads the chapter file, decrypts it for encrypted books, exposes a JavaScriptBridge
 * to page script as "android" and loads the HTML. The listener methods then receive selections,
 * highlight clicks and long presses. These callbacks share one pending HighlightVO and the
 * startWord and endWord range, and they hand follow-up work to _handler as integer codes. The work
 * ends in commitHighlight or saveHighlight, which write through DatabaseManager and move counters
 * on the current PageInfo. setData must run first, because most callbacks read _pgInfo.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.BackgroundWorker.ContentPathProvider;
import com.rentalio.epubreader.BackgroundWorker.JavaScriptBridge;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.Marker;
import com.rentalio.epubreader.datamodel.PageAnnotations;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.ICallBacks.NoteCallbacks;
import com.rentalio.epubreader.interfaces.NoteActionListener;
import com.rentalio.pulltorefresh.extras.PullToRefreshHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import reader.engine.events.ReaderEventListener;

public class ReaderPageView extends LinearLayout implements Marker, ReaderEventListener, EpubPaginationView.WebViewCallback, EditModeView.Listener, NoteActionListener, NoteCallbacks {

    /**
     * Position of this page among its siblings; onPageLoaded hides the progress bar only when the
     * loaded page index equals it.
     */
    private int index;
    private Context context;

    private EpubPaginationView pageView;
    private ProgressBar progressBar;

    /**
     * When true, every page load runs findString in the page with findText and findTarget.
     */
    private boolean findSearchResult;
    private String findText;
    private String findTarget;
    private JavaScriptBridge vBackGroundProcess;
    private PageInfo _pgInfo;

    /**
     * Word ids of the current selection or highlight; joined as "start_end", for example 12 and 20
     * give "12_20", they name a highlight in page script.
     */
    private int startWord, endWord;
    /**
     * Receives integer message codes from the callbacks below, including PopupDelayTask on the
     * timer thread, so follow-up work runs on the handler's own thread.
     */
    Handler _handler;

    private Dialog dialog;
    private int selectionLeft;
    private int selectionRight;
    private int selectionTop;
    private int selectionBottom;
    private EditModeView editModeView;

    private PopupWindow popupWindow;
    private View panelView;
    private RelativeLayout touchView, panelContainer;
    /**
     * Replaced on each text selection so that only the latest popup delay stays scheduled.
     */
    private Timer timer;
    private String highlightKey;
    private String strPayload;
    /**
     * The one highlight being created or edited; callbacks fill it in step by step, and
     * commitHighlight and the delete paths set it back to null so the next selection starts from a
     * fresh record.
     */
    private HighlightVO highlight;
    private int menuX, menuY;
    private PullToRefreshHeader pullRefreshHeader;
    private View leftPager, rightPager;

    protected ReaderPageView() {
        super(null);
    }

    public int getIndex() {
        return index;
    }

    public void setSize(int pgCount) {
    }

    public RelativeLayout getTouchView() {
        return touchView;
    }

    @Override
    public void onPageReady() {

    }

    @Override
    public void onPageChanged(int pgNum, int epubOrientation) {

    }

    @Override
    public void onOrientationChanged(int pgNum, int epubOrientation) {

    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onNextPage() {

    }

    @Override
    public void onPreviousPage() {

    }

    @Override
    public void onPullRefresh() {
        pageView.post(new Runnable() {
            @Override
            public void run() {
                PullToRefreshHeader header = pullRefreshHeader;
            }
        });
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void onMenuClosed() {

    }

    @Override
    public void onClosePanel() {
        slideOutPanel();
    }

    /**
     * highlight must be set here, as it is used without a check; the pending highlight is
     * discarded after the dialog closes.
     */
    @Override
    public void onNoteCancel() {
        highlight.setFirstHighlightNote(false);
        dismissDialog();
        highlight = null;
    }

    /**
     * With no highlight yet, builds a fresh unsynced record in mode "N" for the current chapter
     * and sends code 407; otherwise loads its word range into startWord and endWord and sends 405.
     */
    @Override
    public void onAddNote() {

        if (highlight == null) {
            highlight = new HighlightVO();
            highlight.setImportant(false);
            highlight.setChapterId(_pgInfo.getChapterID());
            highlight.setChapterName(_pgInfo.getChaptertittle());
            highlight.setDateTime(Utils.getDateTime());
            highlight.setFolioID(_pgInfo.getChapterID()+"");
            highlight.setMode("N");
            highlight.setSyncStatus(false);
            highlight.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
            highlight.setCommentVos(new ArrayList<>());
            highlight.setActionTakenStatus("Y");
            highlight.setSharedDataChanged(false);
            _handler.sendEmptyMessage(407);
        } else {
            startWord = highlight.getStartWordId();
            endWord = highlight.getEndWordId();
            boolean important = highlight.isImportant();
            String strNoteData = highlight.getNoteData();

            JSONObject jobj = new JSONObject();
            try {
                jobj.put("start", "" + startWord);
                jobj.put("end", "" + endWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jobj.toString();
            _handler.sendEmptyMessage(405);
        }
        // This flag makes the next "shared" count in updateHighlightCounts increment pageStart
        // once and then clear itself.
        highlight.setFirstHighlightNote(true);
       dismissPopup();
    }

    /**
     * Asks for confirmation; on yes, a stored record (local id other than -1) goes through
     * saveHighlight, then code 404 is sent with highlightKey set to the range, for example
     * "12_20".
     */
    @Override
    public void onDeleteNote() {
        DialogUtils.showYesNoAlert(highlight, context,
                context.getResources().getString(R.string.delete_note_title),
                context.getResources().getString(R.string.delete_note_message),
                new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object param) {

                        dismissDialog();
                        if (highlight.getLocalID() != -1)
                            saveHighlight();
                        startWord = highlight.getStartWordId();
                        endWord = highlight.getEndWordId();
                        highlightKey = startWord + "_" + endWord;
                        _handler.sendEmptyMessage(404);
                        highlight = null;

                    }

                    @Override
                    public void onNegativeClick(Object param) {

                    }
                });
    }

    /**
     * Confirms deletion; on yes, removes a stored record through saveHighlight, runs
     * clearHighlight in the page for the range, and resets the range to -1 so no stale ids remain.
     */
    @Override
    public void onDeleteHighlight() {
        DialogUtils.showYesNoAlert(highlight, context,context.getResources().getString(R.string.delete_note_title),
                context.getResources().getString(R.string.alert_highlight_delete_message),
                new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object param) {
                        dismissPopup();
                        if (highlight != null) {
                            startWord = highlight.getStartWordId();
                            endWord = highlight.getEndWordId();

                            if (highlight.getLocalID() != -1)
                                saveHighlight();
                            // evaluateJavascript exists from API level 19; older WebViews run the
                            // same call through a javascript: URL.
                            if (android.os.Build.VERSION.SDK_INT >= 19) {
                                pageView.evaluateJavascript("clearHighlight('"+
                                                startWord+"_"+endWord+"')", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String resp_data) {

                                            }
                                        });
                            } else {
                                pageView.loadUrl("javascript:clearHighlight('" +
                                        startWord + "_" + endWord + "')");
                            }
                            highlight = null;
                            startWord = -1;
                            endWord = -1;
                        }

                    }

                    @Override
                    public void onNegativeClick(Object param) {

                    }
                });
    }

    /**
     * Runs on the Timer's own thread, so it only sends code 409 to _handler instead of touching
     * views.
     */
    private class PopupDelayTask extends TimerTask {

        @Override
        public void run() {
            _handler.sendEmptyMessage(409);
        }
    }

    /**
     * Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and any
     * non-empty result ends with a newline; an empty stream gives "". Decoding uses the platform
     * default charset, and the reader, with its stream, is closed after a full read.
     */
    public String readStream(InputStream paramInputStream) throws Exception {
        BufferedReader itr = new BufferedReader(new InputStreamReader(paramInputStream));
        String line = "";
        StringBuilder responseData = new StringBuilder();
        while ((line = itr.readLine()) != null) {
            responseData.append(line).append("\n");
        }
        itr.close();
        return responseData.toString();
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Runs the pending search after each page load, then reapplies the scroll mode for the loaded
     * content.
     */
    @Override
    public void onPageLoaded(int pageIndex) {
        if (findSearchResult) {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                pageView.evaluateJavascript("findString('"+escapeJsString(findText)+"','"+escapeJsString(findTarget)+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String resp_data) {

                    }
                });
            } else {
                pageView.loadUrl("javascript:findString('"+escapeJsString(findText)+"','"+escapeJsString(findTarget)+"')");
            }
        }
        updateScrollMode();
        // Several pages can report loads; only the page whose index matches this view hides its
        // spinner.
        if (index == pageIndex)
            this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLinkClicked(String url) {

    }

    @Override
    public void onWordTapped(String url, int posX, int posY) {

    }

    @Override
    public void onImageClicked(String url) {

    }

    @Override
    public void onAudioClicked(String url) {

    }

    @Override
    public void onVideoClicked(String url) {

    }

    @Override
    public void onFootnoteClicked(String url) {

    }

    @Override
    public void onGlossaryClicked(String url) {

    }

    @Override
    public void onInternalLinkClicked(String url) {

    }

    @Override
    public void onExternalLinkClicked(String url) {

    }

    /**
     * Posted through pageView so the popup is dismissed on the UI thread whatever thread calls
     * this.
     */
    @Override
    public void onDismissRequest(String url) {

        pageView.post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    dismissPopup();
                }
            }
        });
    }

    @Override
    public void onValidationResult(boolean valid, String validMsg) {

    }

    @Override
    public void onLoadFinished(boolean bResult, long tDuration) {

    }

    @Override
    public void onWidgetClicked(String url) {

    }

    @Override
    public void onPopupClicked(String url) {

    }

    @Override
    public void onAnchorClicked(String url) {

    }

    @Override
    public void onSearchResult(String url) {

    }

    @Override
    public void onBookmarkClicked(String url) {

    }

    /**
     * highlight must already exist; the trimmed text is stored and the note dialog opens after
     * showDelayedDialog's delay.
     */
    @Override
    public void onTextSelectedForNote(String url) {
        highlight.setHighlightedText(url.trim());

        pageView.post(new Runnable() {
            @Override
            public void run() {
                showDelayedDialog();
            }
        });

    }

    /**
     * Text is stored only when a highlight exists, but code 403 is sent either way.
     */
    @Override
    public void onTextSelectedForHighlight(String text) {
        if (highlight != null)
            highlight.setHighlightedText(text.trim());
        _handler.sendEmptyMessage(403);
    }

    /**
     * Marks the note for sync, with mode "M" when UGCID is above 0 and "N" otherwise. A highlight
     * with no word range (start id -1) is inserted only when its local id is 0; one with a range
     * is counted as "shared" and updated. onSaveNote then commits it again, so it must run before
     * highlight is cleared.
     */
    @Override
    public void onNoteShareChanged() {

        highlight.setSyncStatus(false);
        highlight.setSharedDataChanged(true);
        if (highlight.getUGCID() > 0) {
            highlight.setMode("M");
        } else {
            highlight.setMode("N");
        }
        if (highlight.getStartWordId() == -1) {
            if (highlight.getLocalID() == 0) {
                updateHighlightCounts("add", highlight);
                DatabaseManager.getInstance(context).insertHighlight(highlight, GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID());
            }
        } else {
            updateHighlightCounts("shared", highlight);
            DatabaseManager.getInstance(context).updateHighlight(highlight,
                    GlobalDataHolder.getInstance().getUserVO().getUserID());
        }

        GlobalDataHolder.getInstance().broadcastRefresh();
        onSaveNote(highlight.getNoteData(), highlight.isImportant());
        highlight = null;
        dialog = null;

    }

    /**
     * Rejects a note that is blank after trimming but stores the untrimmed text; a non-important
     * highlight gets colour "#" plus the highlight_color_1 string. The panel opens only when the
     * global class list is non-empty, otherwise a token-expired toast shows.
     */
    @Override
    public void onShowNotePanel(String strCommentTxt_a, RelativeLayout targetView) {
        if (!TextUtils.isEmpty(strCommentTxt_a.trim())) {
            highlight.setNoteData(strCommentTxt_a);

            if (highlight.isImportant() == false)
                highlight.setColor("#"+context.getResources().getString(R.string.highlight_color_1));

                if (!GlobalDataHolder.getInstance().getClassList().isEmpty()) {
                    panelContainer = targetView;
                    showPanel();
                } else
                    DialogUtils.displayToast(context, context.getResources().getString(R.string.server_token_expired_msg), Toast.LENGTH_SHORT, Gravity.CENTER);

        } else
            DialogUtils.displayToast(context, context.getResources().getString(R.string.note_empty_msg), Toast.LENGTH_SHORT, Gravity.CENTER);

    }


    /**
     * Copies the highlight's range into startWord and endWord, stores the trimmed note and
     * importance, sends code 400, closes the dialog and commits, after which highlight is null.
     */
    @Override
    public void onSaveNote(String strCommentTxt_a, boolean isImportant) {



                startWord = highlight.getStartWordId();
                endWord = highlight.getEndWordId();

                highlight.setNoteData(strCommentTxt_a.trim());
                highlight.getNoteData();
                highlight.setImportant(isImportant);
                sendSelectionRange();
                dismissDialog();
                commitHighlight();
    }

    /**
     * Creates a fresh highlight with the given importance and sends 408 when none exists, or
     * updates importance on the existing one and sends 403; highlight is non-null after either
     * branch, so edit mode always turns on.
     */
    @Override
    public void onMarkHighlight(boolean isImportant) {
        if (highlight == null) {
            highlight = new HighlightVO();
            highlight.setImportant(isImportant);
            highlight.setChapterId(_pgInfo.getChapterID());
            highlight.setChapterName(_pgInfo.getChaptertittle());
            highlight.setDateTime(Utils.getDateTime());
            highlight.setFolioID(_pgInfo.getChapterID()+"");
            highlight.setMode("N");
            highlight.setSyncStatus(false);
            highlight.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
            highlight.setCommentVos(new ArrayList<>());
            highlight.setActionTakenStatus("Y");
            highlight.setSharedDataChanged(false);
            _handler.sendEmptyMessage(408);
        } else {
            startWord = highlight.getStartWordId();
            endWord = highlight.getEndWordId();
            highlight.setImportant(isImportant);
            highlight.getNoteData();
            _handler.sendEmptyMessage(403);
        }
        if (highlight != null)
            editModeView.setOnEditMode(true);
    }



    /**
     * Clears the reference only for a showing dialog; a dialog that is already hidden stays
     * referenced.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The popup reference is kept after dismissing, so later calls dismiss the same window again.
     */
    public void dismissPopup() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    // Loads the chapter file, decrypting it when the book is encrypted.
    @SuppressWarnings("deprecation")
    public void setData(PageInfo pInfo) {
        try {
            _pgInfo = pInfo;
            GlobalDataHolder.getInstance().setCurrentPageVO(_pgInfo);
            String strContent;
            // The chapter name is appended directly to the configured base path, so the base path
            // must end with a separator.
            String destinationPath = ContentPathProvider.getInstance().getBookConfig().getBasePath() + pInfo.getChapterName();

            // Used as the WebView base URL so relative links, images and styles in the chapter
            // resolve against the chapter file's location.
            String basePath = "file://" + destinationPath;

            File dataFile = new File(destinationPath);
            InputStream inputStream = new FileInputStream(dataFile);
            String lineInput = readStream(inputStream);

            // The whole file is read as text first; for encrypted books it is then decrypted with
            // the chapter name as the second argument.
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                String decryptedStr = ContentDecryptor.decrypt(lineInput, pInfo.getChapterName());
                strContent = decryptedStr;
            } else {
                strContent = lineInput;
            }

            // The bridge is attached before loading because objects added with
            // addJavascriptInterface become visible to page script only from the next page load.
            registerJsBridge();

            pageView.loadDataWithBaseURL(basePath, strContent, "text/html", "UTF-8",
                    null);

            // Callbacks are wired after the load call; any exception in this block is printed and
            // the view keeps its earlier content.
            pageView.setPageCallback(this, _pgInfo.getChapterID());
            GlobalDataHolder.getInstance().setCurrentView(ReaderPageView.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new bridge bound to this view and exposes it to page script as the
     * global object "android", replacing the previous one.
     */
    public void registerJsBridge() {
        vBackGroundProcess = new JavaScriptBridge(ReaderPageView.this);
        pageView.addJavascriptInterface(
                vBackGroundProcess,
                "android");
    }



    public void setIndex(int paramInt) {
        this.index = paramInt;
    }

    public void setPagerOrientation(int orientation) {


        // Visibility follows the global Utils.READER_ORIENTATION: 0 hides both side pagers, any
        // other value shows them.
        if (Utils.READER_ORIENTATION == 0) {
            leftPager.setVisibility(View.GONE);
            rightPager.setVisibility(View.GONE);
        } else {
            leftPager.setVisibility(View.VISIBLE);
            rightPager.setVisibility(View.VISIBLE);
        }
    }

    public void updateScrollMode() {

        // Orientation 0 turns vertical scrolling off and any other value turns it on.
        if (Utils.READER_ORIENTATION == 0)
            pageView.setVerticleScroll(false);
        else
            pageView.setVerticleScroll(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

        super.onCreateContextMenu(menu);
    }

    public void showPanel() {
        Animation slideInAnim = AnimationUtils.loadAnimation(
                this.context, R.anim.in_from_right);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // The note view is built only when the container is empty, so later calls reuse the first
        // view, built with the highlight current at that time, and only refresh it before sliding
        // it in.
        if (panelContainer.getChildCount() == 0) {

            NoteViewFactory factory = new NoteViewFactory();
            panelView = factory.createView(context,this,highlight);
            panelContainer.addView(panelView);
        }
        String playerType = Utils.getSharedPreferenceStringValue(this.context, "myPrefs", "player_type", "");

        // The cast must match the "player_type" preference. Any value other than "mobile" has a
        // TabletNoteView.
        if (playerType.equalsIgnoreCase("mobile")) {
            ((PhoneNoteView) panelView).refreshView();
        } else {
            ((TabletNoteView) panelView).refreshView();
        }
        panelView.startAnimation(slideInAnim);
        panelContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The container is hidden at the end of the slide-out animation so the slide stays visible;
     * with no panel view nothing changes and the container keeps its state.
     */
    public void slideOutPanel() {
        Animation slideOutAnim = AnimationUtils.loadAnimation(
                this.context,
                R.anim.out_to_right);
        if (panelView != null) {
            slideOutAnim
                    .setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            panelContainer.setVisibility(View.GONE);
                        }
                    });
            panelView.startAnimation(slideOutAnim);
        }
    }

    /**
     * Sends code 400 for the range held in startWord and endWord.
     */
    public void sendSelectionRange() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("start", "" + startWord);
            jobj.put("end", "" + endWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jobj.toString();
        _handler.sendEmptyMessage(400);

    }

    @Override
    public void onSelectionRect(String strSelRect, String startW, String endW) {

    }

    /**
     * The payload is JSON with "start" and "end" as decimal strings, for example
     * {"start":"12","end":"20"} gives words 12 to 20. Work is posted to the view's thread, and
     * highlight must exist since the range is written into it.
     */
    @Override
    public void onSelectionRange(final String payload) {
        pageView.post(new Runnable() {
            @Override
            public void run() {
                strPayload = payload;
                try {
                    JSONObject jobj = new JSONObject(payload);
                    startWord = Integer.parseInt(jobj.getString("start"));
                    endWord = Integer.parseInt(jobj.getString("end"));
                    highlight.setStartWordId(startWord);
                    highlight.setEndWordId(endWord);
                    _handler.sendEmptyMessage(400);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same parsing as onSelectionRange, plus the selected text is stored and the note dialog opens
     * after its delay.
     */
    @Override
    public void onSelectionRangeForNote(final String payload, final String selectedText) {
        pageView.post(new Runnable() {
            @Override
            public void run() {
                strPayload = payload;
                try {
                    JSONObject jobj = new JSONObject(payload);
                    startWord = Integer.parseInt(jobj.getString("start"));
                    endWord = Integer.parseInt(jobj.getString("end"));
                    highlight.setStartWordId(startWord);
                    highlight.setEndWordId(endWord);
                    highlight.setHighlightedText(selectedText);
                    showDelayedDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only sends code 411 to _handler.
     */
    @Override
    public void onHighlightRemoved(String strClickEvent) {
        _handler.sendEmptyMessage(411);
    }

    /**
     * Adjusts the current PageInfo's counters by action; any action other than "add", "shared" or
     * "deleted" changes nothing.
     */
    public void updateHighlightCounts(String strAction, HighlightVO c_highlight) {

        PageInfo pgInfo = _pgInfo;
        int pgStart = pgInfo.getPageStart();
        int pgEnd = pgInfo.getPageEnd();
        int nHighlightCount = pgInfo.getHighlightCount();
        // "add" always increments pageStart, and increments pageEnd too when the note is not yet
        // shared but has at least one entry in its share collection.
        if (strAction.equals("add")) {
            pgStart++;
            pgInfo.setPageStart(pgStart);

            if (!c_highlight.isNoteShared() && c_highlight.getUserShareColl().size() > 0) {
                pgEnd++;
                pgInfo.setPageEnd(pgEnd);
            }
        } else if (strAction.equals("shared")) {
            if (!c_highlight.isNoteShared() && c_highlight.getUserShareColl().size() > 0) {
                pgEnd++;
                pgInfo.setPageEnd(pgEnd);
            }

            // The first-note flag counts the note into pageStart once; clearing it stops a second
            // share from counting it again.
            if (c_highlight.isFirstHighlightNote() == true) {
                pgStart++;
                pgInfo.setPageStart(pgStart);
                c_highlight.setFirstHighlightNote(false);
            }
        } else if (strAction.equals("deleted")) {
            if (pgStart >= 0) {
                pgEnd--;
                nHighlightCount++;
                pgInfo.setHighlightCount(nHighlightCount);
                if (pgEnd > 0)
                    pgInfo.setPageEnd(pgEnd);
            }
        }
    }

    /**
     * A local id of -1 marks an unsaved highlight, which is inserted; a saved one is re-stamped,
     * marked unsynced and updated. Either way highlight is null afterwards.
     */
    public void commitHighlight() {
        if (highlight.getLocalID() == -1) {
            DatabaseManager.getInstance(context).
                    insertHighlight(highlight, GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID());
            PageInfo c = _pgInfo;

            // A highlight with no note bumps startOffset when important or lineIndex otherwise;
            // pageCount or startWord is bumped as well only when the first entry of the global
            // class list has note ids.
            if (highlight.getNoteData().isEmpty()) {
                if (highlight.isImportant()) {
                    c.setStartOffset(c.getStartOffset() + 1);
                } else {
                    c.setLineIndex(c.getLineIndex() + 1);
                }


                // The first element of the class list must be a PageAnnotations, since it is cast
                // before its note ids are checked.
                if (GlobalDataHolder.getInstance().getClassList() != null && GlobalDataHolder.getInstance().getClassList().size() > 0 && !((PageAnnotations) GlobalDataHolder.getInstance().getClassList().get(0)).getNoteIds().isEmpty()) {
                    if (highlight.isImportant()) {
                        c.setPageCount(c.getPageCount() + 1);
                    } else {
                        c.setStartWord(c.getStartWord() + 1);
                    }
                }
            } else {
                updateHighlightCounts("add", highlight);
            }

        } else {
            highlight.setDateTime(Utils.getDateTime());
            highlight.setSyncStatus(false);
            // Mode "M" is set only when UGCID is above 0; otherwise the existing mode is kept.
            if (highlight.getUGCID() > 0)
                highlight.setMode("M");
            if (!highlight.getNoteData().isEmpty()) {
                updateHighlightCounts("shared", highlight);
            }
            DatabaseManager.getInstance(context).updateHighlight(highlight,
                    GlobalDataHolder.getInstance().getUserVO().getUserID());
        }
        highlight = null;
    }

    /**
     * With UGCID above 0 the record is kept, re-stamped, marked unsynced and given mode "D", and
     * for a note-less highlight endOffset or columnIndex goes up while pageCount or startWord goes
     * down; otherwise the row is removed through deleteUGCData.
     */
    public void saveHighlight() {
        if (highlight.getUGCID() > 0) {
            highlight.setDateTime(Utils.getDateTime());
            highlight.setSyncStatus(false);
            highlight.setMode("D");
            DatabaseManager.getInstance(context).updateHighlight(highlight,
                    GlobalDataHolder.getInstance().getUserVO().getUserID());

            if (highlight.getNoteData().isEmpty()) {
                if (highlight.isImportant()) {
                    _pgInfo.setEndOffset(_pgInfo
                            .getEndOffset() + 1);
                } else {
                    _pgInfo.setColumnIndex(_pgInfo
                            .getColumnIndex() + 1);
                }


                if (highlight.isImportant()) {
                    // Each decrement applies only while its own counter is above 0, so these
                    // counters never go below zero.
                    if (_pgInfo.getPageCount() > 0)
                        _pgInfo.setPageCount(_pgInfo.getPageCount() - 1);
                } else {
                    if (_pgInfo.getStartWord() > 0)
                        _pgInfo.setStartWord(_pgInfo.getStartWord() - 1);
                }
            }

        } else {
            DatabaseManager.getInstance(context).deleteUGCData(highlight);
        }
    }

    /**
     * Waits 500 ms before opening the note dialog, closing any showing one first; the new Handler
     * binds to the calling thread's looper, and the callers here run it on the UI thread. The
     * context must be an Activity, and nothing opens if it is finishing.
     */
    public void showDelayedDialog() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (context != null && !((Activity) context).isFinishing()) {
                        NoteViewFactory factory = new NoteViewFactory();
                        factory.createDialog(context, R.style.DialogThemeTransparent, ReaderPageView.this, highlight, false, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }


    /**
     * Scales the reported values by the display density: nStartWordId becomes the left edge,
     * nEndWordId less 10 the top, height the right and width the bottom.
     */
    @Override
    public void onTextSelected(final String strSelRect, final float nStartWordId, final float nEndWordId, final float nStartWordOffset, final float nEndWordOffset, final float height, final float width) {


        pageView.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;

                // height1 is width scaled by density; for example width 500 at density 2 gives
                // 1000, which exceeds a 900-pixel screen height, so a 10 by 10 box is placed at
                // half the screen width and a top of 450.
                int height1 =
                        (int) (width * getResources().getDisplayMetrics().density);

                // When the selection is taller than the screen, show the menu at the centre
                if (screenHeight < height1) {

                    selectionLeft = screenWidth/2;
                    selectionTop = screenHeight/2;
                    selectionRight = selectionLeft + 10;
                    selectionBottom = selectionTop + 10;

                } else {
                    selectionLeft =
                            (int) (nStartWordId * getResources().getDisplayMetrics().density);

                    selectionTop =
                            (int) (nEndWordId * getResources().getDisplayMetrics().density) - 10;

                    selectionRight = (int) (height * getResources().getDisplayMetrics().density);
                    selectionBottom = (int) (width * getResources().getDisplayMetrics().density);
                }

                // A cancelled Timer cannot schedule again, so a new one is made; cancelling first
                // drops a pending popup, so quick successive selections show only the last one
                // after 200 ms. timer must be non-null before the first selection.
                timer.cancel();
                timer = new Timer();
                PopupDelayTask popupTask = new PopupDelayTask();
                timer.schedule(popupTask, 200);
            }
        });
    }

    /**
     * Enters edit mode and sends 402 before the lookup; the database is queried twice with the
     * same range, and highlight changes only when a match exists. Both ids must be integer strings
     * for Integer.parseInt.
     */
    @Override
    public void onHighlightLongPress(String strSelRect, final String startWordId, final String endWordId, final int tapX, final int tapY, int startOffsetX, int startOffsetY, int endOffsetX, int endOffsetY) {


        pageView.post(new Runnable() {
            @Override
            public void run() {
                editModeView.setOnEditMode(true);
                _handler.sendEmptyMessage(402);

                if (DatabaseManager.getInstance(context).getHighlightByID(Integer.parseInt(startWordId), Integer.parseInt(endWordId),
                        GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(), _pgInfo.getChapterID()).size() > 0) {
                    highlight = DatabaseManager.getInstance(context).getHighlightByID(Integer.parseInt(startWordId), Integer.parseInt(endWordId),
                            GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(), _pgInfo.getChapterID()).get(0);
                }
                // The tap point is scaled by density and the menu is lifted 15 pixels above it.
                menuX = (int) (tapX * getResources().getDisplayMetrics().density);
                menuY = (int) (tapY * getResources().getDisplayMetrics().density) - 15;
            }
        });
    }

    /**
     * Loads the stored highlight for the clicked range and opens its note dialog; the lookup must
     * return at least one match, since the first element is taken without a check.
     */
    @Override
    public void onHighlightClicked(final String nStartWordId, final String nEndWordId) {

        pageView.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HighlightVO> highlightList = DatabaseManager.getInstance(context).getHighlightByID(Integer.parseInt(nStartWordId), Integer.parseInt(nEndWordId),
                        GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(), _pgInfo.getChapterID());
                highlight = highlightList.get(0);
                showDelayedDialog();
            }
        });
    }
}
