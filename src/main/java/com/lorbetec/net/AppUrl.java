/*
 * Reads the "app.url" property once, when the class is initialized, makes sure it ends in a slash,
 * and appends fixed paths to it.
 */
package com.lorbetec.net;

/**
 * Addresses of the app's API server. The base comes from the system property "app.url" (the
 * start command and the tests point it at the stand-in server on 127.0.0.1), so none of these is
 * a compile-time constant that javac would copy into the callers.
 */
public final class AppUrl {

    /** Path of the single app endpoint; constant so that ApiService can name it in @POST. */
    public static final String APP_PATH = "api";

    public static final String BASE_URL = withSlash(System.getProperty("app.url", "http://127.0.0.1:8080/"));

    /**
     * BASE_URL must stay declared above the fields built from it, because Java rejects a
     * simple-name forward reference in a static initializer.
     */
    public static final String APP_URL = BASE_URL + APP_PATH;

    public static final String APP_FULI_TASK_LOG_REPORT_URL = BASE_URL + "task/log";

    /**
     * For example, "x" becomes "x/" and "x/" stays as it is, so appending "api" gives "x/api"
     * either way.
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
