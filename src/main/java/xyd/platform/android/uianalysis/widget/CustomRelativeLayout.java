/*
 * A RelativeLayout container built from one JSON entry, and the only created widget type that
 * addViewsFromJson can cast to a parent. Its constructor registers the id name, takes layout
 * params from RelativeLayoutHelper, then applies backgroundColor and image. The image key holds
 * '|'-separated resource names that changeImageByIndex can switch between.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

import xyd.platform.android.uianalysis.RelativeLayoutHelper;
import xyd.platform.android.uianalysis.UIViewIdUtils;

public class CustomRelativeLayout extends RelativeLayout {
    private ArrayList<String> images = new ArrayList<>();
    private Context mContext;

    public CustomRelativeLayout(Context context, JSONObject object, String viewId) {
        super(context);
        this.mContext = context;

        XinydUtils.logE("CustomRelativeLayout -> " + object);

        setId(UIViewIdUtils.generateViewId(viewId));

        handleLayoutParams(object);
        handleMethodCalled(object);
    }

    /**
     * Index 0 is shown on creation; indexes at or beyond the number of names are ignored.
     */
    public void changeImageByIndex(int index) {
        if (index >= this.images.size()) {
            // 超出范围
            return;
        }

        setBackground(XinydPictureUtils.getDrawableFromResource(mContext, images.get(index)));
    }

    private void handleMethodCalled(JSONObject object) {
        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            handleMethodCalled(key, object);
        }
    }

    /**
     * Both keys set the background, so the one visited later wins. An unparsable color throws and
     * ends the caller's creation pass.
     */
    private void handleMethodCalled(String key, JSONObject value) {

        switch (key) {
            case "backgroundColor": {
                String color = value.optString(key, "");

                if (!color.isEmpty()) {
                    setBackgroundColor(Color.parseColor(color));
                }
                break;
            }
            case "image": {
                String imageName = value.optString(key, "");
                String[] tmp_images = imageName.split("\\|");

                this.images = new ArrayList<>(Arrays.asList(tmp_images));

                if(images.size() > 0)
                {
                    setBackground(XinydPictureUtils.getDrawableFromResource(mContext, images.get(0)));
                }
                break;
            }
        }
    }

    /**
     * A null params result makes setLayoutParams throw. The catch leaves the view with no params,
     * so the parent supplies default ones when the view is added.
     */
    private void handleLayoutParams(JSONObject object) {
        try {
            setLayoutParams(RelativeLayoutHelper.getRelativeLayoutParamsByJSON(object));
        } catch (Exception exception) {
        }
    }
}
