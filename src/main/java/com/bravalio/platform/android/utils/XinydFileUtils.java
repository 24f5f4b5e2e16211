/*
 * Reads, writes, deletes and uploads files in app storage, building on two basic text helpers
 * (read a whole file as UTF-8, write or append a string) that the other methods call. Locations
 * come from getLocalFile, which uses an app-specific external directory or falls back to internal
 * storage. Uploads post the fields plus the file as multipart form data, with a signature over the
 * fields. Player ID, a deeplink value and cached article text live in files under the Downloads
 * folder, with the player name and display ID in shared preferences. Most helpers use the static
 * Constant.activity, so it must be set before they run.
 */
package com.bravalio.platform.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydEncrypt;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class XinydFileUtils {
    
    public static String readContentFromFile(File file) {
        // Collects every line followed by '\n'; on a missing or unreadable file the error is
        // printed and whatever was read so far is returned, so a missing file gives "".
        StringBuilder builder = new StringBuilder();
        try {
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                builder.append(line + '\n');
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String result = builder.toString();
        // Removes only the one newline the loop adds after the last line: "a\nb" becomes "a\nb\n",
        // then "a\nb". A file ending "a\n\n" reads as "a" and "", giving "a\n". The empty check
        // stops substring(-1) on an empty file.
        if (!TextUtils.isEmpty(result) && result.substring(result.length() - 1).equals("\n")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
    
    /**
     * Writes value into file, overwriting or appending according to append. Errors are logged or
     * printed, never thrown, so callers cannot tell whether the write succeeded.
     */
    public static void writeContentToFile(File file, String value, boolean append) {
        if (file == null) {
            XinydUtils.logE("file is null");
            return;
        }
        if (file.isDirectory()) {
            XinydUtils.logE("传入的file是文件夹，而不是文件");
            return;
        }
        // Creates a missing file before opening it; if this fails, the FileWriter below still
        // tries and its error is printed.
        if (!file.exists()) {
            XinydUtils.logE("file is not exist");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, append);
            fileWriter.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flushing and closing in finally makes whatever was written reach the file even when
            // write threw.
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the file as text/plain and leaves the file-name field out of the form fields after it
     * has been signed.
     */
    public static String uploadFile(String urlStr, File file, Map<String, String> parameters, String fileParaKey)
            throws Exception {
        return uploadFile(urlStr, file, parameters, fileParaKey, "text/plain", true);
    }

    /**
     * Uses the given content type and keeps the file-name field among the form fields.
     */
    public static String uploadFile(String urlStr, File file, Map<String, String> parameters, String fileParaKey,
            String fileType) throws Exception {
        return uploadFile(urlStr, file, parameters, fileParaKey, fileType, false);
    }

    /**
     * Adds fields to the caller's map, which must be mutable, then signs them and posts everything
     * as multipart/form-data. Returns "param is empty" for a missing URL, file or map, the
     * response body on success, and "" when the connection or response fails, since that exception
     * is only logged.
     */
    public static String uploadFile(String urlStr, File file, Map<String, String> parameters, String fileParaKey,
            String fileType, boolean isNeedDeleteFileParam) throws Exception {
        String result = "";
        if (TextUtils.isEmpty(urlStr) || file == null || parameters == null) {
            return "param is empty";
        }

        // device_id and game_id are filled only when absent, while the next three fields always
        // overwrite caller values.
        if (!parameters.containsKey("device_id")) {
            parameters.put("device_id", Constant.deviceID);
        }
        if (!parameters.containsKey("game_id")) {
            parameters.put("game_id", String.valueOf(Constant.gameID));
        }
        parameters.put("sdk_version", "2.250709.1");
        parameters.put("package_name", Constant.packageName);
        parameters.put("player_id", Constant.currentPlayerID);
        // The file name goes into the fields under fileParaKey so that the signature covers it.
        parameters.put(fileParaKey, file.getName());

        // rtime and rkey are added before signing so the signature covers them as well.
        String rTime = XinydNetwork.getmicTime();
        String rKey = XinydEncrypt.getHttpRKey(rTime);
        parameters.put("rtime", rTime);
        parameters.put("rkey", rKey);

        // The sign is the MD5 of the key-sorted, URL-decoded parameter string
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Sorting the keys makes the signed string independent of the map's order: {b=2, a=1}
        // gives "a=1&b=2" before hashing.
        Object[] keys = parameters.keySet().toArray();
        Arrays.sort(keys);
        for (Object key : keys) {
            params.add(new BasicNameValuePair(String.valueOf(key), parameters.get(key)));
        }
        // format URL-encodes each value and decode turns it back, so the MD5 covers the raw,
        // unencoded values joined with '&'.
        String singString = URLDecoder.decode(URLEncodedUtils.format(params, "utf-8"));
        String signData = XinydUtils.md5(singString);
        parameters.put("sign", signData);

        // Removal happens after signing, so the sign includes the file-name field even though it
        // is not sent as a form field.
        if (isNeedDeleteFileParam) {
            parameters.remove(fileParaKey);
        }

        // A fresh random boundary per request; its 36-character UUID text must not appear inside
        // the file content or the fields.
        final String BOUNDARY = UUID.randomUUID().toString();
        final String MULTIPART_FROM_DATA = "multipart/form-data";
        final String CHARSET = "UTF-8";

        try {
            StringBuffer sb = new StringBuffer();
            // Each field becomes its own part in the map's iteration order; the file part is
            // opened last and its bytes follow headData.
            for (String key : parameters.keySet()) {
                sb.append("--" + BOUNDARY + "\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
                sb.append("\r\n");
                sb.append(parameters.get(key) + "\r\n");
            }
            sb.append("--" + BOUNDARY + "\r\n");
            sb.append(
                    "Content-Disposition: form-data; name=\"" + fileParaKey + "\"; filename=\"" + file.getName() + "\"" + "\r\n");
            sb.append("Content-Type: " + fileType + "\r\n");
            sb.append("\r\n");
            byte[] headData = sb.toString().getBytes(CHARSET);
            // The closing delimiter is "\r\n--" + 36 UUID chars + "--\r\n", 44 bytes.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(CHARSET);

            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + "; boundary=" + BOUNDARY);
            // Must equal the bytes written below: for example a 300-byte head, a 1000-byte file
            // and the 44-byte end give 1344.
            connection.setRequestProperty("Content-Length",
                    String.valueOf(headData.length + file.length() + endData.length));
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            InputStream inputStream = new FileInputStream(file);
            outputStream.write(headData);
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // Copies the file in chunks of up to 1024 bytes until read returns -1 at end of file.
            while ((bytes = inputStream.read(bufferOut)) != -1) {
                outputStream.write(bufferOut, 0, bytes);
            }
            outputStream.write(endData);
            inputStream.close();
            outputStream.close();

            // Reading the response waits for the server's reply; an error status throws here, is
            // logged, and leaves result as "".
            InputStream in = connection.getInputStream();
            result = XinydNetwork.readInputStream(in);
            XinydUtils.logD("uploadFile path: " + urlStr + ", response:" + result);
        } catch (Exception e) {
            XinydUtils.logE(e);
        }

        return result;
    }

    /**
     * Looks at the same Download/Article/<key>.txt path that cacheDocumentContent writes and
     * getContentFromFiles reads.
     */
    public static boolean canFindArticleInLocal(String key) {
        File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", key + ".txt");
        if (localFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Builds <base>/<secondaryPath>/<fileName>, where base is the app-specific external directory
     * for mainPath, or the internal files directory when that is null. The subdirectory is created
     * but the file is not, so callers must check exists(). Example: DIRECTORY_DOWNLOADS, "player",
     * "player_id" gives <external>/Download/player/player_id.
     */
    public static File getLocalFile(Context activity, String mainPath, String secondaryPath, String fileName) {
        File dirFile = activity.getExternalFilesDir(mainPath);

        File filesDir = activity.getFilesDir();
        if (dirFile == null) {
            XinydUtils.logD("dirFile: " + dirFile);
            dirFile = filesDir;
        }
        String dirPath = dirFile != null ? dirFile.getAbsolutePath() : "";
        if (!TextUtils.isEmpty(dirPath)) {
            dirPath += "/" + secondaryPath;
            dirFile = new File(dirPath);
            // Creating the subdirectory first lets later createNewFile or FileWriter calls succeed
            // on a fresh install.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            try {
                dirFile = new File(dirPath + "/" + fileName);
                return dirFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Uses Constant.activity, so calling it before that is set throws.
     */
    public static File getLocalFile(String mainPath, String secondaryPath, String fileName) {
        return getLocalFile(Constant.activity, mainPath, secondaryPath, fileName);
    }

    /**
     * With forceContain the internal files directory is the starting value, otherwise null. On API
     * 29 and later that value is returned as is. Below 29 it is replaced by the shared storage
     * root when storage is mounted and, from API 23, write permission is granted.
     */
    public static String getExternalStoragePath(boolean forceContain) {
        String path = null;

        if (forceContain) {
            path = Constant.activity.getFilesDir().getAbsolutePath();
        }

        if (Build.VERSION.SDK_INT >= 29) {
            return path;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // API 23 and later need the runtime write permission, while older versions grant it at
            // install.
            if (Build.VERSION.SDK_INT >= 23) {
                if (XinydPermission.selfPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    path = Environment.getExternalStorageDirectory().getPath();
                }
            } else {
                path = Environment.getExternalStorageDirectory().getPath();
            }
        }
        return path;
    }

    /**
     * Adds a leading slash when missing, so "cfg/a.txt" becomes "<root>/cfg/a.txt". Returns ""
     * when there is no root or the path is not a regular file.
     */
    public static String readSdcardFile(String filePath) {
        String path = getExternalStoragePath(true);
        if (path == null) {
            return "";
        }

        if (!filePath.startsWith("/")) {
            filePath = "/" + filePath;
        }
        path = path + filePath;
        XinydUtils.logD("readFile:" + path);
        String value = "";
        File file = new File(path);
        if (file.isFile()) {
            value = readContentFromFile(file);
        }
        return value;
    }

    /**
     * Creates parent directories and overwrites the file. Returns true even if the write failed,
     * because writeContentToFile only logs errors.
     */
    public static boolean writeSdcardFile(String value, String filePath) {
        String path = getExternalStoragePath(true);
        if (path == null) {
            return false;
        }

        if (!filePath.startsWith("/")) {
            filePath = "/" + filePath;
        }
        path = path + filePath;
        XinydUtils.logD("writeFile:" + path);
        File file = new File(path);
        final File parent = file.getParentFile();
        parent.mkdirs();

        writeContentToFile(file, value, false);
        return true;
    }

    /**
     * Returns File.delete's result, which is false for a missing file or a non-empty directory.
     */
    public static boolean deleteSdcardFile(String filePath) {
        String path = getExternalStoragePath(true);
        if (path == null) {
            return false;
        }

        if (!filePath.startsWith("/")) {
            filePath = "/" + filePath;
        }
        path = path + filePath;
        XinydUtils.logD("deleteFile:" + path);

        File file = new File(path);
        return file.delete();
    }

    /**
     * Deletes any old copy and writes the new content; writeContentToFile recreates the file.
     */
    public static void cacheDocumentContent(String key, String content) {
        try {
            File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", key + ".txt");
            XinydUtils.logD("write article in local path:" + localFile.getAbsolutePath());
            if (localFile.exists()) {
                localFile.delete();
            }

            writeContentToFile(localFile, content, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is cached, but "" (or partial text) when the file exists and
     * reading fails.
     */
    public static String getContentFromFiles(String key) {
        try {
            File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "Article", key + ".txt");
            XinydUtils.logD("write article in local path:" + localFile.getAbsolutePath());
            if (localFile.exists()) {
                return readContentFromFile(localFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getImageContentUriFromInternal(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up an internal MediaStore image row whose DATA column equals the file's absolute
        // path.
        Cursor cursor = Constant.activity.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[] {filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // _ID is the only projected column, so its index is found by name from the cursor.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/internal/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no matching row, an existing file gets a new row and the insert's URI is
            // returned; a missing file yields null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return Constant.activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * A missing file gives "", because readContentFromFile prints FileNotFoundException and
     * returns the empty builder.
     */
    public static String getAppsFlyerDeeplinkValue() {
        String deeplinkValue = "";

        try {
            File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            deeplinkValue = XinydFileUtils.readContentFromFile(localFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deeplinkValue;
    }

    /**
     * Overwrites Download/appsflyer/deeplink_value.txt with the new value.
     */
    public static void saveOrUpdateAppsFlyerDeeplinkValue(String deeplinkValue) {
        try {
            File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, "appsflyer", "deeplink_value.txt");
            XinydFileUtils.writeContentToFile(localFile, deeplinkValue, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void savePlayerIDToFile(String playerID) {
        XinydUtils.logD("savePlayerIDToFile");
        saveValueToFile("player", "player_id", playerID);
    }

    /**
     * Updates the static Constant fields and always writes the player ID to file, even when empty.
     * The name and display ID are stored only when non-empty, so empty values keep the earlier
     * stored ones.
     */
    public static void setPlayerInfo(String playerID, String playerName, String displayPlayerId) {
        Constant.currentPlayerID = playerID;
        Constant.playerName = playerName;
        Constant.displayPlayerID = displayPlayerId;
        savePlayerIDToFile(playerID);
        if (!TextUtils.isEmpty(playerName)) {
            XinydSharedPreferencesUtils.saveStringValue("player_name", playerName);
        }
        
        if (!TextUtils.isEmpty(displayPlayerId)) {
            XinydSharedPreferencesUtils.saveStringValue("display_player_id", displayPlayerId);
        }
    }

    public static String getPlayerIDFromFile() {
        XinydUtils.logD("getPlayerIDFromFile");
        return getLocalValue("player", "player_id");
    }

    /**
     * Writes value to Download/<dirName>/<filename>, replacing any existing content; errors are
     * printed, not thrown.
     */
    public static void saveValueToFile(String dirName, String filename, String value) {
        try {
            File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, dirName, filename);
            if (!localFile.exists()) {
                localFile.createNewFile();
            }
            XinydFileUtils.writeContentToFile(localFile, value, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file does not exist.
     */
    public static String getLocalValue(String dirName, String filename) {
        String value = "";
        try {
            File localFile = getLocalFile(Environment.DIRECTORY_DOWNLOADS, dirName, filename);
            if (localFile.exists()) {
                value = XinydFileUtils.readContentFromFile(localFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Restores the values saved by setPlayerInfo into Constant, turning null or empty into "" so
     * later string use is safe.
     */
    public static void initPlayerInfo() {
        String playerID = XinydFileUtils.getPlayerIDFromFile();
        if (!TextUtils.isEmpty(playerID)) {
            Constant.currentPlayerID = playerID;
        } else {
            Constant.currentPlayerID = "";
        }

        String displayPlayerId = XinydSharedPreferencesUtils.getStringValue("display_player_id");
        if (!TextUtils.isEmpty(displayPlayerId)) {
            Constant.displayPlayerID = displayPlayerId;
        } else {
            Constant.displayPlayerID = "";
        }

        String playerName = XinydSharedPreferencesUtils.getStringValue("player_name");
        if (!TextUtils.isEmpty(playerName)) {
            Constant.playerName = playerName;
        } else {
            Constant.playerName = "";
        }
    }

    /**
     * Uses the same external-then-internal fallback as getLocalFile but returns the Download
     * directory itself, with no subfolder.
     */
    public static String getExternalFilePath(Context context) {
        File dirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File filesDir = context.getFilesDir();

        if (dirFile == null) {
            dirFile = filesDir;
        }
        return dirFile.getAbsolutePath();
    }
}
