package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

/**
 * Implemented by each single-toast view so ChatToastView can fill either slot without knowing its
 * concrete type.
 */
public interface ToastView {

    /**
     * 填充单个 toast 的内容
     *
     * @param msg 需要展示的内容
     */
    void setContentViewData(String msg);
}
