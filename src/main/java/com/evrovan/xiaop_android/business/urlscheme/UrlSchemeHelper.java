package com.evrovan.xiaop_android.business.urlscheme;

import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.voip.CallUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlSchemeHelper {


    /**
     * 检查urlscheme是是否命中
     * @param fragment 当前的friagment对象
     * @param arkUrl urlscheme
     * @return true 命中， false未命中
     */
    public static boolean checkUrlScheme(BaseFragment fragment,String arkUrl){
        boolean isMatched = false;
        Map<String, String> queries = parseUrlParam(arkUrl);


        // This is a prefix match. A URL with no query part places no call but still returns true,
        // and a missing phone key passes null.
        if(arkUrl.startsWith("xiaop://xiaopphone")){
            if(queries != null){
                String uid = queries.get("uid");
                CallUtils.callOut(fragment.getActivity(),queries.get("phone"),true,uid);
            }
            isMatched = true;
        }

        return isMatched;
    }


    private static Map<String,String> parseUrlParam(String urlStr) {
        Map<String, String> map = null;
        // Only the text between the first and any second '?' is parsed; pairs without exactly one
        // '=' are dropped and values are not decoded. For example, a?phone=123&x yields
        // {phone=123}, and a URL with no '?' yields null.
        String[] arrStr = urlStr.split("\\?");
        if (arrStr.length >= 2) {
            arrStr = arrStr[1].split("&");
            map = new HashMap<String, String>();
            for (String str : arrStr) {
                String[] temp = str.split("=");
                if (temp.length == 2) {
                    map.put(temp[0], temp[1]);
                }
            }
        }
        return map;
    }

}
