/*
 * A text view configured from one JSON entry, with an optional outline drawn behind the glyphs.
 * The constructor picks a bundled font by game id, registers the id name, sets layout params and
 * then applies the text keys. The chosen typeface is kept so a later bold key styles that font
 * instead of the default one. The s_c key stores an outline color that onDraw reads on every draw.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Iterator;

import org.json.JSONObject;

import xyd.platform.android.uianalysis.RelativeLayoutHelper;
import xyd.platform.android.uianalysis.UIViewIdUtils;
import xyd.platform.android.uianalysis.utils.PXConvertUtils;

public class CustomTextView extends AppCompatTextView {
    /**
     * Stays null when no font matches the game id, which makes t_b fall back to the default
     * family.
     */
    private Typeface typeface = null;
    /**
     * Empty means no outline, and onDraw then draws normally.
     */
    private String strokeColor = "";
    private Context mContext;

    public CustomTextView(Context context, JSONObject object, String viewId) {
        super(context);

        this.mContext = context;

        XinydUtils.logE("CustomTextView -> " + object);

        setTextViewFont();
        setId(UIViewIdUtils.generateViewId(viewId));

        handleLayoutParams(object);
        handleMethodCalled(object);
    }

    /**
     * Only three game ids load a font from the activity's assets; others keep the system font.
     * Font padding is turned off in every case.
     */
    private void setTextViewFont() {
        switch (Constant.gameID) {
            case 138: {
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(),
                        "fonts/hollywood.otf");
                setTypeface(typeface);

                break;
            }
            case 133: {
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(),
                        "fonts/everlegion_font.ttf");
                setTypeface(typeface);
                break;
            }
            case 168: {
                typeface = Typeface.createFromAsset(Constant.activity.getAssets(),
                        "fonts/dino_font.ttf");
                setTypeface(typeface);
                break;
            }
            default:
                break;
        }
        setIncludeFontPadding(false);
    }

    private void handleMethodCalled(JSONObject object) {
        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            handleMethodCalled(key, object);
        }
    }

    /**
     * Keys not listed are ignored. t_a accepts only center and left, and t_f skips 0 and converts
     * UI units to pixels. t_c passes its value straight to Color.parseColor, so a missing or
     * invalid color throws out of the constructor.
     */
    private void handleMethodCalled(String key, JSONObject value) {
        switch (key) {
            case "s_c": {
                this.strokeColor = value.optString(key, "");
                invalidate();
                break;
            }
            case "t_t": {
                String text = value.optString(key, "");
                setText(text);
                break;
            }
            case "t_a": {
                String alignment = value.optString(key, "");

                if (!alignment.isEmpty()) {
                    if (alignment.equals("center")) {
                        setGravity(Gravity.CENTER);
                    }

                    if (alignment.equals("left")) {
                        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                }
                break;
            }
            case "t_f": {
                int font = value.optInt(key, 0);
                if (font != 0) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, PXConvertUtils.ui2px(font));
                }
                break;
            }
            case "t_b": {
                boolean bold = value.optBoolean(key, false);
                int typefaceStyle = bold ? Typeface.BOLD : Typeface.NORMAL;

                if (typeface == null) {
                    setTypeface(Typeface.defaultFromStyle(typefaceStyle));
                } else {
                    // 有自定义字体时在该字体上应用样式
                    setTypeface(typeface, typefaceStyle);
                }
                break;
            }
            case "t_c": {
                String color = value.optString(key, "");
                setTextColor(Color.parseColor(color));
                break;
            }
        }
    }

    private void handleLayoutParams(JSONObject object) {
        try {
            setLayoutParams(RelativeLayoutHelper.getRelativeLayoutParamsByJSON(object));
        } catch (Exception exception) {
            XinydUtils.logE("CustomTextView handleLayoutParams: " + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Without a stroke color, text or layout, the normal TextView drawing is used. Otherwise the
     * shared text paint is changed for the two layout passes, and its width, color and style are
     * put back afterwards so later draws and measurements see it unchanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeColor.isEmpty()) {
            // 不绘制Stroke
            super.onDraw(canvas);
            return;
        }

        String text = getText().toString();
        if (text.isEmpty()) {
            // 文字为空
            super.onDraw(canvas);
            return;
        }

        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }

        Paint textPaint = getPaint();
        // Captured before the paint is changed, so the fill pass can restore the real text color.
        int textColor = getCurrentTextColor();
        Paint.Style paintStyle = textPaint.getStyle();
        float paintStrokeWidth = textPaint.getStrokeWidth();

        // The layout is drawn where TextView draws it, so wrapped lines keep their places. The
        // stroke is drawn first and the fill is drawn over it, so only the outer half of the 8
        // px stroke stays visible.
        canvas.save();
        // getBaseline() is the first line's baseline plus the top padding and gravity offset, so
        // subtracting layout.getLineBaseline(0) leaves just that offset. For example, a baseline
        // of 50 with a first-line baseline of 30 shifts the layout down 20.
        canvas.translate(getCompoundPaddingLeft(), getBaseline() - layout.getLineBaseline(0));
        textPaint.setStyle(Paint.Style.STROKE);
        // 设置边框宽度为8像素
        textPaint.setStrokeWidth(8);
        // 设置边框颜色
        textPaint.setColor(Color.parseColor(this.strokeColor));
        // 绘制边框文本
        layout.draw(canvas);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(paintStrokeWidth);
        textPaint.setColor(textColor);
        layout.draw(canvas);
        textPaint.setStyle(paintStyle);
        canvas.restore();
    }
}
