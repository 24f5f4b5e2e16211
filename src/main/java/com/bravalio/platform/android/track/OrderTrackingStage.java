/*
 * Defines the order-flow stage names and gives each one a numeric stage ID, with one ID range for
 * in-app purchases and another for subscriptions. getStageId looks up the ID by name in the
 * matching range.
 */
package com.bravalio.platform.android.track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @desc 日志埋点列表
 */
public class OrderTrackingStage {
    public static final String CREATE_ORDER = "CREATE_ORDER"; //创单
    public static final String CREATE_ORDER_SUCCESS = "CREATE_ORDER_SUCCESS"; //创单成功
    public static final String CREATE_ORDER_FAIL = "CREATE_ORDER_FAIL"; //创单失败

    public static final String CONNECT_GOOGLE = "CONNECT_GOOGLE"; //连接google
    public static final String CONNECT_GOOGLE_SUCCESS = "CONNECT_GOOGLE_SUCCESS"; //连接google成功
    public static final String CONNECT_GOOGLE_FAIL = "CONNECT_GOOGLE_FAIL"; //连接google失败

    public static final String QUERY_SKU = "QUERY_SKU"; //query sku
    public static final String QUERY_SKU_SUCCESS = "QUERY_SKU_SUCCESS"; //query sku成功
    public static final String QUERY_SKU_FAIL = "QUERY_SKU_FAIL"; //query sku失败

    public static final String LAUNCH_PURCHASE = "LAUNCH_PURCHASE"; //发起支付
    public static final String LAUNCH_PURCHASE_SUCCESS = "LAUNCH_PURCHASE_SUCCESS"; //发起支付成功
    public static final String LAUNCH_PURCHASE_FAIL = "LAUNCH_PURCHASE_FAIL"; //发起支付失败
    public static final String LAUNCH_PURCHASE_CANCEL = "LAUNCH_PURCHASE_CANCEL"; //发起支付取消

    public static final String CONSUME_PURCHASE = "CONSUME_PURCHASE"; //消耗订单
    public static final String CONSUME_PURCHASE_SUCCESS = "CONSUME_PURCHASE_SUCCESS"; //消耗订单成功
    public static final String CONSUME_PURCHASE_FAIL = "CONSUME_PURCHASE_FAIL"; //消耗订单失败

    public static final String COMPLETE_ORDER = "COMPLETE_ORDER"; //完成订单
    public static final String COMPLETE_ORDER_SUCCESS = "COMPLETE_ORDER_SUCCESS"; //完成订单成功
    public static final String COMPLETE_ORDER_FAIL = "COMPLETE_ORDER_FAIL"; //完成订单失败

    /**
     * The order of this list fixes the IDs: each stage's number is its list position plus a base,
     * so inserting a name here shifts every later ID.
     */
    private static ArrayList<String> stageList = new ArrayList<String>(Arrays.asList(
            CREATE_ORDER , CREATE_ORDER_SUCCESS, CREATE_ORDER_FAIL,
            CONNECT_GOOGLE, CONNECT_GOOGLE_SUCCESS, CONNECT_GOOGLE_FAIL,
            QUERY_SKU,QUERY_SKU_SUCCESS,QUERY_SKU_FAIL,
            LAUNCH_PURCHASE, LAUNCH_PURCHASE_SUCCESS, LAUNCH_PURCHASE_FAIL,LAUNCH_PURCHASE_CANCEL,
            CONSUME_PURCHASE,CONSUME_PURCHASE_SUCCESS,CONSUME_PURCHASE_FAIL,
            COMPLETE_ORDER,COMPLETE_ORDER_SUCCESS,COMPLETE_ORDER_FAIL));

    /**
     * Both maps are public and mutable; the static initializer below fills each one once.
     */
    public static HashMap<String,Integer> inappStageMap = new HashMap<>();
    public static HashMap<String,Integer> subsStageMap = new HashMap<>();

    static {
        // In-app IDs run from 1007 upward in list order, so the 19 stages take 1007 to 1025; for
        // example, CONNECT_GOOGLE at position 3 gets 1010.
        int id = 1007;
        for(String stage : stageList){
            inappStageMap.put(stage,id++);
        }

        // Subscription IDs follow the same order starting at 1100, so CONNECT_GOOGLE gets 1103 and
        // the last stage gets 1118.
        int subId = 1100;
        for(String stage : stageList){
            subsStageMap.put(stage,subId++);
        }
    }

    /**
     * A name that is not in the list makes the map return null, and unboxing that null to int
     * throws NullPointerException.
     */
    public static int getStageId(String s,boolean isSubs) {
        return isSubs ? subsStageMap.get(s) : inappStageMap.get(s);
    }

}
