/*
 * Entry point of the anti-cheat SDK. It loads the AntiSpam native library when the class
 * initialises, then collects device integrity signals after init(activity) and posts them to the
 * server. init passes the activity to CRCUtils and then calls native PassAntiSpamInstance.
 * uploadAntiSpamParams gathers its data on Constant.activity's UI thread: Java root and
 * virtualisation checks, native checks, build properties, the native library CRC, and an
 * RSA-encrypted timestamp and signing-certificate digest. It sends the request on a new thread and
 * shows ErrorSignatureWindow when the server recommends an "alert". Several members use
 * Constant.activity as well as the activity passed to init.
 */
package com.bravalio.platform.android.antispam;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.antispam.widget.ErrorSignatureWindow;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class XinydAntiSpam {

    /**
     * Sent as anticheat_version in every upload.
     */
    private static final String ANTI_CHEAT_VERSION = "1.250618.1";

    private Activity mActivity;

    /**
     * Holds one listener at a time; each getVulkanInfo call replaces the previous one.
     */
    private OnGetVulkanInfoListener onGetVulkanInfoListener;

    private static XinydAntiSpam antiSpam;

    public static XinydAntiSpam getInstance() {
        if (antiSpam == null) {
            antiSpam = new XinydAntiSpam();
        }
        return antiSpam;
    }

    public XinydAntiSpam() {

    }

    /**
     * CRCUtils gets the activity before the native call, so later uploads can read the APK path.
     */
    public void init(Activity activity) {
        mActivity = activity;
        CRCUtils.getInstance().init(mActivity);
        PassAntiSpamInstance();
    }

    /**
     * The listener is stored before the native call is posted, so any vulkanLogEvent during that
     * call reaches it.
     */
    public void getVulkanInfo(OnGetVulkanInfoListener listener) {
        onGetVulkanInfoListener = listener;
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetVulkanInfoByVolk();
            }
        });
    }

    /**
     * An exception anywhere during collection is swallowed and nothing is sent.
     */
    public void uploadAntiSpamParams() {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String cpuInfo = GetCpuModelName();

                    JSONObject androidJson = new JSONObject();
                    androidJson.put("sdk_version", "2.250709.1");
                    androidJson.put("anticheat_version", ANTI_CHEAT_VERSION);
                    androidJson.put("os_type", "android");
                    androidJson.put("os_version", Build.VERSION.RELEASE);
                    androidJson.put("app_v", Constant.appVersion);
                    androidJson.put("package_name", mActivity.getPackageName());
                    androidJson.put("cpu_info", cpuInfo);
                    androidJson.put("abi_info", getAbiInfo());
                    // Boolean results are sent as the strings "true" or "false".
                    androidJson.put("is_vap", String.valueOf(isVap()));
                    androidJson.put("is_find_root_file", String.valueOf(checkRootMethod1()));
                    androidJson.put("is_execute_root_su", String.valueOf(checkRootMethod2()));
                    androidJson.put("is_write_system", String.valueOf(checkRootMethod3()));
                    androidJson.put("is_exist_magisk", String.valueOf(CheckMagiskPaths()));
                    androidJson.put("is_exist_zygisk", String.valueOf(CheckZygiskInMaps()));
                    androidJson.put("is_linux_context_abnormal", String.valueOf(CheckSELinuxContext()));
                    androidJson.put("is_exist_debug_thread", String.valueOf(CheckDebugThread()));
                    // The CRC JSON is nested as a string value, not as an object.
                    androidJson.put("crc_code", CRCUtils.getInstance().getAntiSpamCRC());
                    androidJson.put("product", Build.PRODUCT);
                    androidJson.put("manufacturer", Build.MANUFACTURER);
                    androidJson.put("brand", Build.BRAND);
                    androidJson.put("build_device", Build.DEVICE);
                    androidJson.put("build_board", Build.BOARD);
                    androidJson.put("fingerprint", Build.FINGERPRINT);
                    androidJson.put("build_id", Build.ID);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("v", "1");
                    // The timestamp is epoch milliseconds, encrypted so it cannot be read in
                    // transit.
                    params.put("ts", RSAUtils.getInstance().encipherContent(String.valueOf(System.currentTimeMillis())));
                    // With one signature the JSON is {"md5":"<32 hex>","sha1":"<40 hex>"}, which
                    // is 8+32+10+40+2 = 92 bytes. That fits one PKCS#1 block for keys of 1024 bits
                    // or more.
                    params.put("sig", RSAUtils.getInstance().encipherContent(getSignatures()));
                    params.put("android", androidJson.toString());

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The request blocks, so it runs on this worker thread rather than the
                            // UI thread.
                            CommonResult result = XinydNetwork.makeNewApiRequestLoadBalance(params, "anticheat/data_push");

                            XinydUtils.logD(result.toString());
                            if (result.isSuccess()) {
                                JSONObject data = result.getData();
                                if (data != null) {
                                    try {
                                        // The expected shape is
                                        // {"recommend_operation":{"operation_type":"alert","alert":{"title":..,"content":..,"btn_text":..}}},
                                        // where operation_type names the sibling object to read.
                                        // Only "alert" has a case, so other types do nothing.
                                        JSONObject recommendOperation = data.optJSONObject("recommend_operation");
                                        if (recommendOperation != null) {
                                            String operationType = recommendOperation.optString("operation_type", "");
                                            JSONObject operationTypeResult = recommendOperation.optJSONObject(operationType);
                                            if (operationTypeResult != null) {
                                                switch (operationType) {
                                                    case "alert": {
                                                        String title = operationTypeResult.optString("title", "");
                                                        String content = operationTypeResult.optString("content", "");
                                                        String btnText = operationTypeResult.optString("btn_text", "");

                                                        new ErrorSignatureWindow(title, content, btnText).showWindow();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * On Android 9+ the digests come from signingInfo: the APK contents signers when there are
     * several signers, and otherwise the signing certificate history. Earlier versions use the
     * older signatures field. An empty package name returns "" before any lookup.
     */
    public String getSignatures() {
        String result = "";
        try {
            String packageName = mActivity.getPackageName();

            if (TextUtils.isEmpty(packageName)) {
                return "";
            }

            PackageManager pm = mActivity.getPackageManager();
            Signature[] sigs;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0+
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);

                if (packageInfo.signingInfo != null) {
                    if (packageInfo.signingInfo.hasMultipleSigners()) {
                        // 获取所有签名者的签名(多签名情况)
                        sigs = packageInfo.signingInfo.getApkContentsSigners();
                    } else {
                        // 获取签名证书历史
                        sigs = packageInfo.signingInfo.getSigningCertificateHistory();
                    }
                } else {
                    sigs = null;
                }

            } else { // Android 8.1及以下
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                sigs = packageInfo.signatures;
            }

            JSONObject signaturesJson = new JSONObject();
            for (Signature signature : sigs) {
                String md5 = getSignatureHash(signature, "MD5");
                String sha1 = getSignatureHash(signature, "SHA1");
                signaturesJson.put("md5", md5);
                signaturesJson.put("sha1", sha1);
            }

            result = signaturesJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        XinydUtils.logD("reuslt -> " + result);
        return result;
    }

    /**
     * Hashes the certificate's encoded bytes. An algorithm the provider lacks is logged and yields
     * "".
     */
    private String getSignatureHash(Signature sig, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(sig.toByteArray());
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            antiSpamLog(algorithm + " Algorithm not found." + e);
            return "";
        }
    }

    /**
     * 0xFF & b maps a signed byte to 0..255 and single digits get a leading zero, e.g. -1 gives
     * "ff" and 10 gives "0a". The output is lowercase and two characters per byte.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Joins ABIs with "|", e.g. arm64-v8a and armeabi-v7a give "arm64-v8a|armeabi-v7a"; an empty
     * list gives "".
     */
    private String getAbiInfo() {
        String abiInfo = "";
        for (String abi : Build.SUPPORTED_ABIS) {
            abiInfo += abi + "|";
        }
        if (abiInfo.endsWith("|")) {
            abiInfo = abiInfo.substring(0, abiInfo.length() - 1);
        }
        return abiInfo;
    }

    /**
     * The match is case-sensitive and "Intel" is tested before "ARM". An empty name gives "vm",
     * and an unmatched name is returned unchanged.
     */
    private String checkCPUInfo() {
        String cpuName = GetCpuModelName();
        antiSpamLog("cpuName -> " + cpuName);
        if (!TextUtils.isEmpty(cpuName)) {
            if (cpuName.contains("Intel")) {
                return "x86";
            } else if (cpuName.contains("ARM")) {
                return "arm";
            }
        } else {
            return "vm";
        }
        return cpuName;
    }

    /**
     * True as soon as any one of these paths exists.
     */
    private boolean checkRootMethod1() {
        String binaryLocations[] = {"/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"};
        for (String loc : binaryLocations) {
            File file = new File(loc);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any output line from which means su was found on PATH. Any failure to run it counts as
     * false, and the process is destroyed on every path.
     */
    private boolean checkRootMethod2() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                return true;
            }
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Deletes a leftover test file, then tries to write one under /system. Success means /system
     * is writable and returns true after removing the file.
     */
    private boolean checkRootMethod3() {
        File file = new File("/system/test-root");
        if (file.exists()) {
            file.delete();
        }

        try {
            FileWriter writer = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write("Test Root");
            bufferedWriter.close();
            writer.close();
            file.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The || stops at the first true, so the one-million-iteration timing loop runs only when
     * every earlier check is false.
     */
    private boolean isVap() {
        if (VapUtils.isVirtualEnvironment() ||
                VapUtils.checkVirtualFiles() ||
                VapUtils.checkRunningProcesses() ||
                DetectFromMaps() ||
                CheckSELinux() ||
                CheckArmVirtualization() ||
                VapUtils.checkExecutionTime()) {
            return true;
        }
        return false;
    }

    public void test() {
        AntiSpamTest();
    }

    /**
     * Every SDK log line uses the tag "antiSpamSDK".
     */
    public void antiSpamLog(String msg) {
        Log.d("antiSpamSDK", msg);
    }

    /**
     * Logs first, then forwards the same text to the current listener, if one is set.
     */
    public void vulkanLogEvent(String msg) {
        antiSpamLog(msg);
        if (onGetVulkanInfoListener != null) {
            onGetVulkanInfoListener.onSuccessed(msg);
        }
    }

    static {
        // Runs once when the class initialises, before any native method can be called; "AntiSpam"
        // resolves to libAntiSpam.so.
        System.loadLibrary("AntiSpam");
    }

    /**
     * Receives each message passed to vulkanLogEvent.
     */
    public interface OnGetVulkanInfoListener {
        void onSuccessed(String info);
    }

    /**
     * The native methods are bound through JNI to the library loaded above. Changing their Java
     * names, signatures, or this class's package can break that binding.
     */
    public native void PassAntiSpamInstance();

    public native void AntiSpamTest();

    public native void GetVulkanInfoByVolk();

    public native String GetCpuModelName();

    public native boolean CheckDebugThread();

    public native boolean CheckMagiskPaths();

    public native boolean CheckZygiskInMaps();

    public native boolean CheckSELinuxContext();

    public native boolean DetectFromMaps();

    public native boolean CheckSELinux();

    public native boolean CheckArmVirtualization();
}
