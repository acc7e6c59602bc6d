package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;
import com.evrovan.xiaop_android.business.message.loader.GroupContactLoader;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GM_ADD;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6, groups: a discussion created from contacts, its members, and a new name that reaches
 * every member as a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Test(timeout = 120_000)
    public void createRenameAndListMembers() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        List<ContactData> contacts = new ArrayList<>();
        for (String[] user : new String[][]{{"lina", "李娜"}, {"wangfang", "王芳"}}) {
            BuddyContactData contact = new BuddyContactData();
            contact.setId(user[0]);
            contact.setName(user[1]);
            contacts.add(contact);
        }
        Topic[] created = new Topic[1];
        assertTrue(TopicUtils.createDiscussGroup(contacts, (topic, isMember, e) -> created[0] = topic));
        await("discussion created", 10_000, () -> created[0] != null);
        String sid = created[0].getSid();
        assertTrue(sid.startsWith("t-"));
        // the "invited" notice reaches lina and is kept in zhangwei's store
        assertTrue(lina.awaitMessage(sid, 130, 10_000).get("m").getAsString().contains("李娜"));
        await("notice stored", 10_000, () -> MessageDBOperator.getLatestMessage(sid) != null);
        assertTrue(MessageManager.getInstance().getMessageByTP(MessageDBOperator.getLatestMessage(sid)) instanceof XMT_SYS_GM_ADD);

        List<String> ids = new ArrayList<>();
        new GroupContactLoader(sid, false).loadData().subscribe(members -> {
            for (ContactData member : members) {
                ids.add(member.getId());
            }
        }, e -> { });
        await("members loaded", 10_000, () -> !ids.isEmpty());
        assertTrue(ids.toString(), ids.contains("lina") && ids.contains("wangfang"));

        XiaopServiceWrapper.getDefault().groupUpdate(sid, "周会小组").toBlocking().first();
        assertEquals("周会小组", lina.awaitMessage(sid, 132, 10_000).get("fn").getAsString());
        await("title updated", 10_000, () -> "周会小组".equals(Topic.getSingleTopicBySid(sid).getTitle()));
        lina.close();
    }
}
