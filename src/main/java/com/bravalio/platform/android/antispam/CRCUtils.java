/*
 * Builds a JSON string that maps where the AntiSpam native library lives to its CRC-32 checksum.
 * getAntiSpamCRC opens the APK of the activity passed to init and looks for
 * lib/<abi>/libAntiSpam.so under each ABI the device supports, checksumming every entry it finds.
 * Only when no entry is found does it ask the class loader, by reflection, for the loaded
 * library's file and checksum that file from disk. init must run before getAntiSpamCRC, because
 * the stored activity is dereferenced without a check.
 */
package com.bravalio.platform.android.antispam;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class CRCUtils {

    /**
     * Set by init and read only by getAntiSpamCRC to locate the installed APK.
     */
    private Activity mActivity;

    private static CRCUtils crcUtils;

    /**
     * Creates the shared instance on first call and returns that same object afterwards; the
     * public constructor can still make separate instances, each with its own activity.
     */
    public static CRCUtils getInstance() {
        if (crcUtils == null) {
            crcUtils = new CRCUtils();
        }
        return crcUtils;
    }

    public CRCUtils() {

    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Output keys are APK entry paths or a file path, and the values are checksums, e.g.
     * {"lib/arm64-v8a/libAntiSpam.so":<crc>}; an empty result is "{}".
     */
    public String getAntiSpamCRC() {
        String libPrex = "lib";
        String libName = "libAntiSpam.so";

        JSONObject json = new JSONObject();

        String currentApkPath = mActivity.getApplicationInfo().sourceDir;

        try {
            try (ZipFile zipfile = new ZipFile(currentApkPath)) {

                // Several ABIs can each have an entry, so the JSON may hold more than one key.
                for (String abi : Build.SUPPORTED_ABIS) {
                    String filePath = libPrex + "/" + abi + "/" + libName;
                    ZipEntry entry = zipfile.getEntry(filePath);
                    if (entry != null) {
                        InputStream in = new BufferedInputStream(zipfile.getInputStream(entry));
                        byte[] fileBytes = readStream(in);
                        long fileCRC = calculateCRC(fileBytes);
                        // CRC32.getValue is an unsigned 32-bit value held in a long, so it ranges
                        // from 0 to 4294967295.
                        json.put(filePath, fileCRC);
                    }
                }
            }

            // APK 中找不到时，改用已加载库的实际路径
            if (json.length() == 0) {
                // This path is taken only when the APK held no matching entry, for example when
                // libraries are extracted elsewhere; a null or empty path adds nothing.
                String filePath = getLibraryPath();
                if (!TextUtils.isEmpty(filePath)) {
                    json.put(filePath, calculateCRC(filePath));
                }
            }
        } catch (Exception e) {

        }

        return json.toString();
    }

    /**
     * Uses the class loader of Constant.activity, not the activity given to init, and calls the
     * protected ClassLoader.findLibrary by reflection with the short name "AntiSpam". Returns null
     * when the reflective call fails.
     */
    public String getLibraryPath() {
        try {
            ClassLoader classLoader = Constant.activity.getClassLoader();
            Class<?> classClassLoader = ClassLoader.class;
            Method findLibraryMethod = classClassLoader.getDeclaredMethod("findLibrary", String.class);
            findLibraryMethod.setAccessible(true);
            String libraryPath = (String) findLibraryMethod.invoke(classLoader, "AntiSpam");
            return libraryPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads in 16 KB chunks until read returns -1, so the whole entry is held in memory before
     * checksumming.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int bytes;
        while ((bytes = inputStream.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, bytes);
        }
        return output.toByteArray();
    }

    /**
     * One-shot checksum of a byte array; an empty array gives 0.
     */
    public long calculateCRC(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /**
     * Streams the file in 8 KB chunks, so identical content gives the same value as the byte-array
     * overload without loading the file whole.
     */
    public long calculateCRC(String filePath) throws IOException {
        FileInputStream fis = new FileInputStream(filePath);
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = fis.read(buffer)) != -1) {
            crc.update(buffer, 0, length);
        }
        fis.close();
        return crc.getValue();
    }

}
