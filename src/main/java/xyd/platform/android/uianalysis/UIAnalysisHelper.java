/*
 * Builds a view tree from a JSON array stored in the app's assets. The constructor loads and
 * parses the array, createViewsFromJson creates one widget per entry and then attaches each to its
 * parent, and initClickListenersToView binds listeners by action name. Views are kept in viewMaps
 * by their id string, which the attach pass, getViewByName and the listener pass all read, so the
 * last two find views only after createViewsFromJson has run. If loading or parsing fails, uiArray
 * stays null and the build and listener methods return without doing anything.
 */
package xyd.platform.android.uianalysis;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyd.platform.android.uianalysis.widget.CustomImageView;
import xyd.platform.android.uianalysis.widget.CustomRelativeLayout;
import xyd.platform.android.uianalysis.widget.CustomTextView;
import xyd.platform.android.uianalysis.widget.CustomWebView;

public class UIAnalysisHelper {
    // ui的array
    private JSONArray uiArray = null;

    /**
     * Keyed by each entry's id; a repeated id keeps only the view created last.
     */
    private HashMap<String, View> viewMaps = new HashMap<>();

    private Context mContext;
    private RelativeLayout superView;

    /**
     * The path is given without an extension; .json is appended when reading.
     */
    public UIAnalysisHelper(Context context, String assetsFilePath) {
        this.mContext = context;

        try {
            String content = readJSONFromAssets(assetsFilePath);
            XinydUtils.logE("jsonContent -> " + content);
            uiArray = new JSONArray(content);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creation and attachment are two full passes, so an entry may name a parentId declared later
     * in the array. Any exception thrown while creating a view ends the first pass and skips
     * attachment entirely.
     */
    public void createViewsFromJson(RelativeLayout superView) {
        try {
            if (uiArray == null) {
                // 没有 UI 数组
                return;
            }

            this.superView = superView;

            for (int i = 0; i < uiArray.length(); i++) {
                JSONObject objectJSON = uiArray.getJSONObject(i);

                String viewId = objectJSON.optString("id", "");

                View view = createViewByJson(objectJSON);

                if (view != null) {
                    viewMaps.put(viewId, view);
                }
            }

            addViewsFromJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getViewByName(String name) {
        return viewMaps.get(name);
    }

    /**
     * An empty parentId attaches the view to superView. Otherwise the parent must be a view
     * already in viewMaps that is a RelativeLayout, and among the created types only image_view_r
     * entries produce one. Any failure, such as an unknown parent id, stops the loop, so the
     * remaining entries are not attached.
     */
    private void addViewsFromJson() {
        try {
            if (uiArray == null) {
                // 没有 UI 数组
                return;
            }

            for (int i = 0; i < uiArray.length(); i++) {
                JSONObject objectJSON = uiArray.getJSONObject(i);

                String id = objectJSON.optString("id", "");

                View view = viewMaps.get(id);
                if (view != null) {
                    String viewParentId = objectJSON.optString("parentId", "");
                    if (viewParentId.isEmpty()) {
                        superView.addView(view);
                    } else {
                        RelativeLayout parentView = (RelativeLayout)viewMaps.get(viewParentId);
                        parentView.addView(view);
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Entries without an action, actions with no listener in the map, and ids with no created view
     * are all skipped. One listener may be bound to several views that share the same action.
     */
    public void initClickListenersToView(HashMap<String, View.OnClickListener> clickListeners) {
        if (clickListeners == null) {
            return;
        }

        if (clickListeners.size() == 0) {
            return;
        }

        if (uiArray == null) {
            // 没有 UI 数组
            return;
        }

        try {
            for (int i = 0; i < uiArray.length(); i++) {
                JSONObject objectJSON = uiArray.getJSONObject(i);

                String id = objectJSON.optString("id", "");

                String action = objectJSON.optString("action", "");
                if (action.isEmpty()) {
                    // 该 View 没有绑定 ClickAction
                } else {
                    View view = viewMaps.get(id);
                    View.OnClickListener clickListener = clickListeners.get(action);

                    if (clickListener != null && view != null) {
                        view.setOnClickListener(clickListener);
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Returns null when type or id is missing or the type is not one of the four known strings;
     * createViewsFromJson then neither maps nor attaches that entry. Each widget constructor
     * registers its own id and applies its own JSON keys.
     */
    private View createViewByJson(JSONObject object) throws JSONException {
        View view = null;

        String type = object.optString("type", "");
        if (type.isEmpty()) {
            // 没有 View 的类型
            return view;
        }

        String viewId = object.optString("id", "");
        if (viewId.isEmpty()) {
            // 该 View 没有 ID
            return view;
        }

        switch (type) {
            case "label": {
                view = new CustomTextView(mContext, object, viewId);
                break;
            }
            case "image_view": {
                view = new CustomImageView(mContext, object, viewId);
                break;
            }
            case "image_view_r": {
                view = new CustomRelativeLayout(mContext, object, viewId);
                break;
            }

            case "webview": {
                view = new CustomWebView(mContext, object, viewId);
                break;
            }
            default:
                break;
        }

        return view;
    }

    // 从 asset 路径下读取对应文件转String输出
    private String readJSONFromAssets(String assetName) {
        BufferedReader reader = null;
        StringBuilder fileJSON = new StringBuilder();
        try {
            // Opens the asset through Constant.activity, not mContext. Lines are concatenated
            // without their line breaks. If opening or reading fails, whatever was read so far is
            // returned, and an empty result makes the JSONArray constructor throw, leaving uiArray
            // null.
            InputStream is = Constant.activity.getAssets().open(assetName + ".json");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String fileJSONTemp = "";
            while ((fileJSONTemp = reader.readLine()) != null) {
                fileJSON.append(fileJSONTemp);
            }

        } catch (Exception exception) {
            exception.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        return fileJSON.toString();
    }
}
