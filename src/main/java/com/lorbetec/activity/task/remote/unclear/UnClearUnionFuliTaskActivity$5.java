package com.lorbetec.activity.task.remote.unclear;

import app.core.common.ToastUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless supplier of the current toast text; the single shared INSTANCE serves every call.
 */
public final class UnClearUnionFuliTaskActivity$5 extends Lambda<String> implements Function0<String> {
   public static final UnClearUnionFuliTaskActivity$5 INSTANCE = new UnClearUnionFuliTaskActivity$5();

   @Override
   public final String invoke() {
      return ToastUtils.getText();
   }

   public UnClearUnionFuliTaskActivity$5() {
      super(0);
   }
}
