package com.bravalio.platform.android.log;

/**
 * Codes shown in brackets after an SDK error message, so a player's report names the failing step.
 */
public enum XinydErrorCode {
    /**
     * Codes run from 1001 to 1006 and each must stay unique, because the bracketed number alone
     * names the step.
     */
    PURCHASE_SERVICE_DISCONNECT(1001),
    PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR(1002),
    OFFER_SPECIAL_ORDER_PLATFORM(1003),
    OFFER_SPECIAL_ORDER_EXCEPTION(1004),
    CREATE_REFILL_ORDER_PLATFORM(1005),
    CREATE_REFILL_ORDER_EXCEPTION(1006);

    private final int code;

    XinydErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
