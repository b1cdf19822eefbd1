/*
 * Requests share settings from the server and hands the outcome to a ShareCallback. share turns
 * its arguments into a SharePkgRequest, runs the JSON through AppSettings.encode twice and then a
 * CryptUtils cipher, wraps the result in ShareRequestData and BaseRequest, and posts it through
 * ApiHttpClient. On success, the ApiResponse subscriber checks the envelope status and decrypts
 * the items string. It then parses that string into SharePkgResponse, stores the package name and
 * wxAppId with AppSettings.saveShareApp, and calls one of two callback methods. Failures either
 * return quietly or show a toast, and nothing is returned to the caller.
 */
package app.core.share;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.SharePkgRequest;
import com.lorbetec.net.response.SharePkgResponse;
import com.zenreren.crypt.XzCrypt;

import app.core.callback.ShareCallback;
import app.core.common.ApiConstants;
import app.core.common.CryptUtils;
import app.core.common.AppSettings;
import app.core.common.ToastUtils;
import app.util.data.ShareEnvelope;
import app.util.data.ShareRequestData;

public final class ShareHelper2 {

    /**
     * TAG is public, static and not final, so code elsewhere can change the tag that getTag and
     * both log calls read.
     */
    public static String TAG = "ShareHelper";

    /**
     * The class holds no per-call fields, so calls that overlap on this shared instance keep their
     * state in local variables and closures only.
     */
    public static final ShareHelper2 INSTANCE = new ShareHelper2();

    public final String getTag() { return TAG; }

    /**
     * Returns at once, and the result arrives later through shareCallFun only on a successful,
     * parseable reply. shareDesc and shareImageUrl are not sent to the server; they are only
     * passed on to onShareWxJarCall.
     */
    public final void share(String shareSrc, final String shareTarget, final String shareTitle, final String shareDesc, final String shareImageUrl, String shareQQUrl, String shareWxUrl, final ShareCallback shareCallFun) {
        Log.i(TAG, "shareTarget = " + shareTarget);

        SharePkgRequest params = new SharePkgRequest(shareTarget, shareSrc, shareTitle, shareQQUrl, shareWxUrl);

        Gson gson = new Gson();

        // the request JSON is encoded twice before being encrypted
        String encode = AppSettings.encode(gson.toJson(params));
        encode = AppSettings.encode(encode);

        // The cipher is applied after both encode passes, so reordering these steps changes the
        // payload the server receives.
        encode = CryptUtils.create(new String[]{CryptUtils.KEY}).encrypt(encode);
        final ShareRequestData mShareRequestData = new ShareRequestData(encode);
        BaseRequest baseRequest = new BaseRequest<ShareRequestData>(mShareRequestData);
        // The encrypted string goes into the data field of ShareRequestData, nested inside
        // BaseRequest, so the posted body is JSON of that wrapper.
        String json = new Gson().toJson(baseRequest);

        String shareInfoData = ApiConstants.ApiKeys.getInfShareAp();
        ApiHttpClient.getInstance().getApiService().getShareInfoData(shareInfoData, json)
                .compose(NetworkScheduler.compose()).subscribe(new ApiResponse<ShareEnvelope>() {
            @Override
            public void onReqSuccess(ShareEnvelope data) {
                // A null envelope, or a status other than "ok", ends the call with no toast and no
                // callback.
                if (null == data){
                    return;
                }

                if (!"ok".equals(data.getStatus())) {
                    return;
                }

                String items = data.getItems();
                // An empty or null items string shows a toast but still calls no callback, so the
                // caller cannot tell this case from the silent returns above.
                if (TextUtils.isEmpty(items)){
                    ToastUtils.showToast("获取分享数据失败[001]");
                    return;
                }

                XzCrypt decrypt = new XzCrypt();
                // items is known to be non-empty here, so String.valueOf never produces the text
                // "null".
                String s = decrypt.decrypt(String.valueOf(data.getItems()));

                // fall back to the request cipher when XzCrypt yields nothing
                if (TextUtils.isEmpty(s)) {
                    s = CryptUtils.create(new String[]{CryptUtils.KEY}).decrypt(String.valueOf(data.getItems()));
                }

                Gson mG = new Gson();
                // Gson returns null for a null or empty string, so a decrypt that yields nothing
                // from both ciphers lands in the null check below, as does text that is not JSON.
                SharePkgResponse mData;
                try {
                    mData = mG.fromJson(s, SharePkgResponse.class);
                } catch (JsonSyntaxException e) {
                    mData = null;
                }
                if (null == mData){
                    ToastUtils.showToast("解析分享数据失败[001]");
                    return;
                }

                String packages = mData.getPackageName();
                String wxAppId = mData.getWxAppID();
                String shareType = mData.getShareType();
                String shareContext = mData.getShareContext();
                // Example: packageName "" and wxAppId null take the system branch and clear the
                // saved pair. If either value is non-empty, the other branch saves both, and
                // String.valueOf turns a null one into the text "null".
                if ( (null == packages || "".equals(packages))
                        && (null == wxAppId || "".equals(wxAppId)) ) {
                    AppSettings.saveShareApp("", "");
                    // String.valueOf passes a missing shareType or shareContext as the literal
                    // "null" rather than as null.
                    shareCallFun.onShareSystemJarCall(String.valueOf(shareType), String.valueOf(shareContext));
                } else {
                    AppSettings.saveShareApp(String.valueOf(packages), String.valueOf(wxAppId));
                    shareCallFun.onShareWxJarCall(String.valueOf(shareType), String.valueOf(shareTarget), String.valueOf(shareTitle), String.valueOf(shareDesc), String.valueOf(shareImageUrl), String.valueOf(shareContext));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A network failure is only logged, and the callback is not told.
                Log.i(ShareHelper2.INSTANCE.getTag(), "获取分享失败:" + errorMsg);
            }

            @Override
            public void onReqComplete() {

            }
        });
    }
}
