/*
 * One styled span of text: a range, font size code, colour and link, with helpers that turn them
 * into values a view can use.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

import com.evrovan.util.basic.Ints;

public class StylesChildBean {
    public String range; //[起始位置,长度]，例：[1,2]，表示从第2个字符开始，长度为2, 格式：“{1,2}”
    public String user;
    public String font; // :l大号字体，s小号字体，其他中等字体
    public String color; // #80E010
    public String link;

    /**
     * An empty colour gives 0; otherwise Color.parseColor throws IllegalArgumentException on text
     * it cannot parse.
     */
    public @ColorInt int getColorInt(){
        return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
    }

    /**
     * Turns "{1,2}" into [1, 3], that is (start, start + length). A negative length such as
     * "{5,-2}" puts end 3 below start 5, so the pair is swapped to [3, 5]. Null, empty or fewer
     * than two parts give null.
     */
    public int[] getRange(){
        int[] result = null;
        if(!TextUtils.isEmpty(range)){
            String trimmed = range.replace("{", "").replace("}","").trim();
            String[] split = trimmed.split(",");
            if (split != null && split.length >= 2) {
                int start = Ints.parseInt(split[0]);
                int end = start + Ints.parseInt(split[1]);
                if (start <= end) {
                    result = new int[]{start, end};
                } else {
                    result = new int[]{end, start};
                }
            }
        }
        return result;
    }

    /**
     * l gives 18 and s gives 12, ignoring case; anything else, including null, gives 15.
     */
    public int getFont(){
        int size = 15;
        if("l".equalsIgnoreCase(font)){
            size = 18;
        }else if("s".equalsIgnoreCase(font)){
            size = 12;
        }
        return size;
    }
}
