package me.alnerix.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evrovan.eid.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.cjt2325.cameralibrary.ImageEditView;
import com.cjt2325.cameralibrary.lisenter.IImgEditListener;

import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.view.IMGStickerView;
import me.alnerix.imaging.view.IMGView;

/**
 * Job 4: the image editor — doodle (with undo), a text sticker, a clip, then "done" writes the
 * edited image to the save path and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: its bitmaps hold real pixels, and it runs on Arm hosts too (the native
// graphics runtime has no Linux Arm build)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageEditTest {

    private static void stroke(IMGView view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void doodleTextAndClipAreSavedToThePathGiven() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit-src.png");
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited/out.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGEditActivity.class)
                .putExtra("IMAGE_URI", Uri.fromFile(source))
                .putExtra("IMAGE_SAVE_PATH", saved.getAbsolutePath());
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().visible().get();
        IMGView canvas = editor.findViewById(R.id.image_canvas);
        canvas.layout(0, 0, 400, 200);

        editor.findViewById(R.id.rb_doodle).performClick();
        assertEquals(IMGMode.DOODLE, canvas.getMode());
        stroke(canvas, 10, 10, 200, 150);
        stroke(canvas, 20, 180, 380, 20);
        assertEquals(2, canvas.getDoodleCount());
        editor.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, canvas.getDoodleCount());

        editor.onText(new IMGText("会议纪要", Color.RED));
        int stickers = 0;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            stickers += canvas.getChildAt(i) instanceof IMGStickerView ? 1 : 0;
        }
        assertEquals(1, stickers);

        editor.findViewById(R.id.btn_clip).performClick();
        assertEquals(IMGMode.CLIP, canvas.getMode());
        canvas.setClipRect(new RectF(0, 0, 200, 100));
        editor.findViewById(R.id.ib_clip_done).performClick();
        assertEquals(IMGMode.NONE, canvas.getMode());

        editor.findViewById(R.id.tv_done).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Bitmap result;
        try (java.io.InputStream in = new java.io.FileInputStream(saved)) {
            result = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, result.getWidth());
        assertEquals(100, result.getHeight());
    }

    @Test
    public void cameraPhotoEditorHandsBackTheMosaickedPhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageEditView editView = new ImageEditView(activity);
        activity.setContentView(editView);
        List<Bitmap> done = new ArrayList<>();
        editView.setEditListener(new IImgEditListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                done.add(bitmap);
            }

            @Override
            public void onCancel() {
            }
        });
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        editView.show(photo);
        IMGView canvas = editView.findViewById(R.id.image_canvas);
        canvas.layout(0, 0, 300, 200);
        editView.findViewById(R.id.rb_mosaic).performClick();
        stroke(canvas, 10, 10, 290, 190);
        assertEquals(1, canvas.getMosaicCount());
        editView.findViewById(R.id.tv_done).performClick();
        assertEquals(300, done.get(0).getWidth());
        assertEquals(200, done.get(0).getHeight());
    }
}
