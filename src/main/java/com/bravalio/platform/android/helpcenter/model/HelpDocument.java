package com.bravalio.platform.android.helpcenter.model;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helpcenter.GameHelpCenter;
import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * A node of the help-center tree, built recursively from JSON: an entry with a "list" array is a
 * menu, any other entry is an article.
 */
public class HelpDocument {

    private HelpDocument parent;
    /**
     * This is the index in the parent's JSON "list", not in its built menu list.
     */
    private int siblingsNo;
    private String title = "";
    private int articleId;
    private HelpDocumentMenu menu = null;
    private HelpDocumentArticle article = null;

    public HelpDocument(JSONObject jsonObject, HelpDocument parent, int siblingsNo) {
        this.parent = parent;
        this.siblingsNo = siblingsNo;
        // -1 marks an entry without "article_id", as menus usually are.
        articleId = jsonObject.optInt("article_id", -1);

        // A "list" value that is not an array makes the entry an article.
        if (jsonObject.optJSONArray("list") != null) {
            String desc = jsonObject.optString("desc", "");
            // For these three game IDs the root menu shows a localized title instead of "desc".
            if (parent == null && (Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172)) {
                title = XinydUtils.getMessage("help_system_title");
            } else {
                title = desc;
            }
            // Children are built, and matched, before this menu's own matchTarget runs. A matching
            // menu therefore overrides a matching descendant.
            menu = new HelpDocumentMenu(jsonObject, this);
            // Matching uses "desc", not the localized root title.
            matchTarget(desc);
        } else {
            article = new HelpDocumentArticle(jsonObject);
            title = article.getTitle();
            matchTarget(title);
            // Only articles are registered, keyed by id. Articles without an id all share key -1,
            // and for any repeated id the last one built wins.
            GameHelpCenterActivity.searchMap.put(articleId, this);
        }
    }

    /**
     * A title equal to a non-empty target title, or an article id equal to the target id, makes
     * this the document the help center opens first; a later match overwrites an earlier one.
     */
    private void matchTarget(String matchTitle) {
        if (!TextUtils.isEmpty(matchTitle) && matchTitle.equals(GameHelpCenter.targetTitle)) {
            GameHelpCenter.targetDocument = this;
        }
        // The -1 check keeps an entry without "article_id" from matching a target id of -1.
        if (articleId != -1 && articleId == GameHelpCenter.targetId) {
            GameHelpCenter.targetDocument = this;
        }
    }

    public String getTitle() {
        return title;
    }

    public HelpDocument getParent() {
        return parent;
    }

    public int getSiblingsNo() {
        return siblingsNo;
    }

    public boolean isMenu() {
        return menu != null;
    }

    public boolean isArticle() {
        return article != null;
    }

    public HelpDocumentMenu getMenu() {
        return menu;
    }

    public HelpDocumentArticle getArticle() {
        return article;
    }

    /**
     * The article id, -1 for an entry without one.
     */
    public int getId() {
        return articleId;
    }
}
