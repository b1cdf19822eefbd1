/*
 * Stores and reads the current user's id, token and bind flag in PrefsUtil under fixed keys,
 * reading SharedPreferences through the application context each time. Most getters below the
 * divider return the same saved user id, so they all change together when saveUser runs.
 */
package app.core.common

import com.lorbetec.base.MyApplication

/**
 * 当前用户: 登录服务给本机的用户 id (也是各请求的 openid)、token 与绑定手机标志, 保存在 PrefsUtil 中
 */
object AppConfig {

    const val KEY_USER_ID = "user_id"
    const val KEY_TOKEN = "user_token"
    const val KEY_BIND_FLAG = "user_bind_flag"
    const val KEY_BASE_SHARE_URL = "base_share_url"

    /** 登录成功后保存用户 */
    @JvmStatic
    fun saveUser(userId: String, token: String, bindFlag: Int) {
        val ctx = MyApplication.mappContext
        PrefsUtil.put(ctx, KEY_USER_ID, userId)
        PrefsUtil.put(ctx, KEY_TOKEN, token)
        // bindFlag is saved as an Int, so getBindFlag's typed read finds it. A flag that was never
        // saved reads as 0.
        PrefsUtil.put(ctx, KEY_BIND_FLAG, bindFlag)
    }

    /**
     * Returns "" until saveUser has run, which is what isLogin checks.
     */
    fun getUserId(): String = PrefsUtil.getString(MyApplication.mappContext, KEY_USER_ID, "")

    fun getToken(): String = PrefsUtil.getString(MyApplication.mappContext, KEY_TOKEN, "")

    /** 0 表示还需绑定手机 */
    fun getBindFlag(): Int = PrefsUtil.getInt(MyApplication.mappContext, KEY_BIND_FLAG, 0)

    fun getBaseShareUrl(): String = PrefsUtil.getString(MyApplication.mappContext, KEY_BASE_SHARE_URL, "")

    // 以下都是请求中的 openid, 即用户 id

    val openId: String
        get() = getUserId()

    val zfbAppKey: String
        get() = getUserId()

    fun getUserOpenId(): String = getUserId()

    fun tag(): String = getUserId()

    fun appKey(): String = getUserId()

    fun getSignKey(): String = getUserId()

    fun getSecretKey(): String = getUserId()

    fun getCookieSeed(): String = getUserId()

    fun getDefaultKey(): String = getUserId()
}
