/*
 * String constants for the data id, mode and pub-sub data keys.
 */
package com.bravalio.platform.android.database.model;

public class PubSubDBModel {
	public static final String DATA_ID = "data_id";
	public static final String MODE = "mode";
	public static final String PUB_SUB_DATA = "pub_sub_data";
}
