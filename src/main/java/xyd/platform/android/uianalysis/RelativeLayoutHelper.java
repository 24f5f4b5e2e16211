/*
 * Turns one view's JSON entry into RelativeLayout.LayoutParams. The size comes from the w and h
 * keys, and each optional relation key adds one rule, plus one margin for edge relations. A
 * relation's depend name is resolved to an integer id through UIViewIdUtils, so the view it names
 * must have registered its id before this entry is parsed; an unknown name resolves to -1.
 * addRuleAndMargin applies the keys in a fixed order, and that order decides which value wins when
 * two keys write the same margin.
 */
package xyd.platform.android.uianalysis;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.utils.PXConvertUtils;

public class RelativeLayoutHelper {
    /**
     * Never throws, because every exception is swallowed. If sizing fails the result is null. If a
     * relation fails, the params come back with only the rules applied before it; for example, a
     * relation key holding a string instead of an object makes optJSONObject return null and its
     * handler throw.
     */
    public static RelativeLayout.LayoutParams getRelativeLayoutParamsByJSON(JSONObject object) {
        RelativeLayout.LayoutParams params = null;
        try {
            params = createRelativeLayoutParams(object);

            addRuleAndMargin(params, object);
        } catch (Exception exception) {
        }

        return params;
    }

    /**
     * Both lTl and lTr write leftMargin, and lTr runs later. So with
     * {"lTl":{"spacing":10},"lTr":{"depend":"a","spacing":20}} the margin ends as 20. Spacing
     * values are used as given; only w and h pass through ui2px.
     */
    private static void addRuleAndMargin(RelativeLayout.LayoutParams paramsbor, JSONObject object) throws JSONException {
        // 参考父视图（或 depend 指定的视图）的顶部，自己的上边缘与其上边缘的距离。
        if (object.has("tTt")) {
            handleTopToTop(paramsbor, object);
        }

        // 参考父视图的左侧，自己的左边缘与父视图的左边缘的距离；depend 指定视图时位于该视图左侧。
        if (object.has("lTl")) {
            handleLeftToLeft(paramsbor, object);

        }

        // 参考同级视图的右侧，自己的左边缘与同级视图的右边缘的距离。
        if (object.has("lTr")) {
            handleLeftToRight(paramsbor, object);
        }

        // 参考父视图（或 depend 指定的视图）的底部，自己的下边缘与其下边缘的距离。
        if (object.has("bTb")) {
            handleBottomToBottom(paramsbor, object);
        }

        // 参考父视图的右侧，自己的右边缘与父视图的右边缘的距离；depend 指定视图时位于该视图右侧。
        if (object.has("rTr")) {
            handleRightToRight(paramsbor, object);
        }

        // 自己居中于父视图。
        if (object.has("cTc")) {
            handleCenterToCenter(paramsbor, object);
        }

        // 参考父视图的水平中心线，自己相对于父视图在水平方向居中。
        if (object.has("xTx")) {
            handleCenterXToCenterX(paramsbor, object);
        }

        // 参考同级视图的底部，自己的上边缘与同级视图的下边缘的距离。
        if (object.has("tTb")) {
            handleTopToBottom(paramsbor, object);
        }

        // 参考同级视图的顶部，自己的下边缘与同级视图的上边缘的距离。
        if (object.has("bTt")) {
            handleBottomToTop(paramsbor, object);
        }

        // 自己相对于父视图在垂直方向居中
        if (object.has("yTy")) {
            handleCenterYToCenterY(paramsbor, object);
        }
    }

    private static void handleCenterYToCenterY(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        JSONObject yTyJSON = object.optJSONObject("yTy");
        String depend = yTyJSON.optString("depend", "parent");
        paramsbor.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    /**
     * Only a sibling can be referenced here. A missing depend defaults to parent, which only logs
     * the entry and adds no rule; a name places this view ABOVE that sibling.
     */
    private static void handleBottomToTop(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        JSONObject bTtJSON = object.optJSONObject("bTt");
        String depend = bTtJSON.optString("depend", "parent");
        if (depend.equals("parent")) {
            XinydUtils.logE("handleBottomToTop ERROR!!!!!, content: " + object);
        } else {
            paramsbor.addRule(RelativeLayout.ABOVE, UIViewIdUtils.getViewIdByName(depend));
        }
    }

    /**
     * Same shape as handleBottomToTop, but places the view BELOW the named sibling; a parent
     * depend logs and adds nothing.
     */
    private static void handleTopToBottom(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        JSONObject tTbJSON = object.optJSONObject("tTb");
        String depend = tTbJSON.optString("depend", "parent");
        if (depend.equals("parent")) {
            XinydUtils.logE("handleTopToBottom ERROR!!!!!, content: " + object);
        } else {
            paramsbor.addRule(RelativeLayout.BELOW, UIViewIdUtils.getViewIdByName(depend));
        }
    }

    private static void handleCenterXToCenterX(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        JSONObject xTxJSON = object.optJSONObject("xTx");
        String depend = xTxJSON.optString("depend", "parent");
        paramsbor.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    /**
     * The spacing becomes rightMargin whichever branch is taken. A parent depend pins the right
     * edge to the parent; a name adds RIGHT_OF with that view's id.
     */
    private static void handleRightToRight(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        JSONObject rTrJSON = object.optJSONObject("rTr");
        paramsbor.rightMargin = rTrJSON.optInt("spacing", 0);

        String depend = rTrJSON.optString("depend", "parent");
        if (depend.equals("parent")) {
            paramsbor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            paramsbor.addRule(RelativeLayout.RIGHT_OF, UIViewIdUtils.getViewIdByName(depend));
        }
    }

    private static void handleCenterToCenter(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        paramsbor.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Sets bottomMargin first, then either pins to the parent's bottom or aligns bottom edges with
     * the named view.
     */
    private static void handleBottomToBottom(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        JSONObject bTbJSON = object.optJSONObject("bTb");
        paramsbor.bottomMargin = bTbJSON.optInt("spacing", 0);

        String depend = bTbJSON.optString("depend", "parent");
        if (depend.equals("parent")) {
            paramsbor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            paramsbor.addRule(RelativeLayout.ALIGN_BOTTOM, UIViewIdUtils.getViewIdByName(depend));
        }
    }

    /**
     * There is no parent branch here. A missing depend becomes the literal name parent, which is
     * looked up like any other name and yields -1 unless some view registered that name.
     */
    private static void handleLeftToRight(RelativeLayout.LayoutParams paramsbor, JSONObject object) {
        // 参考同级视图的右侧，自己的左边缘与同级视图的右边缘的距离

        JSONObject lTrJSON = object.optJSONObject("lTr");
        paramsbor.leftMargin = lTrJSON.optInt("spacing", 0);
        String depend = lTrJSON.optString("depend", "parent");
        paramsbor.addRule(RelativeLayout.RIGHT_OF, UIViewIdUtils.getViewIdByName(depend));
    }

    /**
     * Sets topMargin from spacing (0 when absent), then pins to the parent's top or aligns top
     * edges with the named view.
     */
    private static void handleTopToTop(RelativeLayout.LayoutParams paramsbor, JSONObject object) throws JSONException {
        JSONObject tTtJSON = object.optJSONObject("tTt");
        paramsbor.topMargin = tTtJSON.optInt("spacing", 0);

        String depend = tTtJSON.optString("depend", "parent");
        if (depend.equals("parent")) {
            paramsbor.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            paramsbor.addRule(RelativeLayout.ALIGN_TOP, UIViewIdUtils.getViewIdByName(depend));
        }
    }

    /**
     * Sets leftMargin, then either pins to the parent's left edge or adds LEFT_OF with the named
     * view's id.
     */
    private static void handleLeftToLeft(RelativeLayout.LayoutParams paramsbor, JSONObject object) throws JSONException {
        JSONObject lTlJSON = object.optJSONObject("lTl");
        paramsbor.leftMargin = lTlJSON.optInt("spacing", 0);

        String depend = lTlJSON.optString("depend", "parent");
        if (depend.equals("parent")) {
            paramsbor.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            paramsbor.addRule(RelativeLayout.LEFT_OF, UIViewIdUtils.getViewIdByName(depend));
        }
    }

    /**
     * A missing w or h defaults to WRAP_CONTENT. Since ui2px returns negative input unchanged, -1
     * (MATCH_PARENT) and -2 (WRAP_CONTENT) stay layout constants while sizes of 0 or more are
     * scaled; for example, {"h":-1} keeps full parent height.
     */
    private static RelativeLayout.LayoutParams createRelativeLayoutParams(JSONObject object) throws JSONException {
        int w = object.optInt("w", ViewGroup.LayoutParams.WRAP_CONTENT);
        int h = object.optInt("h", ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PXConvertUtils.ui2px(w), PXConvertUtils.ui2px(h));
        return params;
    }
}
