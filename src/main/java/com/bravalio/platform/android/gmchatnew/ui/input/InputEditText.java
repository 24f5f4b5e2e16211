/*
 * Builds and styles the chat message input field, and links it to the chat view-model and to an
 * input layout. The constructor runs initView. initView picks size, margins, padding, colours,
 * background, font and line limit from a switch on Constant.gameID. For most game IDs it installs
 * a filter that rejects text matching the emojiCodes pattern. It also registers observers that
 * insert or replace text when MsgListViewModel.addInputText or setInputText emit. Every edit
 * reaches a TextWatcher, which passes the new length to the bound InputLayout and the full text to
 * an optional AfterTextChangedListener; both are set after construction and may be null. Gaining
 * focus asks GMChatSystem to show the keyboard.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.regex.Pattern;

public class InputEditText extends androidx.appcompat.widget.AppCompatEditText {

    /**
     * An alternation of single character classes, some written as surrogate pairs, so each match
     * is one character or one supplementary code point from the listed ranges; it is only read to
     * build pattern below.
     */
    private String emojiCodes = "[\u00A9]|[\u00AE]|[\u203C]|[\u2049]|[\u2122]|[\u2139]|[\u2194-\u2199]|[\u21A9-\u21AA]|[\u231A-\u231B]|[\u2328]|[\u23CF]|[\u23E9-\u23F3]|[\u23F8-\u23FA]|[\u24C2]|[\u25AA-\u25AB]|[\u25B6]|[\u25C0]|[\u25FB-\u25FE]|[\u2600-\u2604]|[\u260E]|[\u2611]|[\u2614-\u2615]|[\u2618]|[\u261D]|[\u2620]|[\u2622-\u2623]|[\u2626]|[\u262A]|[\u262E-\u262F]|[\u2638-\u263A]|[\u2640]|[\u2642]|[\u2648-\u2653]|[\u265F-\u2660]|[\u2663]|[\u2665-\u2666]|[\u2668]|[\u267B]|[\u267E-\u267F]|[\u2692-\u2697]|[\u2699]|[\u269B-\u269C]|[\u26A0-\u26A1]|[\u26A7]|[\u26AA-\u26AB]|[\u26B0-\u26B1]|[\u26BD-\u26BE]|[\u26C4-\u26C5]|[\u26C8]|[\u26CE-\u26CF]|[\u26D1]|[\u26D3-\u26D4]|[\u26E9-\u26EA]|[\u26F0-\u26F5]|[\u26F7-\u26FA]|[\u26FD]|[\u2702]|[\u2705]|[\u2708-\u270D]|[\u270F]|[\u2712]|[\u2714]|[\u2716]|[\u271D]|[\u2721]|[\u2728]|[\u2733-\u2734]|[\u2744]|[\u2747]|[\u274C]|[\u274E]|[\u2753-\u2755]|[\u2757]|[\u2763-\u2764]|[\u2795-\u2797]|[\u27A1]|[\u27B0]|[\u27BF]|[\u2934-\u2935]|[\u2B05-\u2B07]|[\u2B1B-\u2B1C]|[\u2B50]|[\u2B55]|[\u3030]|[\u303D]|[\u3297]|[\u3299]|[\uD83C\uDC04]|[\uD83C\uDCCF]|[\uD83C\uDD70-\uD83C\uDD71]|[\uD83C\uDD7E-\uD83C\uDD7F]|[\uD83C\uDD8E]|[\uD83C\uDD91-\uD83C\uDD9A]|[\uD83C\uDE01-\uD83C\uDE02]|[\uD83C\uDE1A]|[\uD83C\uDE2F]|[\uD83C\uDE32-\uD83C\uDE3A]|[\uD83C\uDE50-\uD83C\uDE51]|[\uD83C\uDF00-\uD83C\uDF21]|[\uD83C\uDF24-\uD83C\uDF93]|[\uD83C\uDF96-\uD83C\uDF97]|[\uD83C\uDF99-\uD83C\uDF9B]|[\uD83C\uDF9E-\uD83C\uDFF0]|[\uD83C\uDFF3-\uD83C\uDFF5]|[\uD83C\uDFF7-\uD83C\uDFFA]|[\uD83D\uDC00-\uD83D\uDCFD]|[\uD83D\uDCFF-\uD83D\uDD3D]|[\uD83D\uDD49-\uD83D\uDD4E]|[\uD83D\uDD50-\uD83D\uDD67]|[\uD83D\uDD6F-\uD83D\uDD70]|[\uD83D\uDD73-\uD83D\uDD7A]|[\uD83D\uDD87]|[\uD83D\uDD8A-\uD83D\uDD8D]|[\uD83D\uDD90]|[\uD83D\uDD95-\uD83D\uDD96]|[\uD83D\uDDA4-\uD83D\uDDA5]|[\uD83D\uDDA8]|[\uD83D\uDDB1-\uD83D\uDDB2]|[\uD83D\uDDBC]|[\uD83D\uDDC2-\uD83D\uDDC4]|[\uD83D\uDDD1-\uD83D\uDDD3]|[\uD83D\uDDDC-\uD83D\uDDDE]|[\uD83D\uDDE1]|[\uD83D\uDDE3]|[\uD83D\uDDE8]|[\uD83D\uDDEF]|[\uD83D\uDDF3]|[\uD83D\uDDFA-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEC5]|[\uD83D\uDECB-\uD83D\uDED2]|[\uD83D\uDED5-\uD83D\uDED7]|[\uD83D\uDEE0-\uD83D\uDEE5]|[\uD83D\uDEE9]|[\uD83D\uDEEB-\uD83D\uDEEC]|[\uD83D\uDEF0]|[\uD83D\uDEF3-\uD83D\uDEFC]|[\uD83D\uDFE0-\uD83D\uDFEB]|[\uD83E\uDD0C-\uD83E\uDD3A]|[\uD83E\uDD3C-\uD83E\uDD45]|[\uD83E\uDD47-\uD83E\uDD78]|[\uD83E\uDD7A-\uD83E\uDDCB]|[\uD83E\uDDCD-\uD83E\uDDFF]|[\uD83E\uDE70-\uD83E\uDE74]|[\uD83E\uDE78-\uD83E\uDE7A]|[\uD83E\uDE80-\uD83E\uDE86]|[\uD83E\uDE90-\uD83E\uDEA8]|[\uD83E\uDEB0-\uD83E\uDEB6]|[\uD83E\uDEC0-\uD83E\uDEC2]";
    /**
     * Compiled per view as an instance field initializer, which runs after the super constructor
     * returns and before initView, so EmojiInputFilter never sees it null.
     */
    private Pattern pattern = Pattern.compile(emojiCodes, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Stays null until setAfterTextChangedListener is called; the watcher checks for null before
     * using it.
     */
    private AfterTextChangedListener afterTextChangedListener;

    /**
     * Set through bindInputLayout after construction; while it is null the watcher skips the tool
     * status update, so edits made before binding are not reported to the layout.
     */
    private InputLayout mInputLayout;

    /**
     * The only constructor takes no AttributeSet, so the view is built in code, and all setup
     * happens in initView.
     */
    public InputEditText(Context context) {
        super(context);
        initView();
    }

    /**
     * Every switch branch assigns a fresh LinearLayout.LayoutParams here, so after initView this
     * always holds the params passed to setLayoutParams.
     */
    LinearLayout.LayoutParams lp;
    private void initView() {
        // Initial hint for every game; some branches set it again or clear it, and those that
        // don't, such as 141 and 133, keep this one.
        setHint(ChatSystemUtils.getMessage("placeholder"));
        // Locals declared inside one case (padding, margin, marginRight, paddingTB) share the
        // switch's scope, so later cases reuse them by plain assignment; Java requires each case
        // to assign them before reading, which every case does.
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:

                // A fixed width of 748 UI units, converted by ui2px, unlike the other branches,
                // which use width 0 with weight 1 to take the row's leftover space.
                lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(748), LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                int padding = ChatSystemUtils.ui2px(10);
                if (Constant.language.equals("ar_SA")) {
                    setTextDirection(TEXT_DIRECTION_RTL);
                }
                setLayoutParams(lp);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
                setHintTextColor(0xFF818181);
                setTextColor(0xFFF2E6C0);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_edit_bg"));
                setPadding(padding,padding,padding,padding);
                // Clears the hint set at the start of initView, so this branch shows no
                // placeholder text.
                setHint("");
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            case 138:
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                // Keeps the keyboard from opening its full-screen extract editor, so the field
                // itself stays in use while typing.
                setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

                int margin = ChatSystemUtils.ui2px(28);
                int marginRight = ChatSystemUtils.ui2px(42);
                padding = ChatSystemUtils.ui2px(36);
                int paddingTB = ChatSystemUtils.ui2px(32);

                lp.setMargins(0, margin, marginRight, margin);
                setLayoutParams(lp);

                setPadding(padding, paddingTB, padding, paddingTB);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(46));
                setTextColor(Color.DKGRAY);
                setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFBCB3C2);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(108));
                // Loads the font from the activity's assets on each construction, so
                // Constant.activity must be set before this view is created; createFromAsset
                // throws if the asset file is missing.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            case 141:
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight =1;
                // Here padding is the top and bottom value, while paddingLR sets both sides.
                padding =  ChatSystemUtils.ui2px(12);
                int paddingLR = ChatSystemUtils.ui2px(20);
                setLayoutParams(lp);
                setPadding(paddingLR,padding, paddingLR,padding);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                setTextColor(0xFF311706);
                setHintTextColor(0xFFA3A3A3);
                setBackgroundColor(Color.parseColor("#c2b5a1"));
                setMinimumHeight(ChatSystemUtils.ui2px(80));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 144:
            case 168:
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

                margin = ChatSystemUtils.ui2px(36);
                marginRight = ChatSystemUtils.ui2px(30);
                padding = ChatSystemUtils.ui2px(22);
                paddingTB = ChatSystemUtils.ui2px(9);

                lp.setMargins(0, margin, marginRight, margin);
                setLayoutParams(lp);

                setPadding(padding, paddingTB, padding, paddingTB);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
                setTextColor(0xFFDDDBC9);

                setBackground(ChatSystemUtils.getLocalDrawable("dino_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFF626156);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(58));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            case 133:
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;
                marginRight = ChatSystemUtils.ui2px(25);
                paddingTB = ChatSystemUtils.ui2px(20);
                int marginTB = ChatSystemUtils.ui2px(27);
                padding = ChatSystemUtils.ui2px(20);
                // marginRight is used for both the left and right margins here, with no top margin
                // and marginTB only at the bottom.
                lp.setMargins(marginRight, 0, marginRight, marginTB);
                setLayoutParams(lp);
                setPadding(padding,paddingTB, padding,paddingTB);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setTextColor(0xFFFFFFFF);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_edittext_bg"));
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(85));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
                // Removes the extra vertical spacing the font adds above and below the text, so
                // the height comes from padding and text size alone.
                setIncludeFontPadding(false);

                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 170:
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                margin = ChatSystemUtils.ui2px(28);
                marginRight = ChatSystemUtils.ui2px(30);
                padding = ChatSystemUtils.ui2px(36);
                paddingTB = ChatSystemUtils.ui2px(32);

                lp.setMargins(0, margin, marginRight, margin);
                setLayoutParams(lp);

                setPadding(padding, paddingTB, padding, paddingTB);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
                setTextColor(Color.DKGRAY);

                setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFCDC2CE);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(108));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            default:
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;

                margin = ChatSystemUtils.ui2px(40);
                marginRight = ChatSystemUtils.ui2px(9);
                padding = ChatSystemUtils.ui2px(20);

                // Margins mirror for ar_SA: the 32 and 10 UI-unit side margins swap sides along
                // with the text direction.
                if (Constant.language.equals("ar_SA")) {
                    lp.setMargins(ChatSystemUtils.ui2px(10), margin, ChatSystemUtils.ui2px(32), margin);
                    setTextDirection(TEXT_DIRECTION_RTL);
                }else{
                    lp.setMargins(ChatSystemUtils.ui2px(32), margin, ChatSystemUtils.ui2px(10), margin);
                }

                setLayoutParams(lp);
                // marginRight, 9 UI units, doubles as the top and bottom padding in this branch.
                setPadding(padding,marginRight, padding,marginRight);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setTextColor(0xFFA3A3A3);
                setHintTextColor(0xFFA3A3A3);
                setBackgroundColor(Color.parseColor("#151313"));
                setFocusable(true);
                setFocusableInTouchMode(true);
        }

        // Emoji input stays allowed for games 138 and 170
        if(Constant.gameID!=138 && Constant.gameID!=170) {
            // This is the only filter set; setFilters replaces the whole filter array, so any
            // filter added later must be passed together with this one.
            setFilters(new InputFilter[]{new EmojiInputFilter()});
        }


        // Every later text change, typed or set by the observers below, reaches this watcher.
        addTextChangedListener(textWatcher);

        // The observers are registered on shared view-model fields when the view is built. Nothing
        // here removes them: GMChatSystem clears every view-model observer when it replaces or
        // detaches the chat view.
        MsgListViewModel.addInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Inserts at the cursor rather than replacing, so the emitted string joins what
                // the user already typed.
                addText(s);
            }
        });

        MsgListViewModel.setInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Replaces the whole text; the watcher then reports the new length, which is 0 for
                // an empty string.
                setText(s);
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                XinydUtils.logD("onFocusChange -> " + hasFocus);
                // Only gaining focus acts; losing focus does nothing here.
                if (hasFocus) {
                    GMChatSystem.getInstance().showKeyboard();
                }
            }
        });
    }

    /**
     * Inserts at the selection start when it lies strictly inside the text, otherwise appends. For
     * example, with "hello" and the cursor at 2, addText("X") gives "heXllo"; with the cursor at 5
     * (equal to the length) or at -1 (no selection), it gives "helloX". A selected range is not
     * removed, because only its start is used.
     */
    private void addText(String text) {
        int index = getSelectionStart();
        Editable editable = getEditableText();
        if (index < 0 || index >= editable.length()){
            editable.append(text);
        }else{
            editable.insert(index,text);
        }
    }

    /**
     * Links the layout whose tools are updated from the text length; until this is called, the
     * watcher skips it, and passing null unlinks it.
     */
    public void bindInputLayout(InputLayout inputLayout){
        mInputLayout = inputLayout;
    }

    /**
     * A field initializer, so the watcher already exists when the constructor's initView registers
     * it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length after the change, for example 0 once the field is emptied, is the only
            // value passed to changeToolStatus.
            int len = s.length();
            if (mInputLayout != null) {
                mInputLayout.changeToolStatus(len);
            }
            if (afterTextChangedListener != null) {
                // toString hands over a new String, so the listener gets a snapshot rather than
                // the live Editable.
                afterTextChangedListener.afterTextChanged(s.toString());
            }
        }
    };

    /**
     * Callback that receives the full text after each change; the view holds one listener at a
     * time.
     */
    public interface AfterTextChangedListener{
        void afterTextChanged(String str);
    }

    /**
     * An inner class rather than a static one, because it reads the enclosing view's pattern
     * field.
     */
    class EmojiInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // One match anywhere in the source rejects the whole insertion: returning "" drops
            // every inserted character, so pasting "ab" together with one matching character
            // inserts nothing.
            if(pattern.matcher(source).find()) {
                return "";
            }
            // Returning null tells Android to keep the inserted text unchanged.
            return null;
        }
    };

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener){
        this.afterTextChangedListener=afterTextChangedListener;
    }
}
