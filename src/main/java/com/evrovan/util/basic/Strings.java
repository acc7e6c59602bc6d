/*
 * String helpers: emptiness tests, null-tolerant equality, fixed-length padding or cutting,
 * wrapping each match of a keyword in an HTML font tag of a given color, formatting an int as
 * dotted IP text, and trimming spaces, tabs and line breaks from both ends.
 */
package com.evrovan.util.basic;

import android.text.TextUtils;

public class Strings {
	private static final String TAG = "Strings";

    /**
     * 参与转换十六进制的字符
     */
    public static final String HEX_STR = "0123456789ABCDEF";

    /**
     * 判断字符串值是否为空
     *
     * @param txt   源字符串值
     * @param bTrim    是否去掉前后空格
     * @return
     */
	public static boolean isEmpty(String txt, boolean bTrim) {
		// Null counts as empty in both modes; with bTrim, "  " is also empty.
		if(txt == null) {
			return true;
		}
		String tmp = bTrim ?  txt.trim() : txt;
		return tmp.length() == 0;
	}

    /**
     * 字符串填充
     *
     * @param txt      源字符串值
     * @param fillChar  填充字符
     * @param len       填充后总长度
     * @return
     */
	public static String fillStr(String txt, char fillChar, int len){
		// Pads or cuts at the head and returns txt itself when txt is null or len is negative;
		// fillStr("7", '0', 3) gives "007".
		return fillStr(txt, fillChar, true, len, txt);
	}
	
	public static boolean equals (String s0, String s1){
		// The default treats null as equal to blank text and ignores case, so equals(null, "  ")
		// and equals("Ab", "aB") are both true.
		return equals(s0, s1, true, true); 
	}
	
	/**
	 * A null string matches the other side only when isEmptyEqual is set and that side is blank
	 * after trimming, or when isEmptyEqual is clear and both are null.
	 */
	public static boolean equals (String s0, String s1, boolean isEmptyEqual, boolean isEqualsIgnoreCase){
		boolean isEquals = false;
		if(s0 == null){
			if(isEmptyEqual){
				boolean isS1Empty = isEmpty(s1, true);
				isEquals = isS1Empty;
			}else{
				isEquals = s1 == null;
			}
		}else{
			if(s1 == null){
				if(isEmptyEqual){
					boolean isS0Empty = isEmpty(s0, true);
					isEquals = isS0Empty;
				}else{
					isEquals = s0 == null;
				}
			}else{
				isEquals = isEqualsIgnoreCase ? s0.equalsIgnoreCase(s1) : s0.equals(s1);
			}
		}
		
		return isEquals;
	}

    /**
     * 字符串填充
     *
     * @param txt      源字符串值
     * @param fillChar 填充字符
     * @param isHead   是否从头补充字符
     * @param len
     * @param defTxt   填充失败后，默认值
     * @return
     */
	public static String fillStr(String txt, char fillChar, boolean isHead, int len, String defTxt){
	    // A negative length or null text cannot be filled, so defTxt is returned as is.
	    if (len < 0 || txt == null) {
	        return defTxt;
	    }
	    
	    String newTxt = txt;
		int txtLen = txt.length();
		if(len < txtLen){
			// When too long, isHead keeps the first len characters and otherwise the last ones:
			// "abcd" with len 2 gives "ab" or "cd".
			newTxt = isHead ? txt.substring(0, len) : txt.substring(txtLen - len);
		}else{
			if(len > txtLen){
				int num = len - txtLen;
				// For head filling the fill characters go first and txt is appended after;
				// otherwise txt comes first and fill follows.
				StringBuilder buffer = isHead ? new StringBuilder() : new StringBuilder(txt);
				for (int i = 0; i < num; i++) {
					buffer.append(fillChar);
				}
				if(isHead){
					buffer.append(txt);
				}
				newTxt = buffer.toString();
			}
		}
		
		return newTxt;
	}

    /**
     * 生成HTML的格式数据(key)
     *
     * @param sourceTxt     源字符串值
     * @param keyword       关键字
     * @param color         设置关键字颜色
     * @return
     */
	public static final String getFormatHtmlTxt(final String sourceTxt, final String keyword, final String color){
		return getFormatHtmlTxt(sourceTxt, keyword, color, true);
	}

    /**
     * 生成HTML的格式数据(key)
     *
     * @param sourceTxt         源字符串值
     * @param keyword           关键字
     * @param color             设置关键字颜色
     * @param isIgnoreCase      筛选的关键字是否区分大小写
     * @return
     */
	public static final String getFormatHtmlTxt(String sourceTxt, final String keyword, final String color, boolean isIgnoreCase) {
	    String htmlTxt = sourceTxt;
	    // The color must start with "#"; on any empty input or other color the source text is
	    // returned unchanged.
	    if(TextUtils.isEmpty(sourceTxt) || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(color) || !color.startsWith("#")){
            return htmlTxt;
        }
        String sourceTmp = new String(sourceTxt);
        String keywordTmp = new String(keyword);
	    
        // USE TMP value
	    if (isIgnoreCase) {
            // Matching runs on lowercase copies, but the text copied into the result is always cut
            // from the original so its case is kept.
            sourceTmp = sourceTxt.toLowerCase();
            keywordTmp = keyword.toLowerCase();
        }
	    
	    int index = sourceTmp.indexOf(keywordTmp);
	    if(index == -1){
			return htmlTxt;
		}
		StringBuilder htmlBuf = new StringBuilder();
		int keywordLen = keyword.length();
		do {
			// Both the search copy and the original are cut past the match in step, so each new
			// index found in the search copy lines up with the original; "aXbx" with keyword "x"
			// and color "#f00" gives "a<font color='#f00'>X</font>b<font color='#f00'>x</font>".
			sourceTmp = sourceTmp.substring(index + keywordLen);
			htmlBuf.append(sourceTxt.substring(0, index));
			htmlBuf.append("<font color='").append(color).append("'>");
			htmlBuf.append(sourceTxt.substring(index, index + keywordLen)).append("</font>");
			sourceTxt = sourceTxt.substring(index + keywordLen);
			// When a match ends the text there is nothing left to append, so the loop stops.
			if (sourceTmp.length() == 0) {
				break;
			} else {
			    index = sourceTmp.indexOf(keywordTmp);
				if(index == -1){
					// After the last match, the rest of the original text is added unchanged.
					htmlBuf.append(sourceTxt);
					break;
				}
			}
		} while (true);
		
        sourceTxt = htmlBuf.toString();
		
		return sourceTxt;
	}

    /**
     * 将整数类型的IP地址转换为带点号"."分隔的字符串类型IP地址
     *
     * @param value     IP地址
     * @return
     */
	public static final String convertIPAddress(final int value) {
        return new StringBuilder().append(value & 0xff).append(".")
                .append((value >> 8) & 0xff).append(".")
                .append((value >> 16) & 0xff).append(".")
                .append((value >> 24) & 0xff).toString();
	}

    /**
     * 去掉字符串前后的回车、换行、空格、制表符
     *
     * @param str
     * @return
     */
	public static final String removeLineBreakAndWhiteSpaceAtStartEnd(final String str){
		if (!TextUtils.isEmpty(str)) {
			int len = str.length();
			int st = 0;
			// 去除头部空白
			while (st < len) {
				char ch = str.charAt(st);
				// Only space, newline, carriage return and tab are stripped; other whitespace
				// stays.
				if (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t') {
					st++;
				} else {
					break;
				}
			}
			
			// 去除尾部空白
			int end = len -1;
			while (end >= 0) {
				char ch = str.charAt(end);
                if (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t') {
					end--;
				} else {
					break;
				}
			}
			
			// If every character is blank the start scan reaches len, so the result is the empty
			// string; "\t ab \n" gives st 2 and end 4, hence "ab".
			if ((st == len) || (end < 0) || (st > end + 1)) {
				return "";
			} else {
				return str.substring(st, end + 1);
			}
		}
		// Null or empty input is returned as is.
		return str;
	}
}
