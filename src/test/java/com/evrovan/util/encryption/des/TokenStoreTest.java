package com.evrovan.util.encryption.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DES: the login token is kept DES-encrypted in the preferences and read back in clear.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    @Test
    public void tokenIsStoredEncryptedAndReadBack() {
        assertTrue(XiaopSharedPreferencesHelper.saveToken("tok-123"));
        String stored = XiaopSharedPreferencesHelper.SP_XIAOP.getString("token_k", null);
        assertNotEquals("tok-123", stored);
        assertEquals("tok-123", XiaopSharedPreferencesHelper.getToken());
    }
}
