package com.evrovan.xiaop_android.myfavor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.myfavor.fragment.FavorDetailActivity;
import com.evrovan.xiaop_android.myfavor.fragment.FavorListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/**
 * Job 9: favourites — a text message from a chat is saved as a favourite, shows in the favourites
 * list, and opens in its detail page; a kind the app cannot keep is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static Message textFrom(String fr, String text) {
        Message m = new Message();
        m.setTp(1);
        m.setM(text);
        m.setFr(fr);
        m.setFn("李娜");
        m.setSid("k-" + fr + "-zhangwei");
        m.setTs(System.currentTimeMillis());
        return m;
    }

    @Test
    public void savedChatMessageIsListedAndOpens() {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        Message message = textFrom("lina", "季度总结周五前交");
        MyFavorHelper.saveFavorMessage(message, new Topic(message.getSid(), "李娜")).toBlocking().first();
        List<JsonObject> saved = server.store.findAll("favors", "uid", "zhangwei");
        JsonObject favour = saved.get(saved.size() - 1);
        assertEquals(1, favour.get("ftype").getAsInt());
        assertTrue(favour.get("content").getAsString().contains("季度总结周五前交"));

        FavorListFragment list = AppTesting.openMyModule(main, "fav", FavorListFragment.class);
        View[] row = new View[1];
        AppTesting.await("favourite listed", () -> (row[0] = AppTesting.findText(list.getView(), "季度总结周五前交")) != null);
        View clickable = row[0];
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        AppTesting.started(FavorDetailActivity.class);
    }

    @Test
    public void unsupportedMessageKindIsRefusedLocally() {
        StandInServer server = AppTesting.server();
        AppTesting.startMain("zhangwei");
        int before = server.store.findAll("favors", "uid", "zhangwei").size();
        Message notice = textFrom("lina", "[表情]");
        notice.setTp(8); // a sticker: no favourite kind for it
        Throwable[] error = new Throwable[1];
        MyFavorHelper.saveFavorMessage(notice, new Topic(notice.getSid(), "李娜"))
                .subscribe(o -> { }, e -> error[0] = e);
        assertTrue(error[0] != null && error[0].getMessage().contains("不支持"));
        assertEquals(before, server.store.findAll("favors", "uid", "zhangwei").size());
    }

    @Test
    public void aOneToOneFavouriteIsLabelledWithTheChat() {
        MainActivity main = AppTesting.startMain("zhangwei");
        Topic chat = AppTesting.chatWith("lina", "李娜");
        Message message = textFrom("lina", "下午三点评审");
        message.setSid(chat.getSid());
        MyFavorHelper.saveFavorMessage(message, chat).toBlocking().first();

        ModuleConfigUtils.launchFavor(AppTesting.mainFragment(main));
        FavorListFragment list = AppTesting.top(main, FavorListFragment.class);
        View[] row = new View[1];
        AppTesting.await("favourite listed", () -> (row[0] = AppTesting.findText(list.getView(), "下午三点评审")) != null);
        while (row[0].findViewById(R.id.bottomNoteTxt) == null) {
            row[0] = (View) row[0].getParent();
        }
        // labelled with the chat (the other member), not as a group chat
        String label = ((TextView) row[0].findViewById(R.id.bottomNoteTxt)).getText().toString();
        assertTrue(label, label.startsWith("李娜 "));
    }
}
