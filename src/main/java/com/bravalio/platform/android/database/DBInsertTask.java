/*
 * Runnable holding a table name and values; run hands them to the manager's insert, which queues
 * the write instead of doing it.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;

class DBInsertTask implements Runnable {
	
	final String tableName;
	final ContentValues contentValues;
	final XinydDBManager manager;
	
	DBInsertTask(XinydDBManager manager, String table, ContentValues values) {
		this.manager = manager;
		this.tableName = table;
		this.contentValues = values;
	}
	
	@Override
	public void run() {
		manager.insert(tableName, contentValues);
	}
}
