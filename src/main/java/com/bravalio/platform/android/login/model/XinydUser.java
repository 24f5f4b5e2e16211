/*
 * Holds one account's fields as plain strings together with its XinydUserSession. Every field
 * starts non-null, as empty strings and a new empty session, so a freshly made user reads as empty
 * rather than null until a setter stores something else.
 */
package com.bravalio.platform.android.login.model;

/**
 * A platform account as stored in the user_info table. Before login Constant.currentUser is an
 * empty user (id "") with an empty session.
 */
public class XinydUser {

    private String userID = "";
    /**
     * Each new user gets its own session object; setUserSession stores the passed reference, so
     * the caller and this user then share that session.
     */
    private XinydUserSession userSession = new XinydUserSession();
    private String userTpType = "";
    private String userTpID = "";
    /** JSON {"nickname": ...[, "password": ...]} */
    private String userTpData = "";
    /** Epoch seconds. */
    private String userLastLogin = "";
    /**
     * Starts empty like the other fields, so an unset value reads as "" rather than null.
     */
    private String userCreateTime = "";

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public XinydUserSession getUserSession() {
        return userSession;
    }

    public void setUserSession(XinydUserSession userSession) {
        this.userSession = userSession;
    }

    public String getUserTpType() {
        return userTpType;
    }

    public void setUserTpType(String userTpType) {
        this.userTpType = userTpType;
    }

    public String getUserTpID() {
        return userTpID;
    }

    public void setUserTpID(String userTpID) {
        this.userTpID = userTpID;
    }

    public String getUserTpData() {
        return userTpData;
    }

    public void setUserTpData(String userTpData) {
        this.userTpData = userTpData;
    }

    public String getUserLastLogin() {
        return userLastLogin;
    }

    public void setUserLastLogin(String userLastLogin) {
        this.userLastLogin = userLastLogin;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    public void setUserCreateTime(String userCreateTime) {
        this.userCreateTime = userCreateTime;
    }
}
