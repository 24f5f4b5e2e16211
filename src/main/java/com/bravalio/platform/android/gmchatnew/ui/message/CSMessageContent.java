/*
 * Renders one chat message's text, or its translation, as a styled text view. Font, text size,
 * maximum width and link color are chosen from Constant.gameID when the view is built. setMessage
 * can adjust the width again and picks colors per message. setMessage runs the content through a
 * MessageContentParser chain, turns the result into a Spannable with Html.fromHtml and applies
 * link styling. setTranslationMode must be called before setMessage for the translation to be
 * shown. onUrlClick opens a clicked link by its prefix, and changeURLColor recolors link spans in
 * the stored spannable.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;

@SuppressLint("ViewConstructor")
public class CSMessageContent extends AppCompatTextView {


	/**
	 * One instance is shared by every view and used as the background in translation mode. It
	 * draws a two-pixel separator at the top: a black line, then a dark grey line one pixel lower,
	 * each 1140 width units long after conversion by XinydUtils.getPXWidth.
	 */
	private static LineDrawable lineDrawable = new LineDrawable();

	/**
	 * Mention color passed to handleLinkStyle; changeURLColor also uses it to restore an '@' link
	 * after it was highlighted.
	 */
	private String atColor = "#2665b2";

	private static class LineDrawable extends Drawable{
        Paint mPaint = new Paint();
        @Override
        public void draw(Canvas canvas) {
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(1);
            canvas.drawLine(0,0,XinydUtils.getPXWidth(Constant.activity,1140),0,mPaint);
            mPaint.setColor(0xff3e4040);
            canvas.drawLine(0,1,XinydUtils.getPXWidth(Constant.activity,1140),1,mPaint);
        }

        @Override
        public void setAlpha(int i) {
            mPaint.setAlpha(i);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return mPaint.getAlpha();
        }
    }

    @SuppressLint("RtlHardcoded")
	public CSMessageContent(Context context) {
		super(context);
		initView();
	}

    /**
     * Set by setTranslationMode and never cleared. It decides whether setMessage shows
     * getTranslation() or the original text, and which text colors apply.
     */
    private boolean tMode = false;
	/**
	 * Kept so that setTranslationMode and setMessage can change margins and width on the same
	 * params object installed in initView; the requestLayout in setMessage applies those changes.
	 */
	LinearLayout.LayoutParams mLp;
	@SuppressLint("WrongConstant")
	private void initView() {
		mLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(mLp);
		setTextColor(Color.WHITE);
		setPadding(0,0,0,0);
		// Games without a case take the default: link color, a 643 ui-unit maximum width and 36
		// ui-unit text. Fonts are loaded from the assets of Constant.activity, so that activity
		// must be set before a view is constructed.
		switch (Constant.gameID) {
			case 133:
				setLinkTextColor(0xFFFCE579);
				setMaxWidth(ChatSystemUtils.ui2px(643));
				setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
				Typeface hollywozzzz = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf");
				setTypeface(hollywozzzz);
				setPadding(0,0,0,0);
                setIncludeFontPadding(false);
				break;
			case 144:
			case 168:
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
				Typeface dinoFont = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf");
				setTypeface(dinoFont);
				break;
			case 170:
				setMaxWidth(ChatSystemUtils.ui2px(700));
				setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
				Typeface hmzz = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
				setTypeface(hmzz);
				break;
			case 138:
				setMaxWidth(XinydUtils.getPXWidth(Constant.activity, 1140));
				setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
				Typeface ww = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
				setTypeface(ww);
				break;
			default:
				setLinkTextColor(0xFFFCE579);
				setMaxWidth(ChatSystemUtils.ui2px(643));
				setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
				break;
		}
		// All instances share the one ContentLinkHandler instance for touch handling.
		setOnTouchListener(MessageContentParser.ContentLinkHandler.getInstance());
	}

	/**
	 * For the listed games, translation mode only clears the margins. Other games get the line
	 * background, a 15 ui-unit top margin and 10 ui-unit top padding, which puts the text below
	 * the drawn separator.
	 */
	public void setTranslationMode() {
        tMode = true;
		if (Constant.gameID == 93 || Constant.gameID == 97  || Constant.gameID == 141 ||
				Constant.gameID == 169 || Constant.gameID == 144 || Constant.gameID == 168  || Constant.gameID == 133 || Constant.gameID == 170) {
			mLp.setMargins(0,0,0,0);
		}else {
			setBackground(lineDrawable);
			mLp.setMargins(0, ChatSystemUtils.ui2px(15),0,0);
			setPadding(0, ChatSystemUtils.ui2px(10),0,0);
		}

	}
	private ChatMessage message;
	/**
	 * A reused view can be bound again: text direction, layout width, colors and text are set on
	 * each call that gets past the translation check.
	 */
	public void setMessage(ChatMessage message) {
		this.message = message;
		// For games 144 and 168 the maximum width narrows in steps and the last match wins. It is
		// 988 by default, 856 when getShowSolved is not -1, and 687 for judgement messages; a
		// judgement with a solved state therefore ends at 687.
		if (Constant.gameID == 144 || Constant.gameID == 168) {
			setMaxWidth(ChatSystemUtils.ui2px(988));
			if (message.getShowSolved() != -1) {
				setMaxWidth(ChatSystemUtils.ui2px(856));
			}
			if (message.getMsgType() == MsgType.JUDGEMENT) {
				setMaxWidth(ChatSystemUtils.ui2px(687));
			}
		}
		// The direction comes from the original text even in translation mode, because it is
		// tested before content is switched to the translation.
		if (ChatSystemUtils.containsArabic(message.getMessage())) {
			this.setTextDirection(View.TEXT_DIRECTION_RTL);
		}else {
			this.setTextDirection(View.TEXT_DIRECTION_LTR);
		}
		String content = message.getMessage();

		// Judgement messages stretch to the parent width. Other messages are set back to
		// WRAP_CONTENT, which undoes an earlier judgement binding on a reused view.
		if (message.getMsgType() == MsgType.JUDGEMENT) {
			mLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}else {
			mLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		requestLayout();
		if (tMode) {
			// only a finished translation (status 3) is shown
			if (this.message.getTranslateStatus() != 3) {
				setVisibility(GONE);
				return;
			}else {
				setVisibility(VISIBLE);
			}
            // The early return above skips setText, so an unfinished translation leaves the
            // previous text in place but hidden.
            content = message.getTranslation();

		}
		MessageContentParser parser = new MessageContentParser(content);
		// Each step returns the parser, so the steps chain on one content string.
		// replaceSpecialSymbols and doColor are added below before the string is converted.
		parser.banRawHtml().doNewLine().doEmoji().doUrl().doImage().doGiftbagId();
		// User messages take the user bubble text color, except in games 138 and 170. Other
		// messages also get replaceSpecialSymbols, and in games 138 and 170 translated text gets
		// its own color.
		if (this.message.isFromUser()) {
			if (Constant.gameID == 138) {
				setTextColor(0xfff8f9fc);
			}else if (Constant.gameID == 170) {
				setTextColor(Color.WHITE);
			}else {
				setTextColor(ChatConst.userBubble.getTextColor());
			}
		}else {
			parser.replaceSpecialSymbols();
			if (Constant.gameID == 138) {
				if(tMode) {
					setTextColor(0xff997dce);
				}else {
					setTextColor(0xff69657b);
				}

			}else if (Constant.gameID == 170) {
				if(tMode) {
					setTextColor(0xffce7daf);
				}else {
					setTextColor(0xff7a657b);
				}
			}else {
				setTextColor(ChatConst.gmbubble.getTextColor());
			}
		}
		parser.doColor();
		// The result is kept in the spannable field so changeURLColor can later add color spans to
		// the same text. mImageGetter and mTagHandler handle images and custom tags during the
		// conversion.
		spannable = (Spannable) Html.fromHtml(parser.toString(), mImageGetter, mTagHandler);
		MessageContentParser.handleLinkStyle(spannable, atColor, this.message.isFromUser());
		setText(spannable);
		// LinkMovementMethod makes the clickable spans in the text respond to taps.
		setMovementMethod(LinkMovementMethod.getInstance());

	}

    private Spannable spannable;
    /**
     * Reset to false by a press and set to true by a release, so the delayed '@' restore in
     * changeURLColor does not run after a release.
     */
    private boolean isRef = false;

    /**
     * Both helpers are created once per view and reused by every setMessage call.
     */
    private MessageContentParser.ContentImageGetter mImageGetter = new MessageContentParser.ContentImageGetter(this);
	private MessageContentParser.ContentTagHandler mTagHandler = new MessageContentParser.ContentTagHandler(Constant.activity);

	/**
	 * 'form:' links get their placeholders filled and open through Xinyd.openMafiaForumActivity;
	 * pullMockMessage runs when that activity closes. 'goto:' links jump into the game, and
	 * 'image:' or 'video:' links open the rest of the URL in the browser. Any other link opens
	 * unchanged. An exception, such as a non-numeric user id reaching encrypt, is logged and the
	 * click does nothing.
	 */
	public void onUrlClick(String url, String des) {
		XinydUtils.logE("url -> " + url + ", des: " + des);
		try {

			if (url.startsWith("form:")) {
				url = url.substring("form:".length());
				XinydUtils.logE("{game_id} -> " + String.valueOf(Constant.gameID));
				XinydUtils.logE("{lang} -> " + Constant.language);
				XinydUtils.logE("{uid} -> " + encrypt(Constant.currentUser.getUserID(), 12351351));
				XinydUtils.logE("{orig_uid} -> " + Constant.currentUser.getUserID());
				XinydUtils.logE("{player_id} -> " + encrypt(Constant.currentPlayerID, 3575942651L));
				XinydUtils.logE("{channel} -> " + ChatConst.channel);
				XinydUtils.logE("{server_id} -> " + ChatConst.serverId);

				// Placeholders are replaced literally, and those absent from the URL have no
				// effect. {time} is epoch seconds, and {uid} and {player_id} pass through encrypt
				// with different keys. {workorder_sign} is the md5 of the user id followed by
				// '_workorder', and {price_info} is URL-encoded as UTF-8.
				String formUrl = url.replace("{game_id}", String.valueOf(Constant.gameID))
						.replace("{lang}", Constant.language)
						.replace("{time}", String.valueOf(System.currentTimeMillis() / 1000))
						.replace("{uid}", encrypt(Constant.currentUser.getUserID(), 12351351))
						.replace("{orig_uid}", Constant.currentUser.getUserID())
						.replace("{player_id}", encrypt(Constant.currentPlayerID, 3575942651L))
						.replace("{channel}", ChatConst.channel)
						.replace("{server_id}", ChatConst.serverId)
						.replace("{source}", "gm")
						.replace("{workorder_sign}", XinydUtils.md5(Constant.currentUser.getUserID() + "_workorder"))
						.replace("{price_info}", URLEncoder.encode(ChatConst.getPriceInfo().toString(), "UTF-8"));
				XinydUtils.logD("formUrl: " + formUrl);
				Xinyd.openMafiaForumActivity("", formUrl, new XinydInterface.onCloseMafiaForumActivityListener() {
					@Override
					public void onClosed() {
						ChatMessageUtils.pullMockMessage();
					}

					@Override
					public void onJumpTo(String s) {

					}
				});
			} else if (url.startsWith("goto:")) {
				url = url.substring("goto:".length());
				GMChatSystem.jumpToGame("goto", -1, url);
			} else if (url.startsWith("image:") || url.startsWith("video:")) {
				// 'image:' and 'video:' have the same length, so one substring call strips either
				// prefix; for example 'video:x.mp4' becomes 'x.mp4'.
				url = url.substring("image:".length());
				Xinyd.openBrowser(url);
			} else {
				Xinyd.openBrowser(url);
			}
		} catch (Exception e) {
			SDKLog.writeExceptionLog(e);
		}
	}

	/**
	 * Recolors the range from index to end. A press (click true) paints CLICK_COLOR; a release
	 * paints the mention color for '@' links and LINK_COLOR for others. setMessage must have run
	 * first, because spannable is null until then.
	 */
	public void changeURLColor(boolean click, String url, final int index, final int end) {
	    if (click) {
	        isRef = false;
            spannable.setSpan(new ForegroundColorSpan(MessageContentParser.CLICK_COLOR), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (url.startsWith("@")) {
                // restore the mention color shortly after the click highlight
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The restore runs only if no release came within the 500 ms and the range
                        // still fits the current text, which another setMessage call may have
                        // replaced.
                        if (!isRef && index >= 0 && end > 0 && end < spannable.length()) {
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            setText(spannable);
                        }
                    }
                }, 500);

            }
        } else {
	        isRef = true;
            if (url.startsWith("@")) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new ForegroundColorSpan(MessageContentParser.LINK_COLOR), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // setText is called again so the changed span is displayed.
        setText(spannable);
    }

	// XORs a numeric id with the given key
	private static String encrypt(String data , long ori) {
		// Long.valueOf throws for a non-numeric id. For example, data '10' with key 3 gives 10 ^ 3
		// = 9, returned as '9'.
		return String.valueOf((Long.valueOf(data) ^ ori));
	}


}
