package com.bravalio.platform.android.pay;

/**
 * Values of the current purchase that XinydUtils.pay stores before routing it; the order creation
 * in PayRequestUtils sends them to the platform.
 */
public class PayConstant {
    // 游戏服务器ID
    public static String serverId = "";
    // 游戏内货币数量
    public static int currencyAmount = 0;
    // 游戏内货币单位
    public static String currencyUnit = "";
}
