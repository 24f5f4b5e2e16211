/*
 * Builds a version-11 database file that holds only the user_info table, then opens it with
 * XinydSQLOpenHelper so the upgrade path runs. It proves the pub_sub_data and qa_repository tables
 * now exist by inserting a row into each.
 */
package com.bravalio.platform.android.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XinydSQLOpenHelperTest {

    @Test
    public void anOlderDatabaseGetsTheTrackingAndQaTablesOnUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("xinyoudi.db"), null);
        old.execSQL("CREATE TABLE user_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT UNIQUE)");
        // The stored version 11 must be below the helper's version for SQLiteOpenHelper to call
        // its upgrade on open.
        old.setVersion(11);
        old.close();

        SQLiteDatabase db = new XinydSQLOpenHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO pub_sub_data(data_id, mode, pub_sub_data) VALUES (?, ?, ?)", new Object[]{"d1", 1, "{}"});
        db.execSQL("INSERT INTO qa_repository(qa_id, lang, quesiton) VALUES (?, ?, ?)", new Object[]{7, "en_US", "How?"});
        try (Cursor c = db.rawQuery("SELECT (SELECT COUNT(*) FROM pub_sub_data) + (SELECT COUNT(*) FROM qa_repository)", null)) {
            c.moveToFirst();
            // One row in each table gives 2, and a missing table would fail its insert before this
            // count.
            assertEquals(2, c.getInt(0));
        }
        db.close();
    }
}
