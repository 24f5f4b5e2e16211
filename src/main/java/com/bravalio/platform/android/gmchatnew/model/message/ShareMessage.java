package com.bravalio.platform.android.gmchatnew.model.message;

import org.json.JSONObject;

/**
 * A share card (gift bag, activity, info center or help center). The server sends only the id and
 * an optional title in share_message; the texts and images come from the local share config
 * (ShareMsgConfig), whose entries are ShareMessage objects as well.
 */
public class ShareMessage {
    private long id;
    private String content;
    private String bannerBg;
    private String icon;
    private String iconBg;
    private String title;
    private String desc;

    public ShareMessage() {
    }

    /**
     * Copies every field, so changing the copy's fields leaves the source entry untouched.
     */
    public ShareMessage(ShareMessage other) {
        this.id = other.id;
        this.content = other.content;
        this.bannerBg = other.bannerBg;
        this.icon = other.icon;
        this.iconBg = other.iconBg;
        this.title = other.title;
        this.desc = other.desc;
    }

    /**
     * Reads the server's share_message {"id": 3, "title": "..."}. Returns null for a null object or
     * one without an "id"; a missing title gives "".
     */
    public static ShareMessage parseShareMsg(JSONObject json) {
        // An "id" of null or a non-number passes this check and gives id 0.
        if (json == null || !json.has("id")) {
            return null;
        }
        ShareMessage shareMessage = new ShareMessage();
        // optLong also accepts a number sent as a string, such as "3".
        shareMessage.setId(json.optLong("id"));
        shareMessage.setTitle(json.optString("title"));
        return shareMessage;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBannerBg() {
        return bannerBg;
    }

    public void setBannerBg(String bannerBg) {
        this.bannerBg = bannerBg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconBg() {
        return iconBg;
    }

    public void setIconBg(String iconBg) {
        this.iconBg = iconBg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
