package com.evrovan.xiaop_android.business.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrovan.xiaop_android.business.netcheck.model.TraceRouteLineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The traceroute screen's reading of the probe's lines: header, hop, timed-out hop, other text. */
@RunWith(RobolectricTestRunner.class)
public class TraceRouteLineDataTest {

    @Test
    public void headerGivesTheServerAddressOnly() {
        TraceRouteLineData line = new TraceRouteLineData("正在跟踪 example.test [10.2.3.4] 的路由:");
        assertEquals("10.2.3.4", line.getServerIp());
        assertEquals(-1, line.getHop());
    }

    @Test
    public void hopLinesGiveHopAddressAndTimeAndTimeoutsKeepZero() {
        TraceRouteLineData hop = new TraceRouteLineData("hop=3 ip=10.0.0.1 time=12.5ms");
        assertEquals(3, hop.getHop());
        assertEquals("10.0.0.1", hop.getCurHopIp());
        assertEquals(12.5f, hop.getTime(), 0.001f);
        assertNull(hop.getServerIp());

        TraceRouteLineData timeout = new TraceRouteLineData("hop=4 time=timeout");
        assertEquals(4, timeout.getHop());
        assertNull(timeout.getCurHopIp());
        assertEquals(0f, timeout.getTime(), 0f);

        assertEquals(-1, new TraceRouteLineData("traceroute failed: unknown host").getHop());
    }
}
