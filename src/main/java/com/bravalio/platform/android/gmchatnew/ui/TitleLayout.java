/*
 * Builds the header bar of the GM chat screen in code and wires its back control to close the
 * chat. The constructor runs initView, which picks one of several hard-coded layouts by
 * Constant.gameID and assigns backButton in every branch, then initListener, which attaches a
 * click handler to that button; the order matters because the handler is set on the field the
 * switch fills. Sizes go through ChatSystemUtils.ui2px, drawables are fetched by name through
 * ChatSystemUtils.getLocalDrawable, and every click handler here ends in
 * GMChatSystem.getInstance().hideChatView().
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodStrokeTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * A horizontal LinearLayout (the default orientation) whose own params are
 * ConstraintLayout.LayoutParams, so it expects a ConstraintLayout parent; its children and look
 * are chosen once, at construction.
 */
public class TitleLayout extends LinearLayout {
    /**
     * Non-null after construction in every branch, but its layout params are LinearLayout params
     * in some branches and RelativeLayout params in others, so outside code should not cast them
     * to one type.
     */
    public ImageView backButton;
    /**
     * Only the 93/97/169 branch and the default branch create this view; in every other branch it
     * stays null, so outside code must check before using it.
     */
    public SimpleStrokeTextView titleTextView;
    private final Context mContext;

    public TitleLayout(Context context) {
        super(context);
        this.mContext = context;
        // initView must run first: initListener dereferences backButton, which only initView
        // assigns.
        initView();
        initListener();
    }

    private void initView(){
        // A fixed numeric id; anything that looks this bar up by id depends on this value.
        this.setId(8);
        // Full width and pinned to the parent's top, left and right; the height set here is only a
        // starting value that most branches overwrite.
        ConstraintLayout.LayoutParams title_layout_lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        title_layout_lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        title_layout_lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        title_layout_lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // Branches below change this same params object and call setLayoutParams again so the new
        // height triggers a relayout; case 133 leaves the height WRAP_CONTENT, so the bar takes
        // the height of its 93-unit child.
        this.setLayoutParams(title_layout_lp);

        // Title bar layout depends on the game
        switch (Constant.gameID) {
            // Every branch ends in return, and any gameID not listed falls through to the default
            // layout.
            case 93:
            case 97:
            case 169:
                title_layout_lp.height = ChatSystemUtils.ui2px(143);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(title_layout_lp);
                // A background drawable does not honour the view's padding, unlike the image
                // drawables used in later branches.
                this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_document_title_background_new"));

                backButton = new ImageView(mContext);
                LinearLayout.LayoutParams title_ico_back_lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(98), ChatSystemUtils.ui2px(98));
                // A 98-unit square with 10 units on each side, so the button claims 118 units of
                // the row.
                title_ico_back_lp.setMargins(ChatSystemUtils.ui2px(10),0,ChatSystemUtils.ui2px(10),0);
                title_ico_back_lp.gravity=Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(title_ico_back_lp);
                backButton.setBackground(ChatSystemUtils.getLocalDrawable("document_back"));
                this.addView(backButton);

                // Styled here but never added as a child in this branch; only the back button is
                // attached to the bar.
                titleTextView = new SimpleStrokeTextView(mContext);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setSingleLine();
                titleTextView.setTextColor(Color.rgb(200, 195, 184));
                // sp2px already converts 15sp to pixels, so the unit is given as PX to avoid
                // scaling the size a second time.
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(Constant.activity, 15));
                titleTextView.setGravity(Gravity.CENTER_VERTICAL);
                // Shadow with radius 1 and an offset of 5 pixels right and 5 down.
                titleTextView.setShadowLayer(1F, 5F, 5F, Color.BLACK);

                // The bar starts GONE, taking no space, in this branch and in the default one; the
                // other branches leave it visible.
                this.setVisibility(View.GONE);
                return;
            case 133:
                // A nested RelativeLayout lets the back button sit at the left while the GM label
                // is centred over the full width, independent of the button's size.
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                LinearLayout.LayoutParams rl_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(93));
                relativeLayout.setLayoutParams(rl_lp);
                relativeLayout.setBackground(ChatSystemUtils.getLocalDrawable("el_gm_title_bg"));
                this.addView(relativeLayout);

                backButton = new ImageView(mContext);
                RelativeLayout.LayoutParams back_button_lp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(67), ChatSystemUtils.ui2px(80));
                back_button_lp.addRule(RelativeLayout.CENTER_VERTICAL);
                back_button_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // 60 units from the left edge; CENTER_VERTICAL centres it within the 93-unit row.
                back_button_lp.setMargins(ChatSystemUtils.ui2px(60),0, 0, 0);
                backButton.setLayoutParams(back_button_lp);
                backButton.setBackground(ChatSystemUtils.getLocalDrawable("el_personal_back"));
                relativeLayout.addView(backButton);

                ChatTextView gm_tv = new ChatTextView(mContext, 48, Color.parseColor("#b7dcec"));
                // The label box is as tall as its 93-unit parent, so gravity CENTER puts the text
                // in the middle of the bar both ways.
                RelativeLayout.LayoutParams gm_tv_lp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(200), ChatSystemUtils.ui2px(93));
                gm_tv_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                gm_tv.setLayoutParams(gm_tv_lp);
                gm_tv.setText("GM");
                gm_tv.setGravity(Gravity.CENTER);
                relativeLayout.addView(gm_tv);
                return;
            case 138:
                // Back button, avatar and title text are laid out left to right in this bar
                // itself, with no nested container.
                title_layout_lp.height = ChatSystemUtils.ui2px(145);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(title_layout_lp);
                this.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_title_background"));

                backButton = new ImageView(mContext);
                backButton.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_title_back_btn"));
                LinearLayout.LayoutParams hollywood_back_button_lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(69), ChatSystemUtils.ui2px(87));
                // The icon is set with setImageDrawable, which honours padding, so 20 units of
                // padding on each side shrink the drawn icon to about 29 by 47 of the 69 by 87
                // unit box while the whole box stays tappable.
                backButton.setPadding(ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20));
                hollywood_back_button_lp.setMargins(ChatSystemUtils.ui2px(21), 0, ChatSystemUtils.ui2px(0), 0);
                hollywood_back_button_lp.gravity = Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(hollywood_back_button_lp);
                this.addView(backButton);

                ImageView hollywood_avatar = new ImageView(mContext);
                hollywood_avatar.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_avatar_gm"));
                LinearLayout.LayoutParams hollywood_avatar_lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(105), ChatSystemUtils.ui2px(105));
                hollywood_avatar_lp.setMargins(ChatSystemUtils.ui2px(22), 0, ChatSystemUtils.ui2px(0), 0);
                hollywood_avatar_lp.gravity = Gravity.CENTER_VERTICAL;
                hollywood_avatar.setLayoutParams(hollywood_avatar_lp);
                this.addView(hollywood_avatar);

                // The stroke colour set next outlines the glyphs; the text colour and size passed
                // here are replaced by the setTextColor and setTextSize calls below.
                HollywoodStrokeTextView hollywood_title_textview = new HollywoodStrokeTextView(mContext, 46, Color.WHITE);
                hollywood_title_textview.setStrokeColor(Color.parseColor("#563f64"));
                // Wrap-width and match-height params plus vertical gravity centre the single line
                // of text within the bar's 145-unit height.
                LinearLayout.LayoutParams hollywood_title_textview_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                hollywood_title_textview_lp.setMargins(ChatSystemUtils.ui2px(18), 0, ChatSystemUtils.ui2px(0), 0);
                hollywood_title_textview_lp.gravity = Gravity.CENTER_VERTICAL;
                hollywood_title_textview.setLayoutParams(hollywood_title_textview_lp);
                hollywood_title_textview.setEllipsize(TextUtils.TruncateAt.END);
                hollywood_title_textview.setSingleLine();
                hollywood_title_textview.setTextColor(Color.parseColor("#eff2f2"));
                hollywood_title_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(48));
                // createFromAsset loads the font from Constant.activity's assets on every
                // construction and throws a RuntimeException if fonts/hollywood.otf is absent, so
                // a missing asset makes building this bar fail.
                hollywood_title_textview.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
                hollywood_title_textview.setGravity(Gravity.CENTER_VERTICAL);
                hollywood_title_textview.setText("Hollywood Support");

                this.addView(hollywood_title_textview);
                return;
            case 144:
            case 168:
                // A flat 80-unit bar whose content sits in a full-size transparent RelativeLayout
                // so that the logo, back area and label can overlap.
                title_layout_lp.height = ChatSystemUtils.ui2px(80);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(title_layout_lp);
                this.setBackgroundColor(Color.parseColor("#38342e"));

                RelativeLayout t_relativeLayout = new RelativeLayout(mContext);
                LinearLayout.LayoutParams trl_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                t_relativeLayout.setLayoutParams(trl_lp);
                // Fully transparent, so the bar's own flat colour shows through.
                t_relativeLayout.setBackgroundColor(0x00000000);
                this.addView(t_relativeLayout);

                ImageView t_headImage = new ImageView(mContext);
                // A 334 by 45 unit logo starting 45 units from the left, centred vertically.
                RelativeLayout.LayoutParams t_headImage_lp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(334), ChatSystemUtils.ui2px(45));
                t_headImage_lp.addRule(RelativeLayout.CENTER_VERTICAL);
                t_headImage_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                t_headImage_lp.setMargins(ChatSystemUtils.ui2px(45), 0, 0, 0);
                t_headImage.setLayoutParams(t_headImage_lp);
                t_headImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_title_logo"));
                t_relativeLayout.addView(t_headImage);
                // Tapping the logo closes the chat too, the same action as the back button.
                t_headImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GMChatSystem.getInstance().hideChatView();
                    }
                });

                // Transparent touch area on the left that acts as the back button
                backButton = new ImageView(mContext);
                // The back button has no drawable in this branch: it is an invisible 72 by 80 unit
                // hit area at the left edge covering the whole bar height, and initListener
                // attaches its handler to this view.
                RelativeLayout.LayoutParams backImage_lp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(72), ChatSystemUtils.ui2px(80));
                backImage_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backButton.setLayoutParams(backImage_lp);
                t_relativeLayout.addView(backButton);

                // The visible arrow: 27 units wide at a 45-unit margin, it spans units 45 to 72
                // and so ends where the hit area ends.
                ImageView backimage = new ImageView(mContext);
                RelativeLayout.LayoutParams backimage_lp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(27), ChatSystemUtils.ui2px(45));
                backimage_lp.addRule(RelativeLayout.CENTER_VERTICAL);
                backimage_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backimage_lp.setMargins((int)ChatSystemUtils.ui2px(45), 0, 0, 0);
                backimage.setLayoutParams(backimage_lp);
                backimage.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_title_back_btn"));
                // Added after the hit area, so it is drawn on top; being non-clickable, it does
                // not consume taps and they pass through to backButton underneath.
                backimage.setClickable(false);
                t_relativeLayout.addView(backimage);


                // Added last, so it is the topmost child; it fills the container from 85 units on,
                // which starts past the 72-unit hit area and covers most of the logo, so taps
                // there reach this label's listener.
                ChatTextView t_gm_tv = new ChatTextView(mContext, 32, Color.parseColor("#f7eac3"));
                RelativeLayout.LayoutParams t_gm_tv_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                t_gm_tv_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                t_gm_tv_lp.setMargins(ChatSystemUtils.ui2px(85), 0, 0, 0);
                t_gm_tv.setLayoutParams(t_gm_tv_lp);
                t_gm_tv.setText("GM");
                t_gm_tv.setGravity(Gravity.CENTER_VERTICAL);
                t_relativeLayout.addView(t_gm_tv);
                t_gm_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the same text as the back button handler, so the log does not show
                        // which of the two was tapped.
                        XinydUtils.logD("==backButton.setOnClickListener==");
                        GMChatSystem.getInstance().hideChatView();
                    }
                });
                return;
            case 170:
                // Same structure as the 138 branch, differing in height, drawables, colours and
                // text size.
                title_layout_lp.height = ChatSystemUtils.ui2px(144);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(title_layout_lp);
                this.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_title_background"));

                backButton = new ImageView(mContext);
                backButton.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_title_back_btn"));
                LinearLayout.LayoutParams m_title_ico_back_lp  = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(69), ChatSystemUtils.ui2px(87));
                // Padding shrinks the icon inside its 69 by 87 unit touch box, as in the 138
                // branch.
                backButton.setPadding(ChatSystemUtils.ui2px(20),ChatSystemUtils.ui2px(20),ChatSystemUtils.ui2px(20),ChatSystemUtils.ui2px(20));
                m_title_ico_back_lp.setMargins(ChatSystemUtils.ui2px(21),0,0,0);
                m_title_ico_back_lp.gravity=Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(m_title_ico_back_lp);
                this.addView(backButton);

                ImageView m_avatar = new ImageView(mContext);
                m_avatar.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_avatar_gm"));
                LinearLayout.LayoutParams m_avatar_Lp  = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(105), ChatSystemUtils.ui2px(105));
                m_avatar_Lp.setMargins(ChatSystemUtils.ui2px(22),0,ChatSystemUtils.ui2px(0),0);
                m_avatar_Lp.gravity=Gravity.CENTER_VERTICAL;
                m_avatar.setLayoutParams(m_avatar_Lp);
                this.addView(m_avatar);

                HollywoodStrokeTextView textView = new HollywoodStrokeTextView(mContext, 46, Color.parseColor("#f3eef5"));
                textView.setStrokeColor(Color.parseColor("#ba6387"));
                LinearLayout.LayoutParams gm_Lp  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                gm_Lp.setMargins(ChatSystemUtils.ui2px(18), 0, ChatSystemUtils.ui2px(0), 0);
                gm_Lp.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(gm_Lp);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine();
                textView.setTextColor(Color.parseColor("#f3eef5"));
                // 46 units here against 48 in the 138 branch.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(46));
                textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"),Typeface.BOLD);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText("Hollywood Support");

                this.addView(textView);

                return;
            default:
                // The default bar is 135 units tall; its margins are reset to zero explicitly.
                title_layout_lp.height = ChatSystemUtils.ui2px(135);
                title_layout_lp.setMargins(0, 0, 0, 0);
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setLayoutParams(title_layout_lp);
                this.setBackground(ChatSystemUtils.getLocalDrawable("document_title_background"));

                backButton = new ImageView(mContext);
                LinearLayout.LayoutParams default_back_button_lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(98), ChatSystemUtils.ui2px(98));
                default_back_button_lp.setMargins(ChatSystemUtils.ui2px(10),0,ChatSystemUtils.ui2px(10),0);
                default_back_button_lp.gravity=Gravity.CENTER_VERTICAL;
                backButton.setLayoutParams(default_back_button_lp);
                backButton.setBackground(ChatSystemUtils.getLocalDrawable("document_back"));
                this.addView(backButton);

                titleTextView = new SimpleStrokeTextView(mContext);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setSingleLine();
                titleTextView.setTextColor(Color.rgb(200, 195, 184));
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(Constant.activity, 15));
                titleTextView.setGravity(Gravity.CENTER_VERTICAL);
                titleTextView.setShadowLayer(1F, 5F, 5F, Color.BLACK);
                // Only this branch sets text on titleTextView; the 93/97/169 branch leaves it
                // empty.
                titleTextView.setText("GM");

                this.setVisibility(View.GONE);
                return;
        }
    }

    /**
     * Runs after initView and relies on every branch having assigned backButton; in the 144/168
     * branch the handler lands on the invisible hit area, not on the arrow image.
     */
    private void initListener(){
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XinydUtils.logD("==backButton.setOnClickListener==");
                // Closes the chat through the GMChatSystem singleton, the same call the logo and
                // label listeners make.
                GMChatSystem.getInstance().hideChatView();
            }
        });
    }
}
