/*
 * Formats mobile numbers for display by inserting spaces in a 3-4-4 pattern when the first three
 * digits match a listed prefix. Other numbers come back with only their spaces removed.
 * formatPhoneNum strips spaces and leaves numbers containing * or # unformatted. It then calls
 * formatMobilePhone, whose null result means the stripped text is kept. formatPhoneNumWithOut86
 * first drops a +86 prefix and hyphens, and isMobilePhoneNum checks for exactly 11 digits after an
 * optional leading 0.
 */
package com.evrovan.eid.utils.android;

import android.text.TextUtils;

public final class PhoneFormatUtil {

	private static final String TAG = PhoneFormatUtil.class.getSimpleName();
	
	// 电话号码规则
	// 11位手机号码的前三位
	// 固定电话不做格式化，直接返回
	// 移动电话3-4-4规则
	private static final String[][] MOBILE_PHONE_START = {{"133", "153", "180", "181", "189", "177", "199"},
											{"130", "131", "132", "155", "156", "185", "186", "145", "176", "166"},
											{"134", "135", "136", "137", "138", "139", "150", "151", "152", "157", "158", "159", "182", "183", "184", "187", "188", "147", "178", "198"}};
	
	public static final String formatPhoneNum(String numMsg){
		if(!TextUtils.isEmpty(numMsg)){
			// Spaces are removed first so that existing spacing cannot shift the insert positions.
			numMsg = numMsg.replace(" ", "");
			if (numMsg.indexOf("*") != -1 || numMsg.indexOf("#") != -1) {
				// 手机号码含特殊字符暂时不解析
				return numMsg;
			}
			String temp = formatMobilePhone(numMsg);
			if(temp != null){
				numMsg = temp;
			}
		}
		return numMsg;
	}
	
	/**
	 * 格式化手机
	 * 
	 * @return 返回null说明不是手机号码
	 */
	private static final String formatMobilePhone(String numMsg) {
		String result = null;
		StringBuilder builder = new StringBuilder(numMsg);
		int leftIndex = 0;
		// The leading 0 is dropped only for the prefix and length check but stays in builder,
		// which moves each insert one place right: 013312345678 becomes 0133 1234 5678.
		if (numMsg.startsWith("0")) {
			numMsg = numMsg.substring(1);
			// 去除了首位0，插入空格的位置需后移一位
			leftIndex = 1;
		}
		final int len = numMsg.length();
		// Partial numbers of 4 to 11 digits are formatted too: 1331234 becomes 133 1234. The
		// second insert is at 8 because the first space shifted the text, so 13312345678 becomes
		// 133 1234 5678.
		if (len > 3 && len <= 11) {
			final String startMobilePhone = numMsg.substring(0, 3);
			if (isMobilePhoneHeadStart(startMobilePhone)) {
				builder.insert(leftIndex + 3, ' ');
				if (len > 7) {
					builder.insert(leftIndex + 8, ' ');
				}
				result = builder.toString();
			}
		}
		return result;
	}
	
	/**
	 * 是否有效的手机号码前三位
	 */
	private static final boolean isMobilePhoneHeadStart(String numMsg) {
		boolean result = false;
		// Every prefix group is scanned. The break leaves only the inner loop, so later groups are
		// still checked after a match.
		for (String[] arr : MOBILE_PHONE_START) {
			for (String item : arr) {
				if (item.equals(numMsg)) {
					// 3位前缀符合
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否移动电话号码
	 */
	public static final boolean isMobilePhoneNum(String numMsg) {
		boolean result = false;
		if (!TextUtils.isEmpty(numMsg)) {
			if (numMsg.startsWith("0")) {
				numMsg = numMsg.substring(1);
			}
			final int len = numMsg.length();
			// Unlike formatMobilePhone, this requires exactly 11 digits, and it removes no spaces
			// or other characters first.
			if (len == 11) {
				final String startMobilePhone = numMsg.substring(0, 3);
				result = isMobilePhoneHeadStart(startMobilePhone);
			}
		}
		return result;
	}
	
	/**
	 * 去掉+86的号码
	 */
	public static String formatPhoneNumWithOut86(String src){
		if (!TextUtils.isEmpty(src)) {
			if (src.startsWith("+86")) {
				src = src.substring(3);
			}
			// Hyphens go before formatting: +86-133-1234-5678 becomes 13312345678 and then 133
			// 1234 5678.
			src = src.replaceAll("-", "");
			src = formatPhoneNum(src);
		}
		return src;
	}
}
