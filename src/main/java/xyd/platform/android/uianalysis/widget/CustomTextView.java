package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

/**
 * Text view driven by short JSON keys. A non-empty "s_c" stroke color switches onDraw to drawing
 * the text by hand, with an outline.
 */
public class CustomTextView extends AppCompatTextView {
    private Typeface typeface = null;
    private String strokeColor = "";
    private Context mContext;

    public CustomTextView(Context context, JSONObject object, String viewId) {
        super(context);

        this.mContext = context;

        XinydUtils.logE("CustomTextView -> " + object);

        // The font is set before the JSON keys are handled so that "t_b" can apply its bold style
        // on top of the game font.
        setTextViewFont();
        setId(UIViewIdUtils.generateViewId(viewId));

        handleLayoutParams(object);
        handleMethodCalled(object);
    }

    private void setTextViewFont() {
        // Only these game ids get a custom font; every other id keeps the default one.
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

    private void handleMethodCalled(String key, JSONObject value) {
        switch (key) {
            case "s_c": {
                // An empty value turns the stroke off, and an invalid color only fails when onDraw
                // parses it.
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
                        // Any value other than "center" or "left" leaves the gravity unchanged.
                        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                }
                break;
            }
            case "t_f": {
                // Zero means no size was given; the value is scaled with ui2px and applied in
                // pixels.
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
                // A missing color gives an empty string, which makes parseColor throw, and that
                // exception is not caught here.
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
        int textColor = getCurrentTextColor();

        Rect textBounds = new Rect();
        // 获取文本边界
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // 获取文本的宽度和高度
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        // 获取View的padding和宽度
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int viewTextWidth = getWidth() - paddingLeft - paddingRight;

        // 获取View的Gravity
        int gravity = getGravity();
        float startX = paddingLeft;
        // 根据Gravity确定起始x坐标
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // 居中
                startX += (viewTextWidth - textWidth) / 2.0f;
                break;
            case Gravity.RIGHT:
                // 右对齐
                startX += viewTextWidth - textWidth;
                break;
            case Gravity.LEFT:
            default:
                // 默认为左对齐
                break;
        }

        // 获取文本的基线位置（baseline）
        float baseline = getBaseline();

        // 绘制文本的边框
        Paint strokePaint = new Paint(textPaint);
        // The stroke is drawn first and the fill is drawn over it, so only the outer half of the 8
        // px stroke stays visible.
        strokePaint.setStyle(Paint.Style.STROKE);
        // 设置边框宽度为8像素
        strokePaint.setStrokeWidth(8);
        // 设置边框颜色
        strokePaint.setColor(Color.parseColor(this.strokeColor));
        // 绘制边框文本
        Paint.Style paintStyle = textPaint.getStyle();
        float paintStrokeWidth = textPaint.getStrokeWidth();
        canvas.save();
        canvas.translate(getCompoundPaddingLeft(), baseline - layout.getLineBaseline(0));
        textPaint.setStyle(strokePaint.getStyle());
        textPaint.setStrokeWidth(strokePaint.getStrokeWidth());
        textPaint.setColor(strokePaint.getColor());
        layout.draw(canvas);

        // The fill is drawn separately instead of calling super.onDraw, which would draw the text
        // a second time at its own position.
        Paint fillPaint = new Paint(textPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(textColor);
        textPaint.setStyle(fillPaint.getStyle());
        textPaint.setStrokeWidth(paintStrokeWidth);
        textPaint.setColor(fillPaint.getColor());
        layout.draw(canvas);
        textPaint.setStyle(paintStyle);
        canvas.restore();
    }
}
