/*
 * Maps a server error code string to a localized message from the app's string resources through
 * the given Context. Seven codes are listed, and any other code returns null, so callers must
 * handle the null case.
 */
package com.rentalio.kitaboocloud.common

import android.content.Context

import com.rentalio.kitaboocloud.R

class ErrorMSG_fromCode {
    companion object {
        fun getMessageFromCode(context: Context, errorCode: String): String? {
            var errorStrMsg: String? = null
            // Codes match as exact strings, so "1005" matches but " 1005" does not. An unmatched
            // code falls to else, leaves errorStrMsg null, and the method returns null.
            when (errorCode) {
                "1005" -> errorStrMsg = context.resources.getString(R.string.ACCESS_REDEEM_LIB)
                "1006" -> errorStrMsg = context.resources.getString(R.string.ACCESS_CONTACT_ADMIN)
                "1007" -> errorStrMsg = context.resources.getString(R.string.ACCESS_INVALID_CODE)
                "1008" -> errorStrMsg = context.resources.getString(R.string.ACCOUNT_LOCK_ADMIN)
                "1009" -> errorStrMsg = context.resources.getString(R.string.ACCOUNT_DISABLE_ADMIN)
                "1010" -> errorStrMsg = context.resources.getString(R.string.alert_InvalidAccessCode)
                "4005" -> errorStrMsg = context.resources.getString(R.string.SERVICE_Failed)
                else -> Unit
            }
            return errorStrMsg
        }
    }
}
