/*
 * Requires all five fields to be filled, then sends the registration with the access code from the
 * launching intent, using this activity as the listener. On success a popup asks the user to
 * validate the entered e-mail address. Dismissing that popup, like pressing back, opens the login
 * screen and finishes this activity. On error the register button is enabled again and a toast
 * shows the message for the first invalid-field code, or for 400.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.EmailValidationPopup;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Registration of a new user with the access code of the extra "accesscode"; after it the user is
 * asked to validate the e-mail address and the login screen opens again.
 */
public class NewRegistrationActivity extends Activity implements View.OnClickListener, IServiceResponseListener,
        EmailValidationPopup.EmailValidationListener {

    private EditText mFirstName, mLastName, mEmail, mUserName, mPassword;
    private Button mRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_screen);
        mFirstName = (EditText) findViewById(R.id.reg_first_name);
        mLastName = (EditText) findViewById(R.id.reg_last_name);
        mEmail = (EditText) findViewById(R.id.reg_email);
        mUserName = (EditText) findViewById(R.id.reg_user_name);
        mPassword = (EditText) findViewById(R.id.reg_password);
        mRegister = (Button) findViewById(R.id.reg_submit);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in this order, and only the first empty one gets the error and focus;
        // with last name and e-mail both empty, only last name is flagged.
        EditText[] fields = {mFirstName, mLastName, mEmail, mUserName, mPassword};
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.alert_required_field));
                field.requestFocus();
                return;
            }
        }
        // Disabled so that a pending request cannot be sent twice; only the error path enables it
        // again.
        mRegister.setEnabled(false);
        // Every field except the password is trimmed, so leading or trailing spaces in the
        // password are sent as typed. The access code is null when the intent has no "accesscode"
        // extra.
        KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(getIntent().getStringExtra("accesscode"),
                mEmail.getText().toString().trim(), mFirstName.getText().toString().trim(), mLastName.getText().toString().trim(),
                mUserName.getText().toString().trim(), mPassword.getText().toString(), this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // The message is formatted with the trimmed e-mail address, the same value that was sent.
        EmailValidationPopup popup = new EmailValidationPopup(this, android.R.style.Theme_Material_Light_Dialog_Alert,
                getString(R.string.registration_email_validation, mEmail.getText().toString().trim()), getString(R.string.ok), false);
        popup.setListener(this);
        popup.show();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        mRegister.setEnabled(true);
        int code = 400;
        // Same rule as the forgot-password screen: take the first invalid-field code if there is
        // one, otherwise use 400.
        if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
            code = exception.getInvalidFields().values().iterator().next();
        }
        DialogUtils.displayToast(this, Utils.getMessageForError(this, code), Toast.LENGTH_LONG, Gravity.CENTER);
    }

    @Override
    public void onEmailValidationPopupDismiss(boolean emailResendingRequired) {
        // The resend flag is ignored, so every dismissal leads back to the login screen.
        onBackPressed();
    }

    /**
     * The login screen finished when this one opened: back opens it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, NewLoginScreen.class));
        finish();
    }
}
