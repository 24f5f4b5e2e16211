/*
 * Single-line bar that quotes the message a chat message refers to, as "name : content", and
 * scrolls the list to that quoted message when tapped. setMessage picks the sender name and
 * resolves the content: share messages come through ShareMsgConfig, and others come from the ref
 * itself. It then applies the user bubble's colors and builds spanned text with emoji and inline
 * HTML images. Colors are held as strings and parsed with Color.parseColor. RefBgDrawable paints a
 * narrow accent stripe and a background block sized to the view's fixed 629 by 60 units.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.gmchatnew.utils.ShareMsgConfig;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSMessageRefView extends AppCompatTextView
implements View.OnClickListener{

    private Context mContext;
    private RefMessage mRefMessage;
    /**
     * Resolves images inside the parsed HTML at 40 units, so emoji sit alongside the 32-unit text.
     */
    private MessageContentParser.ContentImageGetter mImageGetter;

    private RefBgDrawable bgDrawable;

    private String textColor;
    private String nameColor;

    private long originalChatId;


    public CSMessageRefView(Context context) {
        super(context);
        this.mContext = context;
        mImageGetter = new MessageContentParser.ContentImageGetter(this);
        mImageGetter.setImageSize(ChatSystemUtils.ui2px(40));
        initView();
        setOnClickListener(this);
    }

    public void initView() {
        // Fixed width and height. RefBgDrawable paints exactly these sizes, so changing one means
        // changing the other.
        setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(629),ChatSystemUtils.ui2px(60)));
        // Long quotes are cut to one line that ends in an ellipsis.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(ChatSystemUtils.ui2px(20),0,ChatSystemUtils.ui2px(20),0);

    }

    public void setMessage(ChatMessage msg) {
        mRefMessage = msg.getRefMessage();
        originalChatId = msg.getMsgId();
        // With no quoted message, the bar is hidden and the method stops; the same null check also
        // guards onClick.
        if(mRefMessage == null){
            setVisibility(GONE);
            return;
        }
        String nameStr;
        if(mRefMessage.isFromUser()){
            nameStr = ChatConst.getAvatarName();
        }else{
            // Quotes not sent by the user are labeled "GM", while the user's own quotes take the
            // avatar name from ChatConst.
            nameStr = "GM";
        }
        String content;
        switch (mRefMessage.getRefMsgType()){
            case SHARE_ACTIVITY:
            case SHARE_GIFTBAG:
            case SHARE_HELP_CENTER:
            case SHARE_INFO_CENTER:{
                // Share messages carry only a type and an id, and their text comes from the shared
                // config. If the lookup returns null, the bar is hidden rather than shown without
                // content.
                ShareMessage shareMsg = ShareMsgConfig.getShareResByMessage(mRefMessage.getRefMsgType(), mRefMessage.getRefShareId());
                if(shareMsg == null){
                    setVisibility(GONE);
                    return;
                }
                content = shareMsg.getContent();
                break;
            }
            default:{
                content = mRefMessage.getContent();
                break;
            }
        }

        setVisibility(VISIBLE);
        // Created once and reused across binds. It must exist before setColorInfo, which writes
        // its colors.
        if(bgDrawable == null){
            bgDrawable = new RefBgDrawable();
        }
        // Sets textColor and nameColor, so it must run before the parseColor calls below.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        setColorInfo(ChatConst.getUserBubble());
        setBackground(bgDrawable);
        setTextColor(Color.parseColor(textColor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));

        SpannableString nameSpan = new SpannableString(nameStr + " : ");
        // The span ends at name length plus 2, covering the name, the space and the colon but not
        // the trailing space. For example, "GM : " colors only "GM :".
        nameSpan.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)),0,nameStr.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        MessageContentParser cp = new MessageContentParser(content);
        // Emoji codes are turned into markup first so that Html.fromHtml can render them through
        // mImageGetter.
        cp.doEmoji();
        SpannableString refMessage = new SpannableString(Html.fromHtml(cp.toString(), mImageGetter, null));
        setText(TextUtils.concat(nameSpan,refMessage));
    }

    public void setColorInfo(ChatBubble chatBubble){
        textColor = chatBubble.getRefColor();
        nameColor = chatBubble.getRefNameColor();
        bgDrawable.setColor(chatBubble.getRefDecColor(),chatBubble.getRefBgColor());
    }

    @Override
    public void onClick(View v) {
        if(mRefMessage == null){
            return;
        }
        // Scrolls to the quoted message's chat id, not to this message's id.
        MsgListViewModel.scrollToMsgId(mRefMessage.getRefChatId());
    }

    /**
     * Background with a left stripe in decColor and the rest in bgColor. setColor must be called
     * before the first draw, because draw parses both strings.
     */
    private class RefBgDrawable extends Drawable{

        private Paint mPaint = new Paint();
        private String decColor;
        private String bgColor;

        public void setColor(String decColor,String bgColor){
            this.decColor = decColor;
            this.bgColor = bgColor;

        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            mPaint.setColor(Color.parseColor(decColor));
            // The stripe is 9 units wide and the fill runs from 9 to 629, both 60 units high. Both
            // are drawn at fixed sizes rather than from getBounds().
            canvas.drawRect(0,0,ChatSystemUtils.ui2px(9),ChatSystemUtils.ui2px(60),mPaint);
            mPaint.setColor(Color.parseColor(bgColor));
            canvas.drawRect(ChatSystemUtils.ui2px(9),0,ChatSystemUtils.ui2px(629),ChatSystemUtils.ui2px(60),mPaint);
        }

        @Override
        public void setAlpha(int i) {
            mPaint.setAlpha(i);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent so that colors with alpha blend with what lies behind the
            // view.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
