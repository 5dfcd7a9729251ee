/*
 * Collects an access code from the user, or an email address when the client ID is "porto", and
 * sends it to the Kitaboo service adapter, with this fragment as the response listener. onAttach
 * stores the context, and every later step reads it. onCreateView inflates the layout and
 * initviewforaccessFrag styles the views and wires the listeners. The Go button is enabled only
 * while the field holds text. clickOnGo checks the network, validates the input, disables the
 * controls and fires either an access-code check or a registration call. The result returns
 * through requestCompleted or requestErrorOccured: success on the access-code check opens
 * NewRegistrationActivity, and errors re-enable the input.
 */
package com.rentalio.kitaboocloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.CustomProgressDialog;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Map;

@SuppressLint("ValidFragment")
public class AccesscodeFragment extends Fragment implements IServiceResponseListener, View.OnClickListener, EditText.OnEditorActionListener {
    /**
     * Passed as each blank argument to the service calls.
     */
    private final String EMPTY = "";// EMPTY String
    /**
     * Maximum field length, applied as a LengthFilter both in initviewforaccessFrag and in
     * setClientConfigforaccessFrag.
     */
    private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
    private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Set in onAttach and read by onCreateView and every later method, so none of them may run
     * before the fragment is attached.
     */
    private Context mContext;
    private RelativeLayout accessidlayout;
    private TextView accesstext;
    private Button _btnGo;
    private EditText _edtaccesskey;
    private UserSettingVO mUserSettingVO;
    private TextView _acesscode_error;
    private Typeface mTypeface;
    /**
     * When non-empty at view creation, this text is put back into the field and the field takes
     * focus.
     */
    private String mEditAccessText;
    private NewLoginScreen.LoginListner _listner;
    /**
     * dismissProgress dismisses this dialog only when it is non-null.
     */
    private CustomProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View accessView;
        // The layout variant depends on Utils.isMobile, and both variants must provide every view
        // id that initviewforaccessFrag looks up.
        if (Utils.isMobile(mContext)) {
            accessView = inflater.inflate(R.layout.login_access_mobile, container, false);
        } else {
            accessView = inflater.inflate(R.layout.login_access, container, false);
        }
        // Keeps the soft keyboard from opening when the window gains focus while this screen is
        // shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initviewforaccessFrag(accessView);
        return accessView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is the view returned by onCreateView, so its window token is available here to
        // hide the keyboard.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initviewforaccessFrag(View accessView) {
        mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));


        _edtaccesskey = (EditText) accessView.findViewById(R.id.edtaccesskey1);
        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
        _edtaccesskey.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        accessidlayout = (RelativeLayout) accessView.findViewById(R.id.accessidlayout);


        _btnGo = (Button) accessView.findViewById(R.id.btngo3);
        _acesscode_error = (TextView) accessView.findViewById(R.id.acesscode);

        // The login button colour comes from the user settings; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour.
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        if (Build.VERSION.SDK_INT >= 16) {
            // Both branches build the same rounded rectangle, with all eight radius values set to
            // 20, as every background in this file does; only the setter differs by API level.
            _btnGo.setBackground(Utils.getRectAngleDrawable(Color.parseColor(mUserSettingVO.getLoginButtonBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(mUserSettingVO.getLoginButtonBackground())));
        } else {
            _btnGo.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mUserSettingVO.getLoginButtonBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(mUserSettingVO.getLoginButtonBackground())));
        }

        accesstext = (TextView) accessView.findViewById(R.id.accesstext);


        _btnGo.setOnClickListener(this);
        // Go starts disabled and at half opacity; the TextWatcher from setlistnerforaccessFrag
        // turns it on once text exists.
        _btnGo.setEnabled(false);
        _btnGo.setAlpha(0.5F);
        // Limits typed characters to those listed in the emailid_field_character_allowed string
        // resource.
        _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().getString(R.string.emailid_field_character_allowed)));
        _edtaccesskey.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (Build.VERSION.SDK_INT >= 16) {
            // Grey background with a white hint marks the empty, unfocused state; the focus
            // listener restores this same look when focus leaves an empty field.
            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            _edtaccesskey.setHintTextColor(Color.WHITE);
        } else {
            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            _edtaccesskey.setHintTextColor(Color.WHITE);
        }

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
        // setFilters replaces any filters already on the field, so the length cap is its only
        // filter.
        _edtaccesskey.setFilters(fArray);


        // Sets the private TextView field mCursorDrawableRes by reflection to use the custom
        // cursor drawable; if the lookup or the write throws, the exception is swallowed and the
        // default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(_edtaccesskey, R.drawable.cursor);
        } catch (Exception e) {
            // Ignore
        }

        // Listeners are attached before the saved text is restored, so the setText below fires
        // onTextChanged and enables Go for the restored value.
        setlistnerforaccessFrag();
        setClientConfigforaccessFrag();

        if (mEditAccessText != null && !mEditAccessText.isEmpty()) {
            _edtaccesskey.setText(mEditAccessText);
            _edtaccesskey.setFocusable(true);
            _edtaccesskey.requestFocus();
        }

        // Applies the same focused styling and label animation as the focus listener, for the case
        // where the field already holds focus after the restore.
        if (_edtaccesskey.hasFocus()) {
            if (Build.VERSION.SDK_INT >= 16) {
                accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            } else {
                accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
            }
            accessidlayout.setAlpha(0.7F);
            accesstext.setVisibility(View.VISIBLE);
            Animation pass = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            accesstext.startAnimation(pass);
        }


        _edtaccesskey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done action submits through callOnClick, which needs API 15, so it goes
                // through onClick and hides the keyboard first; empty text does nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {


                    if (!_edtaccesskey.getText().toString().isEmpty()) {

                        if (Build.VERSION.SDK_INT >= 15) {
                            _btnGo.callOnClick();


                        }

                    }

                }


                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }


        });

    }

    /**
     * For the "porto" client, applies the email character set, email input type and the
     * 255-character cap to the field again.
     */
    private void setClientConfigforaccessFrag() {

        if (Utils.clientIDCheck(mContext).equals("porto")) {
            _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().getString(R.string.emailid_field_character_allowed)));
            _edtaccesskey.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
            _edtaccesskey.setFilters(fArray);
        }

    }

    private void setlistnerforaccessFrag() {

        _edtaccesskey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides a previously shown server error.
                _acesscode_error.setVisibility(View.INVISIBLE);
                // Go follows emptiness: typing "1" enables it at full opacity and clears any field
                // error, and deleting back to "" disables it. Whitespace-only text still enables
                // Go, but clickOnGo trims it and reports the field as empty.
                if (charSequence.length() > 0) {
                    _btnGo.setEnabled(true);
                    _btnGo.setAlpha(1);
                    _edtaccesskey.setError(null);
                } else {
                    _btnGo.setEnabled(false);
                    _btnGo.setAlpha(0.5F);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        _edtaccesskey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the hint and label are hidden and the box turns white at 0.7
                // alpha; the label is animated back in only when the field is empty.
                if (hasFocus) {
                    accesstext.setVisibility(View.INVISIBLE);
                    _acesscode_error.setVisibility(View.INVISIBLE);
                    _edtaccesskey.setHint("");

                    if (Build.VERSION.SDK_INT >= 16) {
                        accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    } else {
                        accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                    }
                    accessidlayout.setAlpha(0.7F);
                    if (_edtaccesskey.getText().toString().isEmpty()) {
                        accesstext.setVisibility(View.VISIBLE);
                        Animation pass = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        accesstext.startAnimation(pass);
                    }
                } else {


                    // getView() can be null when focus changes during teardown, so the keyboard is
                    // hidden only while the view exists.
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }

                    // A filled field keeps the white style after losing focus; an empty one gets
                    // back its hint, the grey background and a hidden, unanimated label.
                    if (!_edtaccesskey.getText().toString().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        } else {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));
                        }
                        accessidlayout.setAlpha(0.7F);


                    } else {
                        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
                        if (Build.VERSION.SDK_INT >= 16) {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                            _edtaccesskey.setHintTextColor(Color.WHITE);
                        } else {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
                            _edtaccesskey.setHintTextColor(Color.WHITE);
                        }
                        accesstext.clearAnimation();

                        accesstext.setVisibility(View.INVISIBLE);
                    }


                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the Go button id is handled; clicks from any other view are ignored.
        switch (v.getId()) {

            case R.id.btngo3:


                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtaccesskey);

                clickOnGo();





                break;


        }


    }

    private void clickOnGo() {
        // Offline, Go is re-enabled and a network toast is shown. Online with trimmed text of
        // length 0, for example "   ", the field shows the empty-code error and takes focus.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            if (!(_edtaccesskey.getText().toString().trim().length() == 0)) {
                // Both controls are disabled so the code cannot be resubmitted while a request is
                // pending; the error callbacks turn them back on.
                _btnGo.setEnabled(false);
                _edtaccesskey.setEnabled(false);
                if (Utils.clientIDCheck(mContext).equals("porto")) {
                    if (_edtaccesskey.getText().toString().matches(EMAIL_REGULAR_EXPRESSION)) {
                        KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser("", _edtaccesskey.getText().toString().trim(), EMPTY, EMPTY, EMPTY, EMPTY, this);
                    } else {
                        DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_invalid_porto_email), Toast.LENGTH_SHORT, Gravity.CENTER);
                        _btnGo.setEnabled(true);
                        _edtaccesskey.setEnabled(true);
                    }

                } else {
                    callserviceforaccess();
                }


            } else {
                _edtaccesskey.setError(mContext.getResources().getString(R.string.alert_empty_accesscode));
                _edtaccesskey.requestFocus();
            }

        } else {
            _btnGo.setEnabled(true);
            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * On Done from the access-key field, this submits through clickOnGo directly, without hiding
     * the keyboard. It returns true for every action, consuming it.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


        if (actionId == EditorInfo.IME_ACTION_DONE && v == _edtaccesskey) {

            clickOnGo();
        }

        return true;
    }

    private void callserviceforaccess() {

        // Sends the trimmed code for validation; the result comes back through requestCompleted or
        // requestErrorOccured.
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(_edtaccesskey.getText().toString().trim(), EMPTY, this);
    }

    @Override
    public void requestCompleted(IServiceResponse serviceObj) {

        // Responses are routed by request type, since the access-code check and the "porto"
        // registration share this listener.
        if (serviceObj.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {


            AccessCodeServiceResponse aResponse = (AccessCodeServiceResponse) serviceObj;
            // On success, opens NewRegistrationActivity with isFromSignUp false and the trimmed
            // code, using CLEAR_TOP, then finishes the host activity so this screen leaves the
            // back stack.
            if (aResponse.isSuccess()) {
                if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {

                    Intent i = new Intent(mContext, NewRegistrationActivity.class);
                    i.putExtra("isFromSignUp", false);
                    i.putExtra("accesscode", _edtaccesskey.getText().toString().trim());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent i = new Intent(mContext, NewRegistrationActivity.class);
                    i.putExtra("isFromSignUp", false);
                    i.putExtra("accesscode", _edtaccesskey.getText().toString().trim());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    getActivity().finish();
                }


            }

        } else if (serviceObj.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {


            RegistrationServiceResponse rResponse = (RegistrationServiceResponse) serviceObj;

            // A successful "porto" registration only shows a long confirmation toast.
            if (rResponse.isSuccess()) {
                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.porto_registration_success), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }

    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        // The field is re-enabled first, whatever the error.
        _edtaccesskey.setEnabled(true);
        if (serviceException != null) {
            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
                // Only the first invalid-field entry matters, and its key and value are ignored: a
                // fixed invalid-code message is shown in the settings' forgot-password colour.
                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty())
                    for (Map.Entry<String, Integer> entry : serviceException.getInvalidFields().entrySet()) {
                        _acesscode_error.setText(mContext.getResources().getString(R.string.server_accesscode_invalid_msg));
                        _acesscode_error.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                        _acesscode_error.setVisibility(View.VISIBLE);
                        break;

                    }
                // Go is re-enabled even when the exception lists no invalid fields.
                _btnGo.setEnabled(true);


            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)) {

                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                    for (Map.Entry<String, Integer> entry : serviceException.getInvalidFields()
                            .entrySet()) {
                        // The first entry's integer value is turned into a message by
                        // Utils.getMessageForError and shown as a toast; any further entries are
                        // skipped.
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()),
                                Toast.LENGTH_LONG, Gravity.CENTER);
                        break;
                    }
                }
                // Registration errors also shake the field and re-enable Go.
                invalidAccesscode();
            }
        } else {
            // With no exception object, any progress dialog is dismissed and the message
            // Utils.getMessageForError returns for 400 is shown.
            dismissProgress();
            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, 400), Toast.LENGTH_LONG, Gravity.CENTER);

        }


    }

    /**
     * Plays the shake animation on the field, moves focus back to it and makes Go clickable again.
     */
    private void invalidAccesscode() {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);

        _edtaccesskey.startAnimation(shake);
        _edtaccesskey.requestFocus();

        _btnGo.setEnabled(true);
    }

    private void dismissProgress() {

        if (mDialog != null) {
            mDialog.dismiss();
        }

    }


}
