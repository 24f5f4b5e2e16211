/*
 * Static helpers for the qa_repository table, which stores questions keyed by a unique qa_id and
 * tagged with a language. Every call goes through the shared XinydDBManager: reads run at once and
 * return built objects, while writes are queued on its write thread. insertOrUpdateQARepository
 * reads before it writes. searchQuestionListByWord returns only rows whose lang equals the current
 * Constant.language.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class QARepositoryDBManager {
    public static final String TABLE_NAME   = "qa_repository";

    /**
     * Chooses update or insert from a synchronous lookup of qa_id, and a queued write for the same
     * id is not yet visible to that lookup. Both paths store the current Constant.language, so an
     * update overwrites the row's previous lang.
     */
    public static void insertOrUpdateQARepository(Context context, QARepository repository) {

        if(repository == null) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        XinydDBManager db = XinydDBManager.getInstance(context);

        QARepository old = selectQARepositoryById(context, repository.getQaId());

        ContentValues values = new ContentValues();
        values.put("lang", Constant.language);
        values.put("quesiton", repository.getQuestion());
        if(old!=null) {
            db.update(context, TABLE_NAME, values, "qa_id=?", new String[]{String.valueOf(repository.getQaId())});
        } else {
            values.put("qa_id", repository.getQaId());
            db.insert(context, TABLE_NAME, values);
        }

    }

    /**
     * Returns the first row with this qa_id, or null when there is none; the cursor is closed on
     * both paths.
     */
    public static QARepository selectQARepositoryById(Context context, int qaId) {

        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME,
                null,
                "qa_id=?",
                new String[]{String.valueOf(qaId)}, null);

        if(c!=null && c.moveToFirst()) {
            QARepository repository = new QARepository();
            repository.setQaId(c.getInt(c.getColumnIndex("qa_id")));
            repository.setQuestion(c.getString(c.getColumnIndex("quesiton")));
            c.close();
            return repository;
        }
        if(c!=null) {
            c.close();
        }
        return null;
    }

    /**
     * Lists rows of every language, unlike the search, which filters by the current one.
     */
    public static LinkedList<QARepository> getAllData(Context context) {

        LinkedList<QARepository> ret = new LinkedList<>();

        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME, null, null, null, null);
        if(c!=null) {
            while(c.moveToNext()) {
                QARepository data = new QARepository();
                data.setQaId(c.getInt(c.getColumnIndex("qa_id")));
                data.setQuestion(c.getString(c.getColumnIndex("quesiton")));
                ret.add(data);
            }
            c.close();
        }
        return ret;
    }

    public static void deleteQARepository(Context context, int qaId) {
        XinydDBManager db = XinydDBManager.getInstance(context);
        db.delete(context, TABLE_NAME, "qa_id=?", new String[]{String.valueOf(qaId)});
    }

    public static void showTable(Context context) {
        XinydDBManager db = XinydDBManager.getInstance(context);
        Cursor c = db.select(TABLE_NAME,
                null,
                null,
                null, null);

        XinydUtils.logD("____打印表 qa_repository 内容_______");
        XinydUtils.logD("qa_id | quesiton");

        while(c.moveToNext()) {
            String str = "";
            int count = c.getColumnCount();
            for(int i=0; i<count; i++) {
                str+=c.getString(i)+"|";
            }
            XinydUtils.logD(str);
        }

        XinydUtils.logD("____打印表 qa_repository 结束_______");
    }


    /**
     * Returns null when the context is null or the search text is empty, otherwise a list that may
     * be empty. The text is wrapped in % so LIKE matches it anywhere in the question, and any % or
     * _ inside it also act as wildcards.
     */
    public static ArrayList<QARepository> searchQuestionListByWord(Context mContext, String searchStr, int limit) {
        if (mContext == null || TextUtils.isEmpty(searchStr)) {
            return null;
        }
        ArrayList<QARepository> result = new ArrayList<QARepository>();
        XinydDBManager db = XinydDBManager.getInstance(mContext);
        Cursor c = db.select(TABLE_NAME, null, "lang=? AND quesiton like ?", new String[]{Constant.language, "%" + searchStr + "%"}, null);
        if (c != null) {
            int count = 0;
            // moveToNext is checked first, so count only rises for real rows. With limit 3, rows
            // one to three are added; the fourth row makes count 4 and ends the loop. A limit of
            // zero or less adds nothing.
            while (c.moveToNext() && (++count <= limit)) {
                QARepository data = new QARepository();
                data.setQaId(c.getInt(c.getColumnIndex("qa_id")));
                data.setQuestion(c.getString(c.getColumnIndex("quesiton")));
                result.add(data);
            }
            c.close();
        }
        return result;
    }



}
