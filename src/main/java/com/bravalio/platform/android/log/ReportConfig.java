/*
 * Holds one error report's settings as final fields, set once when Builder.build runs. The error
 * text, code and type are fixed by the Builder's constructor, while the flags start from defaults
 * and change through chained calls.
 */
package com.bravalio.platform.android.log;

/**
 * What SdkReport.reportSdkError does with one error: a toast (with the error text or a generic
 * one) and a line in the SDK's log file.
 */
public class ReportConfig {

    public final String errorInfo;
    public final XinydErrorCode errorCode;
    public final SdkErrorType errorType;
    public final boolean showToast;
    public final boolean showErrorInfo;
    public final boolean writeToFile;

    /**
     * Private, so instances come only from Builder.build, which copies each builder field once.
     */
    private ReportConfig(Builder builder) {
        errorInfo = builder.errorInfo;
        errorCode = builder.errorCode;
        errorType = builder.errorType;
        showToast = builder.showToast;
        showErrorInfo = builder.showErrorInfo;
        writeToFile = builder.writeToFile;
    }

    public static class Builder {
        private final String errorInfo;
        private final XinydErrorCode errorCode;
        private final SdkErrorType errorType;
        /**
         * A report built without the setters shows no toast and is written to the log file.
         */
        private boolean showToast = false;
        private boolean showErrorInfo = false;
        private boolean writeToFile = true;

        public Builder(String errorInfo, XinydErrorCode errorCode, SdkErrorType errorType) {
            this.errorInfo = errorInfo;
            this.errorCode = errorCode;
            this.errorType = errorType;
        }

        /**
         * Returns the builder itself so calls chain, as in new Builder(info, code,
         * type).showToast(true).build().
         */
        public Builder showToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder showErrorInfo(boolean showErrorInfo) {
            this.showErrorInfo = showErrorInfo;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
