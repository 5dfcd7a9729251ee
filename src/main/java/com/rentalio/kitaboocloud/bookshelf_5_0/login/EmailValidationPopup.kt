/*
 * Shows a dialog with a message and button label from the caller and tells the listener how it was
 * closed. The button dismisses the dialog and passes on the emailResendingRequired value given at
 * construction, while the back key passes false. setListener must be called before either, since
 * both paths go through a non-null assertion.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.rentalio.kitaboocloud.R

/**
 * A null context fails here with a NullPointerException.
 */
class EmailValidationPopup(context: Context?, theme: Int, messageText: String, buttonText: String, emailResendingRequired: Boolean) : Dialog(context!!, theme), View.OnClickListener {
    private val mCancelButton: Button
    var mCallbackListener: EmailValidationListener? = null
    private val mContentText: TextView
    private val mEmailResendingRequired: Boolean
    private val mMessageText: String
    private val mButtonText: String
    fun setListener(listener: EmailValidationListener?) {
        mCallbackListener = listener
    }

    interface EmailValidationListener {
        fun onEmailValidationPopupDismiss(mEmailResendingRequired: Boolean)
    }

    override fun onClick(v: View) {
        if (v === mCancelButton) {
            // The dialog is dismissed before the listener is called.
            dismiss()
            mCallbackListener!!.onEmailValidationPopupDismiss(mEmailResendingRequired)
        }
    }

    /**
     * A back key press reports false, whatever the constructor flag was, before default key handling
     * runs. This also needs the listener to be set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            mCallbackListener!!.onEmailValidationPopupDismiss(false)
        }
        return super.onKeyDown(keyCode, event)
    }

    init {
        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.email_validation_popup)
        mMessageText = messageText
        mButtonText = buttonText
        mCancelButton = findViewById<View>(R.id.cancel_btn) as Button
        mContentText = findViewById<View>(R.id.content_text) as TextView
        mCancelButton.setOnClickListener(this)
        mContentText.setText(messageText)
        mCancelButton.setText(buttonText)
        mEmailResendingRequired = emailResendingRequired
    }
}
