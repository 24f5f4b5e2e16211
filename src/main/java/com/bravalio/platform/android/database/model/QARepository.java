package com.bravalio.platform.android.database.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One question of the chat's QA repository (table qa_repository), as gm/get_qa sends it:
 * {"qa_id": 1, "question": "..."}.
 */
public class QARepository {

    private int qaId;
    private String question;

    public int getQaId() {
        return qaId;
    }

    public void setQaId(int qaId) {
        this.qaId = qaId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * An empty list for null; entries that are not objects are skipped.
     */
    public static ArrayList<QARepository> parseJson(JSONArray jsonArray) {
        ArrayList<QARepository> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            QARepository repository = new QARepository();
            // A missing qa_id gives 0 and a missing question gives "", so an object entry is never
            // dropped for missing fields.
            repository.setQaId(item.optInt("qa_id"));
            repository.setQuestion(item.optString("question"));
            list.add(repository);
        }
        return list;
    }
}
