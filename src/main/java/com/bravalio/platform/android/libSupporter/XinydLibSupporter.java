/*
 * Keeps a process-wide registry of optional store and login libraries and routes SDK events to the
 * handlers and listeners each one registers. A library first adds its name with registerLib.
 * Package-info, after-login and database listeners are accepted only for names already in that
 * list, while login and payment handlers can be registered at any time. Single-target events go to
 * one handler looked up by name. Broadcast events walk the registered names in registration order
 * and call each listener found. All state lives in static fields created lazily on first
 * registration.
 */
package com.bravalio.platform.android.libSupporter;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.libSupporter.XinydLibEvent.OnAfterLoginListener;
import com.bravalio.platform.android.libSupporter.XinydLibEvent.OnDatabaseListener;
import com.bravalio.platform.android.libSupporter.XinydLibEvent.OnPackageInfoListener;
import com.bravalio.platform.android.libSupporter.XinydLibEvent.PaymentHandler;
import com.bravalio.platform.android.libSupporter.XinydLibEvent.TpLoginHandler;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class XinydLibSupporter {

    public static final String LIB_AMAZON = "LIB_AMAZON";
    public static final String LIB_AU_MARKET = "LIB_AU_MARKET";
    public static final String LIB_ONE_STORE = "LIB_ONE_STORE";
    public static final String LIB_EPIC = "LIB_EPIC";

    /**
     * Ordered list of registered library names. registerLib keeps empty and duplicate entries out
     * of it, so each broadcast reaches a library's listener at most once.
     */
    private static ArrayList<String> libs;
    /**
     * Keyed by the exact name passed in, unlike the payment map, so login lookups are
     * case-sensitive.
     */
    private static HashMap<String, TpLoginHandler> tpLoginHandlerMap;
    private static HashMap<String, PaymentHandler> paymentHandlerMap;
    private static HashMap<String, OnPackageInfoListener> packageInfoListenerMap;
    private static HashMap<String, OnAfterLoginListener> afterLoginListenerMap;
    private static HashMap<String, OnDatabaseListener> databaseListenerMap;

    /**
     * Adds a name only if it is non-empty and not yet present. A null or empty name is just
     * logged, and a repeated name keeps its first position in the dispatch order.
     */
    public static void registerLib(String lib) {
        XinydUtils.logD("XinydLibSupport registerLib: " + lib);
        if (libs == null) {
            libs = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(lib) && !libs.contains(lib)) {
            libs.add(lib);
        }
    }

    /**
     * Returns false until the first registerLib call, which blocks every listener registration
     * made before it.
     */
    private static boolean checkLibExist(String lib) {
        return libs != null && libs.contains(lib);
    }

    public static void registerTpLoginHandler(String lib, TpLoginHandler tpLoginHandler) {
        XinydUtils.logD("XinydLibSupport registerTpLoginHandler: " + lib);
        if (tpLoginHandlerMap == null) {
            tpLoginHandlerMap = new HashMap<String, TpLoginHandler>();
        }
        // A second registration under the same name replaces the earlier handler.
        tpLoginHandlerMap.put(lib, tpLoginHandler);
    }

    /**
     * Does nothing when no handler is stored for the name, so the caller's listener then gets no
     * callback at all.
     */
    public static void handlerTpLoginEvent(String lib, XinydInterface.onThirdPartyLoginListener listener) {
        if (tpLoginHandlerMap == null) {
            return;
        }
        TpLoginHandler tpLoginHandler = tpLoginHandlerMap.get(lib);
        if (tpLoginHandler != null) {
            XinydUtils.logD("XinydLibSupport: TpLogin Handler " + lib);
            tpLoginHandler.login(listener);
        }
    }


    public static void registerPaymentHandler(String lib, PaymentHandler paymentHandler) {
        if (paymentHandlerMap == null) {
            paymentHandlerMap = new HashMap<String, PaymentHandler>();
        }
        XinydUtils.logD("XinydLibSupport: Payment Handler Register: " + lib);
        // Stored lower-cased, as checkPaymentHandler and handlePaymentEvent look names up.
        paymentHandlerMap.put(lib.toLowerCase(), paymentHandler);
    }

    /**
     * Returns true only when a non-null handler is stored under the lower-cased name; for example,
     * a handler registered as "OneStore" is found by "ONESTORE" or "onestore". A null or empty
     * name returns false without logging, and a key mapped to null returns false without the
     * not-found log.
     */
    public static boolean checkPaymentHandler(String paymentHandlerName) {
        if (TextUtils.isEmpty(paymentHandlerName)) {
            return false;
        }
        paymentHandlerName = paymentHandlerName.toLowerCase();
        if (paymentHandlerMap != null && paymentHandlerMap.containsKey(paymentHandlerName)) {

            PaymentHandler paymentHandler = paymentHandlerMap.get(paymentHandlerName);
            if (paymentHandler != null) {
                return true;
            }
        } else {
            XinydUtils.logE("XinydLibSupport: Payment Handler Not Found: " + paymentHandlerName);
        }
        return false;
    }

    public static void handlePaymentEvent(String paymentHandlerName, String request, String requestBody, String purchaseParameter, String reference) {
        if (checkPaymentHandler(paymentHandlerName)) {
            XinydUtils.logD("XinydLibSupport: Payment Handler Start " + paymentHandlerName);
            // checkPaymentHandler has just confirmed that the map exists and holds a non-null
            // entry for this lower-cased key, so no further null check is made here.
            PaymentHandler paymentHandler = paymentHandlerMap.get(paymentHandlerName.toLowerCase());
            paymentHandler.pay(request, requestBody, purchaseParameter, reference);
        }
    }

    /**
     * Rejects a library not yet passed to registerLib, logging an error and storing nothing. The
     * after-login and database registrations follow the same rule.
     */
    public static void registerPackageInfoListener(String lib, OnPackageInfoListener listener) {
        if (!checkLibExist(lib)) {
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + lib);
            return;
        }
        if (packageInfoListenerMap == null) {
            packageInfoListenerMap = new HashMap<String, OnPackageInfoListener>();
        }
        XinydUtils.logD("XinydLibSupport registerPackageInfoListener: " + lib);
        packageInfoListenerMap.put(lib, listener);
    }

    /**
     * Hands the same JSON object to every registered library that has a package-info listener, in
     * registration order. Libraries without a listener are skipped.
     */
    public static void handlePackageInfoEvents(JSONObject data) {
        XinydUtils.logD("XinydLibSupport handlePackageInfo " + libs);
        if (packageInfoListenerMap != null && libs != null) {
            for (String lib : libs) {
                OnPackageInfoListener listener = packageInfoListenerMap.get(lib);
                if (listener != null) {
                    XinydUtils.logD("XinydLibSupport handlePackageInfo lib " + lib);
                    listener.onGetPackageInfo(data);
                }
            }
        }
    }

    public static void registerAfterLoginListener(String lib, OnAfterLoginListener listener) {
        if (!checkLibExist(lib)) {
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + lib);
            return;
        }
        if (afterLoginListenerMap == null) {
            afterLoginListenerMap = new HashMap<String, OnAfterLoginListener>();
        }
        XinydUtils.logD("XinydLibSupport registerAfterLoginListener: " + lib);
        afterLoginListenerMap.put(lib, listener);
    }

    /**
     * Runs each registered library's after-login callback in registration order. Nothing happens
     * until at least one listener has been stored.
     */
    public static void handleAfterLoginEvents() {
        if (afterLoginListenerMap != null && libs != null) {
            for (String lib : libs) {
                OnAfterLoginListener listener = afterLoginListenerMap.get(lib);
                if (listener != null) {
                    XinydUtils.logD("XinydLibSupport handleAfterLogin lib " + lib);
                    listener.onAfterLogin();
                }
            }
        }
    }

    public static void registerDatabaseListener(String lib, OnDatabaseListener listener) {
        if (!checkLibExist(lib)) {
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + lib);
            return;
        }
        if (databaseListenerMap == null) {
            databaseListenerMap = new HashMap<String, OnDatabaseListener>();
        }
        XinydUtils.logE("XinydLibSupport registerDatabaseListener: " + lib);
        databaseListenerMap.put(lib, listener);
    }

    /**
     * Passes the same database handle to each registered library's onCreate, in registration
     * order.
     */
    public static void handleDatabaseCreateEvents(SQLiteDatabase db) {
        if (databaseListenerMap != null && libs != null) {
            for (String lib : libs) {
                OnDatabaseListener listener = databaseListenerMap.get(lib);
                if (listener != null) {
                    XinydUtils.logE("XinydLibSupport handleDatabaseCreate lib " + lib);
                    listener.onCreate(db);
                }
            }
        }
    }

    /**
     * Forwards the old and new versions unchanged. For example, oldVersion 1 and newVersion 3
     * reach every listener as that same pair, and each listener decides what to do with them.
     */
    public static void handleDatabaseUpgradeEvents(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (databaseListenerMap != null && libs != null) {
            for (String lib : libs) {
                OnDatabaseListener listener = databaseListenerMap.get(lib);
                if (listener != null) {
                    XinydUtils.logE("XinydLibSupport handleDatabaseUpgrade lib " + lib);
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }
    }
}
