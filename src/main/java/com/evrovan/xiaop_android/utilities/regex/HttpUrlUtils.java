/*
 * Parses query parameters out of a URL string and URL-encodes or decodes strings. The single-key,
 * multi-key and map readers all build on the list parser, which splits everything after the first
 * '?' on '&' and then on '='. Values are returned exactly as they appear, so callers pass them to
 * decode when percent-encoding matters. The encode and decode overloads fall back to a default
 * value when the input is empty or the charset is unsupported.
 */
package com.evrovan.xiaop_android.utilities.regex;

import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.util.basic.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUrlUtils {

    public static final String DEFAULT_CODE = "UTF-8";

    /**
     * 获取请求参数中第一个key的值
     *
     * @param url url地址
     * @param key 参数名
     * @return String value:存在key * 失败(不存在key) : null
     */
    public static String parseHttpParam(String url, String key) {
        List<String> values = parseHttpParams(url, key);
        // Takes the first match in URL order; with no match, or an empty or null URL, it returns
        // null.
        return values.size() > 0 ? values.get(0) : null;
    }

    /**
     * 获取请求参数中key的所有值(key可能不唯一)
     *
     * @param url url地址
     * @param key 参数名
     * @return List<String> value:成功(存在key)
     */
    public static List<String> parseHttpParams(String url, String key) {
        List<String> values = new ArrayList<>();
        List<Pair<String, String>> params = parseHttpParams(url);
        for (Pair<String, String> param : params) {
            // Null pairs are skipped, and Strings.equals decides the match, so key case matters as
            // that method defines it.
            if (param != null && Strings.equals(key, param.first)) {
                values.add(param.second);
            }
        }
        return values;
    }

    /**
     * 获取请求参数的所有key,value对的集合
     *
     * @param url url
     * @return List<Pair<String, String>> 请求参数的所有key,value对的集合
     */
    public static List<Pair<String, String>> parseHttpParams(String url) {
        List<Pair<String, String>> params = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            // Only the first '?' starts the query; later '?' characters stay inside parameter
            // text.
            int startIndex = url.indexOf("?");
            if (startIndex != -1) {
                String content = url.substring(startIndex + 1);
                String[] splits = content.split("&");
                if (splits != null && splits.length != 0) {
                    for (String split : splits) {
                        // Only pairs splitting into exactly two parts are kept. For
                        // "?a=1&b=&c=2=3", "a=1" is kept; "b=" splits to one element because
                        // String.split drops trailing empty strings; "c=2=3" splits to three; so
                        // both are dropped.
                        String[] temp = split.split("=");
                        if (temp != null && temp.length == 2) {
                            params.add(Pair.create(temp[0], temp[1]));
                        }
                    }
                }
            }
        }
        return params;
    }


    /**
     * 获取参数key-value的map表示。如果有重复key会被后面的覆盖
     *
     * @param url url参数
     * @return 重名key会被后面的覆盖
     */
    public static Map<String, String> parseHttpParamMap(String url) {
        Map<String, String> paramMap = new HashMap<>();
        List<Pair<String, String>> parmas = parseHttpParams(url);
        for (Pair<String, String> param : parmas) {
            // Because the list is in URL order, the last occurrence of a key ends up in the map.
            paramMap.put(param.first, param.second);
        }
        return paramMap;
    }

    /**
     * UTF-8为默认的code来解码字符串
     *
     * @param content 需要解码的字符串
     */
    public static String decode(String content) {
        // The default value is the input itself, so an empty input or an unsupported charset
        // returns the content unchanged.
        return decode(content, content, DEFAULT_CODE);
    }

    /**
     * 解码字符串
     *
     * @param content      需要解码的字符串
     * @param defaultValue 默认值
     * @param code         编码格式 如 UTF-8 GBK ...
     */
    public static String decode(String content, String defaultValue, String code) {
        // A null or empty content skips decoding and returns defaultValue. URLDecoder also turns
        // '+' into a space.
        String data = defaultValue;
        if (!TextUtils.isEmpty(content)) {
            try {
                data = URLDecoder.decode(content, code);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * UTF-8为默认的code来编码字符串
     *
     * @param content 需要编码的字符串
     */
    public static String encode(String content) {
        // As with decode, the input doubles as the fallback when encoding cannot happen.
        return encode(content, content, DEFAULT_CODE);
    }

    /**
     * 编码字符串
     *
     * @param content      需要编码的字符串
     * @param defaultValue 默认值
     * @param code         编码格式 如 UTF-8 GBK ...
     */
    public static String encode(String content, String defaultValue, String code) {
        // URLEncoder writes spaces as '+', and the decode methods turn them back into spaces.
        String data = defaultValue;
        if (!TextUtils.isEmpty(content)) {
            try {
                data = URLEncoder.encode(content, code);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
