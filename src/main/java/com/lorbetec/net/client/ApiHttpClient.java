/*
 * Builds one ApiService on the first getInstance() call, with Gson parsing reply bodies and RxJava
 * 2 Observables as return types; every later call returns that same service.
 */
package com.lorbetec.net.client;

import com.lorbetec.net.AppUrl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the app endpoint, built on first use from AppUrl.BASE_URL.
 */
public final class ApiHttpClient {

    private static ApiHttpClient instance;

    private final ApiService apiService;

    /**
     * Retrofit rejects a base URL without a trailing slash, and AppUrl.withSlash supplies one.
     */
    private ApiHttpClient() {
        apiService = new Retrofit.Builder()
                .baseUrl(AppUrl.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that two threads arriving first cannot both build a client.
     */
    public static synchronized ApiHttpClient getInstance() {
        if (instance == null) {
            instance = new ApiHttpClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
