/*
 * Groups shared items of one type. It holds a string type label, a ShareMessage with group-level
 * settings, and the list of ShareMessage entries.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;

import java.util.ArrayList;
import java.util.List;

public class ShareMsgGroup {
    private String type;
    private ShareMessage groupConfig;
    /**
     * Starts as an empty list rather than null, although setResList can replace it with any value.
     */
    private List<ShareMessage> resList = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ShareMessage> getResList() {
        return resList;
    }

    public void setResList(List<ShareMessage> resList) {
        this.resList = resList;
    }

    public ShareMessage getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(ShareMessage groupConfig) {
        this.groupConfig = groupConfig;
    }
}
