package com.lorbetec.activity.fragment

import app.core.common.AppConfig
import kotlin.jvm.functions.Function0

object MineFragmentCookieSeed : Function0<String> {
    override fun invoke(): String {
        var v: String = AppConfig.getCookieSeed()
        return v
    }
}
