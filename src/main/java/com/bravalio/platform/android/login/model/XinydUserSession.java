package com.bravalio.platform.android.login.model;

/**
 * The platform session of a user: the four cookies QQWSID, QQWTOKEN, QQWUID and QQWUNAME that
 * XinydNetwork sends back once all are set.
 */
public class XinydUserSession {

    private String SID = "";
    private String TOKEN = "";
    private String UID = "";
    private String UNAME = "";

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getToken() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String UNAME) {
        this.UNAME = UNAME;
    }

    /**
     * Resets to "" rather than null, so the getters stay non-null after a logout.
     */
    public void clearSession() {
        SID = "";
        TOKEN = "";
        UID = "";
        UNAME = "";
    }
}
