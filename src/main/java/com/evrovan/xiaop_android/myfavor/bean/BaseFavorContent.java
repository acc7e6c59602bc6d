/*
 * Holds the JSON envelope stored as a favor's content and parses it with Gson, falling back to a
 * default the caller supplies.
 */
package com.evrovan.xiaop_android.myfavor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BaseFavorContent {

	@SerializedName("m")
	public String m;
	@SerializedName("tp")
	public int tp;
	@SerializedName("ts")
	public long ts;
	@SerializedName("oz")
	public Object oz;

	public static BaseFavorContent getFavorContent(String data, BaseFavorContent defaultVal) {

		// If Gson returns null or any exception is thrown, defaultVal is returned unchanged.
		try {
			BaseFavorContent bean = new Gson().fromJson(data,
					BaseFavorContent.class);
			if (bean != null) {
				defaultVal = bean;
			}
		} catch (Exception e) {
		}

		return defaultVal;
	}
}
