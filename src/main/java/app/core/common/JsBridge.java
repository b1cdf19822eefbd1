/*
 * Exposes native operations to JavaScript running in a WebView. Each @JavascriptInterface method
 * does one of four things: answers a query (versions, channel, network type, clipboard, install
 * state), starts another screen or app through Navigator or an explicit Intent, hands a share
 * request to the share helpers, or posts an EventBus event for another screen to handle. The only
 * shared state is the host FragmentActivity and Context given to the constructor. Most launches go
 * through mActivity, so many methods return early when it is null or finishing. Share flows call
 * ShareHelper2.share with a target key, then route its ShareCallback answer to ShareHelper (system
 * chooser) or SocialShareHelper (SDK shares).
 */
package app.core.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbetec.R;
import com.lorbetec.activity.main.MainActivity;
import com.lorbetec.activity.web.DoWebViewActivity;
import com.lorbetec.activity.web.HuDongWebActivity;
import com.lorbetec.activity.web.OtherWebDetailActivity;
import com.lorbetec.activity.web.WebDetailActivity;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.response.JsShareArticleDataResponse;
import com.lorbetec.service.ShareBackService;
import com.sdk.xiangzi.core.impl.XzTbsCoreImpl;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zenreren.task.core.XzTaskInit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.data.ShareMetaBean;
import app.util.data.RewardResult;
import app.util.data.ShareItem;
import app.util.data.ShareDialog;
import app.core.model.RewardEvent;
import app.util.data.JsExitEvent;
import app.util.data.PublicAccountNotice;
import app.util.data.NewUserShareData;
import app.util.data.CommentListInfo;
import app.util.data.CommentDialogInfo;
import app.core.callback.ShareCallback;
import app.core.callback.ShareTargetCallback;
import app.core.share.ShareHelper;
import app.core.share.ShareHelper2;
import app.core.share.SocialShareHelper;
import app.core.stats.UsageStatsHelper;
import org.greenrobot.eventbus.EventBus;

public class JsBridge implements Serializable {

    /**
     * Host screen used to start activities and services, to guard against finishing hosts, and to
     * pick the tag of the RewardEvent; it is set only by the constructor.
     */
    public FragmentActivity mActivity;
    /**
     * Used for string resources, system services, the package manager and dialog building; several
     * methods read it without a null check.
     */
    public Context mContext;
    /**
     * Log tag for most messages here, though a few methods log under literal tags instead.
     */
    public final String TAG = "AndroidJsUtils";
    /**
     * Set only by the constructor and forwarded unchanged to Navigator.openTab by button().
     */
    public boolean isFragment = false;

    /**
     * Only checks the current grant state of WRITE_EXTERNAL_STORAGE and never asks the user; true
     * means PERMISSION_GRANTED, any other result gives false.
     */
    private boolean checkWritePermission() {
        int write = ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
        return write == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both references are stored as given and never cleared by this class, so the bridge holds the
     * host screen for as long as the bridge itself is reachable.
     */
    public JsBridge(Context mContext, FragmentActivity mActivity, boolean isFragment) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.isFragment = isFragment;
    }

    /**
     * 提示用户去设置中打开存储权限
     */
    private void toSettingActivity(Activity activity, Context context) {
        // The dialog is built only while mActivity exists and is not finishing, because showing a
        // dialog on a finishing window fails; any exception while building or showing is caught
        // and logged.
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("我们可能需要用到存储SD卡的权限，来下载需要分享的图片，请点击确定去设置中打开该权限!");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismisses first, then opens the system app-details settings page for the
                        // package named in the hard-coded package URI, started from the activity
                        // argument.
                        Uri uri = Uri.parse("package:" + "com.lorbetec");
                        Intent intentSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        activity.startActivity(intentSetting);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openAppStore(String values) {
        // A null value is ignored with no feedback. The package name lookup on mActivity runs
        // inside the try, so a null host ends in the same error toast as a failing launch.
        if (values != null) {
            try {
                AppStoreLauncher.launch(MyApplication.Companion.getMappContext(), mActivity.getPackageName(), values);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("打开应用市场异常!!");
            }
        }
    }

    @JavascriptInterface
    public void checkAppUpdate() {

    }

    public void cleanDataCache() {

    }

    /**
     * 底部按钮选择
     */
    @JavascriptInterface
    public void button(int type) {
        // The tab number is sent to Navigator as its decimal string, e.g. button(4) passes "4";
        // checkTab is the name-based way to reach these numbers.
        Navigator.INSTANCE.openTab(mActivity, "" + type, isFragment);
    }

    /**
     * 点击“立即体验”和“取消”按钮关闭页面
     */
    @JavascriptInterface
    public void cancel() {
        // The exit event is posted first and does not depend on mActivity, so subscribers hear of
        // the exit even when there is no activity to finish.
        EventBus.getDefault().post(new JsExitEvent());
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    /**
     * 检查应用是否已安装，已安装返回 "1"，否则返回 "0"
     */
    @JavascriptInterface
    public String checkAppInstall(String packageName) {
        // Answers with the strings "1" or "0" rather than a boolean; a null package short-circuits
        // to "0" without calling isInstalled.
        return packageName != null && ToastUtils.isInstalled(packageName) ? "1" : "0";
    }

    /**
     * 根据名称切换底部标签
     */
    @JavascriptInterface
    public void checkTab(String tab) {
        // Concatenating with "" turns null into the text "null", so the String switch, which would
        // throw on a null selector, falls to default instead. Example: checkTab(null) or "home"
        // gives button(0), "me" gives 3 and "task" gives 4, so the numbers do not follow the case
        // order.
        switch ("" + tab) {
            case "video":
                button(1);
                break;
            case "st":
                button(2);
                break;
            case "task":
                button(4);
                break;
            case "me":
                button(3);
                break;
            default:
                button(0);
                break;
        }
    }

    /**
     * 关闭混动广告
     */
    @JavascriptInterface
    public void closeDoWebActivity() {
        // Only a DoWebViewActivity host is finished; on any other host this call does nothing.
        if (null != mActivity && mActivity instanceof DoWebViewActivity) {
            mActivity.finish();
        }
    }

    /**
     * 获取渠道号
     */
    @JavascriptInterface
    public String getAppChannel() {
        // Reads the app_channel string resource, so mContext must be non-null when this is called.
        return "" + mContext.getString(R.string.app_channel);
    }

    /**
     * 获取App的版本号
     */
    @JavascriptInterface
    public int getAppVersion() {
        // Returned as an int so the page receives a number; getAppVersionName below gives the
        // display string from the same helper class.
        return ToastUtils.getVersionCode();
    }

    /**
     * 获取appversionName
     */
    @JavascriptInterface
    public String getAppVersionName() {
        return ToastUtils.getVersionName();
    }

    /**
     * 读取剪切板
     */
    @JavascriptInterface
    public String getClipboardStr() {
        // Returns an empty string instead of null when there is no context, so the page always
        // gets a string back.
        String s = "";
        if (mContext != null) {
            s = AppSettings.readClipboard(mContext);
        }
        return s;
    }

    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public String getNetType() {
        // The network type code is returned as a decimal string. On failure the result is "error:"
        // followed by the exception message, so callers must check that prefix before parsing the
        // value as a number.
        try {
            int netWorkType = DeviceInfo.getNetworkType(MyApplication.Companion.getMappContext());
            return netWorkType + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "error:" + e.getMessage();
        }
    }

    /**
     * 获取系统的版本码
     */
    @JavascriptInterface
    public int getOSVersion() {
        // SDK_INT is the integer API level, while getSystemVersion returns the user-visible
        // RELEASE string.
        return Build.VERSION.SDK_INT;
    }

    /**
     * 拿到系统的版本号
     */
    @JavascriptInterface
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取用户对应的 CUID
     */
    @JavascriptInterface
    public String getUserOpenID() {
        // The same id is passed to XzTaskInit in openCpaTask and logged by onOpenJifenQiang.
        return AppConfig.INSTANCE.getUserOpenId();
    }

    /**
     * 判断手机是否支持获取app使用时间
     */
    @JavascriptInterface
    public boolean hasUsageStatsManager() {
        // Only reports capability; toOpenUsageStatsManagerActivity is what sends the user to the
        // usage-access settings page.
        return UsageStatsHelper.hasUsageStats(MyApplication.Companion.getMappContext());
    }


    /**
     * native将抢拆成功后的结果返回给 js
     */
    @JavascriptInterface
    public void newUserShouTuShareResult(String shareTitle, String shareDesc, String shareImage, String shareUrl, String shareTarget, String rewardNum) {
        // All six values are wrapped unvalidated into one NewUserShareData event; whatever acts on
        // them lives in its subscribers.
        NewUserShareData event = new NewUserShareData(shareTitle, shareDesc, shareImage, shareUrl, shareTarget, rewardNum);
        EventBus.getDefault().post(event);
    }

    /**复制
     *
     */
    @JavascriptInterface
    public void onCopy(String text) {
        //判断text是否为空
        if (text == null || "".equals(text)) {
            return;
        }

        // Nothing here is inside a try, so a null mContext throws to the bridge; a null
        // ClipboardManager only skips the copy and the launch below still runs.
        ClipboardManager mCmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", text);
        if (null != mCmb) {
            mCmb.setPrimaryClip(mClipData);
        }

        // The install check uses the package from ApiConstants, while the launch below names its
        // package literally. If getLaunchIntentForPackage finds no launcher entry it returns null,
        // startActivity then throws, and the catch shows the failure toast; a null mActivity ends
        // the same way.
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getTaobaoPackage())) {
            ToastUtils.showToast("淘口令 已复制到剪切板 ->自动打开 淘宝app");
            try {
                String packageName = "com.taobao.taobao";
                PackageManager packageManager = mContext.getPackageManager();
                Intent launch = packageManager.getLaunchIntentForPackage(packageName);
                mActivity.startActivity(launch);
            } catch (Exception e) {
                ToastUtils.showToast("打开淘宝失败...请允许唤醒淘宝");
            }
        } else {
            ToastUtils.showToast("没有找到淘宝app,请先下载淘宝");
        }
    }

    /**复制
     *
     */
    @JavascriptInterface
    public void onCopyJust(String text) {
        // Unlike onCopy, an empty or null text gets a toast, the copied text is echoed back in the
        // success toast, and no other app is launched; any exception, including a missing
        // clipboard service or null context, is only logged.
        try {
            //判断text是否为空
            if (text == null || "".equals(text)) {
                ToastUtils.showToast("要复制的字符串不能为空");
                return;
            }

            ClipboardManager mCmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", text);
            mCmb.setPrimaryClip(mClipData);

            ToastUtils.showToast("复制>" + text + "<成功!现在可以去粘贴了");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载 apk，失败时用浏览器打开
     */
    @JavascriptInterface
    public void onLoadApp(String url) {
        try {
            // The file name embeds the current millisecond time, as tg_<millis>.apk, so two
            // downloads started at different moments never share a name. Only an exception thrown
            // out of download() leads to the browser fallback below.
            FileDownloader unit = new FileDownloader(mContext);
            String filename = "tg_" + System.currentTimeMillis() + ".apk";
            unit.download(url, filename);
        } catch (Exception e) {
            e.printStackTrace();
            Navigator.INSTANCE.openUrl(mActivity, url);
        }
    }

    /**
     * 通知页面刷新
     */
    @JavascriptInterface
    public void onNotifyPageRefresh(String color) {
        // Despite the parameter name, the value is only wrapped in PublicAccountNotice and posted;
        // its meaning is decided by the subscriber.
        PublicAccountNotice event = new PublicAccountNotice(color);
        EventBus.getDefault().post(event);
    }

    /**
     * 打开互动广告页面
     */
    @JavascriptInterface
    public void onOpenHuDongAdActivity(String url, String title, String seqno) {
        // The literal log tag equals TAG. A null host drops the request without feedback; url,
        // title and seqno go to Navigator unchecked.
        Log.i("AndroidJsUtils", "ok-onOpenHuDongAdActivity: seqno = " + seqno);
        if (mActivity != null) {
            Navigator.INSTANCE.openHuDongAd(mActivity, url, title, seqno);
        }
    }

    /**
     * 打开积分墙
     */
    @JavascriptInterface
    public void onOpenJifenQiang(int isDark, String slotId, String appKey) {
        Log.i(TAG, "onOpenJifenQiang: 打开积分墙" + ", appId = " + slotId + ", appKey = " + appKey + ", cuId = " + AppConfig.INSTANCE.getUserOpenId());
    }

    @JavascriptInterface
    public void onStartBDActivity(String key, String situation, String content) {
        // All three strings and the host go straight to Navigator.openBaiduActivity without a null
        // or finishing check.
        Navigator.INSTANCE.openBaiduActivity(mActivity, key, situation, content);
    }

    /**
     * 打开淘宝app并跳转到详情页面
     *
     * @param activity
     * @param url
     */
    @JavascriptInterface
    public void onTaobao(String activity, String url) {
        String activity1;
        // A null or empty activity name falls back to a fixed browser activity class inside the
        // target package.
        if (activity == null || "".equals(activity)) {
            activity1 = "com.taobao.browser.BrowserActivity";
        } else {
            activity1 = activity;
        }

        //判断手机有没有安装淘宝
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getTaobaoPackage())) {
            ToastUtils.showToast("正在打开淘宝app...");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // The intent names both package and class, so no chooser appears and that class must
            // exist in the installed package; there is no try around startActivity here.
            intent.setClassName("com.taobao.taobao", activity1);

            mActivity.startActivity(intent);
        } else {
            // When the package is missing, the same URL opens through openBrowser instead.
            openBrowser(url);
        }
    }

    /**
     * 打开支付宝
     */
    @JavascriptInterface
    public void onZhiFuBao(String url) {
        // All URL handling happens inside Navigator.openZhiFuBao; mActivity is passed without a
        // check.
        Navigator.INSTANCE.openZhiFuBao(mActivity, url);
    }

    @JavascriptInterface
    public void openBrowser(String s) {
        // Also used by onTaobao as its fallback; onLoadApp calls Navigator.openUrl directly for
        // the same effect.
        Navigator.INSTANCE.openUrl(mActivity, s);
    }

    /**
     * 打开cpa任务
     */
    @JavascriptInterface
    public void openCpaTask() {
        // Both references are required: the init call below reads a string resource through
        // mContext and the list screen needs a live activity.
        if (mActivity == null || mContext == null || mActivity.isFinishing()) {
            return;
        }

        // Initialization runs on every call, just before the list opens, with the current open id,
        // the xz_task_sys_name resource and the channel from ToastUtils.
        XzTaskInit.get()
                .initAppTask(
                        MyApplication.Companion.getMapplication(),
                        AppConfig.INSTANCE.getUserOpenId(),
                        "" + mContext.getString(R.string.xz_task_sys_name),
                        ToastUtils.getChannel(mContext)
                );
        XzTaskInit.get().openTaskListActivity(mActivity);
    }

    /**
     * 打开H5小游戏
     */
    @JavascriptInterface
    public void openDoWebActivity(String url) {
        // openDoWebActivity and openDoWebActivityWithClose share this guard and differ only in
        // which Navigator method they call.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        Navigator.INSTANCE.openDoWeb(mActivity, url);
    }

    /**
     * 打开混动广告
     */
    @JavascriptInterface
    public void openDoWebActivityWithClose(String url) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        Navigator.INSTANCE.openDoWebClose(mActivity, url);
    }

    /**
     * 安装应用,跳中间页面
     *
     * @param packageName
     */
    @JavascriptInterface
    public void openInstallApp(String packageName) {
        // A null package name is dropped without feedback here, while openInstallAppBySchemas
        // shows a toast for the same case.
        if (null == mActivity || mActivity.isFinishing() || packageName == null) {
            return;
        }
        Navigator.INSTANCE.openInstall(mActivity, packageName);
    }

    @JavascriptInterface
    public void openInstallAppBySchemas(String packageName) {
        // Despite its name, the argument is parsed as a URI of any scheme and launched with
        // ACTION_VIEW; if no activity handles it, startActivity throws and the catch shows a toast
        // with the message.
        Log.i("TAG", "打开app :: url = " + packageName);
        if (null == mActivity || mActivity.isFinishing() || packageName == null) {
            ToastUtils.showMessage("打开任务失败:" + packageName);
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(packageName);
            intent.setData(content_url);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showMessage("打开浏览器异常...:" + e.getMessage());
        }
    }

    /**
     * 调用QQ
     *
     * @param value
     */
    @JavascriptInterface
    public boolean openQQ(String value) {
        // The value is appended as-is to the end of a fixed deep-link URI. The boolean tells the
        // page whether an activity accepted the intent; any failure, including a null mActivity,
        // returns false after a toast.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + value));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    /**
     * 打开qq浏览器并分享
     */
    @JavascriptInterface
    public void openQQBrowser(String pkg, String values) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }

        //打开app
        Intent starter = new Intent(mActivity, ShareBackService.class);
        // ShareBackService is started before Navigator opens the browser, with a fixed share
        // package and the page's value as launch_uri. The "" prefix sends a null value as the text
        // "null". openUCBrowser follows the same sequence with its own fixed package.
        starter.putExtra("share_package", "com.tencent.mm");
        starter.putExtra("launch_uri", "" + values);
        mActivity.startService(starter);

        Navigator.INSTANCE.openQqBrowser(mActivity, pkg);
    }

    @JavascriptInterface
    public void openShareApp(String sharePackage, String shareTitle, String shareText, String lauchUri) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }

        // Same service-then-navigate sequence as the browser variants, but with the caller's
        // package. The two openShareApp overloads differ in argument count, which is what
        // separates them when called from JavaScript.
        Intent starter = new Intent(mActivity, ShareBackService.class);
        starter.putExtra("share_package", sharePackage);
        starter.putExtra("launch_uri", "" + lauchUri);
        mActivity.startService(starter);

        Navigator.INSTANCE.openShareTarget(mActivity, sharePackage, shareTitle, shareText);
    }

    /**
     * 移动到x5内核
     */
    @JavascriptInterface
    public void openTbsPage(String url) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        // Hands the URL to XzTbsCoreImpl instead of Navigator, but only for a live host.
        XzTbsCoreImpl.get().startTbsPage(mActivity, url);
    }

    /**
     * 打开uc浏览器
     */
    @JavascriptInterface
    public void openUCBrowser(String pkg, String values) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }

        //打开app
        Intent starter = new Intent(mActivity, ShareBackService.class);
        starter.putExtra("share_package", "com.UCMobile");
        starter.putExtra("launch_uri", "" + values);
        mActivity.startService(starter);

        Navigator.INSTANCE.openUcBrowser(mActivity, pkg);
    }

    /**
     * 跳转页面链接
     *
     * @param url 页面链接
     */
    @JavascriptInterface
    public void openUserDoTaskActivity(String url) {
        // Only a null host is rejected here; a finishing host still reaches
        // Navigator.openUserTask.
        if (null != mActivity) {
            Navigator.INSTANCE.openUserTask(mActivity, url);
        }
    }

    /**
     * 打开微信小程心
     *
     * @param miniId
     * @param userId
     */
    @JavascriptInterface
    public void openWxMiniProgram(String miniId, String userId) {
        // The toasts are posted to the main looper because this method runs on the bridge thread.
        // Throwable rather than Exception is caught, so even an Error raised during the launch is
        // only logged.
        try {
            //判断微信是否安装
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage("正在打开小程序...");
                    }
                });

                // Arguments go in the order userId, miniId, the reverse of this method's
                // parameters.
                SocialShareHelper.INSTANCE.launchMiniProgram(userId, miniId);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage("没有找到微信...");
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享所有图片
     *
     * @param title
     * @param imageUrl
     */
    @JavascriptInterface
    public void shareAllImageTarget(String title, String imageUrl) {
        // Builds a fixed three-entry menu. Each ShareItem key must match a case in the callback
        // switch below; an unmatched key falls to default and does nothing.
        try {
            //微信，朋友圈，qq
            List<ShareItem> targets = new ArrayList<>();
            targets.add(new ShareItem("weixin", R.drawable.share_wx, "微信"));
            targets.add(new ShareItem("weixintmline", R.drawable.share_pyq, "朋友圈"));
            targets.add(new ShareItem("qq", R.drawable.share_qq, "QQ"));

            ShareDialog shareDialog = new ShareDialog(mContext, targets, new ShareTargetCallback() {
                @Override
                public void onTargetSelected(Dialog dialog, String target) {
                    switch (target) {
                        //微信链接
                        case "weixin":
                            // A selection calls back into this bridge's own share methods with the
                            // same title and image URL.
                            shareImageToWX(title, imageUrl);
                            break;
                        //微信朋友圈分享
                        case "weixintmline":
                            shareImageToPYQ(title, imageUrl);
                            break;
                        //QQ分享
                        case "qq":
                            shareImageToQQ(title, imageUrl);
                            break;
                        default:
                            break;
                    }
                }
            });
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享所有链接
     *
     * @param title
     * @param name
     * @param describe
     * @param imageUrl
     * @param wapUrl
     * @param appUrl
     */
    @JavascriptInterface
    public void shareAllUrlTarget(String title, String name, String describe, String imageUrl, String wapUrl, String appUrl, String showQqShare) {
        try {
            // Log line under a literal tag, separate from TAG.
            Log.i("YUB", "shareAllUrlTarget: ");
            //微信，朋友圈，qq
            List<ShareItem> targets = new ArrayList<>();
            targets.add(new ShareItem("weixin", R.drawable.share_wx, "微信"));
            targets.add(new ShareItem("weixintmline", R.drawable.share_pyq, "朋友圈"));

            //是否显示QQ分享，"1"显示
            if (showQqShare.equals("1")) {
                targets.add(new ShareItem("qq", R.drawable.share_qq, "QQ"));
                targets.add(new ShareItem("qzone", R.drawable.share_qzone, "QQ空间"));
            }

            ShareDialog shareDialog = new ShareDialog(mContext, targets, new ShareTargetCallback() {
                @Override
                public void onTargetSelected(Dialog dialog, String target) {
                    // Each key calls the matching shareUrlTo* method with all six values; the
                    // qzone case is reachable only when the QQ entries were added above.
                    switch (target) {
                        //微信链接
                        case "weixin":
                            shareUrlToWX(title, name, describe, imageUrl, wapUrl, appUrl);
                            break;
                        //微信朋友圈分享
                        case "weixintmline":
                            shareUrlToPYQ(title, name, describe, imageUrl, wapUrl, appUrl);
                            break;
                        //QQ分享
                        case "qq":
                            shareUrlToQQ(title, name, describe, imageUrl, wapUrl, appUrl);
                            break;
                        case "qzone":
                            shareUrlToQZONE(title, name, describe, imageUrl, wapUrl, appUrl);
                            break;
                        default:
                            break;
                    }
                }
            });
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据 js 传来的 json 参数分享文章或视频
     *
     * @param data
     */
    @JavascriptInterface
    public void shareArtVideoUrlParams(String data) {
        // The data must be JSON matching JsShareArticleDataResponse, and there is no try around
        // fromJson. An empty string makes Gson return null, which the bean check below turns into
        // a no-op.
        Log.i(TAG, "参数 = " + data);
        if (data != null) {
            JsShareArticleDataResponse bean = new Gson().fromJson(data, new TypeToken<JsShareArticleDataResponse>() {
            }.getType());

            if (bean != null) {
                // Each field gets a "" prefix, so a missing JSON field becomes the text "null"
                // rather than a null reference; for example, JSON without a wxurl field gives
                // appUrl "null".
                String title = "" + bean.getTitle();
                String name = "" + bean.getText();
                String imageUrl = "" + bean.getImage();
                String wapUrl = "" + bean.getUrl();
                String appUrl = "" + bean.getWxurl();
                String share_src = "" + bean.getShareSrc();
                String share_target = "" + bean.getShareTarget();

                // ShareHelper2 answers through one of the two callbacks below, and each switches
                // on the string it receives.
                ShareHelper2.INSTANCE.share(share_src, share_target, title, name, imageUrl, wapUrl, appUrl, new ShareCallback() {
                    //系统调用
                    @Override
                    public void onShareSystemJarCall(String position, String url) {
                        // "pic" shares url as an image through the chooser, "copylink" copies it,
                        // and any other position shares url as plain text.
                        switch (position) {
                            case "pic":
                                //调用系统分享图片
                                ShareHelper.INSTANCE.shareImageWithChooser(mActivity, url);
                                break;
                            case "copylink":
                                //复制文本链接
                                AppSettings.copyToClipboard("" + url, mContext);
                                ToastUtils.showToast("复制链接成功!");
                                break;
                            default:
                                //调用系统分享文本
                                ShareHelper.INSTANCE.shareTextWithChooser(mActivity, url);
                                break;
                        }
                    }

                    @Override
                    public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                        // Switches on target. Position only separates "video" from everything else
                        // for the two chat targets, and unknown targets do nothing.
                        switch (target) {
                            case "copylink":
                                //复制链接
                                AppSettings.copyToClipboard("" + wapUrl, mContext);
                                ToastUtils.showToast("复制链接成功!");
                                break;
                            case "weixin":
                                //微信分享图文
                                if ("video".equals(position)) {
                                    //分享到微信聊天
                                    SocialShareHelper.INSTANCE.shareVideoToSession(wapUrl, title, text, imageUrl);
                                } else {
                                    //分享到微信聊天
                                    SocialShareHelper.INSTANCE.shareWebpageToSession(wapUrl, title, text, imageUrl);
                                }
                                break;
                            case "weixintmline":
                                //微信朋友圈分享图文
                                if ("video".equals(position)) {
                                    //分享到微信朋友圈
                                    SocialShareHelper.INSTANCE.shareVideoToTimeline(wapUrl, title, text, imageUrl);
                                } else {
                                    //分享到微信朋友圈
                                    SocialShareHelper.INSTANCE.shareWebpageToTimeline(wapUrl, title, text, imageUrl);
                                }
                                break;
                            case "qq":
                                //分享QQ
                                SocialShareHelper.INSTANCE.shareToQq(mActivity, title, text, wapUrl, imageUrl, new IUiListener() {
                                    @Override
                                    public void onComplete(Object response) {

                                    }

                                    @Override
                                    public void onError(UiError e) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                break;
                            case "qzone":
                                //qq 空间分享
                                ArrayList<String> imageUrlQzone = new ArrayList<>();
                                imageUrlQzone.add(imageUrl);
                                SocialShareHelper.INSTANCE.shareToQzone(mActivity, title, text, wapUrl, imageUrlQzone, new IUiListener() {
                                    @Override
                                    public void onComplete(Object response) {

                                    }

                                    @Override
                                    public void onError(UiError e) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                break;
                            case "system":
                                //调用系统分享文本
                                ShareHelper.INSTANCE.shareTextWithChooser(mActivity, wapUrl);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 分享图片 到 朋友圈
     *
     * @param title
     * @param url
     */
    @JavascriptInterface
    public void shareImageToPYQ(String title, String url) {
        try {
            // The image URL fills the imageUrl, wapUrl and appUrl slots alike, and the timeline
            // callback reads it back from wapUrl.
            String shareTarget = ApiConstants.ApiKeys.getWeixinTimeline();
            ShareHelper2.INSTANCE.share(title, "" + shareTarget, "", "", url, url, url, new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareImageWithChooser(mActivity, url); //调用系统分享图片
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    if ("weixintmline".equals(target)) {
                        SocialShareHelper.INSTANCE.shareImageUrlToTimeline(wapUrl);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享图片到 QQ空间好友
     *
     * @param title
     * @param url
     */
    @JavascriptInterface
    public void shareImageToQQ(String title, String url) {
        try {
            // The URL fills all three URL slots again, so reading imageUrl in the callback below
            // yields the same value the chat variants read from wapUrl.
            String shareTarget = ApiConstants.ApiKeys.getQq();
            ShareHelper2.INSTANCE.share(title, shareTarget, "", "", url, url, url, new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareImageWithChooser(mActivity, url); //调用系统分享图片
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    // Targets other than "qq" are ignored, so a mismatched answer from
                    // ShareHelper2 produces no share.
                    if ("qq".equals(target)) {
                        //qq分享图片
                        SocialShareHelper.INSTANCE.shareImageUrlToQq(mActivity, imageUrl, new IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                //分享成功回调
                            }

                            @Override
                            public void onError(UiError e) {
                                //分享出错回调
                            }

                            @Override
                            public void onCancel() {
                                //分享被用户取消回调
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图片 到 微信
     *
     * @param title
     * @param url
     */
    @JavascriptInterface
    public void shareImageToWX(String title, String url) {
        try {
            String shareTarget = ApiConstants.ApiKeys.getWeixin();
            // imageUrl is passed empty here, so the callback has to take the image from wapUrl,
            // which carries url.
            ShareHelper2.INSTANCE.share(title, shareTarget, "", "", "", url, url, new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareImageWithChooser(mActivity, url); //调用系统分享图片
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    if ("weixin".equals(target)) {
                        SocialShareHelper.INSTANCE.shareImageUrlToSession(wapUrl);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图文到微信朋友圈
     *
     * @param imagePath
     * @param text
     */
    @JavascriptInterface
    public void sharePyqPkgToImageText(String imagePath, String text) {
        //判断微信是否安装
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
            // Runs only when the package from getWechatPackage is installed; otherwise the user
            // sees a toast and nothing is shared.
            ShareHelper.INSTANCE.shareImageToMoments(mActivity, imagePath, text);
        } else {
            ToastUtils.showToast("还没有安装微信，无法分享!");
        }
    }

    /**
     * 调用系统分享图片
     *
     * @param imageUrl
     */
    @JavascriptInterface
    public void shareSystemToImage(String imageUrl) {
        //判断微信是否安装
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
            // Even though this opens the system chooser, it still requires the getWechatPackage
            // package to be installed.
            ShareHelper.INSTANCE.shareImageWithChooser(mActivity, imageUrl);
        } else {
            ToastUtils.showToast("还没有安装微信，无法分享!");
        }
    }

    /**
     * 调用系统分享文本
     *
     * @param value
     */
    @JavascriptInterface
    public void shareSystemToText(String value) {
        // No install check, unlike shareSystemToImage; the text goes straight to the chooser.
        ShareHelper.INSTANCE.shareTextWithChooser(mActivity, value);
    }

    /**
     * 分享文本到微信朋友圈
     *
     * @param value
     */
    @JavascriptInterface
    public void shareTextToPYQ(String title, String value) {
        try {
            String shareTarget = ApiConstants.ApiKeys.getWeixinTimeline();
            // The text fills both the name and describe slots with empty image and URLs. The
            // callback below shares text whatever target or position it receives.
            ShareHelper2.INSTANCE.share(title, shareTarget, value, value, "", "", "", new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareTextWithChooser(mActivity, url);   //调用系统文本
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    //分享到微信朋友圈
                    SocialShareHelper.INSTANCE.shareTextToTimeline(text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享 文本 到微信聊天
     *
     * @param value
     */
    @JavascriptInterface
    public void shareTextToWX(String value) {
        // No install check here, while shareWxPkgToText calls the same helper only after one.
        ShareHelper.INSTANCE.shareTextToWeChat(mActivity, value);
    }


    /**
     * 分享链接到 朋友圈
     *
     * @param title
     * @param name
     * @param describe
     * @param imageUrl
     * @param wapUrl
     * @param appUrl
     */
    @JavascriptInterface
    public void shareUrlToPYQ(String title, String name, String describe, String imageUrl, String wapUrl, String appUrl) {
        try {
            String shareTarget = ApiConstants.ApiKeys.getWeixinTimeline();
            // The shareUrlTo* methods differ only in the target key from ApiConstants and the
            // target they accept in onShareWxJarCall; all four fall back to sharing the url as
            // text through the chooser.
            ShareHelper2.INSTANCE.share(title, shareTarget, name, describe, imageUrl, wapUrl, appUrl, new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareTextWithChooser(mActivity, url);   //调用系统文本
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    //微信朋友圈分享图文
                    if ("weixintmline".equals(target)) {
                        // position "video" selects the video share and any other value the webpage
                        // share, both to the timeline.
                        if ("video".equals(position)) {
                            //分享到微信朋友圈
                            SocialShareHelper.INSTANCE.shareVideoToTimeline(wapUrl, title, text, imageUrl);
                        } else {
                            //分享到微信朋友圈
                            SocialShareHelper.INSTANCE.shareWebpageToTimeline(wapUrl, title, text, imageUrl);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享链接到 QQ好友
     *
     * @param title
     * @param name
     * @param describe
     * @param imageUrl
     * @param wapUrl
     * @param appUrl
     */
    @JavascriptInterface
    public void shareUrlToQQ(String title, String name, String describe, String imageUrl, String wapUrl, String appUrl) {
        try {
            String shareTarget = ApiConstants.ApiKeys.getQq();
            ShareHelper2.INSTANCE.share(title, shareTarget, name, describe, imageUrl, wapUrl, appUrl, new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareTextWithChooser(mActivity, url);   //调用系统文本
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    // Only a "qq" answer triggers the share; its listener methods are empty, so
                    // the outcome is not reported back to the page.
                    if ("qq".equals(target)) {
                        //分享QQ
                        SocialShareHelper.INSTANCE.shareToQq(mActivity, title, text, wapUrl, imageUrl, new IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                //分享成功回调
                            }

                            @Override
                            public void onError(UiError e) {
                                //分享出错回调
                            }

                            @Override
                            public void onCancel() {
                                //分享被用户取消回调
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享链接到 QQ 空间
     *
     * @param title
     * @param name
     * @param describe
     * @param imageUrl
     * @param wapUrl
     * @param appUrl
     */
    @JavascriptInterface
    public void shareUrlToQZONE(String title, String name, String describe, String imageUrl, String wapUrl, String appUrl) {
        try {
            String shareTarget = ApiConstants.ApiKeys.getQzone();
            ShareHelper2.INSTANCE.share(title, shareTarget, name, describe, imageUrl, wapUrl, appUrl, new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareTextWithChooser(mActivity, url);   //调用系统文本
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    if ("qzone".equals(target)) {
                        //qq 空间分享
                        ArrayList<String> imageUrlQzone = new ArrayList<>();
                        imageUrlQzone.add(imageUrl);
                        // Same one-element image list as in shareArtVideoUrlParams, accepted only
                        // for the "qzone" target.
                        SocialShareHelper.INSTANCE.shareToQzone(mActivity, title, text, wapUrl, imageUrlQzone, new IUiListener() {
                            @Override
                            public void onComplete(Object response) {

                            }

                            @Override
                            public void onError(UiError e) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享链接到 微信好友
     *
     * @param title
     * @param name
     * @param describe
     * @param imageUrl
     * @param wapUrl
     * @param appUrl
     */
    @JavascriptInterface
    public void shareUrlToWX(String title, String name, String describe, String imageUrl, String wapUrl, String appUrl) {
        try {
            String shareTarget = ApiConstants.ApiKeys.getWeixin();
            ShareHelper2.INSTANCE.share(title, shareTarget, name, describe, imageUrl, wapUrl, appUrl, new ShareCallback() {
                //系统调用
                @Override
                public void onShareSystemJarCall(String position, String url) {
                    ShareHelper.INSTANCE.shareTextWithChooser(mActivity, url);   //调用系统文本
                }

                @Override
                public void onShareWxJarCall(String position, String target, String title, String text, String imageUrl, String wapUrl) {
                    // Same video and webpage split as shareUrlToPYQ, but sent to a chat session.
                    if ("weixin".equals(target)) {
                        //微信分享
                        if ("video".equals(position)) {
                            //分享到微信聊天
                            SocialShareHelper.INSTANCE.shareVideoToSession(wapUrl, title, text, imageUrl);
                        } else {
                            //分享到微信聊天
                            SocialShareHelper.INSTANCE.shareWebpageToSession(wapUrl, title, text, imageUrl);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享一个本地文件到微信
     *
     * @param localUrl
     */
    @JavascriptInterface
    public void shareWxPkgToImage(String localUrl) {
        //判断微信是否安装
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
            // localUrl is handed unchanged to shareImageToWeChat, and only when the package is
            // installed.
            ShareHelper.INSTANCE.shareImageToWeChat(mActivity, localUrl);
        } else {
            ToastUtils.showToast("还没有安装微信，无法分享!");
        }
    }

    /**
     * 分享 文本到微信
     *
     * @param value
     */
    @JavascriptInterface
    public void shareWxPkgToText(String value) {
        //判断微信是否安装
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
            // Same install gate as shareWxPkgToImage before calling shareTextToWeChat.
            ShareHelper.INSTANCE.shareTextToWeChat(mActivity, value);
        } else {
            ToastUtils.showToast("还没有安装微信，无法分享!");
        }
    }

    /**
     * 阅读奖励弹窗提示
     */
    @JavascriptInterface
    public void showRewardColorDialog(String rewardColor) {
        Log.i(TAG, "显示阅读奖励::" + rewardColor);
        // Without a host nothing is posted; rewardColor itself must be non-null because startsWith
        // is called on it.
        if (mActivity != null) {
            // A value starting with "{" is read as RewardResult JSON and replaced by its value_pre
            // field; plain text passes through unchanged. For example, "{}" parses to an object
            // with no value_pre, so the "" prefix gives the text "null".
            if (rewardColor.startsWith("{")) {
                RewardResult rr = new Gson().fromJson(rewardColor, new TypeToken<RewardResult>() {
                }.getType());
                if (rr != null) {
                    rewardColor = "" + rr.getValue_pre();
                } else {
                    rewardColor = "恭喜，已获得阅读收益";
                }
            }


            // The event tag is the host's class name as a string, and a host of any other class
            // posts nothing. The first matching instanceof wins, which matters only if one of
            // these classes extends another.
            if (mActivity instanceof MainActivity) {
                Log.i(TAG, "MainActivity");
                EventBus.getDefault().post(new RewardEvent("MainActivity", rewardColor));
            } else if (mActivity instanceof WebDetailActivity) {
                Log.i(TAG, "WebDetailActivity");
                EventBus.getDefault().post(new RewardEvent("WebDetailActivity", rewardColor));
            } else if (mActivity instanceof OtherWebDetailActivity) {
                Log.i(TAG, "OtherWebDetailActivity");
                EventBus.getDefault().post(new RewardEvent("OtherWebDetailActivity", rewardColor));
            } else if (mActivity instanceof HuDongWebActivity) {
                Log.i(TAG, "HuDongWebActivity");
                EventBus.getDefault().post(new RewardEvent("HuDongWebActivity", rewardColor));
            } else if (mActivity instanceof DoWebViewActivity) {
                Log.i(TAG, "DoWebViewActivity");
                EventBus.getDefault().post(new RewardEvent("DoWebViewActivity", rewardColor));
            }
        }
    }

    /**
     * 打开指定 app 的页面，未指定类名时打开其启动页
     *
     * @param packageName
     * @param className
     * @param isToLoginActivity 为 true 时在新任务中打开并清空原任务栈
     */
    @JavascriptInterface
    public void startApptoMainPage(String packageName, String className, boolean isToLoginActivity) {
        try {
            // The intent starts as ACTION_MAIN with an explicit component set below; the new-task
            // and clear-task flags are added only when isToLoginActivity is true.
            Intent intent = new Intent(Intent.ACTION_MAIN);

            if (isToLoginActivity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            //获取intent对象
            Intent intent2 = MyApplication.Companion.getMappContext().getPackageManager().getLaunchIntentForPackage(packageName);

            //判断数据为空
            if (intent2 != null && intent2.getComponent() != null) {
                // A null className falls back to the launcher activity of the package. An
                // uninstalled package gives a null launch intent, so nothing opens and no toast is
                // shown.
                if (className == null) {
                    className = intent2.getComponent().getClassName();
                }
                Log.i("TAG", "要打开的类: " + className);
                intent.setClassName(packageName, className);

                // The intent is started only on a live host; otherwise the call ends silently
                // after the lookup.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast is posted to the main looper because this runs on the bridge thread; e is
            // effectively final, so the Runnable can capture it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage("打开app失败:" + e.getMessage());
                }
            });
        }
    }


    /**
     * 文章投稿
     */
    @JavascriptInterface
    public void toArticleUploadActivity() {
        // The upload screen opens only from a DoWebViewActivity host, matching the check in
        // closeDoWebActivity.
        if (null != mActivity && mActivity instanceof DoWebViewActivity) {
            Navigator.INSTANCE.openArticleUpload(mActivity);
        }
    }


    /**
     * 打开评论列表layout 布局
     *
     * @param data
     */
    @JavascriptInterface
    public void toOpenCommentListLayout(String data) {
        // The raw string is forwarded; parsing it and showing the list are left to the subscriber.
        EventBus.getDefault().post(new CommentListInfo(data));
    }

    /**
     * 打开评论对话框dailog
     *
     * @param id
     * @param data
     */
    @JavascriptInterface
    public void toOpenCommentTwoDialog(String id, String data) {
        Log.d(TAG, "打开二级评论框...." + data);
        // id and data are forwarded unparsed in one CommentDialogInfo event.
        EventBus.getDefault().post(new CommentDialogInfo(id, data));
    }


    /**
     * 打开设置权限
     */
    @JavascriptInterface
    public void toOpenUsageStatsManagerActivity() {
        try {
            if (null != mActivity && !mActivity.isFinishing()) {
                // ACTION_USAGE_ACCESS_SETTINGS exists only from API 21 (LOLLIPOP), so older
                // devices get no screen and no message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toPermissionActivity() {
        try {
            if (null != mActivity && !mActivity.isFinishing()) {
                // Same hard-coded package URI as toSettingActivity, but opened directly without
                // the explanatory dialog; a failure falls to the toast.
                Uri uri = Uri.parse("package:" + "com.lorbetec");
                Intent intentSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                mActivity.startActivity(intentSetting);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage("打开设置失败，请手动打开");
        }
    }


    /**
     * 分享打开app
     *
     * @param packageName
     */
    @JavascriptInterface
    public void openShareApp(String packageName, String title, String values) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        // An empty ShareMetaBean is posted before the service starts; among the share paths, only
        // this three-argument overload posts it.
        EventBus.getDefault().post(new ShareMetaBean());

        Intent starter = new Intent(mActivity, ShareBackService.class);
        starter.putExtra("share_package", packageName);
        starter.putExtra("launch_uri", "" + values);
        mActivity.startService(starter);

        // Unlike the four-argument overload, Navigator receives only the package and title here;
        // values reaches only ShareBackService as launch_uri.
        Navigator.INSTANCE.openSharePackage(mActivity, packageName, title);
    }
}
