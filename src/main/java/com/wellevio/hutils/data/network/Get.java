/*
 * Sends an asynchronous GET. from(url) runs the base setup and then get(), which appends the
 * collected parameters as query parameters and gets a call from NetworkFillHelper. Gson parses the
 * response into the class named as the anonymous subclass's type argument and passes it to
 * onSuccess. Failures at every stage go to onResultFailed.
 */
package com.wellevio.hutils.data.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

public abstract class Get<T> extends Fill {
    /**
     * Lets the anonymous Callback reach this object for getClass and onSuccess.
     */
    private Get instance = this;

    public Get(){
        isNormal = true;
    }

    // 重写父类的from()函数
    public Fill from(String url) {
        // The base from must run first: it creates requestBuilder, which get passes on, so
        // parameters must be added before from is called.
        super.from(url);
        this.get();
        return this;
    }

    // 封装OkHttp的get请求
    protected void get(){
        try{
            if (url != null && url.length() > 0) {
                // HttpUrl.parse returns null for a malformed URL; the resulting
                // NullPointerException is caught below and reported.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

                if(parameters != null){
                    for (Object object: parameters.entrySet()){     // 遍历map.entrySet()
                        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) object;
                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        // These parameters come before the shared ones that NetworkFillHelper
                        // appends, and a repeated key yields two query values.
                        urlBuilder.addQueryParameter(entry.getKey(),entry.getValue().toString());
                    }
                }

                // 执行请求
                Call call = NetworkFillHelper.getInstance().newCall(requestBuilder, urlBuilder);
                // OkHttp runs these callbacks on its own thread, so onSuccess and onFailed are not
                // called on the thread that called from.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onResultFailed(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Gson gson = new Gson();
                        String jsonString = onResultSuccess(response);
                        // Null means the body could not be read and onResultFailed has already
                        // run.
                        if (jsonString == null) {
                            return;
                        }

                        Object result;
                        try {
                            // Works only when the runtime class directly extends Get with a
                            // concrete type argument. For new Get<User>(){...} it yields
                            // User.class. A raw subclass makes the cast fail, and that
                            // ClassCastException is reported below.
                            ParameterizedType type =(ParameterizedType) instance.getClass().getGenericSuperclass(); //获取当前new的对象的 泛型的父类类型
                            // 获得返回类的类型
                            entityClass=  (Class) type.getActualTypeArguments()[0]; //获取第一个类型参数的真实类型
                            result = gson.fromJson(jsonString,entityClass);
                        } catch (RuntimeException e) {
                            onResultFailed(e);
                            return;
                        }

                        instance.onSuccess(result);
                    }
                });
            } else {
                Exception e = new Exception("Url is invild");
                onResultFailed(e);
            }
        }catch (Exception e){
            onResultFailed(e);
        }
    }

    // 请求成功回调
    public abstract void onSuccess(T t);
}
