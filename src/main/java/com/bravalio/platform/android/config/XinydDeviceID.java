/*
 * Persists the device identifier to disk and reads it back later. setDeviceID picks the id,
 * publishes it in Constant.deviceID and writes it to an external-storage app folder when a path is
 * available, and always to the app's internal files directory. Each copy holds the id, a semicolon
 * and an MD5 of the id plus addInfo, and getDeviceIDFromFile accepts a copy only if that MD5
 * matches. printBinFile and readBinFile write and read the file format and must stay exact
 * inverses of each other.
 */
package com.bravalio.platform.android.config;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XinydDeviceID {

    private static String fileName = "sys.bin";
    /**
     * Salt appended to the id before hashing; changing it makes every existing file fail the MD5
     * check in getDeviceIDFromFile, which then deletes that file.
     */
    private static String addInfo = "xyddevicelog";

    public static void setDeviceID(String deviceID) {
        // A null or empty argument falls back to the platform ANDROID_ID, so Constant.activity
        // must be set before this call.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = Settings.Secure.getString(Constant.activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        Constant.deviceID = deviceID;

        String path = XinydFileUtils.getExternalStoragePath(false);
        if (path != null) {
            String foPath = path + "/downloads/" + Constant.packageName + "/device";
            XinydUtils.logD("has storage permission, setDeviceID in folderPath: " + foPath);
            setDeviceID(foPath, deviceID);
        }

        String folderPath = Constant.activity.getFilesDir().getAbsolutePath();
        XinydUtils.logD("no storage permission,setDeviceID in folderPath:" + folderPath);
        setDeviceID(folderPath, deviceID);
    }

    /**
     * Writes only when the file is missing. An existing file is kept if its stored id equals
     * deviceID. Otherwise it is deleted and this method recurses to write a fresh copy: that
     * happens for a different id, for content that does not split into exactly two parts on the
     * semicolon, or for an empty read. The recursion ends because the next pass finds no file, or
     * because delete fails. Only the id is compared here, not the stored MD5.
     */
    private static void setDeviceID(String folderPath,String deviceID){
        if (!TextUtils.isEmpty(folderPath)) {
            File file = new File(folderPath);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    // mkdirs also returns false when the directory already exists by the time it
                    // runs, so the method aborts only if the path is still not a directory.
                    if (!file.isDirectory()) {
                        return;
                    }
                }
            } else {
                if (!file.isDirectory()) {
                    return;
                }
            }
            file = new File(folderPath + "/" + fileName);
            if (!file.exists()) {
                try {
                    if (file.createNewFile()) {
                        // For example, id abc is saved as abc, a semicolon and the MD5 of
                        // abcxyddevicelog, and printBinFile then encodes that string.
                        String saveValue = deviceID + ";" + XinydUtils.md5(deviceID + addInfo);
                        printBinFile(file.getAbsolutePath(), saveValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String value = readBinFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(value)) {
                    String[] arr = value.split(";");
                    if (arr.length == 2) {
                        String localDeviceID = arr[0];
                        XinydUtils.logD("set deviceID: " + deviceID);
                        XinydUtils.logD("local deviceID: " + localDeviceID);
                        if (!localDeviceID.equals(deviceID)) {
                            if (file.delete()) {
                                setDeviceID(folderPath, deviceID);
                            }
                        }
                    } else {
                        if (file.delete()) {
                            setDeviceID(folderPath, deviceID);
                        }
                    }
                } else {
                    if (file.delete()) {
                        setDeviceID(folderPath, deviceID);
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string when the file is missing, is a directory, cannot be read, or does
     * not split into exactly two semicolon-separated parts; an id that itself contains a semicolon
     * therefore never reads back. A file whose MD5 does not match is deleted, so the next
     * setDeviceID writes a new one.
     */
    public static String getDeviceIDFromFile(String folderPath){
        try {
            File file = new File(folderPath + "/" + fileName);
            if (file.exists() && !file.isDirectory()) {
                try {
                    String value = readBinFile(file.getAbsolutePath());
                    if (!TextUtils.isEmpty(value)) {
                        String[] arr = value.split(";");
                        if (arr.length == 2) {
                            String localDeviceID = arr[0];
                            String md5 = arr[1];
                            String calculatedMD5 = XinydUtils.md5(localDeviceID + addInfo);
                            if(calculatedMD5.equals(md5)){
                                return localDeviceID;
                            }else {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("check data failed:" + e.getMessage());
                }
            }else {
                XinydUtils.logE("no device id file exists, file path:" + file.getAbsolutePath());
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Returns false if the file cannot be created or an IOException occurs; FileOutputStream
     * truncates any existing content, so the old value is replaced rather than appended to.
     */
    static boolean printBinFile(String filePath, String value) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!file.exists()) {
            return false;
        }
        DataOutputStream ds = null;

        boolean success = false;
        try {
            ds = new DataOutputStream(new FileOutputStream(file));
            // Leading marker byte; readBinFile reads and discards exactly one byte, so both sides
            // must keep this prefix.
            ds.writeByte(1);

            // Shift digits and letters within their ranges before encoding
            char[] arr = value.toCharArray();
            char[] arr1 = new char[arr.length];
            for(int i = 0; i < arr.length; i++){
                int c = arr[i];
                // Digits rotate by 3 within 0-9, upper-case letters by 6 within A-Z and lower-case
                // letters by 9 within a-z. For example, '8' (56) becomes 56-7=49, which is '1',
                // and 'z' (122) becomes 105, which is 'i'. Other characters, such as the
                // semicolon, pass through unchanged.
                if(c >= 48 && c <= 54){
                    c += 3;
                }else if(c >= 55 && c <= 57){
                    c -= 7;
                }else if(c >= 65 && c <= 84){
                    c += 6;
                }else if(c >= 85 && c <= 90){
                    c -= 20;
                }else if(c >= 97 && c <= 113){
                    c += 9;
                }else if(c >= 114 && c <= 122){
                    c -= 17;
                }
                arr1[i] = (char) c;
            }
            // writeUTF stores a two-byte length prefix and accepts at most 65535 encoded bytes;
            // Base64.DEFAULT inserts line breaks, which Base64.decode accepts on the way back.
            ds.writeUTF(Base64.encodeToString(String.copyValueOf(arr1).getBytes(), Base64.DEFAULT));

            ds.flush();
            success = true;
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Returns an empty string when the file is missing or an IOException occurs; a file too short
     * to hold the marker byte and the length prefix raises EOFException, which is one such case.
     */
    public static String readBinFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        DataInputStream ds = null;

        String result = "";
        try {
            ds = new DataInputStream(new FileInputStream(file));

            ds.readByte();

            String str = ds.readUTF();
            byte[] bb = Base64.decode(str, Base64.DEFAULT);
            String s = new String(bb);
            // Reverse the character shift applied in printBinFile
            char[] arr = s.toCharArray();
            char[] arr1 = new char[arr.length];
            for(int i = 0; i < arr.length; i++){
                int c = arr[i];
                // Undoes the rotation in printBinFile, moving digits back by 3, upper-case letters
                // by 6 and lower-case letters by 9; for example, '1' (49) becomes 49+7=56, which
                // is '8' again.
                if(c >= 51 && c <= 57){
                    c -= 3;
                }else if(c >= 48 && c <= 50){
                    c += 7;
                }else if(c >= 71 && c <= 90){
                    c -= 6;
                }else if(c >= 65 && c <= 70){
                    c += 20;
                }else if(c >= 106 && c <= 122){
                    c -= 9;
                }else if(c >= 97 && c <= 105){
                    c += 17;
                }
                arr1[i] = (char) c;
            }
            result = String.copyValueOf(arr1);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        XinydUtils.logD("read bin file:" + filePath + " ,result: " + result);
        return result;
    }
}
