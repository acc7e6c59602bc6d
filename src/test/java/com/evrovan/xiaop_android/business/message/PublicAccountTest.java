package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.model.ServiceNoMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.PubnoDetailBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.PubnoEndpoints;

/**
 * Job 10, public accounts: detail and follow state, a menu's answer and a published message arrive
 * in the user's conversation with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

    @Test(timeout = 120_000)
    public void followMenuAnswerAndPublishedMessage() {
        logInAndConnect("zhangwei");
        String sid = "k-hr-zhangwei";
        assertTrue(TopicManager.getInstance().getTopicBySidType(sid) instanceof NewServiceNoTopic);
        PubnoDetailBean.Data detail = XiaopServiceWrapper.getDefault().getPubNoDetail("hr")
                .compose(XiaopServiceWrapper.<PubnoDetailBean.Data>transform()).toBlocking().first();
        assertEquals("人力资源", detail.name);
        assertTrue(detail.ismember);

        List<ServiceNoMenuBean> menus = XiaopServiceWrapper.getDefault().getMenuOfPubNo("hr")
                .compose(XiaopServiceWrapper.<List<ServiceNoMenuBean>>transform()).toBlocking().first();
        ServiceNoMenuBean contact = menus.get(1);
        assertEquals(3, contact.getType());
        XiaopServiceWrapper.getDefault().clickServiceMenu(contact.getPubid(), contact.action).toBlocking().first();
        await("menu answer", 10_000, () -> MessageDBOperator.getLatestMessage(sid) != null);
        assertEquals("人力资源部分机 1100", MessageDBOperator.getLatestMessage(sid).getM());

        assertEquals(2, PubnoEndpoints.publish(AppTesting.server(), "hr", "下周一放假"));
        await("published message", 10_000, () -> "下周一放假".equals(MessageDBOperator.getLatestMessage(sid).getM()));
        // shown under the account's name
        Message published = MessageDBOperator.getLatestMessage(sid);
        assertEquals("人力资源", published.getFn());

        XiaopServiceWrapper.getDefault().unfollowServiceNo("hr").toBlocking().first();
        assertFalse(XiaopServiceWrapper.getDefault().getPubNoDetail("hr")
                .compose(XiaopServiceWrapper.<PubnoDetailBean.Data>transform()).toBlocking().first().ismember);
    }
}
