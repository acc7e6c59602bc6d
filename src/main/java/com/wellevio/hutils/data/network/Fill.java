/*
 * Base of a fluent request builder. Callers chain addHead, addParameter and addBody, then call
 * from(url), which copies the collected headers into a fresh OkHttp Request.Builder for a subclass
 * to send. An exception in any step goes to onResultFailed, which clears isNormal so the rest of
 * the chain does nothing, then reports through the abstract onFailed. onResultSuccess turns a
 * response into body text for subclasses to parse.
 */
package com.wellevio.hutils.data.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public abstract class Fill<T> {
    /**
     * While false, from, addHead, addBody and addParameter do nothing. Subclass constructors set
     * it true and only onResultFailed clears it.
     */
    protected boolean isNormal;     // 标志位（处理结果是否正确）
    protected String url;
    protected Request.Builder requestBuilder;
    protected HashMap<String,Object> headers;
    protected HashMap<String,Object> parameters;
    protected String jsonBody;  // JSON
    protected Class<T> entityClass;   // 保存实体类类型

    // 输入请求的URL
    public Fill from(String url) {
        if(isNormal){
            try{
                // Headers are copied only here, so addHead calls made after from never reach the
                // request.
                requestBuilder = new Request.Builder();

                this.url = url;

                if(headers != null){
                    for (Map.Entry<String, Object> entry: headers.entrySet()){     // 遍历map.entrySet()
                        // Values are sent as their toString text.
                        System.out.println("Key = " + entry.getKey());
                        requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                    }
                }
            }catch (Exception exception){
                onResultFailed(exception);
            }
        }
        return this;
    }

    // 必须重写
    public abstract void onFailed(Exception e);

    // 处理请求结果
    public String onResultSuccess(Response response){
        String jsonString = null;
        // Reading the body fails with IOException, which is reported and turned into null; callers
        // treat null as a signal to stop. On success only newline characters are removed, so
        // "{\n\"a\":1\n}" becomes "{\"a\":1}".
        try {
            jsonString = response.body().string();
        } catch (IOException e) {
            onResultFailed(e);
            return null;
        }

         // 去除换行
        return jsonString.replace("\n","");
    }

    // 处理失败
    public void onResultFailed(Exception e){
        // The flag is cleared before onFailed runs, so any calls still chained after the failure
        // are skipped.
        isNormal = false;

        // 调用onFailed()函数
        this.onFailed(e);
    }

    // 添加请求头
    public Fill addHead(String title, Object value) {
        if(isNormal){
            try{
                if(headers == null){
                    headers = new HashMap<String,Object>();
                }
                // Removing then putting leaves the same result as a plain put: the last value for
                // a key wins.
                if(headers.containsKey(title)){
                    headers.remove(title);
                }
                headers.put(title, value);
            }catch (Exception exception){
                onResultFailed(exception);
            }
        }
        return this;
    }

    // 带有body的请求
    public Fill addBody(Object body, Type clazzType) {
        if(isNormal){
            try{
                // Post checks jsonBody to choose a JSON body over form parameters, so after this
                // call the values from addParameter are not sent.
                Gson gson = new Gson();

                // 将Java对象转换为Json字符串
                jsonBody = gson.toJson(body, clazzType);
            }catch (Exception exception){
                onResultFailed(exception);
            }
        }
        return this;
    }
    // 带有参数的请求
    public Fill addParameter(String key, Object value) {
        if(isNormal){
            try{
                if(parameters == null){
                    parameters = new HashMap<String,Object>();
                }
                if(parameters.containsKey(key)){
                    parameters.remove(key);
                }
                parameters.put(key, value);
            }catch (Exception exception){
                onResultFailed(exception);
            }
        }
        return this;
    }
}
