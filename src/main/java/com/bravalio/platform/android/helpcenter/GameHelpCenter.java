/*
 * Holds the help center's navigation state in static fields shared across its screens: the root
 * and target documents, the current document and its parent, the selected tab, and tab titles
 * built from the parent's menu. setCurDocument with a document rebuilds the tab list only when the
 * parent changes, and clear resets every field to its starting value.
 */
package com.bravalio.platform.android.helpcenter;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class GameHelpCenter {

    /**
     * -9999 is the starting targetId, which clear restores.
     */
    public static HelpDocument rootDocument;   public static HelpDocument targetDocument; public static int targetId = -9999;
    public static String targetTitle;
    private static HelpDocument curDocument, parentDocument;
    private static ArrayList<String> tabList = new ArrayList<String>();     private static int curTab = -1; 
    public static HelpDocument getCurDocument() {
        return curDocument;
    }

    /**
     * The tab list is rebuilt before parentDocument is updated, because the comparison needs the
     * old parent. document must not be null.
     */
    public static void setCurDocument(HelpDocument document) {
        curDocument = document;
        XinydUtils.logD("HelpCenter: Cur " + curDocument.getTitle());
        if(parentDocument != document.getParent()){
            updateTabList();
        }
        parentDocument = document.getParent();
    }

    /**
     * Picks a sibling by index within the current parent's menu and leaves the tab list unchanged;
     * an out-of-range index is caught and logged, leaving curDocument as it was.
     */
    public static void setCurDocument(int idx) {
        try {
            if (parentDocument != null) {
                curDocument = parentDocument.getMenu().getMenuList().get(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCurTab(int cur) {
        curTab = cur;
    }

    public static int getCurTab() {
        return curTab;
    }

    public static void updateTabList() {
        tabList.clear();
        if (curDocument != null && curDocument.getParent() != null) {
            ArrayList<HelpDocument> list = curDocument.getParent().getMenu().getMenuList();
            for (HelpDocument doc : list) {
                String title = doc.getTitle();
                XinydUtils.logD("HelpCenter updateTabList: " + title );
                // For any language other than ar_SA, every [?] is removed from the title, or every
                // [!] if it has no [?].
                if(!Constant.language.equals("ar_SA")){
                    if (title.contains("[?]")) {
                        title = title.replace("[?]", "");
                    } else if (title.contains("[!]")) {
                        title = title.replace("[!]", "");
                    }
                }
                XinydUtils.logD("HelpCenter updateTabList after: " + title);
                tabList.add(title);
            }
        }
    }

    public static ArrayList<String> getTabList() {
        return tabList;
    }

    public static boolean isRoot() {
        // True when there is nothing above to go back to: no root or current document, the current
        // one is the root or the target, or it has no parent.
        return (rootDocument == null || curDocument == null || rootDocument == curDocument || curDocument == targetDocument || curDocument.getParent() == null);
    }

    public static void clear() {
        rootDocument = null;
        curDocument = null;
        parentDocument = null;
        targetDocument = null;
        targetTitle = null;
        targetId = -9999;
        tabList.clear();
        curTab = -1;
    }
}
