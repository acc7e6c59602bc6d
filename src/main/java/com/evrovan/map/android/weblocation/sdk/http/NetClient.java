package com.evrovan.map.android.weblocation.sdk.http;

import com.evrovan.map.android.weblocation.sdk.httpclient.HttpClient;
import com.evrovan.map.android.weblocation.sdk.httpclient.HttpClientProgressDelegate;
import com.evrovan.map.android.weblocation.sdk.utils.NullUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;

/**
 * Http请求接口
 */
public class NetClient {

    private String conteType = "";

    HttpClient client = new HttpClient();

    /**
     * HttpGet请求(httpclient只做联网能力)
     * 
     * @param url URL
     * @return 返回结果
     * @throws HttpException 网络请求错误，请检查connectivity
     * @throws ParseException 对于数据格式的检查，可以在调用处处理过滤
     */
    public String httpGet(String url) throws HttpException, ParseException {
        String post_result = null;
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
        HttpClient httpClient = getHttpClient();

        httpClient.setURL(url);
        int ret = httpClient.syncGetData(responseStream);

        if (ret != 0 || httpClient.getResponseCode() != 200) {
            throw new HttpStatusException(true, ret, httpClient.getResponseCode(), url);
        }
        // 获取服务器编码，如果没有则用默认编码
        String encode = null;
        String contentType = httpClient.getResponseHeaderValue("Content-Type");
        if (contentType != null) {
            String[] types = contentType.split(";");
            for (String type : types) {
                if (type != null) {
                    String[] keyValue = type.split("=");
                    if (keyValue.length == 2 && keyValue[0] != null) {
                        if (keyValue[0].indexOf("charset") >= 0 && !NullUtils.isNull(keyValue[1])) {
                            encode = keyValue[1];
                        }
                    }
                }
            }
        }

        InputStream inputStream = new ByteArrayInputStream(responseStream.toByteArray());

        BufferedReader reader = null;
        if (encode != null) {
            try {
                if (encode.equals("GB18030")) {
                    reader = new BufferedReader(new InputStreamReader(inputStream, "GBK"));
                } else {
                    reader = new BufferedReader(new InputStreamReader(inputStream, encode));
                }
            } catch (UnsupportedEncodingException e) {
                // leave reader null
            }
        }
        if (reader == null) {
            reader = new BufferedReader(new InputStreamReader(inputStream));
        }

        String line = null;
        StringBuffer postedStringBuffer = new StringBuffer();
        try {
            while ((line = reader.readLine()) != null) {
                postedStringBuffer.append(line);
            }
            reader.close();
            post_result = postedStringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e.getMessage());
        }

        return post_result;
    }

    /**
     * get 网络请求返回InputStream
     * 
     * @param url
     * @return InputStream
     * @throws HttpException 网络错误 ，请检查connectivity
     */
    public InputStream httpGetInputStream(String url) throws HttpException {
        return new ByteArrayInputStream(httpGetByteArray(url));
    }

    /**
     * HttpPost返回String
     * 
     * @param url url地址
     * @param entity the url parameters
     * @return 返回网络请求结果
     * @throws HttpException 网络错误，请检查connectivity
     * @throws ParseException 对于数据格式的检查，可以在调用处处理过滤
     */
    public String httpPost(String url, HttpEntity entity) throws HttpException, ParseException {
        return new String(httpPostBytes(url, entity));
    }

    /**
     * 
     * @param url url地址
     * @param entity the url parameters
     * @return byte[]
     * @throws HttpException 网络错误，请检查connectivity
     * @throws ParseException 对于数据格式的检查，可以在调用处处理过滤
     */
    public byte[] httpPostBytes(String url, HttpEntity entity) throws HttpException, ParseException {
        return httpPostBytes(url, entity, null);
    }

    /**
     * 
     * @param url url地址
     * @param entity the url parameters
     * @param delegate 进度回调
     * @return byte[]
     * @throws HttpException 网络错误，请检查connectivity
     * @throws ParseException 对于数据格式的检查，可以在调用处处理过滤
     */
    public byte[] httpPostBytes(String url, HttpEntity entity, HttpClientProgressDelegate delegate)
            throws HttpException, ParseException {

        HttpClient httpClient = getHttpClient();
        httpClient.setURL(url);
        if (!NullUtils.isNull(conteType)) {// 设置Content-Type
            httpClient.setRequestHeader("Content-Type", conteType);
        }
        if (delegate != null) {
            httpClient.setProgressDelegate(delegate);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int ret = httpClient.syncPostData(entity.getContent(), out);
            if (ret == 0 && httpClient.getResponseCode() == 200) {
                return out.toByteArray();
            }
            throw new HttpStatusException(ret, httpClient.getResponseCode(), url, entity);
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e.getMessage());
        }
    }

    /**
     * http get请求返回byte数组
     * 
     * @param url URL
     * @return byte数组
     * @throws HttpException 网络错误，请检查connectivity
     */
    public byte[] httpGetByteArray(String url) throws HttpException {
        return httpGetByteArray(url, null);
    }

    /**
     * http get请求返回byte数组
     * 
     * @param url URL
     * @param delegate 可以通过HttpClientProgressDelegate知道当前下载进度 ,null为不接受进度监听
     * @return byte数组
     * @throws HttpException 网络错误，请检查connectivity
     */
    public byte[] httpGetByteArray(String url, HttpClientProgressDelegate delegate) throws HttpException {
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
        httpGet(url, responseStream, delegate);
        byte[] data = responseStream.toByteArray();
        return data;
    }

    /**
     * httpGet请求，返回OutputStream
     * 
     * @param url 请求url
     * @param responseStream 请求返回流，可以是磁盘输出流{@link java.io.FileOutputStream}或内存输出流
     * {@link java.io.ByteArrayOutputStream} 对于大数据用FileOutputStream
     * @throws HttpException 网络错误，请检查connectivity
     */
    public void httpGet(String url, OutputStream responseStream) throws HttpException {
        httpGet(url, responseStream, null);
    }

    /**
     * httpGet请求，返回OutputStream
     * 
     * @param url 请求url
     * @param responseStream 请求返回流，可以是磁盘输出流{@link java.io.FileOutputStream}或内存输出流
     * {@link java.io.ByteArrayOutputStream} 对于大数据用FileOutputStream
     * @param delegate 可以通过HttpClientProgressDelegate知道当前下载进度 ,null为不接受进度监听
     * @throws HttpException 网络错误，请检查connectivity
     */
    public void httpGet(String url, OutputStream responseStream, HttpClientProgressDelegate delegate)
            throws HttpException {
        HttpClient httpClient = getHttpClient();
        httpClient.setURL(url);
        if (delegate != null) {
            httpClient.setProgressDelegate(delegate);
        }
        int ret = httpClient.syncGetData(responseStream);
        if (ret != 0 || httpClient.getResponseCode() != 200) {
            // 网络错误
            throw new HttpStatusException(true, ret, httpClient.getResponseCode(), url);
        }
    }

    /**
     * 
     * 用于网络请求设置mConteType
     * 
     * @param conteType conteType
     */
    public void setContentType(String conteType) {
        this.conteType = conteType;
    }

    /**
     * 
     * 返回共用的http客户端
     * 
     * @return HttpClient
     */
    private HttpClient getHttpClient() {
        return client;
    }

    /**
     * Wrapper exception for bad response status codes.
     */
    public static class HttpStatusException extends HttpException {
        private static final long serialVersionUID = 1L;
        private boolean mGet;
        private int mRet;
        private int mStatusCode;
        private String mUrl;
        private HttpEntity mPostEntity;

        /**
         * 
         * @param isGet isGet
         * @param ret ret
         * @param statusCode statusCode
         * @param url url
         */
        public HttpStatusException(boolean isGet, int ret, int statusCode, String url) {
            mGet = isGet;
            mRet = ret;
            mStatusCode = statusCode;
            mUrl = url;
        }

        /**
         * 
         * @param ret ret
         * @param statusCode statusCode
         * @param url url
         * @param entity entity
         */
        HttpStatusException(int ret, int statusCode, String url, HttpEntity entity) {
            mGet = false;
            mRet = ret;
            mStatusCode = statusCode;
            mUrl = url;
            mPostEntity = entity;
        }

        /**
         * 
         * @return isGet
         */
        public boolean isGet() {
            return mGet;
        }

        /**
         * 
         * @return statusCode
         */
        public int getStatusCode() {
            return mStatusCode;
        }

        /**
         * 
         * @return url
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * 
         * @return ret
         */
        public int getRet() {
            return mRet;
        }

        /**
         * 
         * @return entity if it is post
         */
        public HttpEntity getEntity() {
            return mPostEntity;
        }
    }

    public static class ParseException extends Exception {

        private static final long serialVersionUID = 1L;

        private String mMsg = "";

        public ParseException(String msg) {
            if (msg == null) {
                mMsg = "";
            } else {
                mMsg = msg;
            }
        }

        /**
         * 返回错误信息
         * 
         * @return String
         */
        public String getError() {
            return this.mMsg;
        }

    }
}
