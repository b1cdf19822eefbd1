/*
 * Reads and writes the private "app_config" SharedPreferences. put picks the typed setter from the
 * value's class, get turns any stored value into text, and getInt accepts only a stored Int.
 */
package app.core.common

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 读写
 */
object PrefsUtil {

    private const val NAME = "app_config"

    private fun sp(ctx: Context): SharedPreferences = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** 读出保存的值 (任何类型) 的文字, 没有时返回 def */
    @JvmStatic
    operator fun get(ctx: Context, key: String, def: String): String = sp(ctx).all[key]?.toString() ?: def

    /** 按值的类型保存; 其他类型保存其文字 */
    @JvmStatic
    fun put(ctx: Context, key: String, value: Any?) {
        val editor = sp(ctx).edit()
        when (value) {
            // Null deletes the key. A Double or any other object is stored as its toString text,
            // so 1.5 becomes "1.5".
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply()
    }

    @JvmStatic
    fun getString(ctx: Context, key: String, def: String): String = get(ctx, key, def)

    @JvmStatic
    fun putString(ctx: Context, key: String, value: String) = put(ctx, key, value)

    /**
     * Only a value stored as an Int is returned. A String "1" or a Long gives def.
     */
    @JvmStatic
    fun getInt(ctx: Context, key: String, def: Int): Int = (sp(ctx).all[key] as? Int) ?: def

    @JvmStatic
    fun putInt(ctx: Context, key: String, value: Int) = put(ctx, key, value)

    @JvmStatic
    fun clear(ctx: Context) {
        sp(ctx).edit().clear().apply()
    }
}
