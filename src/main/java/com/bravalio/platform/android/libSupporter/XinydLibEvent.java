/*
 * Groups five callback interfaces, for third-party login, payment, package info, work after login,
 * and database creation or upgrade. Each has one method except OnDatabaseListener, which has two.
 */
package com.bravalio.platform.android.libSupporter;

import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.XinydInterface;

import org.json.JSONObject;

/**
 * The hooks an optional store or login library registers with XinydLibSupporter.
 */
public class XinydLibEvent {

    public interface TpLoginHandler {
        void login(XinydInterface.onThirdPartyLoginListener listener);
    }

    public interface PaymentHandler {
        void pay(String request, String requestBody, String purchaseParameter, String reference);
    }

    public interface OnPackageInfoListener {
        void onGetPackageInfo(JSONObject data);
    }

    public interface OnAfterLoginListener {
        void onAfterLogin();
    }

    public interface OnDatabaseListener {
        void onCreate(SQLiteDatabase db);

        /**
         * Receives both schema versions, so an implementation can choose its migration steps by
         * version.
         */
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
