package com.zhihu.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.ui.MatisseActivity;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Job 5: the picker's preview of the selection opens the app's image editor on the item; the
 * edited file then stands for the item (MatisseCache), so the next edit starts from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerPreviewEditTest {

    @Test
    public void editedImageReplacesTheItemInLaterEdits() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Matisse.from(caller).choose(MimeType.ofImage()).countable(true).maxSelectable(9).forResult(10001);
        assertEquals(MatisseActivity.class.getName(),
                shadowOf(caller).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Item item = new Item(7, "image/jpeg", 2048, 0);
        ArrayList<Item> selection = new ArrayList<>();
        selection.add(item);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", selection);
        Intent intent = new Intent().putExtra("extra_default_bundle", bundle);
        SelectedPreviewActivity preview = Robolectric.buildActivity(SelectedPreviewActivity.class, intent)
                .setup().visible().get();

        View edit = AppTesting.findText(preview.getWindow().getDecorView(), "编辑");
        edit.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(preview).getNextStartedActivityForResult();
        // the app's editor (media.activity.ImageEditActivity) when present, else the library's own
        assertTrue(me.alnerix.imaging.IMGEditActivity.class.isAssignableFrom(
                Class.forName(editor.intent.getComponent().getClassName())));
        assertEquals(item.getContentUri(), editor.intent.getParcelableExtra("IMAGE_URI"));
        String savePath = editor.intent.getStringExtra("IMAGE_SAVE_PATH");
        assertNotNull(savePath);

        File saved = new File(savePath);
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(preview).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
        assertEquals(savePath, MatisseCache.getImgEdit(item.getContentUri()));

        edit.performClick();
        Intent second = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(saved), second.getParcelableExtra("IMAGE_URI"));
        MatisseCache.clearImgEdit();
    }
}
