package com.lorbetec.activity.fragment

import app.core.common.ApiConfig
import kotlin.jvm.functions.Function0

object MineFragmentCookieSeed : Function0<String> {
    override fun invoke(): String {
        var v: String = ApiConfig.getCookieSeed()
        return v
    }
}
