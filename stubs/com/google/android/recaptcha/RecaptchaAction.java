/*
 * Stand-in for the reCAPTCHA Enterprise client (com.google.android.recaptcha:recaptcha), which
 * the package registry does not serve. Only the members the SDK calls. The action a token is asked for.
 */
package com.google.android.recaptcha;

public final class RecaptchaAction {

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public static RecaptchaAction custom(String customAction) {
        if (customAction == null || !customAction.matches("[A-Za-z0-9_/]+")) {
            throw new IllegalArgumentException("invalid action: " + customAction);
        }
        return new RecaptchaAction(customAction);
    }

    public String getAction() {
        return action;
    }
}
