package com.tencent.mm.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for com.tencent.mm.opensdk.utils.WechatSp (absent from the served WeChat SDK): a string store for the
 * share settings, kept in SharedPreferences.
 */
public class WechatSp {

    private final SharedPreferences prefs;

    private WechatSp(Context context) {
        prefs = context.getSharedPreferences("wechat_sp", Context.MODE_PRIVATE);
    }

    public static WechatSp with(Context context) {
        return new WechatSp(context);
    }

    public WechatSp putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }
}
