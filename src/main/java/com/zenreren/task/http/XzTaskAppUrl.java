/*
 * Builds the task server endpoint URLs once, at class initialization.
 */
package com.zenreren.task.http;

public class XzTaskAppUrl {

    public static final String HOST = "app.taskserver.example";
    /**
     * The task.url system property overrides the default https host; setting it after this class
     * loads changes none of the constants.
     */
    public static final String BASE_URL = System.getProperty("task.url", "https://" + HOST);

    //cpa 上报
    public static final String CPA_REPORT = BASE_URL + "/cpa/report";

    //领取
    public static final String CPA_PROFIT = BASE_URL + "/cpa/profit";

    //获取可领取的奖励列表
    public static final String CPA_LIST = BASE_URL + "/cpa/list";
}
