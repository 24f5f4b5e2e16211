/*
 * Holds the details of one SDK error: network target, timing, response data and a message. It
 * serializes them into a JSON object with snake_case keys for the error-report API.
 */
package com.bravalio.platform.android.log;

import org.json.JSONObject;

public class SDKErrorData {
    private String targetIp;
    private String targetDomain;
    private String dnsIp;
    private String delay;
    private String lossRate;
    private String responseCode;
    private String responseBody;
    /**
     * When CrashHandler builds this object, this is the only field it sets, and it holds the fully
     * formatted log line.
     */
    private String message;

    /**
     * Android's JSONObject.put removes the key when the value is null, so fields that were never
     * set are left out; a crash report therefore carries only "message". Any exception is written
     * to the SDK log file, and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_ip", targetIp);
            jsonObject.put("target_domain", targetDomain);
            jsonObject.put("dns_ip", dnsIp);
            jsonObject.put("delay", delay);
            jsonObject.put("loss_rate", lossRate);
            jsonObject.put("response_code", responseCode);
            jsonObject.put("response_body", responseBody);
            jsonObject.put("message", message);
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, SDKLog.LogLevel.LOG_EXCEPTION);
        }
        return jsonObject;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public String getTargetDomain() {
        return targetDomain;
    }

    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }

    public String getDnsIp() {
        return dnsIp;
    }

    public void setDnsIp(String dnsIp) {
        this.dnsIp = dnsIp;
    }

    public String getLossRate() {
        return lossRate;
    }

    public void setLossRate(String lossRate) {
        this.lossRate = lossRate;
    }


    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

}
