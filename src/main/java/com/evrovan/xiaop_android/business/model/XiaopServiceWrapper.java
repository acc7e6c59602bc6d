package com.evrovan.xiaop_android.business.model;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.webview.WebViewUtils;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.wellevio.hutils.data.encryption.md5.MD5Helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;

/**
 * Builds the Retrofit {@link XiaopService} on the base URL setting ({@link Configs#getBaseUrl()}),
 * signs every request with the auth headers and unwraps the {@link BaseBean} envelope.
 */
public class XiaopServiceWrapper {

    /**
     * The service in use; set to null to have the next {@link #getDefault()} build it anew.
     */
    public static volatile XiaopService mDefault;

    /**
     * Gson for the bodies; {@code BaseBean<Void>} answers carry no data, and java.lang.Void
     * can't be built reflectively, so Void reads as null.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                @Override
                public void write(JsonWriter out, Void value) throws IOException {
                    out.nullValue();
                }

                @Override
                public Void read(JsonReader in) throws IOException {
                    in.skipValue();
                    return null;
                }
            })
            .create();

    private static final XiaopServiceWrapper sWrapper = new XiaopServiceWrapper();

    private final OkHttpClient httpClient;

    private XiaopServiceWrapper() {
        // uploads (e.g. /moa/sylla/mxpc/nfileup) are watched by ProgressManager's listeners
        httpClient = ProgressManager.getInstance().with(new OkHttpClient.Builder())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor())
                .build();
    }

    public static XiaopServiceWrapper defaultWrapper() {
        return sWrapper;
    }

    public static XiaopService getDefault() {
        XiaopService service = mDefault;
        if (service == null) {
            synchronized (XiaopServiceWrapper.class) {
                service = mDefault;
                if (service == null) {
                    service = sWrapper.buildService();
                    mDefault = service;
                }
            }
        }
        return service;
    }

    public static XiaopService create(retrofit2.Converter.Factory factory) { String url = Configs.getBaseUrl(); return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/").client(sWrapper.httpClient).addConverterFactory(factory).addConverterFactory(GsonConverterFactory.create(GSON)).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(XiaopService.class); }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Builds the service again on the current base URL (after the URL setting changed).
     */
    public XiaopService reBuildRetrofit() {
        synchronized (XiaopServiceWrapper.class) {
            mDefault = buildService();
            return mDefault;
        }
    }

    private XiaopService buildService() {
        String baseUrl = Configs.getBaseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(XiaopService.class);
    }

    /**
     * Unwraps data; a non-OK status becomes a {@link XiaopServiceException}.
     */
    public static <T> Observable.Transformer<BaseBean<T>, T> transform() {
        return observable -> observable.flatMap(bean -> {
            if (bean == null) {
                return Observable.error(new XiaopServiceException(-1, "empty response"));
            }
            if (bean.ts > 0) {
                GlobalVars.timeOffset = AppEnvVars.timeOffset = bean.ts - System.currentTimeMillis();
            }
            if (bean.status != 0) {
                return Observable.error(new XiaopServiceException(bean.status, bean.statusText));
            }
            return Observable.just(bean.data);
        });
    }

    /**
     * Unwraps data whatever the status (null when there is none).
     */
    public static <T> Observable.Transformer<BaseBean<T>, T> transformWithoutError() {
        return observable -> observable.doOnNext(bean -> {
            if (bean != null && bean.ts > 0) {
                GlobalVars.timeOffset = AppEnvVars.timeOffset = bean.ts - System.currentTimeMillis();
            }
        }).map(bean -> bean == null ? null : bean.data);
    }

    /**
     * Adds the headers the server checks on every call (the same set the web pages and downloads
     * send) and consumes the pseudo-headers the service declares.
     */
    private static class AuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String hasUserAgent = request.header("hasUserAgent");
            String ts = String.valueOf(GlobalVars.getCalibrationTime());
            String uid = GlobalVars.uid();
            String token = GlobalVars.token();
            Request.Builder builder = request.newBuilder()
                    .removeHeader("hasUserAgent")
                    .removeHeader("isVoipThirdAuth")
                    .header("uid", uid == null ? "" : uid)
                    .header("ts", ts)
                    .header("token", MD5Helper.getMD5(uid + ":" + GlobalVars.ssn + ":" + token + ":" + ts))
                    .header("mtp", "2")
                    .header("version", "4.3.4")
                    .header("buildno", "2020040242")
                    .header("ssn", GlobalVars.ssn == null ? "" : GlobalVars.ssn);
            if (!"false".equals(hasUserAgent)) {
                builder.header("user-agent", WebViewUtils.getUserAgent(null, "okhttp/3"));
            }
            return chain.proceed(builder.build());
        }
    }
}
