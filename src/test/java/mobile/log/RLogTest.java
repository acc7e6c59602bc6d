package mobile.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.evrovan.xiaop_android.testing.StandInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The screen-share SDK's logging, RLog through NLog into the system log.
 */
@RunWith(RobolectricTestRunner.class)
public class RLogTest {

    @Test
    public void levelsReachTheSystemLogWithTheSenderPrefixUnlessDebugIsOff() {
        // the app's start-up task turns RLog's debug output off; this checks both settings
        StandInLogin.settleStart();
        RLog.DEBUG = true;
        ShadowLog.clear();
        RLog.w("Crcp", "slow");
        RLog.e("Crcp", "lost", new IllegalStateException("gone"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crcp");
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("AndroidSender:slow", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg.startsWith("AndroidSender:lost\njava.lang.IllegalStateException: gone"));

        RLog.DEBUG = false;
        try {
            RLog.e("Crcp", "hidden");
        } finally {
            RLog.DEBUG = true;
        }
        assertEquals(2, ShadowLog.getLogsForTag("Crcp").size());
    }
}
