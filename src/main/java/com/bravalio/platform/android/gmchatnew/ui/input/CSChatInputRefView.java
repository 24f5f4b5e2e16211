/*
 * Shows a one-line preview of a referenced chat message above the input, with a close button on
 * the right. The bar starts hidden. setRefChatMessage either hides it for null or fills the text
 * with the sender title in bold, followed by the message body rendered from HTML with inline
 * images. The close button asks the owning InputLayout to clear the reference. When
 * Constant.gameID is 133 the colors, heights and margins use one style, and every other game uses
 * a second style.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;

public class CSChatInputRefView extends RelativeLayout {
    private Context mContext;
    /**
     * The owning input layout. The close button reports back through it instead of hiding this
     * view itself.
     */
    private InputLayout inputLayout;

    private TextView textView;

    private ImageView closeBtn;

    private ChatMessage message;

    /**
     * Supplies drawables for the image tags in the parsed message HTML, sized to 40 units through
     * ui2px.
     */
    private MessageContentParser.ContentImageGetter mImageGetter;

    public CSChatInputRefView(Context context, InputLayout inputLayout) {
        super(context);
        mContext = context;
        this.inputLayout = inputLayout;
        initView();
        initEvents();
    }

    private void initView() {

        LinearLayout.LayoutParams params = null;
        if(Constant.gameID == 133){
            setBackgroundColor(Color.rgb(60,78,93));
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ChatSystemUtils.ui2px(100)
            );
        }else {
            setBackgroundColor(Color.rgb(160,145,125));
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ChatSystemUtils.ui2px(83)
            );
        }
        setLayoutParams(params);
        // Stays hidden until setRefChatMessage receives a non-null message.
        setVisibility(GONE);

        textView =  new TextView(mContext);
        // The background drawable paints at fixed coordinates that match this 1050 by 70 text box,
        // not at its bounds.
        textView.setBackground(new InputRefBgDrawable());
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                ChatSystemUtils.ui2px(1050),
                ChatSystemUtils.ui2px(70)
        );
        if(Constant.gameID == 133){
            textView.setTextColor(Color.rgb(183,220,236));
            textViewParams.setMargins(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(15), 0, 0);
        }else {
            textViewParams.setMargins(ChatSystemUtils.ui2px(15), 0, 0, 0);
            textView.setTextColor(0xFF3C3C3C);
        }
        textView.setLayoutParams(textViewParams);
        textView.setPadding(ChatSystemUtils.ui2px(30), 0, ChatSystemUtils.ui2px(70), 0);
        // With a single line and an end ellipsis, a long message is cut off with an ellipsis
        // rather than growing past the 70-unit height.
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        addView(textView);

        mImageGetter = new MessageContentParser.ContentImageGetter(textView);
        mImageGetter.setImageSize(ChatSystemUtils.ui2px(40));

        closeBtn = new ImageView(mContext);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                ChatSystemUtils.ui2px(70),
                ChatSystemUtils.ui2px(40)
        );
        if(Constant.gameID == 133){
            closeBtn.setImageDrawable(ChatSystemUtils.getLocalDrawable("el_chat_input_ref_close"));
            btnParams.setMargins(0, ChatSystemUtils.ui2px(30), ChatSystemUtils.ui2px(30), 0);
        }else {
            closeBtn.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_ref_close"));
            btnParams.setMargins(0, ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(30), 0);
        }
        // Aligned to the parent's right edge. The left padding of 30 with FIT_XY draws the close
        // image in a 40 by 40 area, while the full 70 by 40 view still receives taps.
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtn.setPadding(ChatSystemUtils.ui2px(30), 0, 0, 0);
        closeBtn.setLayoutParams(btnParams);
        closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(closeBtn);
    }

    private void initEvents() {
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the reference through the owning InputLayout rather than calling
                // setVisibility here.
                inputLayout.setRefChatMessage(null);
            }
        });
    }

    /**
     * Null hides the bar and leaves the previous text and message field unchanged. Any other
     * message shows the bar and replaces the text.
     */
    public void setRefChatMessage(ChatMessage chatMessage) {
        if(chatMessage == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        message = chatMessage;
        // This local string shadows the message field assigned just above, so from here on message
        // means the body text.
        String message = chatMessage.getMessage();
        String msgTitle = chatMessage.getNameTitle();
        // The spans cover the title length plus 2, which is the title and " :" but not the
        // trailing space. For the title Bob the text is "Bob : ", six characters long, and the
        // color and bold spans run from 0 to 5.
        SpannableString ss = new SpannableString(msgTitle + " : ");
        if(Constant.gameID == 133){
            ss.setSpan(new ForegroundColorSpan(0xffB7DCEC), 0, msgTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            ss.setSpan(new ForegroundColorSpan(0xFF000000), 0, msgTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, msgTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        MessageContentParser parser = new MessageContentParser(message);
        // The chained parser steps turn the raw body into markup. Html.fromHtml then turns that
        // markup into spans and calls mImageGetter for each image tag.
        parser.doEmoji().doUrl().doColor().doGiftbagId();
        // TextUtils.concat keeps the spans of both parts, so the styled title and the rendered
        // body show as one line.
        textView.setText(TextUtils.concat(ss, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
    }


    /**
     * Paints a 10-unit accent strip at the left and then a fill from 10 to 1050 units, both 70
     * units high.
     */
    private class InputRefBgDrawable extends Drawable {
        private Paint mPaint = new Paint();

        public InputRefBgDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            if (Constant.gameID == 133) {
                mPaint.setColor(0xFF3393DE);
                canvas.drawRect(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(70), mPaint);
                mPaint.setColor(0xFF2F4355);
                canvas.drawRect(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(1050), ChatSystemUtils.ui2px(70), mPaint);
            } else {
                // Both colors here have a low alpha, which fits getOpacity reporting TRANSLUCENT.
                mPaint.setColor(0x31030303);
                canvas.drawRect(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(70), mPaint);
                mPaint.setColor(0x10030303);
                canvas.drawRect(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(1050), ChatSystemUtils.ui2px(70), mPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
