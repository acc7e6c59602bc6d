/*
 * Full-screen scanner fragment. A QRCodeView fills rootLayout, the camera starts shortly after the
 * fragment becomes visible and stops when it is hidden, and every decoded code, whether live or
 * from a picked image, goes to QRCodeManager.onScanResult with the host activity. The shared
 * QRCodeConfig read in onCreate decides whether the scan sound plays and whether the album item
 * shows. Picked images are decoded on AppEnvVars.EXECUTOR: first from the Uri, then from a Glide
 * bitmap with ZXing and then ZBar. A progress dialog stays open until one attempt succeeds or all
 * of them fail.
 */
package com.evrovan.xiaop_android.qrcode.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.bertsir.zbar.utils.QRUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.king.zxing.util.CodeUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.qrcode.QRCodeManager;
import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.eid.qrcode.ui.widget.QRCodeView;
import com.evrovan.eid.ui.dialog.ProgressDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.location.ILocationCallback;
import com.evrovan.xiaop_android.location.LocatorManager;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;
import com.evrovan.xiaop_android.qrcode.activity.CustomQRActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

@Init(id = R.layout.fragment_qr,
        menuResId = R.menu.menu_album,
        showStyle = Init.ShowStyle.TRANSPARENT)
public class QRFragment extends ToolbarFragment {
    private static final String TAG = "QRFragment";

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    private QRCodeView qrCodeView;
    private QRCodeConfig qrCodeConfig;
    private SoundPool soundPool;
    private ProgressDialog progressDialog;

    /**
     * The what-code of the delayed message sent in onSupportVisible. handleMessage starts the
     * camera only for this code.
     */
    private static final int MSG_START_DELAY = 0xff01;


    public static QRFragment newInstance() {
        QRFragment fragment = new QRFragment();
        return fragment;
    }

    /*-----------life cycle-------------- start*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;

        // The config comes from the QRCodeManager singleton, not from fragment arguments, so
        // newInstance takes none. It must be read here, before the sound pool and the view
        // callbacks use it.
        qrCodeConfig = QRCodeManager.getInstance().getQRCodeConfig();

        // Allows up to 10 simultaneous streams on the system stream. The configured sound is
        // loaded once here and played on each live result when isPlaySound is set.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(getContext(), qrCodeConfig.soundResource, 1);
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // The status bar is drawn over the content while ImmersionBar keeps the toolbar clear of
        // it, so the camera preview can fill the whole screen.
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(mToolbar);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initQRCodeView();
        initToolBarMenuState();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "扫一扫", false);
    }

    private void initQRCodeView() {
        // The view is built in code and inserted at index 0 below, so it is drawn beneath the
        // layout's other children such as the toolbar.
        qrCodeView = new QRCodeView(getContext());
        qrCodeView.setBackgroundColor(Color.TRANSPARENT);

        qrCodeView.setScanResultCallback(barcodeResult -> {
            if (qrCodeConfig.isPlaySound) {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            // The flash is switched off as soon as a code is read, before the result goes to
            // QRCodeManager.
            qrCodeView.enableFlash(false);
            QRCodeManager.getInstance().onScanResult(_mActivity, barcodeResult);
        });

        qrCodeView.setBrightnessCallback(isDark -> {
        });

        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(qrCodeView, 0, rll);
    }

    private void initToolBarMenuState() {
        // Depends on the item order in menu_album. Item 0 is always hidden, and item 1 follows
        // isShowAlbum.
        MenuItem splashItem = mToolbar.getMenu().getItem(0);
        splashItem.setVisible(false);

        MenuItem albumItem = mToolbar.getMenu().getItem(1);
        albumItem.setVisible(qrCodeConfig.isShowAlbum);
    }

    private void fromAlbum() {
        // Uses request code 1, which onActivityResult routes to dealSystemResult. On MIUI it uses
        // ACTION_PICK. Elsewhere it uses ACTION_GET_CONTENT below API 19 and ACTION_OPEN_DOCUMENT
        // with CATEGORY_OPENABLE from 19 on.
        if (QRUtils.getInstance().isMIUI()) {
            Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(Intent.createChooser(innerIntent, "选择要识别的图片"), 1);
        } else {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT < 19) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
            }
            startActivityForResult(Intent.createChooser(intent, "选择要识别的图片"), 1);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The camera starts 150 ms later through handleMessage rather than at once.
        handler.sendEmptyMessageDelayed(MSG_START_DELAY, 150);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Drops a start that is still pending before stopping, so a fragment hidden within 150 ms
        // does not reopen the camera after stopCamera.
        handler.removeMessages(MSG_START_DELAY);
        qrCodeView.stopCamera();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // On Android M and above, location permission is requested at runtime and requestLocation
        // runs only if it is granted. On older versions it runs directly.
        if (AndroidUtils.isAndroidM(false)) {
            new XiaopAndPermissionUtils.Builder(getActivity())
                    .setFailMsg("位置权限没有授权")
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setSuccessCallback(this::requestLocation)
                    .request();
        } else {
            requestLocation();
        }
    }

    private void requestLocation() {
        LocatorManager.getInstance().requestLocation(0, new ILocationCallback() {
            @Override
            public void callback(LocationOutterBean locationOutterBean) {
                // Updates stop on the first callback, so at most one location is reported per
                // request. The report is sent only when the bean is non-null and successful.
                LocatorManager.getInstance().stopLocation(this);
                if (locationOutterBean != null && locationOutterBean.isSuccess()) {
                    // Reports longitude, latitude and the place description tagged "xpscan". The
                    // success result is ignored, and errors go only to the exception reporter.
                    XiaopServiceWrapper.getDefault()
                            .reportLocation(String.valueOf(locationOutterBean.data.loc.longitude),
                                    String.valueOf(locationOutterBean.data.loc.latitude),
                                    locationOutterBean.data.rgc.locationDescribe,
                                    "xpscan")
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .subscribe(result -> {

                            }, e -> SogouPlus.onException(e));
                }
            }
        }, 10000);
    }
    /*-----------life cycle-------------- end*/

    @Override
    public boolean onBackPressedSupport() {
        // Returning true always consumes the back press, whichever branch runs.
        if (_mActivity instanceof CustomQRActivity) {
            _mActivity.finish();
            _mActivity.overridePendingTransition(0, R.anim.zoom_out_qrcode);
        } else {
            pop();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the camera view built in onViewCreated and the sound pool built in onCreate.
        qrCodeView.release();
        soundPool.release();
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        // Skips the start if the view has not been built yet.
        if (message.what == MSG_START_DELAY && qrCodeView != null) {
            qrCodeView.startCamera();
        }
    }

    /*-----------menu item click-------------- start*/
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean result = true;
        // Opens a single-image Matisse picker locked to portrait, under request code 2. Other
        // items return false, so they are not consumed here.
        if (menuItem.getItemId() == R.id.menuAlbum) {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(2);
        } else {
            result = false;
        }
        return result;
    }
    /*-----------menu item click-------------- end*/

    /*-----------deal album result-------------- start*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: code 2 comes from the Matisse picker and code 1 from the
        // chooser in fromAlbum. super runs afterwards in every case.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            dealMatisseResult(data);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            dealSystemResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dealMatisseResult(Intent data) {
        List<Uri> mSelected = Matisse.obtainResult(data);
        // Needs exactly one selection whose resolver MIME type contains "image", such as
        // "image/png". Anything else shows a message and skips decoding.
        if (mSelected != null && mSelected.size() == 1) {
            Uri uri = mSelected.get(0);
            String contentResolverType = getContext().getContentResolver().getType(uri);
            if (uri != null && contentResolverType != null && contentResolverType.indexOf("image") != -1) {
                decodeQrCodeWithImgPath(uri);
            } else {
                showMessage("选择的资源非法！");
            }
        } else {
            showMessage("图片为空！");
        }
    }

    private void decodeQrCodeWithImgPath(Uri uri) {
        // Every decode path below must close this dialog, either on success through
        // dealDecodeResult or on failure.
        showProgressDialog("请稍后...");
        AppEnvVars.EXECUTOR.execute(() -> excuteDecode(uri));
    }

    private void excuteDecode(Uri uri) {
        // The first attempt decodes straight from the Uri on the executor thread. If it yields no
        // content, the image is loaded as a bitmap for two more tries.
        String result = CodeUtils.parseCode(getContext(), uri);
        BarcodeResult barcodeResult = new BarcodeResult(1,
                result,
                64);
        if (!dealDecodeResult(barcodeResult, "zxingLite结果")) {
            // The Glide load is started through handler, not from this executor thread.
            // onResourceReady then hands the bitmap back to the executor to decode.
            handler.post(() -> {
                Glide.with(QRFragment.this)
                        .asBitmap()
                        .load(uri)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                AppEnvVars.EXECUTOR.execute(() -> decodeByBitmap(resource));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load ends the chain: the dialog is closed and a toast
                                // is shown.
                                closeProgressDialog();
                                ToastUtils.toast("图片加载失败！");
                            }
                        });
            });
        }
    }

    private void decodeByBitmap(Bitmap bitmap) {
        try {
            // ZBar runs only if ZXing yields no content. If both fail, or either one throws, a
            // message is shown and the dialog is closed, and both steps are posted through
            // handler.
            BarcodeResult barcodeResult = QRUtils.getInstance().decodeQRcodeByZxing(bitmap);
            if (!dealDecodeResult(barcodeResult, "zxing结果")) {
                barcodeResult = QRUtils.getInstance().decodeQRcode(bitmap);
                if (!dealDecodeResult(barcodeResult, "zBar结果")) {
                    handler.post(() -> {
                        showMessage("识别失败！");
                        closeProgressDialog();
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handler.post(() -> {
                showMessage("识别异常！");
                closeProgressDialog();
            });
        }
    }

    private boolean dealDecodeResult(BarcodeResult barcodeResult, String desc) {
        boolean isdecodeSui = false;
        // A result counts only if its content is non-empty. Delivery and closing the dialog are
        // posted through handler, so the caller only gets the boolean that stops the fallback
        // chain.
        if (barcodeResult != null && !TextUtils.isEmpty(barcodeResult.content)) {
            isdecodeSui = true;
            handler.post(() -> {
                closeProgressDialog();
                QRCodeManager.getInstance().onScanResult(_mActivity, barcodeResult);
            });
        }
        return isdecodeSui;
    }

    private void dealSystemResult(Intent data) {
        Uri uri = data.getData();
        // Resolves the picked content Uri to a file path and decodes a file Uri built from it. An
        // empty path stops with a message.
        String path = MediaStoreUtils.getPathByUri4kitkat(getContext(), uri);
        if (TextUtils.isEmpty(path)) {
            showMessage("获取图片失败！");
            return;
        }
        Uri newUri = Uri.fromFile(new File(path));
        decodeQrCodeWithImgPath(newUri);
    }

    public void showProgressDialog(String note) {
        // Reuses a dialog that is already open and only updates its note.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setNote(note).show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hideLoading();
            // Clearing the field makes the next showProgressDialog build a new dialog, and a
            // second close does nothing.
            progressDialog = null;
        }
    }
    /*-----------deal album result-------------- end*/
}
