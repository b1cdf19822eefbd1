package com.lorbetec.activity.main

import app.core.common.AppConfig
import kotlin.jvm.internal.Lambda

/**
 * Each call returns AppConfig.zfbAppKey(); the key is read on every call, never cached.
 */
object MainActivity3 : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        return AppConfig.zfbAppKey()
    }
}
