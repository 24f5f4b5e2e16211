/*
 * Stand-in for the reCAPTCHA Enterprise client (com.google.android.recaptcha:recaptcha), which
 * the package registry does not serve. Why a client or token could not be had.
 */
package com.google.android.recaptcha;

public class RecaptchaException extends Exception {

    public RecaptchaException(String errorMessage) {
        super(errorMessage);
    }
}
