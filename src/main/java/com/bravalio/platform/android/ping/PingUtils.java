/*
 * Network diagnostics and log upload helpers for the SDK, all static.
 * reportMessageToBackupPlatformWithPingAddress pings each address on one shared single-thread
 * executor and gives the per-address results to the listener. It also appends fuller report
 * records to a static array, which uploadGameLogFile later sends along with the merged game log.
 * markLoginFailShow, checkOnCreate and checkAfterLogin share a restart flag in shared preferences:
 * the first sets it, the second copies it into Constant.hasRestart at startup, and the third
 * clears it. getIp and uploadGameLogFile each run on their own new thread and call their listeners
 * on that thread.
 */
package com.bravalio.platform.android.ping;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingUtils {
    /**
     * Executor of the latest ping batch; it is replaced under the PingUtils.class lock and set
     * back to null by shutdownPingAction or by the batch's own completion task.
     */
    private static ExecutorService mSingleThreadExecutor = null;
    /**
     * Report records from every ping batch since the class loaded; nothing in this class clears
     * it, and uploadGameLogFile copies all of it into its report.
     */
    private static JSONArray mPingResultArray = new JSONArray();

    /**
     * Cancels the current ping batch: shutdownNow interrupts the running ping and drops queued
     * tasks, including the completion task, so that batch's listener may get no final onComplete.
     */
    public static void shutdownPingAction() {
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdownNow();
            mSingleThreadExecutor = null;
        }
    }

    /**
     * Asks the platform's get_ip API for the caller's address on a fresh thread; both listener
     * callbacks run on that thread.
     */
    public static void getIp(final XinydInterface.onGetIpListener onGetIpListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    CommonResult cres = XinydNetwork.makeApiRequestCurrThread(params, "get_ip");
                    if (cres.isSuccess()) {
                        XinydUtils.logD(cres.toString());
                        String ip = cres.getData().optString("ip");
                        onGetIpListener.onSuccessed(ip);
                    } else {
                        onGetIpListener.onFailed();
                    }
                } catch (Exception e) {
                    onGetIpListener.onFailed();
                    SDKLog.writeExceptionLog(e);
                }

            }
        }).start();
    }

    public static void markLoginFailShow(String params) {
        // Saves Constant.localIp only when no local_ip is stored yet, so the first value recorded
        // survives repeated calls until checkAfterLogin removes it.
        if (XinydSharedPreferencesUtils.getStringValue("local_ip").isEmpty()) {
            XinydSharedPreferencesUtils.saveStringValue("local_ip", Constant.localIp);
        }

        if (!XinydSharedPreferencesUtils.getBooleanValue("need_restart")) {
            XinydSharedPreferencesUtils.saveBooleanValue("need_restart", true);
        }
    }

    public static void checkOnCreate() {
        // Copies the stored flag into Constant.hasRestart; this method only ever sets that field
        // to true, never back to false.
        if (XinydSharedPreferencesUtils.getBooleanValue("need_restart")) {
            Constant.hasRestart = true;
        }
    }

    public static void checkAfterLogin() {
        // With both keys gone, the next checkOnCreate leaves hasRestart alone and the next
        // markLoginFailShow stores a fresh local_ip.
        XinydSharedPreferencesUtils.removeKey("need_restart");
        XinydSharedPreferencesUtils.removeKey("local_ip");
    }

    /**
     * Pings every given address one after another, plus Constant.platformURL when isActiveClicked,
     * then calls the listener with a JSONArray of per-address result strings once all pings have
     * run.
     */
    public static void reportMessageToBackupPlatformWithPingAddress(final String message, String[] addresses, final boolean isActiveClicked, final XinydInterface.onReportPingResultListener listener) {
        List<String> addressList = new ArrayList<>();
        for (int i = 0; i < addresses.length; i++) {
            addressList.add(addresses[i]);
        }
        if (isActiveClicked) {
            addressList.add(Constant.platformURL);
        }

        // Holds JSON strings (each object's toString), not JSONObject values, and is only touched
        // from this batch's single executor thread.
        final JSONArray pingResults = new JSONArray();

        final ExecutorService executor;
        // Starting a batch cancels any earlier one still running, so only the newest batch
        // executor is kept; the lock pairs with the identity check in the completion task.
        synchronized (PingUtils.class) {
            if (mSingleThreadExecutor != null) {
                mSingleThreadExecutor.shutdownNow();
            }
            executor = Executors.newSingleThreadExecutor();
            mSingleThreadExecutor = executor;
        }

        for (int i = 0; i < addressList.size(); ++i) {
            final String address = addressList.get(i);
            // One task per address; the single thread runs them in submission order, so results
            // come out in address order and the completion task, queued last, runs after every
            // ping.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Ping ping = new Ping();
                        PingResult result = ping.ping(address, "80", 5);
                        // A null result adds nothing to either array for that address.
                        if (result != null) {


                            JSONObject singleObj = new JSONObject();
                            singleObj.put("target_domain", address);
                            singleObj.put("target_ip", String.valueOf(result.getTargetIp()));
                            singleObj.put("loss_rate", String.valueOf(result.getLossRate()));
                            singleObj.put("delay", String.valueOf(result.getAverageDelay()));

                            pingResults.put(singleObj.toString());

                            JSONObject allObj = new JSONObject();
                            allObj.put("game_id", Constant.gameID);
                            // Type example: with isActiveClicked true, the appended
                            // Constant.platformURL entry gets active_web_connect and each caller
                            // address gets active_game_connect; with it false, every entry is
                            // game_connect.
                            if (isActiveClicked) {
                                if (address.equals(Constant.platformURL)) {
                                    allObj.put("type", "active_web_connect");
                                } else {
                                    allObj.put("type", "active_game_connect");
                                }
                            } else {
                                allObj.put("type", "game_connect");
                            }
                            allObj.put("device_id", Constant.deviceID);
                            allObj.put("target_domain", address);
                            allObj.put("target_ip", String.valueOf(result.getTargetIp()));
                            allObj.put("loss_rate", String.valueOf(result.getLossRate()));
                            allObj.put("delay", String.valueOf(result.getAverageDelay()));
                            // A null or empty message is sent as the literal text no message.
                            allObj.put("message", TextUtils.isEmpty(message) ? "no message" : message);


                            mPingResultArray.put(allObj);
                        }
                    } catch (Exception e) {
                        // A failing address reports onComplete(null) right away, yet later tasks
                        // still run and the completion task still reports the collected array, so
                        // the listener can be called more than once.
                        XinydUtils.logE("reportMessageToBackupPlatformWithPingAddress: " + e.getMessage());
                        if (listener != null) {
                            listener.onComplete(null);
                        }
                    }
                }
            });
        }

        // The completion task clears the shared field only if it still holds this call's executor,
        // so a newer batch started in the meantime keeps its own.
        if (mSingleThreadExecutor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(pingResults);
                    synchronized (PingUtils.class) {
                        if (mSingleThreadExecutor == executor) {
                            mSingleThreadExecutor = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * 上传游戏log日志
     */
    public static void uploadGameLogFile(final String playerID, final String logPath, final XinydInterface.onUploadGameLogFileListener listener) {
        // Calls the SDK log upload first, then merges every plain file directly inside logPath,
        // oldest first, into one file capped at 4 MiB. It then sends the stored ping records as an
        // error report and finally uploads the merged file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDKLog.uploadSdkLog(false);
                XinydUtils.logE("uploadGameLogFile logPath: " + logPath);
                File targetFile = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // getExternalFilesDir returns null when external storage is unavailable; the
                // listener is then told, and nothing is merged.
                if (targetFile == null) {
                    listener.onFailed("log path file is null: " + logPath);
                    return;
                }
                // Example: game 12, device abc and an empty playerID give <downloads
                // dir>/log_12_abc.log, which is first written as log_12_abc.log.tmp.
                String targetFilePath = targetFile.getAbsolutePath() + "/log_" + Constant.gameID +
                        "_" + Constant.deviceID + (TextUtils.isEmpty(playerID) ? "" : "_" + playerID) + ".log";
                String targetTmpFilePath = targetFilePath + ".tmp";
                File resource = new File(logPath);

                //如果文件是文件夹且嵌套子文件夹，那么上传的只是文件夹内的所有文件，不上传子文件夹。
                if (resource.exists()) {
                    // listFiles returns null when logPath is a plain file or cannot be listed,
                    // which lands in the empty-folder branch below.
                    File[] files = resource.listFiles();
                    if (files != null && files.length != 0) {
                        //使用log文件修改时间来排序
                        Arrays.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File oFile, File t1) {
                                // Comparing the sign of the long difference, rather than casting
                                // it to int, keeps large time gaps from overflowing into the wrong
                                // order.
                                long diff = oFile.lastModified() - t1.lastModified();
                                if (diff > 0) {
                                    return 1;
                                } else if (diff == 0) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }

                            public boolean equals(Object obj) {
                                return true;
                            }
                        });
                        //将排序好的文件，按照修改时间，合并到一个log文件中。
                        try {
                            File targetTempFile = new File(targetTmpFilePath);

                            //从旧到新遍历所有log文件，将内容写入tmp.log临时文件
                            BufferedWriter writer = new BufferedWriter(new FileWriter(targetTempFile));
                            for (File f : files) {
                                if (!f.isFile()) {
                                    continue;
                                }
                                BufferedReader reader = new BufferedReader(new FileReader(f));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    writer.write(line);
                                    writer.newLine();
                                }
                                reader.close();
                            }
                            writer.close();

                            //对tmp.log临时文件长度进行限制。
                            File finalFile = new File(targetFilePath);
                            // Over 4 MiB (4,194,304 bytes), only the newest tail is kept: for a 5
                            // MiB merge the read starts at offset 1 MiB and the last 4 MiB are
                            // copied, and the kept part may begin mid-line.
                            if (targetTempFile.length() > 1024 * 1024 * 4) {
                                RandomAccessFile randomAccessFile = new RandomAccessFile(targetTempFile, "r");
                                randomAccessFile.seek(targetTempFile.length() - 1024 * 1024 * 4);
                                RandomAccessFile raf = new RandomAccessFile(finalFile, "rw");
                                int bytes;
                                byte[] buffer = new byte[1024];
                                while ((bytes = randomAccessFile.read(buffer)) != -1) {
                                    raf.write(buffer, 0, bytes);
                                }
                                randomAccessFile.close();
                                raf.close();
                            } else {
                                // When the merge is small enough, the temporary file simply
                                // becomes the final file.
                                targetTempFile.renameTo(finalFile);
                            }

                            // Copies every ping record gathered so far into a new array, which is
                            // then sent as one string parameter.
                            JSONArray logPingDataArray = new JSONArray();
                            for (int i = 0; i < mPingResultArray.length(); ++i) {
                                logPingDataArray.put(mPingResultArray.get(i));
                            }

                            HashMap<String, String> params = new HashMap<>();
                            params.put("type", "active_game_connect");
                            params.put("player_id", Constant.currentPlayerID);
                            params.put("data", String.valueOf(logPingDataArray));
                            SdkReport.receiveSdkErrorInfo(params);

                            //上传日志文件
                            HashMap<String, String> params2 = new HashMap<>();
                            params2.put("player_id", Constant.currentPlayerID);
                            params2.put("type", "game");
                            // Multipart upload with the file under the log_file field; the
                            // response must be JSON whose error field is 0 for success, and
                            // otherwise error_description goes to the listener.
                            String res = XinydFileUtils.uploadFile(Constant.origPlatformURL + "apis/sdk/upload_sdk_logs_new", finalFile, params2, "log_file");
                            XinydUtils.logE("uploadGameLogFile res: " + res);
                            JSONObject jres = new JSONObject(res);
                            if (jres.optInt("error", -1) == 0) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed(jres.optString("error_description"));
                                }
                            }
                        } catch (Exception e) {
                            // Any IO, upload or JSON parse failure is reported only as the generic
                            // unknown_error message.
                            if (listener != null) {
                                listener.onFailed(XinydUtils.getMessage("unknown_error"));
                            }
                        }
                    } else {
                        // Reached when the folder has no entries or listFiles returned null.
                        XinydUtils.logE("\u6587\u4ef6\u5939\u662f\u7a7a\u7684!");
                        if (listener != null) {
                            listener.onFailed("\u6587\u4ef6\u5939\u662f\u7a7a\u7684!");
                        }
                    }
                } else {
                    // A logPath that does not exist fails without merging or uploading anything,
                    // though the SDK log upload above has already been called.
                    listener.onFailed("File path not exists!");
                }
            }
        }).start();
    }
}
