/*
 * Checks the entered user name and the network, then asks the service adapter to reset the
 * password, with this activity as the response listener. On success it shows a confirmation and
 * returns to the login screen. On error it re-enables submit and shows the message for the first
 * code in the exception's invalid fields, or for 400 when there is no such code.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Forgot password: the user names the account and the server sends a link to set a new password;
 * then (or on back) the login screen opens again.
 */
public class NewForgotScreen extends Activity implements View.OnClickListener, IServiceResponseListener {

    private EditText mUserName;
    private Button mSubmit;
    private TextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_screen);
        mUserName = (EditText) findViewById(R.id.forgot_user_name);
        mSubmit = (Button) findViewById(R.id.forgot_submit);
        mMessage = (TextView) findViewById(R.id.forgot_message);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Whitespace is trimmed, so a name of only spaces counts as empty and is flagged on the
        // field without sending a request.
        String userName = mUserName.getText().toString().trim();
        if (userName.isEmpty()) {
            mUserName.setError(getString(R.string.alert_empty_mail_id));
        } else if (!Utils.isOnline(this)) {
            DialogUtils.displayToast(this, getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            // Submit stays disabled while the request is pending, so a second tap cannot send it
            // again. Only the error path enables it again, since success leaves this screen.
            mSubmit.setEnabled(false);
            KitabooServiceAPI.getObject().getServiceAdapter().resetPassword(userName, this);
        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        DialogUtils.displayToast(this, getString(R.string.forgot_password_sent), Toast.LENGTH_LONG, Gravity.CENTER);
        // Reuses the back behaviour, which opens the login screen and finishes this one.
        onBackPressed();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        mSubmit.setEnabled(true);
        // 400 is the code used when the exception carries no invalid-field codes.
        int code = 400;
        if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
            // Only the first value in the map's iteration order is shown.
            code = exception.getInvalidFields().values().iterator().next();
        }
        mMessage.setText(Utils.getMessageForError(this, code));
        mMessage.setVisibility(View.VISIBLE);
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
