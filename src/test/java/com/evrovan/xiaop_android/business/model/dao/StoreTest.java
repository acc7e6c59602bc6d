package com.evrovan.xiaop_android.business.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.google.gson.JsonObject;

import io.objectbox.BoxStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local store: one ObjectBox store per user (MyObjectBox's model), messages kept by
 * conversation and server id, and the store's version recorded on first open; a store of an old
 * version is rebuilt and the recent conversations' last messages are fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test(timeout = 120_000)
    public void eachUserHasHisOwnStore() {
        AppTesting.logIn("zhangwei");
        BoxStore zhangwei = StoreManager.getBoxStore();
        assertTrue("version recorded", XiaopVersions.getDBVersion() > 0);
        Message draft = new Message(1, "明天见");
        draft.setSid("t-20001");
        draft.setServerId(7);
        assertTrue(MessageDBOperator.addOrUpdateMsg(draft) > 0);
        assertEquals("明天见", MessageDBOperator.getMsgWithServiceID("t-20001", 7).getM());

        // switching users: the sign-in's work settles, then logging out closes the store
        settle();
        AppTesting.logIn("lina");
        BoxStore lina = StoreManager.getBoxStore();
        assertNotSame(zhangwei, lina);
        assertNull(MessageDBOperator.getMsgWithServiceID("t-20001", 7));

        settle();
        AppTesting.logIn("zhangwei");
        assertEquals("明天见", MessageDBOperator.getMsgWithServiceID("t-20001", 7).getM());
    }

    @Test(timeout = 120_000)
    public void anOldStoreIsRebuiltAndGetsTheLastMessagesBack() throws Exception {
        // a message zhangwei's earlier store held: on the server, received but not yet read by him
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        lina.say("o-d100", "李娜", "升级前的消息");
        long id = lina.awaitMessage("o-d100", 1, 10_000).get("id").getAsLong();
        lina.close();
        JsonObject state = new JsonObject();
        state.addProperty("recv", id);
        AppTesting.server().store.object("stanzaStates").add("zhangwei|o-d100", state);

        // the sign-in finds a store of version 3: it is deleted, opened anew and refilled
        RuntimeEnvironment.getApplication().getSharedPreferences("xiaop_versions", 0).edit().putInt("dbVersion", 3).commit();
        AppTesting.logIn("zhangwei");
        assertNull(MessageDBOperator.getLatestMessage("o-d100"));
        assertEquals(8, XiaopVersions.getDBVersion());
        // as the app starts: the main screen first, then the message service it starts
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatMessageTest.keepLive();
        long settled = System.currentTimeMillis() + 2000;
        AppTesting.await("main screen settled", 5_000, () -> System.currentTimeMillis() > settled);
        AppTesting.connectMqtt(true);
        AppTesting.await("last messages fetched again", 20_000, () -> {
            Message m = MessageDBOperator.getLatestMessage("o-d100");
            return m != null && "升级前的消息".equals(m.getM());
        });
        // the offline pull asks again for what is still unread: the conversation keeps its badge
        MessageTabFragment tab = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        TextView badge = ((View) ChatMessageTest.shownText(tab.getView(), "研发中心/移动组").getParent()).findViewById(R.id.unreadCount);
        AppTesting.await("badge", 10_000, () -> badge.isShown() && "1".equals(badge.getText().toString()));
    }

    /** Lets the work a sign-in starts finish before the store is closed. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        AppTesting.await("settled", 5_000, () -> System.currentTimeMillis() > end);
    }
}
