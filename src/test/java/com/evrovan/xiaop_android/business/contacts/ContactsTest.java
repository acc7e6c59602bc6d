package com.evrovan.xiaop_android.business.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.controller.MyContactListFragment;
import com.evrovan.xiaop_android.business.contacts.controller.MyGroupListFragment;
import com.evrovan.xiaop_android.business.contacts.controller.RequestListFragment;
import com.evrovan.xiaop_android.business.contacts.controller.ServiceNoListFragment;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import standin.server.StandInServer;

/**
 * Contacts — a colleague's profile, found by the search, offers "add"; adding makes her a buddy on the server (the
 * profile then drops "add"), and the contacts tab lists her.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The message tab's search: the colleague typed, her row tapped, her profile. */
    static ContactInfoFragment profileFromSearch(MainActivity activity, String key, String name) {
        AppTesting.tap(searchRow(activity, key, name));
        return AppTesting.top(activity, ContactInfoFragment.class);
    }

    /** The message tab's search: the colleague typed, her row. */
    private static View searchRow(MainActivity activity, String key, String name) {
        MessageTabFragment messages = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        AppTesting.tapMenu(messages, R.id.message_id_search);
        SearchFragment search = AppTesting.top(activity, SearchFragment.class);
        ((EditText) AppTesting.view(search, R.id.toolbarEdit)).setText(key);
        TextView[] hit = new TextView[1];
        AppTesting.await(name + " found", () -> (hit[0] = AppTesting.findText(search.getView(), name)) != null);
        View row = hit[0];
        while (row.getId() != R.id.contentLayout) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aColleaguesUploadedPortraitShowsInTheListsAndOneWithNoneKeepsThePlaceholder() throws Exception {
        // lina sets her portrait (我的 → 头像), as her app uploads it
        AppTesting.logIn("lina");
        File png = new File(FilePathUtils.getRootPath(), "portrait.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        XiaopServiceWrapper.getDefault().uploadUserPortrait(0, MultipartBody.Part.createFormData("imgs", png.getName(),
                RequestBody.create(MediaType.parse("image/png"), png))).toBlocking().first();

        MainActivity activity = AppTesting.startMain("zhangwei");
        SimpleDraweeView lina = searchedAvatar(activity, "李娜");
        AppTesting.await("lina's portrait decoded", 10_000, () -> lina.getHierarchy().hasImage());
        AppTesting.top(activity, SearchFragment.class).pop();
        SimpleDraweeView wangfang = searchedAvatar(activity, "王芳");
        long settled = System.currentTimeMillis() + 3000;
        AppTesting.await("answered", 10_000, () -> System.currentTimeMillis() > settled);
        assertFalse(wangfang.getHierarchy().hasImage());

        // a chat with lina started from her profile: its row in the conversation list shows her portrait and a time
        AppTesting.top(activity, SearchFragment.class).pop();
        ContactInfoFragment profile = profileFromSearch(activity, "李娜", "李娜");
        View msg = AppTesting.view(profile, R.id.msgLayout);
        AppTesting.await("message offered", msg::isShown);
        AppTesting.tap(msg);
        AppTesting.started(ChatActivity.class);
        profile.pop();
        AppTesting.top(activity, SearchFragment.class).pop();
        MessageTabFragment tab = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        RecyclerView list = AppTesting.view(tab, R.id.messageList);
        // listed under the three top bars, with no message yet the last row: scrolled to
        AppTesting.await("listed", () -> list.getAdapter().getItemCount() > 3);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View row = ChatMessageTest.shownText(tab.getView(), "李娜");
        while (row.findViewById(R.id.headIcon) == null) {
            row = (View) row.getParent();
        }
        SimpleDraweeView avatar = row.findViewById(R.id.headIcon);
        avatar.onVisibilityAggregated(true);
        AppTesting.await("her portrait in the conversation list", 10_000, () -> avatar.getHierarchy().hasImage());
        // and the time it was started, not time 0
        assertFalse(((TextView) row.findViewById(R.id.messageReceiveTime)).getText().toString().contains("1970"));
    }

    /** The avatar in the message tab's search row of the colleague typed. */
    private static SimpleDraweeView searchedAvatar(MainActivity activity, String name) {
        SimpleDraweeView avatar = searchRow(activity, name, name).findViewById(R.id.headIcon);
        // the host's legacy graphics never mark a window shown: the image is told so as a shown window tells it
        avatar.onVisibilityAggregated(true);
        return avatar;
    }

    @Test
    public void addingABuddyFromHerProfileListsHerInTheContactsTab() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        ContactInfoFragment profile = profileFromSearch(activity, "李娜", "李娜");
        View add = AppTesting.view(profile, R.id.addLayout);
        AppTesting.await("profile from the server", () -> AppTesting.findText(profile.getView(), "产品经理") != null && add.isShown());
        assertNotNull("values show with their labels", AppTesting.findText(profile.getView(), "职位"));

        AppTesting.tap(add);
        AppTesting.await("buddy on the server", () -> !server.store.findAll("buddies", "owner", "zhangwei").isEmpty());
        assertEquals("lina", server.store.findAll("buddies", "owner", "zhangwei").get(0).get("bid").getAsString());
        AppTesting.await("add button gone", () -> add.getVisibility() == View.GONE);

        // the tab lists the buddies the next time it loads them (here: the main screen opened again)
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.await("main tabs", () -> AppTesting.mainFragment(again) != null && AppTesting.mainFragment(again).getView() != null);
        AppTesting.tap(AppTesting.mainFragment(again).getView().findViewById(R.id.mainTabContacts));
        MyContactListFragment tab = AppTesting.tab(again, MainFragment.TAB_CONTACTS, MyContactListFragment.class);
        android.support.v7.widget.RecyclerView list = AppTesting.view(tab, R.id.contactListView);
        AppTesting.await("buddy row in the contacts tab", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppTesting.findText(list, "李娜") != null;
        });
        assertNotNull(AppTesting.findText(tab.getView(), "李娜"));
    }

    /** A number shown on request: asking files the request on the server and the profile shows it pending. */
    @Test
    public void askingToSeeAMobileNumberFilesARequestShownAsPending() {
        StandInServer server = AppTesting.server();
        server.store.user("wangfang").addProperty("showmob", 1);
        MainActivity activity = AppTesting.startMain("zhangwei");
        ContactInfoFragment profile = profileFromSearch(activity, "王芳", "王芳");
        TextView number = AppTesting.view(profile, R.id.mobilePhoneValueTxt);
        AppTesting.await("number offered on request", () -> "申请查看".contentEquals(number.getText()));

        AppTesting.tap(AppTesting.view(profile, R.id.mobilePhoneLayout));
        AppTesting.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        AppTesting.await("request on the server", () -> server.store.find("mobileRequests", "from", "zhangwei") != null);
        assertEquals("wangfang", server.store.find("mobileRequests", "from", "zhangwei").get("to").getAsString());
        AppTesting.await("shown as pending", () -> number.getText().toString().startsWith("已申请"));
        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The tab's header rows open the service accounts, the group chats, a buddy request and the PC chat; its search item opens search. */
    @Test
    public void headerRowsOpenServiceAccountsGroupsRequestsPcChatAndSearch() throws Exception {
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyContactListFragment tab = AppTesting.tab(activity, MainFragment.TAB_CONTACTS, MyContactListFragment.class);
        AppTesting.tap(row(tab, "服务号"));
        AppTesting.top(activity, ServiceNoListFragment.class).pop();
        AppTesting.tap(row(tab, "群聊"));
        AppTesting.top(activity, MyGroupListFragment.class).pop();
        // the request row shows the latest applicant and the unread count; once her request is
        // read and accepted, the row counts none
        AppTesting.tap(row(tab, "王芳(1)"));
        RequestListFragment requests = AppTesting.top(activity, RequestListFragment.class);
        AppTesting.tap(row(requests, "接受"));
        AppTesting.await("accepted", () -> AppTesting.findText(requests.getView(), "已接受") != null);
        requests.pop();
        row(tab, "新的申请");
        AppTesting.tapMenu(tab, R.id.message_id_search);
        AppTesting.top(activity, SearchFragment.class).pop();
        AppTesting.tap(row(tab, "我的电脑"));
        Topic pc = (Topic) AppTesting.started(ChatActivity.class).getSerializableExtra(ChatConstants.KEY_TOPIC);
        assertEquals(MessageUtils.getMyComputerSid(), pc.getSid());

        // what is sent there reaches the user's own other client
        AppTesting.connectMqtt(false);
        AppTesting.Peer desktop = new AppTesting.Peer("zhangwei");
        ConversationFragment chat = ChatMessageTest.openChat(pc);
        ChatMessageTest.send(chat, "会议纪要发到电脑上");
        assertEquals("会议纪要发到电脑上", desktop.awaitMessage(pc.getSid(), 1, 10_000).get("m").getAsString());
        // the echo acks it on the screen (left pending, its redraw would run in the next test's set-up)
        AppTesting.await("acked", () -> ChatMessageTest.shownMessages(chat).get(0).isAcked());
        desktop.close();
    }

    /** The tapped row of the list that shows text, waiting for it. */
    private static View row(android.support.v4.app.Fragment tab, String text) {
        View[] found = new View[1];
        AppTesting.await("row " + text, () -> (found[0] = AppTesting.findText(tab.getView(), text)) != null);
        return AppTesting.clickable(found[0]);
    }
}
