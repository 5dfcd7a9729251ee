/*
 * Maps a server error code string to a localized message from string resources. It works like
 * ErrorMSG_fromCode but uses navneet-prefixed strings for 1005, 1006, 1007 and 1010. Codes 1008,
 * 1009 and 4005 reuse that class's resources, and any other code returns null.
 */
package com.rentalio.kitaboocloud.common

import android.content.Context

import com.rentalio.kitaboocloud.R

class NavneetErrorMSG_fromCode {
    companion object {
        fun getMessageFromCode(context: Context, errorCode: String): String? {
            var errorStrMsg: String? = null
            // Codes match as exact strings. For example, "1008" resolves to ACCOUNT_LOCK_ADMIN,
            // the same as in the other mapper, while "2000" falls to else and returns null.
            when (errorCode) {
                "1005" -> errorStrMsg = context.resources.getString(R.string.navneet_accesscode_redeemed_by_same_user)
                "1006" -> errorStrMsg = context.resources.getString(R.string.navneet_accesscode_redeemed_by_different_user)
                "1007" -> errorStrMsg = context.resources.getString(R.string.navneet_accesscode_invalid)
                "1008" -> errorStrMsg = context.resources.getString(R.string.ACCOUNT_LOCK_ADMIN)
                "1009" -> errorStrMsg = context.resources.getString(R.string.ACCOUNT_DISABLE_ADMIN)
                "1010" -> errorStrMsg = context.resources.getString(R.string.navneet_alert_InvalidAccessCode)
                "4005" -> errorStrMsg = context.resources.getString(R.string.SERVICE_Failed)
                else -> Unit
            }
            return errorStrMsg
        }
    }
}
