/*
 * Acts as the full-screen chat container: it starts hidden and, once initView runs, shows itself,
 * paints a per-game background and builds the title, notice, message list, search-result list,
 * input bar and toast inside one ConstraintLayout. It then copies references from the input bar
 * and the list into public fields and wires the input text to a keyword search of stored
 * questions, whose results fill the search-result list. The public view fields stay null until
 * initView has been called.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.ui.chatToastView.ChatToastView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText;
import com.bravalio.platform.android.gmchatnew.ui.input.InputLayout;
import com.bravalio.platform.android.gmchatnew.ui.input.SendButton;
import com.bravalio.platform.android.gmchatnew.ui.input.SendImageButton;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.notice.NoticeFlipperView;
import com.bravalio.platform.android.gmchatnew.ui.qaassociate.SearchResultListView;
import com.bravalio.platform.android.gmchatnew.ui.savagesurvival.SSGMChatWarnningView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class ChatMainView extends FrameLayout {
    private final Context mContext;

    public ConstraintLayout rootLayout;

    public TitleLayout titleLayout;

    public NoticeFlipperView noticeView;

    public MsgRecyclerView msgRecyclerView;

    public SendButton sendButton;

    public SendImageButton sendImageButton;

    public InputEditText inputEditText;

    public InputLayout inputLayout;

    public ChatToastView toastView;

    public EverSendImageView sendImageView;
    private SearchResultListView searchResultListView;

    /**
     * Hidden until initView runs; because it is clickable and focusable, it consumes touches so
     * they do not reach views underneath.
     */
    public ChatMainView(Context context) {
        super(context);
        mContext = context;
        setVisibility(GONE);
        setClickable(true);
        setFocusable(true);
    }

    public void initView() {
        setVisibility(VISIBLE);

        // Game ids not listed get the default colour; only id 133 uses a drawable instead of a
        // colour.
        switch (Constant.gameID) {
            case 133:
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_bg"));
                break;
            case 168:
            case 144:
                setBackgroundColor(0xff4c463f);
                break;
            case 138:
                setBackgroundColor(Color.rgb(234, 232, 235));
                break;
            case 93:
            case 97:
            case 169:
                setBackgroundColor(0xffb4a38c);
                break;
            case 170:
                setBackgroundColor(Color.rgb(247, 231, 229));
                break;
            case 141:
                setBackgroundColor(Color.rgb(208, 197, 176));
                break;
            default:
                setBackgroundColor(Color.rgb(160, 145, 125));
        }

        rootLayout = new ConstraintLayout(mContext);
        addView(rootLayout);

        // The title layout is always constructed, so titleLayout is never null after initView, but
        // it is attached only for the five listed ids.
        titleLayout = new TitleLayout(mContext);
        if (Constant.gameID == 138 || Constant.gameID == 144
                || Constant.gameID == 168 || Constant.gameID == 133
                || Constant.gameID == 170) {
            rootLayout.addView(titleLayout);
        }

        // Children are added in this order and later ones draw above earlier ones, so the toast,
        // and for id 141 the warning view, sit above the list and the input bar.
        noticeView = new NoticeFlipperView(mContext);
        rootLayout.addView(noticeView);

        msgRecyclerView = new MsgRecyclerView(mContext);
        rootLayout.addView(msgRecyclerView);

        searchResultListView = new SearchResultListView(mContext);
        rootLayout.addView(searchResultListView);

        inputLayout = new InputLayout(mContext);
        rootLayout.addView(inputLayout);

        toastView = new ChatToastView(mContext);
        rootLayout.addView(toastView);

        // Both this call and the warning view use Constant.activity rather than this view's own
        // context.
        ChatContentSelector.init(Constant.activity);
        if (Constant.gameID == 141) {
            SSGMChatWarnningView warnningView = new SSGMChatWarnningView(Constant.activity);
            rootLayout.addView(warnningView);
        }

        // These fields alias views owned by inputLayout and msgRecyclerView; sendImageView is null
        // except for game id 133, where MsgRecyclerView creates it.
        sendButton = inputLayout.mSendBtn;
        sendImageButton = inputLayout.mImageBtn;
        inputEditText = inputLayout.mEditText;
        sendImageView = msgRecyclerView.sendImageView;

        // Runs after each text change; a search happens only while GMChatSystem.status is exactly
        // pre-process and the text is non-empty, and otherwise the result list is cleared.
        inputEditText.setAfterTextChangedListener(new InputEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                ArrayList<QARepository> cutList;

                XinydUtils.logE("GMChatSystem.status ---> " + GMChatSystem.status);

                if (!GMChatSystem.status.equals("pre-process") || TextUtils.isEmpty(text)) {
                    searchResultListView.clearData();
                    return;
                }

                // Ids 138, 144 and 168 pass 2 as the second search argument; every other id passes
                // 5.
                switch (Constant.gameID) {
                    case 138:
                    case 144:
                    case 168:
                        cutList = QARepositoryUtils.searchQaListByKeyword(text, 2);
                        break;
                    default:
                        cutList = QARepositoryUtils.searchQaListByKeyword(text, 5);
                }

                // The typed text is passed along with the results it produced.
                searchResultListView.setQARepositoryList(text, cutList);
            }
        });
    }
}
