package com.evrovan.xiaop_android.redpackage;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.message.model.RedPackageMBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.webview.redpackage.PollStatus;
import com.evrovan.xiaop_android.redpackage.bean.PayStatusBean;
import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;
import com.evrovan.xiaop_android.redpackage.event.RedpackagePaySuccessEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.RedpEndpoints;

/**
 * Job 11, red packets: a packet stays unpaid at the cashier until it is paid; then the app sends
 * the packet into the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private volatile RedpackagePaySuccessEvent paid;

    @Subscribe
    public void onPaid(RedpackagePaySuccessEvent event) {
        paid = event;
    }

    @Test(timeout = 120_000)
    public void packetIsSentOnlyAfterPayment() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer zhouqi = new AppTesting.Peer("zhouqi");
        Topic topic = chatWith("zhouqi", "周琦");
        RedpCreateBean bean = XiaopServiceWrapper.getDefault().createRedpackage(1, 888, 1, topic.getSid(), "午饭")
                .compose(XiaopServiceWrapper.<RedpCreateBean>transform()).toBlocking().first();
        assertTrue(bean.getRedirectUrl().contains("cashier"));
        assertEquals(0, XiaopServiceWrapper.getDefault().pollRedpStatus(bean.getCode())
                .compose(XiaopServiceWrapper.<PayStatusBean>transform()).toBlocking().first().getStatus());

        EventBus.getDefault().register(this);
        bean.setTo("zhouqi");
        bean.setTitle("午饭");
        bean.setSid(topic.getSid());
        new PollStatus(bean.getCode(), bean).start();
        RedpEndpoints.pay(AppTesting.server(), bean.getCode());
        JsonObject packet = zhouqi.awaitMessage(topic.getSid(), 21, 15_000);
        assertEquals(bean.getCode(), RedPackageMBean.decode(packet.get("m").getAsString(), null).getCode());
        await("paid event", 10_000, () -> paid != null);
        assertTrue(paid.isResult());
        EventBus.getDefault().unregister(this);
        zhouqi.close();
    }
}
