/*
 * Pairs a range string with a URL, and derives an index pair from the range and a code parameter
 * from the URL.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.text.TextUtils;

import com.evrovan.util.basic.Ints;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

/**
 * Url Range
 */
public class UrlRangeBean {

    public String range;
    public String rurl;

    /**
     * Returns null when range is empty or has fewer than two comma-separated parts; extra parts
     * are ignored, so "3,8,9" gives {3, 8}.
     */
    public int[] getRangeIndex() {
        int[] indexs = null;
        if (!TextUtils.isEmpty(range)) {
            String[] splits = range.split(",");
            if (splits != null && splits.length >= 2) {
                indexs = new int[2];
                for (int i = 0; i < 2; i++) {
                    indexs[i] = Ints.parseInt(splits[i]);
                }
            }
        }
        return indexs;
    }

    public String getHappyCode() {
        if (!TextUtils.isEmpty(rurl) && rurl.startsWith("xiaop://happy?")) {
            // Any URL without this exact prefix returns null.
            return HttpUrlUtils.parseHttpParam(rurl, "code");
        }
        return null;
    }
}
