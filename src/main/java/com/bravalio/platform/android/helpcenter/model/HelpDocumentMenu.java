package com.bravalio.platform.android.helpcenter.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a help-center menu. Each child's siblingsNo is its index in the JSON "list", so
 * an entry that fails to build leaves a gap in the numbering.
 */
public class HelpDocumentMenu {

    private String desc;
    private ArrayList<HelpDocument> menuList = new ArrayList<HelpDocument>();

    public HelpDocumentMenu(JSONObject jsonObject, HelpDocument owner) {
        // The "desc" value is kept here even when the owning document shows a localized title
        // instead.
        desc = jsonObject.optString("desc", "");
        JSONArray list = jsonObject.optJSONArray("list");
        // A missing "list" gives an empty menu.
        for (int i = 0; list != null && i < list.length(); i++) {
            // A broken entry, such as one that is not an object, is logged and skipped so the rest
            // still load.
            try {
                menuList.add(new HelpDocument(list.getJSONObject(i), owner, i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<HelpDocument> getMenuList() {
        return menuList;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * This returns the same list object as getMenuList, so changes made through either accessor
     * show in both.
     */
    public List<HelpDocument> getList() {
        return menuList;
    }
}
