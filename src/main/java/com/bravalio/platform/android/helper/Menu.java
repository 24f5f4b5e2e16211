/*
 * Builds one node of a help-menu tree from JSON, and recursively every node below it. Entries in
 * "list" that have their own "list" array become child Menus and the rest become Documents, each
 * given its array index as its sibling number. Any node whose raw "desc" or article id matches the
 * target in Constant is stored in Constant.targetDocumentObject, so that lookup is complete only
 * once the root constructor returns.
 */
package com.bravalio.platform.android.helper;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu extends DocumentObject {


    private ArrayList<DocumentObject> subObjects = null;

    /**
     * 构造方法
     * @param jsonObject
     * @param parent
     */
    public Menu(JSONObject jsonObject, Menu parent, int siblingsNo) {


        /**
         * 父菜单
         */
        setParentMenu( parent );

        /**
         * 子对象
         */
        subObjects = new ArrayList <DocumentObject>();


        /**
         * 标题
         */
        String tempTitle = jsonObject.optString( "desc", "" );

        // For these game ids only the root (parent == null) gets the localized title; child menus
        // keep their "desc".
        if(Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172){
            if(parent != null){
                setTitle( tempTitle );
            }else {
                setTitle( XinydUtils.getMessage( "help_system_title" ) );
            }
        }else {
            setTitle( tempTitle );
        }



        // Matching uses the raw "desc", not the title set above. Nodes are built parent first,
        // then children in array order, so the last matching Menu built wins.
        if (!TextUtils.isEmpty(tempTitle) && tempTitle.equals(Constant.helperTargetTiele)) {
            Constant.targetDocumentObject = this;
        }


        /**
         * 文章ID
         */
        articleId = jsonObject.optInt( "article_id", -1 );



        // The -1 guard stops a node with no "article_id" from matching when helperTargetId is also
        // -1.
        if (articleId != -1 && articleId == Constant.helperTargetId) {
            Constant.targetDocumentObject = this;
        }

        /**
         * 子文档列表
         */
        JSONArray tempArray = jsonObject.optJSONArray( "list" );

        XinydUtils.logD("tempArray.length() : " + (tempArray == null ? "null" : tempArray.length()));

        setSiblingsNo( siblingsNo );

        // The node is rejected only after it may already have been registered as the target above.
        if ( tempArray == null) {
            throw new IllegalArgumentException( "参数错误" );
        }else {


            for (int i = 0; i < tempArray.length(); i ++) {

                // A failing entry is logged and skipped, for example a non-object entry where temp
                // is null. Later siblings keep index i, so sibling numbers can skip values.
                try {
                    JSONObject temp = tempArray.optJSONObject( i );

                    // Any "list" array makes the entry a Menu, even an empty one, which then has
                    // no sub-objects.
                    if (temp.optJSONArray( "list" ) != null) {


                        subObjects.add( new Menu( temp, this, i ) );


                    } else {


                        subObjects.add( new Document( temp, this, i ) );


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }



        }

    }




    public ArrayList<DocumentObject> getSubObjects() {
        return subObjects;
    }


}
