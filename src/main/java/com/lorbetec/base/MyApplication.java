/*
 * Application subclass that, on start, stores itself and its context in static fields, initialises
 * xUtils, creates and registers the WeChat API with the app id from AppSettings, and creates the
 * QQ Tencent instance. Static fields then carry app-wide state: push data, cached article types, a
 * guide flag and text, and lastReqByType. The nested Companion gives getter-style access to the
 * same statics, so every caller reads one shared state.
 */
package com.lorbetec.base;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lorbetec.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.common.AppSettings;

/**
 * 应用入口: 全局 Context、微信 API、推送跳转数据、文章类型缓存、各分类上一次请求的 last_req 缓存.
 * Kotlin 用静态成员 (MyApplication.mappContext), Java 用 MyApplication.Companion
 */
public class MyApplication extends Application {

    /**
     * A single shared instance whose methods only read and write the outer statics, so it holds no
     * state of its own.
     */
    public static final Companion Companion = new Companion();

    /**
     * Set in onCreate; null until the Application has been created.
     */
    public static Context mappContext;
    public static Application mapplication;
    public static IWXAPI mWXApi;
    public static Tencent mTencent;

    /** 服务端下发的文章类型 (APP_INIT cacheArtType) */
    public static List<?> cacheArtType;

    /** 推送: 为 1 时主页打开推送的文章 */
    public static int isNeedEnterPushWeb;
    public static String jgPushType;
    public static String jgPushUrl;
    public static String jgPushSource;
    public static String jgPushSourceId;
    public static String jgPushClazz;

    /** 新手任务: 文章详情页的引导 */
    private static int newUserTaskWebDetailShowGuide;
    private static String newUserTaskWebDetailGuideText;

    /** 分类 id -> 上一页返回的 last_req ([{filter_id, req_time}]) */
    private static final Map<String, List<Map<String, String>>> lastReqByType = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so a static reference to it keeps
        // no activity alive.
        mappContext = getApplicationContext();
        mapplication = this;
        x.Ext.init(this);
        String wxAppId = AppSettings.getWechatAppId();
        mWXApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        mWXApi.registerApp(wxAppId);
        mTencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes the cache; an unknown id
     * gets a new empty list that is not stored.
     */
    public static List<Map<String, String>> getCacheArtTypeById(String typeId) {
        synchronized (lastReqByType) {
            List<Map<String, String>> lastReq = lastReqByType.get(typeId);
            return lastReq == null ? new ArrayList<>() : lastReq;
        }
    }

    /**
     * Each call replaces the whole entry: typeId "3" with filterId "a" and reqTime "100" stores
     * [{filter_id=a, req_time=100}], dropping whatever was there.
     */
    public static void addCacheArtTypeById(String typeId, String filterId, String reqTime) {
        Map<String, String> entry = new HashMap<>();
        entry.put("filter_id", filterId);
        entry.put("req_time", reqTime);
        List<Map<String, String>> lastReq = new ArrayList<>();
        lastReq.add(entry);
        // The list is built outside the lock; only the map write needs it.
        synchronized (lastReqByType) {
            lastReqByType.put(typeId, lastReq);
        }
    }

    public static void removeCacheArtTypeById(String typeId) {
        synchronized (lastReqByType) {
            // After removal, getCacheArtTypeById returns an empty list for this id.
            lastReqByType.remove(typeId);
        }
    }

    public static final class Companion {

        public Context getMappContext() {
            return mappContext;
        }

        public Application getMapplication() {
            return mapplication;
        }

        public IWXAPI getMWXApi() {
            return mWXApi;
        }

        public Tencent getMTencent() {
            return mTencent;
        }

        public List<Map<String, String>> getCacheArtTypeById(String typeId) {
            // Delegates to the static method, so both kinds of caller go through the same lock.
            return MyApplication.getCacheArtTypeById(typeId);
        }

        public void addCacheArtTypeById(String typeId, String filterId, String reqTime) {
            MyApplication.addCacheArtTypeById(typeId, filterId, reqTime);
        }

        public int getNewUserTaskWebDetailShowGuide() {
            return newUserTaskWebDetailShowGuide;
        }

        public void setNewUserTaskWebDetailShowGuide(int show) {
            newUserTaskWebDetailShowGuide = show;
        }

        public String getNewUserTaskWebDetailGuideText() {
            return newUserTaskWebDetailGuideText;
        }

        public void setNewUserTaskWebDetailGuideText(String text) {
            newUserTaskWebDetailGuideText = text;
        }
    }
}
