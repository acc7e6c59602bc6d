/*
 * Matches search text against built-in local functions, of which only the "我的电脑" entry exists.
 */
package com.evrovan.xiaop_android.business.search;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.search.model.bean.FunctionBean;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.List;

public final class SearchUtils {

    public static List<FunctionBean> searchLocalFunctions(String text) {
        // Null or empty text returns null rather than an empty list.
        if(TextUtils.isEmpty(text)) {
            return null;
        }

        List<FunctionBean> functions = new ArrayList<>();
        // This is a substring test, so "电脑" matches, as does text equal to GlobalVars.name()
        // ignoring case; the entry added is always labelled "我的电脑".
        if("我的电脑".contains(text) || "我的设备".contains(text) || text.equalsIgnoreCase(GlobalVars.name())) {
            functions.add(new FunctionBean(SearchConstants.FUNCTION_TYPE_MY_COMPUTER, "我的电脑"));
        }

        return functions;
    }
}
