package com.lorbetec.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.response.LoginMBResponse;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Collections;
import java.util.UUID;

import app.core.common.ApiConstants;
import app.core.common.AppConfig;
import app.core.common.Navigator;
import app.core.common.PrefsUtil;
import app.core.common.ToastUtils;

/**
 * Stand-in for the app's sign-in service (its login and phone-binding screens, which the first commit does not
 * hold and which are not rebuilt). Navigator.toLogin/openLogin/toBindAccount open it by class name. It asks the
 * API server (LOGIN_MB) for the user of this device, stores the user with AppConfig.saveUser (bound, so
 * bindFlag 1) and goes on to the main screen; a refusal or a failed request stays here with its message.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView status = new TextView(this);
        status.setText("登录中…");
        setContentView(status);
        String device = ToastUtils.getDeviceId();
        if (device.isEmpty()) {
            // a host without ANDROID_ID (Robolectric): an id kept for this install
            device = PrefsUtil.getString(this, "install_id", UUID.randomUUID().toString());
            PrefsUtil.putString(this, "install_id", device);
        }
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        params.addBodyParameter("opttype", ApiConstants.ApiKeys.getLoginMb());
        params.addBodyParameter("jdata", new Gson().toJson(new BaseRequest<>(Collections.singletonMap("device", device))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoginMBResponse reply = new Gson().fromJson(result, LoginMBResponse.class);
                if (reply != null && "ok".equals(reply.getRet()) && reply.getDatas() != null) {
                    AppConfig.saveUser(reply.getDatas().openid, reply.getDatas().token, 1);
                    Navigator.INSTANCE.toMain(LoginActivity.this);
                } else {
                    status.setText("登录失败: " + (reply == null ? "" : reply.getReturn_msg()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                status.setText("登录失败: " + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
