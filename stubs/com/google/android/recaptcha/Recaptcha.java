/*
 * Stand-in for the reCAPTCHA Enterprise client (com.google.android.recaptcha:recaptcha), which
 * the package registry does not serve. Only the members the SDK calls. The real client talks to Google and hands
 * out opaque tokens that the site owner's server then assesses. This stand-in makes the token
 * on the device: base64url of "site_key|action|nonce|epoch seconds", which the platform server
 * stand-in reads back when it assesses it. An empty site key fails as the real one does.
 */
package com.google.android.recaptcha;

import android.app.Application;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, final String siteKey) {
        if (application == null || siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new RecaptchaException("INVALID_SITEKEY"));
        }
        return Tasks.forResult(new RecaptchaTasksClient() {
            @Override
            public Task<String> executeTask(RecaptchaAction action) {
                String raw = siteKey + "|" + action.getAction() + "|" + UUID.randomUUID() + "|"
                        + System.currentTimeMillis() / 1000;
                return Tasks.forResult(Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            }
        });
    }
}
