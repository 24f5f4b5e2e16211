/*
 * Scales a UI size of zero or more through the platform's height-based pixel helper; negative
 * layout constants pass through unchanged.
 */
package xyd.platform.android.uianalysis.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class PXConvertUtils {
    public static int ui2px(int size) {
        if (size < 0) {
            return size;
        }

        return XinydUtils.getPXHeight(Constant.activity, size);
    }
}
