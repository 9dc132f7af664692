/*
 * Application-level OkHttp interceptor that runs on every request before it reaches the network.
 * It reads the @Custom annotation of the calling service method to change the connect, read and
 * write timeouts for that one call. It then copies the request and adds the session token (both as
 * a Bearer Authorization header and as loginToken), the app version and a User-Agent. The
 * User-Agent is built lazily on first use and cached in mUserAgent for all later requests.
 */
package com.telratra.framework.net.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.telratra.app.application.YibanApplication;
import com.telratra.framework.net.util.NetworkUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 *
 * 通用请求拦截器：超时设置、公共头部参数
 * User-Agent:YiBan/版本号 系统默认UA
 * AppVersion:版本号
 * loginToken:sessionKey
 */
public class CommonInterceptor implements Interceptor {
    private final String TAG = "YiBanRetrofit";
    /**
     * Fallback used only when neither the WebView default nor the http.agent system property gives
     * a non-empty string.
     */
    private String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/530.17"
            + "(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";

    /**
     * Application context captured once in the constructor and used to load the session key and
     * app version for each request.
     */
    private Context mContext;
    private String mUserAgent;

    public CommonInterceptor() {
        mContext = YibanApplication.getContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 超时设置
        Custom custom = RetrofitUtil.parseCustom(request);
        if (custom != null) {
            int timeout = custom.timeout();
            // Only a value that differs from the 60-second default changes the chain, because the
            // client already uses TIMEOUT for all three. For example, @Custom(timeout = 10) gives
            // 10 s each, while no annotation or timeout = 60 leaves the client values.
            if (timeout != RetrofitUtil.TIMEOUT) {
                chain = chain.withConnectTimeout(timeout, TimeUnit.SECONDS)
                        .withReadTimeout(timeout, TimeUnit.SECONDS)
                        .withWriteTimeout(timeout, TimeUnit.SECONDS);
            }
        }

        // 公共请求头部设置
        Request.Builder builder = request.newBuilder();
        // A missing session becomes the empty string, so header values are never null; with no
        // session the Authorization header is just "Bearer ".
        String sessionKey = valueNonNull(NetworkUtil.loadSession(mContext));
        // addHeader appends rather than replaces, so a header of the same name already set on the
        // service method is kept alongside this one.
        builder.addHeader("Authorization", "Bearer " + sessionKey);
        builder.addHeader("loginToken", sessionKey);
        builder.addHeader("AppVersion", valueNonNull(NetworkUtil.loadAppVersion(mContext)));
        builder.addHeader("User-Agent", userAgent());

        return chain.proceed(builder.build());
    }

    /**
     *
     * USER_AGENT: YiBan/版本号 系统默认UA
     *
     * @return
     */
    private String userAgent() {
        // Double-checked lazy initialisation: the outer check skips the lock once the value is
        // built, and the inner check stops two threads from both building it. The lock is the
        // class object, shared by all instances.
        if (TextUtils.isEmpty(mUserAgent)) {
            synchronized (CommonInterceptor.class) {
                if (TextUtils.isEmpty(mUserAgent)) {
                    try {
                        // If the WebView lookup throws, the JVM http.agent property is used
                        // instead.
                        mUserAgent = WebSettings.getDefaultUserAgent(YibanApplication.getContext());
                    } catch (Exception e) {
                        mUserAgent = System.getProperty("http.agent");
                    }

                    if (TextUtils.isEmpty(mUserAgent)) {
                        mUserAgent = USER_AGENT;
                    }

                    // Prefixes the app token, e.g. a base agent "X (Y)" becomes "YiBan/5.0.4 X
                    // (Y)".
                    mUserAgent = String.format(Locale.CHINESE, "YiBan/%s %s", "5.0.4", mUserAgent);
                    StringBuilder builder = new StringBuilder();
                    // Header values must be printable ASCII for OkHttp, so every char outside
                    // 0x20..0x7E is written as a backslash-u escape with four hex digits; e.g.
                    // char 0xE9 turns into a backslash followed by u00e9.
                    for (int i = 0, length = mUserAgent.length(); i < length; i++) {
                        char ch = mUserAgent.charAt(i);
                        if (ch > 0x1F && ch < 0x7F) {
                            builder.append(ch);
                        } else {
                            builder.append(String.format("\\u%04x", (int) ch));
                        }
                    }
                    mUserAgent = builder.toString();
                }
            }
        }

        return mUserAgent;
    }

    /**
     * Maps null and empty alike to "".
     */
    private String valueNonNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
