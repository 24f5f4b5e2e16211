/*
 * Runnable holding the arguments of one update; run forwards them to the manager's update, so the
 * row change happens later on the manager's write thread, not inside run itself.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;

class DBUpdateTask implements Runnable {
	
	final String tableName;
	final ContentValues contentValues;
	final String whereClause;
	final String[] whereArgs;
	final XinydDBManager manager;

	DBUpdateTask(XinydDBManager manager, String table, ContentValues values, String whereClause, String[] whereArgs) {
		this.manager = manager;
		this.tableName = table;
		this.contentValues = values;
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
	}
	
	@Override
	public void run() {
		manager.update(tableName, contentValues, whereClause, whereArgs);
	}
}
