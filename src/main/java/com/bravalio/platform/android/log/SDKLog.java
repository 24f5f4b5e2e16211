/*
 * Appends SDK log entries to a size-capped text file and uploads that file when the server allows
 * it. init must run first. It picks the directory under the app's external Downloads files dir, or
 * the internal files dir if that is unavailable, and it also installs CrashHandler. Each entry is
 * one line of fields joined by "|#)", matching the HEADING row written at the top of every new
 * file. checkUploadLog asks the server on a background thread whether this device may upload, and
 * only then does uploadSdkLog rename, send and clear the file.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SDKLog {
    private static String path;

    private static String fileName;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. checkFileSize restarts the file once it grows larger than
     * this.
     */
    private static final long FILE_MAX_SIZE = 5 * 1024 * 1024;

    /**
     * Column names in the same order formatData writes its fields, each followed by the separator,
     * including the last.
     */
    private static final String HEADING = "project_id|#)category|#)type|#)timestamp|#)level|#)tid|#)content|#)device_id|#)\n";

    private static final String LOG_PATH = "log_v3";

    private static final String PROJECT_ID = "sdk_log";

    private static final String UPLOAD_LOG_MID = "apis/sdk/upload_sdk_logs_new";

    private static final String CSV_SEPARATOR = "|#)";

    public static void init(Context context) {
        File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        SDKLog.path = (externalDir == null
                ? context.getFilesDir()
                : externalDir).getAbsolutePath() + "/" + LOG_PATH;
        SDKLog.fileName = "sdk_log.txt";
        CrashHandler.getInstance().init(context);
    }

    /**
     * Echoes the text to logcat and then appends it to the file.
     */
    public static void writeTOFileLog(String content, String type) {
        XinydUtils.logE(content);
        writeTOFile(content, type);
    }

    public static void writeOtherLog(String content) {
        XinydUtils.logE(content);
        writeTOFile(content, "SDK_OTHER_LOG");
    }

    public static void writeTOFileLog(Exception e, String type) {
        String message = XinydNetwork.getExceptionAllInfo(e);
        XinydUtils.logE("writeTOFileLog，Exception： " + message);
        writeTOFile(message, type);
    }

    public static void writeExceptionLog(Exception e) {
        String message = XinydNetwork.getExceptionAllInfo(e);
        XinydUtils.logE("writeTOFileLog，Exception： " + message);
        writeTOFile(message, "SDK_EXCEPTION_LOG");
    }

    public static void writeTOFile(String content, String type) {
        writeTOFile(content, type, Level.INFO);
    }

    /**
     * Empty content or type, a null Constant.activity, or a path still null because init has not
     * run each turn this into a silent no-op. The size check runs before the append, so the file
     * can pass the limit by one entry before the next write resets it.
     */
    public static void writeTOFile(String content, String type, Level level) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(type)) {
            if (Constant.activity == null) {
                return;
            }
            content = formatData(content, type, level);
            if (Constant.activity != null && path != null) {
                File newDir = new File(path);
                if (!newDir.exists()) {
                    newDir.mkdirs();
                }
                String filePath = path + "/" + fileName;
                File file = new File(filePath);
                checkFileSize(file);
                XinydFileUtils.writeContentToFile(file, content, true);
            }
        }
    }

    public interface onAllowedUploadListener {
        void onAllowed();
    }

    /**
     * Returns before any network call when no log file exists.
     */
    public static void checkUploadLog() {
        String filePath = path + "/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        isAllowedUpload(new onAllowedUploadListener() {
            @Override
            public void onAllowed() {
                XinydUtils.logD("allow upload sdk log");
                HashMap<String, String> param = new HashMap<>();
                param.put("type", "sdk");
                try {
                    uploadSdkLog(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renames the live file to log_<gameID>_<deviceID>.txt before sending, so writes made during
     * the upload start a fresh sdk_log.txt with a new heading. If the upload fails, the renamed
     * copy stays, and the next call deletes it before renaming again, which drops its entries. The
     * flag only decides whether the follow-up del_sdk_log_config_device_id request is sent.
     */
    public static void uploadSdkLog(boolean upload) {
        String url = Constant.balancePlatformURL + UPLOAD_LOG_MID;
        File file = new File(path + "/" + fileName);
        if (!file.exists()) {
            XinydUtils.logE("file don't exists: " + file.getAbsolutePath());
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "sdk");
        try {
            File newFile = new File(path, "log_" + Constant.gameID + "_" + Constant.deviceID + ".txt");
            if(newFile.exists()){
                newFile.delete();
            }
            file.renameTo(newFile);
            String returnJson = XinydFileUtils.uploadFile(url, newFile, param, "log_file");
            JSONObject resultJson = new JSONObject(returnJson);
            // A missing error_code reads as -1 and counts as failure, which leaves the renamed
            // file in place.
            if (resultJson.optInt("error_code", -1) == 0) {
                newFile.delete();
                if (upload) {
                    XinydNetwork.makeApiRequestCurrThread(new HashMap<String, String>(), "del_sdk_log_config_device_id");
                }

            }
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    /**
     * Builds one line: project id, package name, type, millisecond timestamp, level text, tid,
     * content and device id, each followed by "|#)", then a newline.
     */
    public static String formatData(String content, String type, Level level) {
        XinydUtils.logD("log: " + content);
        long ts = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        appendData(builder , PROJECT_ID);
        appendData(builder , Constant.packageName);
        appendData(builder , type);
        appendData(builder , String.valueOf(ts));
        appendData(builder , level.getValue());
        appendData(builder , generateTid(ts));
        appendData(builder , parseContent(content));
        appendData(builder , Constant.deviceID);
        builder.append("\n");
        return builder.toString();
    }

    private static void appendData(StringBuilder builder , String params){
        builder.append(params);
        builder.append(CSV_SEPARATOR);
    }

    public enum Level {
        INFO("info"), WARNING("warning"), ERROR("error");

        private String value;

        Level(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static String parseContent(String content) {
        // Turns line breaks into <br>, so a multi-line stack trace stays a single record in the
        // file.
        return content.replaceAll("\\n", "<br>");
    }

    /**
     * Multiplies the millisecond time by 1000, keeps the last 14 digits and Base64-encodes them.
     * For example, ts 1234567890123 gives 1234567890123000, which is trimmed to 34567890123000
     * before encoding.
     */
    private static String generateTid(long ts) {
        String timeStr = String.valueOf(ts * 1000);
        timeStr = timeStr.substring(timeStr.length() - 14);
        return new String(Base64.encode(timeStr.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Values used as the type column of a log entry.
     */
    public class LogLevel {
        public final static String LOG_LOGIN = "SDK_LOGIN_LOG";
        public final static String LOG_NETWORK = "SDK_NETWORK_LOG";
        public final static String LOG_PURCHASE = "SDK_PURCHASE_LOG";
        public final static String LOG_OTHER = "SDK_OTHER_LOG";
        public final static String LOG_CRASH = "SDK_CRASH_LOG";
        public final static String LOG_EXCEPTION = "SDK_EXCEPTION_LOG";
    }

    /**
     * Sends the config request off the calling thread. The listener runs on that worker thread
     * only when the request succeeds and its data has is_white_device set to true; otherwise
     * nothing happens.
     */
    private static void isAllowedUpload(final onAllowedUploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(new HashMap<String, String>(), "get_sdk_log_config");
                    if (result.isSuccess()) {
                        JSONObject data = result.getData();
                        if (data.optBoolean("is_white_device", false)) {
                            listener.onAllowed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A missing file, or one over FILE_MAX_SIZE, is created again and given the HEADING row, which
     * discards the old entries. Errors are only logged.
     */
    private static void checkFileSize(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
                XinydFileUtils.writeContentToFile(file, HEADING, false);
            } else {
                if (file.length() > FILE_MAX_SIZE) {
                    file.delete();

                    file.createNewFile();
                    XinydFileUtils.writeContentToFile(file, HEADING, false);
                }
            }
        }catch (Exception e){
            XinydUtils.logE(e);
        }
    }
}
