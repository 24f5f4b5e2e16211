/*
 * Builds, once when the class is first initialized, a fixed two-level table of user-facing
 * strings. The outer map takes a locale tag such as "zh_CN" and returns an inner map from a
 * message key to that locale's text. Each inner map is filled by a run of put calls and then
 * registered under its tag. zh_TW starts as a copy of zh_CN and overrides most of its entries, and
 * the en_US map is registered under two tags. No method wraps the table, so callers read
 * messages.get(tag).get(key) themselves, and either step returns null when the tag or key is
 * absent, because nothing here falls back to another locale at lookup time.
 */
package com.bravalio.platform.android.config;

import java.util.HashMap;

/**
 * The class has no methods and no declared constructor. All of its state is in the static field
 * below, so code reaches it through the class name and never needs an instance.
 */
public class XinydMessages {
    /**
     * Outer keys are locale tags written language_COUNTRY with an underscore. HashMap lookups are
     * exact and case-sensitive, so "zh-CN", "zh_cn" or a bare "zh" all return null. Fifteen tags
     * end up here, pointing at fourteen distinct inner maps. final only stops the field from being
     * reassigned: the outer map and every inner map stay mutable, and no synchronization guards
     * writes made after initialization.
     */
    public static final HashMap<String, HashMap<String, String>> messages;

    static {
        // The static block runs exactly once, when the JVM initializes the class, and the
        // class-initialization lock makes every put below visible to any thread that reads
        // messages afterwards. If any statement here threw, the first use of the class would fail
        // with ExceptionInInitializerError, and every later use would fail with
        // NoClassDefFoundError.
        messages = new HashMap<String, HashMap<String, String>>();
        // zh_CN is the base table, with 56 keys, and its entries seed zh_TW by copy. As a result,
        // the zh_CN key set decides which texts zh_TW can fall back on. None of the puts in this
        // block stores a null value, so a null from get on any of these maps means the key is
        // absent.
        HashMap<String, String> zh_CN = new HashMap<String, String>();

        // Keys are snake_case identifiers shared by every locale. A caller reads the same key from
        // whichever locale map it picked, so renaming a key means renaming it in every locale
        // block. The first four keys, start-up, game-info, network and loading texts, are defined
        // in all fourteen maps.
        zh_CN.put( "no_login_mode", "初始化登录模式未填写正确");
        zh_CN.put( "get_game_package_info_fail", "获取游戏包信息失败");
        zh_CN.put( "unknown_error", "网络异常");
        // The trailing ellipsis is part of the stored value, so whatever shows this text adds
        // nothing to it.
        zh_CN.put( "loading", "加载中...");

        // These eight keys cover the Google Play purchase flow: the connection, a missing billing
        // helper, the inventory query, a repeated order, and failed or empty purchase and consume
        // results. All fourteen maps define all eight.
        zh_CN.put( "google_play_connect_failed", "请确保手机已安装googleplay服务并且已升级到最新版或者检查googleplay已设置正确的账号");
        zh_CN.put( "iabhelper_is_null", "googleplay连接失败，请重启应用，再尝试购买");
        zh_CN.put( "queryInventory_failed", "googleplay查询商品信息失败");
        zh_CN.put( "find_old_order", "查询到重复订单，请联系我们");
        zh_CN.put( "google_purchase_failed", "购买失败，请联系我们");
        zh_CN.put( "google_purchase_is_null", "由于未知原因，导致购买商品信息为空，请联系我们");
        zh_CN.put( "google_consume_failed", "消耗商品失败，请联系我们");
        zh_CN.put( "google_consume_null", "由于未知原因，导致消耗商品信息为空，请联系我们");

        // Both account-state keys, no signed-in user and no user ID from the named social login,
        // appear in all fourteen maps.
        zh_CN.put("current_user_is_null", "用户尚未登录");
        zh_CN.put("fb_user_id_is_null", "无法获取facebook用户ID");
        
        /************************* 照相，上传 *******************************/
        zh_CN.put("cut_cancel",					"取消");
        // cut_cancel and cut_save are defined in every map, so an image-cropping screen can read
        // its two basic button labels in any registered locale.
        zh_CN.put("cut_save",							"保存");
        // cut_rotate is defined only in zh_CN, zh_TW and en_US. A lookup of it in any other locale
        // map returns null.
        zh_CN.put("cut_rotate",						"旋转");
        
        // upload_image and original_image are present in all fourteen maps.
        zh_CN.put("upload_image",					"上传图片");
        zh_CN.put("original_image",				"原图");
		    // send_image is present in every map. Its label is the same verb used for sending in
		    // the upload notices below, but the two are stored as separate keys and can be edited
		    // apart.
		    zh_CN.put("send_image",						"发送");

        // sdk_int_low is the general text for a system that is too old to start. It names no
        // version, unlike the three *_api_low keys further down.
        zh_CN.put("sdk_int_low",					"系统版本过低，无法启动");
        /************************* 刉错提示 *******************************/
		    zh_CN.put("login_account_not_empty",		"登录账号不可为空");
		    // All six login-input keys exist in every locale map, so a login form can read any of
		    // them without checking for null.
		    zh_CN.put("login_pw_not_empty"		,		"登录密码不可为空");
		    zh_CN.put("login_account_invalid" 	,		"登录账号无效，请重新输入");
		    zh_CN.put("login_pw_invalid"	 		,		"登录密码无效，请重新输入");
		    // The two *_size_invalid texts quote a length range of 6 to 15 characters. The map
		    // only stores that wording and enforces nothing, so changing the accepted length means
		    // editing this text in every locale.
		    zh_CN.put("login_account_size_invalid"	,"登录账号无效，字数在6~15以内");
		    zh_CN.put("login_pw_size_invalid"	,		"登录密码无效，字数在6~15以内");
		    
		    // Each of the three *_api_low keys carries its own minimum release number in its text:
		    // 4.2, 4.0 and 4.1 in that order for line, twitter and vk. The number lives only in
		    // the string, so a different minimum means editing it in every locale.
		    zh_CN.put("line_api_low"			,			"系统版本过低，请升级至android 4.2以上版本");
		    zh_CN.put("twitter_api_low"		,			"系统版本过低，请升级至android 4.0以上版本");
		    zh_CN.put("vk_api_low",							"系统版本过低，请升级至android 4.1以上版本");
		    
		    /************************* 自助服务页面 *******************************/
        zh_CN.put("document_search_hint"		,		"请说明您遇到的问题");
        // The yes/no pair below answers this helpfulness question. All three keys, plus
        // document_search_hint and document_search, are defined in every map.
        zh_CN.put("document_choose_textview"	 		,	"请问文章是否对您有帮助？");
        zh_CN.put("document_choose_btn_yes"	 		,	"是");
        zh_CN.put("document_choose_btn_no"	 		,	"否");
        // document_search is the label for the search action, and document_search_hint is the
        // placeholder text for the same search field.
        zh_CN.put("document_search"	 		,		"搜索");



		    
		    // upload_msg quotes a 1.8 MB picture size, and in several locales it names a contact
		    // channel that differs from locale to locale. No locale map shares its value with
		    // another except zh_TW through the copy and en_EN through the shared map, so each
		    // locale has to be edited separately.
		    zh_CN.put("upload_msg",							"只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：supportline01");
		    // There are two keys for the over-4 MB compression notice. In zh_CN they hold the same
		    // text. In every other map that has both keys, grand_upload_msg adds a sentence about
		    // sending higher-quality photos that the _to_photo_wall text leaves out, so a caller
		    // picks the variant by key, not by trimming text.
		    zh_CN.put("grand_upload_msg",					"您的照片已上传成功，但照片大小超过4MB，我们对照片尺寸进行了压缩以符合上传标准，给您带来的不便，敬请谅解。");
		    zh_CN.put("grand_upload_msg_to_photo_wall",		"您的照片已上传成功，但照片大小超过4MB，我们对照片尺寸进行了压缩以符合上传标准，给您带来的不便，敬请谅解。");
		    // upload_image_size_limit is defined only in zh_CN, zh_TW, en_US, fr_FR and de_DE, so
		    // six tags resolve it counting en_EN. The other nine tags return null for it.
		    zh_CN.put("upload_image_size_limit",			"该图片过大，无法发送");
		    // upload_video_limit is in all fourteen maps, and every translation states the same
		    // 15-second limit. The figure is plain text and is not checked against any video
		    // length here.
		    zh_CN.put("upload_video_limit",					"上传视频不可超过15秒");
		    
		    // help_system_title is defined in every map except th_TH, where get returns null.
		    zh_CN.put("help_system_title",					"帮助");
		    
		  // The two grand_document_* keys are missing from th_TH. ar_SA defines the search hint
		  // but not grand_document_no_search_result.
		  zh_CN.put("grand_document_search_hint",				"点击输入搜索内容");
		  zh_CN.put("grand_document_no_search_result",			"暂无相关搜索内容");
		    
		    // document_search_title and the two grand yes/no buttons below are present in all
		    // fourteen maps.
		    zh_CN.put("document_search_title",				"搜索问题");
		    // This yes/no pair answers whether a problem was solved. It is separate from the
		    // document_choose_btn_* pair above, which answers whether an article helped, and a
		    // screen reads whichever pair fits its question.
		    zh_CN.put("document_access_choose_btn_grand_yes"	 		,	"已解決");
		    zh_CN.put("document_access_choose_btn_grand_no"	 		,	"未解决");
		    // Every locale's document_feedback_result holds exactly one bracketed span marking the
		    // contact-support phrase. Keep the square brackets when editing a translation, because
		    // every locale stores them as part of the text.
		    zh_CN.put("document_feedback_result"	 		,	"您的评价已提交。若以上内容对您没有帮助，请[联系客服]。");
		    
		    // cut_reduction is set in zh_CN, en_US, fr_FR and de_DE. zh_TW gets it only through
		    // the copy, and the remaining nine maps lack it.
		    zh_CN.put("cut_reduction", "重置");
			// download_complete and download_failed exist in zh_CN, zh_TW, en_US, fr_FR, de_DE and
			// ru_RU. They are absent from ko_KR, ar_SA, ja_JP, es_ES, tr_TR, it_IT, pt_BR and
			// th_TH.
			zh_CN.put("download_complete",					"下载成功");
			zh_CN.put("download_failed",					"下载失败");
			
			
			// The three consent labels below, plus confirm, are defined in all fourteen maps.
			zh_CN.put("terms_of_service",					"服务条款");
			zh_CN.put("privacy_policy",						"隐私政策");
			zh_CN.put("accept",								"同意");
			// purchase_cancel exists only in zh_CN, zh_TW and en_US. Any other tag returns null
			// for it.
			zh_CN.put("purchase_cancel",					"购买已取消并且未收取费用。请稍后尝试。");
			zh_CN.put("confirm",							"确认");
			// web_pay_activity_title is set in every map except zh_TW, which still resolves it
			// through the zh_CN copy. That makes it readable under all fifteen tags.
			zh_CN.put("web_pay_activity_title",				"订单确认");

        // Registering zh_CN here does not fix its contents. The copy two lines down takes a
        // snapshot of the entries present at that moment, so any zh_CN key must be added above it
        // to reach zh_TW as well.
        messages.put("zh_CN", zh_CN);

        // starts from the zh_CN entries; keys not overridden below keep their zh_CN text
        HashMap<String, String> zh_TW = new HashMap<String, String>(zh_CN);

        // Every zh_CN key except cut_reduction and web_pay_activity_title is overridden in this
        // block, so those two show their zh_CN text for zh_TW. The block also adds three keys of
        // its own: document_connect_us, document_coming_soon and document_thank_textview. zh_TW
        // therefore ends with 59 entries: 56 copied plus 3 new.
        zh_TW.put( "no_login_mode", "初始化登入模式填寫不正確");
        zh_TW.put( "get_game_package_info_fail", "獲取遊戲包資訊失敗");
        zh_TW.put( "unknown_error", "網路異常");
        zh_TW.put( "loading", "載入中...");

        // Each put on a key that came from the copy replaces the copied value. The order of these
        // overrides among themselves makes no difference; only their place after the copy matters.
        zh_TW.put( "google_play_connect_failed", "請確保手機已安裝googleplay服務並且已升級到最新版本或者檢查googleplay已設置正確的帳號");
        zh_TW.put( "iabhelper_is_null", "googleplay連接失敗，請重啟應用程式，再嘗試購買");
        zh_TW.put( "queryInventory_failed", "googleplay查詢商品資訊失敗");
        zh_TW.put( "find_old_order", "查詢到重複訂單，請聯絡我們");
        zh_TW.put( "google_purchase_failed", "購買失敗，請聯絡我們");
        zh_TW.put( "google_purchase_is_null", "由於未知原因，導致購買商品資訊為空，請聯絡我們");
        zh_TW.put( "google_consume_failed", "消耗商品失敗，請聯絡我們");
        zh_TW.put( "google_consume_null", "由於未知原因，導致消耗商品資訊為空，請聯絡我們");

        zh_TW.put("current_user_is_null", "用戶尚未登入");
        zh_TW.put("fb_user_id_is_null", "無法獲取facebook用戶ID");

        /************************* 照相，上传 *******************************/
        zh_TW.put("cut_cancel",					"取消");
        zh_TW.put("cut_save",							"保存");
        // This override gives zh_TW its own cut_rotate text. It is one of only three maps that
        // define that key.
        zh_TW.put("cut_rotate",						"旋轉");

        zh_TW.put("upload_image",					"上傳圖片");
        zh_TW.put("original_image",				"原圖");
        zh_TW.put("send_image",						"發送");

        zh_TW.put("sdk_int_low",					"系統版本過低，無法啟動");
        /************************* 刉错提示 *******************************/
        zh_TW.put("login_account_not_empty",		"登入帳號不可為空");
        zh_TW.put("login_pw_not_empty"		,		"登入密碼不可為空");
        zh_TW.put("login_account_invalid" 	,		"登入帳號無效，請重新輸入");
        zh_TW.put("login_pw_invalid"	 		,		"登入密碼無效，請重新輸入");
        zh_TW.put("login_account_size_invalid"	,"登入帳號無效，字數在6~15以內");
        zh_TW.put("login_pw_size_invalid"	,		"登入密碼無效，字數在6~15以內");

        zh_TW.put("line_api_low"			,			"系統版本過低，請升級至android 4.2以上版本");
        zh_TW.put("twitter_api_low"		,			"系統版本過低，請升級至android 4.0以上版本");
        zh_TW.put("vk_api_low",							"系統版本過低，請升級至android 4.1以上版本");
        
	    /************************* 自助服务页面 *******************************/
        zh_TW.put("document_connect_us"		,		"聯繫我們");
        // document_coming_soon is set only in zh_TW, so every other tag returns null for it.
        zh_TW.put("document_coming_soon"		,		"該功能暫未開放");
        zh_TW.put("document_search_hint"		,		"說明您遇到的問題");
        zh_TW.put("document_choose_textview"	 		,	"請問文章對您是否有幫助？");
        zh_TW.put("document_choose_btn_yes"	 		,	"是");
        zh_TW.put("document_choose_btn_no"	 		,	"否");
        zh_TW.put("document_search"	 		,		"搜尋");
        // document_thank_textview appears in zh_TW, en_US, es_ES, tr_TR, it_IT, pt_BR and th_TH.
        // It is not in zh_CN, so zh_TW's value here is its own and not an override.
        zh_TW.put("document_thank_textview" , "感謝您的反饋！");

        zh_TW.put("upload_msg",							"只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：supportline01");
        zh_TW.put("grand_upload_msg",					"照片上傳成功，因照片容量大於4MB，已壓縮照片以符合上傳標準，對此造成的不便，敬請見諒。若您需要上傳畫質更高的照片，請透過以下管道聯絡秘書：秘書LINE：@helpdesk03、秘書微信：helpdesk03");
        // Here the _to_photo_wall variant stops after the apology, while grand_upload_msg above
        // carries the extra contact sentence. This matches the split used by most locales, not
        // zh_CN's identical pair.
        zh_TW.put("grand_upload_msg_to_photo_wall",		"照片上傳成功，因照片容量大於4MB，已壓縮照片以符合上傳標準，對此造成的不便，敬請見諒。");

        // This value names a 2 MB figure. The zh_CN text it replaces gives no number, so the two
        // locales differ in wording as well as script.
        zh_TW.put("upload_image_size_limit",			"圖片大小超過2M，上傳失敗。");
        zh_TW.put("upload_video_limit",					"上傳影片不可超過15秒");

        zh_TW.put("help_system_title",					"幫助");

        
        // Both grand_document_* values are overridden here, so zh_TW shows neither of the zh_CN
        // search-hint texts.
        zh_TW.put("grand_document_search_hint",				"請點擊輸入");
        zh_TW.put("grand_document_no_search_result",			"暫無相關搜尋內容");
        
        zh_TW.put("document_search_title",				"問題搜尋");
        zh_TW.put("document_access_choose_btn_grand_yes"	 		,	"已解決");
        zh_TW.put("document_access_choose_btn_grand_no"	 		,	"未解決");
        zh_TW.put("document_feedback_result"	 		,	"您的回饋已提交。若以上內容對您沒有幫助，請[聯繫客服]協助。");
			zh_TW.put("download_complete",					"下載成功");
			zh_TW.put("download_failed",					"下載失敗");
			zh_TW.put("terms_of_service",					"服務條款");
			zh_TW.put("privacy_policy",						"隱私政策");
			zh_TW.put("accept",								"同意");
			zh_TW.put("purchase_cancel",					"購買已取消並且未收取費用。請稍後嘗試。");
			// The block ends without setting cut_reduction or web_pay_activity_title. Because the
			// map was copied from zh_CN, those keys still return zh_CN's text instead of null.
			zh_TW.put("confirm",							"確認");

        // Once this put runs, "zh_TW" resolves to a map that is independent of zh_CN. A later put
        // into either map does not show up in the other.
        messages.put("zh_TW", zh_TW);

        // This map, like every map created after it, starts empty. Only zh_TW has a base to fall
        // back on, so a key left out of any of the maps below returns null from get.
        HashMap<String, String> en_US = new HashMap<String, String>();

        // en_US defines all 56 zh_CN keys plus document_connect_us, document_search_hint_puzzle
        // and document_thank_textview, for 59 entries. Only en_US and zh_TW, the latter through
        // its copy, answer every zh_CN key.
        en_US.put("no_login_mode", "Initialization failed.");
        en_US.put("get_game_package_info_fail", "Failed to get game information.");
        en_US.put("unknown_error", "Network Error.");
        en_US.put("loading", "Loading...");

        // en_US words its purchase errors in its own way, so it carries no fixed mapping from
        // these keys back to the zh_CN wording. The key, not the text, is what links the locales.
        en_US.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
        en_US.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
        en_US.put("queryInventory_failed", "Google Play failed to get the product’s information.");
        en_US.put("find_old_order", "Abnormal order detected. Please contact us.");
        en_US.put("google_purchase_failed", "Failed to purchase. Please contact us.");
        en_US.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
        en_US.put("google_consume_failed", "The payment failed to go through. Please contact us.");
        en_US.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");

        en_US.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
        en_US.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
        
        /************************* 照相，上传 *******************************/
        en_US.put("cut_cancel",					"Cancel");
        en_US.put("cut_save",							"Save");
        // cut_rotate here is one of the three places this key is defined, and the only one outside
        // the Chinese maps.
        en_US.put("cut_rotate",						"Rotate");
        
        en_US.put("upload_image",					"Upload Image");
        en_US.put("original_image",				"Original Image");
		    en_US.put("send_image",						"Send");
        en_US.put("sdk_int_low",					"Unable to start because the version of the system being used is too outdated.");
        /************************* 刉错提示 *******************************/
		    en_US.put("login_account_not_empty",		"Username cannot be empty");
		    en_US.put("login_pw_not_empty"		,		"Login password cannot be empty");
		    en_US.put("login_account_invalid" 	,		"Username is not valid");
		    en_US.put("login_pw_invalid"	 		,		"Login password is not valid");
		    // The 6 to 15 range stated here matches the other locales' size texts. The rule itself
		    // is not checked anywhere in this class.
		    en_US.put("login_account_size_invalid"	,"Username is not valid. The Username should be between 6-15 characters.");
		    en_US.put("login_pw_size_invalid"	,		"Login password is not valid. The Login password should be between 6-15 characters.");
		    
		    en_US.put("line_api_low"			,			"The version of your system is too outdated. Please update to Android 4.2 or above.");
		    en_US.put("twitter_api_low"		,			"The version of your system is too outdated. Pease update to Android 4.0 or above.");
		    en_US.put("vk_api_low",							"The version of your system is too outdated. Please update to Android 4.1 or above.");
		    
		    /************************* 自助服务页面 *******************************/
        en_US.put("document_connect_us"		,		"Contact Us");
        en_US.put("document_search_hint"		,		"Please state the problem you are encountering");
        // document_search_hint_puzzle is defined only in en_US, so fourteen of the fifteen tags
        // return null for it. en_EN shares this map, so it returns the same text.
        en_US.put("document_search_hint_puzzle"		,		"Enter what you want");
        en_US.put("document_choose_textview"	 		,	"Did you find this article helpful?");
        en_US.put("document_choose_btn_yes"	 		,	"Yes");
        en_US.put("document_choose_btn_no"	 		,	"No");
        en_US.put("document_search"	 		,		"Search");
        // document_thank_textview is shared with zh_TW, es_ES, tr_TR, it_IT, pt_BR and th_TH.
        // Those last five store the same English text through separate put calls.
        en_US.put("document_thank_textview" , "Thanks for your feedback!");

        
        en_US.put("upload_msg",							"Sent Picture should be less than 1.8mb, if the size of the picture is greater, kindly add us on Line: supportline02");
        // This value adds a sentence pointing to a community link for higher-quality uploads. The
        // _to_photo_wall value on the next line ends before it.
        en_US.put("grand_upload_msg",					"Your photo has been successfully uploaded, but it's larger than 4MB. We have compressed the photo to comply with the upload requirements. We apologize for any inconvenience caused. Thank you for your understanding. If you need to upload higher-quality photos, please join Discord: https://discord.gg/example");
        en_US.put("grand_upload_msg_to_photo_wall",					"Your photo has been successfully uploaded, but it's larger than 4MB. We have compressed the photo to comply with the upload requirements. We apologize for any inconvenience caused. Thank you for your understanding.");
        en_US.put("upload_video_limit",					"The uploaded video should not exceed 15 seconds.");
		    // This is the English member of the five maps that carry upload_image_size_limit.
		    en_US.put("upload_image_size_limit",			"Sent Picture should be less than 2MB.");
        en_US.put("help_system_title",					"Help");
        
        en_US.put("grand_document_search_hint",				"Please tap to enter");
        en_US.put("grand_document_no_search_result",			"No result found");
        en_US.put("document_search_title",				"Search Problems");
        en_US.put("document_access_choose_btn_grand_yes"	 		,	"Solved");
        en_US.put("document_access_choose_btn_grand_no"	 		,	"Unsolved");
        en_US.put("document_feedback_result"	 		,	"Your feedback has been submitted. If the above content does not help you, please [contact our in-game GM].");
        	// en_US is one of the four maps that set cut_reduction directly.
        	en_US.put("cut_reduction", "Reduction");
			en_US.put("download_complete",					"Download Complete");
			en_US.put("download_failed",					"Download Failed");
			en_US.put("terms_of_service",					"TERMS OF SERVICE");
			en_US.put("privacy_policy",						"PRIVACY POLICY");
			en_US.put("accept",								"Accept");
			// purchase_cancel appears only here, in zh_CN and in zh_TW.
			en_US.put("purchase_cancel",					"Your purchase has been canceled and you have not been charged. Please try again later.");
			en_US.put("confirm",							"Confirm");
			en_US.put("web_pay_activity_title",             "Order Confirmation");

        // Both tags point at one map object. A put through messages.get("en_EN") therefore also
        // changes what "en_US" returns, and the reverse. This is the only case where two tags
        // share a map.
        messages.put("en_EN", en_US);
        // Putting the same map under a second tag adds no copy and no memory per entry; it only
        // adds one more outer key.
        messages.put("en_US", en_US);

        // ko_KR has 51 keys. It lacks cut_rotate, upload_image_size_limit, cut_reduction, both
        // download_* keys and purchase_cancel, and it adds grand_chat_back_to_original.
        HashMap<String, String> ko_KR = new HashMap<String, String>();

        ko_KR.put( "no_login_mode", "최초 로그인 모드, 초기 설정 시 정확하게 입력하세요");
        ko_KR.put( "get_game_package_info_fail", "게임 정보 불러오기 실패");
        ko_KR.put( "unknown_error", "네트워크 오류");
        ko_KR.put( "loading", "로딩 중...");

        ko_KR.put( "google_play_connect_failed", "핸드폰의 구글 플레이 서비스가 최신 버전으로 업그레이드되었는지 또는 구글 플레이 계정이 정확한지 확인하세요");
        ko_KR.put( "iabhelper_is_null", "googleplay연결 실패. 재부팅 후，다시 구매 시도해 주세요");
        ko_KR.put( "queryInventory_failed", "googleplay상품 정보 조회 실패");
        ko_KR.put( "find_old_order", "중복 주문 발견，고객센터로 문의해 주세요");
        ko_KR.put( "google_purchase_failed", "구매 실패，고객센터로 문의해 주세요");
        ko_KR.put( "google_purchase_is_null", "알 수 없는 이유로 상품 구매 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");
        ko_KR.put( "google_consume_failed", "상품 소비 실패，고객센터로 문의해 주세요");
        ko_KR.put( "google_consume_null", "알 수 없는 이유로 상품 소비 데이터를 확인하지 못하였습니다. 고객센터로 문의해 주세요");

        ko_KR.put("current_user_is_null", "사용자 미접속");
        ko_KR.put("fb_user_id_is_null", "Facebook 사용자 ID 불러오기 실패");
        
        /************************* 照相，上传 *******************************/
        ko_KR.put("cut_cancel",					"취소");
        ko_KR.put("cut_save",							"저장");
        // ko_KR has no cut_rotate, so a lookup of it here returns null.
        ko_KR.put("upload_image",					"이미지 업로드");
        ko_KR.put("original_image",				"원본 이미지");
		    ko_KR.put("send_image",						"발송");
        ko_KR.put("sdk_int_low",					"시스템 버전이 낮아, 시작할 수 없습니다");
        /************************* 刉错提示 *******************************/
		    ko_KR.put("login_account_not_empty",		"ID는 빈칸으로 둘 수 없습니다.");
		    ko_KR.put("login_pw_not_empty"		,		"비밀번호는 빈칸으로 둘 수 없습니다.");
		    ko_KR.put("login_account_invalid" 	,		"적합하지 않은 아이디");
		    ko_KR.put("login_pw_invalid"	 		,		"적합하지 않은 비밀번호");
		    ko_KR.put("login_account_size_invalid"	,"아이디는 6~15자 이내로 사용하세요");
		    ko_KR.put("login_pw_size_invalid"	,		"비밀번호는6~15자 이내로 사용하세요");
		    
		    ko_KR.put("line_api_low"			,			"시스템 버전이 낮습니다. android 4.2이상의 버전으로 업그레이드하세요");
		    ko_KR.put("twitter_api_low"		,			"시스템 버전이 낮습니다. android 4.0이상의 버전으로 업그레이드하세요");
		    ko_KR.put("vk_api_low",							"시스템 버전이 낮습니다. android 4.1이상의 버전으로 업그레이드하세요");
		    
		    /************************* 自助服务页面 *******************************/
				ko_KR.put("document_search_hint"		,		"무엇을 도와드릴까요");
				ko_KR.put("document_choose_textview"	 		,	"해당 문장이 도움이되었나요?");
				ko_KR.put("document_choose_btn_yes"	 		,	"예");
				ko_KR.put("document_choose_btn_no"	 		,	"아니요");
				ko_KR.put("document_search"	 		,		"검색");

				ko_KR.put("document_search_title"				,"도움말 검색");
				ko_KR.put("document_access_choose_btn_grand_yes"	 		,	"도움이 됐어요");
				ko_KR.put("document_access_choose_btn_grand_no"	 		,	"도움이 되지 않아요");
				ko_KR.put("document_feedback_result"	 		,	"보스님의 평가가 제출되었습니다. 위 내용의 도움을 받을 수 없었다면, [게임 내 GM]에게 문의해 주세요.");


				ko_KR.put("grand_upload_msg",					"이미지가 성공적으로 업로드되었으나, 파일 크기가 4MB를 초과하여 해당 이미지 파일의 크기를 압축하였습니다. 불편을 끼쳐드린 점 진심으로 사과드리며, 보다 고화질의 이미지를 업로드하고 싶으시다면 「공식 카카오톡 ID: helpdesk04」를 추가하여 문의해 주시길 바랍니다. 감사합니다.");
				ko_KR.put("upload_msg",							"현재 파일 크기가 1.8m보다 작은 사진만 전송할 수 있습니다. 더 큰 사진을 전송하고 싶으면 카카오톡 supportline05을 추가하여 문의 해주시길 바랍니다.");
				ko_KR.put("grand_upload_msg_to_photo_wall",					"이미지가 성공적으로 업로드되었으나, 파일 크기가 4MB를 초과하여 해당 이미지 파일의 크기를 압축하였습니다. 불편을 끼쳐드린 점 진심으로 사과드립니다.");
				ko_KR.put("upload_video_limit",					"15초 이내의 영상을 업로드하세요.");
				ko_KR.put("grand_document_search_hint",				"탭하여 검색어를 입력하세요.");
				ko_KR.put("grand_document_no_search_result",			"탭하여 입력하세요.");
				// help_system_title is present here, as in every map except th_TH.
				ko_KR.put("help_system_title",					"도움");

				ko_KR.put("terms_of_service",					"서비스 약관");
				ko_KR.put("privacy_policy",						"개인정보취급방침");
				ko_KR.put("accept",								"동의");
				ko_KR.put("confirm",							"확인");
				ko_KR.put("web_pay_activity_title",				"주문 확인");

				// grand_chat_back_to_original is set only in ko_KR, ja_JP, it_IT and pt_BR. Every
				// other tag returns null for it, including zh_CN and en_US.
				ko_KR.put("grand_chat_back_to_original",					"원래 메세지로 되돌리기");

        // This registers the Korean map. No other tag points at it, and nothing is copied from it.
        messages.put("ko_KR", ko_KR);

        // ar_SA has 49 keys. It lacks cut_rotate, upload_image_size_limit,
        // grand_document_no_search_result, cut_reduction, both download_* keys and
        // purchase_cancel.
        HashMap<String, String> ar_SA = new HashMap<String, String>();

        ar_SA.put( "no_login_mode", "وضعتسجيلالدخولغيرصحيح (فشلتالتهيئة)");
        ar_SA.put( "get_game_package_info_fail", "فشلالحصولعلىمعلوماتحزمةاللعبة");
        ar_SA.put( "unknown_error", "شبكةشاذة");
        ar_SA.put( "loading", "جار التحميل");

        // In these right-to-left strings, Latin runs such as service names or version numbers are
        // reordered by the Unicode bidirectional algorithm when drawn. The character order in the
        // source can differ from what appears on screen, so edit them in an editor that shows the
        // stored order.
        ar_SA.put( "google_play_connect_failed", "على الهاتف وتمت ترقيته إلى أحدث إصدار أو التحقق من إعداد الحساب الصحيح googleplay يرجى التأكد من تثبيت خدمة");
        ar_SA.put( "iabhelper_is_null", "، يرجىإعادةتشغيل، ثمممحاولةالشراءgoogleplay:linkفشل");
        ar_SA.put( "queryInventory_failed", "googleplayفشلالاستعلامعنمعلوماتالمنتج على ");
        ar_SA.put( "find_old_order", "الطلباتالمكررة،يرجىالاتصالبنا");
        ar_SA.put( "google_purchase_failed", "فشلتعمليةالشراء،يرجىالاتصالبنا");
        ar_SA.put( "google_purchase_is_null", "لأسبابغيرمعروفة،فإنمعلوماتالشراءفارغة،يرجىالاتصالبنا");
        ar_SA.put( "google_consume_failed", "فشلفياستهلاكالمنتجات،يرجىالاتصالبنا");
        ar_SA.put( "google_consume_null", "لأسبابغيرمعروفة،فإنمعلوماتالاستهلاكفارغة،يرجىالاتصالبنا");

        ar_SA.put("current_user_is_null", "لميتمتسجيلدخولالمستخدم");
        ar_SA.put("fb_user_id_is_null", "FaceBook - IDغيرقادرعلىالحصولعلى");
        
        /************************* 照相，上传 *******************************/
        ar_SA.put("cut_cancel",					"الغاء");
        ar_SA.put("cut_save",							"حفظ");
        ar_SA.put("upload_image",					"تحميلالصورة");
        ar_SA.put("original_image",				"صورة كاملة");
		    ar_SA.put("send_image",						"ارسال");
        ar_SA.put("sdk_int_low",					"إصدارالنظاممنخف، غيرقادرعلىالبدء");
        /************************* 刉错提示 *******************************/
		    ar_SA.put("login_account_not_empty",		"لايمكنأنيكونحسابتسجيلالدخولفارغًا");
		    ar_SA.put("login_pw_not_empty"		,		"لايمكنأنتكونكلمةسرّتسجيلالدخولفارغة");
		    ar_SA.put("login_account_invalid" 	,		"حسابتسجيلالدخولغيرقانوني");
		    ar_SA.put("login_pw_invalid"	 		,		"حسابتسجيلالدخولغيرقانوني");
		    ar_SA.put("login_account_size_invalid"	,"حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود 6 ~ 15");
		    ar_SA.put("login_pw_size_invalid"	,		"حسابتسجيلالدخولغيرقانوني، عددالكلماتفيحدود6 ~ 15");
		    
		    ar_SA.put("line_api_low"			,			" او اعلىandroid 4.2إصدارالنظاممنخف،يرجىالترقية الى");
		    ar_SA.put("twitter_api_low"		,			"أوأعلىandroid 4.1إصدارالنظاممنخف،يرجىالترقية الى");
		    ar_SA.put("vk_api_low",							"أوأعلىandroid 4.1إصدارالنظاممنخف، يرجى الترقيةإلى");
		    
		    /************************* 自助服务页面 *******************************/
		    ar_SA.put("document_search_hint"		,		"وضح المشكلة التي تواجهك");
		    ar_SA.put("document_choose_textview"	 		,	"هل ترى هذا المقال مفيد؟");
		    ar_SA.put("document_choose_btn_yes"	 		,	"نعم");
		    ar_SA.put("document_choose_btn_no"	 		,	"لا");
		    ar_SA.put("document_search"	 		,		"ابحث");
		    	ar_SA.put("document_search_title"				,"بحث الأسئلة");
		    	ar_SA.put("document_access_choose_btn_grand_yes"	 		,	"تم حلها");
		    	ar_SA.put("document_access_choose_btn_grand_no"	 		,	"لم يتم حلها");
		    	// The bracketed span holds Latin letters inside Arabic text. The brackets still
		    	// delimit one span, as in every other locale.
		    	ar_SA.put("document_feedback_result"	 		,	"لقد تم تقديم رأيك. إذا لم يساعدك المحتوى أعلاه، يمكنك [التواصل مع GM].");
		    // Only the search hint is set for ar_SA. grand_document_no_search_result is not, so a
		    // lookup of it here returns null.
		    ar_SA.put("grand_document_search_hint"				,"الرجاء الضغط لإدخال المحتوى");


				ar_SA.put("grand_upload_msg",					"تم رفع صورتك بنجاح، ولكن حجم الصورة تجاوز 4 ميغابايت، لذا قمنا بضغط حجم الصورة لتتوافق مع معايير الرفع. نعتذر عن أي إزعاج قد سببناه لك. إذا كنت تحتاج إلى رفع صورة ذات جودة أعلى، يرجى إضافتنا: Line: @helpdesk06");
				ar_SA.put("upload_msg",							"WhatsApp:+يمكن إرسال الصور التي يقل حجمها عن 1.8 متر فقط ، وإذا كنت تريد إرسال صورة أكبر ، فيرجى إضاف100000000000");
				ar_SA.put("grand_upload_msg_to_photo_wall",					"تم رفع صورتك بنجاح، ولكن حجم الصورة تجاوز 4 ميغابايت، لذا قمنا بضغط حجم الصورة لتتوافق مع معايير الرفع. نعتذر عن أي إزعاج قد سببناه لك.");
		    ar_SA.put("upload_video_limit",					"يجب أن لا يتجاوز الفديو 15 ثانية");

				// The labels from help_system_title to web_pay_activity_title are the ones defined
				// in all or nearly all locales. ar_SA includes every one of them.
				ar_SA.put("help_system_title",					"مساعدة");
				ar_SA.put("terms_of_service",					"شروط الخدمة");
				ar_SA.put("privacy_policy",						"سياسة الخصوصية");
				ar_SA.put("accept",								"قبول");
				ar_SA.put("confirm",							"تأكيد");
				ar_SA.put("web_pay_activity_title",				"تأكيد الطلب");

        messages.put("ar_SA", ar_SA);

        // fr_FR has 54 keys. It lacks only cut_rotate and purchase_cancel, making it one of the
        // fullest maps after zh_TW and en_US.
        HashMap<String, String> fr_FR = new HashMap<String, String>();

        fr_FR.put( "no_login_mode", "Le mode de connexion initial n'est pas rempli correctement");
        fr_FR.put( "get_game_package_info_fail", "Package du jeu introuvable");
        fr_FR.put( "unknown_error", "Problème de réseau");
        fr_FR.put( "loading", "Chargement...");

        fr_FR.put( "google_play_connect_failed", "Vérifiez bien que votre appareil a bien installé le service google et qu’il est bien à la dernière version. Puis vérifiez que vous êtes connecté avec le compte de google exact");
        fr_FR.put( "iabhelper_is_null", "Site de googleplay introuvable, veuillez relancer l’application et redemander votre commande");
        fr_FR.put( "queryInventory_failed", "googleplay n’a pas réussi à recevoir les infos de vos achats");
        fr_FR.put( "find_old_order", "Conflit de commande, veuillez nous contacter ");
        fr_FR.put( "google_purchase_failed", "Commande échouée, veuillez nous contacter ");
        fr_FR.put( "google_purchase_is_null", "Pour des raisons inconnues, les infos d'achat sont vides, veuillez nous contacter.");
        fr_FR.put( "google_consume_failed", "Echec de l’utilisation, veuillez nous contacter");
        fr_FR.put( "google_consume_null", " Pour des raisons inconnues, les infos de consommation sont vides, veuillez nous contacter.");

        fr_FR.put("current_user_is_null", "Utilisateur non connecté");
        fr_FR.put("fb_user_id_is_null", "Impossible d’obtenir l’ID de Facebook");
        
        /************************* 照相，上传 *******************************/
        fr_FR.put("cut_cancel",					"Supprimer");
        // fr_FR, like every map except the two Chinese ones and en_US, has no cut_rotate entry
        // after cut_save.
        fr_FR.put("cut_save",							"Sauvegarder");
        fr_FR.put("upload_image",					"Télécharger l’image");
        fr_FR.put("original_image",				"Original");
		    fr_FR.put("send_image",						"Envoyer");
        fr_FR.put("sdk_int_low",					"Version du système trop antérieure pour démarrer le jeu");
        /************************* 刉错提示 *******************************/
		    fr_FR.put("login_account_not_empty",		"Le nom d’utilisateur ne peut pas être vide");
		    fr_FR.put("login_pw_not_empty"		,		"Le mot de passe ne peut pas être vide");
		    fr_FR.put("login_account_invalid" 	,		"Le nom d’utilisateur estincorrect");
		    fr_FR.put("login_pw_invalid"	 		,		"Mot de passe incorrect");
		    fr_FR.put("login_account_size_invalid"	,"Nom d’utilisateur incorrect, la taille doit être entre 6~15 caractères");
		    fr_FR.put("login_pw_size_invalid"	,		"Mot de passe incorrect, la taille doit être entre 6~15 caractères");
		    
		    fr_FR.put("line_api_low"			,			"Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.2");
		    fr_FR.put("twitter_api_low"		,			"Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.0");
		    fr_FR.put("vk_api_low",							"Version du système trop antérieure, veuillez effectuer la mise à jour vers au moins android 4.1");
		    
		    /************************* 自助服务页面 *******************************/
        fr_FR.put("document_search_hint"		,		"Veuillez décrire votre problème");
        fr_FR.put("document_choose_textview"	 		,	"Est-ce que ce texte vous a été utile ?");
        fr_FR.put("document_choose_btn_yes"	 		,	"Oui");
        fr_FR.put("document_choose_btn_no"	 		,	"Non");
        fr_FR.put("document_search"	 		,		"Rechercher");

        fr_FR.put("document_search_title"				,"Résoudre un problème");
        fr_FR.put("document_access_choose_btn_grand_yes"	 		,	"Résolu");
        fr_FR.put("document_access_choose_btn_grand_no"	 		,	"Non résolu");
        fr_FR.put("document_feedback_result"	 		,	"Votre retour a été transmis. Si les informations ci-dessus ne peuvent pas vous aider, veuillez [Cotacter un GM].");



				fr_FR.put("upload_msg",							"Taille limite d'image: 1,8 Mo. Si vous voulez envoyer un image plus grande, veuillez contacter notre LINE: supportline07");
				fr_FR.put("grand_upload_msg",					"Votre photo a bien été téléchargée mais sa taille dépasse 4 Mo. Nous avons donc compressé la taille de la photo pour qu'elle respecte les normes de téléchargement. Nous vous prions de nous excuser pour tout gêne occasionnée. Si vous souhaitez télécharger des photos de meilleure qualité, veuillez nous contacter sur LINE : @helpdesk08. Merci de votre compréhension.");
				fr_FR.put("grand_upload_msg_to_photo_wall",					"Votre photo a bien été téléchargée mais sa taille dépasse 4 Mo. Nous avons donc compressé la taille de la photo pour qu'elle respecte les normes de téléchargement. Nous vous prions de nous excuser pour tout gêne occasionnée. Merci de votre compréhension.");
				fr_FR.put("upload_video_limit","Vous ne pouvez pas envoyer une vidéo dépassant 15 secondes.");
				// fr_FR is one of the five maps that define upload_image_size_limit.
				fr_FR.put("upload_image_size_limit","L'image envoyée doit être inférieure à 2 MB.");
				// fr_FR is one of the four maps that set cut_reduction directly.
				fr_FR.put("cut_reduction", "Rétablir");

				fr_FR.put("help_system_title",					"Assistance");
				fr_FR.put("grand_document_search_hint",				"Veuillez appuyer pour entrer");
				fr_FR.put("grand_document_no_search_result",			"Aucun résultat trouvé");
				fr_FR.put("download_complete",					"Téléchargement réussi");
				fr_FR.put("download_failed",					"Téléchargement échoué");
				// The terms and privacy labels are held in sentence case here, while en_US stores
				// them in capitals. Each map keeps its own form, and nothing here changes case.
				fr_FR.put("terms_of_service",					"Conditions Générales d'Utilisation");
				fr_FR.put("privacy_policy",						"Politique de Confidentialité");
				fr_FR.put("accept",								"Accepter");
				fr_FR.put("confirm",							"Confirmer");
				fr_FR.put("web_pay_activity_title",				"Confirmation de la commande");

        messages.put("fr_FR", fr_FR);

        // de_DE has 54 keys. Like fr_FR, it lacks only cut_rotate and purchase_cancel.
        HashMap<String, String> de_DE = new HashMap<String, String>();

        de_DE.put( "no_login_mode", "Initialisierung fehlgeschlagen.");
        de_DE.put( "get_game_package_info_fail", "Es konnten keine Spielinformationen abgerufen werden.");
        de_DE.put( "unknown_error", "Netzwerkverbindung fehlgeschlagen.");
        de_DE.put( "loading", "Laden...");

        de_DE.put( "google_play_connect_failed", "Bitte stellen Sie sicher, dass auf Ihrem Gerät Google Play installiert ist und auf die neueste Version aktualisiert wurde. Bitte überprüfen Sie auch, ob Sie das richtige Google Play-Konto verwenden.");
        de_DE.put( "iabhelper_is_null", "Die Verbindung mit Google Play konnte nicht hergestellt werden. Bitte starten Sie das Spiel neu und versuchen Sie es erneut.");
        de_DE.put( "queryInventory_failed", "Google Play konnte die Produktdaten nicht abrufen.");
        de_DE.put( "find_old_order", "Abnormale Bestellung erkannt. Bitte nehmen Sie mit uns Kontakt auf.");
        de_DE.put( "google_purchase_failed", "Der Kauf ist fehlgeschlagen. Bitte nehmen Sie mit uns Kontakt auf.");
        de_DE.put( "google_purchase_is_null", "Aus unbekannten Gründen haben wir keine Informationen zu dem gekauften Produkt erhalten. Bitte nehmen Sie mit uns Kontakt auf.");
        de_DE.put( "google_consume_failed", "Die Zahlung konnte nicht durchgeführt werden. Bitte nehmen Sie mit uns Kontakt auf.");
        de_DE.put( "google_consume_null", "Aus unbekannten Gründen haben wir keine Informationen zu dem gekauften Produkt erhalten. Bitte nehmen Sie mit uns Kontakt auf.");

        de_DE.put("current_user_is_null", "Der Benutzer hat sich noch nicht eingeloggt. Bitte loggen Sie sich zuerst ein.");
        de_DE.put("fb_user_id_is_null", "Es konnten keine ID-Informationen von Facebook abgerufen werden.");
        
        /************************* 照相，上传 *******************************/
        de_DE.put("cut_cancel",					"Abbrechen");
        de_DE.put("cut_save",							"Speichern");
        de_DE.put("upload_image",					"Bild\u00a0hochladen");
        de_DE.put("original_image",				"Originelles\u00a0Bild");
		    de_DE.put("send_image",						"Senden");
        de_DE.put("sdk_int_low",					"Die Systemversion ist zu alt, um das Spiel zu starten");
        /************************* 刉错提示 *******************************/
		    de_DE.put("login_account_not_empty",		"Der Benutzername darf nicht leer sein");
		    de_DE.put("login_pw_not_empty"		,		"Das Passwort darf nicht leer sein");
		    de_DE.put("login_account_invalid" 	,		"Der Benutzername ist ungültig");
		    de_DE.put("login_pw_invalid"	 		,		"Das Passwort ist ungültig");
		    de_DE.put("login_account_size_invalid"	,"Benutzername ungültig, die Länge muss zwischen 6~15 Zeichen liegen");
		    de_DE.put("login_pw_size_invalid"	,		"Passwort ungültig, die Länge muss zwischen 6~15 Zeichen liegen");
		    
		    de_DE.put("line_api_low"			,			"Die Systemversion ist zu alt, bitte aktualisieren Sie auf mindestens android 4.2");
		    de_DE.put("twitter_api_low"		,			"Die Systemversion ist zu alt, bitte aktualisieren Sie auf mindestens android 4.0");
		    de_DE.put("vk_api_low",							"Die Systemversion ist zu alt, bitte aktualisieren Sie auf mindestens android 4.1");
		    
		    /************************* 自助服务页面 *******************************/
        de_DE.put("document_search_hint"		,		"Bitte geben Sie das Problem an, auf das Sie gestoßen sind");
        de_DE.put("document_choose_textview"	 		,	"Fanden Sie diesen Artikel hilfreich?");
        de_DE.put("document_choose_btn_yes"	 		,	"Ja");
        de_DE.put("document_choose_btn_no"	 		,	"Nein");
        de_DE.put("document_search"	 		,		"Suchen");

        de_DE.put("document_search_title"				,"Probleme suchen");
        de_DE.put("document_access_choose_btn_grand_yes"	 		,	"Gelöst");
        de_DE.put("document_access_choose_btn_grand_no"	 		,	"Ungelöst");
        de_DE.put("document_feedback_result"	 		,	"Deine Rückmeldung wurde eingereicht. Wenn der obengenannte Inhalt dir nicht hilft, bitte [kontaktiere unseren GM] im Spiel.");



				de_DE.put("upload_msg",							"Das Bild kann nicht über 1,8M sein. Wenn du größeres Bild hochladen möchtest, kontaktiere bitte unsere Sekrtärin über LINE(ID: supportline09)");
				de_DE.put("grand_upload_msg",					"Dein Foto wurde erfolgreich hochgeladen, jedoch überschreitet die Dateigröße 4MB. Wir haben die Größe des Fotos komprimiert, um den Upload-Anforderungen zu entsprechen. Wir bitten um dein Verständnis für die entstandenen Unannehmlichkeiten. Wenn du ein Foto von höherer Qualität hochladen möchtest, kontaktiere bitte die Sekretärin über Line: @helpdesk10");
				de_DE.put("grand_upload_msg_to_photo_wall",					"Dein Foto wurde erfolgreich hochgeladen, jedoch überschreitet die Dateigröße 4MB. Wir haben die Größe des Fotos komprimiert, um den Upload-Anforderungen zu entsprechen. Wir bitten um dein Verständnis für die entstandenen Unannehmlichkeiten.");
				de_DE.put("upload_video_limit","Das Video darf nicht länger als 15 Sekunden sein");
				de_DE.put("help_system_title",						"Hilfe");
				de_DE.put("grand_document_search_hint",				"Bitte tippe, um einzugeben");
				de_DE.put("grand_document_no_search_result",			"Keine passenden Suchergebnisse wurden gefunden.");
				de_DE.put("download_complete",					"Erfolgreich heruntergeladen");
				de_DE.put("download_failed",					"Herunterladen fehlgeschlagen");
				de_DE.put("terms_of_service",					"Nutzungsbedingungen");
				de_DE.put("privacy_policy",						"Datenschutzbestimmungen");
				// de_DE is one of the five maps that define upload_image_size_limit.
				de_DE.put("upload_image_size_limit","Das gesendete Bild sollte weniger als 2 MB groß sein.");
				// de_DE is one of the four maps that set cut_reduction directly.
				de_DE.put("cut_reduction", "Original");

				de_DE.put("accept",								"Zustimmen");
				de_DE.put("confirm",							"Bestätigen");
				de_DE.put("web_pay_activity_title",				"Bestellungsbestätigung");

        messages.put("de_DE", de_DE);

        // ru_RU has 52 keys. It lacks cut_rotate, upload_image_size_limit, cut_reduction and
        // purchase_cancel, but unlike most later maps it keeps both download_* keys.
        HashMap<String, String> ru_RU = new HashMap<String, String>();

        ru_RU.put( "no_login_mode", "Данные для входа заполнены неправильно");
        ru_RU.put( "get_game_package_info_fail", "Ошибка получения информации игрового набора");
        ru_RU.put( "unknown_error", "Ошибка сети");
        ru_RU.put( "loading", "Загрузка...");

        ru_RU.put( "google_play_connect_failed", "Убедитесь, что на устройстве установлена последняя версия googleplay, а также проверьте правильно ли настроен аккаунт googleplay");
        ru_RU.put( "iabhelper_is_null", "Ошибка соединения с googleplay, пожалуйста, перезайдите в приложение и попробуйте купить ещё раз");
        ru_RU.put( "queryInventory_failed", " googleplay не удалось запросить информацию о товаре");
        ru_RU.put( "find_old_order", "Запрос заказа повторяется, пожалуйста, свяжитесь с нами");
        ru_RU.put( "google_purchase_failed", "Ошибка покупки, пожалуйста, свяжитесь с нами");
        ru_RU.put( "google_purchase_is_null", "По неизвестным причинам информация о наборе пуста, пожалуйста, свяжитесь с нами");
        ru_RU.put( "google_consume_failed", "Ошибка отправки товара, пожалуйста, свяжитесь с нами");
        ru_RU.put( "google_consume_null", "По неизвестным причинам информация об отправки товара пуста, пожалуйста, свяжитесь с нами");

        ru_RU.put("current_user_is_null", "Зайдите в свою учетную запись");
        ru_RU.put("fb_user_id_is_null", "Невозможно получить ID от аккаунта facebook ");
        
        /************************* 照相，上传 *******************************/
        ru_RU.put("cut_cancel",					"Отмена");
        ru_RU.put("cut_save",							"Сохранить");
        ru_RU.put("upload_image",					"Загрузка картинки");
        ru_RU.put("original_image",				"Исходное изображение");
		    ru_RU.put("send_image",						"Отправить");
        ru_RU.put("sdk_int_low",					"Невозможно запустить, слишком старая версия системы");
        /************************* 刉错提示 *******************************/
		    ru_RU.put("login_account_not_empty",		"Логин не может быть пустым");
		    ru_RU.put("login_pw_not_empty"		,		"Пароль не может быть пустым");
		    ru_RU.put("login_account_invalid" 	,		"Неверные данные аккаунта");
		    ru_RU.put("login_pw_invalid"	 		,		"Неверные данные пароля");
		    ru_RU.put("login_account_size_invalid"	,"Неверные данные логина, кол-во символов от 6 до 15");
		    ru_RU.put("login_pw_size_invalid"	,		"Неверные данные пароля, кол-во символов от 6 до 15");
		    
		    ru_RU.put("line_api_low"			,			"Версия системы слишком старая, пожалуйста, повысьте до android 4.2 или выше");
		    ru_RU.put("twitter_api_low"		,			"Версия системы слишком старая, пожалуйста, повысьте до android 4.0 или выше");
		    ru_RU.put("vk_api_low",							"Версия системы слишком старая, пожалуйста, повысьте до android 4.1 или выше");
		    
		    /************************* 自助服务页面 *******************************/
        ru_RU.put("document_search_hint"		,		"Опишите вашу проблему");
        ru_RU.put("document_choose_textview"	 		,	"Статья была полезной?");
        ru_RU.put("document_choose_btn_yes"	 		,	"Да");
        ru_RU.put("document_choose_btn_no"	 		,	"Нет");
        ru_RU.put("document_search"	 		,		"Поиск");

        ru_RU.put("document_search_title"				,"Поиск ошибок");
        ru_RU.put("document_access_choose_btn_grand_yes"	 		,	"Решено");
        ru_RU.put("document_access_choose_btn_grand_no"	 		,	"Не решено");
        ru_RU.put("document_feedback_result"	 		,	"Ваш отзыв отправлен. Если приведенный выше контент вам не помог, [свяжитесь с секретарем].");


				ru_RU.put("upload_msg",							"Можно лишь отправить изображение размером 1.8 МБ, в случае необходимости отправить изображение большего размера добавьте нас VК: supportline11");
				ru_RU.put("grand_upload_msg",					"Ваша фотография успешно загружена, но ее размер превышает 4 МБ. Мы сжали размер фотографии в соответствии со стандартами загрузки. Приносим извинения за причиненные неудобства. Если вам нужно загрузить фотографии более высокого качества, свяжитесь с нами Вконтакте: https://vk.com/helpdesk04.");
				ru_RU.put("grand_upload_msg_to_photo_wall",					"Ваша фотография успешно загружена, но ее размер превышает 4 МБ. Мы сжали размер фотографии в соответствии со стандартами загрузки. Приносим извинения за причиненные неудобства.");
		    ru_RU.put("upload_video_limit",							"Видео максимум 15 сек.");

				ru_RU.put("help_system_title",					"Помощь");
				ru_RU.put("grand_document_search_hint",				"Нажать для ввода");
				ru_RU.put("grand_document_no_search_result",			"Нет результатов поиска");
				// ru_RU is the last of the six maps that carry the download_* pair.
				ru_RU.put("download_complete",					"Успешная загрузка");
				ru_RU.put("download_failed",					"Не удалось загрузить");
				ru_RU.put("terms_of_service",					"Условия предоставления услуг");
				ru_RU.put("privacy_policy",						"Политика конфиденциальности");
				ru_RU.put("accept",								"Принять");
				ru_RU.put("confirm",							"Подтвердить");
				ru_RU.put("web_pay_activity_title",				"Подтверждение заказа");

        messages.put("ru_RU", ru_RU);

        // ja_JP has 51 keys. It lacks cut_rotate, upload_image_size_limit, cut_reduction, both
        // download_* keys and purchase_cancel, and it adds grand_chat_back_to_original.
        HashMap<String, String> ja_JP = new HashMap<String, String>();

        ja_JP.put( "no_login_mode", "ログインに失敗しました");
        ja_JP.put( "get_game_package_info_fail", "ゲーム内のアカウント情報の取得に失敗しました");
        ja_JP.put( "unknown_error", "インターネット接続の不具合");
        ja_JP.put( "loading", "ロード中…");

        ja_JP.put( "google_play_connect_failed", "ご利用のスマートフォンのgoogleplayが最新バージョンになっており、正しいアカウントを利用しているかご確認ください");
        ja_JP.put( "iabhelper_is_null", "googleplayとの接続に失敗しました、アプリを再起動し再度購入を行ってください");
        ja_JP.put( "queryInventory_failed", "googleplayが商品情報の獲得に失敗しました");
        ja_JP.put( "find_old_order", "不具合が発生している取引が検知されました、ご連絡ください");
        ja_JP.put( "google_purchase_failed", "購入に失敗しました、ご連絡ください");
        ja_JP.put( "google_purchase_is_null", "未知の原因で、購入するアイテムのデータが入手できません、ご連絡ください");
        ja_JP.put( "google_consume_failed", "商品の消費に失敗しました、ご連絡ください");
        ja_JP.put( "google_consume_null", "未知の原因で、消費するアイテムのデータが入手できません、ご連絡ください");

        ja_JP.put("current_user_is_null", "まだアカウントを登録していません");
        ja_JP.put("fb_user_id_is_null", "facebookのユーザーIDを獲得できません");
        
        /************************* 照相，上传 *******************************/
        ja_JP.put("cut_cancel",					"キャンセル");
        ja_JP.put("cut_save",							"保存");
        ja_JP.put("upload_image",					"画像アップロード");
        ja_JP.put("original_image",				"画像");
		    ja_JP.put("send_image",						"送信");
        ja_JP.put("sdk_int_low",					"システムバージョンが低いため、アプリを起動できません");
        /************************* 刉错提示 *******************************/
		    ja_JP.put("login_account_not_empty",		"アカウント名が入力されておりません");
		    ja_JP.put("login_pw_not_empty"		,		"パスワードが入力されておりません");
		    ja_JP.put("login_account_invalid" 	,		"このアカウント名は利用できません");
		    ja_JP.put("login_pw_invalid"	 		,		"このパスワードは利用できません");
		    ja_JP.put("login_account_size_invalid"	,"このアカウント名は使用できません、文字数を在6~15文字に収めてください");
		    ja_JP.put("login_pw_size_invalid"	,		"このパスワードは使用できません、文字数を在6~15文字に収めてください");
		    
		    ja_JP.put("line_api_low"			,			"システムバージョンが低すぎます、android 4.2以上のバージョンにアップデートしてください");
		    ja_JP.put("twitter_api_low"		,			"システムバージョンが低すぎます、android 4.0以上のバージョンにアップデートしてください");
		    ja_JP.put("vk_api_low",							"システムバージョンが低すぎます、android 4.1以上のバージョンにアップデートしてください");
		    
		    /************************* 自助服务页面 *******************************/
        ja_JP.put("document_search_hint"		,		"問題を説明して下さい");
        ja_JP.put("document_choose_textview"	 		,	"この記事は役に立ちましたか？");
        ja_JP.put("document_choose_btn_yes"	 		,	"はい");
        ja_JP.put("document_choose_btn_no"	 		,	"いいえ");
        ja_JP.put("document_search"	 		,		"検索");

        ja_JP.put("document_search_title"				,"質問を検索");
        ja_JP.put("document_access_choose_btn_grand_yes"	 		,	"解決済");
        ja_JP.put("document_access_choose_btn_grand_no"	 		,	"未解決");
        ja_JP.put("document_feedback_result"	 		,	"フィードバックを提出しました。上記の内容が参考にならなかった場合、お手数ですが[秘書までご連絡ください]。");


        // The 1.8 MB figure here matches the other locales' upload_msg text. Only the contact
        // detail differs between them.
        ja_JP.put("upload_msg",							"1.8M以下の画像が発送できますから。より大きい画像が発送したいなら、公式LINE：supportline12へお送りください");
				ja_JP.put("grand_upload_msg",					"写真のアップロードに成功しました。ファイルサイズが4MBを超えているので、アップロード規格に合わせるために、写真サイズを圧縮しました。ご迷惑をおかけして申し訳ございません。より高品質の写真をアップロードする場合は、秘書までご連絡ください。秘書のLINE：@helpdesk13");
				ja_JP.put("grand_upload_msg_to_photo_wall",					"写真のアップロードに成功しました。ファイルサイズが4MBを超えているので、アップロード規格に合わせるために、写真サイズを圧縮しました。ご迷惑をおかけして申し訳ございません。");
		    ja_JP.put("upload_video_limit",					"動画のアップロードは15秒以内です");

				ja_JP.put("help_system_title",					"ヘルプ");
				ja_JP.put("grand_document_search_hint",			"タップして入力");
				ja_JP.put("grand_document_no_search_result",			"検索内容が見つかりませんでした。");
				ja_JP.put("terms_of_service",					"利用規約");
				ja_JP.put("privacy_policy",						"プライバシーポリシー");
				ja_JP.put("accept",								"同意");
				ja_JP.put("confirm",							"確認");
				ja_JP.put("web_pay_activity_title",				"注文確認");

				// ja_JP is one of the four maps that carry grand_chat_back_to_original.
				ja_JP.put("grand_chat_back_to_original",					"元のメッセージに返信");

        messages.put("ja_JP", ja_JP);

        // es_ES has 52 keys. It lacks cut_rotate, upload_image_size_limit, cut_reduction, both
        // download_* keys and purchase_cancel, and it adds document_connect_us and
        // document_thank_textview.
        HashMap<String, String> es_ES = new HashMap<String, String>();
        // Several keys in this map hold the same English wording as en_US, set through independent
        // put calls. Editing en_US later does not change them, so each locale block has to be
        // edited on its own.
        es_ES.put("no_login_mode", "Initialization failed.");
		    es_ES.put("get_game_package_info_fail", "Failed to get game information.");
        es_ES.put("unknown_error", "Network Error.");
        es_ES.put("loading", "Loading...");

		    es_ES.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
		    es_ES.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
		    es_ES.put("queryInventory_failed", "Google Play failed to get the product’s information.");
		    es_ES.put("find_old_order", "Abnormal order detected. Please contact us.");
		    es_ES.put("google_purchase_failed", "Failed to purchase. Please contact us.");
		    es_ES.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
		    es_ES.put("google_consume_failed", "The payment failed to go through. Please contact us.");
		    es_ES.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");

		    es_ES.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
		    es_ES.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");
        
        /************************* 照相，上传 *******************************/
        es_ES.put("cut_cancel",					"Cancelar");
        es_ES.put("cut_save",							"Guardar");
        es_ES.put("upload_image",					"Subir imagen");
        es_ES.put("original_image",				"Imagen original");
		    es_ES.put("send_image",						"Enviar");
        es_ES.put("sdk_int_low",					"Unable to start because the version of the system being used is too outdated.");
        /************************* 刉错提示 *******************************/
		    es_ES.put("login_account_not_empty",		"Username cannot be empty");
		    es_ES.put("login_pw_not_empty"		,		"Login password cannot be empty");
		    es_ES.put("login_account_invalid" 	,		"Username is not valid");
		    es_ES.put("login_pw_invalid"	 		,		"Login password is not valid");
		    es_ES.put("login_account_size_invalid"	,"Username is not valid. The Username should be between 6-15 characters.");
		    es_ES.put("login_pw_size_invalid"	,		"Login password is not valid. The Login password should be between 6-15 characters.");
		    
		    es_ES.put("line_api_low"			,			"The version of your system is too outdated. Please update to Android 4.2 or above.");
		    es_ES.put("twitter_api_low"		,			"The version of your system is too outdated. Pease update to Android 4.0 or above.");
		    es_ES.put("vk_api_low",							"The version of your system is too outdated. Please update to Android 4.1 or above.");
		    
		    /************************* 自助服务页面 *******************************/
		    es_ES.put("document_connect_us"		,		"Contact Us");
		    es_ES.put("document_search_hint"		,		"Por favor explica el problema");
		    es_ES.put("document_choose_textview"	 		,	"¿Te ayudó este artículo?");
		    es_ES.put("document_choose_btn_yes"	 		,	"Sí");
		    es_ES.put("document_choose_btn_no"	 		,	"No");
		    es_ES.put("document_search"	 		,		"Búsqueda");
        // document_thank_textview is present here, as in six other maps.
        es_ES.put("document_thank_textview" , "Thanks for your feedback!");
        es_ES.put("document_search_title"				,"Búsqueda de problemas");
        es_ES.put("document_access_choose_btn_grand_yes"	 		,	"Resuelto");
        es_ES.put("document_access_choose_btn_grand_no"	 		,	"Sin resuelto");
        es_ES.put("document_feedback_result"	 		,	"Tu respuesta ha sido enviada. Si el contenido anterior no te ayuda, [contacta con GM del juego].");



		    es_ES.put("upload_msg",							"Solo se pueden enviar imágenes de menos de 1,8mb. Para enviar una imagen más grande, por favor agregue nuestra LINE: supportline01");
		    // Here the extra sentence in grand_upload_msg points the user to in-game support
		    // instead of a named channel. The _to_photo_wall value below ends with thanks instead.
		    es_ES.put("grand_upload_msg",					"Tu foto se ha subido con éxito, pero el tamaño de la imagen supera los 4MB. Hemos comprimido las dimensiones de la foto para cumplir con los estándares de carga. Lamentamos cualquier inconveniente que esto pueda causarte. Si necesitas subir fotos de mayor calidad, por favor contacta con tu GM en el juego.");
				es_ES.put("grand_upload_msg_to_photo_wall",					"Tu foto se ha subido con éxito, pero el tamaño de la imagen supera los 4MB. Hemos comprimido las dimensiones de la foto para cumplir con los estándares de carga. Lamentamos cualquier inconveniente que esto pueda causarte; gracias por tu comprensión.");
				es_ES.put("upload_video_limit",					"El vídeo subido no debe superar los 15 segundos.");
				es_ES.put("grand_document_search_hint",				"Clica para introducir");
				es_ES.put("grand_document_no_search_result",			"No se ha encontrado ningún resultado.");
				es_ES.put("help_system_title",					"Ayuda");
				es_ES.put("terms_of_service",					"Términos del servicio");
				es_ES.put("privacy_policy",						"Política de privacidad");
				es_ES.put("accept",								"Aceptar");
				es_ES.put("confirm",							"Confirmar");
				es_ES.put("web_pay_activity_title",				"Confirmación del pedido");

        messages.put("es_ES", es_ES);

        // tr_TR has 52 keys, the same key set as es_ES. It likewise starts with separate puts of
        // English text for the error and login groups.
        HashMap<String, String> tr_TR = new HashMap<String, String>();
        tr_TR.put("no_login_mode", "Initialization failed.");
        tr_TR.put("get_game_package_info_fail", "Failed to get game information.");
        tr_TR.put("unknown_error", "Network Error.");
        tr_TR.put("loading", "Loading...");

        tr_TR.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
        tr_TR.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
        tr_TR.put("queryInventory_failed", "Google Play failed to get the product’s information.");
        tr_TR.put("find_old_order", "Abnormal order detected. Please contact us.");
        tr_TR.put("google_purchase_failed", "Failed to purchase. Please contact us.");
        tr_TR.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
        tr_TR.put("google_consume_failed", "The payment failed to go through. Please contact us.");
        tr_TR.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");

        tr_TR.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
        tr_TR.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");

        /************************* 照相，上传 *******************************/
        tr_TR.put("cut_cancel",					"iptal");
        tr_TR.put("cut_save",							"kaydet");
        tr_TR.put("upload_image",					"Resmi yükle");
        tr_TR.put("original_image",				"Orijinal resim");
        tr_TR.put("send_image",						"Gönder");
        tr_TR.put("sdk_int_low",					"Unable to start because the version of the system being used is too outdated.");
        /************************* 刉错提示 *******************************/
        tr_TR.put("login_account_not_empty",		"Username cannot be empty");
        tr_TR.put("login_pw_not_empty"		,		"Login password cannot be empty");
        tr_TR.put("login_account_invalid" 	,		"Username is not valid");
        tr_TR.put("login_pw_invalid"	 		,		"Login password is not valid");
        tr_TR.put("login_account_size_invalid"	,"Username is not valid. The Username should be between 6-15 characters.");
        tr_TR.put("login_pw_size_invalid"	,		"Login password is not valid. The Login password should be between 6-15 characters.");

        tr_TR.put("line_api_low"			,			"The version of your system is too outdated. Please update to Android 4.2 or above.");
        tr_TR.put("twitter_api_low"		,			"The version of your system is too outdated. Pease update to Android 4.0 or above.");
        tr_TR.put("vk_api_low",							"The version of your system is too outdated. Please update to Android 4.1 or above.");

        /************************* 自助服务页面 *******************************/
        tr_TR.put("document_connect_us"		,		"Contact Us");
        tr_TR.put("document_search_hint"		,		"Lütfen karşılaştığınız sorunu belirtin");
        tr_TR.put("document_choose_textview"	 		,	"Bu makaleyi faydalı buldunuz mu?");
        tr_TR.put("document_choose_btn_yes"	 		,	"Evet");
        tr_TR.put("document_choose_btn_no"	 		,	"Hayır");
        tr_TR.put("document_search"	 		,		"Ara");
        tr_TR.put("document_thank_textview" , "Thanks for your feedback!");
        tr_TR.put("document_search_title"				,"Soruyu Ara");
        tr_TR.put("document_access_choose_btn_grand_yes"	 		,	"Çözüldü");
        tr_TR.put("document_access_choose_btn_grand_no"	 		,	"Çözülmedi");
        tr_TR.put("document_feedback_result"	 		,	"Değerlendirmeniz başarıyla gönderildi, yukarıdaki açıklamalar sorunuzu çözmüyorsa lütfen [oyun içi GM'lerimizle iletişime geçiniz].");



        // The leading and trailing spaces are part of the stored value. Whatever displays this
        // text gets them as written.
        tr_TR.put("upload_msg",							" Gönderilen resim 1.8mb'den az olmalı, resmin boyutu daha büyük ise, bizi Instagram'dan takip et: supportline14 ");
        tr_TR.put("grand_upload_msg",					"Fotoğrafınız başarıyla yüklendi, ancak 4 MB'den büyük. Yükleme şartlarına uymak için fotoğrafı sıkıştırdık. Verdiğimiz rahatsızlıktan dolayı özür dileriz. Anlayışınız için teşekkür ederiz. Daha yüksek kaliteli fotoğraflar yüklemeniz gerekiyorsa, lütfen Line'a katılın: @helpdesk15");
        tr_TR.put("grand_upload_msg_to_photo_wall",					"Fotoğrafınız başarıyla yüklendi, ancak 4 MB'den büyük. Yükleme şartlarına uymak için fotoğrafı sıkıştırdık. Verdiğimiz rahatsızlıktan dolayı özür dileriz. Anlayışınız için teşekkür ederiz.");
        tr_TR.put("upload_video_limit",					"Yüklenen video 15 saniyeyi geçemez!");
        tr_TR.put("grand_document_search_hint",				"Girmek için lütfen tıklayın");
        tr_TR.put("grand_document_no_search_result",			"Sonuç Bulunamadı");
        tr_TR.put("help_system_title",					"Kılavuz");
        tr_TR.put("terms_of_service",					"Hizmet Şartları");
        tr_TR.put("privacy_policy",						"Gizlilik Politikası");
        tr_TR.put("accept",								"Kabul Ediyorum");
        tr_TR.put("confirm",							"Onayla");
        tr_TR.put("web_pay_activity_title",				"Sipariş Onayı");

        messages.put("tr_TR", tr_TR);

        // it_IT has 53 keys: the es_ES key set plus grand_chat_back_to_original.
        HashMap<String, String> it_IT = new HashMap<String, String>();
        it_IT.put("no_login_mode", "Initialization failed.");
        it_IT.put("get_game_package_info_fail", "Failed to get game information.");
        it_IT.put("unknown_error", "Network Error.");
        it_IT.put("loading", "Loading...");

        it_IT.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
        it_IT.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
        it_IT.put("queryInventory_failed", "Google Play failed to get the product’s information.");
        it_IT.put("find_old_order", "Abnormal order detected. Please contact us.");
        it_IT.put("google_purchase_failed", "Failed to purchase. Please contact us.");
        it_IT.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
        it_IT.put("google_consume_failed", "The payment failed to go through. Please contact us.");
        it_IT.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");

        it_IT.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
        it_IT.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");

        /************************* 照相，上传 *******************************/
        it_IT.put("cut_cancel",					"Cancella");
        it_IT.put("cut_save",							"Salva");
        it_IT.put("upload_image",					"Carica l’immagine");
        it_IT.put("original_image",				"Imagine originale");
        it_IT.put("send_image",						"Inviare");
        it_IT.put("sdk_int_low",					"Unable to start because the version of the system being used is too outdated.");
        /************************* 刉错提示 *******************************/
        it_IT.put("login_account_not_empty",		"Username cannot be empty");
        it_IT.put("login_pw_not_empty"		,		"Login password cannot be empty");
        it_IT.put("login_account_invalid" 	,		"Username is not valid");
        it_IT.put("login_pw_invalid"	 		,		"Login password is not valid");
        it_IT.put("login_account_size_invalid"	,"Username is not valid. The Username should be between 6-15 characters.");
        it_IT.put("login_pw_size_invalid"	,		"Login password is not valid. The Login password should be between 6-15 characters.");

        it_IT.put("line_api_low"			,			"The version of your system is too outdated. Please update to Android 4.2 or above.");
        it_IT.put("twitter_api_low"		,			"The version of your system is too outdated. Pease update to Android 4.0 or above.");
        it_IT.put("vk_api_low",							"The version of your system is too outdated. Please update to Android 4.1 or above.");

        /************************* 自助服务页面 *******************************/
        it_IT.put("document_connect_us"		,		"Contact Us");
        it_IT.put("document_search_hint"		,		"Descrivere il problema incontrato");
        it_IT.put("document_choose_textview"	 		,	"Questo articolo è stato di aiuto?");
        it_IT.put("document_choose_btn_yes"	 		,	"Sì");
        it_IT.put("document_choose_btn_no"	 		,	"No");
        it_IT.put("document_search"	 		,		"Confermare");
        it_IT.put("document_thank_textview" , "Thanks for your feedback!");
        it_IT.put("document_search_title"				,"Ricerca problemi");
        it_IT.put("document_access_choose_btn_grand_yes"	 		,	"Risolti");
        it_IT.put("document_access_choose_btn_grand_no"	 		,	"Non risolti");
        it_IT.put("document_feedback_result"	 		,	"Il tuo feedback è stato inviato. Se i contenuti sopra riportati non ti sono stati utili, [contatta la Consigliera in gioco].");



        // This value also keeps a leading and a trailing space inside the quotes.
        it_IT.put("upload_msg",							" Puoi inviare solo immagini inferiori a 1.8m, se vuoi inviare una foto più grande contattaci su LINE: supportline02 ");
        it_IT.put("grand_upload_msg_to_photo_wall",					"La tua foto è stata caricata con successo, ma le dimensioni della foto superano i 4 MB. Abbiamo compresso le dimensioni della foto per soddisfare gli standard di caricamento, ci scusiamo per l'inconveniente.");
        it_IT.put("grand_upload_msg",					"La tua foto è stata caricata con successo, ma le dimensioni della foto superano i 4 MB. Abbiamo compresso le dimensioni della foto per soddisfare gli standard di caricamento, ci scusiamo per l'inconveniente. Se desideri caricare una foto di qualità superiore, contattaci su LINE: @helpdesk16.");
        it_IT.put("upload_video_limit",					"Il video caricato non può superare i 15 secondi.");
        it_IT.put("grand_document_search_hint",				"Tocca per inserire");
        it_IT.put("grand_document_no_search_result",			"Nessun risultato trovato");
        // it_IT is one of the four maps that carry grand_chat_back_to_original.
        it_IT.put("grand_chat_back_to_original",					"Torna al messaggio originale");
        it_IT.put("help_system_title",					"Assistenza");
        it_IT.put("terms_of_service",					"Termini di Servizio");
        it_IT.put("privacy_policy",						"Informativa sulla Privacy");
        it_IT.put("accept",								"Accetta");
        it_IT.put("confirm",							"Conferma");
        it_IT.put("web_pay_activity_title",				"Conferma dell'ordine");

        messages.put("it_IT", it_IT);

        // pt_BR has 53 keys, the same key set as it_IT, including grand_chat_back_to_original.
        HashMap<String, String> pt_BR = new HashMap<String, String>();
        pt_BR.put("no_login_mode", "Initialization failed.");
        pt_BR.put("get_game_package_info_fail", "Failed to get game information.");
        pt_BR.put("unknown_error", "Network Error.");
        pt_BR.put("loading", "Loading...");

        pt_BR.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
        pt_BR.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
        pt_BR.put("queryInventory_failed", "Google Play failed to get the product’s information.");
        pt_BR.put("find_old_order", "Abnormal order detected. Please contact us.");
        pt_BR.put("google_purchase_failed", "Failed to purchase. Please contact us.");
        pt_BR.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
        pt_BR.put("google_consume_failed", "The payment failed to go through. Please contact us.");
        pt_BR.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");

        pt_BR.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
        pt_BR.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");

        /************************* 照相，上传 *******************************/
        pt_BR.put("cut_cancel",					"Cancelar");
        pt_BR.put("cut_save",							"Salvar");
        pt_BR.put("upload_image",					"Recarrega imagem");
        pt_BR.put("original_image",				"Imagem Original");
        pt_BR.put("send_image",						"Enviar");
        pt_BR.put("sdk_int_low",					"Unable to start because the version of the system being used is too outdated.");
        /************************* 刉错提示 *******************************/
        pt_BR.put("login_account_not_empty",		"Username cannot be empty");
        pt_BR.put("login_pw_not_empty"		,		"Login password cannot be empty");
        pt_BR.put("login_account_invalid" 	,		"Username is not valid");
        pt_BR.put("login_pw_invalid"	 		,		"Login password is not valid");
        pt_BR.put("login_account_size_invalid"	,"Username is not valid. The Username should be between 6-15 characters.");
        pt_BR.put("login_pw_size_invalid"	,		"Login password is not valid. The Login password should be between 6-15 characters.");

        pt_BR.put("line_api_low"			,			"The version of your system is too outdated. Please update to Android 4.2 or above.");
        pt_BR.put("twitter_api_low"		,			"The version of your system is too outdated. Pease update to Android 4.0 or above.");
        pt_BR.put("vk_api_low",							"The version of your system is too outdated. Please update to Android 4.1 or above.");

        /************************* 自助服务页面 *******************************/
        pt_BR.put("document_connect_us"		,		"Contact Us");
        pt_BR.put("document_search_hint"		,		"Descreva o problema encontrado");
        pt_BR.put("document_choose_textview"	 		,	"Você achou esse Artigo útil?");
        pt_BR.put("document_choose_btn_yes"	 		,	"Sim");
        pt_BR.put("document_choose_btn_no"	 		,	"Não");
        pt_BR.put("document_search"	 		,		"Procurar");
        pt_BR.put("document_thank_textview" , "Thanks for your feedback!");
        pt_BR.put("document_search_title"				,"Pesquisar Perguntas");
        pt_BR.put("document_access_choose_btn_grand_yes"	 		,	"Resolvido");
        pt_BR.put("document_access_choose_btn_grand_no"	 		,	"Não resolvido");
        pt_BR.put("document_feedback_result"	 		,	"Sua avaliação foi enviada. Se seu problema não for resolvido, [entre em contato com a GM].");


        pt_BR.put("upload_msg",							"Somente imgans menores que 1.8m podem ser enviada. Para enviar imagens maiores, adicione nossa LINE：supportline01");
        pt_BR.put("grand_upload_msg_to_photo_wall",					"Sua foto foi carregada com sucesso, mas o tamanho da foto excede 4 MB. Comprimimos o tamanho da foto para atender aos padrões de upload. Desculpe pelo inconveniente.");
        pt_BR.put("upload_video_limit",					"Vídeo não pode ter mais que 15 segundos!");
        pt_BR.put("grand_upload_msg",					"Sua foto foi carregada com sucesso, mas o tamanho da foto excede 4 MB. Comprimimos o tamanho da foto para atender aos padrões de upload. Desculpe pelo inconveniente. Se desejar enviar uma foto de maior qualidade, entre em contato conosco pelo FB: HelpdeskPage17, Ins: helpdesk18 ou Whats: +1 555-010-0000.");
        pt_BR.put("grand_document_search_hint",				"Insira o termo de busca");
        pt_BR.put("grand_document_no_search_result",			"Nenhum resultado encontrado");
        // This is the last of the four maps that define grand_chat_back_to_original.
        pt_BR.put("grand_chat_back_to_original",					"Voltar para mensagem original");
        pt_BR.put("help_system_title",					"Ajuda");
        pt_BR.put("terms_of_service",					"Termos de Serviços");
        pt_BR.put("privacy_policy",						"Política de Privacidade");
        pt_BR.put("accept",								"Aceitar");
        pt_BR.put("confirm",							"Confirmar");
        pt_BR.put("web_pay_activity_title",				"Confirmação do Pedido");

        messages.put("pt_BR", pt_BR);

        // th_TH has 47 keys, the fewest of any map. It lacks cut_rotate, upload_image_size_limit,
        // both grand_upload_msg keys, both grand_document_* keys, help_system_title,
        // cut_reduction, both download_* keys and purchase_cancel, so get returns null for all
        // eleven.
        HashMap<String, String> th_TH = new HashMap<String, String>();
        // The error, login and Android-version groups here hold English text like the other maps
        // from es_ES onward. The document labels, in contrast, are partly in Thai.
        th_TH.put("no_login_mode", "Initialization failed.");
        th_TH.put("get_game_package_info_fail", "Failed to get game information.");
        th_TH.put("unknown_error", "Network Error.");
        th_TH.put("loading", "Loading...");

        th_TH.put("google_play_connect_failed", "Please make sure your device has installed Google Play and that it has been updated to the latest version.  Please also check that you are using the correct Google Play account");
        th_TH.put("iabhelper_is_null", "Failed to connect with Google Play. Kindly restart the game and try again.");
        th_TH.put("queryInventory_failed", "Google Play failed to get the product’s information.");
        th_TH.put("find_old_order", "Abnormal order detected. Please contact us.");
        th_TH.put("google_purchase_failed", "Failed to purchase. Please contact us.");
        th_TH.put("google_purchase_is_null", "For unknown reasons, there is no information concerning product being purchased. Please contact us.");
        th_TH.put("google_consume_failed", "The payment failed to go through. Please contact us.");
        th_TH.put("google_consume_null", "For unknown reasons, there is no information concerning the purchased product. Please contact us.");

        th_TH.put("current_user_is_null", "The user hasn’t logged in. Please log in first.");
        th_TH.put("fb_user_id_is_null", "Failed to retrieve ID information from Facebook.");

        /************************* 照相，上传 *******************************/
        th_TH.put("cut_cancel",					"ยกเลิก");
        th_TH.put("cut_save",							"บันทึก");
        th_TH.put("upload_image",					"อัพโหลดรูปภาพ");
        th_TH.put("original_image",				"รูปภาพเดิม");
        th_TH.put("send_image",						"ส่ง");
        th_TH.put("sdk_int_low",					"Unable to start because the version of the system being used is too outdated.");
        /************************* 刉错提示 *******************************/
        th_TH.put("login_account_not_empty",		"Username cannot be empty");
        th_TH.put("login_pw_not_empty"		,		"Login password cannot be empty");
        th_TH.put("login_account_invalid" 	,		"Username is not valid");
        th_TH.put("login_pw_invalid"	 		,		"Login password is not valid");
        th_TH.put("login_account_size_invalid"	,"Username is not valid. The Username should be between 6-15 characters.");
        th_TH.put("login_pw_size_invalid"	,		"Login password is not valid. The Login password should be between 6-15 characters.");

        th_TH.put("line_api_low"			,			"The version of your system is too outdated. Please update to Android 4.2 or above.");
        th_TH.put("twitter_api_low"		,			"The version of your system is too outdated. Pease update to Android 4.0 or above.");
        th_TH.put("vk_api_low",							"The version of your system is too outdated. Please update to Android 4.1 or above.");

        /************************* 自助服务页面 *******************************/
        th_TH.put("document_connect_us"		,		"Contact Us");
        th_TH.put("document_search_hint"		,		"โปรดอธิบายปัญหาที่คุณพบเจอ");
        th_TH.put("document_choose_textview"	 		,	"บทความนี้มีส่วนช่วยเหลือคุณหรือไม่?");
        th_TH.put("document_choose_btn_yes"	 		,	"ใช่");
        th_TH.put("document_choose_btn_no"	 		,	"ไม่");
        th_TH.put("document_search"	 		,		"ตรวจสอบ");
        th_TH.put("document_thank_textview" , "Thanks for your feedback!");
        th_TH.put("document_search_title"				,"Search Problems");
        th_TH.put("document_access_choose_btn_grand_yes"	 		,	"Solved");
        th_TH.put("document_access_choose_btn_grand_no"	 		,	"Unsolved");
        th_TH.put("document_feedback_result"	 		,	"Your feedback has been submitted. If the above content does not help you, please [contact our in-game GM].");


        th_TH.put("upload_msg",							"ส่งรูปภาพขนาดเล็กกว่า1.8mได้เท่านั้น หากต้องการส่งรูปที่ใหญ่กว่ากำหนดโปรดติดต่อพวกเราLINE：supportline01");
        // After upload_msg, th_TH moves straight to the video limit. Neither compression notice is
        // set, so both grand_upload_msg keys are null under this tag.
        th_TH.put("upload_video_limit",					"อัพโหลดคลิปความยาวไม่เกิน 15 วินาที");
        th_TH.put("terms_of_service",					"ข้อตกลงการใช้บร ิการ");
        th_TH.put("privacy_policy",						"นโยบายความเป็นส่วนตัว");
        th_TH.put("accept",								"ยอมรับ");
        th_TH.put("confirm",							"ยืนยัน");
        th_TH.put("web_pay_activity_title",				"ยืนยันการสั่งซื้อ");

        // th_TH is the last map registered, and its put completes the table. From here on,
        // messages is neither written nor replaced anywhere in the class.
        messages.put("th_TH", th_TH);

    }


}
