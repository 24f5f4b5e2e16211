/*
 * Defines the schema of the app database and brings older installs up to it. onCreate builds every
 * table for a fresh install, and onUpgrade adds the tables that later versions introduced. Both
 * also pass the database to XinydLibSupporter handlers. For existing installs to receive a new
 * table, it must be created in both methods and DATABASE_VERSION must be raised.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.libSupporter.XinydLibSupporter;

/**
 * 自定义数据库
 */
public class XinydSQLOpenHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "xinyoudi.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
	 * the next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 12;

	public XinydSQLOpenHelper(Context context) {
		// 构造函数，参数依次为：上下文、数据库名称、null、数据库版本
		super(context, DATABASE_NAME, null, DATABASE_VERSION); 
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		// user_id, order_sn, data_id and qa_id are UNIQUE, so inserting a duplicate value into one
		// of them fails instead of adding a second row.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT UNIQUE," +
				"user_tp_type TEXT,user_tp_id TEXT,user_tp_data TEXT,user_session TEXT," +
				"user_last_login INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS third_party_order(_id INTEGER PRIMARY KEY AUTOINCREMENT,order_sn TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS google_order(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT,player_id TEXT,order_sn TEXT UNIQUE,order_status INTEGER,trade_seq TEXT,purchase_data TEXT,extra TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_feedback(feed_back_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT NOT NULL,"
                + "body TEXT NOT NULL,time TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS permission_status(permission_name TEXT NOT NULL PRIMARY KEY,is_requested INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS google_billing_order(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT,order_sn TEXT UNIQUE,sku TEXT,price_amount_micros TEXT,price_currency_code TEXT,"
                + "order_status INTEGER,trade_seq TEXT,purchase_data TEXT,extra TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS html_game_note(game_id TEXT NOT NULL, version TEXT NOT NULL)");
        // The supporter's create handler runs between these statements, so google_order_new,
        // pub_sub_data and qa_repository do not exist yet while it runs.
        XinydLibSupporter.handleDatabaseCreateEvents(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS google_order_new(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ "user_id TEXT,order_sn TEXT UNIQUE,player_id TEXT,sku TEXT,price_amount_micros TEXT,price_currency_code TEXT,"
                + "order_status INTEGER,trade_seq TEXT,purchase_data TEXT,extra TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS pub_sub_data(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "data_id TEXT UNIQUE,mode INTEGER,pub_sub_data TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS qa_repository(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "qa_id INTEGER UNIQUE,lang TEXT,quesiton TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block applies when the stored version is at or below the version before that table
        // appeared. For example, from version 5 to 12 the first block is skipped and the
        // html_game_note and google_order_new blocks both run.
        if (oldVersion <= 1 && newVersion > 1) {
            // Errors are swallowed so that one failed statement does not stop the later blocks or
            // the supporter upgrade.
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS google_billing_order(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "user_id TEXT,order_sn TEXT UNIQUE,sku TEXT,price_amount_micros TEXT,price_currency_code TEXT,"
                        + "order_status INTEGER,trade_seq TEXT,purchase_data TEXT,extra TEXT)");
            } catch (Exception e) {}
        }
		if (oldVersion <= 6 && newVersion > 6) {
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS html_game_note(game_id TEXT NOT NULL, version TEXT NOT NULL)");
			} catch (Exception e) {}
		}
		if (oldVersion <= 10 && newVersion > 10) {
			try {
		        db.execSQL("CREATE TABLE IF NOT EXISTS google_order_new(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		        		+ "user_id TEXT,order_sn TEXT UNIQUE,player_id TEXT,sku TEXT,price_amount_micros TEXT,price_currency_code TEXT,"
		                + "order_status INTEGER,trade_seq TEXT,purchase_data TEXT,extra TEXT)");
			} catch (Exception e) {}
		}
        // The newest tables: an install that began before them gets them here.
        db.execSQL("CREATE TABLE IF NOT EXISTS pub_sub_data(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "data_id TEXT UNIQUE,mode INTEGER,pub_sub_data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS qa_repository(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "qa_id INTEGER UNIQUE,lang TEXT,quesiton TEXT)");
        // Runs after the tables above exist, with the same version pair the helper received.
        XinydLibSupporter.handleDatabaseUpgradeEvents(db, oldVersion, newVersion);
	}

	/**
	 * Callback pair with the same signatures as this helper's onCreate and onUpgrade.
	 */
	public interface XinydSQLEventListener {
		void onCreate(SQLiteDatabase db);
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
}
