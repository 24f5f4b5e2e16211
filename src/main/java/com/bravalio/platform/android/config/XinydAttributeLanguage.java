package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

/**
 * Keeps the attribute language the server assigned to this device, in the same places and the
 * same checked format as XinydDeviceID: "lang;md5(lang + addInfo)" in the files dir and in
 * downloads/<packageName>/device on external storage.
 */
public class XinydAttributeLanguage {

    private static final String fileName = "lang.bin";
    private static final String addInfo = "xydattributelang";

    public static void setAttributeLanguage(String attributeLang) {
        // Set before the files are written, so it holds the new value even if both writes fail.
        Constant.attributeLang = attributeLang;

        String path = XinydFileUtils.getExternalStoragePath(false);
        if (path != null) {
            writeToFolder(path + "/downloads/" + Constant.packageName + "/device", attributeLang);
        }
        // Needs Constant.activity to be set. The files dir is written after the external copy.
        writeToFolder(Constant.activity.getFilesDir().getAbsolutePath(), attributeLang);
    }

    private static void writeToFolder(String folderPath, String attributeLang) {
        File folder = new File(folderPath);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        File file = new File(folder, fileName);
        file.delete();
        XinydDeviceID.printBinFile(file.getAbsolutePath(),
                attributeLang + ";" + XinydUtils.md5(attributeLang + addInfo));
    }

    /**
     * Returns "" when the file is missing or fails its check; a file that fails is deleted.
     */
    public static String getAttributeLanguageFromFile(String folderPath) {
        if (folderPath == null) {
            return "";
        }
        File file = new File(folderPath, fileName);
        String value = XinydDeviceID.readBinFile(file.getAbsolutePath());
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // lastIndexOf so a language containing ';' still splits at the checksum. Example: "en;"
        // followed by md5("enxydattributelang") returns "en".
        int split = value.lastIndexOf(';');
        if (split >= 0 && XinydUtils.md5(value.substring(0, split) + addInfo).equals(value.substring(split + 1))) {
            return value.substring(0, split);
        }
        // A file that fails the check is removed, so later reads return "" straight away.
        file.delete();
        return "";
    }
}
