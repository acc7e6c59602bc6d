/*
 * Scan page that embeds a camera QRCodeView, forwards each live scan result to QRCodeManager, and
 * can also decode a code from an image the user picks. A picked image, from either the Matisse
 * grid or a system picker, becomes a Uri that is decoded on a background executor: first by
 * CodeUtils on the Uri, then, if that yields no text, by loading a Bitmap with Glide on the UI
 * thread and trying ZXing and then ZBar back on the executor. Outcomes are posted to the UI
 * thread, which closes the progress dialog and either shows a toast or hands the result to
 * QRCodeManager.
 */
package com.evrovan.eid.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.R;
import cn.bertsir.zbar.utils.QRUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.king.zxing.util.CodeUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.qrcode.QRCodeConstants;
import com.evrovan.eid.qrcode.QRCodeManager;
import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.eid.qrcode.ui.widget.QRCodeView;
import com.evrovan.eid.ui.dialog.ProgressDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

/**
 * @description: 扫码页面
 */
public class QRActivity extends Activity {
    private static final String TAG = "QRActivity";
    private RelativeLayout rootLayout;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private QRCodeView qrCodeView;
    private ImageView flashImg, albumImg;
    private QRCodeConfig qrCodeConfig;
    private SoundPool soundPool;
    private ProgressDialog progressDialog;

    /**
     * initRes must run before initQRCodeView and initOtherView, which use qrCodeConfig and
     * soundPool; initQRCodeView must precede initOtherView, which queries qrCodeView's flash
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        initRes();
        initQRCodeView();
        initToolBar();
        initOtherView();

    }

    /**
     * Reads the manager's config once, so a later setQRCodeConfig call does not reach an open
     * page, and preloads the configured sound.
     */
    private void initRes() {
        qrCodeConfig = QRCodeManager.getInstance().getQRCodeConfig();
        soundPool = new SoundPool(10, 1, 5);
        soundPool.load(this, qrCodeConfig.soundResource, 1);
    }

    private void initQRCodeView() {
        qrCodeView = new QRCodeView(this);
        // Live-scan callback: plays the sound if configured, turns the flash off, then lets
        // QRCodeManager either finish this page or pass the result on.
        qrCodeView.setScanResultCallback(barcodeResult -> {
            if (qrCodeConfig.isPlaySound) {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            qrCodeView.enableFlash(false);
            QRCodeManager.getInstance().onScanResult(QRActivity.this, barcodeResult);
        });
        qrCodeView.setBrightnessCallback(isDark -> {
        });
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the camera view beneath the toolbar and buttons already inflated from the
        // layout.
        rootLayout.addView(qrCodeView, 0, rll);
    }

    private void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbar.setNavigationIcon(R.drawable.return_icon_white);
        mToolbar.setNavigationOnClickListener(v -> QRActivity.this.onBackPressed());
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(Color.parseColor("#303135"));
        mToolbarTitle.setText("扫一扫");
        mToolbarTitle.setTextColor(Color.parseColor("#ffffff"));
        mToolbar.inflateMenu(R.menu.menu_album);
        // Only the album item is consumed; it opens Matisse limited to one image, whose result
        // returns under REQUEST_IMAGE_GALLERY. Other items return false so default handling
        // applies.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menuAlbum) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(QRCodeConstants.REQUEST_IMAGE_GALLERY);
            } else {
                return false;
            }
            return true;
        });
    }

    private void initOtherView() {
        flashImg = (ImageView) findViewById(R.id.flashImg);
        flashImg.setOnClickListener(v -> {
            qrCodeView.switchFlashOnOff();
            flashImg.setImageResource(qrCodeView.isFlashOn() ? R.drawable.spotlight_icon : R.drawable.spotlight_icon_off);
        });
        flashImg.setImageResource(qrCodeView.isFlashOn() ? R.drawable.spotlight_icon : R.drawable.spotlight_icon_off);
        flashImg.setVisibility(qrCodeView.isFlashAble() ? View.VISIBLE : View.GONE);
        flashImg.setVisibility(View.GONE);


        albumImg = (ImageView) findViewById(R.id.albumImg);
        albumImg.setOnClickListener(v -> fromAlbum());
        albumImg.setVisibility(qrCodeConfig.isShowLight ? View.VISIBLE : View.GONE);
        albumImg.setVisibility(View.GONE);

    }

    /**
     * Builds a system image picker wrapped in a chooser: ACTION_PICK on the media store when
     * isMIUI() is true, ACTION_GET_CONTENT before KitKat, ACTION_OPEN_DOCUMENT otherwise; every
     * branch returns under REQUEST_IMAGE_GET.
     */
    private void fromAlbum() {
        if (QRUtils.getInstance().isMIUI()) {
            Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            Intent wrapperIntent = Intent.createChooser(innerIntent, "选择要识别的图片");
            QRActivity.this.startActivityForResult(wrapperIntent, QRCodeConstants.REQUEST_IMAGE_GET);
        } else {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
            }
            startActivityForResult(Intent.createChooser(intent, "选择要识别的图片"), QRCodeConstants.REQUEST_IMAGE_GET);
        }
    }


    /**
     * The camera runs only while the page is visible, starting here and stopping in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        qrCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        qrCodeView.stopCamera();
    }

    /**
     * Frees the scan view and the sound pool created during onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        qrCodeView.release();
        soundPool.release();
    }


    /**
     * Dispatches on request code, because grid and system picker results need different Uri
     * handling; results other than RESULT_OK are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == QRCodeConstants.REQUEST_IMAGE_GALLERY) {
            dealMatisseResult(data);
        } else if (requestCode == QRCodeConstants.REQUEST_IMAGE_GET && resultCode == Activity.RESULT_OK) {
            dealSystemResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理Matisse返回结果
     *
     * @param data
     */
    private void dealMatisseResult(Intent data) {
        List<Uri> mSelected = Matisse.obtainResult(data);
        // Exactly one selection is required, matching maxSelectable(1); an empty or missing list
        // ends with a toast.
        if (mSelected != null && mSelected.size() == 1) {
            Uri contentUri = mSelected.get(0);
            String type = getContentResolver().getType(contentUri);
            // The resolver's MIME type must contain "image": "image/png" passes, while "video/mp4"
            // or an unknown (null) type is rejected.
            if (contentUri == null || type == null || type.indexOf("image") == -1) {
                ToastUtils.toast("选择的资源非法！");
                return;
            }
            decodeQrCodeWithImgPath(contentUri);
        } else {
            ToastUtils.toast("图片为空！");
        }
    }

    /**
     * Shows the dialog on the UI thread before handing decoding to the background executor; the
     * decode paths close it when they finish.
     */
    private void decodeQrCodeWithImgPath(Uri uri) {
        showProgressDialog("请稍后...");
        //异步分析图片
        AppEnvVars.EXECUTOR.execute(() -> excuteDecode(uri));

    }

    /**
     * Runs on the executor; the first attempt decodes straight from the Uri, and a null or empty
     * result falls through to the Bitmap path.
     */
    private void excuteDecode(Uri uri) {
        //优先尝试zxingLite解码
        String result = CodeUtils.parseCode(this, uri);
        // Wrapped even when the result is null so dealDecodeResult can apply its single emptiness
        // check.
        BarcodeResult barcodeResult = new BarcodeResult(QRCodeConstants.CODE_TYPE_ZXING, result, Integer.valueOf(64));
        boolean deal = dealDecodeResult(barcodeResult, "zxingLite结果");
        // Glide's into() must be called on the main thread, so the load is posted there;
        // onResourceReady then moves decoding back to the executor.
        if (!deal) {
            //zxingLite解码不出来，再尝试使用zbar和Zxing
            runOnUiThread(() -> {
                //使用Glide加载为Bitmap
                Glide.with(QRActivity.this).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        AppEnvVars.EXECUTOR.execute(() -> decodeByBitmap(resource));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        closeProgressDialog();
                        ToastUtils.toast("图片加载失败！");
                    }
                });
            });
        }
    }

    /**
     * Tries ZXing first, then ZBar, stopping at the first non-empty content; if both find nothing
     * or either throws, a toast is shown and the dialog closed on the UI thread.
     */
    private void decodeByBitmap(Bitmap bitmap) {
        try {
            //zxing解码
            BarcodeResult result = QRUtils.getInstance().decodeQRcodeByZxing(bitmap);
            if (dealDecodeResult(result, "zxing结果")) {
                return;
            }
            //zbar解码
            result = QRUtils.getInstance().decodeQRcode(bitmap);
            if (dealDecodeResult(result, "zBar结果")) {
                return;
            }
            runOnUiThread(() -> {
                ToastUtils.toast("识别失败！");
                closeProgressDialog();
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            runOnUiThread(() -> {
                ToastUtils.toast("识别异常！");
                closeProgressDialog();
            });
        }
    }

    /**
     * Returns true only for a non-null result with non-empty content, and then posts closing the
     * dialog and delivering the result to the UI thread; the caller gets true before that post has
     * run.
     */
    private boolean dealDecodeResult(BarcodeResult barcodeResult, String desc) {
        boolean deal = false;
        if (barcodeResult != null && !TextUtils.isEmpty(barcodeResult.content)) {
            runOnUiThread(() -> {
                closeProgressDialog();
                QRCodeManager.getInstance().onScanResult(this, barcodeResult);
            });
            deal = true;
        }
        return deal;
    }

    /**
     * 处理系统图库返回结果
     *
     * @param data
     */
    private void dealSystemResult(Intent data) {
        // 获取选中图片的路径
        String imagePath = MediaStoreUtils.getPathByUri4kitkat(this, data.getData());
        // The picker's Uri is resolved to a file path and rewrapped as a file Uri for the shared
        // decode path; an empty path stops here with a toast.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.toast("获取图片失败！");
        } else {
            decodeQrCodeWithImgPath(Uri.fromFile(new File(imagePath)));
        }
    }


    /**
     * Reuses one dialog until closeProgressDialog drops it, so the next show after a close builds
     * a new one.
     */
    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setNote(text).show();
    }

    /**
     * Clears the field after hiding, so a second call does nothing.
     */
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hideLoading();
            progressDialog = null;
        }
    }
}
