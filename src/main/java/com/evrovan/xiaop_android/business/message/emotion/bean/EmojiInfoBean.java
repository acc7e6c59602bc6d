/*
 * Holds one emoji's metadata and turns its directory and file name into a URI string for loading
 * the image.
 */
package com.evrovan.xiaop_android.business.message.emotion.bean;

import android.text.TextUtils;

public class EmojiInfoBean {
	private String fileName;
	private String expId;
	private String desc;
	private String gifFileName;
	private String path;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExpId() {
		return expId;
	}

	public void setExpId(String expId) {
		this.expId = expId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGifFileName() {
		return gifFileName;
	}

	public void setGifFileName(String gifFileName) {
		this.gifFileName = gifFileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFormatPath() {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return "";
		}
		StringBuilder icon = new StringBuilder();
		icon.append(path.startsWith("assets://") ? "" : "file://").append(path).append("/").append(fileName);
		// paths inside the assets directory use the asset:/// form
		return icon.toString().replace("assets://", "asset:///");
	}

}
