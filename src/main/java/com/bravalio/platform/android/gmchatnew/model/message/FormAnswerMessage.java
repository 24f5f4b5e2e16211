/*
 * Holds a form answer's id and a login-failure type; only the id travels through JSON, under the
 * key form_id, while the login-failure type is set just by the two-argument constructor or its
 * setter.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class FormAnswerMessage {
    private long formId;
    private String loginFailedType;
    public FormAnswerMessage(long formId, String loginFailedType) {
        this.formId = formId;
        this.loginFailedType = loginFailedType;
    }
    public void setFormId(long formId) {
        this.formId = formId;
    }

    public long getFormId() {
        return this.formId;
    }

    /**
     * A null object leaves formId at 0, and a missing or unparsable form_id also yields 0.
     */
    public FormAnswerMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        long formId = json.optLong("form_id", 0);
        setFormId(formId);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("form_id", getFormId());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return json;
    }

    public String getLoginFailedType() {
        return loginFailedType;
    }

    public void setLoginFailedType(String loginFailedType) {
        this.loginFailedType = loginFailedType;
    }
}
