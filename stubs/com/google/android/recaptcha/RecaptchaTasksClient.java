/*
 * Stand-in for the reCAPTCHA Enterprise client (com.google.android.recaptcha:recaptcha), which
 * the package registry does not serve. Only the members the SDK calls. A client bound to one site key.
 */
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaTasksClient {
    Task<String> executeTask(RecaptchaAction action);
}
