/*
 * Shows a password field's text as asterisks of the same length, so each character is masked at
 * once rather than after a short delay.
 */
package com.rentalio.kitaboocloud;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks every character of the password with an asterisk at once.
 */
public class PasswordTransformationMethods extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        // The wrapper reads source on every call instead of copying it, so later edits to the
        // field still give the right length.
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // The (?s) flag lets the dot match line breaks too, so each character in the range
                // becomes one asterisk; subSequence(1, 4) of "secret" gives "***".
                return source.subSequence(start, end).toString().replaceAll("(?s).", "*");
            }

            @Override
            public String toString() {
                return subSequence(0, length()).toString();
            }
        };
    }
}
