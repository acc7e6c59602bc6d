package com.evrovan.map.mobile.engine.core;

/**
 * Pixels of a captured frame (RGB565, two bytes a pixel).
 */
public class BitmapData {
	private final byte[] data;
	private final int width;
	private final int height;

	public BitmapData(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

	public byte[] getData() {
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
