/*
 * Builds the pages of a swipeable media viewer, each either a video player or an image view, from
 * mediaParamsList. instantiateItem picks the view type per item and records each view in the
 * shared MediaViewerRecord under its position, which destroyItem removes again; later refreshes
 * such as message status changes, saves and configuration changes go back through that record.
 * Long presses either go to an external LongClickListener or open an action menu whose choices
 * call FunctionItemClickListener or local save, edit and cloud-disk steps. A long press on a large
 * image also captures its bitmap and scans it for a QR code, adding a menu entry once a code is
 * found.
 */
package com.evrovan.xiaop_android.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.skyline.widget.dialog.ActionDialog;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.bigimageview.indicator.ProgressPieIndicator;
import com.evrovan.eid.ui.bigimageview.loader.ImageLoader;
import com.evrovan.eid.ui.bigimageview.view.BigImageView;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.event.StartFragmentEvent;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.event.FileDownloadEvent;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.media.activity.ImageEditActivity;
import com.evrovan.xiaop_android.media.model.MediaDiskFileOperateParams;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.MediaViewerRecord;
import com.evrovan.xiaop_android.media.player.JCVideoPlayerStandardDrag;
import com.evrovan.xiaop_android.media.widget.MediaViewerLayout;
import com.evrovan.xiaop_android.media.widget.MyImageViewTouch;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.ui_component.JCVideoPlayerStandard;
import com.evrovan.xiaop_android.utilities.MediaGalleryUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.stfalcon.frescoimageviewer.event.ImageViewerBitmapLoadComplete;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 预览图片以及视频Adapter
 */

public final class MediaPagerAdapter extends PagerAdapter {

    private static final String TAG = "MediaPagerAdapter";

    /**
     * Each key is stored as an Integer in ActionItem.key and matched back in the menu's switch; a
     * key the switch does not list falls to the default case and does nothing.
     */
    private static final int ACTION_KEY_FW = 1;                 //图片、视频转发功能
    private static final int ACTION_KEY_SAVE = 2;               //图片、视频保存功能
    private static final int ACTION_KEY_QR = 3;                 //图片二维码扫描功能
    private static final int ACTION_KEY_MESSAGE_LOCATE = 4;     //消息位置定位功能
    private static final int ACTION_KEY_SAVE_CLOUD_DISK = 5;    //存至云盘功能
    private static final int ACTION_KEY_EDIT = 6;               //图片编辑功能
    private static final int ACTION_KEY_FAVOR = 7;              //收藏消息功能

    /**
     * Listeners stay null until their setters are called and are nulled again by clear(); every
     * use checks for null except the menu actions, which are reached only when
     * funcItemClickListener is set.
     */
    private ClickListener clickListener;
    private LongClickListener longClickListener;
    private BackClickListener backClickListener;
    private FunctionItemClickListener funcItemClickListener = null;

    /**
     * Playback starts automatically only for the page at startPosition, and only once, because
     * instantiateVideo clears this flag when it starts that player.
     */
    public boolean isInitPlay = true;
    /**
     * When set together with curPosition, the image at curPosition opens in the editor as soon as
     * it has loaded; the flag is cleared on that first use so later reloads do not reopen the
     * editor.
     */
    public boolean isEdit = false;
    public int startPosition = 0;
    public int curPosition;
    /**
     * Indices in this list are the positions used by the pager and by mediaRecord, so the view
     * recorded at position i always belongs to the item at index i.
     */
    public ArrayList<MediaOperateParams> mediaParamsList = new ArrayList<>(); //预览媒体资源

    private Context context;
    private MediaViewerLayout mediaViewerLayout;
    private ActionDialog mDialog;

    private MediaViewerRecord mediaRecord;

    //以下数据保存，防止重复操作相同数据
    private HashMap<String, ActionDialog> currentShowDialogHash = new HashMap<>();
    /**
     * Holds decoded QR text per image URL; the first non-empty result for a URL is kept and later
     * ones are ignored.
     */
    private HashMap<String, String> hasQrCode = new HashMap<>();
    private HashMap<String, Bitmap> loadedBitmap = new HashMap<>();

    /**
     * Copied into each bitmap capture event and compared in processBitmapLoadCompleteEvent, so
     * events from other adapters sharing the bus are dropped.
     */
    private String mTag;

    /**
     * The record is shared with the caller and is the only place the adapter finds a live view for
     * a position after it was created.
     */
    public MediaPagerAdapter(Context context, MediaViewerLayout mediaViewerLayout,
                             MediaViewerRecord mediaRecord) {
        this.context = context;
        this.mediaViewerLayout = mediaViewerLayout;
        this.mediaRecord = mediaRecord;
    }

    @Override
    public int getCount() {
        return mediaParamsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the record entry as well keeps later refresh loops from touching a page that is
        // no longer attached.
        container.removeView((View) object);
        mediaRecord.delete(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // A media type of 2 gets a video player; every other type is treated as an image.
        final MediaOperateParams operateParams = mediaParamsList.get(position);
        Object object;

        if (operateParams.getMediaType() == 2) {
            object = instantiateVideo(viewGroup, operateParams, position);
        } else {
            //此处根据是否是消息，进行网络资源处理
            if (operateParams instanceof MediaMessageOperateParams) {
                // Message media always use BigImageView, even for local paths, because its loader
                // callback, cached file and bitmap capture drive editing and QR scanning.
                object = instantiateImg(viewGroup, operateParams, position);
            } else {
                String tempPath = operateParams.getImageUrl();
                // Only content: and file: URIs go to MyImageViewTouch; anything else, such as a
                // web URL or an empty string, is shown with BigImageView.
                if (!UriUtils.isContentUri(tempPath) && !UriUtils.isFileUri(tempPath)) {
                    object = instantiateImg(viewGroup, operateParams, position);
                } else {
                    object = instantiateLocalImg(viewGroup, operateParams, position);
                }
            }
        }

        return object;
    }

    /*
    添加视频播放逻辑
     */
    private Object instantiateVideo(ViewGroup viewGroup, MediaOperateParams operateParams, int position) {
        Context context = viewGroup.getContext();
        final JCVideoPlayerStandardDrag videoPlayer = new JCVideoPlayerStandardDrag(context);
        // The back button callback hands the page's own params to the listener, so the caller
        // knows which item was open.
        videoPlayer.setListener(() -> {
            //返回按钮点击回调
            if (backClickListener != null) {
                backClickListener.onBackClicked(operateParams);
            }
        });

        // Both the thumbnail and the playing surface take long presses, so the menu can be opened
        // before and during playback.
        videoPlayer.thumbImageView.setOnLongClickListener(view -> onMedialongClick(view, operateParams, videoPlayer));

        videoPlayer.textureViewContainer.setOnLongClickListener(view -> onMedialongClick(view, operateParams, videoPlayer));

        //更改部分默认布局
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) videoPlayer.bottomContainer.getLayoutParams();
        rlp.bottomMargin = ViewUtils.dpToPxInt(30);
        videoPlayer.bottomContainer.setLayoutParams(rlp);
        rlp = (RelativeLayout.LayoutParams) videoPlayer.topContainer.getLayoutParams();
        rlp.topMargin = ViewUtils.dpToPxInt(15);
        videoPlayer.topContainer.setLayoutParams(rlp);
        videoPlayer.topContainer.setBackgroundColor(Color.TRANSPARENT);
        rlp = (RelativeLayout.LayoutParams) videoPlayer.bottomProgressBar.getLayoutParams();
        rlp.height = 0;
        videoPlayer.bottomProgressBar.setLayoutParams(rlp);
        videoPlayer.setWHRatio(0, 0);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) videoPlayer.totalTimeTextView.getLayoutParams();
        llp.rightMargin = ViewUtils.dpToPxInt(14);
        videoPlayer.totalTimeTextView.setLayoutParams(llp);

        viewGroup.addView(videoPlayer, ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        // The player is recorded before it is set up, so updateMediaparamList and
        // processMessageStatusChange can find it for later refreshes.
        mediaRecord.add(position, videoPlayer, operateParams);

        updateVideoPlayerInfo(videoPlayer, operateParams, 0, position);

        videoPlayer.backButton.setVisibility(View.VISIBLE);

        //初始播放视频
        if (isInitPlay && startPosition == position) {
            // Clearing the flag before starting means swiping back to this page later does not
            // start playback again.
            isInitPlay = false;
            videoPlayer.startShowPlay();
        }

        return videoPlayer;
    }

    private void updateVideoPlayerInfo(JCVideoPlayerStandard videoPlayer, MediaOperateParams operateParams, int updateType, int position) {
        String videoThumb = operateParams.getImageUrl();
        // The gallery copy is preferred; if it is not on disk the save path is used, whether or
        // not that file exists.
        String videoPath = operateParams.getMediaGalleryPath();
        if (!FileUtils.isFileExist(videoPath, true)) {
            videoPath = operateParams.getMediaSavePath();
        }
        videoPlayer.size = operateParams.getMediaSize();
        // Video time is stored in the unit onMedialongClick fills with the player duration divided
        // by 1000, and multiplied back by 1000 here; for example a time of 12 gives 12000.
        videoPlayer.totalTime = (int) operateParams.getVideoTime() * 1000;
        videoPlayer.isMutePlay = operateParams.isMutePlay();

        //设置自定义纹理
        videoPlayer.isCustomTextureView = true;
        videoPlayer.videoImageDisplayType = 4;
        videoPlayer.specifiedVideoSize = operateParams.getVideoSize();

        videoPlayer.setUp(videoPath, 0, "");
        Glide.with(context).load(videoThumb).into(videoPlayer.thumbImageView);

        //关闭自动旋转时固定竖屏并显示全屏按钮
        boolean isScreenRotationClose = AndroidUtils.getScreenRotationSwitch() == 0;
        JCVideoPlayer.NORMAL_ORIENTATION = isScreenRotationClose ? 1 : 10;
        videoPlayer.fullscreenButton.setVisibility(isScreenRotationClose ? View.VISIBLE : View.GONE);

        // Only a configuration change (type 2) forces a new layout pass; the other update types
        // only reset the data.
        if (updateType == 2) {
            videoPlayer.requestLayout();
        }
    }

    /**
     * Returns false, leaving the press unconsumed, when neither listener is set or a video volume
     * or brightness drag is in progress; it returns true, with no menu, for an image without a URL
     * or a video with no file on disk.
     */
    private boolean onMedialongClick(View view, MediaOperateParams operateParams, View clickView) {
        boolean onMedialongClick = false;

        if (funcItemClickListener == null && longClickListener == null) {
            return onMedialongClick;
        }

        String imgUrl = operateParams.getImageUrl();

        if (operateParams.isImage()) {
            if (TextUtils.isEmpty(imgUrl)) {
                return true;
            }
            if (clickView instanceof BigImageView) {
                // Storing the file the image view already loaded lets later actions reuse the
                // local copy instead of downloading again.
                File file = ((BigImageView) clickView).getCurrentImageFile();
                if (file != null) {
                    operateParams.setTempFilePath(file.getAbsolutePath());
                }
                // The capture runs for every long press on a large image, so a QR code can be
                // found while the menu is already open.
                startLoadBitmapAsync(view, imgUrl);
            }
        } else {
            if (clickView instanceof JCVideoPlayerStandard) {
                JCVideoPlayerStandard videoPlayer = (JCVideoPlayerStandard) clickView;
                if (videoPlayer.isChangeVolume() || videoPlayer.isChangeBrightness()) {
                    return onMedialongClick;
                }
                String videoPath = operateParams.getMediaGalleryPath();
                if (!FileUtils.isFileExist(videoPath, true)) {
                    videoPath = operateParams.getMediaSavePath();
                }
                if (!FileUtils.isFileExist(videoPath, true)) {
                    return true;
                }
                // Missing duration and size are filled from the player, so the listener or menu
                // gets real values; for example a player duration of 95000 stores a video time of
                // 95.
                if (operateParams.getVideoTime() <= 0) {
                    operateParams.setVideoTime(videoPlayer.getDuration() / 1000);
                }
                if (operateParams.getMediaSize() <= 0) {
                    operateParams.setMediaSize(videoPlayer.size);
                }
            }
        }

        onMedialongClick = true;
        // An external long-press listener replaces the built-in menu entirely.
        if (longClickListener != null) {
            longClickListener.onLongClicked(operateParams);
        } else {
            showLongClickMenu(operateParams, imgUrl, clickView);
        }

        return onMedialongClick;
    }

    /*
    图片URI使用MyImageViewTouch加载
     */
    private Object instantiateLocalImg(ViewGroup viewGroup, MediaOperateParams operateParams, int position) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated without a parent and then added directly, so the pager container owns the
        // page's layout.
        View imagePageView = inflater.inflate(R.layout.item_image_pageview, null);
        MyImageViewTouch imageViewTouch = (MyImageViewTouch) imagePageView.findViewById(R.id.image);
        imageViewTouch.setOnClickListener(view -> onMediaClick(view, operateParams, imageViewTouch));
        imageViewTouch.setOnLongClickListener(view -> onMedialongClick(view, operateParams, imageViewTouch));

        viewGroup.addView(imagePageView);
        mediaRecord.add(position, imageViewTouch, operateParams);

        updateLocalImg(imageViewTouch, operateParams, position);
        return imagePageView;
    }

    private void updateLocalImg(MyImageViewTouch imageViewTouch, MediaOperateParams operateParams, int position) {
        String imgUrl = operateParams.getImageUrl();
        String tempPath = operateParams.getMediaGalleryPath();
        // Same preference as for videos: gallery copy first, then the save path; the remote URL is
        // used only when neither file exists.
        if (!FileUtils.isFileExist(tempPath, true)) {
            tempPath = operateParams.getMediaSavePath();
        }
        if (!TextUtils.isEmpty(tempPath) && FileUtils.isFileExist(tempPath, true)) {
            Uri imgFileUri = Uri.fromFile(new File(tempPath));
            // currentImgUri records what was actually loaded; editMedia later reads it and opens
            // the editor only for content: or file: values.
            imageViewTouch.currentImgUri = imgFileUri.toString();
            Glide.with(context).load(imgFileUri).into(imageViewTouch);
        } else {
            if (TextUtils.isEmpty(imgUrl)) {
                // On an empty URL the method returns early, so a pending auto-edit for this page
                // is not started.
                ToastUtils.toast("非法的图片资源");
                return;
            }

            imageViewTouch.currentImgUri = imgUrl;
            Glide.with(context).load(imgUrl).into(imageViewTouch);
        }

        // For local images loading is not tracked, so the editor is opened right after the load is
        // requested.
        if (isEdit && curPosition == position) {
            isEdit = false;
            editMedia(operateParams, imageViewTouch, false);
        }
    }

    private Object instantiateImg(ViewGroup viewGroup, MediaOperateParams operateParams, int position) {
        final BigImageView bigImageView = new BigImageView(viewGroup.getContext());
        bigImageView.setProgressIndicator(new ProgressPieIndicator());
        // The image view is recorded before loading, so refreshes and message status changes can
        // find it by position.
        bigImageView.setOptimizeDisplay(true); //大图优化显示
        bigImageView.setFailureImage(context.getResources().getDrawable(R.drawable.failtureimage));
        bigImageView.setOnClickListener(view -> {
            onMediaClick(view, operateParams, bigImageView);
        });
        bigImageView.setOnLongClickListener(view -> onMedialongClick(view, operateParams, bigImageView));
        viewGroup.addView(bigImageView, ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        mediaRecord.add(position, bigImageView, operateParams);

        updateBigImageView(bigImageView, operateParams, 0, position);
        return bigImageView;
    }

    private void updateBigImageView(BigImageView bigImageView, MediaOperateParams operateParams, int updateType, int position) {
        String imgUrl = operateParams.getImageUrl();
        String savePath = operateParams.getMediaGalleryPath();
        if (!FileUtils.isFileExist(savePath, true)) {
            savePath = operateParams.getMediaSavePath();
        }
        // A file on disk is shown directly; otherwise cloud-disk items go through their own path,
        // and other items use the remote URL, with nothing shown when that is empty.
        if (!TextUtils.isEmpty(savePath) && FileUtils.isFileExist(savePath, true)) {
            addBigImageViewCallback(bigImageView, operateParams, position);
            bigImageView.showImage(Uri.fromFile(new File(savePath)));
        } else if (operateParams instanceof MediaDiskFileOperateParams) {
            //此处添加针对中心化云盘文件逻辑
            final MediaDiskFileOperateParams params = (MediaDiskFileOperateParams) operateParams;
            final String callerParam = "http://images.example/diskfile/img/" + params.getMediaID();
            String imgCode = params.getImgCode();
            // Without an image code the file record is fetched first and its fileId stored as the
            // code, even when empty; both the success and failure paths still try to show the
            // image.
            if (TextUtils.isEmpty(imgCode)) {
                XiaopServiceWrapper.getDefault().getDiskFileByID(String.valueOf(params.getMediaID()))
                        .compose(XiaopServiceWrapper.transform())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DiskFileBean>() {
                            @Override
                            public void call(DiskFileBean data) {
                                String fileId = data == null ? null : data.fileId;
                                if (TextUtils.isEmpty(fileId)) {
                                    ToastUtils.toast("创建文件链接为空");
                                }
                                params.setImgCode(fileId);
                                showBigImageView(bigImageView, params.getImageUrl(), params, position, callerParam);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The failure is shown to the user and reported, and loading then
                                // falls through to the plain URL.
                                ToastUtils.toast("创建文件链接失败(" + throwable.getMessage() + ")");
                                SogouPlus.onException(throwable);
                                showBigImageView(bigImageView, params.getImageUrl(), params, position, callerParam);
                            }
                        });
            } else {
                showBigImageView(bigImageView, imgUrl, operateParams, position, callerParam);
            }
        } else if (!TextUtils.isEmpty(imgUrl)) {
            // Plain images pass false as the caller parameter, while cloud-disk items pass their
            // built string, so the loader can tell them apart.
            showBigImageView(bigImageView, imgUrl, operateParams, position, false);
        }
    }

    private void onMediaClick(View view, MediaOperateParams operateParams, View clickView) {
        String imgUrl = operateParams.getImageUrl();
        // A tap is passed on only for items with an image URL; videos handle taps in their own
        // player.
        if (!TextUtils.isEmpty(imgUrl) && clickListener != null) {
            clickListener.onClicked(operateParams);
        }
    }

    private void showBigImageView(BigImageView bigImageView, String imgUrl, MediaOperateParams operateParams, int position, @Nullable Object callerParam) {
        // The callback is set before loading begins, so a pending auto-edit fires when this load
        // succeeds.
        addBigImageViewCallback(bigImageView, operateParams, position);

        String thumbImgUrl = operateParams.getThumbUrl();
        // With a thumbnail URL both URIs go to the view, so the thumbnail can appear while the
        // full image loads; without one only the full URI is passed.
        if (!TextUtils.isEmpty(thumbImgUrl)) {
            bigImageView.showImage(Uri.parse(thumbImgUrl), Uri.parse(imgUrl), callerParam);
        } else {
            bigImageView.showImage(Uri.parse(imgUrl), callerParam);
        }
    }

    private void addBigImageViewCallback(BigImageView bigImageView, MediaOperateParams operateParams, int position) {
        bigImageView.setImageLoaderCallback(new ImageLoader.CallbackAdapter() {

            @Override
            public void onSuccess(File image) {
                // Keeps the adapter's default handling before the edit check.
                super.onSuccess(image);
                // Only the page the caller marked in curPosition opens the editor, and clearing
                // isEdit first stops a second success from reopening it.
                if (isEdit && curPosition == position) {
                    isEdit = false;
                    editMedia(operateParams, bigImageView, false);
                }
            }
        });
    }

    /**
     * 异步获取视图位图，并发送加载完成事件以便解析二维码等信息
     */
    private void startLoadBitmapAsync(View view, String imgUrl) {
        // The capture runs on the main thread. The result is posted to EventBus with this
        // adapter's tag and returns through processBitmapLoadCompleteEvent. Errors are only
        // reported.
        Observable.fromEmitter(emitter -> {
            try {
                // The view's drawing cache turns what is on screen into a bitmap, so the QR scan
                // sees the image at its displayed size.
                view.setDrawingCacheEnabled(true);
                SoftReference<Bitmap> softBtiamp = new SoftReference<Bitmap>(view.getDrawingCache());
                ImageViewerBitmapLoadComplete imageViewerBitmapLoadComplete = new ImageViewerBitmapLoadComplete();
                imageViewerBitmapLoadComplete.setBitmap(softBtiamp.get());
                imageViewerBitmapLoadComplete.setUrl(imgUrl);
                imageViewerBitmapLoadComplete.setTag(mTag);
                emitter.onNext(imageViewerBitmapLoadComplete);
                emitter.onCompleted();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    EventBus.getDefault().post(event);
                }, e -> {
                    SogouPlus.onException(e);
                });
    }

    /**
     * 显示图片、视频长摁菜单
     */
    private void showLongClickMenu(MediaOperateParams operateParams, String imgUrl, View clickView) {
        // Menu entries follow a fixed order: forward, save, edit, QR, locate in chat, save to
        // cloud disk; each appears only when its params flag or a decoded QR result allows it.
        boolean isImgUrlEmpty = TextUtils.isEmpty(imgUrl);
        List<ActionDialog.ActionItem> actionItems = new ArrayList<>();
        if (operateParams.isFwdAble()) {
            actionItems.add(new ActionDialog.ActionItem("转发", ACTION_KEY_FW));
        }
        if (operateParams.isDownloadAble()) {
            actionItems.add(new ActionDialog.ActionItem(operateParams.isImage() ? "保存图片" : "保存视频", ACTION_KEY_SAVE));
        }
        if (operateParams.isEditAble()) {
            actionItems.add(new ActionDialog.ActionItem("编辑", ACTION_KEY_EDIT));
        }
        // The QR entry is added here only when a code is already known; otherwise
        // processBitmapLoadCompleteEvent adds it to the open menu later.
        if (!isImgUrlEmpty && hasQrCode.containsKey(imgUrl)) {
            actionItems.add(new ActionDialog.ActionItem("识别图中二维码", ACTION_KEY_QR));
        }
        if (operateParams.isMediaMessage()) { //目前仅支持消息壳定位
            actionItems.add(new ActionDialog.ActionItem("定位到聊天位置", ACTION_KEY_MESSAGE_LOCATE));
        }
        if (operateParams.isSaveToCloudDiskAble()) {
            actionItems.add(new ActionDialog.ActionItem("存至云盘", ACTION_KEY_SAVE_CLOUD_DISK));
        }

        // With no permitted action no menu is shown, although the long press was already reported
        // as handled.
        if (actionItems.size() == 0) {
            return;
        }

        JCVideoPlayerStandard videoPlayer = null;
        if (clickView instanceof JCVideoPlayerStandard) {
            videoPlayer = (JCVideoPlayerStandard) clickView;
        }

        if (videoPlayer != null) {
            // Volume and brightness gestures are turned off while the menu is open, so touches on
            // the player behind it do not change them; the dismiss listener turns them back on.
            videoPlayer.isChangeVolumeBrightAble = false;
        }

        mDialog = new ActionDialog(context);
        if (!isImgUrlEmpty) {
            // One menu is kept per URL; the newest replaces any earlier entry for the same image.
            currentShowDialogHash.remove(imgUrl);
            currentShowDialogHash.put(imgUrl, mDialog);
        }

        mDialog.setActions(actionItems);
        mDialog.setCancelVisible(true);
        mDialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int pos) {
                // A key that is not an Integer becomes -1 and reaches the default case, so the tap
                // does nothing.
                int actionKey = -1;
                if (actionItem.key instanceof Integer) {
                    actionKey = (Integer) actionItem.key;
                }

                switch (actionKey) {
                    case ACTION_KEY_FW:                                                                 //转发图片、视频
                        funcItemClickListener.onFwMedia(operateParams);
                        break;
                    case ACTION_KEY_SAVE:                                                               //保存图片、视频
                        saveMedia(operateParams);
                        break;
                    case ACTION_KEY_MESSAGE_LOCATE:                                                    //定位到消息
                        funcItemClickListener.onLocateMediaMessage(operateParams);
                        break;
                    case ACTION_KEY_QR:                                                                    //识别图片中的二维码
                        // The listener is told first, then the stored QR text for this URL is
                        // handed to the QR helper.
                        funcItemClickListener.onIdentifyMediaQRCode(operateParams);
                        QRCodeHelper.checkQrContent(hasQrCode.get(imgUrl));
                        break;
                    case ACTION_KEY_SAVE_CLOUD_DISK:                                                //存至云盘
                        saveMediaToCloudDisk(operateParams);
                        break;
                    case ACTION_KEY_EDIT:                                                                //图片编辑
                        editMedia(operateParams, clickView, true);
                        break;
                    case ACTION_KEY_FAVOR:                                                                //收藏
                        favorMedia(operateParams, clickView);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {

            }
        });

        //赋值给临时变量
        JCVideoPlayerStandard finalVideoPlayer = videoPlayer;
        // Dismissal empties the whole URL map, not just this URL, since only one menu is expected
        // on screen at a time.
        mDialog.setOnDismissListener(dialogInterface -> {
            currentShowDialogHash.clear();
            if (finalVideoPlayer != null) {
                finalVideoPlayer.isChangeVolumeBrightAble = true;
            }
        });

        try {
            // Errors while showing the menu are reported rather than thrown, so a failed dialog
            // does not break the long-press handler.
            mDialog.show();
        } catch (Throwable e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 保存图片、视频到本地
     */
    private void saveMedia(MediaOperateParams operateParams) {
        // The copy runs on an IO thread and results come back on the main thread; an empty onNext
        // leaves everything to the error and completion handlers.
        MediaGalleryUtils.saveMediaToGallery(context, operateParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                }, throwable -> {
                    // Success and failure both refresh the layout's current item and rebind every
                    // page with update type 4, so a new gallery copy is used at once; only success
                    // posts the download event.
                    ToastUtils.toast("图片及视频保存失败");
                    if (mediaViewerLayout != null) {
                        mediaViewerLayout.updateCurrentMediaInfo();
                    }
                    updateMediaparamList(4);
                    if (funcItemClickListener != null) {
                        funcItemClickListener.onSaveMedia(operateParams, false);
                    }
                }, () -> {
                    ToastUtils.toast("已保存到系统相册");
                    EventBus.getDefault().post(new FileDownloadEvent(operateParams.getMediaID()));
                    if (mediaViewerLayout != null) {
                        mediaViewerLayout.updateCurrentMediaInfo();
                    }
                    updateMediaparamList(4);
                    if (funcItemClickListener != null) {
                        funcItemClickListener.onSaveMedia(operateParams, true);
                    }
                });
    }

    /**
     * 保存文件至云盘操作
     */
    private void saveMediaToCloudDisk(MediaOperateParams operateParams) {
        // The pair comes from the item's message; both parts must be non-empty before the
        // cloud-disk screen is opened, and the second part is passed first to newInstance.
        Pair<String, String> params = MessageUtils.getCloudDiskFileParamOfMessage(operateParams.getMediaMessage());
        if (TextUtils.isEmpty(params.first) || TextUtils.isEmpty(params.second)) {
            ToastUtils.toast("存至云盘失败(图片及视频参数非法)");
        } else {
            EventBus.getDefault().post(new StartFragmentEvent(CloudDiskFragment.newInstance(params.second, params.first, true)));//选择在云盘保存
        }
    }

    /**
     * @param isNeedAnim    是否需要页面切换动画
     */
    private void editMedia(MediaOperateParams operateParams, View clickView, boolean isNeedAnim) {
        // Only images can be edited; for videos this does nothing.
        if (operateParams.isImage()) {
            Uri mediaUri = null;
            // BigImageView offers its cached file only when it still exists on disk;
            // MyImageViewTouch offers only a content: or file: URI, so a remote URL leaves
            // mediaUri null and no editor opens.
            if (clickView instanceof BigImageView) {
                File file = ((BigImageView) clickView).getCurrentImageFile();
                if (file != null && FileUtils.isFileExist(file, true)) {
                    mediaUri = Uri.fromFile(file);
                }
            } else if (clickView instanceof MyImageViewTouch) {
                String uri = ((MyImageViewTouch) clickView).currentImgUri;
                if (UriUtils.isContentUri(uri) || UriUtils.isFileUri(uri)) {
                    mediaUri = Uri.parse(uri);
                }
            }

            if (mediaUri != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(FilePathUtils.getImageDir().getAbsolutePath()).append("/");
                // The output name is a random UUID with its four dashes removed, which leaves 32
                // characters, plus .png in the image directory, so each edit writes a new file.
                builder.append(UUID.randomUUID().toString().replace("-", "")).append(".png");
                final String savePath = builder.toString();

                Intent intent = new Intent(context, ImageEditActivity.class);
                intent.putExtra("IMAGE_URI", mediaUri);
                intent.putExtra("IMAGE_SAVE_PATH", savePath);
                intent.putExtra("imgEditAim", 2);


                // The current activity starts the editor when there is one; otherwise the
                // adapter's context is used.
                Activity activity = AppEnvVars.getCurrentActivity();
                (activity == null ? context : activity).startActivity(intent);

                // Automatic edits (isNeedAnim false) turn off the transition so the editor seems
                // to replace the viewer directly; menu-started edits keep the default animation.
                if (activity != null && !isNeedAnim) {
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    private void favorMedia(MediaOperateParams operateParams, View clickView) {
        //收藏功能暂未实现
    }

    /**
     * 解析图片二维码等信息
     */
    public void processBitmapLoadCompleteEvent(ImageViewerBitmapLoadComplete event) {
        // Events without a matching tag, with no bitmap, or for a URL that no longer matches an
        // item are dropped.
        if (event == null || !TextUtils.equals(event.getTag(), mTag)) {
            return;
        }
        Bitmap bitmap = event.getBitmap();
        String url = event.getUrl();
        if (bitmap == null || getMediaParamsByImgUrl(url) == null) {
            return;
        }

        loadedBitmap.put(url, event.getBitmap());

        Matrix matrix = new Matrix();
        // The capture is scaled to half in each direction before decoding, for example 1080x1920
        // becomes 540x960.
        matrix.postScale(0.5f, 0.5f);
        SoftReference<Bitmap> resizeBmp = new SoftReference<>(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        // Decoding runs on an IO thread and the result is stored on the main thread, where the
        // maps are also read by the menu code.
        XiaopUtils.readQrcodeFromBitmap(resizeBmp.get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!TextUtils.isEmpty(result) && !hasQrCode.containsKey(url)) {
                        try {
                            hasQrCode.put(url, result);
                            // A menu that is still open for this URL gets the QR entry at once; if
                            // none is open, the stored result adds the entry the next time the
                            // menu is built.
                            if (currentShowDialogHash.containsKey(url)) {
                                currentShowDialogHash.get(url).addAction("识别图中二维码", ACTION_KEY_QR);
                            }
                        } catch (Exception e) {
                            // Errors while adding the entry to the dialog are reported and do not
                            // stop the subscription.
                            SogouPlus.onException(e);
                        }
                    }
                }, e -> {
                    SogouPlus.onException(e);
                });
    }

    public void processMessageStatusChange(MessageStatusChangeEvent event) {
        if (event.message != null) {
            MediaOperateParams operateParams;
            int size = mediaParamsList.size();
            for (int i = 0; i < size; i++) {
                operateParams = mediaParamsList.get(i);
                // Every message item with the same ID is updated, since the loop does not stop at
                // the first match.
                if (operateParams instanceof MediaMessageOperateParams && operateParams.getMediaID() == event.message.getId()) {
                    ((MediaMessageOperateParams) operateParams).setMessage(event.message);
                    // The item's data is replaced even when its page is not on screen; a view is
                    // rebound only if the record still holds one for that position.
                    BigImageView bigImageView = mediaRecord.getBigImageView(i);
                    if (bigImageView != null) {
                        updateBigImageView(bigImageView, operateParams, 1, i);
                    } else {
                        JCVideoPlayerStandard videoPlayer = mediaRecord.getVideoPlayer(i);
                        if (videoPlayer != null) {
                            updateVideoPlayerInfo(videoPlayer, operateParams, 1, i);
                        }
                    }
                }
            }
        }
    }


    public void onConfigurationChanged() {
        // Configuration changes use update type 2, the only type that makes video pages request a
        // new layout.
        updateMediaparamList(2);
    }

    /**
     * 更新ViewPager显示的内容
     *
     * @param updateType 0:正常创建; 1:消息状态变化；2:配置变化；3:屏幕方向变化；4:保存后更新
     */
    public void updateMediaparamList(int updateType) {
        // Each position is checked for a large image view first and then for a video player;
        // local-image pages have neither, so they are not rebound here.
        MediaOperateParams operateParams;

        int size = mediaParamsList.size();
        for (int i = 0; i < size; i++) {
            operateParams = mediaParamsList.get(i);
            BigImageView bigImageView = mediaRecord.getBigImageView(i);
            if (bigImageView != null) {
                updateBigImageView(bigImageView, operateParams, updateType, i);
            } else {
                JCVideoPlayerStandard videoPlayer = mediaRecord.getVideoPlayer(i);
                if (videoPlayer != null) {
                    updateVideoPlayerInfo(videoPlayer, operateParams, updateType, i);
                }
            }
        }
    }

    public void onScreenOrientationChange() {
        // Orientation changes use update type 3, which rebinds pages without forcing a layout.
        updateMediaparamList(3);
    }

    /**
     * 暂停正在播放的视频
     */
    public void pausePlay() {
        int size = mediaParamsList.size();
        for (int i = 0; i < size; i++) {
            JCVideoPlayerStandard videoPlayer = mediaRecord.getVideoPlayer(i);
            if (videoPlayer != null && videoPlayer.isPlayingState()) {
                // Pausing is done by simulating a tap on the start button, which toggles a playing
                // video to paused through the player's own click handling.
                videoPlayer.onClick(videoPlayer.startButton);
            }
        }
    }

    /**
     * 获取已经选中的消息条目数
     */
    public int getCurSelectedNum() {
        int selectedNum = 0;
        // Counts across all items, including those whose pages are not created.
        for (MediaOperateParams messageParams : mediaParamsList) {
            if (messageParams.isSelected()) {
                selectedNum++;
            }
        }
        return selectedNum;
    }


    private MediaOperateParams getMediaParamsByImgUrl(String imgUrl) {
        MediaOperateParams operateParams = null;
        // Returns the first item whose URL equals the given one, or null when none matches; a null
        // URL matches an item whose URL is also null.
        for (MediaOperateParams tempParams : mediaParamsList) {
            if (TextUtils.equals(imgUrl, tempParams.getImageUrl())) {
                operateParams = tempParams;
                break;
            }
        }
        return operateParams;
    }

    public void clear() {
        // Open menus are dismissed before the listeners are cleared, so no action can reach a
        // listener after clear.
        for (ActionDialog dialog : currentShowDialogHash.values()) {
            dialog.dismiss();
        }
        // Once both listeners are null, later long presses return false without opening a menu.
        funcItemClickListener = null;
        clickListener = null;
        longClickListener = null;
        currentShowDialogHash.clear();
        hasQrCode.clear();
        loadedBitmap.clear();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setFuncItemClickListener(FunctionItemClickListener funcItemClickListener) {
        this.funcItemClickListener = funcItemClickListener;
    }

    /**
     * Should be set before any long press, since each capture copies the current tag into its
     * event.
     */
    public void setTag(String tag) {
        this.mTag = tag;
    }

    public interface ClickListener {
        public void onClicked(MediaOperateParams operateParams);
    }

    public interface LongClickListener {
        public void onLongClicked(MediaOperateParams operateParams);
    }

    public interface BackClickListener {
        public void onBackClicked(MediaOperateParams operateParams);
    }

    /**
     * onSaveMedia gets true after a successful save to the gallery and false after a failed one.
     */
    public interface FunctionItemClickListener {
        public void onFwMedia(MediaOperateParams operateParams);

        public void onIdentifyMediaQRCode(MediaOperateParams operateParams);

        public void onLocateMediaMessage(MediaOperateParams operateParams);

        public void onSaveMedia(MediaOperateParams operateParams, boolean success);
    }

}
