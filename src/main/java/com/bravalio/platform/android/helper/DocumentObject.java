/*
 * Base type shared by help menus and articles that holds the title, the per-language title JSON,
 * the parent menu, the sibling position and the hot, new and share flags; subclasses set these and
 * DocumentObjectFragment reads them. It implements Parcelable, but only the int mData is written
 * and read, so an object rebuilt through CREATOR is a plain DocumentObject with default title,
 * flags and no parent.
 */
package com.bravalio.platform.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DocumentObject implements Parcelable {
    private String title = "";
    private JSONObject allLangsTitle;
    private Menu parentMenu = null;

    private int mData;

    private boolean mIsHot = false;
    private boolean mIsNew = false;
    /**
     * Sharing defaults to on, while hot and new default to off.
     */
    private boolean mCanShare = true;

    /**
     * Stays -1 until a subclass sets the position among siblings.
     */
    private int siblingsNo = -1;

    protected int articleId = -1;

    protected DocumentObject() {
    }

    private DocumentObject(Parcel in) {
        mData = in.readInt();
    }

    public int getSiblingsNo() {
        return siblingsNo;
    }

    public void setSiblingsNo(int siblingsNo) {
        this.siblingsNo = siblingsNo;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getAllLangsTitle() {
        return this.allLangsTitle;
    }

    public void setAllLangsTitle(JSONObject allLangsTitle) {
        this.allLangsTitle = allLangsTitle;
    }

    public Menu getParentMenu() {
        return this.parentMenu;
    }

    public void setParentMenu(Menu parentMenu) {
        this.parentMenu = parentMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mData);
    }

    public static final Parcelable.Creator<DocumentObject> CREATOR = new Parcelable.Creator<DocumentObject>() {
        @Override
        public DocumentObject createFromParcel(Parcel in) {
            return new DocumentObject(in);
        }

        @Override
        public DocumentObject[] newArray(int size) {
            return new DocumentObject[size];
        }
    };

    public void setIsHot(boolean is_hot) {
        this.mIsHot = is_hot;
    }

    public boolean getIsHot() {
        return mIsHot;
    }

    public void setIsNew(boolean is_new) {
        this.mIsNew = is_new;
    }

    public boolean getIsNew() {
        return mIsNew;
    }

    public boolean isCanShare() {
        return mCanShare;
    }

    public void setCanShare(boolean can_share) {
        this.mCanShare = can_share;
    }

}
