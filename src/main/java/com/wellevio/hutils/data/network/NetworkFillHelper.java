/*
 * Holds the single shared OkHttpClient plus app-wide headers and parameters, each given either as
 * a fixed string or as a GetValueCallBack read when a request is built. init(context) must run
 * first: until then the maps are null, so the add methods do nothing, and the connectivity checks
 * return false, which makes every newCall throw. Headers reach requests only after
 * updateStaticHeader rebuilds the client with an interceptor. Parameters are merged in by the
 * newCall overloads that take builders.
 */
package com.wellevio.hutils.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 对OkHttpClient进行封装
public class NetworkFillHelper {
    /**
     * getClient creates this lazily as a plain client; updateStaticHeader replaces it with one
     * that adds headers.
     */
    private OkHttpClient client;
    private ConnectivityManager mConnectivityManager;
    private HashMap<String,String> staticHeaders;
    /**
     * Each callback is asked for its value on every request, so the header can differ from one
     * request to the next.
     */
    private HashMap<String, GetValueCallBack> dynamicHeaders;
    private HashMap<String,String> staticParameters;
    private HashMap<String, GetValueCallBack> dynamicParameters;

    private static NetworkFillHelper instance;
    public static NetworkFillHelper getInstance
    (){
        // Creates the helper on first call. The second null check inside the lock stops a thread
        // that waited on the lock from creating another one.
        if(instance==null){
            synchronized (NetworkFillHelper.class){
                if(instance==null){
                    instance=new NetworkFillHelper();
                }
            }
        }
        return instance;
    }

    private NetworkFillHelper(){
    }

    // 初始化
    public void init(Context context){
        // Each member is set only when null, so a second init keeps existing entries and the first
        // context's ConnectivityManager.
        if(mConnectivityManager == null){
            mConnectivityManager = ((ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        if (staticHeaders == null) {
            staticHeaders = new HashMap<String, String>();
        }
        if (dynamicHeaders == null) {
            dynamicHeaders = new HashMap<String, GetValueCallBack>();
        }
        if (staticParameters == null) {
            staticParameters = new HashMap<String, String>();
        }
        if (dynamicParameters == null) {
            dynamicParameters = new HashMap<String, GetValueCallBack>();
        }
    }

    public OkHttpClient getClient(){
        if(client == null){
            client = new OkHttpClient();
        }
        return client;
    }

    // 添加静态头部
    public NetworkFillHelper addStaticHeader(String key, String value){
        // Without init the entry is dropped. Locking the map matches the interceptor, which
        // iterates it on OkHttp threads while requests run.
        if (staticHeaders != null) {
            synchronized (staticHeaders) {
                if(staticHeaders.containsKey(key)){
                    staticHeaders.remove(key);
                }
                staticHeaders.put(key,value);
            }
        }
        return this;
    }

    // 添加动态头部
    public NetworkFillHelper addDynamicHeader(String key, GetValueCallBack getValueCallBack){
        if (dynamicHeaders != null) {
            synchronized (dynamicHeaders) {
                if(dynamicHeaders.containsKey(key)){
                    dynamicHeaders.remove(key);
                }
                dynamicHeaders.put(key,getValueCallBack);
            }
        }
        return this;
    }

    // 添加静态参数
    public NetworkFillHelper addStaticParameters(String key, String value){
        // Dropped when init has not run.
        if (staticParameters != null) {
            if(staticParameters.containsKey(key)){
                staticParameters.remove(key);
            }
            staticParameters.put(key,value);
        }
        return this;
    }

    // 添加动态参数
    public NetworkFillHelper addDynamicParameters(String key, GetValueCallBack getValueCallBack){
        if (dynamicParameters != null) {
            if(dynamicParameters.containsKey(key)){
                dynamicParameters.remove(key);
            }
            dynamicParameters.put(key,getValueCallBack);
        }
        return this;
    }

    // 更新头部（重建带拦截器的OkHttpClient）
    public void updateStaticHeader(){
        // The interceptor reads the maps on every request, so headers added after this call still
        // apply. What matters is that this runs at least once, because only this client carries
        // the interceptor. Any exception is swallowed and the client is left unchanged.
        try {
            Interceptor interceptor = new Interceptor() {
                // 拦截器中写好添加请求头的逻辑
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();

                    if (staticHeaders != null) {
                        synchronized (staticHeaders) {
                            for (Map.Entry<String, String> entry : staticHeaders.entrySet()) {
                                Log.e("addHeader", "key:" + entry.getKey());
                                // addHeader appends rather than replaces, so a name also set per
                                // request through Fill.addHead is sent twice.
                                requestBuilder.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    if (dynamicHeaders != null) {
                        synchronized (dynamicHeaders) {
                        for (Map.Entry<String, GetValueCallBack> entry : dynamicHeaders.entrySet()) {
                            Log.e("addHeader", "key:" + entry.getKey());
                            // The callback runs on OkHttp's thread each time a request passes
                            // through.
                            requestBuilder.addHeader(entry.getKey(), entry.getValue().getValue());
                        }
                        }
                    }
                    // 拦截器最后调用 request.build()方法 把request返回
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            };
            // 先清空之前的数据（新建OkHttpClient）
            client = null;
            // Builds a new default client, so any other settings on the previous client are not
            // carried over.
            client = new OkHttpClient().newBuilder()
                    .addInterceptor(interceptor)
                    .build();
        }catch(Exception ex){
        }
    }

    // 判断无线网络连接
    public boolean isDeviceConnectedToWifiNetwork() {
        if (mConnectivityManager != null) {
            NetworkInfo activeNetwork = mConnectivityManager
                    .getActiveNetworkInfo();
            // Counts only an active network whose type name is WIFI, case-insensitive, and which
            // is both connected and available.
            if (activeNetwork != null
                    && activeNetwork.getTypeName().equalsIgnoreCase("WIFI")
                    && activeNetwork.isConnected()
                    && activeNetwork.isAvailable()) {
                return true;
            }

        }
        return false;
    }

    // 判断移动网络连接
    public boolean isDeviceConnectedToMobileNetwork() {
        if (mConnectivityManager != null) {
            NetworkInfo activeNetwork = mConnectivityManager
                    .getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.getTypeName().equalsIgnoreCase("MOBILE")
                    && activeNetwork.isConnected() && activeNetwork.isAvailable())

                return true;
        }
        return false;
    }

    // 判断网络连接
    public boolean isDeviceConnectedToMobileOrWifiNetwork() {
        if (mConnectivityManager != null) {
            NetworkInfo activeNetwork = mConnectivityManager
                    .getActiveNetworkInfo();

            // Any network type counts here, as long as it is connected and available.
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable())

                return true;
        }
        return false;
    }

    // 新建Call
    public Call newCall(Request.Builder builder, HttpUrl.Builder urlBuilder) throws Exception {
        // This checked exception reaches Get and Post, which report it through onResultFailed
        // instead of sending.
        if (!isDeviceConnectedToMobileOrWifiNetwork()) {
            throw new Exception("您的手机没有连接网络");
        }

        // Shared parameters are appended after the per-request ones, static before dynamic. With a
        // key in both, the URL carries two values, such as ?id=1&id=2.
        if(staticParameters != null){
            for (Map.Entry<String, String> entry: staticParameters.entrySet()){     // 遍历map.entrySet()
                urlBuilder.addQueryParameter(entry.getKey(),entry.getValue());
            }
        }
       if(dynamicParameters != null){
           for (Map.Entry<String, GetValueCallBack> entry: dynamicParameters.entrySet()){     // 遍历map.entrySet()
               urlBuilder.addQueryParameter(entry.getKey(),entry.getValue().getValue());
           }
       }

        builder.url(urlBuilder.build());

        // Sets the method to GET on the caller's builder; the URL was set just above.
        return getClient().newCall(builder.get().build());
    }

    // 新建Call
    public Call newCall(Request.Builder builder, FormBody.Builder formBuilder) throws Exception {
        if (!isDeviceConnectedToMobileOrWifiNetwork()) {
            throw new Exception("您的手机没有连接网络");
        }
        if(staticParameters != null){
            for (Map.Entry<String, String> entry: staticParameters.entrySet()){     // 遍历map.entrySet()
                // Shared fields follow the fields already in formBuilder, and a repeated key is
                // sent twice.
                formBuilder.add(entry.getKey(),entry.getValue());
            }
        }
        if(dynamicParameters != null){
            for (Map.Entry<String, GetValueCallBack> entry: dynamicParameters.entrySet()){     // 遍历map.entrySet()
                formBuilder.add(entry.getKey(),entry.getValue().getValue());
            }
        }

        // 将所有参数添加为请求体
        RequestBody formBody = formBuilder.build();

        return getClient().newCall(builder.post(formBody).build());
    }

    // 新建Call
    public Call newCall(Request request) throws Exception {
        if (!isDeviceConnectedToMobileOrWifiNetwork()) {
            throw new Exception("您的手机没有连接网络");
        }
        return getClient().newCall(request);
    }

    // 回调接口
    public interface GetValueCallBack{
        /**
         * Called each time a dynamic header or parameter is applied, so it should return the value
         * to use now.
         */
        String getValue();
    }
}
