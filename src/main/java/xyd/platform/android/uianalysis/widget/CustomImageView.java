/*
 * An image view configured from one JSON entry. The constructor registers its id name, takes
 * layout params from RelativeLayoutHelper, then applies the backgroundColor and image keys. The
 * image key may list several resource names separated by '|', which are kept so changeImageByIndex
 * can swap the background later.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

import xyd.platform.android.uianalysis.RelativeLayoutHelper;
import xyd.platform.android.uianalysis.UIViewIdUtils;

public class CustomImageView extends AppCompatImageView {
    private ArrayList<String> images = new ArrayList<>();

    private Context mContext;

    public CustomImageView(Context context, JSONObject object, String viewId) {
        super(context);
        this.mContext = context;

        XinydUtils.logE("CustomImageView -> " + object);

        // Registering the name during construction lets entries created later refer to this view
        // in their depend values.
        setId(UIViewIdUtils.generateViewId(viewId));
        handleLayoutParams(object);
        handleMethodCalled(object);
    }

    /**
     * For example, image "a|b" gives two names: index 1 shows b, and index 2 is ignored.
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
     * backgroundColor and image both replace the background, so whichever key the iterator reaches
     * later decides what is shown. A color string that Color.parseColor rejects throws out of the
     * constructor.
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
     * A null params result makes setLayoutParams throw; the catch then leaves the view without
     * params until its parent supplies defaults on addView.
     */
    private void handleLayoutParams(JSONObject object) {
        try {
            setLayoutParams(RelativeLayoutHelper.getRelativeLayoutParamsByJSON(object));
        } catch (Exception exception) {
        }
    }
}
