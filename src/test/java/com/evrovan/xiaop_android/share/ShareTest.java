package com.evrovan.xiaop_android.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.share.activity.BuddyShareActivity2;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Text shared into the app from another app goes, after the user taps the conversation in
 * the picker and confirms, to that conversation as a message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharedTextIsSentToTheChosenConversation() throws Exception {
        AppTesting.deviceUp();
        AppTesting.logInAndConnect("zhangwei");
        Topic chat = AppTesting.chatWith("lina", "李娜");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "季度报告已经放到共享盘了");
        BuddyShareActivity2 share = Robolectric.buildActivity(BuddyShareActivity2.class, send).setup().get();
        View[] row = new View[1];
        AppTesting.await("conversation listed", 10_000, () -> share.getTopFragment() instanceof ConversationSelectFragment
                && share.getTopFragment().getView() != null
                && (row[0] = AppTesting.findText(share.getTopFragment().getView(), "李娜")) != null);
        AppTesting.tap(AppTesting.clickable(row[0]));

        AppTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
        JsonObject received = lina.awaitMessage(chat.getSid(), 1, 10_000);
        assertEquals("季度报告已经放到共享盘了", received.get("m").getAsString());
        lina.close();
    }
}
