package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.evrovan.xiaop_android.business.happy.HappyFeedTest;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.media.activity.ImageEditActivity;
import com.evrovan.xiaop_android.media.activity.ViewMediaActivity;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.google.gson.JsonObject;
import com.zhihu.matisse.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.server.StandInServer;

/**
 * Image edit: a photo in the media viewer is long-pressed and edited (编辑) with the
 * editor's own buttons; 完成 offers forwarding, keeping and saving, and "收藏" writes the edited
 * picture, uploads it and saves it as an image favourite.
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: its bitmaps hold real pixels on every host
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageEditTest {

    @Test
    public void photoEditedInTheViewerIsKeptAsAFavourite() throws Exception {
        StandInServer server = AppTesting.server();
        Gallery.add("receipt.png", 400, 200, 0xFFFFFFFF);
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("lina");
        AppTesting.openModule(activity, "happy", HappyMainFragment.class);
        HappyPublishFragment publish = HappyFeedTest.openPublish(activity);
        HappyFeedTest.openGallery(activity, publish);
        Gallery.pick(activity, 1);
        ViewMediaActivity viewer = MediaViewTest.viewPhoto(publish, 0);

        View photo = viewer.findViewById(com.evrovan.xiaop_android.R.id.image);
        AppTesting.longPress(photo);
        AppTesting.tap(AppTesting.clickable(inDialog("编辑")));
        ImageEditActivity editor = AppTesting.launch(ImageEditActivity.class);
        int before = server.store.findAll("favors", "uid", "lina").size();
        me.alnerix.imaging.ImageEditTest.editAndFinish(editor, 400, 200);
        AppTesting.tap(AppTesting.clickable(inDialog("收藏")));
        AppTesting.await("image favourite saved", () -> server.store.findAll("favors", "uid", "lina").size() > before);
        List<JsonObject> favors = server.store.findAll("favors", "uid", "lina");
        JsonObject favour = favors.get(favors.size() - 1);
        assertEquals(2, favour.get("ftype").getAsInt());
        assertEquals(8, favour.get("stype").getAsInt());
        File saved = new File(editor.getIntent().getStringExtra("IMAGE_SAVE_PATH"));
        AppTesting.await("edited image written", saved::exists);
    }

    /** The text shown in the dialogs on screen, the latest first. */
    private static View inDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? AppTesting.findText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }
}
