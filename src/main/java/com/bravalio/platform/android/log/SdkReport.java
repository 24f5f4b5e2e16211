/*
 * Shows SDK errors to the player, writes them to the log file, and sends error payloads to the
 * server's error-report API.
 */
package com.bravalio.platform.android.log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class SdkReport {
    public static void reportSdkError(ReportConfig config) {
        // When requested, a toast is shown, except for the two listed game IDs. The text is
        // errorInfo, or the localized unknown_error string, followed by the code in brackets, e.g.
        // "timeout[1001]".
        if (config.showToast && Constant.gameID != 138 && Constant.gameID != 170) {
            String showMsg = "";
            if (config.showErrorInfo) {
                showMsg = config.errorInfo + "[" + config.errorCode.getCode() + "]";
            } else {
                String unknownErr = XinydUtils.getMessage("unknown_error");
                showMsg = unknownErr + "[" + config.errorCode.getCode() + "]";
            }
            XinydToastUtil.showMessage(Constant.activity, showMsg);
        }

        if (config.writeToFile) {
            SDKLog.writeTOFileLog(config.errorInfo, "SDK_OTHER_LOG");
        }
    }

    /**
     * Sends the request synchronously through the load-balanced path and returns its result.
     * CrashHandler calls it from a worker thread.
     */
    public static CommonResult receiveSdkErrorInfo(HashMap<String, String> param) {
        CommonResult result = XinydNetwork.makeApiRequestLoadBalance(param, "receive_sdk_error_info_new");
        XinydUtils.logD(result.toString());
        return result;
    }
}
