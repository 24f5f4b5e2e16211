/*
 * Turns raw chat message text with inline markers (emoji codes, #image, #url, #goto, colour tags,
 * @mentions, gift-bag price tags, escaped newlines) into an HTML string through chainable steps.
 * Each step rewrites mContent and returns this, and toString yields the result. The nested classes
 * act as Html callbacks and view helpers for rendering that HTML: an image getter hands out
 * placeholder drawables that are filled asynchronously, a tag handler makes marked images
 * clickable, and a touch listener routes taps on URL spans to the message view. doImage stores
 * image sizes in static maps, and the image click handler reads them back later.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class MessageContentParser {

    /**
     * Keyed by image URL. doImage fills these and getImgWidth/getImgHeight read them. They are
     * static, so sizes outlive the parser instance, and nothing here removes entries.
     */
    private static HashMap<String, Integer> imgWidths = new HashMap<String, Integer>();
    private static HashMap<String, Integer> imgHeights = new HashMap<String, Integer>();

    /**
     * Returns ui2px(100) when doImage never recorded this URL; getImgHeight does the same.
     */
    public static int getImgWidth(String url) {
        Integer i = imgWidths.get(url);
        if(i == null) {
            return ChatSystemUtils.ui2px(100);
        }
        return i;
    }

    public static int getImgHeight(String url) {
        Integer i = imgHeights.get(url);
        if(i == null) {
            return ChatSystemUtils.ui2px(100);
        }
        return i;
    }

    /**
     * Set by the static block according to the game id. For ids not listed there, both keep the
     * int default 0, which as ARGB is fully transparent.
     */
    public static int LINK_COLOR;
    public static int CLICK_COLOR;
    
    static {
    	switch (Constant.gameID) {
		case 144:
			LINK_COLOR = 0xffcbb475;
			CLICK_COLOR = 0xffcbb475;
			break;
		case 168:
			LINK_COLOR = 0xffcbb475;
			CLICK_COLOR = 0xffcbb475;
			break;
		case 169:
			LINK_COLOR = 0xff00bfff;
			CLICK_COLOR = 0xff006080;
			break;
        case 93:
        case 97:
			LINK_COLOR = 0xff00bfff;
			CLICK_COLOR = 0xff006080;
			break;
        case 172:
		case 140:
			LINK_COLOR = 0xff2665b2;
			CLICK_COLOR = 0xffff4444;
			break;
        case 141:
			LINK_COLOR = 0xff2c9513;
			CLICK_COLOR = 0xff2c9513;
			break;
        case 133:
			LINK_COLOR = 0xffffb056;
			CLICK_COLOR = 0xffffb056;
			break;
        case 127:
			LINK_COLOR = 0xff2665b2;
			CLICK_COLOR = 0xffff4444;
			break;
        case 138:
		case 170:
			LINK_COLOR = 0xff1bdcba;
			CLICK_COLOR = 0xffff4444;
			break;
		default:
			break;
		}
    }

    /**
     * Recolours every URLSpan range by laying an extra UnderlineSpan over it, whose
     * updateDrawState sets the colour and turns underlining off. Links whose URL starts with "@"
     * (the ones doAt produces) get atColor. atColor goes through Color.parseColor at draw time, so
     * it must be a form that method accepts, such as "#rrggbb", or drawing throws.
     */
    public static void handleLinkStyle(Spannable sp, final String atColor, final boolean isFromUser) {
        URLSpan[] uspans = sp.getSpans(0, sp.length(), URLSpan.class);

        for (int j = 0; j < uspans.length; j++) {
            final URLSpan urlSpan = uspans[j];
            sp.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    if (urlSpan.getURL().startsWith("@")) {
                        ds.setColor(Color.parseColor(atColor));
                    } else if ((Constant.gameID == 144 || Constant.gameID == 168) && isFromUser) {
                        ds.setColor(0xff923b22);
                    } else {
                        ds.setColor(LINK_COLOR);
                    }
                    ds.setUnderlineText(false);
                }
            }, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), 0);

        }
    }
    
    private String mContent;

    /**
     * The full-width colon is folded to ':' so that the #url patterns, which split on ':', also
     * match text typed with it. A null input throws NullPointerException here.
     */
    public MessageContentParser(String input) {
        mContent = input;
        mContent = mContent.replace("：", ":");
    }
    
    @Override
    public String toString() {
        return mContent;
    }

    /**
     * Replaces each [#n] with an img tag pointing at EmojiConfig's URL for n. For example,
     * "hi[#12]" becomes "hi<img style=... src=\"url\" >" if id 12 has a URL. Unknown ids, and
     * digit runs too long for int (the NumberFormatException is caught), stay as literal text.
     */
    public MessageContentParser doEmoji() {
        // #/d #[#/d]
        Pattern pattern = Pattern.compile("\\[#(\\d+)\\]");
        Matcher matcher = pattern.matcher(mContent);
        StringBuffer sb = new StringBuffer();

        String value = "";

        while (matcher.find()) {
            value = "";
            try {
                value = EmojiConfig.getEmojiUrl(Integer.parseInt(matcher.group(1)));
            } catch (NumberFormatException e) {
            }
            if (!TextUtils.isEmpty(value)) {
                matcher.appendReplacement(sb, getImgHtml(value));
            } else {
                // Puts the match back unchanged. For this pattern it contains only brackets, '#'
                // and digits, so it needs no quoting as a replacement.
                matcher.appendReplacement(sb, matcher.group(0));
            }
        }

        matcher.appendTail(sb);
        mContent = sb.toString();
        return this;
    }

    /**
     * Turns #image[url]{w:W,h:H} into <img src="#[image]url" > and records W and H for url. The
     * "#[image]" prefix is what ContentTagHandler looks for, and it strips the prefix before
     * building the click target. With empty brackets, as in "#image[]{w:1,h:1}", the marker stays
     * as text. A W or H too large for int makes Integer.valueOf throw out of this method.
     */
    public MessageContentParser doImage() {

        // #image[#/s]{w:#/d,h:#/d}
        Pattern pattern = Pattern.compile("#image\\[(.*?)\\]\\{w:(\\d+),h:(\\d+)\\}");

        Matcher matcher = pattern.matcher(mContent);
        StringBuffer sb = new StringBuffer();

        String value = "";
        String w = "";
        String h = "";

        while (matcher.find()) {
            value = "";
            w = "";
            h = "";
            try {
                value = matcher.group(1);
                w = matcher.group(2);
                h = matcher.group(3);
            } catch (NumberFormatException e) {
            }
            if (!TextUtils.isEmpty(value)) {
                // quoteReplacement makes any '$' or '\' in the URL go in literally instead of
                // being read as group references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(getImgHtmlString("#[image]" + value)));
                imgWidths.put(value, Integer.valueOf(w));
                imgHeights.put(value, Integer.valueOf(h));
            } else {
                matcher.appendReplacement(sb, matcher.group(0));
            }
        }

        matcher.appendTail(sb);
        mContent = sb.toString();
        return this;
    }

    public MessageContentParser doUrl() {
        handleSpecialContent();

        // #url[#/g] #url[#/g]{#/g:}
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{(.+?):\\}", getLinkHtml("$1", "$1"));

        // #url[#/g]{#/g}
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{(.+?)\\}", getLinkHtml("$1", "$2"));
        mContent = mContent.replaceAll("#url\\[(.+?)\\]", getLinkHtml("$1", "$1"));
        mContent = mContent.replaceAll("#goto\\[(.+?)\\]\\{(.+?)\\}", getLinkHtml("goto:$1", "$2"));
        return this;
    }

    /**
     * Wraps [RRGGBB]text[-] in a font tag. For example, "[ff0000]hot[-]" becomes <font
     * color="#ff0000">hot</font>. The lazy group ends at the first [-], so nested colour tags
     * close early.
     */
    public MessageContentParser doColor() {
        // [#/6][#/g][-]
        Pattern pattern = Pattern.compile("\\[([0-9a-fA-F]{6})\\](.+?)\\[-\\]");
        Matcher matcher = pattern.matcher(mContent);
        String str = "";
        String color = "";
        String info = "";
        // 遍历所有tag
        while (matcher.find()) {
            str = matcher.group(0);
            color = matcher.group(1);
            info = matcher.group(2);
            String html = getFontHtml("#" + color, info);
            // The matcher keeps scanning the string it was built on, not the rewritten mContent.
            // String.replace swaps every copy of an identical tag on its first hit, so later hits
            // of that same tag find nothing left to replace.
            mContent = mContent.replace(str, html);
        }
        return this;
    }
    
    /**
     * Handles only the first #show_price tag. It swaps in the title of the gift bag that
     * ShareMsgConfig returns, or leaves the tag unchanged when none is found. A digit run too long
     * for long makes Long.parseLong throw.
     */
    public MessageContentParser doGiftbagId() {
        // #show_price[giftbag_id::#/d]
        Pattern pattern = Pattern.compile("#show_price\\[giftbag_id::(\\d+)\\]");
        Matcher matcher = pattern.matcher(mContent);
        String str = "";
        String info = "";
        if (matcher.find()) {
            str = matcher.group(0);
            info = matcher.group(1);
            long giftbag_id = Long.parseLong(info);
            ShareMessage shareMessage = ShareMsgConfig.getShareResByMessage(MsgType.SHARE_GIFTBAG, giftbag_id);
            if (shareMessage != null) {
                mContent = mContent.replace(str, shareMessage.getTitle());
            }
        }
        return this;
    }

    /**
     * tag is used as a regex and the font HTML as a replacement string, so '$' or '\' in part or
     * color are read as group references or escapes.
     */
    public MessageContentParser doColor(String tag, String part, String color) {
        mContent = mContent.replaceAll(tag, getFontHtml(color, part));
        return this;
    }

    public MessageContentParser doAt(ArrayList<String> atList, String atColor) {
        if (atList != null && atList.size() > 0) {
            for (int i = 0; i < atList.size(); i++) {
                String at = "@" + atList.get(i);
                mContent = mContent.replace(at, getLinkHtml(at, at));
            }
        }
        return this;
    }

    public MessageContentParser doNewLine() {
        // This pattern matches a literal backslash followed by 'n' (an escaped newline in the
        // text). The next line handles real newline characters.
        mContent = mContent.replaceAll("\\\\n", "<br>");
        mContent = mContent.replaceAll("\\n", "<br>");
        return this;
    }

    /**
     * Makes any tags already in the text show up as plain text. Because it escapes every '<' and
     * '>', running it after a step that inserts HTML would also escape that step's tags.
     */
    public MessageContentParser banRawHtml() {
        mContent = mContent.replaceAll("<", "&lt;");
        mContent = mContent.replaceAll(">", "&gt;");
        return this;
    }
    
    /**
     * Steps run in order, so "%%-" first becomes "%-" and then "-".
     */
    public MessageContentParser replaceSpecialSymbols() {
        mContent = mContent.replaceAll("%%", "%");
        mContent = mContent.replaceAll("%-", "-");
        mContent = mContent.replace("%+", "+");
        return this;
    }

    // <font color="color">content</font>
    private String getFontHtml(String color, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"").append(color).append("\">");
        builder.append(content).append("</font>");
        return builder.toString();
    }

    // <u color="color">content</u>
    private String getFontHtmlWithUnderline(String color, String content) {
        String format = "<u color=\"%s\">%s</u>";
        return String.format(format, color, content);
    }

    // <img style="vertical-align: middle;" src="path" >
    private String getImgHtml(String path) {
        StringBuilder builder = new StringBuilder();
        builder.append("<img style=\"vertical-align: middle;\" src=\"").append(path).append("\" >");
        return builder.toString();
    }

    // <img src="path" >
    private String getImgHtmlString(String path) {
        StringBuilder builder = new StringBuilder();
        builder.append("<img src=\"").append(path).append("\" >");
        return builder.toString();
    }

    // <a href="link">content</a>
    private String getLinkHtml(String link, String content) {
        StringBuilder builder = new StringBuilder();
        builder.append("<a href=\"").append(link).append("\">");
        builder.append(content).append("</a>");
        return builder.toString();
    }

    private void handleSpecialContent() {
        String regex = "#url\\[(.+?)\\]\\{(.+?):(.*?)\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mContent);
        String valueAll = "";
        String link = "";
        String protocol = "";
        String content = "";
        while (matcher.find()) {
            valueAll = matcher.group(0);
            link = matcher.group(1);
            protocol = matcher.group(2);
            content = matcher.group(3);
            if (protocol.startsWith("http")) {
                content = protocol + ":" + content;
            } else {
                link = protocol + ":" + link;
            }
            XinydUtils.logE("before -> " + mContent);
            // Replaces every copy of this exact marker. The matcher continues over the unmodified
            // original string.
            mContent = mContent.replace(valueAll, getLinkHtml(link, content));
            XinydUtils.logE("after -> " + mContent);
        }
    }

    /**
     * Html tag callback. For an img tag it takes the ImageSpan ending at the last character of
     * output. If that span's source carries the "#[image]" marker, it adds a ClickableImage over
     * the same character, using the URL with the marker removed.
     */
    public static class ContentTagHandler implements Html.TagHandler {

        private Context mContext;
        public ContentTagHandler(Context context) {
            // Keeps the application context, so the spans it creates do not hold the caller's
            // context.
            mContext = context.getApplicationContext();
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if(tag.toLowerCase(Locale.getDefault()).equals("img")) {
                // get the last string which is just added.
                int len = output.length();
                // Relies on the image's placeholder character being the last one written to
                // output; images[0] assumes such a span exists there.
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
                String imgURL = images[0].getSource();
                if(imgURL.startsWith("#[image]")) {
                    output.setSpan(new ClickableImage(mContext, imgURL.replace("#[image]", "")), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * On click, builds a non-emotion ImageMessage from the URL and the size doImage recorded for
     * it (or the ui2px(100) default), then opens ChatImagePreviewer from the clicked view.
     */
    private static class ClickableImage extends ClickableSpan {

        private Context context;
        private String url;

        public ClickableImage(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            XinydUtils.logD("======ClickableImage======");
            ImageMessage message = new ImageMessage();
            message.setImgUrl(url);
            message.setHeight(getImgHeight(url));
            message.setWidth(getImgWidth(url));
            message.setEmotion(false);
            ChatImagePreviewer.preview(widget, message);
        }

    }

    /**
     * Placeholder drawable handed to Html before the real image has loaded. It draws nothing until
     * setDrawable supplies an inner drawable, and then delegates to it. Bounds are set on both the
     * wrapper and the inner drawable, so the space the text reserves matches what is painted. The
     * tag slot holds arbitrary caller data.
     */
    public static class ContentImageWrapper extends BitmapDrawable {
        private Drawable drawable;
        private int mSize;
        private Object mTag = null;

        public ContentImageWrapper(int size) {
            mSize = size;
        }

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * Square of mSize pixels on each side. draw must not be passed null here, since setBounds
         * is called on it.
         */
        public void setDrawable(Drawable draw) {
            this.drawable = draw;
            setBounds(0, 0, mSize, mSize);
            this.drawable.setBounds(0, 0, mSize, mSize);
        }

        public void setDrawable(Drawable draw, int width, int height) {
            this.drawable = draw;
            XinydUtils.logD("width: " + width + ", height: " + height);
            XinydUtils.logD("dwidth: " + draw.getIntrinsicWidth() + ", dheight: " + draw.getIntrinsicHeight());
            // Caps the width at ui2px(700) and scales the height by the same factor. For example,
            // if ui2px(700) is 700, a 1400x600 image becomes 700x300. Narrower images keep their
            // given size.
            if (width > ChatSystemUtils.ui2px(700)) {
                height = (int) Math.floor((double) ChatSystemUtils.ui2px(700) / width * height);
                width = ChatSystemUtils.ui2px(700);
            }
            XinydUtils.logD("after width: " + width + ", height: " + height);
            setBounds(0, 0, width, height);
            this.drawable.setBounds(0, 0, width, height);
        }

        public void setTag(Object o)
        {
            mTag = o;
        }

        public Object getTag()
        {
            return mTag;
        }
    }

    /**
     * Each img source gets a new wrapper of mSize pixels (ui2px(50) unless changed).
     * AsyncImageLoader then loads the image for that wrapper.
     */
    public static class ContentImageGetter implements Html.ImageGetter {
        private TextView textView;
        private int mSize = ChatSystemUtils.ui2px(50);

        public ContentImageGetter(TextView textview) {
            textView = textview;
        }

        @Override
        public Drawable getDrawable(String pSource) {
            ContentImageWrapper wapper = new ContentImageWrapper(mSize);
            AsyncImageLoader.getInstance().setDrawableAsync(wapper, textView, this, pSource);

            // return an empty drawable and set the real drawable lately when the
            // image is ready
            textView.setText(textView.getText());
            return wapper;
        }

        /**
         * Affects only wrappers created by later getDrawable calls.
         */
        public void setImageSize(int pSize) {
            mSize = pSize;
        }
    }

    /**
     * 添加链接点击事件的类
     *
     */
    public static class ContentLinkHandler implements View.OnTouchListener {
        public static ContentLinkHandler mHandler;

        public static ContentLinkHandler getInstance() {
            if (mHandler == null) {
                mHandler = new ContentLinkHandler();
            }
            return mHandler;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            try {
                CSMessageContent textView = (CSMessageContent) v;
                // Wrapping the text gives span lookups whether or not getText already returns a
                // Spannable.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(textView.getText());
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= textView.getTotalPaddingLeft();
                    y -= textView.getTotalPaddingTop();
                    Layout layout = textView.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // link url on text view
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length > 0) {
                        String linkStr = textView.getText().subSequence(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0])).toString();
                        if (action == MotionEvent.ACTION_DOWN) {
                            textView.changeURLColor(true, linkStr, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            textView.changeURLColor(false, linkStr, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                            textView.onUrlClick(link[0].getURL(), linkStr);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
