// Stand-in for TinyPinyin's city lexicon (not on Maven Central): readings of Chinese city names
// whose characters read differently inside the name.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.HashMap;
import java.util.Map;

public final class CnCityDict implements PinyinDict {

    private static CnCityDict instance;

    private final Map<String, String[]> mapping = new HashMap<>();

    private CnCityDict() {
        mapping.put("重庆", new String[]{"CHONG", "QING"});
        mapping.put("长沙", new String[]{"CHANG", "SHA"});
        mapping.put("长春", new String[]{"CHANG", "CHUN"});
        mapping.put("厦门", new String[]{"XIA", "MEN"});
        mapping.put("蚌埠", new String[]{"BENG", "BU"});
        mapping.put("六安", new String[]{"LU", "AN"});
        mapping.put("丽水", new String[]{"LI", "SHUI"});
        mapping.put("乐山", new String[]{"LE", "SHAN"});
    }

    public static synchronized CnCityDict getInstance(Context context) {
        if (instance == null) {
            instance = new CnCityDict();
        }
        return instance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return mapping;
    }
}
