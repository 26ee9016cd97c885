/*
 * Builds and caches the HTTP stack for UacRetrofitService: one OkHttpClient with a logging
 * interceptor and a header interceptor, one Retrofit on top of it using Gson and mBaseUrl, and one
 * service proxy. Each getter creates its object on first use. The client settings, the base URL
 * and the log level are therefore fixed by whichever call comes first.
 */
package com.miterix.androidhelper.uac.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.miterix.androidhelper.common.BaseKey;
import com.miterix.androidhelper.uac.UacDataInstance;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UacServiceFactory {
    private static final String TAG = "UacServiceFactory";
    /**
     * Read from UacDataInstance once, when the class loads. Reassigning it has an effect only
     * before getRetrofit first builds the Retrofit instance.
     */
    public static String mBaseUrl = UacDataInstance.getServerUrl();

    private static Retrofit retrofit;
    private static OkHttpClient shttpClient;
    private static String mContentType = "application/x-www-form-urlencoded";
    private static UacRetrofitService mSUacRetrofitService;

    /**
     * Lock for the lazy creation of the shared UacRetrofitService proxy.
     */
    protected static final Object monitor = new Object();

    /**
     * Creates a new proxy on the shared Retrofit for any interface. Unlike getRetrofitService, the
     * result is not cached.
     */
    public static <T> T createService(Class<T> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    public static UacRetrofitService getRetrofitService() {
        synchronized (monitor) {
            if (mSUacRetrofitService == null) {
                mSUacRetrofitService = getRetrofit().create(UacRetrofitService.class);
            }
            return mSUacRetrofitService;
        }
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(UacServiceFactory.getShttpClient())
                    .baseUrl(mBaseUrl).addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static OkHttpClient getShttpClient() {
        if (shttpClient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // Bodies are logged only if debug logging is enabled for this tag when the client is
            // first built.
            httpLoggingInterceptor.setLevel(Log.isLoggable(TAG, Log.DEBUG)
                    ? HttpLoggingInterceptor.Level.BODY
                    : HttpLoggingInterceptor.Level.NONE);

            // adds default Content-Type and the user token when the request has none
            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    // TextUtils.isEmpty treats a missing header and an empty one alike.
                    if (TextUtils.isEmpty(chain.request().header(BaseKey.KEY_CONTENT_TYPE))) {
                        builder.addHeader(BaseKey.KEY_CONTENT_TYPE, mContentType);
                        Log.d(TAG, "intercept: Content-Type    " + mContentType);
                    }
                    if (TextUtils.isEmpty(chain.request().header(BaseKey.KEY_AUTHORIZATION))) {
                        // Explicit Authorization values from service methods, such as the client
                        // secret or the app token, are kept. Only requests without one get the
                        // user token.
                        builder.addHeader(BaseKey.KEY_AUTHORIZATION, UacDataInstance.getUserToken());
                        Log.d(TAG, "intercept: Authorization header added");
                    }
                    Response response = chain.proceed(builder.build());
                    if (response != null && response.body() != null) {
                    }
                    return response;
                }
            };

            // The logging interceptor is added first, so it sees and logs the request before the
            // header interceptor adds its headers.
            shttpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(httpLoggingInterceptor)
                    .addInterceptor(headerInterceptor)
                    .build();
        }
        return shttpClient;
    }
}
