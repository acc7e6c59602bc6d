package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.business.message.ChatMessageTest.shownText;
import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.findText;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static com.evrovan.xiaop_android.testing.AppTesting.longPress;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.activity.ConversationSelectActivity;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MERGE;
import com.evrovan.xiaop_android.business.message.model.MergeMsgContentBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Forwarding, on the chat screen: a long-pressed message, or several chosen in
 * multi-select and merged into one chat record that the server keeps, goes to a conversation
 * picked in the picker; the picker's own screen keeps its messages when recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Test(timeout = 120_000)
    public void aLongPressedMessageIsForwardedToThePickedConversation() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer sunli = new AppTesting.Peer("sunli");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic toLina = chatWith("lina", "李娜");
        Topic topic = chatWith("sunli", "孙丽");
        sunli.say(topic.getSid(), "孙丽", "方案A");
        await("stored", 10_000, () -> MessageDBOperator.getMsgNum(topic.getSid()) == 1);

        ConversationFragment chat = ChatMessageTest.openChat(topic);
        longPress(shownText(chat.messageList, "方案A"));
        tapMenuItem("转发");
        sendTo(chat, "李娜");
        assertEquals("方案A", lina.awaitMessage(toLina.getSid(), 1, 10_000).get("m").getAsString());
        sunli.close();
        lina.close();
    }

    @Test(timeout = 120_000)
    public void chosenMessagesAreForwardedAsOneRecordTheServerKeeps() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer sunli = new AppTesting.Peer("sunli");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic toLina = chatWith("lina", "李娜");
        Topic topic = chatWith("sunli", "孙丽");
        for (String text : new String[]{"方案A", "方案B"}) {
            sunli.say(topic.getSid(), "孙丽", text);
        }
        await("both stored", 10_000, () -> MessageDBOperator.getMsgNum(topic.getSid()) == 2);

        // 多选 from the first message's menu, a tap on the second, then the bar's forward (a touch on its word): 合并转发
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        longPress(shownText(chat.messageList, "方案A"));
        tapMenuItem("多选");
        ChatMessageTest.touch(shownText(chat.messageList, "方案B"));
        ChatMessageTest.touch(findText(AppTesting.view(chat, R.id.function_more), "转发"));
        tap(AppTesting.clickable(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "合并转发")));
        sendTo(chat, "李娜");

        JsonObject merged = lina.awaitMessage(toLina.getSid(), 23, 10_000);
        XMT_CHAT_MERGE.MergeSummary summary = XMT_CHAT_MERGE.MergeSummary.decode(merged.get("m").getAsString());
        MergeMsgContentBean record = XiaopServiceWrapper.getDefault().getMergeMsg(summary.code)
                .compose(XiaopServiceWrapper.<MergeMsgContentBean>transform()).toBlocking().first();
        assertEquals(2, record.getMsgs().getMsgs().size());
        assertEquals("方案A", record.getMsgs().getMsgs().get(0).toMessage().getM());
        sunli.close();
        lina.close();
    }

    /** The forward picker, launched with its messages in the shared cache, keeps them when recreated. */
    @Test(timeout = 120_000)
    public void forwardPickerKeepsItsMessagesWhenRecreated() {
        logInAndConnect("zhangwei");
        AppEnvVars.CACHE_MAP.put("forward", Collections.singletonList(new Message()));
        ActivityController<ConversationSelectActivity> picker = Robolectric.buildActivity(ConversationSelectActivity.class,
                new Intent().putExtra("dataCacheUUID", "forward").putExtra("messageFwdType", 1)).setup();
        picker.recreate();
        assertFalse(picker.get().isFinishing());
    }

    /** Taps the item of the message's long-press menu. */
    private static void tapMenuItem(String label) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(AppTesting.clickable(findText(menu, label)));
    }

    /** Picks the conversation in the picker, then 发送 in the confirmation. */
    private static void sendTo(ConversationFragment chat, String conversation) {
        ConversationSelectFragment picker = AppTesting.top((ChatActivity) chat.getActivity(), ConversationSelectFragment.class);
        tap(AppTesting.clickable(GroupTest.shownText(picker, conversation)));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.okButton));
    }
}
