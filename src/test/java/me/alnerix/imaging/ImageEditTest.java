package me.alnerix.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evrovan.eid.base.R;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.cjt2325.cameralibrary.ImageEditView;
import com.cjt2325.cameralibrary.lisenter.IImgEditListener;

import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.view.IMGStickerView;
import me.alnerix.imaging.view.IMGView;

/**
 * The image editor — doodle (with undo), a text sticker, mosaic and a clip, each from the
 * editor's own buttons, then "完成" writes the edited image to the save path and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: its bitmaps hold real pixels, and it runs on Arm hosts too (the native
// graphics runtime has no Linux Arm build)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImageEditTest {

    /** A finger drawn over the canvas from one point of the image to another (image coordinates). */
    public static void stroke(IMGView view, int imageW, int imageH, float x0, float y0, float x1, float y1) {
        float scale = Math.min(view.getWidth() / (float) imageW, view.getHeight() / (float) imageH);
        float dx = (view.getWidth() - imageW * scale) / 2;
        float dy = (view.getHeight() - imageH * scale) / 2;
        long t = SystemClock.uptimeMillis();
        float[][] points = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i],
                    dx + points[i][0] * scale, dy + points[i][1] * scale, 0));
        }
        AppTesting.idle();
    }

    static File image(String name, int w, int h) throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return source;
    }

    /**
     * Edits an opened image with the editor's buttons (doodle, undo, text, mosaic, clip) and taps
     * "完成".
     */
    public static void editAndFinish(Activity editor, int imageW, int imageH) {
        IMGView canvas = editor.findViewById(R.id.image_canvas);
        AppTesting.tap(editor.findViewById(R.id.rb_doodle));
        assertEquals(IMGMode.DOODLE, canvas.getMode());
        stroke(canvas, imageW, imageH, 10, 10, imageW / 2f, imageH * 3 / 4f);
        stroke(canvas, imageW, imageH, 20, imageH - 20, imageW - 20, 20);
        assertEquals(2, canvas.getDoodleCount());
        AppTesting.tap(editor.findViewById(R.id.btn_undo));
        assertEquals(1, canvas.getDoodleCount());

        AppTesting.tap(editor.findViewById(R.id.btn_text));
        Dialog text = ShadowDialog.getLatestDialog();
        editText(text.getWindow().getDecorView()).setText("会议纪要");
        AppTesting.tap(clickable(AppTesting.findText(text.getWindow().getDecorView(), "完成")));
        int stickers = 0;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            stickers += canvas.getChildAt(i) instanceof IMGStickerView ? 1 : 0;
        }
        assertEquals(1, stickers);

        AppTesting.tap(editor.findViewById(R.id.rb_mosaic));
        stroke(canvas, imageW, imageH, 10, imageH / 2f, imageW - 10, imageH / 2f);
        assertEquals(1, canvas.getMosaicCount());

        // the clip frame's bottom right corner dragged to the middle of the image
        AppTesting.tap(editor.findViewById(R.id.btn_clip));
        assertEquals(IMGMode.CLIP, canvas.getMode());
        stroke(canvas, imageW, imageH, imageW, imageH, imageW / 2f, imageH / 2f);
        AppTesting.tap(editor.findViewById(R.id.ib_clip_done));
        assertEquals(IMGMode.NONE, canvas.getMode());

        AppTesting.tap(editor.findViewById(R.id.tv_done));
    }

    static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void doodleTextMosaicAndClipAreSavedToThePathGiven() throws Exception {
        File source = image("edit-src.png", 400, 200);
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited/out.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGEditActivity.class)
                .putExtra("IMAGE_URI", Uri.fromFile(source))
                .putExtra("IMAGE_SAVE_PATH", saved.getAbsolutePath());
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().visible().get();

        editAndFinish(editor, 400, 200);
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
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
        editView.show(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        AppTesting.idle();
        IMGView canvas = editView.findViewById(R.id.image_canvas);
        AppTesting.tap(editView.findViewById(R.id.rb_mosaic));
        stroke(canvas, 300, 200, 10, 10, 290, 190);
        assertEquals(1, canvas.getMosaicCount());
        AppTesting.tap(editView.findViewById(R.id.tv_done));
        assertEquals(300, done.get(0).getWidth());
        assertEquals(200, done.get(0).getHeight());
    }
}
