package net.sf.lorvorio.provider;

import android.util.Base64;

import java.nio.charset.Charset;

public class Util {

	public static String StringToBase64(String s) {
		return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
