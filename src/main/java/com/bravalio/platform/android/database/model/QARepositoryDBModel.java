/*
 * String constants for the QA id, question and lang keys, shared by callers.
 */
package com.bravalio.platform.android.database.model;

public class QARepositoryDBModel {
	public static final String QA_ID = "qa_id";
	public static final String QUESTION = "quesiton";
	public static final String LANG = "lang";
}
