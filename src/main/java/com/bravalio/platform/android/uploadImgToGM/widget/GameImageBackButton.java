/*
 * Builds the back button for the upload-image screen, choosing its size, margins, position rule
 * and background drawable from the global Constant.gameID in one switch that the constructor runs
 * once. Most branches scale sizes through XinydUtils against mActivity and pin the button to the
 * parent's left edge, vertically centred; one branch pins it to the right edge and some hide it.
 * The params are RelativeLayout ones, so the button is built to sit inside a RelativeLayout.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameImageBackButton extends ImageButton {
	/**
	 * Set by the constructor's cast and used for every pixel conversion and drawable lookup in
	 * initView.
	 */
	private Activity mActivity;

	public GameImageBackButton(Context context) {
		super(context);
		// The constructor requires an Activity; any other Context makes this cast throw
		// ClassCastException before initView runs.
		mActivity = (Activity) context;
		initView();
	}
	
	/**
	 * Public, so it can be called again; each call reapplies the branch for the current gameID,
	 * but no branch sets VISIBLE, so a GONE from an earlier call stays.
	 */
	public void initView(){
		int gameId = Constant.gameID;
		switch(gameId){
			case 134:
				// Scaled by screen width here, while the 140/127/172 branch scales by height, so
				// equal design numbers give different pixels depending on the screen's aspect.
				RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 130), XinydUtils.getPXWidth(mActivity, 126));
				backParams.setMargins(XinydUtils.getPXWidth(mActivity, 12), 0, 0, 0);
				backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				backParams.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(backParams);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "btn_back_new"));
				break;
			case 140:
			case 127:
			case 172:
				// backParams is declared in the 134 case but shares the whole switch block's
				// scope, so later cases reuse the name; each assigns it before use, because the
				// declaration's initializer only runs for 134.
				backParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 98), XinydUtils.getPXHeight(mActivity, 98));
				backParams.setMargins(XinydUtils.getPXHeight(mActivity, 12), 0, 0, 0);
				backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				backParams.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(backParams);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
				break;
			case 93:
			case 97:
				backParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 120), XinydUtils.getPXWidth(mActivity, 120));
				backParams.addRule(RelativeLayout.CENTER_VERTICAL);
				backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				this.setLayoutParams(backParams);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
				break;
			case 107:
			case 141:
				backParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 94), XinydUtils.getPXHeight(mActivity, 70));
				backParams.addRule(RelativeLayout.CENTER_VERTICAL);
				backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				backParams.setMargins(XinydUtils.getPXHeight(mActivity, 52),0,0,0);
				this.setLayoutParams(backParams);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
				break;
			case 169:
				backParams = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 120), XinydUtils.getPXWidth(mActivity, 120));
				backParams.addRule(RelativeLayout.CENTER_VERTICAL);
				backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				this.setLayoutParams(backParams);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
				break;
			case 143:
				// The only branch that aligns to the parent's right edge, so its gap is a right
				// margin instead of a left one.
				RelativeLayout.LayoutParams aaBack = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 50), XinydUtils.getPXHeight(mActivity, 52));
				aaBack.addRule(RelativeLayout.CENTER_VERTICAL);
				aaBack.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				aaBack.setMargins(0,0,XinydUtils.getPXHeight(mActivity, 44),0);
				this.setLayoutParams(aaBack);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "aa_upload_image_close"));
				break;
			case 136:
			case 142:
				RelativeLayout.LayoutParams nbParams = new RelativeLayout.LayoutParams(XinydUtils.ui2pxMin(mActivity, 36), XinydUtils.ui2pxMin(mActivity, 72));
				nbParams.setMargins(XinydUtils.ui2pxMin(50), 0, 0, XinydUtils.ui2pxMin( 90));
				nbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				nbParams.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(nbParams);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "nova_chat_del_channel_back_icon"));
				break;
			case 137:
			case 138:
				// GONE takes no space in the parent; no params or background are applied, since
				// the button is never shown.
				this.setVisibility(View.GONE);
				break;
			case 168:
			case 144:
				RelativeLayout.LayoutParams omParams = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 27), XinydUtils.getPXHeight(mActivity, 45));
				omParams.addRule(RelativeLayout.CENTER_VERTICAL);
				omParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				omParams.setMargins(XinydUtils.getPXHeight(mActivity, 45),0,0,0);
				this.setLayoutParams(omParams);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "dino_chat_title_back_btn"));
				break;
			case 170:
				this.setVisibility(View.GONE);
				break;
			// Any other gameID keeps ImageButton's defaults: no layout params are set here and the
			// stock background stays.
			default:
				break;
		}
	}
}
