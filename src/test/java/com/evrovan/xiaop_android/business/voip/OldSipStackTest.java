package com.evrovan.xiaop_android.business.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.model.dao.entity.PhoneConfig;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the old SIP stack — signing in starts VoipManager, which fetches the VoIP server from
 * the config endpoint, resolves it and writes the user's SIP account (server on this machine,
 * number 81001); logging out stops it and forgets both.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSipStackTest {

    @Test
    public void startWritesTheSipAccountAndLogoutForgetsIt() {
        AppTesting.startMain("zhangwei");
        AppTesting.await("SIP account written", () -> PhoneConfig.getPhoneConfigByUid("zhangwei") != null);
        PhoneConfig config = PhoneConfig.getPhoneConfigByUid("zhangwei");
        assertEquals("81001", config.getUsername());
        assertEquals("127.0.0.1", config.getServer().replaceFirst("^.*/", ""));
        assertEquals(5060, config.getPort());

        VoipManager.getInstance().logout();
        assertNull(PhoneConfig.getPhoneConfigByUid("zhangwei"));
        assertNull(XiaopSharedPreferencesHelper.getVoipInfo(null));
    }
}
