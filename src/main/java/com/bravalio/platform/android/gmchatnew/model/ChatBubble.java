/*
 * Holds the image and colors that style a chat bubble. A bubble is built either locally through
 * the constructors or from a JSON object by parseFromJSON. Text and name colors are stored as
 * parsed Android color ints. The reference-block colors and the trl color stay as strings for
 * callers to parse. The reference colors start at the class defaults, so a bubble made without
 * them still has values.
 */
package com.bravalio.platform.android.gmchatnew.model;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

public class ChatBubble {

    private int bubbleId;
    private String bubbleImg;
    private int textColor;
    private int nameColor;
    private String edgePadding;
    /**
     * Static fields are initialized before any instance exists, so these defaults are already set
     * when the instance fields read them.
     */
    private String refColor = DEFAULT_REF_COLOR;
    private String refNameColor = DEFAULT_REF_NAME_COLOR;
    private String refBgColor = DEFAULT_REF_BG_COLOR;
    private String refDecColor = DEFAULT_REF_DEC_COLOR;
    /**
     * Only parseFromJSON sets this field; the constructors leave it null, and DEFAULT_TRL_COLOR is
     * applied only during parsing.
     */
    private String trlColor;

    private static String DEFAULT_REF_COLOR = "#3c3c3c";
    private static String DEFAULT_REF_NAME_COLOR = "#000bb0";
    private static String DEFAULT_REF_BG_COLOR = "#1E000000";
    private static String DEFAULT_REF_DEC_COLOR = "#33000000";
    private static String DEFAULT_TRL_COLOR = "#FF492a23";


    /**
     * Both argument-taking constructors set this to true, so it is false only for the no-argument
     * constructor or after setIsLocal(false).
     */
    private Boolean isLocal = false;

    public ChatBubble() {

    }

    public ChatBubble(String bubbleImg, int nameColor, int textColor) {
        this.bubbleImg = bubbleImg;
        this.isLocal = true;
        this.textColor = textColor;
        this.nameColor = nameColor;
    }

    public ChatBubble(String bubbleImg, int nameColor, int textColor, String refColor, String refNameColor, String refBgColor, String refDecColor) {
        this.bubbleImg = bubbleImg;
        this.isLocal = true;
        this.textColor = textColor;
        this.nameColor = nameColor;
        this.refColor = refColor;
        this.refNameColor = refNameColor;
        this.refBgColor = refBgColor;
        this.refDecColor = refDecColor;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public String getBubbleImg() {
        return bubbleImg;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse, including an empty one.
        textColor = Color.parseColor(color);
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(String color) {
        nameColor = Color.parseColor(color);
    }

    public String getEdgePadding() {
        return edgePadding;
    }

    public void setEdgePadding(String edgePadding) {
        this.edgePadding = edgePadding;
    }

    public Boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public String getRefColor() {
        return refColor;
    }

    public void setRefColor(String refColor) {
        this.refColor = refColor;
    }

    public String getRefNameColor() {
        return refNameColor;
    }

    public void setRefNameColor(String refNameColor) {
        this.refNameColor = refNameColor;
    }

    public String getRefBgColor() {
        return refBgColor;
    }

    public void setRefBgColor(String refBgColor) {
        this.refBgColor = refBgColor;
    }

    public String getRefDecColor() {
        return refDecColor;
    }

    public void setRefDecColor(String refDecColor) {
        this.refDecColor = refDecColor;
    }

    public String getTrlColor() {
        return trlColor;
    }

    public void setTrlColor(String trlColor) {
        this.trlColor = trlColor;
    }

    public void setBubbleImg(String bubbleImg) {
        this.bubbleImg = bubbleImg;
    }

    /**
     * Returns null for null input. An empty or absent bubble_img leaves the image null. text_color
     * and name_color fall back to an empty string before Color.parseColor, so a missing or
     * malformed value makes this method throw. Absent ref keys take the class defaults.
     */
    public static ChatBubble parseFromJSON(JSONObject json) {
        ChatBubble bubbleModel = new ChatBubble();
        if (json == null) {
            return null;
        }
        String bubbleImg = json.optString("bubble_img", "");
        if(!TextUtils.isEmpty(bubbleImg)) {
            bubbleModel.setBubbleImg(bubbleImg);
        }
        bubbleModel.setTextColor(json.optString("text_color", ""));
        bubbleModel.setNameColor(json.optString("name_color", ""));

        // A missing is_local counts as 1, so a bubble is local unless the JSON sends another
        // number, for example 0.
        boolean isLocal = ((json.optInt("is_local", 1) == 1));
        bubbleModel.setIsLocal(isLocal);

        bubbleModel.setRefColor(json.optString("ref_color", DEFAULT_REF_COLOR));
        bubbleModel.setRefNameColor(json.optString("ref_name_color", DEFAULT_REF_NAME_COLOR));
        bubbleModel.setRefBgColor(json.optString("ref_bg_color", DEFAULT_REF_BG_COLOR));
        bubbleModel.setRefDecColor(json.optString("ref_dec_color", DEFAULT_REF_DEC_COLOR));
        bubbleModel.setTrlColor(json.optString("trl_color", DEFAULT_TRL_COLOR));

        return bubbleModel;
    }

}
