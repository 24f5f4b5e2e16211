/*
 * Builds one row of the question search results: a single-line question with the search match
 * colored, plus an arrow icon, laid out per game and per text direction. Style values come from a
 * static block that runs once when the class is loaded, and the constructor reads them together
 * with Constant.gameID and Constant.language at build time. Tapping the row clears the chat input
 * value and sends the row's question entry through MsgListViewModel.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class SearchResultItemView extends RelativeLayout {
    private static int HEIGHT;
    private static int FONT_SIZE;
    public static int FONT_COLOR;
    public static int HIGHLIGHT_FONT_COLOR;
    public static String ARROW_IMAGE_RES;

    /**
     * Runs once at class load, so Constant.gameID must already hold its final value before the
     * first row is made, and a later change is not picked up. The colors are plain color ints as
     * taken by ForegroundColorSpan and the text view.
     */
    static
    {
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
                HEIGHT = 125;
                FONT_SIZE = 40;
                FONT_COLOR = -12637152;
                HIGHLIGHT_FONT_COLOR = -6662097;
                ARROW_IMAGE_RES = "mafia_gm_chat_search_result_arrow";
                break;
            // These ids never assign ARROW_IMAGE_RES, so it stays null and the isEmpty check
            // further down skips setting a drawable.
            case 144:
            case 168:
                HEIGHT = 95;
                FONT_SIZE = 30;
                FONT_COLOR = -2237495;
                HIGHLIGHT_FONT_COLOR = -3558797;
                break;
            case 138:
                HEIGHT = 100;
                FONT_SIZE = 36;
                FONT_COLOR = -9869957;
                HIGHLIGHT_FONT_COLOR = -6718002;
                ARROW_IMAGE_RES = "hollywood_chat_storyline_arrow";
                break;
            case 133:
                HEIGHT = 120;
                FONT_SIZE = 36;
                FONT_COLOR = -1;
                HIGHLIGHT_FONT_COLOR = -13196;
                ARROW_IMAGE_RES = "el_gm_chat_search_result_arrow";
                break;
            case 141:
                HEIGHT = 128;
                FONT_SIZE = 40;
                FONT_COLOR = -13625338;
                HIGHLIGHT_FONT_COLOR = -6470386;
                ARROW_IMAGE_RES = "ss_gm_chat_search_result_arrow";
                break;
            case 170:
                HEIGHT = 120;
                FONT_SIZE = 40;
                FONT_COLOR = -8755845;
                HIGHLIGHT_FONT_COLOR = -6718002;
                ARROW_IMAGE_RES = "hm_chat_storyline_arrow";
                break;
            default:
                HEIGHT = 100;
                FONT_SIZE = 36;
                FONT_COLOR = -11982301;
                HIGHLIGHT_FONT_COLOR = -5218550;
                ARROW_IMAGE_RES = "grand_gm_chat_search_result_arrow";
                break;
        }
    }

    public SearchResultItemView(Context context, QARepository qaRepository,String searchWord){
        super(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(HEIGHT));
        setLayoutParams(layoutParams);
        final ChatTextView textView = new ChatTextView(context,FONT_SIZE, FONT_COLOR);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Ids 138 and 170 get a bold asset font and keep their padding, 133 gets its own font with
        // all padding and extra font padding removed, and every other id keeps its font and gets
        // 20 left and 50 right units of padding.
        if(Constant.gameID == 138 || Constant.gameID == 170){
            textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);
        }else if(Constant.gameID == 133){
            textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
            textView.setPadding(0,0,0,0);
            textView.setIncludeFontPadding(false);
        }else{
            textView.setPadding(ChatSystemUtils.ui2px(20),0,ChatSystemUtils.ui2px(50),0);
        }
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // For ar_SA the text sits at the right edge and the arrow at the left, mirroring the
        // layout used for every other language; the 80-unit right margin on the text applies in
        // both cases.
        if ("ar_SA".equals(Constant.language)) {
            textViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        }else{
            textViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        }
        textViewLayoutParams.addRule(CENTER_VERTICAL);
        textViewLayoutParams.setMargins(0,0,ChatSystemUtils.ui2px(80),0);
        textView.setLayoutParams(textViewLayoutParams);
        String question = qaRepository.getQuestion();
        SpannableString spannableString = new SpannableString(question);
        // Both strings are lowercased so the match ignores case, and only the first occurrence is
        // colored; for question "How to Reset" and word "reset", start is 7 and the span covers 7
        // to 12. An empty word gives start 0 and a zero-length span, so nothing is colored.
        int start = question.toLowerCase().indexOf(searchWord.toLowerCase());
        if(start>=0){
            spannableString.setSpan(new ForegroundColorSpan(HIGHLIGHT_FONT_COLOR), start, start+ searchWord.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        ImageView imageView = new ImageView(context);
        LayoutParams imageViewLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(26), ChatSystemUtils.ui2px(39));
        if(Constant.gameID != 138 && Constant.gameID != 170) {
            imageViewLayoutParams.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
        }
        if ("ar_SA".equals(Constant.language)) {
            imageViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
            // Flipping the image horizontally turns the arrow around for the right-to-left layout.
            imageView.setScaleX(-1);
        }else{
            imageViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        }
        imageViewLayoutParams.addRule(CENTER_VERTICAL);
        imageView.setLayoutParams(imageViewLayoutParams);
        if (!TextUtils.isEmpty(ARROW_IMAGE_RES)){
            imageView.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, ARROW_IMAGE_RES));
        }
        addView(textView);
        // Id 170 gets no arrow, though the image view is still built and configured above.
        if(Constant.gameID != 170) {
            addView(imageView);
        }
        // On tap, logs the question and id, clears the setInputText value, then posts the entry
        // passed to the constructor to sendQa, in that order.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XinydUtils.logD("click:"+qaRepository.getQuestion()+",qaId:"+qaRepository.getQaId());
                MsgListViewModel.setInputText.setValue("");
                MsgListViewModel.sendQa.setValue(qaRepository);
            }
        });

    }
}
