/*
 * Reports whether the whole string is one or more ASCII digits, so "007" is true while "", "-1",
 * "1.5" and " 1" are false.
 */
package com.evrovan.map.mobile.utils;

import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberChecker {
	private static String TAG = "StringUtils";
	public static boolean isNumeric(String str) {
		if(StringUtils2.isEmpty(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]+"); 
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
		    return false; 
		} 
		return true; 
	}
}
