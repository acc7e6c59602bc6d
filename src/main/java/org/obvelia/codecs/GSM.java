/*
 * Describes the GSM codec to the codec framework, copies any configured compression value into the
 * saved phone config's GSM setting during construction, and binds encode and decode to a native
 * library that init loads before opening the codec.
 */
package org.obvelia.codecs;

import org.obvelia.sipua.Settings;
import org.dratevan.sip.provider.PhoneConfig;

@SuppressWarnings("all")
class GSM extends CodecBase implements Codec {

	GSM() {
		CODEC_NAME = "GSM";
		CODEC_USER_NAME = "GSM";
		CODEC_DESCRIPTION = "13kbit";
		CODEC_NUMBER = 3;
		CODEC_DEFAULT_SETTING = "always";
		String compression = Settings.getConfig().getCompression();
		if (compression != null) {
			PhoneConfig config = Settings.getConfig();
			config.setGsm(compression);
			Settings.saveConfig(config);
		}
		super.update();
	}
	public native int open();
	@Override
	public native int decode(byte encoded[], short lin[], int size);
	@Override
	public native int encode(short lin[], int offset, byte encoded[], int size);
	@Override
	public native void close();

	@Override
	void load() {
		try {
			System.loadLibrary("gsm_jni");
			super.load();
		} catch (Throwable t) {
			// native library unavailable; codec stays unloaded
		}
	}

	@Override
	public void init() {
		load();
		// open is skipped when isLoaded reports false, as after a failed library load above.
		if (isLoaded()) {
			open();
		}
	}
}
