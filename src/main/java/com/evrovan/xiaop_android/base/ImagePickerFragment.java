/*
 * Lets a subclass ask for images or videos from a camera screen or a gallery picker, turns every
 * result into a local file path, and returns it through four abstract callbacks. A chooser method
 * first sets the crop, single and video flags, then opens a dialog, the camera or the album, each
 * behind a runtime permission request. Gallery results arrive in onActivityResult. Each Uri is
 * resolved to a real path or copied into the image directory. Non-GIF images are compressed, and
 * videos get a first-frame PNG plus a metadata Bundle built on an io thread. A single picked image
 * may go through uCrop, whose output comes back as an EventBus ImageCropedEvent matched by the id
 * embedded in the crop file name. Camera results come through onFragmentResult, and mFromCamera
 * decides which callback receives images.
 */
package com.evrovan.xiaop_android.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.imnjh.imagepicker.SImagePicker;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.MediaDataRetrieverUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.media.model.MediaDescInfo;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.file.FileCopyUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.business.event.ImageCropedEvent;
import com.evrovan.xiaop_android.ui_component.TakePhotoFragment;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses implement the four on...Picked callbacks and start a pick through one of the
 * choose... methods.
 */
public abstract class ImagePickerFragment extends ToolbarFragment {

    private static final String TAG = "ImagePickerFragment";

    /**
     * Used as the forResult code by both Matisse and SImagePicker, and it is the only code
     * onActivityResult reacts to.
     */
    public static final int REQUEST_FROM_GALLERY = 10001;
    private static final int REQUEST_FROM_CAMERA = 10002;
    private static final int REQUEST_CROP_IMAGE = 10003;
    /**
     * Set to true by openCamera and chooseSingleImage, by chooseImage when the maximum is 1, and
     * to false by the multi-select choosers.
     */
    protected boolean mSingleImage = true; // 默认选择的图片为单张
    /**
     * Decides whether video files and content are accepted, whether Matisse shows all MIME types,
     * and which mode TakePhotoFragment gets. The two video choosers set it to true, and nothing in
     * this class sets it back to false.
     */
    protected boolean mAllowVideo = false; // 图片与视频一起选择时有用
    /**
     * Written only in the permission-success callbacks (true in openCamera, false in openAlbum),
     * so a denied permission leaves the previous routing in place. onImagesPicked reads it to pick
     * the camera or gallery callback.
     */
    private boolean mFromCamera = false; // 标识图片是否来自相机

    /**
     * Despite the name, this also turns on cropping for a single gallery pick in
     * dealSelectMediaFromGallery. The multi-select choosers force it to false.
     */
    protected boolean mNeedCropCameraImage = true; // 相机的图片是否需要剪裁
    private int mCropWidth = 300; // 剪裁图片的宽需要缩小到的具体的值(默认按300px裁切)
    private int mCropHeight = 300; // 剪裁图片的高需要缩小到的具体的值(默认按300px裁切)
    /**
     * Embedded in every crop output name as "_crop_<id>.<ext>". onImageCroped compares the parsed
     * suffix with it, so only the fragment that started the crop acts on the event.
     */
    protected String mFragmentImageId = TAG;

    /**
     * When false, GIFs are dropped from the result list, but hasGif still records that one was
     * seen.
     */
    protected boolean isGifAble = true;
    /**
     * Reset at the start of each gallery result, so it reflects only the current pick.
     */
    protected boolean hasGif = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just while visible, so onImageCroped can
        // receive the event that follows the uCrop activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only gallery picks are handled here. Camera results arrive in onFragmentResult, and crop
        // results arrive through onImageCroped.
        if (requestCode == REQUEST_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            dealSelectMediaFromGallery(data);
        }
    }

    /**
     * Builds a list of local image paths from the picked Uris. Videos are not added to it: they
     * are delivered later and asynchronously through onVideoPickedFromGallery.
     */
    protected void dealSelectMediaFromGallery(Intent data) {
        List<Uri> mSelected = Matisse.obtainResult(data);
        // Cleared before the loop so the GIF toast below depends only on this selection.
        hasGif = false;
        if (mSelected != null) {
            int size = mSelected.size();
            ArrayList<String> mediaList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Uri fileUri = mSelected.get(i);
                if (fileUri != null) {
                    if (UriUtils.isFileUri(fileUri)) { // 以文件:开头

                        preDealFileMedia(mediaList, fileUri.getPath());

                    } else if (UriUtils.isContentUri(fileUri)) {// 已content://开头

                        String filePath = MediaStoreUtils.getPathByUri4kitkat(getContext(), fileUri);
                        Log.d(TAG, "dealSelectMediaFromGallery fileUri=" + fileUri + ",filePath=" + filePath);
                        if (FileUtils.isFileExist(filePath, true)) {
                            preDealFileMedia(mediaList, filePath);
                        } else {
                            preDealContentMedia(mediaList, fileUri);
                        }

                    } else { // 暂不处理其他的文件uri来源
                        // Uris with any other scheme are only logged and left out of the result.
                        Log.e(TAG, "dealSelectMediaFromGallery illegal fileUri=" + fileUri);
                    }
                }
            }// end of for (int i=0;i<size;i++){

            //获取图片数量(可选择(图片+视频)或者(仅图片))
            size = mediaList.size();
            // The toast fires only when a GIF was seen, GIFs are disabled, and no image survived.
            // For example, a pick of one GIF alone gives an empty list and shows it.
            if (!isGifAble && hasGif && size == 0) {
                ToastUtils.toast("不支持gif图片");
            }
            // Cropping applies only when exactly one image path remains. Several images, or
            // cropping turned off, go straight to onImagesPicked.
            if (mNeedCropCameraImage && size == 1 && mediaList.size() > 0) {
                String filePath = mediaList.get(0);
                // The extension is taken after the last dot: "/sdcard/p/img.jpg" gives suffix
                // "jpg". A GIF skips cropping.
                int index = filePath.lastIndexOf(".");
                String suffix = filePath.substring(index + 1);
                if (FileUtils.isGif(suffix)) {
                    onImagesPicked(mediaList);
                } else {
                    // For example, "/sdcard/p/img.jpg" with id "ImagePickerFragment" becomes
                    // "/sdcard/p/img_crop_ImagePickerFragment.jpg".
                    String cropFilePath = filePath.substring(0, index) + "_crop_" + mFragmentImageId + "." + suffix;
                    // Kept in a field because the crop finishes later, in onImageCroped.
                    cropFile = new File(cropFilePath);
                    Uri fromUri = Uri.fromFile(new File(filePath));
                    Uri cropUri = Uri.fromFile(cropFile);
                    // ucropOptions is a protected field subclasses may set. When it is null, uCrop
                    // runs with its own defaults.
                    if (ucropOptions != null) {
                        // uCrop is started from the host activity, so its result does not reach
                        // this fragment's onActivityResult.
                        UCrop.of(fromUri, cropUri)
                                .withOptions(ucropOptions)
                                .start(getActivity());
                    } else {
                        UCrop.of(fromUri, cropUri).start(getActivity());
                    }
                }
            } else {
                // Covers multiple images, disabled cropping, and an empty list (onImagesPicked is
                // still called with no items).
                onImagesPicked(mediaList);
            }
        }
    }

    //处理以文件形式打开的视频或者图片文件
    protected void preDealFileMedia(List<String> mediaList, String filePath) { //filePath 未必是文件路径

        // The type is judged by the path's suffix. Files that are neither images nor allowed
        // videos are ignored without notice.
        String suffix = FileUtils.getFileSuffix(filePath);
        boolean isVideo = FileUtils.isVideo(suffix);
        boolean isImage = FileUtils.isImage(suffix);
        boolean isGif = FileUtils.isGif(suffix);
        if (isImage || (isVideo && mAllowVideo)) { //仅图片，或者允许视频
            if (isImage) {
                File oldFile = new File(filePath);
                if (!isGif) {
                    // When the extension does not say GIF, the first 20 bytes are sniffed, so a
                    // GIF with a wrong extension is still treated as one.
                    isGif = TextUtils.equals(ImageUtils.getType(FileUtils.readData(filePath, 0, 20)), "gif");
                }
                if (isGif) {
                    hasGif = true;
                    if (isGifAble) {
                        mediaList.add(oldFile.getAbsolutePath());
                    }
                } else {
                    // Non-GIF images are added as a compressed copy, and orgFile is pointed at
                    // that copy. GIFs are added unchanged.
                    String compressPath = ImageUtils.compressImage(oldFile.getAbsolutePath());
                    mediaList.add(compressPath);
                    orgFile = new File(compressPath);
                }
            } else { //视频
                // The existence check and frame grab run on an io thread; only delivery moves to
                // the main thread.
                Observable.just(filePath).flatMap(path -> { //获取视频首帧及视频信息

                    // Runs on the io thread because of subscribeOn below. A missing file completes
                    // without emitting, so no callback is made.
                    if (!FileUtils.isFileExist(path, true)) {
                        return Observable.empty();
                    }

                    MediaMetadataRetriever mmr = null;
                    try {
                        mmr = MediaDataRetrieverUtils.createRetriever(path);
                        // Frame at time 0 becomes the video's preview image.
                        Bitmap bitmap = mmr.getFrameAtTime(0);//获取第一帧图片
                        if (bitmap != null) {
                            // Builds a random name of 32 hex characters plus ".png", so previews
                            // never overwrite each other.
                            String uuid = UUID.randomUUID().toString();
                            uuid = uuid.replace("-", "");
                            uuid += ".png";

                            MediaDescInfo descInfo = MediaDataRetrieverUtils.getMediaInfo(mmr);

                            // saveBitmap yields the saved image path. The Bundle then carries the
                            // original video path, its size as rotated, its duration, title, date,
                            // MIME type, and the compressed first-frame path.
                            return FileUtils.saveBitmap(FilePathUtils.getImageDir().getAbsolutePath(), uuid, bitmap).flatMap(imgPath -> {
                                Bundle bundle = new Bundle();
                                bundle.putString("filePath", filePath);
                                bundle.putInt("w", descInfo.getWidthByRotation());
                                bundle.putInt("h", descInfo.getHeightByRotation());
                                bundle.putInt("videoLength", descInfo.duration);
                                bundle.putString("title", descInfo.title);
                                bundle.putString("date", descInfo.date);
                                bundle.putString("mime", descInfo.mimeType);
                                bundle.putString("firstFrame", ImageUtils.compressImage(imgPath));
                                return Observable.just(bundle);
                            });
                        }

                        // If no frame can be grabbed, nothing is emitted and
                        // onVideoPickedFromGallery is not called.
                        return Observable.empty();

                    } finally {
                        // Runs whenever the flatMap lambda exits, on every return path, so each
                        // retriever is released exactly once.
                        if (mmr != null) {
                            try { mmr.release(); } catch (java.io.IOException ignored) { }
                        }
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bundle -> {
                            // Bundles are delivered on the main thread. Any error in the chain
                            // goes to the app's exception reporter instead of a callback.
                            onVideoPickedFromGallery(bundle);
                        }, e -> {
                            SogouPlus.onException(e);
                        });
            }
        }
    }

    /**
     * Handles content Uris with no readable disk file, copying them into the image directory
     * first.
     */
    protected void preDealContentMedia(List<String> mediaList, Uri contentUri) {

        String type = getContext().getContentResolver().getType(contentUri);
        // Without a MIME type from the content resolver the item is skipped.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // A substring match, so "image/jpeg" sets isImage and "video/mp4" sets isVideo.
        boolean isImage = type.indexOf("image") != -1;
        boolean isVideo = type.indexOf("video") != -1;
        boolean isGif = type.equalsIgnoreCase("image/gif");
        if (isImage || (isVideo && mAllowVideo)) { //请求的是图片或者是本身是视频并且允许选择视频
            // The copy has no name of its own, so the extension comes from the MIME type. Any
            // video gets ".mp4", GIFs get ".gif", and other images get ".png".
            String suffix = isVideo ? ".mp4" : isGif ? ".gif" : ".png";
            StringBuilder builder = new StringBuilder();
            builder.append(FilePathUtils.getImageDir().getAbsolutePath()).append("/");
            builder.append(UUID.randomUUID().toString().replace("-", ""));
            builder.append(suffix);

            String savePath = builder.toString();

            //根据Uri获取拷贝到本地后的图片或者视频路径
            if (isImage) {
                // The copy runs synchronously on the calling thread. On any IO failure it returns
                // an empty string instead of throwing.
                String path = uriToFileOrEmpty(contentUri, new File(savePath));
                File oldFile = new File(path);
                if (!isGif) {
                    isGif = TextUtils.equals(ImageUtils.getType(FileUtils.readData(path, 0, 20)), "gif");
                }
                if (isGif) {
                    hasGif = true;
                    if (isGifAble) {
                        mediaList.add(oldFile.getAbsolutePath());
                    }
                } else {
                    String compressPath = ImageUtils.compressImage(oldFile.getAbsolutePath());
                    mediaList.add(compressPath);
                    orgFile = new File(compressPath);
                }
            } else { //视频
                // Videos are copied asynchronously through uriToFile. The copy and the frame grab
                // both run on the io thread.
                uriToFile(contentUri, new File(savePath)).flatMap(path -> {

                    if (!FileUtils.isFileExist(path, true)) {
                        return Observable.empty();
                    }

                    MediaMetadataRetriever mmr = null;
                    try {
                        mmr = MediaDataRetrieverUtils.createRetriever(path);
                        Bitmap bitmap = mmr.getFrameAtTime(0);//获取第一帧图片
                        if (bitmap != null) {
                            String uuid = UUID.randomUUID().toString();
                            uuid = uuid.replace("-", "");
                            uuid += ".png";

                            MediaDescInfo descInfo = MediaDataRetrieverUtils.getMediaInfo(mmr);

                            return FileUtils.saveBitmap(FilePathUtils.getImageDir().getAbsolutePath(), uuid, bitmap).flatMap(imgPath -> {
                                Bundle bundle = new Bundle();
                                // The path here is the local copy, and unlike the file branch this
                                // Bundle has no title, date or mime entries.
                                bundle.putString("filePath", savePath);
                                bundle.putInt("w", descInfo.getWidthByRotation());
                                bundle.putInt("h", descInfo.getHeightByRotation());
                                bundle.putInt("videoLength", descInfo.duration);
                                bundle.putString("firstFrame", ImageUtils.compressImage(imgPath));
                                return Observable.just(bundle);
                            });
                        }

                        return Observable.empty();

                    } finally {
                        if (mmr != null) {
                            try { mmr.release(); } catch (java.io.IOException ignored) { }
                        }
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bundle -> {
                            onVideoPickedFromGallery(bundle);
                        }, e -> {
                            SogouPlus.onException(e);
                        });

            }

        }
    }

    /**
     * Returns a cold Observable: the copy runs when it is subscribed to, emits the destination's
     * absolute path once, and reports IO failures through onError.
     */
    public static Observable<String> uriToFile(final Uri uri, final File file) {

        return Observable.fromEmitter((emitter) -> {
            try {
                uriToFileSync(uri, file);
                emitter.onNext(file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                emitter.onError(e);
            } catch (IOException e) {
                emitter.onError(e);
            } finally {
                emitter.onCompleted();
            }

        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Prefers a plain file copy when a content Uri maps to an existing disk file; otherwise it
     * streams the data through the content resolver. Returns the destination's absolute path and
     * throws on any IO failure.
     */
    public static String uriToFileSync(final Uri uri, final File file) throws FileNotFoundException, IOException {
        InputStream ins = null;
        if (UriUtils.isContentUri(uri)) { //先尝试获取磁盘文件路径
            String filePath = MediaStoreUtils.getPathByUri4kitkat(AppEnvVars.appContext, uri);
            if (FileUtils.isFileExist(filePath, true)) {
                // A false result from copyFile is turned into an IOException so callers see one
                // failure type.
                if (!FileCopyUtils.copyFile(filePath, file.getAbsolutePath())) {
                    throw new IOException("file copy fail");
                }
            } else {
                ins = AppEnvVars.appContext.getContentResolver().openInputStream(uri);
                inputStreamToFileImpl(ins, file);
            }
        } else {
            ins = AppEnvVars.appContext.getContentResolver().openInputStream(uri);
            inputStreamToFileImpl(ins, file);
        }
        return file.getAbsolutePath();
    }

    /**
     * Same copy rules as uriToFileSync, but any IO failure yields an empty string instead of an
     * exception.
     */
    public static String uriToFileOrEmpty(Uri uri, File file) {
        // Both exception types are caught separately and give the same empty-string result.
        try {
            InputStream ins = null;
            if (UriUtils.isContentUri(uri)) { //先尝试获取磁盘文件路径
                String filePath = MediaStoreUtils.getPathByUri4kitkat(AppEnvVars.appContext, uri);
                if (FileUtils.isFileExist(filePath, true)) {
                    if (!FileCopyUtils.copyFile(filePath, file.getAbsolutePath())) {
                        throw new IOException("file copy fail");
                    }
                } else {
                    ins = AppEnvVars.appContext.getContentResolver().openInputStream(uri);
                    inputStreamToFileImpl(ins, file);
                }
            } else {
                ins = AppEnvVars.appContext.getContentResolver().openInputStream(uri);
                inputStreamToFileImpl(ins, file);
            }
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            return "";
        }

    }

    /**
     * Observable wrapper around inputStreamToFileImpl. It emits the destination path once, and the
     * work runs on subscription.
     */
    public static Observable<String> inputStreamToFile(final InputStream ins, final File file) {

        return Observable.fromEmitter((emitter) -> {
            try {
                inputStreamToFileImpl(ins, file);
                emitter.onNext(file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                emitter.onError(e);
            } catch (IOException e) {
                emitter.onError(e);
            } finally {
                emitter.onCompleted();
            }

        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Blocking variant that returns an empty string instead of throwing.
     */
    public static String inputStreamToFileOrEmpty(final InputStream ins, final File file) {
        try {
            inputStreamToFileImpl(ins, file);
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Creates or truncates the file, copies the whole stream into it, then closes the output and
     * the input. Exceptions are rethrown unchanged.
     */
    private static final void inputStreamToFileImpl(InputStream is, File file) throws FileNotFoundException, IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(file);
            IOUtils.copy(is, out);

            out.close();
            is.close();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }

    }

    /**
     * Points at the last compressed gallery image or the last camera photo.
     */
    File orgFile;
    /**
     * Destination of the most recently started crop. onImageCroped checks it for existence.
     */
    File cropFile;

    /**
     * Only events whose file name ends in this fragment's id are handled.
     */
    @Subscribe
    public void onImageCroped(ImageCropedEvent event) {
        String fileUri = event.getFileUri();
        if (!TextUtils.isEmpty(fileUri)) {
            // For example, ".../img_crop_ImagePickerFragment.jpg" is cut at the last dot to
            // ".../img_crop_ImagePickerFragment". The text after the last underscore is then
            // "ImagePickerFragment". The underscore index comes from the full string, which works
            // because that underscore comes before the last dot.
            String fragmentTmpId = fileUri.substring(0, fileUri.lastIndexOf("."));
            fragmentTmpId = fragmentTmpId.substring(fileUri.lastIndexOf("_") + 1);
            if (fragmentTmpId.equalsIgnoreCase(mFragmentImageId)) {
                // If the crop output exists, a one-item list goes through onImagesPicked, which
                // routes it by mFromCamera.
                if (cropFile.exists()) {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(cropFile.getAbsolutePath());
                    onImagesPicked(imgs);
                }
            }
        }
    }

    /*返回值是file路径，不是content:// 类型地址*/
    @Override
    public void onFragmentResult(final int requestCode, final int resultCode, final Bundle data) {
        // 9998 is the request code openCamera uses when it starts TakePhotoFragment.
        super.onFragmentResult(requestCode, resultCode, data);

        if (requestCode == 9998 && resultCode == Activity.RESULT_OK) {
            String filePath = data.getString("filePath");
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // The result type is judged by the extension only. Any other extension is ignored.
            boolean isVideo = filePath.endsWith(".mp4");
            boolean isImage = filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg");
            Log.d(TAG, "onFragmentResult filePath=" + filePath + ",mNeedCropCameraImage=" + mNeedCropCameraImage);
            if (isImage) {
                // Keeps the dot: "/x/p.jpg" gives ".jpg".
                String extend = filePath.substring(filePath.lastIndexOf("."));
                orgFile = new File(filePath);
                if (mNeedCropCameraImage) {//需要裁剪

                    // For example, "/x/p.jpg" becomes "/x/p_crop_<mFragmentImageId>.jpg".
                    String cropFilePath = filePath.substring(0, filePath.lastIndexOf(".")) + "_crop_" + mFragmentImageId + extend;
                    cropFile = new File(cropFilePath);
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.setCropFrameColor(Color.RED);

                    Uri fromUri = Uri.fromFile(orgFile);
                    Uri cropUri = Uri.fromFile(cropFile);
                    //裁剪
                    UCrop.of(fromUri, cropUri)
                            .start(getActivity());
                } else {

                    // Without cropping, the camera's own file path is delivered.
                    String path = orgFile.getAbsolutePath();
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(path);
                    onImagesPicked(imgs);//不需要裁剪，直接使用相机返回的路径

                }
            } else if (isVideo && mAllowVideo) {
                // The whole result Bundle from the camera screen is handed on unchanged.
                onVideoPickedFromCamera(data);
            }
        }
    }

    /**
     * Camera results deliver only the first path; gallery results deliver the whole list.
     */
    protected void onImagesPicked(List<String> images) { // 处理相机或相册的结果
        if (mFromCamera) {
            if (images.size() > 0) {
                onImagePickedFromCamera(images.get(0));
            }
        } else {
            onImagesPickedFromGallery(images);
        }
    }

    /**
     * Receives one local image path: a camera photo or its crop.
     */
    protected abstract void onImagePickedFromCamera(String imagePath); // 处理相机的结果

    /**
     * Receives local paths: compressed images, GIFs, or a single crop output.
     */
    protected abstract void onImagesPickedFromGallery(List<String> images); // 处理相册的结果

    protected abstract void onVideoPickedFromCamera(Bundle videoInfo); // 处理相机的结果

    /**
     * Receives the first-frame and metadata Bundle built in preDealFileMedia or
     * preDealContentMedia.
     */
    protected abstract void onVideoPickedFromGallery(Bundle videoInfo); // 处理相册的结果

    /**
     * Only stores the sizes in mCropWidth and mCropHeight.
     */
    protected void setCropCameraImageSize(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
    }

    /**
     * Uses the same request code as Matisse, so its result also goes through
     * dealSelectMediaFromGallery.
     */
    private void pickPictureFromGallery(int maxCount, ArrayList<String> selected) {

        SImagePicker
                .from(this)
                .maxCount(maxCount)
                .rowCount(3)
                .pickMode(1)
                .pickText(R.string.dialog_ok)
                .setSelected(selected)
                .showCamera(false)
                .forResult(REQUEST_FROM_GALLERY);
    }

    /**
     * 选择照片(新增功能方法)
     *
     * @param needCrop    是否需要裁减
     * @param imgId       可见tag值，知名图片id，用于标记那一张添加了新张需要处理的tag值
     * @param fromType    请求的类型,1拍照,2相册,其他弹出选择对话框
     * @param maxImageNum 可选图片的最大值
     */
    protected void chooseImage(boolean needCrop, String imgId, int fromType, int maxImageNum) {
        // mSingleImage is true only when maxImageNum is 1. mAllowVideo is left as it was, so a
        // video setting from an earlier chooser still applies.
        mNeedCropCameraImage = needCrop;
        mSingleImage = maxImageNum == 1;
        if (fromType == 1) {
            openCamera(imgId);
        } else if (fromType == 2) {
            openAlbum(maxImageNum);
        } else {
            showDialog(maxImageNum, imgId);
        }
    }


    /**
     * 1选择单张照片
     *
     * @param needCrop 是否需要裁减
     * @param imgId
     */
    protected void chooseSingleImage(boolean needCrop, String imgId) {
        // fromType 0 falls through to the selection dialog.
        chooseSingleImage(needCrop, imgId, 0);
    }

    protected void chooseSingleImage(boolean needCrop, String imgId, int fromType) {
        mNeedCropCameraImage = needCrop;
        mSingleImage = true;

        if (fromType == 1) {
            openCamera(imgId);
        } else if (fromType == 2) {
            openAlbum(1);
        } else {
            showDialog(1, imgId);
        }
    }

    /**
     * 2选择多张照片
     *
     * @param maxImageNum 可选图片的最大值
     */
    protected void chooseMultipleImages(int maxImageNum, ArrayList<String> selsctImgPath) {
        // Cropping is forced off because the crop path applies only to a single image.
        mNeedCropCameraImage = false;
        mSingleImage = false;

        // "b" becomes the imgId passed to TakePhotoFragment if the camera is chosen.
        showDialog(maxImageNum, "b");
    }

    /**
     * 3选择多张图片(含视频)
     *
     * @param maxImageNum 可选图片的最大值
     * @param selsctImgsVideos 已选视频或者图片(后续需实现)
     */
    protected void chooseMultipleImagesAndVideos(int maxImageNum, ArrayList<String> selsctImgsVideos) {
        mNeedCropCameraImage = false;
        mSingleImage = false;
        // Stays true for later picks, because no method here resets it.
        mAllowVideo = true;

        showDialog(maxImageNum, "b");
    }

    /**
     * 3选择多张图片(含视频)
     *
     * @param maxImageNum 可选图片的最大值
     * @param selsctImgsVideos 已选视频或者图片(后续需实现)
     */
    protected void chooseMultipleImagesAndVideosOnlyFromAlbum(int maxImageNum, ArrayList<String> selsctImgsVideos) {
        mNeedCropCameraImage = false;
        mSingleImage = false;
        mAllowVideo = true;

        // showAlbumDialog offers the same two choices as showDialog.
        showAlbumDialog(maxImageNum, "b");
    }

    /**
     * 显示对话框(含视频或者不含视频时)，权限采用库的权限管理,使用SelectDialog
     */
    protected boolean isDialogShow;
    /**
     * Set before the permission request completes, so it records the user's choice even if
     * permission is denied.
     */
    protected int functionType = 0;//0表示空功能 1表示拍照 2表示从相册选择
    /**
     * Applied only to uCrop started from a gallery pick.
     */
    protected UCrop.Options ucropOptions;

    protected void showDialog(final int maxImageNum, final String imgId) {

        // Stays true until the dialog's dismiss listener calls onDialogDismiss.
        isDialogShow = true;
        functionType = 0;
        android.app.Dialog d = new SelectDialog.Builder(getContext())
                .addSelector(getString(R.string.take_photo), v -> {
                    //拍照
                    openCamera(imgId);
                })
                .addSelector(getString(R.string.choose_from_gallery), v -> {
                    //从相册选择

                    openAlbum(maxImageNum);
                })
                .setDismissListener(dialog -> {
                    // Subclasses may override onDialogDismiss, but should keep clearing
                    // isDialogShow.
                    onDialogDismiss();
                })
                .create();
        d.show();
    }

    protected void showAlbumDialog(final int maxImageNum, final String imgId) {

        isDialogShow = true;
        functionType = 0;
        android.app.Dialog d = new SelectDialog.Builder(getContext())
                .addSelector(getString(R.string.take_photo), v -> {
                    //拍照
                    openCamera(imgId);
                })
                .addSelector(getString(R.string.choose_from_gallery), v -> {
                    openAlbum(maxImageNum);
                })
                .setDismissListener(dialog -> {
                    onDialogDismiss();
                })
                .create();
        d.show();
    }

    protected void onDialogDismiss() {
        isDialogShow = false;
    }

    /**
     * Requests camera and audio permissions. Only after they are granted are the routing flags
     * changed and TakePhotoFragment started.
     */
    protected void openCamera(String imgId) {
        functionType = 1;
        XiaopAndPermissionUtils.Builder builder = new XiaopAndPermissionUtils.Builder(getActivity())
                .setFailMsg("摄像头和音频录制权限没有授权")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .setSuccessCallback(() -> {
                    mFromCamera = true;
                    mSingleImage = true;
                    // The mode argument is 259 when video is allowed and 257 otherwise. The result
                    // comes back to onFragmentResult with code 9998.
                    startFragmentForResult(TakePhotoFragment.newInstance(mAllowVideo ? 259 : 257, imgId), 9998);
                    // Hides the keyboard once the camera screen is pushed.
                    hideSoftInput();
                });
        builder.request();
    }

    /**
     * Requests storage read and write permissions before opening Matisse.
     */
    protected void openAlbum(int maxCount) {
        functionType = 2;
        XiaopAndPermissionUtils.Builder builder = new XiaopAndPermissionUtils.Builder(getActivity())
                .setFailMsg("存储设备读写权限没有授权")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setSuccessCallback(() -> {

                    mFromCamera = false;
                    // Video is shown in the picker only when mAllowVideo is set.
                    Set<MimeType> set = mAllowVideo ? MimeType.ofAll() : MimeType.ofImage();
                    // Portrait-only picker with numbered selection, up to maxCount items, Glide
                    // thumbnails at 0.85 scale. The result returns to onActivityResult under
                    // REQUEST_FROM_GALLERY.
                    Matisse.from(this)
                            .choose(set)
                            .countable(true)
                            .maxSelectable(maxCount)
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .forResult(REQUEST_FROM_GALLERY);
                });
        builder.request();
    }

}
