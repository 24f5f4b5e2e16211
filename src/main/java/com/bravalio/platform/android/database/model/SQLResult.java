package com.bravalio.platform.android.database.model;

import android.database.Cursor;

/**
 * The outcome of one SQL operation run by XinydDBManager.
 */
public class SQLResult {

    /**
     * The operation starts as not done with no cursor, until XinydDBManager sets them.
     */
    private boolean done = false;
    private Cursor selectResult = null;

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setSelectResult(Cursor selectResult) {
        this.selectResult = selectResult;
    }
}
