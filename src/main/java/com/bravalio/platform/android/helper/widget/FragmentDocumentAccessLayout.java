/*
 * Builds the feedback block under a help article: a yes and a no button that report a like or
 * dislike for the article, plus, for some games, a result view whose link closes the screen with a
 * contactGM request. The constructor stores the article ID and builds everything in initView,
 * where Constant.gameID decides which pieces are added and how they are sized. Both click handlers
 * report through HelperNetworkUtils.sendHelper and then hide the buttons and the prompt. The
 * contact link instead clears the shared Constant help-target fields and finishes the Activity
 * with a result.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.HelperNetworkUtils;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class FragmentDocumentAccessLayout extends LinearLayout {

    private Activity mActivity;
    private String mArticleId;
    private JSONObject mAllLangsTitle;

    public FragmentDocumentAccessLayout(Context context, String articleId, JSONObject allLangTitle) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw a
        // ClassCastException.
        this.mActivity = (Activity) context;
        this.mArticleId = articleId;
        this.mAllLangsTitle = allLangTitle;
        initView();
    }

    private void initView() {
        FragmentDocumentChooseTextView chooseTextView = new FragmentDocumentChooseTextView(mActivity);
        LinearLayout chooseLayout = new LinearLayout(mActivity);
        FragmentDocumentYesButton yesButton = new FragmentDocumentYesButton(mActivity);
        FragmentDocumentNoButton noButton = new FragmentDocumentNoButton(mActivity);
        // The result view is built for every game, but only the 127/140/172 branch adds it to the
        // layout.
        FragmentDocumentAccessResultView accessResultView = new FragmentDocumentAccessResultView(mActivity, new Runnable() {
            @Override
            public void run() {
                // Clears the shared help-target fields first, then hands the caller a JSON string
                // such as {"type":"contactGM","articleId":"42"} under jump_params with result code
                // 1014. setResult must run before finish so that the result reaches the caller. A
                // non-numeric article ID makes Integer.valueOf throw; that exception is logged
                // here, and the result and finish are skipped.
                try {
                    Constant.helperTargetTiele = "";
                    Constant.helperTargetId = -1;
                    Constant.targetDocumentObject = null;
                    HelperNetworkUtils.sendHelper("desc_GM", Integer.valueOf(mArticleId));
                    JSONObject jo = new JSONObject();
                    jo.put("type", "contactGM");
                    jo.put("articleId", mArticleId);
                    Intent data = new Intent();
                    data.putExtra("jump_params", jo.toString());
                    mActivity.setResult(1014, data);
                    mActivity.finish();
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
        switch (Constant.gameID) {
            case 93 :
            case 97 :
            case 169 :
                this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,300)));
                this.setBackgroundColor(0);
                this.setOrientation(VERTICAL);
                this.addView(chooseTextView);

                // With a fixed height, the two buttons sit in a band of the scaled height 115,
                // centred horizontally under the prompt.
                LayoutParams toolBarParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 115));
                toolBarParams.gravity = Gravity.CENTER_HORIZONTAL;
                chooseLayout.setLayoutParams(toolBarParams);

                chooseLayout.setOrientation(HORIZONTAL);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                // Forcing left-to-right keeps yes to the left of no even under a right-to-left
                // locale.
                chooseLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                this.addView(chooseLayout);
                break;
            case 127 :
            case 140 :
            case 172 :
                // This group adds no prompt text. The result view is added in a hidden state and
                // shown after a vote.
                LayoutParams toolBarParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                toolBarParams1.setMargins(0, 0, 0, XinydUtils.getPXHeight(mActivity, 50));
                this.setLayoutParams(toolBarParams1);
                this.setBackgroundColor(0);
                this.setOrientation(VERTICAL);
                LayoutParams flParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                flParams.gravity = Gravity.CENTER_HORIZONTAL;
                chooseLayout.setLayoutParams(flParams);
                chooseLayout.setOrientation(HORIZONTAL);
                chooseLayout.addView(yesButton);
                chooseLayout.addView(noButton);
                chooseLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                accessResultView.setVisibility(GONE);

                this.addView(chooseLayout);
                this.addView(accessResultView);
                break;
            // Games outside both groups hide the whole block, though the click listeners below are
            // still attached.
            default :
                this.setVisibility(View.GONE);
                break;
        }


        // The like report runs on a worker thread so the network call stays off the UI thread. A
        // failure there is only printed, and the buttons are hidden either way. The view changes
        // are posted back through runOnUiThread because views must be changed on the UI thread.
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HelperNetworkUtils.sendHelper("desc_like", Integer.valueOf(mArticleId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only 127 and 140 pass this check, so for 172 the result view
                                // keeps its hidden state after a vote.
                                if (Constant.gameID == 127 || Constant.gameID == 140) {
                                    accessResultView.setVisibility(VISIBLE);
                                }
                                chooseLayout.setVisibility(GONE);
                                chooseTextView.setVisibility(GONE);
                            }
                        });
                    }
                }).start();
            }
        });

        // The dislike report is sent from the UI-thread runnable itself, before the views change.
        // The article ID must parse as an int, because Integer.valueOf runs here outside any try.
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HelperNetworkUtils.sendHelper("desc_dislike", Integer.valueOf(mArticleId));
                        if (Constant.gameID == 127 || Constant.gameID == 140) {
                            accessResultView.setVisibility(VISIBLE);
                        }
                        chooseLayout.setVisibility(GONE);
                        chooseTextView.setVisibility(GONE);
                    }
                });
            }
        });
    }
}
