package com.wellevio.hutils.data.network;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * URL 工具
 */
public final class URLHelper {

    private URLHelper() {
    }

    /**
     * 解析 URL 中的查询参数（已解码），如 "xiaop://date-picker?mode=date&callback=cb" 得到 {mode=date, callback=cb}
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            int q = url.indexOf('?');
            if (q < 0) {
                return params;
            }
            uri = Uri.parse("x://x/" + url.substring(q));
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
