/*
 * Singleton with no state; getReqUrl reads AppUrl.APP_URL on each call, the same address
 * UploadInfoHelper posts to.
 */
package appcore.common.util;

import com.lorbetec.net.AppUrl;

/**
 * Request settings of the welfare tasks; getReqUrl is the app's API address, sent inside the
 * encrypted task payloads so the task server knows which app server the user belongs to.
 */
public class RequestConfig {
    public static final RequestConfig INSTANCE = new RequestConfig();

    public String getReqUrl() {
        return AppUrl.APP_URL;
    }
}
