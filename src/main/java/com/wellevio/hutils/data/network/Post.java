/*
 * Sends an asynchronous POST built by the Fill chain. from(url) runs the base setup, then post()
 * chooses the body. A non-empty JSON body from addBody is sent as application/json through
 * NetworkFillHelper.newCall(Request), which adds no shared parameters. Otherwise the addParameter
 * values, followed by the shared parameters, go as a form body. In both cases Gson parses the
 * response into the subclass's type argument for onSuccess, and every failure goes to
 * onResultFailed.
 */
package com.wellevio.hutils.data.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class Post<T> extends Fill {
    /**
     * Lets the anonymous Callbacks reach this object for getClass and onSuccess.
     */
    private Post instance = this;

    public Post(){
        isNormal = true;
    }

    // 重写父类的from()函数
    public Fill from(String url) {
        // The base from must run first so requestBuilder exists and holds the headers before post
        // uses it.
        super.from(url);
        this.post();
        return this;
    }

    // 封装OkHttp的post请求
    protected void post(){
        try{
            if (url != null && url.length() > 0) {
                // HttpUrl.parse returns null for a malformed URL; the resulting
                // NullPointerException is caught at the end and reported.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                // Both paths need this: the form overload of newCall never sets a URL itself.
                requestBuilder.url(urlBuilder.build());

                // 如果JSON不为空
                if(jsonBody != null && jsonBody.length() > 0){
                    // 写在body里
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);

                    // On this path the values from addParameter are never sent.
                    Request request = requestBuilder
                            .post(body)
                            .build();
                    // Throws when no network is connected; the outer catch reports it.
                    Call call = NetworkFillHelper.getInstance().newCall(request);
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
                                // Resolves the first type argument of the runtime class's direct
                                // superclass. For new Post<User>(){...} this gives User.class; a
                                // raw subclass causes a ClassCastException, reported below.
                                ParameterizedType type =(ParameterizedType) instance.getClass().getGenericSuperclass();
                                entityClass=  (Class) type.getActualTypeArguments()[0];
                                result = gson.fromJson(jsonString,entityClass);
                            } catch (RuntimeException e) {
                                onResultFailed(e);
                                return;
                            }
                            instance.onSuccess(result);
                        }
                    });
                }
                // 无JSON
                else{
                    // 键值对方式添加表单
                    FormBody.Builder formBuilder = new FormBody.Builder();

                    // Each value is sent as its toString text. A null value throws here, and the
                    // outer catch reports it.
                    if(parameters != null){
                        for (Object object: parameters.entrySet()){     // 遍历map.entrySet()
                            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) object;
                            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                            formBuilder.add(entry.getKey(),entry.getValue().toString());
                        }
                    }

                    // 执行请求
                    Call call = NetworkFillHelper.getInstance().newCall(requestBuilder, formBuilder);
                    // OkHttp runs these callbacks on its own thread, not the one that called from.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            onResultFailed(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Gson gson = new Gson();
                            String jsonString = onResultSuccess(response);
                            // Null means the body could not be read and the failure has already
                            // been reported.
                            if (jsonString == null) {
                                return;
                            }

                            Object result;
                            try {
                                // Same type resolution as on the JSON path: it needs a concrete
                                // type argument on the direct superclass.
                                ParameterizedType type =(ParameterizedType) instance.getClass().getGenericSuperclass(); //获取当前new的对象的 泛型的父类类型
                                // 获取泛型类型参数
                                entityClass=  (Class) type.getActualTypeArguments()[0]; //获取第一个类型参数的真实类型
                                result = gson.fromJson(jsonString,entityClass);
                            } catch (RuntimeException e) {
                                onResultFailed(e);
                                return;
                            }
                            instance.onSuccess(result);
                        }
                    });
                }


            } else {
                // Reached when the URL is null or empty.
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
