package com.evrovan.xiaop_android.myfavor;

import static com.evrovan.xiaop_android.testing.AppTesting.clickable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.myfavor.adapter.FavorListAdapter;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.fragment.FavorDetailActivity;
import com.evrovan.xiaop_android.myfavor.fragment.FavorListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * Favourites — a text message long-pressed in a chat is saved as a favourite (its menu's
 * 收藏), shows in the favourites list (the "me" tab's 我的收藏) labelled with the chat, and opens in
 * its detail page; a kind the app cannot keep is refused before any request.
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

    /** Taps the "me" tab's 我的收藏 row; the favourites page once on top. */
    public static FavorListFragment openFavourites(MainActivity main) {
        MyTabNewFragment me = AppTesting.tab(main, MainFragment.TAB_MY, MyTabNewFragment.class);
        AppTesting.await("the module's row", () -> AppTesting.moduleRow(me, "fav") != null);
        AppTesting.tap(AppTesting.moduleRow(me, "fav"));
        return AppTesting.top(main, FavorListFragment.class);
    }

    @Test
    public void savedChatMessageIsListedAndOpens() throws Exception {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        Topic chat = AppTesting.chatWith("lina", "李娜");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        lina.say(chat.getSid(), "李娜", "季度总结周五前交");
        AppTesting.await("received", () -> MessageDBOperator.getMsgNum(chat.getSid()) == 1);

        // long-press the message in the chat, then 收藏 in its menu
        ConversationFragment conversation = ChatMessageTest.openChat(chat);
        AppTesting.longPress(ChatMessageTest.shownText(conversation.messageList, "季度总结周五前交"));
        AppTesting.tap(clickable(AppTesting.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏")));
        AppTesting.await("favourite saved", () -> server.store.findAll("favors", "uid", "zhangwei").stream()
                .anyMatch(f -> f.get("content").getAsString().contains("季度总结周五前交")));
        List<JsonObject> saved = server.store.findAll("favors", "uid", "zhangwei");
        assertEquals(1, saved.get(saved.size() - 1).get("ftype").getAsInt());
        lina.close();

        FavorListFragment list = openFavourites(main);
        View[] row = new View[1];
        AppTesting.await("favourite listed", () -> (row[0] = AppTesting.findText(list.getView(), "季度总结周五前交")) != null);
        // labelled with the chat (the other member), not as a group chat
        View item = row[0];
        while (item.findViewById(R.id.bottomNoteTxt) == null) {
            item = (View) item.getParent();
        }
        String label = ((TextView) item.findViewById(R.id.bottomNoteTxt)).getText().toString();
        assertTrue(label, label.startsWith("李娜 "));
        AppTesting.tap(clickable(row[0]));
        FavorDetailActivity detail = AppTesting.launch(FavorDetailActivity.class);
        AppTesting.await("detail shown", () -> AppTesting.findText(detail.getWindow().getDecorView(), "季度总结周五前交") != null);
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
    public void pagesAreInsertedAfterTheHeaderAndTheRowsAlreadyShown() {
        FavorListAdapter adapter = new FavorListAdapter(null, true);
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        MyFavorItemBean a = new MyFavorItemBean(1), b = new MyFavorItemBean(1), c = new MyFavorItemBean(1);
        a.id = "a";
        b.id = "b";
        c.id = "c";
        adapter.addUpdateFavorData(Arrays.asList(a), false); // header and one row
        adapter.addUpdateFavorData(Arrays.asList(b, c), false); // rows 2 and 3
        assertEquals(Arrays.asList("0+2", "2+2"), inserted);
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void firstFavouriteAddedToAnEmptyListBringsTheHeaderIn() {
        FavorListAdapter adapter = new FavorListAdapter(null, true);
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        MyFavorItemBean a = new MyFavorItemBean(1);
        a.id = "a";
        adapter.addOrUpdateFavorData(a);
        assertEquals(Arrays.asList("0+2"), inserted);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void removingTheLastFavouriteTakesTheHeaderWithIt() {
        FavorListAdapter adapter = new FavorListAdapter(null, true);
        MyFavorItemBean a = new MyFavorItemBean(1);
        a.id = "a";
        adapter.addUpdateFavorData(Arrays.asList(a), true);
        List<String> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart + "-" + itemCount);
            }
        });
        adapter.removeFavorData(Arrays.asList(a));
        assertEquals(Arrays.asList("0-2"), removed);
        assertEquals(0, adapter.getItemCount());
    }
}
