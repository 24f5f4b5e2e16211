/*
 * Integer request and result codes shared by the code that starts a request and the code that
 * handles its result; XinydPermission both sends and matches REQUEST_CODE_ALL_PERMISSION.
 */
package com.bravalio.platform.android.config;

public class XinydRequestCode {
    /**
     * Every value here, from 1002 to 1020, is distinct, and 1011 and 1013 are unused; new codes
     * must stay unique because handlers tell results apart only by this number.
     */
    public static final int REQUEST_CODE_ALL_PERMISSION = 1003;//请求所有权限

    public static final int REQUEST_CODE_GET_IMAGE_FORM_CAMERA = 1002;//开启相机
    public static final int REQUEST_CODE_TAKE_PHOTO = 1004;
    public static final int REQUEST_CODE_ALBUM = 1005;
    public static final int REQUEST_CODE_ALBUM_FOR_CHAT = 1006;

    public final static int REQUEST_CODE_MAFIA_FORUM = 1008;
    public static final int RESULT_CODE_MAFIA_FORUM = 1007;

    public static final int REQUEST_CODE_WEB_PAY = 1019;
    public static final int RESULT_CODE_WEB_PAY = 1018;

    public final static int RESULT_CODE_WEB_PAY_GOOGLE_PAY = 1020;

    public final static int REQUEST_CODE_LINE_LOGIN = 1009;
    public final static int REQUEST_CODE_HELPER = 1010;

    public final static int REQUEST_CODE_GOOGLE_SIGN_IN = 1012;
    public final static int REQUEST_CODE_HELPER_DOCUMENT = 1014;
    public final static int REQUEST_CODE_THIRD_PARTY_SHARE = 1015;
    public final static int REQUEST_CODE_SELECT_VIDEO = 1016;
    public static final int REQUEST_CODE_GET_BITMAP_FROM_ALBUM = 1017;
}
