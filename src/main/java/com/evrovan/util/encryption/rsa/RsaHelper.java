/*
 * Encrypts bytes under a public key string, using RsaWithSystem when
 * AndroidUtils.isAndroidP(false, true) is true and RsaWithBC otherwise; the three-argument form
 * returns defValue on any exception.
 */
package com.evrovan.util.encryption.rsa;

import com.evrovan.eid.utils.android.AndroidUtils;

public final class RsaHelper {

	public static String encryptDataString(byte[] dataBytes, String publicKey) throws Exception {
		return AndroidUtils.isAndroidP(false, true) ? RsaWithSystem.encryptDataString(dataBytes,publicKey) : RsaWithBC.encryptDataString(dataBytes,publicKey);
	}

	public static String encryptDataString(byte[] dataBytes, String publicKey, String defValue) {
		try {
			return encryptDataString(dataBytes, publicKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
}
