/*
 * Gson model whose "array" JSON key holds the list of DictBean entries, exposed through a getter
 * and setter.
 */
package com.evrovan.xiaop_android.business.message.emotion.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmojiPlistBean {
	@SerializedName("array")
	List<DictBean> array;

	public List<DictBean> getArray() {
		return array;
	}

	public void setArray(List<DictBean> array) {
		this.array = array;
	}

}
