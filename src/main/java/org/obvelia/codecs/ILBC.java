/*
 * Describes the iLBC codec to the codec framework, keeps the base class loading, and binds encode,
 * decode and close to native code.
 */
package org.obvelia.codecs;

@SuppressWarnings("all")
class ILBC extends CodecBase implements Codec {

	private static final int DEFAULT_BITRATE = 64000;

	ILBC() {
		CODEC_NAME = "ILBC";
		CODEC_USER_NAME = "ILBC";
		CODEC_DESCRIPTION = "64kbit";
		CODEC_NUMBER = 102;
		CODEC_DEFAULT_SETTING = "wlanor3g";
		CODEC_SAMPLE_RATE = 8000;
		// At 8000 samples per second, 240 samples make 30 ms of audio per frame.
		CODEC_FRAME_SIZE = 240;
		super.update();
	}
	public native int open(int bitRate);
	@Override
	public native int decode(byte encoded[], short lin[], int size);
	@Override
	public native int encode(short lin[], int offset, byte encoded[], int size);
	@Override
	public native void close();

	@Override
	void load() {
		super.load();
	}

	@Override
	public void init() {
		load();
	}
}
