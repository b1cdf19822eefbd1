/*
 * Collects the user id, device identifiers, build data, app version, channel and network type into
 * a map and wraps it in BaseRequest. The result is serialized with Gson and posted as the jdata
 * form field to AppUrl.APP_URL, along with the opttype from ApiConstants. The post runs
 * asynchronously through xUtils, and the reply is only logged. Nothing is returned to the caller
 * or retried.
 */
package app.core.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.AppUrl;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the device and app information (MOBILE_PARA) once the main screen starts.
 */
public class UploadInfoHelper {

    /**
     * Needs a usable Context because the channel and network-type lookups read from it; returns
     * before the request completes.
     */
    public static void upload(Context context) {
        // LinkedHashMap keeps insertion order, so the serialized keys follow the order of the puts
        // below.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("openid", AppConfig.INSTANCE.getUserId());
        info.put("device", ToastUtils.getDeviceId());
        info.put("mac", ToastUtils.getMacAddress());
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("version_code", String.valueOf(ToastUtils.getVersionCode()));
        info.put("version_name", ToastUtils.getVersionName());
        info.put("channel", ToastUtils.getChannel(context));
        info.put("net_type", String.valueOf(DeviceInfo.getNetworkType(context)));
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        params.addBodyParameter("opttype", ApiConstants.getMobilePara());
        // The map is nested inside BaseRequest, so the layout of the JSON sent depends on that
        // wrapper.
        params.addBodyParameter("jdata", new Gson().toJson(new BaseRequest<>(info)));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("UploadInfoHelper", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is logged at info level only and is not retried.
                Log.i("UploadInfoHelper", "upload failed: " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
