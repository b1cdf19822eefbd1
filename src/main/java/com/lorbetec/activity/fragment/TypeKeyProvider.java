package com.lorbetec.activity.fragment;

import app.core.common.AppConfig;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Supplies the type key sent with the video type request. It is read from ApiConfig once, on first
 * use of mChartThemeKey.
 */
public final class TypeKeyProvider extends Lambda<String> implements Function0<String> {
   public static final TypeKeyProvider INSTANCE = new TypeKeyProvider();

   @Override
   public final String invoke() {
      return  AppConfig.INSTANCE.getZfbAppKey();
   }

   public TypeKeyProvider() {
      super(0);
   }
}
