/*
 * Builds a modal sticky-note dialog for one highlight. The constructor inflates the layout, reads
 * the highlight's important flag, then wires views, fonts, click listeners and text watchers, and
 * finally loads the global user settings. User actions leave through the NoteActionListener:
 * delete, share and cancel hide the keyboard first, while save sends the note text and the current
 * important flag. The important flag is local state that taps toggle and only save reports. The
 * save button stays disabled and half transparent until the note holds non-blank text.
 */
package com.rentalio.epubreader.customview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeColors;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.interfaces.NoteActionListener;

public class StickyNoteDialog extends Dialog implements View.OnClickListener {

    private Typeface typeface;
    private Context context;

    private EditText noteEditText;
    private EditText postIdEditText;
    private Button saveButton, postButton, shareButton;
    private Button cancelButton;
    private HighlightVO highlight;
    private NoteActionListener listener;
    private TextView importantText, importantButton, deleteText;
    /**
     * Starts from highlight.isImportant() and flips on each tap of the important holder or button.
     * It only leaves the dialog through onSaveClicked, and this class never writes it back to the
     * highlight.
     */
    private boolean important;
    private RelativeLayout sharingLayout, commentListHolder, editNoteLayout;
    private LinearLayout writeCommentHolder;
    private RelativeLayout importantHolder;

    View topDivider, middleDivider, bottomDivider, postDivider;
    private View shareDivider;
    private TextView highlightedText, commentText;
    private boolean classAssociated;
    private boolean editable;


    /**
     * setContentView has to run before initViews, since findViewById returns null until the layout
     * is inflated. highlight must be non-null because isImportant is called on it directly.
     */
    public StickyNoteDialog(Context context, int theme, NoteActionListener listener, HighlightVO highlight, boolean sharingEnabled, boolean isEditable) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.epub_stickynote_dialog);
        // Not cancelable, so neither the back key nor a tap outside dismisses it, and this class
        // never calls dismiss itself.
        this.setCancelable(false);

        classAssociated = GlobalDataHolder.getInstance().isClassAssociated();
        editable = isEditable;
        // Gravity and dim amount are written straight into the window's current layout params
        // object.
        WindowManager.LayoutParams attribute = getWindow().getAttributes();

        attribute.gravity = Gravity.CENTER;
        attribute.dimAmount = 0.2f;
        this.highlight = highlight;

        important = highlight.isImportant();

        initViews();

        initUserSettings();


    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            }

        }
    };

    // Uses the configured font file, or the bundled font when none is set.
    private void applyFonts() {
        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            // TypefaceCache returns null when the asset fails to load, so typeface can be null for
            // the setTypeface calls below.
            typeface = TypefaceCache.loadTypeface(context, fontPath);
        } else {
            typeface = TypefaceCache.loadTypeface(context, "kitabooread.ttf");
        }
        // Called from initViews after every lookup, because each widget field used here would
        // otherwise still be null.
        deleteText.setTypeface(typeface);
        deleteText.setAllCaps(false);

        // The label is a single character drawn in the loaded typeface.
        deleteText.setText("C");
        deleteText.setTextColor(context.getResources().getColor(R.color.mobile_sticky_note_border));


        importantText.setTextColor(Color.BLACK);

        importantButton.setTypeface(typeface);
        importantButton.setAllCaps(false);
        importantButton.setText("D");
        importantButton.setTextColor(Color.BLACK);

        highlightedText.setTextColor(-4681130);

        postButton.setTypeface(typeface);
        postButton.setAllCaps(false);

        postButton.setTextColor(context.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));

        postIdEditText.setHintTextColor(context.getResources().getColor(R.color.grey));

        // Made visible here, but initViews disables it right after this method returns.
        saveButton.setVisibility(View.VISIBLE);
        postDivider.setVisibility(View.VISIBLE);

    }

    /**
     * Runs last in the constructor, after the views exist.
     */
    private void initUserSettings() {
        GlobalDataHolder.getInstance().getUserSettings().load();
    }

    @Override
    public void onClick(View view) {
        // The holder row and the button inside it both toggle the flag. Starting unimportant, one
        // tap sets it true, applies imp_layout_bg and the undo string; a second tap restores the
        // enterprise text and the fixed "#D4E9FF" background.
        if (view.getId() == R.id.importantbtnHolder || view.getId() == R.id.btnImportant) {
            important = !important;
            if (important) {


                importantHolder.setBackgroundColor(context.getResources().getColor(R.color.imp_layout_bg));

                importantButton.setTextColor(Color.BLACK);
                importantText.setText(context.getResources().getString(R.string.stickynote_imp_undo_text));

            } else {

                importantButton.setTextColor(Color.BLACK);
                importantText.setText(context.getResources().getString(R.string.enterprise_stickynote_imp_text));

                importantHolder.setBackgroundColor(Color.parseColor("#D4E9FF"));
            }
        } else if (view.getId() == R.id.txtDelete) {
            // The keyboard is hidden before the delete, share and cancel callbacks; the save
            // branch does not hide it.
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(context, noteEditText);
            listener.onDeleteClicked();
        } else if (view.getId() == R.id.enterprise_note_btnShare) {
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(context, noteEditText);
            // Share gets the current text and sharingLayout, which initViews set to GONE.
            listener.onShareClicked(noteEditText.getText().toString(), sharingLayout);
        } else if (view.getId() == R.id.enterprise_btnCancel) {
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(context, noteEditText);
            listener.onCancelClicked();
        } else if (view.getId() == R.id.enterprise_note_btnSave) {
            // Sends the untrimmed text and the toggled flag. It can only fire after the note
            // watcher has enabled the button.
            listener.onSaveClicked(noteEditText.getText().toString(), important);
        }
    }

    private void initViews() {
        // ADJUST_PAN pans the window so the focused note field stays above the soft keyboard
        // instead of the layout being resized.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        deleteText = (TextView) findViewById(R.id.txtDelete);
        importantButton = (TextView) findViewById(R.id.btnImportant);
        importantText = (TextView) findViewById(R.id.txtimptext);
        saveButton = (Button) findViewById(R.id.enterprise_note_btnSave);
        cancelButton = (Button) findViewById(R.id.enterprise_btnCancel);
        shareButton = (Button) findViewById(R.id.enterprise_note_btnShare);
        commentText = (TextView) findViewById(R.id.commentTV);
        ListView membersListCollHolder = (ListView) findViewById(R.id.membersListCollHolder);
        postButton = (Button) findViewById(R.id.btnPost);
        postIdEditText = (EditText) findViewById(R.id.edtPostId);
        postIdEditText.setEnabled(false);
        noteEditText = (EditText) findViewById(R.id.edtUserNote);
        // Focus goes to the note field so that typing lands there.
        noteEditText.requestFocus();
        highlightedText = (TextView) findViewById(R.id.tvHighlightedData);
        sharingLayout = (RelativeLayout) findViewById(R.id.sharingLayoutContainer);
        commentListHolder = (RelativeLayout) findViewById(R.id.commentListHolder);
        editNoteLayout = (RelativeLayout) findViewById(R.id.editNoteLayout);
        sharingLayout.setVisibility(View.GONE);
        writeCommentHolder = (LinearLayout) findViewById(R.id.writeCommentHolder);


        LinearLayout bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        importantHolder = (RelativeLayout) findViewById(R.id.importantbtnHolder);


        // Lets a long highlighted passage scroll inside its text view.
        highlightedText.setMovementMethod(new ScrollingMovementMethod());

        topDivider = findViewById(R.id.divider2);
        middleDivider = findViewById(R.id.divider3);
        bottomDivider = findViewById(R.id.bottomDivider);
        postDivider = findViewById(R.id.postBtnDivider);
        shareDivider = findViewById(R.id.enterprise_note_btnShare_divider);

        // Both post controls end up enabled, overriding the setEnabled(false) made just after the
        // lookup.
        postIdEditText.setEnabled(true);
        postButton.setEnabled(true);

        // Both calls come after every lookup because both dereference the widget fields.
        applyFonts();
        bindClickListeners();

        // The watcher is attached only after this point, and this class never sets the note text,
        // so the dialog opens with save off.
        saveButton.setEnabled(false);
        saveButton.setAlpha((float) 0.5);
        noteEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimming makes whitespace count as empty: "   " keeps save disabled at 0.5
                // alpha, while " a " enables it at full opacity.
                if (s.toString().trim().length() > 0) {
                    saveButton.setEnabled(true);
                    saveButton.setAlpha((float) 1.0);
                } else {
                    saveButton.setEnabled(false);
                    saveButton.setAlpha((float) 0.5);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        postIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().trim().length() > 0) {
                    // A non-blank post id tints the post button with the theme's active color
                    // string. Clearing it back to blank restores the divider color that applyFonts
                    // set at start.
                    postButton.setTextColor(Color.parseColor(ThemeColors.getInstance().getActiveColor()));
                } else {
                    postButton.setTextColor(context.getResources()
                            .getColor(R.color.mobile_bookshelf_open_archive_divider));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * A single onClick in this class handles every view registered here.
     */
    private void bindClickListeners() {
        deleteText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        importantButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        importantHolder.setOnClickListener(this);
    }


}
