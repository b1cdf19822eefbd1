/*
 * Holds the string keys for the user id, channel, token and system name, plus the tag used by SDK
 * log output.
 */
package com.zenreren.task.utils;

public class XzTaskSdkConstants {
    public static final String SP_KEY_USER_ID = "xz_user_id";
    public static final String SP_KEY_CHANNEL = "xz_channel";
    public static final String SP_KEY_TOKEN = "xz_token";
    public static final String SP_KEY_SYSNAME = "xz_sysname";
    //公共识别字符串
    public static final String LOG_TAG = "XzTaskSdkTAG";

}
