/*
 * Holds the texts and toggle settings for the consent dialog, read from one server JSON object.
 * parseJson reads the plain fields with org.json opt getters, so a missing key gives an empty
 * string, 0 or false. It then builds the nested MatchReplace, MarkValue and SettingButton objects
 * from sub-objects. isEeaLocation is not read from JSON and stays false until the caller sets it.
 */
package com.bravalio.platform.android.privacy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivacyInfo {

  public String privacy_title;
  public int new_privacy_version;
  public String privacy_cookie_policy_content;
  public String second_privacy_cookie_policy_content;
  public MatchReplace privacy_policy;

  public MatchReplace cookie_policy;

  public MatchReplace terms_of_service;

  public MarkValue here;
  public String accept_all;
  public String continue_text;
  public String accept_control;
  public ArrayList<String> privacy_cookie_policy_content_bold_front;
  public SettingButton strictly_cookie_button;
  public SettingButton performance_cookie_button;
  public SettingButton marketing_cookie_button;
  public boolean isEeaLocation;


  /**
   * One marked phrase: the text to match, an event string and whether it is drawn underlined. A
   * missing key gives an empty string or false.
   */
  static class MarkValue{
    String match_txt;
    String event;

    boolean underlined;

    public MarkValue(String match_txt, String event, boolean underlined) {
      this.match_txt = match_txt;
      this.event = event;
      this.underlined = underlined;
    }
    public static MarkValue parseJson(JSONObject jsonObject){
      String match_txt = jsonObject.optString("match_txt");
      String event = jsonObject.optString("event");
      boolean underlined = jsonObject.optBoolean("underlined");
      return new MarkValue(match_txt, event, underlined);
    }
  }

  /**
   * One toggle row as sent by the server: its name, value, initial on or off state and the text
   * that goes with that state.
   */
  public static class SettingButton{
    public String button_name;
    public String button_value;
    public boolean button_status;

    public String button_status_txt;

    public SettingButton(String button_name, String button_value, boolean button_status, String button_status_txt) {
      this.button_name = button_name;
      this.button_value = button_value;
      this.button_status = button_status;
      this.button_status_txt = button_status_txt;
    }

    public static SettingButton parseJson(JSONObject jsonObject){
      String button_name = jsonObject.optString("button_name");
      String button_value = jsonObject.optString("button_value");
      boolean button_status = jsonObject.optBoolean("button_status");
      String button_status_txt = jsonObject.optString("button_status_txt");
      return new SettingButton(button_name, button_value, button_status, button_status_txt);
    }
  }


  /**
   * The keys "privacy_cookie_policy_content_bold_front", "match_replace" and "mark_value" with its
   * "here" entry are used without null checks. For those, the opt getters return null when a key
   * is absent, and the next call on that null throws. The three match entries and the button
   * objects are passed as found to their own parseJson.
   */
  public static PrivacyInfo parseJson(JSONObject jsonObject){
    PrivacyInfo privacyInfo = new PrivacyInfo();
    privacyInfo.new_privacy_version = jsonObject.optInt("new_privacy_version");
    privacyInfo.privacy_title = jsonObject.optString("privacy_title");
    privacyInfo.privacy_cookie_policy_content = jsonObject.optString("privacy_cookie_policy_content");
    privacyInfo.second_privacy_cookie_policy_content = jsonObject.optString("second_privacy_cookie_policy_content");
    privacyInfo.accept_all = jsonObject.optString("accept_all");
    // The JSON key is "continue", which is a Java keyword, so the field is named continue_text.
    privacyInfo.continue_text = jsonObject.optString("continue");
    privacyInfo.accept_control = jsonObject.optString("accept_control");
    privacyInfo.privacy_cookie_policy_content_bold_front = new ArrayList<>();
    JSONArray array = jsonObject.optJSONArray("privacy_cookie_policy_content_bold_front");
    // Entries are copied in array order; optString turns a non-string entry into its string form.
    for (int i = 0; i < array.length(); i++) {
      privacyInfo.privacy_cookie_policy_content_bold_front.add(array.optString(i));
    }

    JSONObject matchReplace = jsonObject.optJSONObject("match_replace");
    JSONObject terms_of_service = matchReplace.optJSONObject("terms_of_service");
    JSONObject privacy_policy = matchReplace.optJSONObject("privacy_policy");
    JSONObject cookie_policy = matchReplace.optJSONObject("cookie_policy");



    privacyInfo.terms_of_service = MatchReplace.parseJson(terms_of_service);
    privacyInfo.privacy_policy = MatchReplace.parseJson(privacy_policy);
    privacyInfo.cookie_policy = MatchReplace.parseJson(cookie_policy);
    privacyInfo.here = MarkValue.parseJson(jsonObject.optJSONObject("mark_value").optJSONObject("here"));
    
    privacyInfo.strictly_cookie_button = SettingButton.parseJson(jsonObject.optJSONObject("strictly_cookie_button"));
    privacyInfo.performance_cookie_button = SettingButton.parseJson(jsonObject.optJSONObject("performance_cookie_button"));
    privacyInfo.marketing_cookie_button = SettingButton.parseJson(jsonObject.optJSONObject("marketing_cookie_button"));

    return privacyInfo;
  }
}
