/*
 * Describes one pending database operation (insert, update, delete or select) before it runs. Each
 * prepareFor* method first clears every field. It then records its operation name and arguments,
 * gives the request a fresh SQLResult, and validates through checkParams. isPrepared stays false
 * until that validation passes. Callers read the operation back through the getters and should
 * check isPrepared before running it.
 */
package com.bravalio.platform.android.database.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

public class SQL {

    public static final String INSERT = "insert";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String SELECT = "select";

    /**
     * Empty strings and nulls are the "unset" state that resetFields restores and that checkParams
     * tests with TextUtils.isEmpty.
     */
    private String operation = "";
    private String tableName = "";
    private ContentValues contentValues = null;
    private String whereClause = "";
    private String[] whereArgs = null;

    private String[] columns = null;    
    private String selection = "";
    private String[] selectionArgs = null;
    
    /**
     * Set to true only at the end of checkParams. A failed check leaves it false and throws
     * nothing.
     */
    private boolean isPrepared = false;

    private SQLResult sqlResult = null;
    
    public String getOperation() {
        return operation;
    }

    public String getTableName() {
        return tableName;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public String[] getColumns() {
		return columns;
	}

	public String getSelection() {
		return selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}

	public boolean isPrepared() {
        return isPrepared;
    }

    public SQLResult getSqlResult() {
        return sqlResult;
    }

    /**
     * Every prepareFor* calls this first, so no argument from an earlier operation carries over.
     * For example, a delete after an update keeps none of the update's contentValues.
     */
    private void resetFields() {
        operation = "";
        tableName = "";
        contentValues = null;
        whereClause = "";
        whereArgs = null;
        columns = null;
        selection = "";
        selectionArgs = null;
        
        isPrepared = false;
        
        sqlResult = null;
    }
    
    /**
     * Failures are only logged with logD, and the method returns early so isPrepared stays false.
     * A null or empty operation or tableName fails for every operation.
     */
    private void checkParams() {
        if (TextUtils.isEmpty(operation)) {
            XinydUtils.logD("SQL:You are not prepared! Operation is null");
            return;
        }
        
        if (TextUtils.isEmpty(tableName)) {
            XinydUtils.logD("SQL:You are not prepared! tableName is null");
            return;
        }
        
        // Only INSERT and UPDATE need non-empty contentValues. DELETE and SELECT pass once the
        // operation and table name are set, even with an empty where clause or selection.
        switch (operation) {
            case INSERT:
                if (contentValues == null || contentValues.size() == 0) {
                    XinydUtils.logD("SQL:You are not prepared! Insert contentValues is null");
                    return;
                }
                break;
                
            case UPDATE:
                if (contentValues == null || contentValues.size() == 0) {
                    XinydUtils.logD("SQL:You are not prepared! Update contentValues is null");
                    return;
                }
                break;
        }
        
        isPrepared = true;        
    }
        
    /**
     * After this call, isPrepared is true only if tableName is non-empty and contentValues holds
     * at least one entry.
     */
    public void prepareForInsert(String tableName, ContentValues contentValues) {        
        resetFields();
        
        operation = INSERT;
        this.tableName = tableName;
        this.contentValues = contentValues;
        
        // A new result object is created for each preparation, even one that fails validation.
        sqlResult = new SQLResult();
        
        checkParams();
    }
    
    /**
     * whereClause and whereArgs are stored as given and are not checked. Only the table name and
     * non-empty contentValues decide isPrepared.
     */
    public void prepareForUpdate(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        resetFields();
        
        operation = UPDATE;
        this.tableName = tableName;
        this.contentValues = contentValues;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        
        sqlResult = new SQLResult();
        
        checkParams();
    }
    
    /**
     * Needs only a non-empty table name to be prepared. The where arguments are stored without
     * checks.
     */
    public void prepareForDelete(String tableName, String whereClause, String[] whereArgs) {
        resetFields();
        
        operation = DELETE;
        this.tableName = tableName;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        
        sqlResult = new SQLResult();
        
        checkParams();
    }

    /**
     * columns, selection and selectionArgs are stored without validation. Only the table name
     * decides isPrepared.
     */
    public void prepareForSelect(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        resetFields();

        operation = SELECT;
        this.tableName = tableName;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;

        sqlResult = new SQLResult();

        checkParams();
    }

}
