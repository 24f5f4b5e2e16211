/*
 * Owns the app's single writable SQLite connection and splits access two ways. select queries on
 * the caller's thread. insert, update and delete wrap their arguments in an SQL object and queue
 * an AsyncTask on a single-thread executor, so writes run one at a time in the order submitted.
 * Both paths take syncLock before touching db, so a read never overlaps a write. Because writes
 * are deferred, a select issued right after a write can run before it.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.bravalio.platform.android.database.model.SQL;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义数据库实现
 * 不管数据的更插删操作，都采用线程让其执行
 * select操作为同步
 */
public class XinydDBManager {

    protected static XinydDBManager  instance       = null;
    private XinydSQLOpenHelper   helper         = null;
    private SQLiteDatabase		db  		    = null;
    private final Object syncLock = new Object();
    /**
     * One worker thread keeps queued writes strictly ordered; insert, update and delete all submit
     * here.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
    
    /**
     * The first call creates the instance with its context; later calls return that instance and
     * ignore their argument.
     */
    public static XinydDBManager getInstance(Context context) {
        if(instance==null) {
            instance = new XinydDBManager(context);
        }
        return instance;
    }


    /**
     * Opens the writable database at construction, so the first getInstance call may create or
     * upgrade the database file through the helper.
     */
    protected XinydDBManager(Context context) {
        if(helper == null)
            helper = new XinydSQLOpenHelper(context);

        db = helper.getWritableDatabase();
    }
    
    /**
     * The context argument is ignored. Inserts, updates and deletes are each queued in order as an
     * AsyncTask on one single-thread executor and return before the write happens.
     */
    public void insert(Context context, String table, ContentValues values) {
    	this.insert(table, values);
    }

    final void insert(String table, ContentValues contentValues) {
        SQL sql = new SQL();
        sql.prepareForInsert(table, contentValues);
        new ExecuteSQL().executeOnExecutor(writeExecutor, sql);
    }

    public void update(Context context, String table, ContentValues values, String whereClause, String[] whereArgs) {
    	this.update(table, values, whereClause, whereArgs);
    }

    final void update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForUpdate(table, contentValues, whereClause, whereArgs);
        new ExecuteSQL().executeOnExecutor(writeExecutor, sql);
    }

    public void delete(Context context, String table, String whereClause, String[] whereArgs) {
    	this.delete(table, whereClause, whereArgs);
    }

    final void delete(String table, String whereClause, String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForDelete(table, whereClause, whereArgs);
        new ExecuteSQL().executeOnExecutor(writeExecutor, sql);
    }

    /**
     * Runs the query under syncLock inside a transaction, reopening the database first if it was
     * closed. Returns the cursor, or null if the query threw, and the caller must close it. The
     * SQL object records the result but is not returned.
     */
    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {

        SQL sql = new SQL();
        sql.prepareForSelect(table, columns, selection, selectionArgs, orderBy);
        Cursor c = null;
        synchronized (syncLock) {
            if(!db.isOpen()) { db = helper.getWritableDatabase(); }
        	if(!sql.isPrepared()) XinydUtils.logD("ExecuteSQL is not prepared");
            db.beginTransaction();
            try {
            	c = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
                sql.getSqlResult().setSelectResult(c);
                sql.getSqlResult().setDone(true);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return c;
    }

    /**
     * Background task that performs one queued write; only the first SQL argument is used.
     */
    private class ExecuteSQL extends AsyncTask<SQL, Void, Void> {
        @Override
        protected Void doInBackground(SQL... sql) {
            // Holding syncLock across the whole transaction keeps select from using db between
            // begin and end.
            synchronized (syncLock) {

                if(!db.isOpen()) {
                    db = helper.getWritableDatabase();
                }

                if(!sql[0].isPrepared()) {
                    XinydUtils.logD("ExecuteSQL is not prepared");
                }

                try {
                    db.beginTransaction();
                    // An operation string that matches no case still marks the transaction
                    // successful and changes nothing.
                    switch (sql[0].getOperation()) {
                        case "insert":
                            db.insert(sql[0].getTableName(), null, sql[0].getContentValues());
                            sql[0].getSqlResult().setDone(true);
                            break;
                        case "update":
                            db.update(sql[0].getTableName(), sql[0].getContentValues(), sql[0].getWhereClause(), sql[0].getWhereArgs());
                            sql[0].getSqlResult().setDone(true);
                            break;
                        case "delete":
                            db.delete(sql[0].getTableName(), sql[0].getWhereClause(), sql[0].getWhereArgs());
                            sql[0].getSqlResult().setDone(true);
                            break;
                        case "select": /** 暂时没有使用 **/
                            sql[0].getSqlResult().setSelectResult(db.query(sql[0].getTableName(), sql[0].getColumns(), sql[0].getSelection(), sql[0].getSelectionArgs(), null, null, null));
                            sql[0].getSqlResult().setDone(true);
                            break;
                    }
                    // Reached only if the operation did not throw; without it, endTransaction
                    // rolls the change back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction failures are printed too, so no exception leaves
                    // doInBackground.
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }
    }
 
}
