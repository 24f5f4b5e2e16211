/*
 * Runnable that stores a table name, where clause and arguments; run passes them to the manager's
 * delete, which only queues the write.
 */
package com.bravalio.platform.android.database;

class DBDeleteTask implements Runnable {
	
	final String tableName;
	final String whereClause;
	final String[] whereArgs;
	final XinydDBManager manager;

	DBDeleteTask(XinydDBManager manager, String table, String whereClause, String[] whereArgs) {
		this.manager = manager;
		this.tableName = table;
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
	}
	
	@Override
	public void run() {
		manager.delete(tableName, whereClause, whereArgs);
	}
}
