// Stand-in for TinyPinyin (not on Maven Central): a dictionary of word -> pinyin readings that
// takes precedence over the per-character reading.
package com.github.promeg.pinyinhelper;

import java.util.Map;

public interface PinyinDict {
    /** word -> readings of its characters, upper case */
    Map<String, String[]> mapping();
}
