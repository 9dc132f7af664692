/*
 * Eagerly built singleton holding one OkHttpClient and one Retrofit, shared by all service
 * interfaces obtained from createService. Building it adds CommonInterceptor and
 * NetWorkInterceptor and sets 60-second defaults. It also replaces Retrofit's call factory with a
 * proxy that rewrites each request's scheme, host and port from the server_type preference and the
 * method's @Custom annotation. The request overloads either run a call synchronously or enqueue
 * it. Enqueued results pass through handleResponse, which maps HTTP status, business code and the
 * host check onto CallBack.onResponse or onFailure. The failure codes set here are 99 (no
 * network), 101 (empty body, bad host, missing code or a generic failure) and 10000 (socket
 * timeout).
 */
package com.telratra.framework.net.retrofit;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.dialog.SessionExpireDialog;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ServerUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.util.NetworkUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Callback;
import retrofit2.Invocation;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 *
 *
 * 基于Retrofit的网络框架
 *
 */
public class RetrofitUtil {
    private final String TAG = "YiBanRetrofit";
    public final static int TIMEOUT = 60;
    public static final String HOST_TYPE_NORMAL = "normal";
    public static final String HOST_TYPE_AIM = "aim";
    public static final String HOST_TYPE_BBS = "bbs";

    /**
     * Created during class initialisation, so the static mHttpClient and mRetrofit are set before
     * instance() or createService can run.
     */
    private static RetrofitUtil mInstance = new RetrofitUtil();
    private static OkHttpClient mHttpClient;
    private static Retrofit mRetrofit;

    public static RetrofitUtil instance() {
        return mInstance;
    }

    private RetrofitUtil() {
        mHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new CommonInterceptor())
                .addNetworkInterceptor(new NetWorkInterceptor())
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        // Base URL built from the defaults only, since a null request has no @Custom; e.g.
        // server_type 3 starts from https with SERVER_DOMAIN[3]. Per-request hosts are applied
        // later by hookRequst.
        String baseUrl = scheme(null) + "://" + host(null) + "/";
        mRetrofit = new Retrofit.Builder()
                .client(mHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(YibanGsonConverterFactory.create())
                .build();

        // Must follow build(): it replaces the built instance's private callFactory field, so the
        // Calls Retrofit creates afterwards go through the proxy.
        hookCallFactory(mRetrofit);
    }

    @SuppressWarnings("unchecked")
    private void hookCallFactory(Retrofit retrofit) {
        try {
            // Keeps the real factory (the client set above) so the proxy can delegate every call
            // to it.
            final Call.Factory callFactory = retrofit.callFactory();
            Call.Factory proxyCallFactory = (Call.Factory) Proxy.newProxyInstance(
                    Thread.currentThread().getContextClassLoader(),
                    new Class[] {Call.Factory.class},
                    (proxy, method, args) -> {
                        try {
                            // A one-argument call is newCall(Request); the request is rewritten
                            // before the real factory sees it.
                            if (args.length == 1) {
                                Request request = (Request) args[0];
                                request = hookRequst(request);
                                args[0] = request;
                            }
                        } catch (Exception e) {
                            // A failed rewrite is only printed; args still holds the original
                            // request, so the call proceeds unchanged.
                            e.printStackTrace();
                        }

                        return method.invoke(callFactory, args);
            });
            // Reflection on Retrofit's private field named callFactory; if this throws, the
            // exception is printed and Retrofit keeps its own factory, so no host rewriting
            // happens.
            Field field =  retrofit.getClass().getDeclaredField("callFactory");
            field.setAccessible(true);
            field.set(retrofit, proxyCallFactory);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 根据标签或者URL地址进行新域名替换： host scheme
     *
     * @param request
     * @return
     */
    private Request hookRequst(Request request) {
        // A method with @Custom(hook = false) keeps its URL as written.
        if (hook(request)) {
            HttpUrl.Builder builder = request.url().newBuilder();
            // The host may carry a port (the local server of ServerUtil.LOCAL_SERVER).
            HttpUrl target = HttpUrl.get(scheme(request) + "://" + host(request) + "/");
            builder.scheme(target.scheme());
            builder.host(target.host());
            builder.port(target.port());
            HttpUrl httpUrl = builder.build();
            request = request.newBuilder().url(httpUrl).build();
        }

        return request;
    }

    /**
     * All three overloads serialise on the class lock. For this blocking overload the lock is held
     * for the whole network round trip, so concurrent synchronous calls wait for each other.
     */
    public static <T> BaseResponse<T> request(retrofit2.Call<BaseResponse<T>> call) {
        synchronized (RetrofitUtil.class) {
            return execute(call);
        }
    }

    public static <T> void request(retrofit2.Call<BaseResponse<T>> call, CallBack<T> callback) {
        synchronized (RetrofitUtil.class) {
            enqueue(call, callback);
        }
    }

    /**
     * A null owner falls back to the plain two-argument overload, which takes the same lock again;
     * Java monitors allow this re-entry.
     */
    public static <T> void request(LifecycleOwner owner, retrofit2.Call<BaseResponse<T>> call, CallBack<T> callback) {
        synchronized (RetrofitUtil.class) {
            if (owner != null) {
                LifecycleCallBack<T> lifecycleCallBack = new LifecycleCallBack<>(owner, callback);
                enqueue(call, lifecycleCallBack);
            } else {
                request(call, callback);
            }
        }
    }

    /**
     * Returns null when the call was already executed, when execution throws, or when there is no
     * body. A non-2xx response also yields null, since Retrofit leaves body() empty in that case.
     */
    private static <T> BaseResponse<T> execute(retrofit2.Call<BaseResponse<T>> call) {
        BaseResponse<T> myResponse = null;
        if (!call.isExecuted()) {
            try {
                myResponse = call.execute().body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return myResponse;
    }

    private static <T> void enqueue(retrofit2.Call<BaseResponse<T>> call, CallBack<T> callback) {
        // Checked before enqueueing: with no network, the callback gets code 99 at once on the
        // calling thread and the call is never started.
        if (!NetworkUtil.isNetworkAvailable(YibanApplication.getContext())) {
            if (callback != null) {
                callback.onFailure(99, "网络未连接, 请稍后再试~");
            }

            return ;
        }

        // A Call can run only once; an already executed one is skipped and no callback fires.
        if (!call.isExecuted()) {
            call.enqueue(new Callback<BaseResponse<T>>() {
                @Override
                public void onResponse(retrofit2.Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
                    // Canceled calls report nothing, so a caller that cancels gets neither
                    // onResponse nor onFailure.
                    if (!call.isCanceled()) {
                        String requestUrl = "";
                        try {
                            // This is the URL after the proxy's host rewrite. It stays empty if
                            // reading it throws, and handleResponse then treats it like the logout
                            // URL.
                            requestUrl = call.request().url().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mInstance.handleResponse(response, callback, requestUrl);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<BaseResponse<T>> call, Throwable t) {
                    if (!call.isCanceled()) {
                        mInstance.handleFailure(t, callback);
                    }
                }
            });
        }
    }

    private <T> void handleResponse(Response<BaseResponse<T>> response, CallBack<T> callback, String requestUrl) {
        // Without a callback the response is dropped, and the logging below is skipped too.
        if (callback != null) {
            if (response == null || response.body() == null) {
                callback.onFailure(101, "服务器开小差了, 请稍后再试~");
                return ;
            }

            BaseResponse<T> baseResponse = response.body();
            try {
                // The serialisation is for the log only; an exception here just logs its message
                // and does not affect the callback.
                Type type = new TypeToken<BaseResponse<T>>(){ }.getType();
                String log = GsonHelper.toJson(baseResponse, type);
                LogManager.getInstance().d(TAG, "<<== Response: " + log);
            } catch (Exception e) {
                LogManager.getInstance().d(TAG, "<<== Response解析失败: " + e.getMessage());
            }
            if (response.isSuccessful()) {
                int code = businessCode(baseResponse);
                // Business code 106 never reaches the callback. With an empty or logout URL
                // nothing happens; otherwise SessionExpireDialog is shown with the server message.
                if (code == 106) {
                    if (TextUtils.isEmpty(requestUrl) || requestUrl.contains("/v4/passport/logout")) {
                        // 退出接口不拦截
                        return ;
                    }
                    // 弹出session被踢出弹窗
                    SessionExpireDialog.showDialog(baseResponse.getMessage());
                } else if (isValidHost(response.raw().request().url())) {
                    // 域名防劫持, 判断响应报文返回的域名是否合法
                    if (code == 100 || code == 200) {
                        // The host check uses the URL of the final network request, after
                        // redirects. For example, code 200 from an accepted host delivers
                        // getData(), while code 300 delivers onFailure(300, message).
                        callback.onResponse(baseResponse.getData());
                    } else {
                        callback.onFailure(code, baseResponse.getMessage());
                    }
                } else {
                    callback.onFailure(101, "域名异常, 请稍后再试~");
                }
            } else {
                // The HTTP status is passed on as the code, e.g. a 500 gives onFailure(500, ...).
                callback.onFailure(response.code(), "请求失败, 请稍后再试~");
            }
        }
    }

    private <T> void handleFailure(Throwable t, CallBack<T> callback) {
        // A null throwable or callback is ignored. Socket timeouts map to 10000 and every other
        // throwable to 101, with the exception message (which may be null) as the text.
        if (callback != null && t != null) {
            int errorCode = 101;
            if (t instanceof SocketTimeoutException) {
                errorCode = 10000;
            }
            callback.onFailure(errorCode, t.getMessage());
        }
    }

    /**
     * Reads the code field first, then the older response field; e.g. code "" with response "200"
     * gives 200, and both empty gives 101. Integer.parseInt throws NumberFormatException for a
     * non-numeric value, and nothing here catches it.
     */
    private int businessCode(BaseResponse baseResponse) {
        // 兼顾之前的格式
        if (!TextUtils.isEmpty(baseResponse.getCode())) {
            return Integer.parseInt(baseResponse.getCode());
        } else if (!TextUtils.isEmpty(baseResponse.getResponse())) {
            return Integer.parseInt(baseResponse.getResponse());
        } else {
            return 101;
        }
    }

    /**
     *
     * 判断域名是否有效: .yiban.cn 结尾
     *
     * @param httpUrl
     * @return
     */
    private boolean isValidHost(HttpUrl httpUrl) {
        // Case-insensitive suffix test on the host, so a subdomain passes but the bare domain
        // without a leading label does not. Any host ServerUtil.isLocalServer accepts also passes.
        if (httpUrl.host().toLowerCase().endsWith(".yiban.cn") || ServerUtil.isLocalServer(httpUrl.host())) {
            return true;
        }

        return false;
    }

    private String host(Request request) {
        // server_type indexes the domain arrays directly and defaults to 3; a stored value outside
        // the array bounds throws ArrayIndexOutOfBoundsException.
        int serverState = SPUtil.instance().App().getInt("server_type", 3);
        String host = ServerUtil.SERVER_DOMAIN[serverState];
        Custom custom = parseCustom(request);
        // Priority is an explicit host first, then hostType aim or bbs (case-insensitive), then
        // SERVER_DOMAIN; e.g. hostType "BBS" with server_type 1 picks BBS_DOMAIN[1].
        if (custom != null) {
            String tempHost = custom.host();
            if (TextUtils.isEmpty(tempHost)) {
                String hostType = custom.hostType();
                if (hostType.equalsIgnoreCase(HOST_TYPE_AIM)) {
                    host = ServerUtil.MM_DOMAIN[serverState];
                } else if (hostType.equalsIgnoreCase(HOST_TYPE_BBS)) {
                    host = ServerUtil.BBS_DOMAIN[serverState];
                }
            } else {
                host = tempHost;
            }
        }

        return host;
    }

    private String scheme(Request request) {
        int serverState = SPUtil.instance().App().getInt("server_type", 3);
        // Only server_type 3 defaults to https; other values start from http unless @Custom sets a
        // scheme.
        String scheme = serverState == 3 ? "https" : "http";
        Custom custom = parseCustom(request);
        if (custom != null) {
            String tempScheme = custom.scheme();
            if (!TextUtils.isEmpty(tempScheme)) {
                scheme = tempScheme;
            }
        }
        // The local server (ServerUtil.LOCAL_SERVER) is reached with its own scheme.
        scheme = ServerUtil.scheme(scheme);

        return scheme;
    }

    private boolean hook(Request request) {
        Custom custom = parseCustom(request);
        if (custom != null) {
            return custom.hook();
        }
        return true;
    }

    public static Custom parseCustom(Request request) {
        try {
            if (request != null) {
                Invocation invocation = request.tag(Invocation.class);
                Method method = invocation.method();
                Custom custom = method.getAnnotation(Custom.class);
                return custom;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Every service proxy shares the one client and the hooked call factory; class initialisation
     * has already built mRetrofit.
     */
    public static <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
