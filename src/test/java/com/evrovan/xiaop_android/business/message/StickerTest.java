package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;
import com.evrovan.xiaop_android.chat.model.bean.AddFavorEmojiResultBean;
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

import sj.keyboard.adpater.PageSetAdapter;

/**
 * Job 8, stickers: a package added in the store is downloaded into the user's stickers and shows
 * in the chat keyboard beside the emoticons and the favourite stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test(timeout = 120_000)
    public void addedPackageAndFavoritesShowInTheKeyboard() throws Exception {
        AppTesting.logIn("zhangwei");
        XiaopServiceWrapper.getDefault().addEmoji("ep301").toBlocking().first();
        XiaopServiceWrapper.getDefault().saveFavorEmoji("c1", "f100", 120, 120).toBlocking().first();

        // FileDownloader's download service does not bind on the host (Robolectric hands its
        // client a null binder), so the package's zip is fetched here from the address the server
        // gives; the app then takes the zip already on disk.
        EmojiPkgsBean pkg = XiaopServiceWrapper.getDefault().getMyEmojiList(0, 0, 100)
                .compose(XiaopServiceWrapper.<List<EmojiPkgsBean>>transform()).toBlocking().first().get(0);
        File zip = new File(FilePathUtils.getEmojiZipFilePath(pkg.id));
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(pkg.file).openStream()) {
            Files.copy(in, zip.toPath());
        }

        EmojiUtils.syncEmojiFromServer();
        await("package unzipped", 15_000, () -> {
            Emoji emoji = Emoji.getEmojiByEmojiID(301);
            return emoji != null && emoji.getPath() != null && new File(emoji.getPath(), "hello.png").isFile();
        });
        List<AddFavorEmojiResultBean> favors = XiaopServiceWrapper.getDefault().getAllFavorEmoji(0, 100)
                .compose(XiaopServiceWrapper.<List<AddFavorEmojiResultBean>>transform()).toBlocking().first();
        EmojiUtils.updateFavorEmoji(favors);
        assertEquals("f100", FavorEmoji.getAllFavorEmoji().get(0).getCode());

        PageSetAdapter keyboard = SimpleCommonUtils.getCommonAdapter(null).toBlocking().first();
        // emoticons, favourites, then the package
        assertEquals(3, keyboard.getPageSetEntityList().size());
        assertTrue(keyboard.getCount() >= 3);
    }
}
