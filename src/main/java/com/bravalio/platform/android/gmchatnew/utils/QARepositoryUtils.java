/*
 * Keeps a local Q&A database in step with the server, once per language. initQARepository reads
 * the stored version, under the key qa_version plus "_" plus Constant.language, and sends it
 * through NetWorkRequestUtils.getQaRepository. On success, that call runs updateRepository on its
 * worker thread to save the new version and apply deletions and inserts through
 * QARepositoryDBManager, the same database that keyword searches read.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.QARepositoryDBManager;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

import java.util.ArrayList;

public class QARepositoryUtils {

    public static final String QA_VERSION = "qa_version";

    public static void initQARepository(){
        int qaVersion = XinydSharedPreferencesUtils.getIntValue(QA_VERSION + "_" + Constant.language);
        NetWorkRequestUtils.getQaRepository(qaVersion);
    }

    /**
     * Deletions run before inserts, so an entry listed in both ends up present. The version is
     * saved first, under the current language's key.
     */
    public static void updateRepository(int qaVersion, final ArrayList<QARepository> addList, final ArrayList<QARepository> deleteList){
        XinydSharedPreferencesUtils.saveIntValue(QA_VERSION + "_" + Constant.language, qaVersion);

        Activity activity = Constant.activity;

        for (int i = 0; i < deleteList.size(); i++) {
            QARepository qaRepository = deleteList.get(i);
            QARepositoryDBManager.deleteQARepository(activity, qaRepository.getQaId());
        }

        for (int i = 0; i < addList.size(); i++) {
            QARepository qaRepository = addList.get(i);
            QARepositoryDBManager.insertOrUpdateQARepository(activity, qaRepository);
        }
    }


    public static ArrayList<QARepository> searchQaListByKeyword(String keyword, int max){
        return QARepositoryDBManager.searchQuestionListByWord(Constant.activity, keyword, max);
    }

}
