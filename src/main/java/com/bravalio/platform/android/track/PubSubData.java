package com.bravalio.platform.android.track;

/**
 * One tracking message on its way to send_pub_msg, kept in the pub_sub_data table while it can't
 * be sent. mode 1 is a normal event, 2 an error report (errorMsg set).
 */
public class PubSubData {

    private String dataId;
    private String data;
    private String errorMsg;
    private int mode;

    /**
     * mode stays 0, which is neither kind, until setMode is called.
     */
    public PubSubData() {
    }

    /**
     * errorMsg has no setter, so this constructor is the only way to set it.
     */
    public PubSubData(String dataId, String data, String errorMsg, int mode) {
        this.dataId = dataId;
        this.data = data;
        this.errorMsg = errorMsg;
        this.mode = mode;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
