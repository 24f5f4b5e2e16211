/*
 * Parses the JSON array qa_list into QARepository objects, copying each entry's qa_id and content,
 * and keeps the result in qaLists.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorylineMessage {
    private List<QARepository> qaLists;

    public List<QARepository> getQaLists() {
        return qaLists;
    }

    public void setQaLists(List<QARepository> qaLists) {
        this.qaLists = qaLists;
    }

    /**
     * Every key is required: a null object, a missing qa_list, or any entry lacking qa_id or
     * content throws, the exception is logged, and qaLists stays null, so entries read before the
     * failure are dropped.
     */
    public StorylineMessage(JSONObject json) {
        try {
            JSONArray qaArray = json.getJSONArray("qa_list");
            List<QARepository> qaList = new ArrayList<>();

            for(int i = 0; i < qaArray.length(); i++) {
                JSONObject qaJson = qaArray.getJSONObject(i);
                QARepository repo = new QARepository();
                repo.setQaId(qaJson.getInt("qa_id"));
                repo.setQuestion(qaJson.getString("content"));
                qaList.add(repo);
            }

            setQaLists(qaList);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }
}
