package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.business.message.ChatMessageTest.shownText;
import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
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
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.testing.ShadowKeyboardWindow;
import com.wellevio.hutils.data.encryption.md5.MD5Helper;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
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
 * Stickers: from the chat keyboard's sticker panel, "+" opens the store; a package
 * downloaded there is added to the user's stickers on the server and shows in the keyboard; its
 * stickers, sent and received, draw from the server; a typed word shows the stickers it names above
 * the keyboard, and a tap sends one.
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

    @SuppressWarnings("unchecked")
    @Test(timeout = 120_000)
    public void aTypedWordShowsTheStickersItNamesAboveTheKeyboardAndATapSendsOne() throws Exception {
        AppTesting.logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = AppTesting.chatWith("lina", "李娜");
        ChatMessageTest.keepLive();
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        View screen = chat.getActivity().getWindow().getDecorView();
        ShadowKeyboardWindow.keyboard(chat.getActivity(), screen.getHeight() / 3);
        View bar = chat.ekBar.findViewById(R.id.searchImgLayout);
        RecyclerView stickers = chat.ekBar.findViewById(R.id.searchImgRecyclerView);
        // the keyboard pops over an empty input: the hot stickers (tgl/suggest) show above it
        tap(chat.ekBar.getEtChat());
        shown(screen, bar, stickers, 5);
        // a word that names no sticker shows none; one that names a sticker (tgl/search) shows it
        chat.ekBar.getEtChat().setText("周会");
        await("no bar for 周会 (well within its 8 s shown)", 3_000, () -> !bar.isShown());
        chat.ekBar.getEtChat().setText("好的");
        shown(screen, bar, stickers, 1);
        String url = ((CommonAdapter<String>) stickers.getAdapter()).mData.get(0);
        await("the sticker's image loaded", 10_000, () -> chat.ekBar.getSearchImgLocalFile(url) != null);
        String checksum = MD5Helper.getFileMD5(chat.ekBar.getSearchImgLocalFile(url).getPath());
        tap(AppTesting.clickable(stickers.getChildAt(0)));
        // it reaches lina as an image message of the sticker's file, and the bar goes
        JsonObject sent = lina.awaitMessage(topic.getSid(), 2, 10_000);
        assertEquals(checksum, sent.getAsJsonObject("oz").get("checksum").getAsString());
        assertFalse(bar.isShown());
        lina.close();
    }

    /** Waits for the bar above the keyboard to show count stickers, drawing frames as a device does (its slide-in shows it). */
    private static void shown(View screen, View bar, RecyclerView stickers, int count) {
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        await("the bar with " + count + " stickers", 10_000, () -> {
            screen.draw(frame);
            return bar.isShown() && stickers.getAdapter().getItemCount() == count && stickers.getChildCount() > 0
                    && stickers.getChildAt(0).getWidth() > 0;
        });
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
