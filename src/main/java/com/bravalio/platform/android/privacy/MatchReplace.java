/*
 * Holds one match-and-replace entry read from JSON: the text to find, the value that replaces it,
 * and an underline flag.
 */
package com.bravalio.platform.android.privacy;

import org.json.JSONObject;

public class MatchReplace {
    String match_txt;
    String replaceValue;
    boolean underlined;
    public MatchReplace(String match_txt,String replaceValue,boolean underlined){
        this.match_txt = match_txt;
        this.replaceValue = replaceValue;
        this.underlined = underlined;
    }
    public static MatchReplace parseJson(JSONObject jsonObj){
        // optString returns an empty string and optBoolean returns false when a key is absent, so
        // missing keys do not throw.
        String match_txt = jsonObj.optString("match_txt");
        String replaceValue = jsonObj.optString("replace_value");
        boolean underlined = jsonObj.optBoolean("underlined");
        return new MatchReplace(match_txt,replaceValue,underlined);
    }

}
