package com.lorbetec.activity.web;

import app.core.common.AppConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A no-argument function that returns AppConfig.INSTANCE.getSecretKey() on every call; INSTANCE
 * is shared because it holds no state.
 */
public final class SmallVideoDetailActivity$1 extends Lambda<String> implements Function0<String> {
    public static final SmallVideoDetailActivity$1 INSTANCE = new SmallVideoDetailActivity$1();

    @Override
    public final String invoke() {
        return AppConfig.INSTANCE.getSecretKey();
    }

    public SmallVideoDetailActivity$1() {
        super(0);
    }
}
