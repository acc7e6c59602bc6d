package me.alnerix.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.evrovan.eid.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import butterknife.ButterKnife;
import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.file.IMGAssetFileDecoder;
import me.alnerix.imaging.core.file.IMGContentDecoder;
import me.alnerix.imaging.core.file.IMGDecoder;
import me.alnerix.imaging.core.file.IMGFileDecoder;
import me.alnerix.imaging.core.util.IMGUtils;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGView;

/**
 * Image editor screen: opens the image at extra IMAGE_URI, lets the user doodle, mosaic, clip,
 * rotate and add text, and on "done" writes the result as PNG to extra IMAGE_SAVE_PATH and
 * finishes with RESULT_OK. Subclasses may give their own layout (with the same view ids).
 */
public class IMGEditActivity extends Activity implements View.OnClickListener, IMGTextEditDialog.Callback,
        RadioGroup.OnCheckedChangeListener {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;

    protected IMGView mImgView;
    protected String savePath;
    protected int imgWidth;
    protected int imgHeight;

    private IMGColorGroup mColorGroup;
    private ViewSwitcher mSecSwitcher;
    private ViewSwitcher mOpSubSwitcher;
    private View mLayoutOpSub;
    private IMGTextEditDialog mTextDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView();
        ButterKnife.bind(this);
        initViews();
        savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        mImgView.setImageBitmap(bitmap);
    }

    /**
     * Sets the screen's layout; it must hold the editor's views (R.id.image_canvas ...).
     */
    protected void setContentView() {
        setContentView(R.layout.base_img_edit);
    }

    private void initViews() {
        mImgView = findViewById(R.id.image_canvas);
        mColorGroup = findViewById(R.id.cg_colors);
        if (mColorGroup != null) {
            mColorGroup.setOnCheckedChangeListener(this);
        }
        mSecSwitcher = findViewById(R.id.sec_op);
        mOpSubSwitcher = findViewById(R.id.vs_op_sub);
        mLayoutOpSub = findViewById(R.id.layout_op_sub);
        int[] clickIds = {R.id.rb_doodle, R.id.btn_text, R.id.rb_mosaic, R.id.btn_emoji, R.id.btn_clip, R.id.btn_undo,
                R.id.tv_done, R.id.tv_cancel, R.id.ib_clip_cancel, R.id.ib_clip_done, R.id.ib_clip_rotate, R.id.tv_clip_reset};
        for (int id : clickIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Decodes the image at IMAGE_URI, sampled down to about 1024 px.
     */
    private Bitmap getBitmap() {
        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        if (uri == null || TextUtils.isEmpty(uri.getPath()) || uri.getScheme() == null) {
            return null;
        }
        IMGDecoder decoder;
        switch (uri.getScheme()) {
            case "file":
                decoder = new IMGFileDecoder(uri);
                break;
            case "content":
                decoder = new IMGContentDecoder(this, uri);
                break;
            case "asset":
                decoder = new IMGAssetFileDecoder(this, uri);
                break;
            default:
                return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;
        decoder.decode(opts);
        if (opts.outWidth > MAX_WIDTH) {
            opts.inSampleSize = IMGUtils.inSampleSize(Math.round(1.0f * opts.outWidth / MAX_WIDTH));
        }
        if (opts.outHeight > MAX_HEIGHT) {
            opts.inSampleSize = Math.max(opts.inSampleSize,
                    IMGUtils.inSampleSize(Math.round(1.0f * opts.outHeight / MAX_HEIGHT)));
        }
        opts.inJustDecodeBounds = false;
        return decoder.decode(opts);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rb_doodle) {
            onModeClick(IMGMode.DOODLE);
        } else if (vid == R.id.btn_text) {
            onTextModeClick();
        } else if (vid == R.id.rb_mosaic) {
            onModeClick(IMGMode.MOSAIC);
        } else if (vid == R.id.btn_clip) {
            onModeClick(IMGMode.CLIP);
        } else if (vid == R.id.btn_undo) {
            onUndoClick();
        } else if (vid == R.id.tv_done) {
            onDoneClick();
        } else if (vid == R.id.tv_cancel) {
            onCancelClick();
        } else if (vid == R.id.ib_clip_cancel) {
            mImgView.cancelClip();
            setOpDisplay(false);
        } else if (vid == R.id.ib_clip_done) {
            mImgView.doClip();
            setOpDisplay(false);
        } else if (vid == R.id.tv_clip_reset) {
            mImgView.resetClip();
        } else if (vid == R.id.ib_clip_rotate) {
            mImgView.doRotate();
        }
    }

    public void onModeClick(IMGMode mode) {
        if (mImgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        if (mLayoutOpSub != null) {
            mLayoutOpSub.setVisibility(mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC ? View.VISIBLE : View.GONE);
        }
        if (mOpSubSwitcher != null && (mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC)) {
            mOpSubSwitcher.setDisplayedChild(mode == IMGMode.DOODLE ? 0 : 1);
        }
        setOpDisplay(mode == IMGMode.CLIP);
    }

    private void setOpDisplay(boolean clip) {
        if (mSecSwitcher != null) {
            mSecSwitcher.setDisplayedChild(clip ? 1 : 0);
        }
    }

    public void onTextModeClick() {
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(this, this, new IMGText());
            mTextDialog.setOnDismissListener(dialog -> mTextDialog.reset());
        }
        mTextDialog.show();
    }

    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mImgView.setPenColor(mColorGroup.getCheckColor());
    }

    public void onCancelClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Saves the edit to savePath and returns it to the caller.
     */
    public void onDoneClick() {
        if (saveBitmap()) {
            Intent data = new Intent();
            data.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the edited image as PNG to savePath; imgWidth and imgHeight get its size.
     */
    protected boolean saveBitmap() {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        Bitmap bitmap = mImgView.saveBitmap();
        if (bitmap == null) {
            return false;
        }
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        imgWidth = bitmap.getWidth();
        imgHeight = bitmap.getHeight();
        return true;
    }
}
