/*
 * Builds and drives a sign-in form: two text fields, a remember-me check box, a show/hide password
 * control, a forgot-password link and a login button that shows a GIF loader while a request is in
 * flight. When the view is built, it loads a JSON theme file into the shared user settings,
 * restores any remembered credentials from the "myPrefs" preferences, and keeps the login button
 * disabled until both fields meet the minimum lengths. A login tap validates the input, then
 * either validates a URL token or sends the username and password to the service adapter, with
 * this fragment as the listener. Replies arrive in requestCompleted, which stores the login time
 * and user and then opens the next activity. Failures arrive in requestErrorOccured, which
 * re-enables the form and shows a message chosen from the first invalid-field code. The fragment
 * must be attached first, because onAttach stores the context that onCreateView and every later
 * helper read.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.CustomProgressDialog;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ForgotPasswordResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Sign-in fragment that listens both to view clicks and to service replies. Most fields are view
 * references filled by initview. The rest is state shared between the click handler, the text
 * watchers and the two service callbacks: the visibility flag, the captured credentials, the
 * progress dialog and the user settings.
 */
@SuppressLint("ValidFragment")
public class SignFragment extends Fragment implements View.OnClickListener, IServiceResponseListener {
    /**
     * Upper length bounds used in two places: as InputFilter length caps on the two fields in
     * initview, and as explicit checks in isDataValid. If either value changes, both uses change
     * with it, because they read the same constant.
     */
    private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
    private final int PASSWORD_CHARACTER_UPER_LIMIT = 64;
    LayoutInflater layoutinflator;
    ViewGroup viewgroup;
    View rootView;
    protected UserVO _mUserVO;
    /**
     * Minimum lengths that gate the login button, with defaults of 4 for the password and 6 for
     * the username. initview replaces them with the integer resources minimum_password_limit and
     * minimum_username_limit, but only when those resources are non-zero, so a resource value of 0
     * keeps the default.
     */
    private int mPasswordMinCharLimit = 4, mUsernameMinCharLimit = 6;
    /**
     * Whether the password is shown in plain text. It starts false, onClick flips it when the
     * preview control is tapped, and togglePasswordVisibility reads it to choose the masked or
     * plain mode.
     */
    private boolean _isPasswordVisible = false;
    private EditText _userIdEditText;
    private EditText _passwordEditText;
    private TextView _txtForgotpassword;
    private NewLoginScreen.LoginListner _listner;
    private Context mContext;
    /**
     * Pattern checked in isDataValid only when the user_name_email_validation flag is on. The
     * whole username must be one or more dot-separated segments of letters, digits, underscores or
     * hyphens, then "@", then domain segments, then a final dot and at least two letters.
     */
    private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    private TextView _txtPreview;
    private Button _loginButton;
    private TextView _login_errormsg;
    private RelativeLayout passwordidlayout, useridlayout;
    private TextView useridtxt, passwordidtxt;
    private FrameLayout passwordlayoutf;
    private CheckBox mCheckBox;
    /**
     * Read only in initview, where true ticks the remember-me box. It is never set to true within
     * this class, so the box is otherwise ticked only from restored preferences or by the user.
     */
    private boolean isRememberChecked;
    private TextView mRememberMe;
    private Typeface mTypeface;
    /**
     * Settings object fetched in initview after the theme file has been applied. It supplies the
     * forgot-password colour, which is also used for error text, and the login button's background
     * and text colours.
     */
    private UserSettingVO mUserSettingVO;
    /**
     * Progress dialog shown only while the forgot-password URL request is pending. showProgress
     * creates it only when this is null, and dismissProgress resets it to null, so at most one
     * dialog is open at a time.
     */
    private CustomProgressDialog mDialog;
    /**
     * Trimmed username captured by clickOnLogin just before callservice sends it. It stays empty
     * until the first login attempt.
     */
    private String strUserName = "";
    /**
     * GIF loader shown in place of the button label while a login is in progress. Each error path
     * hides it again.
     */
    private GifImageView signinloader;
    /**
     * Password exactly as typed, with no trimming, captured together with strUserName and sent by
     * callservice.
     */
    private String strPassword = "";

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay and must take no arguments.
     */
    public SignFragment() {
        // Required empty public constructor
    }

    /**
     * Picks a phone or tablet layout, wires all views through initview, then pre-fills the fields
     * from saved preferences. Filling the fields here, after initview has installed its text
     * watchers, lets those watchers react to the restored text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutinflator = inflater;
        viewgroup = container;
        // Utils.isMobile chooses between login_signin_mobile and login_signin. Both layouts must
        // define every view id that initview looks up, or findViewById returns null and the later
        // calls fail.
        if (Utils.isMobile(getContext())) {
            rootView = inflater.inflate(R.layout.login_signin_mobile, viewgroup, false);
        } else {
            rootView = inflater.inflate(R.layout.login_signin, viewgroup, false);
        }
        initview(rootView);
        // The "myPrefs" keys "user_name" and "password" are written by onClick and clickOnLogin.
        // The password is stored through Utils.sealPassword and read back here through
        // Utils.openPassword, so the two helpers must stay paired.
        String userEmailID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "user_name", "");
        String userPassword = Utils.openPassword(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "password", ""));

        // The remember-me box is ticked when either stored value is non-empty. A saved username
        // alone is therefore enough to keep remembering on the next login.
        if (userEmailID != null && !userEmailID.isEmpty()) {
            _userIdEditText.setText(userEmailID);
            mCheckBox.setChecked(true);
        }
        if (userPassword != null && !userPassword.isEmpty()) {
            _passwordEditText.setText(userPassword);
            mCheckBox.setChecked(true);
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Storing the context here is what lets onCreateView and every later helper use mContext.
     * Lifecycle order guarantees that onAttach runs before onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Looks up every view, applies input limits, theme colours and the idle or filled field
     * styling, sets the initial button state, and registers listeners. The order matters in three
     * places. setDefaultThemeColor runs before the user settings are fetched for the colours. The
     * button check uses the minimums as they stand before the resource overrides further down.
     * setlisteners comes last, so the watchers exist before onCreateView restores saved text.
     */
    private void initview(View v) {
        mCheckBox = (CheckBox) v.findViewById(R.id.rememberCheckBox);
        mRememberMe = (TextView) v.findViewById(R.id.rememberMe);
        _txtForgotpassword = (TextView) v.findViewById(R.id.txtforgotpassword1);
        _userIdEditText = (EditText) v.findViewById(R.id.useridEditTxt);
        // A length filter caps typing at 255 characters, so the over-length branch in isDataValid
        // is a second guard on the same bound.
        _userIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT)});
        // Setting focusableInTouchMode to true after focusable(false) leaves the field focusable
        // by touch. clearFocus then ensures it does not start focused, so the hint shows on first
        // display.
        _userIdEditText.setFocusable(false);
        _userIdEditText.setFocusableInTouchMode(true);
        _userIdEditText.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
        _userIdEditText.clearFocus();
        // These floating labels start invisible. The focus listeners and the filled-field checks
        // below reveal and animate them.
        useridtxt = (TextView) v.findViewById(R.id.useridtext);
        useridtxt.setVisibility(View.INVISIBLE);
        passwordidtxt = (TextView) v.findViewById(R.id.pas);
        passwordidtxt.setVisibility(View.INVISIBLE);
        _loginButton = (Button) v.findViewById(R.id.btnlogin1);
        _login_errormsg = (TextView) v.findViewById(R.id.error_view);
        _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
        _passwordEditText = (EditText) v.findViewById(R.id.passwordEditText1);
        _passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_CHARACTER_UPER_LIMIT)});
        _passwordEditText.setHint(getResources().getString(R.string.dialog_login_password_text));
        _txtPreview = (TextView) v.findViewById(R.id.txtPreview1);
        _txtPreview.setTextColor(mContext.getResources().getColor(com.rentalio.epubreader.R.color.black));
        passwordlayoutf = (FrameLayout) v.findViewById(R.id.password);
        signinloader = (GifImageView) v.findViewById(R.id.signinloader);
        signinloader.setVisibility(View.INVISIBLE);
        useridlayout = (RelativeLayout) v.findViewById(R.id.uderidlayout);
        passwordidlayout = (RelativeLayout) v.findViewById(R.id.passwordlayout);
        // Puts the caret after any existing password text. At this point the field is normally
        // empty, so the caret sits at index 0.
        _passwordEditText.setSelection(_passwordEditText.getText().length());

        _txtPreview.setEnabled(true);
        // Two typefaces are loaded. mTypeface comes from text_font_file, while the preview control
        // uses the icon font from kitaboo_font_file_name, so its text renders as the
        // disabled-preview glyph.
        mTypeface = Typefaces.get(mContext, getResources().getString(R.string.text_font_file));
        Typeface typeFace = Typefaces.get(mContext, getResources().getString(R.string.kitaboo_font_file_name));
        _txtPreview.setAllCaps(false);
        _txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
        _txtPreview.setTypeface(typeFace);

        // The button starts disabled at half opacity. The length check a few lines below may
        // switch it on.
        _loginButton.setEnabled(false);
        _loginButton.setAlpha(0.5f);
        // Must run before getUserSettings on the next line, so that theme values are already
        // written when the forgot-password and button colours are read from the settings.
        setDefaultThemeColor();
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        _txtForgotpassword.setPaintFlags(_txtForgotpassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Color.parseColor throws IllegalArgumentException for a string that is not a valid
        // colour, so the settings must hold a parseable value here.
        _txtForgotpassword.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
        // Masks the password with this custom transformation. togglePasswordVisibility removes or
        // restores it later.
        _passwordEditText.setTransformationMethod(new PasswordTransformationMethods());
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            // Idle style for an empty field: a grey rounded background at 0.6 alpha with a white
            // hint. On API 16 and later setBackground is used; older levels use
            // setBackgroundDrawable. The same pattern repeats for each styled layout in this
            // class.
            passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            passwordidlayout.setAlpha(0.6f);
            _passwordEditText.setHintTextColor(Color.WHITE);
        } else {
            passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            passwordidlayout.setAlpha(0.6f);
            _passwordEditText.setHintTextColor(Color.WHITE);
        }
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            useridlayout.setAlpha(0.6f);
            _userIdEditText.setHintTextColor(Color.WHITE);
        } else {
            useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            useridlayout.setAlpha(0.6f);
            _userIdEditText.setHintTextColor(Color.WHITE);
        }
        _userIdEditText.setTextSize(16);
        _passwordEditText.setTextSize(16);
        // Uses the field defaults (4 and 6), because the resource overrides are applied only
        // further down. With the defaults, a 6-character username and a 4-character password
        // enable the button, while a 5-character username keeps it disabled.
        if (_passwordEditText.getText().length() >= mPasswordMinCharLimit && _userIdEditText.getText().length() >= mUsernameMinCharLimit) {
            _loginButton.setEnabled(true);
            _loginButton.setAlpha(1.0f);
        } else {
            _loginButton.setEnabled(false);
            _loginButton.setAlpha(0.5f);
        }
        // On a new instance the flag is false, so the password stays masked. The call only matters
        // when the flag was already true before the view was built.
        if (_isPasswordVisible) {
            togglePasswordVisibility();
        }
        // Switches the username box to the white filled style at 0.7 alpha and animates its label
        // whenever the field has focus or already holds text.
        if ((_userIdEditText != null && _userIdEditText.hasFocus()) || !_userIdEditText.getText().toString().isEmpty()) {
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            } else if (android.os.Build.VERSION.SDK_INT >= 16) {
                useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            } else {
                useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            }
            useridlayout.setAlpha(0.7f);
            Animation pass = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            useridtxt.startAnimation(pass);
        }
        // Filled style for the password box. It also shows and animates the label and makes the
        // preview control black and clickable, so a pre-filled password can be revealed at once.
        if ((_passwordEditText != null && _passwordEditText.hasFocus()) || !_passwordEditText.getText().toString().isEmpty()) {
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            } else {
                passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            }
            passwordidlayout.setAlpha(0.7f);
            passwordidtxt.setVisibility(View.VISIBLE);
            Animation pass = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            passwordidtxt.startAnimation(pass);
            _txtPreview.setTextColor(Color.parseColor("#000000"));
            _txtPreview.setClickable(true);
        }
        // Ticks the box only when the isRememberChecked flag is set. Restored preferences tick it
        // separately, in onCreateView.
        if (isRememberChecked) {
            mCheckBox.setChecked(true);
        }
        // The button's background and stroke both come from the login button background setting,
        // and its text colour from the login button colour setting. Both values are parsed with
        // Color.parseColor.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            _loginButton.setBackground(Utils.getRectAngleDrawable(Color.parseColor(mUserSettingVO.getLoginButtonBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(mUserSettingVO.getLoginButtonBackground())));
        } else {
            _loginButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mUserSettingVO.getLoginButtonBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(mUserSettingVO.getLoginButtonBackground())));
        }
        _loginButton.setTextColor(Color.parseColor(mUserSettingVO.getLoginButtonColor()));
        // Resource overrides for the minimum lengths. A resource value of 0 means "keep the
        // default". From here on, every text watcher uses the overridden values.
        if (getResources().getInteger(R.integer.minimum_password_limit) != 0)
            mPasswordMinCharLimit = getResources().getInteger(R.integer.minimum_password_limit);

        if (getResources().getInteger(R.integer.minimum_username_limit) != 0)
            mUsernameMinCharLimit = getResources().getInteger(R.integer.minimum_username_limit);

        // Replace the cursor drawable through the private TextView field
        try {
            // Points the private mCursorDrawableRes field of TextView at R.drawable.cursor for
            // both fields. If the field does not exist on the running platform, the exception is
            // swallowed and the default cursor stays.
            Field f_cursor_drawable_res = TextView.class.getDeclaredField("mCursorDrawableRes");
            f_cursor_drawable_res.setAccessible(true);
            f_cursor_drawable_res.set(_userIdEditText, R.drawable.cursor);
            f_cursor_drawable_res.set(_passwordEditText, R.drawable.cursor);

        } catch (Exception e) {
        }

        // Only when _mUserVO has been set before the view is built: every stored user is logged
        // out first, then this user is inserted, and the row id returned by the insert is used to
        // link the category.
        if (_mUserVO != null) {
            DBController.getInstance(mContext).getManager().logoutAllUsers();
            long userID = DBController.getInstance(mContext).getManager().insertUser(_mUserVO);
            String strBookshelfType = Utils
                    .getSharedPreferenceStringValue(mContext, "myPrefs",
                            Constants.BOOKSHELF_TYPE, "");
            // The default category is inserted for every bookshelf type except book collection. An
            // unset preference reads as "", does not match, and so also gets the category.
            if (!strBookshelfType
                    .equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                DBController.getInstance(mContext).getManager()
                        .insertCategory(Constants.DEFAULT_BOOK_CATEGORY, userID);
            }
        }
        setlisteners();
        // Pressing Done on the keyboard in the password field acts like tapping login, but only
        // when both fields are non-empty. callOnClick is guarded to API 15 and later. Returning
        // false leaves the key event unconsumed, so default IME handling still happens.
        _passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (!_passwordEditText.getText().toString().isEmpty() && !_userIdEditText.getText().toString().isEmpty()) {
                        if (android.os.Build.VERSION.SDK_INT >= 15) {
                            _loginButton.callOnClick();
                        }
                    }
                }
                return false;
            }

        });
    }

    /**
     * Registers this fragment as the click handler for four views, then attaches text watchers and
     * focus listeners to both fields. Last, it applies the resource-driven and client-driven
     * visibility of the forgot-password link.
     */
    private void setlisteners() {
        _loginButton.setOnClickListener(this);
        _txtForgotpassword.setOnClickListener(this);
        _txtPreview.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);

        // Any edit to the username hides the general error text. The button is enabled only when
        // both fields reach their minimums.
        _userIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _login_errormsg.setVisibility(View.GONE);
                // A non-empty username that is still too short, say 3 characters with a minimum of
                // 6, leaves the button's current state untouched. Only an empty username forces it
                // off. For example, "abcdef" with a 4-character password enables it under the
                // default limits.
                if (s.length() > 0) {
                    if (_passwordEditText.getText().toString().length() >= mPasswordMinCharLimit && _userIdEditText.getText().toString().length() >= mUsernameMinCharLimit) {
                        _loginButton.setEnabled(true);
                        _loginButton.setAlpha(1.0f);
                    }
                } else {
                    _loginButton.setEnabled(false);
                    _loginButton.setAlpha(0.5f);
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

        // On focus, the hint is cleared, the box turns white, the label animates if the box is
        // empty, and the keyboard opens. On blur, the keyboard is hidden, and the box keeps the
        // filled style when it has text or returns to the idle grey style with its hint when
        // empty.
        _userIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    _userIdEditText.setHint("");
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    } else if (android.os.Build.VERSION.SDK_INT >= 16) {
                        useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    } else {
                        useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    }
                    useridlayout.setAlpha(0.7f);
                    // The label animates only when the box is empty, so returning to a filled
                    // field does not replay the animation.
                    if (_userIdEditText.getText().toString().isEmpty()) {
                        Animation pass = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        useridtxt.startAnimation(pass);
                    }
                    Utils.showKeyboard(mContext, _userIdEditText);
                } else {
                    // getView() can be null while the view is being torn down. The guard skips
                    // hiding the keyboard in that case instead of dereferencing null.
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }
                    if (!_userIdEditText.getText().toString().isEmpty()) {

                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        } else {
                            _userIdEditText.clearFocus();
                            useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        }
                        useridlayout.setAlpha(0.7f);

                    } else {
                        _txtPreview.setClickable(true);
                        _userIdEditText.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                            useridlayout.setAlpha(0.6f);
                            _userIdEditText.setHintTextColor(Color.WHITE);
                        } else {
                            useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                            useridlayout.setAlpha(0.6f);
                            _userIdEditText.setHintTextColor(Color.WHITE);
                        }
                        useridtxt.clearAnimation();
                        useridtxt.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Edits clear the field errors set by isDataValid and hide the general error text. The
        // button turns on when the password reaches its minimum and the username is merely
        // non-empty; it turns off whenever the password is shorter than the minimum.
        _passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _passwordEditText.setError(null);
                _login_errormsg.setVisibility(View.GONE);
                // With a minimum of 4, typing "abc" disables the button and "abcd" enables it,
                // provided the username is non-empty. The username's own minimum is not checked in
                // this watcher.
                if (s.length() >= mPasswordMinCharLimit) {
                    if (!_userIdEditText.getText().toString().isEmpty()) {
                        _loginButton.setEnabled(true);
                        _loginButton.setAlpha(1.0f);
                    }
                    _userIdEditText.setError(null);
                } else {
                    _loginButton.setEnabled(false);
                    _loginButton.setAlpha(0.5f);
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

        // Mirrors the username focus handling for the password box. It also makes the preview
        // control black and clickable on focus, so the password can be revealed while typing.
        _passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // The label is hidden first and shown again only when the field is empty, so
                    // the animation plays just for an empty box.
                    passwordidtxt.setVisibility(View.INVISIBLE);
                    _passwordEditText.setHint("");
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    } else {
                        passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    }
                    passwordidlayout.setAlpha(0.7f);
                    if (_passwordEditText.getText().toString().isEmpty()) {
                        passwordidtxt.setVisibility(View.VISIBLE);
                        Animation pass = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        passwordidtxt.startAnimation(pass);
                    }
                    _txtPreview.setTextColor(Color.parseColor("#000000"));
                    _txtPreview.setClickable(true);
                    Utils.showKeyboard(mContext, _passwordEditText);
                } else {
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }
                    // On blur the label is first set GONE. The empty branch below then resets it
                    // to INVISIBLE, so an emptied field keeps the label's space in the layout.
                    passwordidtxt.setVisibility(View.GONE);
                    if (!_passwordEditText.getText().toString().isEmpty()) {
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        } else {
                            passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        }
                        passwordidlayout.setAlpha(0.7f);
                    } else {
                        _passwordEditText.setHint(getResources().getString(R.string.dialog_login_password_text));
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                            passwordidlayout.setAlpha(0.6f);
                            _passwordEditText.setHintTextColor(Color.WHITE);
                        } else {
                            passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                            passwordidlayout.setAlpha(0.6f);
                            _passwordEditText.setHintTextColor(Color.WHITE);
                        }
                        passwordidtxt.clearAnimation();
                        passwordidtxt.setVisibility(View.INVISIBLE);
                        _txtPreview.setClickable(true);
                    }
                }
            }
        });
        // setupConfig sets the link's visibility from a boolean resource. setClientConfig runs
        // after it, so its client-specific hiding wins over the resource.
        setupConfig();
        setClientConfig();
    }

    /**
     * For one specific client id, the forgot-password link is hidden and the login button text is
     * reset to the standard label.
     */
    private void setClientConfig() {
        if (Utils.clientIDCheck(mContext).equals("porto")) {
            _txtForgotpassword.setVisibility(View.INVISIBLE);
            _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
        }
    }

    /**
     * The show_forgot_password boolean resource decides whether the link is VISIBLE or GONE, so a
     * false value also removes the link's space.
     */
    private void setupConfig() {
        _txtForgotpassword.setVisibility(getResources().getBoolean(R.bool.show_forgot_password) ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Setting default theme color file
     */
    public void setDefaultThemeColor() {
        // Parses the theme JSON named by kitaboo_theme_file_name and copies each colour, font size
        // and font face it finds into the user settings object from UserController. The logo,
        // bookshelf and reader sections are read with getJSONObject, so a missing one throws and
        // skips every later section, including login and profile settings. The other sections and
        // keys are read only when has or Utils.hasValue finds them, so absent keys leave earlier
        // values in place.
        try {
            UserSettingVO localVo = UserController.getInstance(mContext).getUserSettings();
            JSONObject response = new JSONObject(Utils.getJsonString(getResources().getString(R.string.kitaboo_theme_file_name), mContext, ""));
            // The logo section is mandatory. Inside it, only the logo colour and text colour keys
            // are copied, each only when present.
            JSONObject jKitabooLogoObj = response.getJSONObject(ThemeColorConstant.KITABOO_LOGO);
            if (jKitabooLogoObj.has(ThemeColorConstant.LOGO_COLOR)) {
                localVo.setmKitabooLogoColor(Utils.getValueFromJsonObj(jKitabooLogoObj, ThemeColorConstant.LOGO_COLOR));
            }
            if (jKitabooLogoObj.has(ThemeColorConstant.TEXT_COLOR)) {
                localVo.setmKitabooTextColor(Utils.getValueFromJsonObj(jKitabooLogoObj, ThemeColorConstant.TEXT_COLOR));
            }

            // The bookshelf section is also mandatory. Its subsections (header, side menu,
            // carousel, download all, selected book, details, footer, buttons) are each optional.
            JSONObject jbookshelfObj = response.getJSONObject(ThemeColorConstant.BOOKSHELF);
            if (jbookshelfObj.has(ThemeColorConstant.HEADER)) {
                JSONObject jHeaderObj = jbookshelfObj.getJSONObject(ThemeColorConstant.HEADER);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.setBookShelfHeader(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.setBookShelfIconsColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
            }
            // Side menu settings: background and dotted line as direct values, followed by four
            // nested objects (header title, category item, profile setting, sign out), each read
            // as a JSON object.
            if (jbookshelfObj.has(ThemeColorConstant.SIDE_MENU_ITEM)) {
                JSONObject jHeaderObj = jbookshelfObj.getJSONObject(ThemeColorConstant.SIDE_MENU_ITEM);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND)) {
                    localVo.setSideMenuBackground(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                }
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.DOTTED_LINE)) {
                    localVo.setSideMenuDottedLine(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.DOTTED_LINE));
                }
                // Utils.hasValue gates this nested key, but getJSONObject still throws if the
                // value is not an object. The catch block would then abandon every section after
                // this one.
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.HEADER_TITLE)) {
                    JSONObject jSideObject = jHeaderObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.COLOR)) {
                        localVo.setSideMenuHeaderTitleColor(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.BACKGROUND)) {
                        localVo.setSideMenuHeaderTitleBackground(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_SIZE)) {
                        localVo.setSideMenuHeaderTitleFontSize(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_FACE)) {
                        localVo.setSideMenuHeaderTitleFontFace(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_FACE));
                    }
                }
                // Category item styling covers text, icon, normal and selected backgrounds, plus
                // font size and face.
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.CATEGORY_ITEM)) {
                    JSONObject jSideObject = jHeaderObj.getJSONObject(ThemeColorConstant.CATEGORY_ITEM);
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.COLOR)) {
                        localVo.setSideMenuCategoryItemColor(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.ICON_COLOR)) {
                        localVo.setSideMenuCategoryItemIconColor(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.ICON_COLOR));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.BACKGROUND)) {
                        localVo.setSideMenuCategoryItemBackground(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.SELECTED_BACKGROUND)) {
                        localVo.setSideMenuCategoryItemSelectedBackground(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.SELECTED_BACKGROUND));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_SIZE)) {
                        localVo.setSideMenuCategoryItemFontSize(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_FACE)) {
                        localVo.setSideMenuCategoryItemFontFace(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_FACE));
                    }
                }
                // The profile entry in the side menu has text, background and icon colours plus
                // font values. A separate top-level profile section is handled at the end of the
                // method.
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.PROFILE_SETTING)) {
                    JSONObject jSideObject = jHeaderObj.getJSONObject(ThemeColorConstant.PROFILE_SETTING);
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.COLOR)) {
                        localVo.setSideMenuProfileSettingColor(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.BACKGROUND)) {
                        localVo.setSideMenuProfileSettingBackground(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.ICON_COLOR)) {
                        localVo.setSideMenuProfileSettingIconColor(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.ICON_COLOR));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_SIZE)) {
                        localVo.setSideMenuProfileSettingFontSize(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_FACE)) {
                        localVo.setSideMenuProfileSettingFontFace(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_FACE));
                    }
                }
                // Sign-out entry styling uses the same five keys as the profile entry above.
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.SIGN_OUT)) {
                    JSONObject jSideObject = jHeaderObj.getJSONObject(ThemeColorConstant.SIGN_OUT);
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.COLOR)) {
                        localVo.setSideMenuSignOutColor(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.COLOR));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.BACKGROUND)) {
                        localVo.setSideMenuSignOutBackground(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.BACKGROUND));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.ICON_COLOR)) {
                        localVo.setSideMenuSignOutIconColor(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.ICON_COLOR));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_SIZE)) {
                        localVo.setSideMenuSignOutFontSize(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_SIZE));
                    }
                    if (Utils.hasValue(jSideObject, ThemeColorConstant.FONT_FACE)) {
                        localVo.setSideMenuSignOutFontFace(Utils.getValueFromJsonObj(jSideObject, ThemeColorConstant.FONT_FACE));
                    }
                }
            }
            // Carousel keys fill several settings. The background and colour go to the
            // downloaded-area and user-text settings, the collection keys go to the book
            // collection settings, and the font values go to the bookshelf font settings.
            if (jbookshelfObj.has(ThemeColorConstant.CAROUSEL)) {
                JSONObject jHeaderObj = jbookshelfObj.getJSONObject(ThemeColorConstant.CAROUSEL);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.setBookShelfDownloadedArea(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.setBookShelfUsertxt(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLLECTION_BACKGROUND))
                    localVo.setBookCollectionBackground(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLLECTION_BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLLECTION_COLOR))
                    localVo.setBookCollectionColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLLECTION_COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.FONT_SIZE))
                    localVo.setBookShelfFontSize(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.FONT_SIZE));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.HEADER_FONT_SIZE))
                    localVo.setBookShelfHeaderFontSize(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.HEADER_FONT_SIZE));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.FONT_FACE))
                    localVo.setBookShelfHeaderFontFace(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.FONT_FACE));
            }
            // Only colour and font size are read for the download-all control.
            if (jbookshelfObj.has(ThemeColorConstant.DOWNLOAD_ALL)) {
                JSONObject jHeaderObj = jbookshelfObj.getJSONObject(ThemeColorConstant.DOWNLOAD_ALL);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.setDownloadColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.FONT_SIZE))
                    localVo.setDownloadFontSize(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.FONT_SIZE));
            }
            // Selected-book styling: the inner selected and inner unselected backgrounds go to the
            // border colour setters.
            if (jbookshelfObj.has(ThemeColorConstant.SELECTED_BOOK)) {
                JSONObject jHeaderObj = jbookshelfObj.getJSONObject(ThemeColorConstant.SELECTED_BOOK);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.set_bookshelf_book_selection_background(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_bookshelf_book_selection_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND))
                    localVo.setBookSelectedBorderColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND))
                    localVo.setBookUnselectedBorderColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND));
            }
            // Book details styling takes just a background and a text colour.
            if (jbookshelfObj.has(ThemeColorConstant.BOOK_DETAILS)) {
                JSONObject jHeaderObj = jbookshelfObj.getJSONObject(ThemeColorConstant.BOOK_DETAILS);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.set_bookshelf_book_detail_background(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_bookshelf_book_detail_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
            }

            // Footer background and colour. The colour goes to the powered-by footer text setting.
            if (jbookshelfObj.has(ThemeColorConstant.FOOTER)) {
                JSONObject jHeaderObj = jbookshelfObj.getJSONObject(ThemeColorConstant.FOOTER);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.setBookShelfFooter(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.setBookShelfPoweredByKitaboo(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
            }

            // Three optional button objects are read from the bookshelf buttons section. Each one
            // reads only a background and a colour.
            if (jbookshelfObj.has(ThemeColorConstant.BUTTONS)) {
                JSONObject jbuttonsObj = jbookshelfObj.getJSONObject(ThemeColorConstant.BUTTONS);
                if (jbuttonsObj.has(ThemeColorConstant.LAUNCH)) {
                    JSONObject jLaunchButtonsObj = jbuttonsObj.getJSONObject(ThemeColorConstant.LAUNCH);
                    if (Utils.hasValue(jLaunchButtonsObj, ThemeColorConstant.BACKGROUND))
                        localVo.set_bookshelf_btnLaunch_background(Utils.getValueFromJsonObj(jLaunchButtonsObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jLaunchButtonsObj, ThemeColorConstant.COLOR))
                        localVo.set_bookshelf_btnLaunch_color(Utils.getValueFromJsonObj(jLaunchButtonsObj, ThemeColorConstant.COLOR));
                }
                // The archive key is written to the delete button setters, so whatever the theme
                // defines for archive becomes the delete button's styling.
                if (jbuttonsObj.has(ThemeColorConstant.ARCHIVE)) {
                    JSONObject jLaunchButtonsObj = jbuttonsObj.getJSONObject(ThemeColorConstant.ARCHIVE);
                    if (Utils.hasValue(jLaunchButtonsObj, ThemeColorConstant.BACKGROUND))
                        localVo.set_bookshelf_btnDelete_background(Utils.getValueFromJsonObj(jLaunchButtonsObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jLaunchButtonsObj, ThemeColorConstant.COLOR))
                        localVo.set_bookshelf_btnDelete_color(Utils.getValueFromJsonObj(jLaunchButtonsObj, ThemeColorConstant.COLOR));
                }
                if (jbuttonsObj.has(ThemeColorConstant.STATISTICS)) {
                    JSONObject jLaunchButtonsObj = jbuttonsObj.getJSONObject(ThemeColorConstant.STATISTICS);
                    if (Utils.hasValue(jLaunchButtonsObj, ThemeColorConstant.BACKGROUND))
                        localVo.set_bookshelf_btnStatistics_background(Utils.getValueFromJsonObj(jLaunchButtonsObj, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jLaunchButtonsObj, ThemeColorConstant.COLOR))
                        localVo.set_bookshelf_btnStatistics_color(Utils.getValueFromJsonObj(jLaunchButtonsObj, ThemeColorConstant.COLOR));
                }
            }
            // The reader section is mandatory. Its header and footer keys are plain values, while
            // every other key below is a nested object.
            JSONObject jReaderobj = response.getJSONObject(ThemeColorConstant.READER);
            if (Utils.hasValue(jReaderobj, ThemeColorConstant.HEADER))
                localVo.set_reader_header(Utils.getValueFromJsonObj(jReaderobj, ThemeColorConstant.HEADER));
            if (Utils.hasValue(jReaderobj, ThemeColorConstant.FOOTER))
                localVo.setReaderFooter(Utils.getValueFromJsonObj(jReaderobj, ThemeColorConstant.FOOTER));
            // Colours for normal reader icons. The following block handles the selected-icon state
            // with the same two keys.
            if (jReaderobj.has(ThemeColorConstant.ICON)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.ICON);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.set_reader_icon_background(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_reader_icon_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
            }
            if (jReaderobj.has(ThemeColorConstant.ICON_SELECTED)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.ICON_SELECTED);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.set_reader_icon_selected_background(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_reader_icon_selected_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
            }
            // Read-aloud menu styling. The background key here holds an object with its own
            // background and border colour, not a plain colour value.
            if (jReaderobj.has(ThemeColorConstant.READ_ALOUD_MENU)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.READ_ALOUD_MENU);

                if (jHeaderObj.has(ThemeColorConstant.BACKGROUND)) {
                    JSONObject jMoreObject = jHeaderObj.getJSONObject(ThemeColorConstant.BACKGROUND);
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.BACKGROUND))
                        localVo.setRAMBGBackground(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.BORDER_COLOR))
                        localVo.setRAMBGBorderColor(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.BORDER_COLOR));
                }

                // Title, close icon and option text each carry background, colour, font size and
                // font face. Font face values go to the "FontFile" setters.
                if (jHeaderObj.has(ThemeColorConstant.HEADER_TITLE)) {
                    JSONObject jMoreObject = jHeaderObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.BACKGROUND))
                        localVo.setRAMTitleBackground(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.COLOR))
                        localVo.setRAMTitleColor(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.FONT_SIZE))
                        localVo.setRAMTitleFontSize(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.FONT_FACE))
                        localVo.setRAMTitleFontFile(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.FONT_FACE));
                }

                if (jHeaderObj.has(ThemeColorConstant.CLOSE_ICON)) {
                    JSONObject jMoreObject = jHeaderObj.getJSONObject(ThemeColorConstant.CLOSE_ICON);
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.BACKGROUND))
                        localVo.setRAMCloseBackground(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.COLOR))
                        localVo.setRAMCloseColor(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.FONT_SIZE))
                        localVo.setRAMCloseFontSize(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.FONT_FACE))
                        localVo.setRAMCloseFontFile(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.FONT_FACE));
                }

                if (jHeaderObj.has(ThemeColorConstant.OPTION_TEXT)) {
                    JSONObject jMoreObject = jHeaderObj.getJSONObject(ThemeColorConstant.OPTION_TEXT);
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.BACKGROUND))
                        localVo.setRAMOptionTextBackground(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.COLOR))
                        localVo.setRAMOptionTextColor(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.FONT_SIZE))
                        localVo.setRAMOptionTextFontSize(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreObject, ThemeColorConstant.FONT_FACE))
                        localVo.setRAMOptionTextFontFile(Utils.getValueFromJsonObj(jMoreObject, ThemeColorConstant.FONT_FACE));
                }

                // Three mode buttons share one shape of seven keys: background, border, icon, icon
                // border, text colour, font size and face. Each button's values go to its own
                // group of setters.
                if (jHeaderObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject jMoreObject = jHeaderObj.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (jMoreObject.has(ThemeColorConstant.LET_ME_READ)) {
                        JSONObject jButtonObject = jMoreObject.getJSONObject(ThemeColorConstant.LET_ME_READ);
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.BACKGROUND))
                            localVo.setRAMButtonLMRBackground(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.BACKGROUND));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.BORDER_COLOR))
                            localVo.setRAMButtonLMRBorderColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.BORDER_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.ICON_COLOR))
                            localVo.setRAMButtonLMRIconColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.ICON_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.ICON_BORDER_COLOR))
                            localVo.setRAMButtonLMRIconBorderColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.ICON_BORDER_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.COLOR))
                            localVo.setRAMButtonLMRColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.FONT_SIZE))
                            localVo.setRAMButtonLMRFontSize(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.FONT_SIZE));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.FONT_FACE))
                            localVo.setRAMButtonLMRFontFile(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.FONT_FACE));
                    }
                    if (jMoreObject.has(ThemeColorConstant.AUTO_PLAY)) {
                        JSONObject jButtonObject = jMoreObject.getJSONObject(ThemeColorConstant.AUTO_PLAY);
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.BACKGROUND))
                            localVo.setRAMButtonAutoPlayBackground(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.BACKGROUND));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.BORDER_COLOR))
                            localVo.setRAMButtonAutoPlayBorderColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.BORDER_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.ICON_COLOR))
                            localVo.setRAMButtonAutoPlayIconColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.ICON_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.ICON_BORDER_COLOR))
                            localVo.setRAMButtonAutoPlayIconBorderColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.ICON_BORDER_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.COLOR))
                            localVo.setRAMButtonAutoPlayColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.FONT_SIZE))
                            localVo.setRAMButtonAutoPlayFontSize(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.FONT_SIZE));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.FONT_FACE))
                            localVo.setRAMButtonAutoPlayFontFile(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.FONT_FACE));
                    }
                    if (jMoreObject.has(ThemeColorConstant.READ_TO_ME)) {
                        JSONObject jButtonObject = jMoreObject.getJSONObject(ThemeColorConstant.READ_TO_ME);
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.BACKGROUND))
                            localVo.setRAMButtonRTMBackground(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.BACKGROUND));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.BORDER_COLOR))
                            localVo.setRAMButtonRTMBorderColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.BORDER_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.ICON_COLOR))
                            localVo.setRAMButtonRTMIconColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.ICON_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.ICON_BORDER_COLOR))
                            localVo.setRAMButtonRTMIconBorderColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.ICON_BORDER_COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.COLOR))
                            localVo.setRAMButtonRTMColor(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.COLOR));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.FONT_SIZE))
                            localVo.setRAMButtonRTMFontSize(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.FONT_SIZE));
                        if (Utils.hasValue(jButtonObject, ThemeColorConstant.FONT_FACE))
                            localVo.setRAMButtonRTMFontFile(Utils.getValueFromJsonObj(jButtonObject, ThemeColorConstant.FONT_FACE));
                    }
                }
            }
            // Default panel styling: colours for background, text, divider, metadata and actions,
            // followed by separate header, chapter and page font sizes and one font face.
            if (jReaderobj.has(ThemeColorConstant.DEFAULT_PANEL)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.DEFAULT_PANEL);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.set_reader_default_panel_background(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_reader_default_panel_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.DIVIDER))
                    localVo.set_reader_default_panel_divider(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.DIVIDER));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.METADATA))
                    localVo.set_reader_default_panel_metadata(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.METADATA));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.ACTION))
                    localVo.set_reader_default_panel_actions(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.ACTION));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.HEADER_FONT_SIZE))
                    localVo.setDefaultPanelHeaderFontSize(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.HEADER_FONT_SIZE));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.CHAPTER_FONT_SIZE))
                    localVo.setDefaultPanelChapterFontSize(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.CHAPTER_FONT_SIZE));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.PAGE_FONT_SIZE))
                    localVo.setDefaultPanelPageFontSize(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.PAGE_FONT_SIZE));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.FONT_FACE))
                    localVo.setDefaultPanelFontFace(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.FONT_FACE));
            }
            // Tab background and colour for the reader.
            if (jReaderobj.has(ThemeColorConstant.TAB)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.TAB);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.set_reader_tab_background(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_reader_tab_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
            }
            // Bookmark colours. The selected key is a plain colour value, not a nested object.
            if (jReaderobj.has(ThemeColorConstant.BOOKMARK)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.BOOKMARK);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_reader_bookmark_default_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.SELECTED))
                    localVo.set_reader_bookmark_selected_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.SELECTED));
            }
            // Thumbnail panel styling: colours for background, text and selection, plus font size
            // and face.
            if (jReaderobj.has(ThemeColorConstant.THUMBNAIL_PANEL)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.THUMBNAIL_PANEL);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.set_reader_thumbnail_panel_background(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.set_reader_thumbnail_panel_color(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.SELECTION))
                    localVo.set_reader_thumbnail_panel_selection(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.SELECTION));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.FONT_SIZE))
                    localVo.setThumbnailPanelFontSize(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.FONT_SIZE));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.FONT_FACE))
                    localVo.setThumbnailPanelFontFace(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.FONT_FACE));
            }
            // Image caption colours. The background key goes to the main background setter, and
            // the image background key goes to the caption background setter.
            if (jReaderobj.has(ThemeColorConstant.IMAGE_CAPTION)) {
                JSONObject jHeaderObj = jReaderobj.getJSONObject(ThemeColorConstant.IMAGE_CAPTION);
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.BACKGROUND))
                    localVo.setImageCaptionMainBackgroundColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.BACKGROUND));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.COLOR))
                    localVo.setImageCaptionTextColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.COLOR));
                if (Utils.hasValue(jHeaderObj, ThemeColorConstant.IMAGE_BACKGROUND))
                    localVo.setImageCaptionBackgroundColor(Utils.getValueFromJsonObj(jHeaderObj, ThemeColorConstant.IMAGE_BACKGROUND));
            }
            // Login styling is optional. It covers the screen background and five nested groups
            // (header, input box, toggle icon, forgot password, other link) plus the buttons
            // group.
            if (response.has(ThemeColorConstant.LOGIN)) {
                JSONObject jLoginObj = response.getJSONObject(ThemeColorConstant.LOGIN);
                if (Utils.hasValue(jLoginObj, ThemeColorConstant.BACKGROUND))
                    localVo.setLoginBackground(Utils.getValueFromJsonObj(jLoginObj, ThemeColorConstant.BACKGROUND));
                if (jLoginObj.has(ThemeColorConstant.HEADER)) {
                    JSONObject jMoreValue = jLoginObj.getJSONObject(ThemeColorConstant.HEADER);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setLoginHeaderColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setLoginHeaderBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setLoginHeaderFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setLoginHeaderFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
                if (jLoginObj.has(ThemeColorConstant.INPUT_BOX)) {
                    JSONObject jMoreValue = jLoginObj.getJSONObject(ThemeColorConstant.INPUT_BOX);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setLoginInputColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BORDER_COLOR))
                        localVo.setLoginInputBorderColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BORDER_COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setLoginInputFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setLoginInputFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
                if (jLoginObj.has(ThemeColorConstant.TOGGLE_ICON)) {
                    JSONObject jMoreValue = jLoginObj.getJSONObject(ThemeColorConstant.TOGGLE_ICON);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setmToggleIconColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                }
                // The forgot-password colour set here is read in initview for the link and again
                // for every error message this fragment shows.
                if (jLoginObj.has(ThemeColorConstant.FORGOT_PASSWORD)) {
                    JSONObject jMoreValue = jLoginObj.getJSONObject(ThemeColorConstant.FORGOT_PASSWORD);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setLoginForgotPasswordColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setLoginForgotPasswordBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setLoginForgotPasswordFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setLoginForgotPasswordFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
                if (jLoginObj.has(ThemeColorConstant.OTHER_LINK)) {
                    JSONObject jMoreValue = jLoginObj.getJSONObject(ThemeColorConstant.OTHER_LINK);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setLoginOtherLinkColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setLoginOtherLinkBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setLoginOtherLinkFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setLoginOtherLinkFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
                // The button colour and background set here are what initview applies to the login
                // button.
                if (jLoginObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject jMoreValue = jLoginObj.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setLoginButtonColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setLoginButtonBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setLoginButtonFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setLoginButtonFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
            }
            // Optional top-level profile screen styling: the background, then header, user name,
            // email link and buttons, each with colour, background, font size and face.
            if (response.has(ThemeColorConstant.PROFILE_SETTING)) {
                JSONObject jProfileObj = response.getJSONObject(ThemeColorConstant.PROFILE_SETTING);
                if (Utils.hasValue(jProfileObj, ThemeColorConstant.BACKGROUND))
                    localVo.setProfileBackground(Utils.getValueFromJsonObj(jProfileObj, ThemeColorConstant.BACKGROUND));
                if (jProfileObj.has(ThemeColorConstant.HEADER)) {
                    JSONObject jMoreValue = jProfileObj.getJSONObject(ThemeColorConstant.HEADER);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setProfileHeaderColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setProfileHeaderBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setProfileHeaderFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setProfileHeaderFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
                if (jProfileObj.has(ThemeColorConstant.USER_NAME)) {
                    JSONObject jMoreValue = jProfileObj.getJSONObject(ThemeColorConstant.USER_NAME);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setProfileUsernameColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setProfileUsernameBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setProfileUsernameFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setProfileUsernameFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
                if (jProfileObj.has(ThemeColorConstant.EMAIL_LINK)) {
                    JSONObject jMoreValue = jProfileObj.getJSONObject(ThemeColorConstant.EMAIL_LINK);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setProfileEmailLinkColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setProfileEmailLinkBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setProfileEmailLinkFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setProfileEmailLinkFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
                if (jProfileObj.has(ThemeColorConstant.BUTTONS)) {
                    JSONObject jMoreValue = jProfileObj.getJSONObject(ThemeColorConstant.BUTTONS);
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.COLOR))
                        localVo.setProfileButtonColor(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.COLOR));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.BACKGROUND))
                        localVo.setProfileButtonBackground(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.BACKGROUND));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_SIZE))
                        localVo.setProfileButtonFontSize(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_SIZE));
                    if (Utils.hasValue(jMoreValue, ThemeColorConstant.FONT_FACE))
                        localVo.setProfileButtonFontFace(Utils.getValueFromJsonObj(jMoreValue, ThemeColorConstant.FONT_FACE));
                }
            }
        } catch (JSONException e) {
            // A parse failure is printed only when debug is enabled. Any settings written before
            // the failure remain on the object.
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Routes taps by view id. Only the login button, the forgot-password link, the preview control
     * and the remember-me box are registered in setlisteners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btncancel) {
            // nothing to do
        } else if (id == R.id.signUp) {
            if (_listner != null) {

            }
        } else if (id == R.id.btnlogin1) {
            // The loader and the blank label are set before validation. clickOnLogin restores the
            // label when validation fails or the device is offline.
            signinloader.setVisibility(View.VISIBLE); //signinloader
            _loginButton.setText("");
            clickOnLogin();
            /*for USerName*/
            if (!(_userIdEditText.getText().toString() == null) && !(_userIdEditText.getText().toString().isEmpty())) {
                if (mCheckBox.isChecked()) {
                    Utils.insertSharedPrefernceStringValues(getContext(),
                            "myPrefs",
                            "user_name",
                            _userIdEditText.getText().toString());
                } else {
                    Utils.insertSharedPrefernceStringValues(getContext(),
                            "myPrefs",
                            "user_name",
                            "");
                }
            }
            /*for Password*/
            if (!(_passwordEditText.getText().toString() == null) && !(_passwordEditText.getText().toString().isEmpty())) {
                if (mCheckBox.isChecked()) {
                    Utils.insertSharedPrefernceStringValues(getContext(),
                            "myPrefs",
                            "password",
                            Utils.sealPassword(_passwordEditText.getText().toString()));
                } else {
                    Utils.insertSharedPrefernceStringValues(getContext(),
                            "myPrefs",
                            "password",
                            "");
                }
            }
        } else if (id == R.id.txtforgotpassword1) {
            openForgotPassword();
        } else if (id == R.id.txtPreview1) {
            // Flips the flag before the helper runs, so the helper applies the new mode.
            _isPasswordVisible = !_isPasswordVisible;
            togglePasswordVisibility();
        } else if (id == R.id.rememberCheckBox) {
            // Any tap on the box, whether it checks or unchecks it, erases both stored values.
            // They are written again on the next login if the box is then ticked.
            Utils.insertSharedPrefernceStringValues(getContext(),
                    "myPrefs",
                    "user_name", "");
            Utils.insertSharedPrefernceStringValues(getContext(),
                    "myPrefs",
                    "password", "");
        }

    }

    /**
     * Switches between plain and masked display. It swaps the input type, the transformation
     * method and the preview glyph, and reapplies the light sans-serif typeface, which changing
     * the input type can replace. Both branches use the current _isPasswordVisible value.
     */
    private void togglePasswordVisibility() {
        if (_isPasswordVisible) {
            _passwordEditText.setInputType(1);
            _passwordEditText.setTransformationMethod(null);
            _txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
            _passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        } else {
            _passwordEditText.setInputType(129);
            _passwordEditText.setSelection(_passwordEditText.getText().length());
            _passwordEditText.setTransformationMethod(new PasswordTransformationMethods());
            _txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
            _passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
        // Moves the caret to the end after the mode change, but only for non-blank text. For
        // example, with "abcd" the caret returns to index 4 instead of jumping to the start.
        if (_passwordEditText.getText().toString().trim().length() > 0) {
            _passwordEditText.setSelection(_passwordEditText.getText().length());
            _passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }

    /**
     * When online, an empty clientid string resource sends the user straight to the native
     * forgot-password screen. Otherwise the service is asked for a web URL and a progress dialog
     * opens until requestCompleted or requestErrorOccured dismisses it. When offline, only a toast
     * is shown.
     */
    private void openForgotPassword() {
        if (Utils.isOnline(mContext)) {
            if (getResources().getString(R.string.clientid).isEmpty()) {
                callNativeForgotPassword();
            } else {
                callfetchforgotPasswordWebUrl();
                showProgress();
            }
        } else {

            DialogUtils.displayToast(mContext,
                    mContext.getResources().getString(com.rentalio.kitaboocloud.R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Both branches of the layout-version flag start the same screen. CLEAR_TOP is added, the fade
     * animation is applied, and the host activity is finished, so the sign-in screen is not kept
     * behind it.
     */
    private void callNativeForgotPassword() {
        Intent forgotPassword;
        if (mContext.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.LoginScreen_V2)) {
            forgotPassword = new Intent(mContext, NewForgotScreen.class);
        } else {
            forgotPassword = new Intent(mContext, NewForgotScreen.class);
        }
        forgotPassword.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(forgotPassword);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getActivity().finish();
    }

    /**
     * The dialog is created only when none exists. A second forgot-password tap during a pending
     * request therefore does not stack dialogs.
     */
    private void showProgress() {
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(mContext);
            mDialog.show(mContext, "", "", true, false, null);
        }
    }

    /**
     * When connected, it captures the trimmed username and raw password, validates them, and then
     * either checks a URL token or starts the credential login while locking the form. When
     * invalid, it restores the button label. When offline, it re-enables the button and shows a
     * network toast.
     */
    private void clickOnLogin() {

        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

            // Only the username is trimmed, so " reader " becomes "reader" while password spaces
            // are kept. isDataValid checks these captured values, not the raw field text.
            strUserName = _userIdEditText.getText().toString().trim();
            strPassword = _passwordEditText.getText().toString();
            if (isDataValid(strUserName,
                    strPassword)) {
                // When the webview_login resource is set, the token from GlobalDataManager is
                // copied into Constants.CUSTOME_URL_TOKEN and validated. The password is not sent
                // in this path.
                if (mContext.getResources().getBoolean(R.bool.webview_login)) {
                    GlobalDataManager.getInstance();
                    Constants.CUSTOME_URL_TOKEN = GlobalDataManager.getCustomeUrlToken();
                    validateusertoken();

                } else {
                    // Both fields and the button are disabled until a reply arrives.
                    // requestErrorOccured is the shown place that re-enables them.
                    _loginButton.setText("");
                    signinloader.setVisibility(View.VISIBLE); //signinloader
                    _userIdEditText.setEnabled(false);
                    _passwordEditText.setEnabled(false);
                    _loginButton.setEnabled(false);
                    UserController.getInstance(mContext).getUserVO().setUserName(strUserName);
                    UserController.getInstance(mContext).getUserVO().setUserPassword(strPassword);
                    callservice();
                    // Same remember-me rule as onClick: store the username and sealed password
                    // when ticked, clear them otherwise.
                    if (mCheckBox.isChecked()) {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", _userIdEditText.getText().toString());
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", Utils.sealPassword(_passwordEditText.getText().toString()));
                    } else {
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", "");
                        Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", "");
                    }
                }
            } else {
                signinloader.setVisibility(View.INVISIBLE); //signinloader
                _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
            }
        } else {
            _loginButton.setEnabled(true);
            signinloader.setVisibility(View.INVISIBLE); //signinloader
            _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
            signinloader.setVisibility(View.INVISIBLE); //signinloader
            DialogUtils.displayToast(mContext,
                    mContext.getResources().getString(com.rentalio.kitaboocloud.R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Function to validate UserName and Password
     *
     * @param user_name
     * @param Password
     * @return
     */
    private boolean isDataValid(String user_name, String Password) {
        // Checks run in a fixed order and the first failure wins, setting a field error and moving
        // focus there. The order is: empty username, username over 255, empty password, password
        // over 64, then the optional email pattern. For example, an empty username with an empty
        // password reports only the username error.
        boolean isDataValid = true;
        if (user_name.length() == 0) {

            _userIdEditText.setError(mContext.getResources().getString(R.string.alert_empty_mail_id));
            _userIdEditText.requestFocus();
            isDataValid = false;
        } else if (user_name.length() > USER_NAME_CHARACTER_UPER_LIMIT) {
            // The alert string receives the limit as text, here "255".
            _userIdEditText.setError(String.format(
                    mContext.getResources().getString(
                            R.string.alert_emailid_character_limit),
                    USER_NAME_CHARACTER_UPER_LIMIT + ""));
            _userIdEditText.requestFocus();
            isDataValid = false;
        } else if (Password.length() == 0) {
            _passwordEditText
                    .setError(mContext.getResources().getString(R.string.alert_empty_password));
            _passwordEditText.requestFocus();
            isDataValid = false;
        } else if (Password.length() > PASSWORD_CHARACTER_UPER_LIMIT) {
            // The format receives a lower bound of "1" and the upper limit "64" as strings.
            _passwordEditText.setError(String.format(
                    mContext.getResources().getString(
                            R.string.alert_password_character_limit),
                    "1", PASSWORD_CHARACTER_UPER_LIMIT + ""));
            _passwordEditText.requestFocus();
            isDataValid = false;
        } else if ((mContext.getResources().getBoolean(R.bool.user_name_email_validation)) && (!user_name.matches(EMAIL_REGULAR_EXPRESSION))) {
            if (getResources().getBoolean(R.bool.kois_Login_Error_Message) == true) {
                _login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
                _login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                _login_errormsg.setVisibility(View.VISIBLE);
                loginerror();

            } else {
                _login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
                _login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                _login_errormsg.setVisibility(View.VISIBLE);
                loginerror();
            }
            isDataValid = false;
        } else {

            // Reached only when all earlier checks pass. Clearing the username error removes any
            // message left from an earlier attempt.
            _userIdEditText.setError(null);
            if (Password.length() == 0) {
                _passwordEditText.setError(mContext.getResources().getString(
                        R.string.alert_empty_password));
                _passwordEditText.requestFocus();
                isDataValid = false;
            } else {
                _passwordEditText.setError(null);
            }
        }
        return isDataValid;
    }

    /**
     * Sends the stored custom URL token to the service adapter, with this fragment receiving the
     * reply.
     */
    private void validateusertoken() {
        KitabooServiceAPI.getObject().getServiceAdapter()
                .validateUserToken(Constants.CUSTOME_URL_TOKEN, this);
    }

    //api call
    private void callservice() {
        // Sends the credentials captured in clickOnLogin. The result arrives in requestCompleted
        // or requestErrorOccured with the LOGINREQUEST type.
        KitabooServiceAPI.getObject().getServiceAdapter()
                .login(strUserName, strPassword, this);
    }

    //Animation on Error
    private void loginerror() {

        // One shake animation is shared by the error text and both fields. Focus then returns to
        // the username field.
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        _login_errormsg.startAnimation(shake);
        _userIdEditText.startAnimation(shake);
        _passwordEditText.startAnimation(shake);
        _userIdEditText.requestFocus();
    }

    //calling ForgetPassword API
    private void callfetchforgotPasswordWebUrl() {
        // Asks the service for the forgot-password web URL, passing 1 as its first argument. The
        // reply is handled under FORGOT_PASSWORD_REQUEST_URL.
        KitabooServiceAPI
                .getObject()
                .getServiceAdapter()
                .fetchForgotPasswordWebURL(1,
                        this);
    }

    /**
     * Callback from the service
     */
    @Override
    public void requestCompleted(IServiceResponse response) {

        // Handles login and forgot-password URL replies by request type. Other reply types are
        // ignored.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {

            Intent nextIntent = null;
            LoginResponse responseObj = (LoginResponse) response;
            // On success the login time is stored in preferences and on the response, the user
            // object is filled and inserted in the database, and an intent is built. On failure
            // nextIntent stays null, so nothing further happens here, and the loader and disabled
            // fields are left as they are.
            if (responseObj.isSuccess()) {
                // The response takes the password from the field, trimmed, rather than the
                // untrimmed strPassword that was sent.
                responseObj.setPassword(_passwordEditText.getText().toString().trim());
                long time = System.currentTimeMillis();
                SharedPreferences pref = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // commit writes synchronously, so LOGIN_TIME is saved before the next activity
                // starts.
                editor.putLong("LOGIN_TIME", time);
                editor.commit();
                responseObj.setLoginTime(time);
                UserController.getInstance(mContext).fillUserVOFromResponse(
                        responseObj.getUserVoFromResponse());
                DBController.getInstance(mContext).getManager().insertUser(
                        responseObj.getUserVoFromResponse());
                String strBookshelfType = Utils
                        .getSharedPreferenceStringValue(mContext, "myPrefs",
                                Constants.BOOKSHELF_TYPE, "");
                // Every bookshelf type, including an unset one, builds an intent for the same
                // activity class, so the type does not change the destination here.
                if (strBookshelfType.equalsIgnoreCase(KitabooBookShelfType.TAB_ENTERPRISE.toString())) {
                    nextIntent = new Intent(mContext, KitabooActivity.class);
                } else if (strBookshelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE
                        .toString())) {
                    nextIntent = new Intent(mContext, KitabooActivity.class);
                } else if (strBookshelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                    if (Utils.isMobile(mContext)) {
                        nextIntent = new Intent(mContext, KitabooActivity.class);
                    } else {
                        nextIntent = new Intent(mContext, KitabooActivity.class);
                    }

                } else {
                    nextIntent = new Intent(mContext, KitabooActivity.class);
                }
            }
            // NEW_TASK with CLEAR_TASK starts the next screen in a fresh task. The host activity
            // is then finished, so Back does not return to sign-in.
            if (nextIntent != null) {
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(nextIntent, 1001);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        } else if (response.getResponseRequestType().equals(
                Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL)) {
            // The dialog is closed first. A successful reply opens its URL in the web view player;
            // otherwise the native screen is used instead.
            dismissProgress();
            ForgotPasswordResponse forgotResponse = ((ForgotPasswordResponse) response);
            if (forgotResponse.isSuccess()) {
                openWebViewLink(forgotResponse.getForgotUrl());
            } else {
                callNativeForgotPassword();
            }
        }
    }

    /**
     * Opens the given URL in the link web view player with orientation unlocked. The sign-in
     * activity is not finished here, so it remains underneath.
     */
    private void openWebViewLink(String path) {
        Intent webViewLink = new Intent(mContext, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", path);
        webViewLink.putExtras(bundle);
        webViewLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(webViewLink);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Clearing the reference lets showProgress create a new dialog on the next request.
     */
    private void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * First re-enables the form, restores the button label and hides the loader, so the user can
     * retry whatever failed. The rest depends on the request type and the invalid fields the
     * exception carries.
     */
    @Override
    public void requestErrorOccured(ServiceException response) {
        _userIdEditText.setEnabled(true);
        _loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
        signinloader.setVisibility(View.INVISIBLE); //signinloader
        _passwordEditText.setEnabled(true);
        _loginButton.setEnabled(true);
        if (response != null) {
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
                ServiceException exception = response;
                // With no invalid fields, a failed login only gets the form re-enabled and shows
                // no message.
                if (exception.getInvalidFields() == null
                        || exception.getInvalidFields().isEmpty())
                    return;
                // Only the first entry of the invalid-field map is used. Its key and numeric code
                // choose the message.
                Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet()
                        .iterator()
                        .next();
                // Code 101 shows the invalid-login text, shakes the form and gives both boxes the
                // error drawable. The drawable is applied only on API 16 and later.
                if (entry.getValue() == 101) {
                    _login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
                    _login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                    _login_errormsg.setVisibility(View.VISIBLE);
                    loginerror();
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        passwordidlayout.setBackground(getResources().getDrawable(R.drawable.forgot_password_error));
                    }
                    if (android.os.Build.VERSION.SDK_INT >= 16) {
                        useridlayout.setBackground(getResources().getDrawable(R.drawable.forgot_password_error));
                    }
                } else if (entry.getValue() == 601) {

                } else {
                    // Codes other than 101 and 601 show a toast: a "deviceID" key with 800 gets
                    // the maximum-device message, and any other pair gets Utils.getMessageForError
                    // for its code. Code 601 gets no message.
                    if (entry.getKey().toString().equalsIgnoreCase("deviceID")
                            && entry.getValue() == 800) {
                        DialogUtils
                                .displayToast(
                                        mContext,
                                        mContext.getResources().getString(
                                                com.rentalio.kitaboocloud.R.string.msg_max_authorised_device),
                                        Toast.LENGTH_LONG, Gravity.CENTER);
                    } else {
                        DialogUtils
                                .displayToast(
                                        mContext,
                                        Utils.getMessageForError(mContext,
                                                entry.getValue()),
                                        Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL)) {
                // A failed forgot-password URL request falls back to the native forgot-password
                // screen, just as an unsuccessful reply does.
                dismissProgress();
                callNativeForgotPassword();
            }
        } else {
            // A null exception closes any dialog and shows the message that
            // Utils.getMessageForError returns for code 400.
            dismissProgress();
            DialogUtils
                    .displayToast(
                            mContext,
                            Utils.getMessageForError(mContext,
                                    400),
                            Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

}
