/*
 * Static text helpers that join contact names, wrap text to a pixel width with a Paint, wrap
 * keyword matches in HTML font tags for highlighting, check digit-only work numbers, and parse
 * numbers with a fallback. getSplitTextSize hands off to splitTexts and counts its pieces, and the
 * short getFormateHtmlTxt and parse overloads each call one full version with defaults. No state
 * is kept between calls; apart from getContactNames reading the current uid, each method works
 * only on its arguments.
 */
package com.evrovan.xiaop_android.utilities;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public final class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     * 将联系人的name组装成用逗号分隔的字符串，如果包含自己则显示为“我的电脑”
     */
    public static final String getContactNames(List<ContactData> contacts) {
        // A null or empty list logs a warning and returns null, not an empty string.
        if (contacts == null || contacts.size() == 0) {
            Log.w(TAG, "getContactNames empty contacts="+contacts);
            return null;
        }

        StringBuilder names = new StringBuilder();
        for (ContactData tmp : contacts) {
            // An entry whose id matches GlobalVars.uid() gets a fixed label instead of its name,
            // and every entry is followed by a comma.
            if (TextUtils.equals(tmp.getId(), GlobalVars.uid())) {
                names.append("我的电脑").append(",") ;
            } else {
                names.append(tmp.getName()).append(",") ;
            }
        }
        // Drops the trailing comma, so names A and B build "A,B," and return "A,B".
        if (names.length() > 0) {
            names.delete(names.length()-1, names.length()) ;
        }

        return names.toString();
    }

    /**
     * Number of pieces splitTexts makes for the same text, paint and width, or 0 where it returns
     * null.
     */
    public static final int getSplitTextSize(String text, Paint paint, int maxLength) {
        String[] splitTexts = splitTexts(text, paint, maxLength);
        return splitTexts == null ? 0 : splitTexts.length;
    }

    /**
     * Drops "\r", splits on "\n", then wraps each line a character at a time so each piece's width
     * is at most maxLength, except a single character wider than maxLength, which stands alone.
     * Returns null for empty text, a null paint or maxLength <= 0.
     * String.split drops trailing empty strings, so "a\n\n" yields just ["a"].
     */
    public static final String[] splitTexts(String text, Paint paint, int maxLength) {
        if (TextUtils.isEmpty(text) || paint == null || maxLength <= 0) {
            return null;
        }

        String[] newLines = text.replaceAll("\r", "").split("\n");
        List<String> result = new ArrayList<String>();
        for (String tmp : newLines) {
            // A line that fits whole is kept as it is, including an empty line between two
            // newlines, which measures 0.
            float measureText = paint.measureText(tmp);
            if (measureText <= maxLength) {
                result.add(tmp);
            } else {
                measureText = 0;
                StringBuilder line = null;
                for (int i = 0; i < tmp.length(); i++) {
                    char ch = tmp.charAt(i);
                    // Width here is the running sum of single-character measurements.
                    measureText += paint.measureText(String.valueOf(ch));
                    if (measureText <= maxLength) {
                        if (line == null) {
                            line = new StringBuilder();
                        }
                        line.append(ch);
                    } else if (line == null) {
                        // A character wider than maxLength on its own becomes a piece by itself.
                        result.add(String.valueOf(ch));
                        measureText = 0;
                    } else {
                        result.add(line.toString());
                        measureText = 0;
                        line.delete(0, line.length());
                        line = null;
                        // The overflowing character was not placed, so stepping i back retries it
                        // at the start of a new piece. Example: maxLength 10 and each character 4
                        // wide, "abc" gives a=4, b=8, c=12 overflows, "ab" is emitted and c is
                        // retried, giving ["ab","c"].
                        i--;
                    }
                }

                if (line != null) {
                    result.add(line.toString());
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Matches with case ignored.
     */
    public static final String getFormateHtmlTxt(String content, String key, String colorStr) {
        return getFormateHtmlTxt(content, key, colorStr, true);
    }

    public static final String getFormateHtmlTxt(String content, String key, String colorStr, boolean igonreCase) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key) || TextUtils.isEmpty(colorStr)
                || !colorStr.startsWith("#")) {
            return content;
        }

        // contentCopy is only searched, while content keeps the original text and case that go
        // into the output.
        String contentCopy = new String(content);
        String keyCopy = new String(key);
        if (igonreCase) {
            contentCopy = content.toLowerCase();
            keyCopy = key.toLowerCase();
        }

        int start = contentCopy.indexOf(keyCopy);
        if (start == -1) {
            return content;
        }

        StringBuilder result = new StringBuilder();
        // Each pass cuts both strings just past the match by key.length(), so an index found in
        // contentCopy also points into content. Example with case ignored, content "Abcab", key
        // "ab", color "#f00": a match at 0 emits <font color='#f00'>Ab</font> and both become
        // "cab". The next match at 1 emits "c" and then <font color='#f00'>ab</font>, after which
        // contentCopy is empty and the loop ends.
        do {
            int len = key.length();
            contentCopy = contentCopy.substring(start + len);

            result.append(content.substring(0, start)) ;

            result.append("<font color='").append(colorStr).append("'>");
            result.append(content.substring(start, start + len)).append("</font>");

            content = content.substring(start + len);

            // A match at the very end leaves nothing to append, so the loop stops here.
            if (contentCopy.length() == 0) {
                break;
            }
            start = contentCopy.indexOf(keyCopy);
            if (start == -1) {
                // No further match, so the rest of the original text is added once.
                result.append(content);
                break;
            }

        } while (true);

        return result.toString();
    }

    /**
     * True when the text is all ASCII digits after one leading "OS" is removed. Null or empty
     * gives false, while "OS" alone gives true because no character is left to fail.
     */
    public static final boolean isWorkNum(String content) {
        boolean ret = false;
        if (TextUtils.isEmpty(content)) {
            return ret;
        }

        if (content.startsWith("OS")) {
            content = content.substring(2);
        }

        // 如果每一位都是数字
        ret = true;
        char[] charContent = content.toCharArray();
        for (char bit : charContent) {
            if (bit < '0' || bit > '9') {
                ret = false;
                break;
            }
        }

        return ret;
    }
    
    /**
     * Decimal, with 0 as the fallback.
     */
    public static final int parseInt(String string) {
    	return parseInt(string, 10, 0);
    }
    
    /**
     * Null or empty input gives defaultValue, and so does any exception from Integer.parseInt,
     * such as bad digits, overflow or a radix out of range.
     */
    public static final int parseInt(String string, int radix, int defaultValue) {
        if (!TextUtils.isEmpty(string)) {
        	try {
        		return Integer.parseInt(string, radix);
        	} catch (Exception ex) {
        		// ignore;
        	}
        }
        return defaultValue;
    }
    
    public static final long parseLong(String string) {
    	return parseLong(string, 10, 0L);
    }
    
    /**
     * Same fallback rules as parseInt, using Long.parseLong.
     */
    public static final long parseLong(String string, int radix, long defaultValue) {
        if (!TextUtils.isEmpty(string)) {
        	try {
        		return Long.parseLong(string, radix);
        	} catch (Exception ex) {
        		// ignore;
        	}
        }
        return defaultValue;
    }
}
