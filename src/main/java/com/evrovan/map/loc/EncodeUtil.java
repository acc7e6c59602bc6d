/*
 * Bridges to the native encoder; a failed library load is only printed, so a later encode call
 * throws instead.
 */
package com.evrovan.map.loc;

class EncodeUtil {
	static {
		try {
			System.loadLibrary("sogouenc");
		}
		catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public static native byte[] encode(byte[] head, byte[] data);
}
