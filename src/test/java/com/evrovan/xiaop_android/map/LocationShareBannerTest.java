package com.evrovan.xiaop_android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.map.fragment.LocationShareFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * A group chat's banner of live location shares. A class of its own: its chat lives on
 * into a later test of the same host and starts store work there (its sticker pages reload).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationShareBannerTest {

    @Test
    public void aGroupChatShowsHowManyShareTheirLocationNow() {
        StandInServer server = AppTesting.server();
        AppTesting.startMain("zhangwei");
        JsonObject lina = new JsonObject();
        lina.addProperty("sid", "t-20001");
        lina.addProperty("uid", "lina");
        lina.addProperty("cts", System.currentTimeMillis());
        server.store.add("locationShares", lina);

        // the group has more members than the one who shares
        Intent intent = new Intent().putExtra(ChatConstants.KEY_TOPIC, new Topic("t-20001", "移动组讨论"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        AppTesting.await("share banner", () -> AppTesting.findText(chat.getWindow().getDecorView(), "人正在共享位置") != null);
        assertEquals("1人正在共享位置", AppTesting.findText(chat.getWindow().getDecorView(), "人正在共享位置").getText().toString());
        // 确定 on joining opens the share's map page, which puts zhangwei on its strip of sharers and
        // stops at its map view, which needs the map SDK started (refused by the key check; README)
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(chat.getWindow().getDecorView(), "人正在共享位置")));
        View ok = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
        Throwable refused = assertThrows(RuntimeException.class, () -> AppTesting.tap(ok));
        while (refused.getCause() != null) {
            refused = refused.getCause();
        }
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("init error, resource is null"));
        LocationShareFragment share = (LocationShareFragment) chat.getTopFragment();
        assertEquals("zhangwei", share.shareUserList.get(share.shareUserList.size() - 1).getUid());
        server.store.list("locationShares").remove(lina);
    }
}
