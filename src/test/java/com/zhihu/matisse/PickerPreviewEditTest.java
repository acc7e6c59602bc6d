package com.zhihu.matisse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.evrovan.xiaop_android.business.happy.HappyFeedTest;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.media.activity.ImageEditActivity;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import me.alnerix.imaging.ImageEditTest;

/**
 * In the picker (opened from the feed's publish page), a photo is previewed and 编辑 opens
 * the app's image editor on it; the photo edited there with the editor's own buttons then stands
 * for the item (MatisseCache), so the next edit starts from it, and the picker hands it on.
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: its bitmaps hold real pixels on every host
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PickerPreviewEditTest {

    @Test
    public void editedPhotoReplacesTheItemInLaterEdits() throws Exception {
        MatisseActivity picker = pickAndPreview();
        ShadowActivity.IntentForResult previewing = shadowOf(picker).getNextStartedActivityForResult();
        SelectedPreviewActivity preview = Robolectric.buildActivity(SelectedPreviewActivity.class, previewing.intent)
                .setup().visible().get();
        View edit = AppTesting.findText(preview.getWindow().getDecorView(), "编辑");
        AppTesting.tap(edit);
        ShadowActivity.IntentForResult editing = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), editing.intent.getComponent().getClassName());
        Uri photo = editing.intent.getParcelableExtra("IMAGE_URI");
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, editing.intent).setup().visible().get();
        ImageEditTest.editAndFinish(editor, 400, 200);
        shadowOf(preview).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        String savePath = editing.intent.getStringExtra("IMAGE_SAVE_PATH");
        assertEquals(savePath, MatisseCache.getImgEdit(photo));
        Bitmap edited = BitmapFactory.decodeFile(savePath);
        assertEquals("clipped to the frame's upper left quarter", 200, edited.getWidth());
        assertEquals(100, edited.getHeight());

        AppTesting.tap(edit);
        assertEquals(Uri.fromFile(new File(savePath)),
                shadowOf(preview).getNextStartedActivityForResult().intent.getParcelableExtra("IMAGE_URI"));

        // 确定 in the preview: the picker hands its caller the edit, not the original
        AppTesting.tap(AppTesting.findText(preview.getWindow().getDecorView(), "确定"));
        shadowOf(picker).receiveResult(previewing.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(Collections.singletonList(Uri.fromFile(new File(savePath))), Matisse.obtainResult(shadowOf(picker).getResultIntent()));
        MatisseCache.clearImgEdit();
    }

    @Test
    public void anEditLandsWhenThePreviewWasRecreatedMeanwhile() throws Exception {
        MatisseActivity picker = pickAndPreview();
        ShadowActivity.IntentForResult previewing = shadowOf(picker).getNextStartedActivityForResult();
        ActivityController<SelectedPreviewActivity> preview = Robolectric.buildActivity(SelectedPreviewActivity.class, previewing.intent)
                .setup().visible();
        AppTesting.tap(AppTesting.findText(preview.get().getWindow().getDecorView(), "编辑"));
        ShadowActivity.IntentForResult editing = shadowOf(preview.get()).getNextStartedActivityForResult();
        Uri photo = editing.intent.getParcelableExtra("IMAGE_URI");
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, editing.intent).setup().visible().get();
        ImageEditTest.editAndFinish(editor, 400, 200);

        // the system recreates the preview while the editor is open (a rotation, a reclaimed process)
        preview.recreate();
        AppTesting.idle();
        shadowOf(preview.get()).callOnActivityResult(editing.requestCode, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(editing.intent.getStringExtra("IMAGE_SAVE_PATH"), MatisseCache.getImgEdit(photo));
        MatisseCache.clearImgEdit();
    }

    /** From the feed's publish page to the picker, with its first photo checked and 预览 tapped. */
    private static MatisseActivity pickAndPreview() throws Exception {
        Gallery.add("whiteboard.png", 400, 200, Color.WHITE);
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("lina");
        AppTesting.openModule(activity, "happy", HappyMainFragment.class);
        HappyFeedTest.openGallery(activity, HappyFeedTest.openPublish(activity));

        MatisseActivity picker = Gallery.open(activity);
        Gallery.check(picker, 0);
        AppTesting.tap(AppTesting.findText(picker.getWindow().getDecorView(), "预览"));
        return picker;
    }
}
