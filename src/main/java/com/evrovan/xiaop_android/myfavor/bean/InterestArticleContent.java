/*
 * Describes an article payload that decode parses from JSON, with each field bound to the JSON key
 * of the same name.
 */
package com.evrovan.xiaop_android.myfavor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class InterestArticleContent {
	@SerializedName("code")
	public String code;
	@SerializedName("img")
	public String img;
	@SerializedName("title")
	public String title;
	@SerializedName("upath")
	public String upath;
	@SerializedName("text")
	public String text;
	@SerializedName("uname")
	public String uname;
	@SerializedName("gname")
	public String gname;
	@SerializedName("ts")
	public long ts;

	public static InterestArticleContent decode(String data) {
		InterestArticleContent res;
		try {
			res = new Gson().fromJson(data, InterestArticleContent.class);
		} catch (Exception e) {
			e.printStackTrace();
			res = new InterestArticleContent();
		}
		return res;
	}
}
