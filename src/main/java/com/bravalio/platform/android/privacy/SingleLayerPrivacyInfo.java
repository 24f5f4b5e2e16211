/*
 * Text and link data for the single-layer popup built by PrivacyPolicyDialog.showUsaDialog, filled
 * from server JSON. new_privacy_version is the value saved and reported when that popup closes.
 */
package com.bravalio.platform.android.privacy;

import org.json.JSONObject;

public class SingleLayerPrivacyInfo {
    public int new_privacy_version;
    public String title;
    public String privacy_cookie_policy_content;
    public String button;
    public MatchReplace terms_of_service;
    public MatchReplace privacy_policy;
    public MatchReplace cookie_policy;

    /**
     * Missing scalar keys take the org.json opt defaults, so an absent version reads as 0. The
     * three links are read from a nested match_replace object, which this method dereferences and
     * so needs present.
     */
    public static SingleLayerPrivacyInfo parseJson(JSONObject jsonObject) {
        SingleLayerPrivacyInfo privacyInfo = new SingleLayerPrivacyInfo();
        privacyInfo.new_privacy_version = jsonObject.optInt("new_privacy_version");
        privacyInfo.title = jsonObject.optString("title");
        privacyInfo.privacy_cookie_policy_content = jsonObject.optString("privacy_cookie_policy_content");
        privacyInfo.button = jsonObject.optString("button");
        JSONObject matchJson = jsonObject.optJSONObject("match_replace");
        JSONObject termJson = matchJson.optJSONObject("terms_of_service");
        JSONObject privacyJson = matchJson.optJSONObject("privacy_policy");
        JSONObject cookieJson = matchJson.optJSONObject("cookie_policy");
        privacyInfo.terms_of_service = MatchReplace.parseJson(termJson);
        privacyInfo.privacy_policy = MatchReplace.parseJson(privacyJson);
        privacyInfo.cookie_policy = MatchReplace.parseJson(cookieJson);
        return privacyInfo;
    }
}
