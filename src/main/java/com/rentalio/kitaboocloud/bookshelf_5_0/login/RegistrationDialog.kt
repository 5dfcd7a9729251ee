/*
 * Shows the registration layout in a dialog that its OK button dismisses; touches outside the
 * dialog do not close it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button

import com.rentalio.kitaboocloud.R

class RegistrationDialog(context: Context) : Dialog(context), View.OnClickListener {
    private val mOkButton: Button
    override fun onClick(v: View?) {
        // Clicks on any other view are ignored.
        if (v == mOkButton) {
            dismiss()
        }
    }

    init {
        setContentView(R.layout.registration_dialog)
        setCanceledOnTouchOutside(false)
        mOkButton = findViewById(R.id.ok_btn)
        mOkButton.setOnClickListener(this)
    }
}
