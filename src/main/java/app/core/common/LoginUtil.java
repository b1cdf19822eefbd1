/*
 * Treats the user as logged in once AppConfig holds a non-empty user id.
 */
package app.core.common;

/**
 * 是否已登录: 本机已保存用户 id
 */
public final class LoginUtil {

    private LoginUtil() {
    }

    public static boolean isLogin() {
        return !"".equals(AppConfig.INSTANCE.getUserId());
    }
}
