package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.business.message.ChatMessageTest.shownText;
import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.controller.EmojiPkgsFragment;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * Job 8, stickers: from the chat keyboard's sticker panel, "+" opens the store; a package
 * downloaded there is added to the user's stickers on the server and shows in the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test(timeout = 120_000)
    public void aPackageGotFromTheStoreShowsInTheKeyboard() throws Exception {
        AppTesting.logIn("zhangwei");
        ConversationFragment chat = ChatMessageTest.openChat(AppTesting.chatWith("lina", "李娜"));
        tap(chat.ekBar.getBtnFace());
        int sets = chat.ekBar.getEmoticonsToolBarView().mToolBtnList.size();
        // the sticker panel's fixed "+" at the left of its set buttons
        ViewGroup row = (ViewGroup) chat.ekBar.getEmoticonsToolBarView().getChildAt(0);
        tap(((ViewGroup) row.getChildAt(0)).getChildAt(0));
        EmojiPkgsFragment store = AppTesting.top((ChatActivity) chat.getActivity(), EmojiPkgsFragment.class);

        // FileDownloader's download service does not bind on the host (Robolectric hands its
        // client a null binder), so the package's zip is fetched here from the address the server
        // gives; the app then takes the zip already on disk.
        EmojiPkgsBean pkg = XiaopServiceWrapper.getDefault().getEmojiList(0, 100)
                .compose(XiaopServiceWrapper.<List<EmojiPkgsBean>>transform()).toBlocking().first().get(0);
        File zip = new File(FilePathUtils.getEmojiZipFilePath(pkg.id));
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(pkg.file).openStream()) {
            Files.copy(in, zip.toPath());
        }
        tap(shownText(store.getView(), "下载"));
        await("package unzipped", 15_000, () -> {
            Emoji emoji = Emoji.getEmojiByEmojiID(301);
            return emoji != null && emoji.getPath() != null && new File(emoji.getPath(), "hello.png").isFile();
        });
        await("the user's package on the server", 10_000, () -> XiaopServiceWrapper.getDefault().getMyEmojiList(0, 0, 100)
                .compose(XiaopServiceWrapper.<List<EmojiPkgsBean>>transform()).toBlocking().first().size() == 1);

        store.pop();
        AppTesting.top((ChatActivity) chat.getActivity(), ConversationFragment.class);
        await("the package's set in the keyboard", 10_000, () -> chat.ekBar.getEmoticonsToolBarView().mToolBtnList.size() == sets + 1);
        View set = chat.ekBar.getEmoticonsToolBarView().mToolBtnList.get(sets);
        tap(set);
        assertEquals(set.getTag(), chat.ekBar.getEmoticonsFuncView().getmPageSetAdapter()
                .getPageSetEntityList().get(sets));
    }
}
