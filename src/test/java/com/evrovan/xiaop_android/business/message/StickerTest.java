package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.business.message.ChatMessageTest.shownText;
import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evrovan.xiaop_android.R;

import com.evrovan.xiaop_android.business.message.controller.EmojiPkgsFragment;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiInfoBean;
import com.evrovan.xiaop_android.business.message.model.EmojiBean;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.input.InputEmojiUtils;
import com.evrovan.xiaop_android.input.bean.EmojiImgBean;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

/**
 * Job 8, stickers: from the chat keyboard's sticker panel, "+" opens the store; a package
 * downloaded there is added to the user's stickers on the server and shows in the keyboard; its
 * stickers, sent and received, draw from the server; a typed word finds the stickers it names.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test(timeout = 120_000)
    public void aPackageGotFromTheStoreShowsInTheKeyboardAndItsStickersDraw() throws Exception {
        AppTesting.logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = AppTesting.chatWith("lina", "李娜");
        ChatMessageTest.keepLive();
        ConversationFragment chat = ChatMessageTest.openChat(topic);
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

        // a sticker tapped is sent by the id the server knows it by, and draws in the sender's chat
        GridView[] grid = new GridView[1];
        View screen = chat.getActivity().getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        await("the package's page", 10_000, () -> {
            // the pager scrolls to the set's page as frames are drawn, as a device draws them
            screen.draw(frame);
            return (grid[0] = stickerGrid(chat.ekBar.getEmoticonsFuncView())) != null;
        });
        ChatMessageTest.touch(grid[0].getChildAt(0));
        JsonObject sent = lina.awaitMessage(topic.getSid(), 8, 10_000);
        assertEquals("ep301/hello.png", EmojiBean.decode(sent.get("m").getAsString()).getExpid());
        drawn(chat, R.id.sendMsgImage);
        // lina's app sends the same sticker back: it draws in the receiver's row
        JsonObject back = sent.deepCopy();
        back.remove("id");
        back.addProperty("fn", "李娜");
        back.getAsJsonObject("oz").addProperty("msgcode_android", UUID.randomUUID().toString());
        lina.publish(topic.getSid(), back);
        drawn(chat, R.id.receiveMsgImage);
        lina.close();
    }

    @Test
    public void aTypedWordFindsTheStickersItNames() throws Exception {
        AppTesting.logIn("zhangwei");
        // as the chat's input asks while the user types (InputEmojiUtils, shown above the keyboard)
        List<EmojiImgBean> found = InputEmojiUtils.requestEmoji("好的").toBlocking().first();
        assertEquals(1, found.size());
        assertEquals("ep301/ok.png", found.get(0).imageId);
        try (InputStream in = new URL(found.get(0).imageUrl).openStream()) {
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }
        // a word that names no sticker finds none; an empty input gets every sticker as the hot ones
        assertNull(InputEmojiUtils.requestEmoji("周会").toBlocking().first());
        assertEquals(5, InputEmojiUtils.requestEmoji("").toBlocking().first().size());
    }

    /** The page of sticker-package images under root at the screen's left (the pager settled on it), or null. */
    private static GridView stickerGrid(View root) {
        int[] at = new int[2];
        root.getLocationInWindow(at);
        if (root instanceof GridView && root.isShown() && ((GridView) root).getChildCount() > 0
                && ((GridView) root).getAdapter().getItem(0) instanceof EmojiInfoBean && at[0] == 0) {
            return (GridView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            GridView found = stickerGrid(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for a chat row's sticker image (by its id) to be decoded from the server's answer. */
    private static void drawn(ConversationFragment chat, int imageId) {
        await("sticker row", 10_000, () -> {
            for (int i = 0; i < chat.messageList.getChildCount(); i++) {
                SimpleDraweeView image = chat.messageList.getChildAt(i).findViewById(imageId);
                if (image != null && image.isShown()) {
                    // the host's legacy graphics never mark a window shown: the image is told so as a shown window tells it
                    image.onVisibilityAggregated(true);
                    return image.getHierarchy().hasImage();
                }
            }
            return false;
        });
    }
}
