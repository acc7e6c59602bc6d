package com.evrovan.xiaop_android.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.message.model.ConversationData;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.share.activity.BuddyShareActivity2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Job 11: text shared into the app from another app goes, after the user picks the conversation
 * and confirms, to that conversation as a message.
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
        BaseFragment[] picker = new BaseFragment[1];
        AppTesting.await("conversation picker", 10_000, () -> {
            for (Fragment f : share.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseFragment && f.getView() != null) {
                    picker[0] = (BaseFragment) f;
                }
            }
            return picker[0] != null;
        });

        share.onChooseFinished(Collections.<ContactData>singletonList(new ConversationData(chat)), picker[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        JsonObject received = lina.awaitMessage(chat.getSid(), 1, 10_000);
        assertEquals("季度报告已经放到共享盘了", received.get("m").getAsString());
        lina.close();
    }
}
