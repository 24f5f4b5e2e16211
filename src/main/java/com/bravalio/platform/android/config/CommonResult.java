/*
 * Wraps a backend reply made of error_code, error_msg and data. parseCommonResult turns the raw
 * response text into an instance and keeps the mid and raw text so toString can log them. Whenever
 * setErrorCode is used, the success flag follows errorCode, with zero meaning success, so callers
 * can branch on isSuccess and read data only then.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class CommonResult {
    private String mid;
    private String originalString;
    private boolean success;
    private int errorCode;
    private String errorMsg;
    private JSONObject data;

    public CommonResult(){}

    /**
     * Stores success exactly as passed and does not derive it from errorCode, unlike setErrorCode,
     * so here the two values can disagree.
     */
    public CommonResult(boolean success, int errorCode, String errorMsg, JSONObject data){
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        // Zero is the only success code; any other value, including the -1 fallback used by
        // parseCommonResult, forces success to false.
        if (errorCode != 0){
            this.setSuccess(false);
        }else {
            this.setSuccess(true);
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString(){
        return "network mid: " + mid + ", " +
                "result: " + originalString + ", " +
                "errorMsg: " + errorMsg;
    }

    public static CommonResult parseCommonResult(String mid, String responseText){
        CommonResult result = new CommonResult();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // A reply without error_code falls back to -1 and so counts as a failure; for example,
            // {"error_code":0,"data":{}} gives success true with an empty data object.
            int errorCode = jsonObject.optInt("error_code",-1);
            String errorMsg = jsonObject.optString("error_msg", XinydUtils.getMessage("unknown_error"));
            JSONObject data = jsonObject.optJSONObject("data");
            result.setMid(mid);
            result.setErrorCode(errorCode);
            result.setErrorMsg(errorMsg);
            result.setData(data);
            result.setOriginalString(responseText);
        } catch (Exception e) {
            // Reached when the text is not a JSON object; mid and originalString are only set
            // after parsing succeeds, so here they stay null and toString prints null for both.
            result.setErrorCode(-1);
            result.setErrorMsg(e.getMessage());
            SDKLog.writeTOFileLog(e,"SDK_EXCEPTION_LOG");
        }

        return result;
    }

    public String getOriginalString() {
        return originalString;
    }

    public void setOriginalString(String originalString) {
        this.originalString = originalString;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
