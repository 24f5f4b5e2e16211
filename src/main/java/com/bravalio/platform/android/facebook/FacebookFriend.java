package com.bravalio.platform.android.facebook;

/**
 * A Facebook friend who also plays: the Graph /me/friends entry (name, picture.data.url) joined
 * with the platform uid that get_uid_by_tp_user_id returns for the friend's Facebook id.
 */
public class FacebookFriend {

    /**
     * Every field starts as "", so a friend missing a name or picture gives "" instead of null,
     * unless a setter is given null.
     */
    private String uid = "";
    private String name = "";
    private String picture = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
