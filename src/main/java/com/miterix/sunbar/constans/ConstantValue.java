package com.miterix.sunbar.constans;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * App-wide constant values.
 */
public class ConstantValue {

    /**
     * Characters a password may hold: digits and Latin letters. Used as the key listener of
     * password fields, which stay of the password input type.
     */
    public static final NumberKeyListener PWD_ALLOW_DIGITS = new NumberKeyListener() {

        private final char[] mAccepted =
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        @Override
        protected char[] getAcceptedChars() {
            return mAccepted;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
    };
}
