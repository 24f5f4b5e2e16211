/*
 * Static helpers for the consent network calls. updatePrivacyInfo and getprivacyInfo each start a
 * new thread that builds a string argument map with the default locale and calls
 * XinydNetwork.makeApiRequestCurrThread, which blocks that thread. Listener callbacks therefore
 * run on the worker thread, not on the UI thread. recordStrictPrivacyShowEvent runs on the
 * caller's thread.
 */
package com.bravalio.platform.android.privacy;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PrivacyNetworkUtils {

  /**
   * Sends the chosen performance and marketing values as decimal strings. The result is only
   * logged, and any exception is written to the exception log with no callback, so the caller
   * never learns the outcome.
   */
  public static void  updatePrivacyInfo(int performance, int marketing, int new_privacy_version, String optChannel){
    new Thread(() -> {
      try {
        HashMap<String, String> args = new HashMap<>();
        args.put("performance", String.valueOf(performance));
        args.put("marketing", String.valueOf(marketing));
        args.put("new_privacy_version", String.valueOf(new_privacy_version));
        // Locale.toString gives forms such as "en_US", so the server receives both language and
        // country.
        args.put("system_lang", Locale.getDefault().toString());
        args.put("opt_channel", optChannel);
        CommonResult result = XinydNetwork.makeApiRequestCurrThread(args, "privacy_update_status");
        XinydUtils.logD(result.toString());

      } catch (Exception ex) {
        SDKLog.writeExceptionLog(ex);
      }
    }).start();
  }

  /**
   * If data is present and the strict flag is set, the data is parsed, stored in
   * PrivacyPolicyDialog.privacyInfo and passed to onSuccess. A false flag calls
   * onNotPrivacyLocation, and missing data calls onFailed. Any exception, including one thrown by
   * parsing or by a listener, also calls onFailed.
   */
  public static void getprivacyInfo(XinydInterface.onGetPrivacyInfoListener listener){
    new Thread(() -> {
      try {
        HashMap<String, String> args = new HashMap<>();
        args.put("system_lang", Locale.getDefault().toString());
        CommonResult result = XinydNetwork.makeApiRequestCurrThread(args, "privacy_get_info");

        JSONObject data = result.getData();
        XinydUtils.logD("result:" + result);
        if(data != null){
          boolean is_privacy_strict_location = data.optBoolean("is_privacy_strict_location");

          boolean is_usa_strict_location = data.optBoolean("is_usa_strict_location");

          if(is_privacy_strict_location){
            PrivacyInfo privacyInfo = PrivacyInfo.parseJson(data);
            // For example, strict true with the USA flag true gives isEeaLocation false; strict
            // true with the USA flag false or missing gives true.
            privacyInfo.isEeaLocation = !is_usa_strict_location;
            // The static is set before onSuccess so the dialog can read it from inside the
            // callback.
            PrivacyPolicyDialog.privacyInfo = privacyInfo;
            listener.onSuccess(privacyInfo);
          }else{
            listener.onNotPrivacyLocation();
          }
        }else{
          listener.onFailed();
        }

      } catch (Exception ex) {
        listener.onFailed();
        SDKLog.writeExceptionLog(ex);
      }
    }).start();
  }

  /**
   * Builds a log entry with the fixed unique_id and a JSON string holding opt_channel, then passes
   * it to recordFrontLog; a JSON error is logged rather than thrown.
   */
  public static void recordStrictPrivacyShowEvent(String optChannel){
    try{
      HashMap<String, String> detailLog = new HashMap<>();
      detailLog.put("unique_id", "strict_privacy_show_event");

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("opt_channel", optChannel);
      detailLog.put("log", jsonObject.toString());

      XinydUtils.recordFrontLog(detailLog);
    }catch (Exception ex){
      SDKLog.writeExceptionLog(ex);
    }
  }


}
