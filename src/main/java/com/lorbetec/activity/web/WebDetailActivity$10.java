package com.lorbetec.activity.web;

import app.core.common.AppConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WebDetailActivity$10 extends Lambda<String> implements Function0<String> {
    public static final WebDetailActivity$10 INSTANCE;
    
    @Override
    public final String invoke() {
        return AppConfig.INSTANCE.getUserId();
    }
    
    public WebDetailActivity$10() {
        super(0);
    }
    
    static {
        INSTANCE = new WebDetailActivity$10();
    }
}
