package com.evrovan.xiaop_android.redpackage;

import static com.evrovan.xiaop_android.testing.AppTesting.clickable;
import static com.evrovan.xiaop_android.testing.AppTesting.top;
import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.findText;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static com.evrovan.xiaop_android.testing.AppTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.message.model.RedPackageMBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.redpackage.bean.RedPackageInfoBean;
import com.evrovan.xiaop_android.redpackage.fragment.OpenRedpackageFragment;
import com.evrovan.xiaop_android.redpackage.fragment.SendRedPackageFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.RedpEndpoints;

/**
 * Red packets, on the screens: a packet of luck filled in from the group chat's "+" panel
 * stays unpaid at the cashier until it is paid; then the app sends it into the chat, and the packet
 * in the chat opens and is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Test(timeout = 120_000)
    public void packetSentAfterPaymentAndOpenedInTheChat() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic[] group = new Topic[1];
        TopicUtils.checkTopic("t-20001", "移动组讨论", (topic, isMember, e) -> group[0] = topic);
        await("group topic", 10_000, () -> group[0] != null);
        String sid = group[0].getSid();
        ChatMessageTest.keepLive();
        ConversationFragment conversation = ChatMessageTest.openChat(group[0]);
        BaseActivity chat = (BaseActivity) conversation.getActivity();
        tap(view(conversation, R.id.btn_multimedia));
        ChatMessageTest.touch(ChatMessageTest.shownText(conversation.ekBar.getmLyKvml(), "红包"));

        SendRedPackageFragment send = top(chat, SendRedPackageFragment.class);
        if (findText(send.getView(), "改为拼手气红包") != null) {
            tap(view(send, R.id.typeValueBtn));
        }
        ((EditText) view(send, R.id.moneyEdit)).setText("8.88");
        ((EditText) view(send, R.id.countEdit)).setText("2");
        ((EditText) view(send, R.id.descEdit)).setText("周五加餐");
        tap(view(send, R.id.sendBtn));
        WebViewFragment cashier = top(chat, WebViewFragment.class);
        JsonObject packet = AppTesting.server().store.find("redpackets", "sid", sid);
        assertEquals(888, packet.get("amount").getAsInt());
        assertEquals(2, packet.get("split").getAsInt());
        assertFalse("unpaid until the payment service says so", packet.get("paid").getAsBoolean());

        // the user pays at the cashier, whose page then returns to the app
        String code = packet.get("code").getAsString();
        RedpEndpoints.pay(AppTesting.server(), code);
        WebView page = ((com.tencent.smtt.sdk.WebView) cashier.mWebView).getView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xiaop://pay-redpackage?redPackageId=" + code);
        JsonObject sent = lina.awaitMessage(sid, 21, 15_000);
        assertEquals(code, RedPackageMBean.decode(sent.get("m").getAsString(), null).getCode());

        top(chat, ConversationFragment.class);
        tap(clickable(ChatMessageTest.shownText(conversation.messageList, "周五加餐")));
        OpenRedpackageFragment open = top(chat, OpenRedpackageFragment.class);
        tap(view(open, R.id.openBtn));
        assertTrue(lina.awaitMessage(sid, 22, 15_000).get("m").getAsString().contains("张伟领取了张伟的红包"));
        assertEquals("zhangwei", packet.getAsJsonArray("grabs").get(0).getAsJsonObject().get("uid").getAsString());
        top(chat, WebViewFragment.class);
        lina.close();
    }

    @Test(timeout = 120_000)
    public void pageClosedBeforeTheGrabRepliesStillMarksThePacketTaken() throws Exception {
        logInAndConnect("zhangwei");
        Topic single = AppTesting.chatWith("lina", "李娜");
        String sid = single.getSid();
        RedPackageInfoBean info = new RedPackageInfoBean();
        info.code = XiaopServiceWrapper.getDefault().createRedpackage(2, 888, 1, sid, "周五加餐").toBlocking().first().data.getCode();
        RedpEndpoints.pay(AppTesting.server(), info.code);
        RedPackageMBean m = new RedPackageMBean();
        m.setCode(info.code);
        Message message = new Message(21);
        message.setSid(sid);
        message.setM(m.encode());
        info.messageId = MessageDBOperator.addOrUpdateMsg(message);
        info.status = 1;

        ConversationFragment conversation = ChatMessageTest.openChat(single);
        BaseActivity chat = (BaseActivity) conversation.getActivity();
        conversation.startFragment(OpenRedpackageFragment.newInstance(info, sid));
        OpenRedpackageFragment open = top(chat, OpenRedpackageFragment.class);
        view(open, R.id.openBtn).performClick();
        open.onCloseBtnClick(); // before the reply comes (a second tap in the same frame is debounced)
        await("packet marked taken", () -> RedPackageMBean.decode(MessageDBOperator.getMsgWithID(sid, info.messageId).getM(), null).isGot());
        top(chat, ConversationFragment.class);
    }
}
