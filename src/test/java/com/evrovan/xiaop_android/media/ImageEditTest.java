package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.media.activity.ImageEditActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.server.StandInServer;

/**
 * Job 5 (image edit): an image opened for editing from the media viewer is finished with
 * "收藏": the edited picture is written, uploaded and saved as an image favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {

    @Test
    public void editedImageIsKeptAsAFavourite() throws Exception {
        StandInServer server = AppTesting.server();
        AppTesting.startMain("zhangwei");
        File source = new File(AppEnvVars.appContext.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File saved = new File(AppEnvVars.appContext.getCacheDir(), "edited.png");
        Intent intent = new Intent(AppEnvVars.appContext, ImageEditActivity.class)
                .putExtra("IMAGE_URI", Uri.fromFile(source))
                .putExtra("IMAGE_SAVE_PATH", saved.getAbsolutePath())
                .putExtra(ImageEditActivity.EXTRA_IMG_EDIT_AIM, ImageEditActivity.IMG_EDIT_AIM_USE);
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();

        int before = server.store.findAll("favors", "uid", "zhangwei").size();
        edit.onDoneClick();
        View favourButton = AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
        while (!favourButton.hasOnClickListeners()) {
            favourButton = (View) favourButton.getParent();
        }
        favourButton.performClick();
        AppTesting.await("image favourite saved", () -> server.store.findAll("favors", "uid", "zhangwei").size() > before);
        List<JsonObject> favors = server.store.findAll("favors", "uid", "zhangwei");
        JsonObject favour = favors.get(favors.size() - 1);
        assertEquals(2, favour.get("ftype").getAsInt());
        assertEquals(8, favour.get("stype").getAsInt());
        AppTesting.await("edited image written", saved::exists);
    }
}
