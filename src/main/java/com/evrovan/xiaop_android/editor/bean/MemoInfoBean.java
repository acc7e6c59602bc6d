/*
 * Holds memo content as HTML, plain text and image paths on top of an inherited message bean. It
 * can be parsed from JSON with a fallback, copied field by field, and have its HTML Base64-encoded
 * and decoded. The text is read back as a title (the first non-blank line) and a summary (the
 * other non-blank lines), both trimmed of leading spaces and NBSPs.
 */
package com.evrovan.xiaop_android.editor.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;

import java.util.List;

/**
 * 备忘录内容信息
 */
public final class MemoInfoBean extends OzMessageBean {
    /**
     * html转列表内容
     */
	public String html;
    /**
     * 文本内容
     */
    public String text;
	/**
	 * 图片内容
	 */
	public List<String> images;

	/**
	 * A null Gson result or any exception returns defaultValue unchanged.
	 */
	public static MemoInfoBean getMemoInfo(String str, MemoInfoBean defaultValue){
		try {
			Gson gson = new Gson();
			MemoInfoBean info = gson.fromJson(str, MemoInfoBean.class);
			if(info != null){
				defaultValue = info;
			}
		}catch (Exception ioe){
		}
		return defaultValue;
	}

	/**
	 * Copies inherited fields through the superclass first, then assigns references. The images
	 * list is shared, not duplicated, so later changes to it show in both objects.
	 */
	public MemoInfoBean copy(MemoInfoBean info){
		super.copy(info);
		if(info != null){
			this.html = info.html;
			this.text = info.text;
			this.images = info.images;
		}
		return this;
	}

	/**
	 * 图片数量
	 */
	public int getImageSize(){
		return images == null ? 0 : images.size();
	}

	public boolean isSameMemoInfo(MemoInfoBean info){
		return info != null
				&& Strings.equals(this.html, info.html)
				&& Strings.equals(this.text, info.text)
				&& Objects.equals(this.images, info.images);
	}

	public MemoInfoBean encodeHtml(){
		if(!TextUtils.isEmpty(html)){
			// Replaces html in place with the Base64 form of its platform-default bytes. A second
			// call encodes again, and getDecodeHtml removes only one layer.
			html = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
		}
		return this;
	}

	public String getDecodeHtml(){
		String ret = html;
		try{
			if(!TextUtils.isEmpty(html)){
				ret = new String(Base64.decode(html.getBytes(), Base64.DEFAULT));
			}
		}catch (Exception ioe){
			// On a decode failure the raw html field is returned as it is.
			ioe.printStackTrace();
		}
		return ret;
	}

	/**
	 * 是否有有效的（可显示）内容
	 */
	public boolean hasDisplayContent(){
		// Only newline, tab, space and NBSP are stripped, so text made only of those, with no
		// images, counts as having no content.
		return getImageSize() != 0
				|| !TextUtils.isEmpty(TextUtils.isEmpty(text)
						? text : text.replace("\n", "").replace("\t", "")
						.replace(" ", "").replace("\u00A0", ""));
	}

	/**
	 * 获取标题，首行有内容的值
	 * @return
	 */
	public String getTitle(){
		if(TextUtils.isEmpty(text)){
			return null;
		}
		String[] values = text.split("\n");
		// split drops trailing empty strings, so text made only of newlines yields an empty array.
		if(values == null || values.length == 0){
			return null;
		}
		for(int i=0; i<values.length; i++){
			// For text of two spaces then "Plan" on the first line, the title is "Plan"; a line
			// starting with a tab keeps the tab and counts as non-blank.
			String dealValue = removeHeadEmptyChar(values[i]);
			if(!TextUtils.isEmpty(dealValue)){
				return dealValue;
			}
		}
		return null;
	}

	/**
	 * Cuts leading ' ' and NBSP up to the first other char. A line made only of those chars is
	 * returned as an empty string.
	 */
	private String removeHeadEmptyChar(String value){
		if(!TextUtils.isEmpty(value)){
			for(int index=0; index<value.length(); index++){
				char ch = value.charAt(index);
				if(ch != ' ' && ch != '\u00A0'){
					value = value.substring(index);
					break;
				}else if(index == value.length() - 1){
					value = "";
				}
			}
		}
		return value;
	}

	/***
	 * 获取摘要（除标题外）
	 * @return 多行文本，分隔符为”\n“
	 */
	public String getSummary(){
		return getSummary(false);
	}
	
	/***
	 * 获取摘要
	 * @param keepTitle 是否保留标题
	 * @return
	 */
	public String getSummary(boolean keepTitle){
		if(TextUtils.isEmpty(text)){
			return null;
		}
		String[] values = text.split("\n");
		if(values == null || values.length == 0){
			return null;
		}
		// The first non-blank line is the title and is skipped unless keepTitle is set; for lines
		// "A", "", " B", "C" the result is "B\nC".
		boolean ignoreTitle = !keepTitle;
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<values.length; i++){
			String dealValue = removeHeadEmptyChar(values[i]);
			if(!TextUtils.isEmpty(dealValue)){
				if(ignoreTitle){
					ignoreTitle = false;
					continue;
				}
				sb.append(dealValue).append("\n");
			}
		}
		if(sb.length() > 0){
			// Drops the trailing newline. Text holding only a title or blank lines returns ""
			// here, not null.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
