/*
 * Lazily builds one OkHttpClient, one Retrofit and one RetrofitService, keeps them in static
 * fields and reuses them for the life of the process. A request passes through logging, then a
 * header interceptor that adds Content-Type and the user token when absent, then an interceptor
 * that forces the network unless the call set Cache-Control, then the 20 MiB disk cache, and
 * finally a network interceptor that stamps responses with a seven-day public max-age. The base
 * URL is read once, when Retrofit is first built.
 */
package com.miterix.sunbar.net.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.miterix.androidhelper.LibraryDataInstance;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.BuildConfig;
import com.miterix.sunbar.utils.SpManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    private static final String TAG = "ServiceFactory";

    /**
     * Only getRetrofit assigns this field.
     */
    private static Retrofit retrofit = null;
    private static RetrofitService sRetrofitService;
    private static String mContentType = "application/x-www-form-urlencoded";

    private static OkHttpClient shttpClient;

    /**
     * Lock that keeps concurrent callers from each creating their own RetrofitService.
     */
    protected static final Object monitor = new Object();

    public ServiceFactory() {
    }

    /**
     * Reads the field directly, so getRetrofit or getRetrofitService must have run first.
     */
    public static <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static RetrofitService getRetrofitService() {
        // getRetrofit is also called under this lock, so first creation happens inside it.
        synchronized (monitor) {
            if (sRetrofitService == null) {
                sRetrofitService = getRetrofit().create(RetrofitService.class);
            }

            return sRetrofitService;
        }
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(getShttpClient())
                    .baseUrl(SpManager.getServerUrl(false))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    public static OkHttpClient getShttpClient() {
        if (shttpClient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // Bodies carry tokens and personal data, so only a debug build logs them.
            httpLoggingInterceptor.setLevel(BuildConfig.DEBUG
                    ? HttpLoggingInterceptor.Level.BODY
                    : HttpLoggingInterceptor.Level.NONE);

            // Application interceptor that fills in headers the call did not set itself.
            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Request customization: add request headers
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    // Adds the header only when it is absent, so a header set on a call takes
                    // precedence.
                    if (TextUtils.isEmpty(chain.request().header("Content-Type"))) {
                        requestBuilder.addHeader("Content-Type", mContentType);
                        Log.d(TAG, "intercept: Content-Type    " + mContentType);
                    }
                    if (TextUtils.isEmpty(chain.request().header("Authorization"))) {
                        // The token is read on every request, so a new login takes effect without
                        // rebuilding the client.
                        requestBuilder.addHeader("Authorization", UacDataInstance.getUserToken());
                        Log.d(TAG, "intercept: Authorization   added");
                    }

                    Response response = chain.proceed(requestBuilder.build());
                    if (response != null && response.body() != null ) {
                    }
                    return response;
                }
            };

            // 20 × 1024 × 1024 = 20,971,520 bytes of disk for cached responses.
            int cacheSize = 20 * 1024 * 1024; // 20 MiB
            File httpCacheDirectory = new File(LibraryDataInstance.getContext().getCacheDir(), "responses666");
            LogUtils.d(TAG, "getShttpClient: " + httpCacheDirectory.getPath());
            Cache cache = new Cache(httpCacheDirectory, cacheSize);

            // Application interceptors run in the order added, so logging records the request
            // before the header and cache interceptors change it.
            shttpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(httpLoggingInterceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(getCacheAppInterceptor())
                    .addNetworkInterceptor(getCacheNetInterceptor())
                    .cache(cache)
                    .build();
        }

        return shttpClient;
    }

    private static Interceptor getCacheAppInterceptor () {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                String cacheControl = chain.request().header("Cache-Control");
                // With no Cache-Control, FORCE_NETWORK bypasses stored copies; any value the
                // caller sent is left for OkHttp's cache to honour.
                if (TextUtils.isEmpty(cacheControl)) {
                    builder.cacheControl(CacheControl.FORCE_NETWORK);
                    LogUtils.d(TAG, "intercept: FORCE_NETWORK");
                } else {
                    LogUtils.d(TAG, "intercept: CacheControl " + cacheControl);
                }

                return chain.proceed(builder.build());
            }
        };
    }

    private static Interceptor getCacheNetInterceptor () {
        // Runs only when a request actually reaches the network, and its rewrite happens before
        // OkHttp stores the response.
        return new StethoInterceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                LogUtils.d(TAG, "intercept: NetworkInterceptor");
                // super.intercept forwards the exchange to Stetho and proceeds with the chain.
                Response originalResponse = super.intercept(chain); //这个chain里面包含了request和response，所以你要什么都可以从这里拿

                String cacheControl = chain.request().cacheControl().toString();
                LogUtils.d(TAG, "cacheControl 1 : " + cacheControl);

                //响应统一设置7天缓存
                int onlineCacheTime = 60 * 60 * 24 * 7;
                // 60 × 60 × 24 × 7 = 604,800 seconds, which replaces whatever caching the server
                // declared.
                cacheControl = "public, max-age=" + onlineCacheTime;
                LogUtils.d(TAG, "cacheControl 2 : " + cacheControl);
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            }
        };
    }
}
