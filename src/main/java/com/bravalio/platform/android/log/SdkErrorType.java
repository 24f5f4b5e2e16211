package com.bravalio.platform.android.log;

/**
 * The SDK area an error report comes from.
 */
public enum SdkErrorType {
    /**
     * Lower-case; a rename changes the text of name() and valueOf().
     */
    purchase
}
