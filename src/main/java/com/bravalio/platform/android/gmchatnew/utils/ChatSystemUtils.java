/*
 * Static helpers for the chat UI that read the current activity and language from Constant: size
 * scaling, translated text lookup, local drawables and bitmaps, time labels and a check for Arabic
 * characters.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ChatSystemUtils {

    /**
     * convert ui px to real px
     */
    public static int ui2px(int uiPx) {
        return XinydUtils.getPXHeight(Constant.activity, uiPx);
    }

    /**
     * get message
     */
    public static String getMessage(String key) {
        String msg = null;
        // Uses the current language's table, falling back to en_EN when that table is missing or
        // empty; a key without text is returned as is, e.g. an untranslated picture key gives
        // picture.
        HashMap<String, String> messages = ChatTranslation.messages.get(Constant.language);
        if (messages == null || messages.size() == 0) {
            messages = ChatTranslation.messages.get("en_EN");
        }
        msg = messages.get(key);
        return TextUtils.isEmpty(msg) ? key : msg;
    }

    /**
     * get Drawable from local src
     */
    public static Drawable getLocalDrawable(String fileName) {
        // A null or empty name returns null without calling the picture helper.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        Drawable drawable = XinydPictureUtils.getDrawableFromResource(Constant.activity, fileName);
        return drawable;
    }

    /**
     * get Bitmap from local src
     */
    public static Bitmap getLocalBitmap(String fileName) {
        return XinydPictureUtils.getBitmapFromResource(Constant.activity, fileName);
    }

     /**
     * convert utc time to display time
     */
    public static String timeFormat(long utcTime) {
        // Input is in seconds and is turned into milliseconds. A time on the same calendar day and
        // year as now shows only HH:mm; any other shows MM/dd/yy HH:mm, both in the default time
        // zone. Any exception yields an empty string.
        long time =utcTime * 1000;
        String timeFormat = "MM/dd/yy HH:mm";
        SimpleDateFormat sdf;
        try {
            long nowTime = System.currentTimeMillis();
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(nowTime);
            int day = nowCalendar.get(Calendar.DAY_OF_YEAR);
            int year = nowCalendar.get(Calendar.YEAR);

            Calendar pre = Calendar.getInstance();
            pre.setTimeInMillis(time);
            int preDay = pre.get(Calendar.DAY_OF_YEAR);
            int preYear = pre.get(Calendar.YEAR);
            if (day == preDay && year == preYear) {
                timeFormat = "HH:mm";
            }

            sdf = new SimpleDateFormat(timeFormat);
            String formattedTime = sdf.format(time);
            return formattedTime;
        }catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static boolean containsArabic(String text) {
        // Stops at the first character inside the range checked below; an empty string gives
        // false.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // check if character is in the Arabic Unicode range
            if (c >= '\u0600' && c <= '\u06FF') {
                return true;
            }
        }
        return false;
    }
}
