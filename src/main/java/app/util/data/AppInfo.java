/*
 * Serializable value holder for one installed app: package name, app name, signature, version code
 * and name, and first-install and last-update times, all kept as strings. The fields are public
 * and also have plain getters and setters, so callers may read or change them either way.
 */
package app.util.data;

import java.io.Serializable;

public class AppInfo implements Serializable {
    // 应用程序包名
    public String packageName;
    // 应用程序名
    public String applicationName;
    // 应用程序签名
    public String signatureName;
    /**
     * The version code is held as a String, so a numeric comparison needs parsing first.
     */
    public String appVerCode;
    public String appVerName;
    // 第一次安装时间
    public String firstInstallTime;
    // 最后一次更新时间
    public String lastUpdateTime;

    /**
     * Leaves every field null until it is set.
     */
    public AppInfo() {
    }

    /**
     * Copies each argument into its field with no checks, and nulls are accepted. Note the order:
     * signatureName comes before the two version values.
     */
    public AppInfo(String packageName, String applicationName, String signatureName, String appVerCode, String appVerName, String firstInstallTime, String lastUpdateTime) {
        super();
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.signatureName = signatureName;
        this.appVerCode = appVerCode;
        this.appVerName = appVerName;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getAppVerCode() {
        return appVerCode;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignatureName() {
        return signatureName;
    }

    public void setAppVerCode(String appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setFirstInstallTime(String firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }
}
