package com.lorbetec.activity.fragment;

import com.lorbetec.base.MyApplication;

import app.core.common.ApiConstants;
import app.core.common.PrefsUtil;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Reads the stored server version key for video types. Returns "-1" until one has been saved, and
 * is evaluated once per fragment through mServerArtTypeVerKey.
 */
public final class CacheKeyProvider extends Lambda<String> implements Function0<String> {

   public static final CacheKeyProvider INSTANCE = new CacheKeyProvider();

   @Override
   public final String invoke() {
      return PrefsUtil.get(MyApplication.Companion.getMappContext(),ApiConstants.ApiKeys.getServerArtSmallVideoTypeVerKey(),"-1");
   }

   public CacheKeyProvider() {
      super(0);
   }
}
