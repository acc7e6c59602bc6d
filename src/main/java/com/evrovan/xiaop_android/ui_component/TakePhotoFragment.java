/*
 * Opens a camera view for taking a photo or recording a video, saves the result to the image
 * directory and returns it to the calling fragment as a result bundle before popping itself. A
 * photo is saved as a PNG, compressed off the main thread and returned with its path and pixel
 * bounds. A recording returns its path together with a compressed first-frame image, its duration
 * and its rotation-adjusted width and height. The camera view can also ask for an emoticon panel:
 * showEmotionWindow opens a popup over the activity's content frame using the favorites adapter
 * loaded in onCreate. Choosing a favorite passes its image and size to the camera view, while
 * hover and long press show an enlarged preview above the touched item.
 */
package com.evrovan.xiaop_android.ui_component;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.lisenter.JCameraLisenter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.media.MediaDataRetrieverUtils;
import com.evrovan.eid.media.model.MediaDescInfo;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.message.emotion.Constants;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiInfoBean;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sj.keyboard.EmoticonsKeyBoardPopWindow;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsFuncView;

@Init(id = R.layout.activity_takephoto, showStyle = Init.ShowStyle.TRANSPARENT)
public class TakePhotoFragment extends BaseFragment implements EmoticonClickListener {
    private static final String TAG = "TakePhotoFragment";
    @BindView(R.id.emotionShowImg)
    public SimpleDraweeView emotionShowImg;
    @BindView(R.id.emotionShowLayout)
    public LinearLayout emotionShowLayout;
    @BindView(R.id.emotionShowTxt)
    public TextView emotionShowTxt;


    /**
     * Favorites adapter delivered asynchronously by onCreate; it stays null until that load emits,
     * and a panel opened before then gets a null adapter.
     */
    private PageSetAdapter mPageSetAdapter;
    @BindView(R.id.jcameraview)
    JCameraView jCameraView;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.loading)
    RelativeLayout loading;
    /**
     * Feature flags handed to the camera view unchanged; 257 is used only if the arguments lack
     * "features".
     */
    private int mFeatures;
    /**
     * Camera position string handed to jCameraView.init; the one-argument factory leaves it out,
     * so "b" is used.
     */
    private String mCameraPosition;

    public static TakePhotoFragment newInstance(int features) {
        TakePhotoFragment fragment = new TakePhotoFragment();
        Bundle args = new Bundle();
        args.putInt("features", features);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the one-argument factory, but it also passes the camera position to be used instead
     * of the default.
     */
    public static TakePhotoFragment newInstance(int features,String cameraPosition) {
        TakePhotoFragment fragment = new TakePhotoFragment();
        Bundle args = new Bundle();
        args.putInt("features", features);
        args.putString("cameraPosition",cameraPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter loads in the background and is delivered on the main thread; any failure is
        // only reported through SogouPlus.onException.
        SimpleCommonUtils.getFavorAdapter(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageSetAdapter -> {
                    try {
                        mPageSetAdapter = pageSetAdapter;
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> SogouPlus.onException(e));

        mFeatures = mArguments.getInt("features", 257);
        mCameraPosition = mArguments.getString("cameraPosition","b");
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Full-screen layout with a transparent navigation bar and light navigation icons; topView
        // is the view ImmersionBar treats as the title bar.
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(topView)
                .fullScreen(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1f);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first closes an open emoticon popup and consumes the press; only when no popup is
        // showing does the fragment handle back normally.
        if (isEmoticonsPopShow()) {
            popWindow.dismiss();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jCameraView.setRotation(getActivity().getWindowManager().getDefaultDisplay()
                .getRotation());
        jCameraView.init(mCameraPosition);
        jCameraView.setFeatures(mFeatures);
        jCameraView.setMediaQuality(1200000);
        // Recorded videos go to the same image directory that photos and first frames are written
        // to.
        jCameraView.setSaveVideoPath(FilePathUtils.getImageDir()
                .getAbsolutePath());
        jCameraView.setJCameraLisenter(new JCameraLisenter() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The loading overlay stays visible until the save chain succeeds or fails.
                loading.setVisibility(View.VISIBLE);
                // A UUID without dashes is 32 hex characters, so each capture gets a unique name
                // such as 32 characters plus ".png".
                String fileName = UUID.randomUUID()
                        .toString()
                        .replace("-", "");
                fileName = fileName + ".png";
                Log.d(TAG, "captureSuccess bitmap=" + bitmap);
                // Because of subscribeOn, the save and the compression in map both run on the io
                // scheduler; only the result handlers run on the main thread.
                FileUtils.saveBitmap(FilePathUtils.getImageDir()
                        .getAbsolutePath(), fileName, bitmap)
                        .map(filePath->{
                            String compressFilePath = ImageUtils.compressImage(filePath);
                            long oldFileLen = FileUtils.getFileSize(filePath);
                            long compressFileLen = FileUtils.getFileSize(compressFilePath);
                            Log.d(TAG, "captureSuccess oldFileLen=" + oldFileLen +",compressFileLen="+compressFileLen);
                            // The original is kept when compression made the file larger or
                            // produced nothing readable (size 0). For example, 800000 bytes
                            // compressed to 950000 keeps the original; equal sizes keep the
                            // compressed file.
                            if(oldFileLen < compressFileLen || compressFileLen == 0)
                                compressFilePath = filePath;
                            // The bounds' x and y are later returned as w and h alongside the
                            // chosen path.
                            return Pair.create(compressFilePath,ImageUtils.getFileImgBounds(compressFilePath));
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> {
                            // Guards against the bound view having been cleared by the time the
                            // result reaches the main thread.
                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                            setResultAndPop(pair.first,pair.second.x,pair.second.y);
                        }, e -> {
                            if (loading != null) {
                                loading.setVisibility(View.GONE);
                            }
                            showMessage(e.getMessage());
                        });

            }

            @Override
            public void recordSuccess(String url) {
                loading.setVisibility(View.VISIBLE);
                // The retriever is opened and read synchronously on the calling thread, and the
                // finally block releases it whatever happens.
                MediaMetadataRetriever mmr = null;
                try {
                    mmr = MediaDataRetrieverUtils.createRetriever(url);
                    // First frame at time 0; when none can be decoded the fragment pops without a
                    // result.
                    Bitmap bitmap = mmr.getFrameAtTime(0);
                    if (bitmap == null) {
                        quit();
                    } else {
                        // Duration and size are read now, because the retriever is released before
                        // the asynchronous save finishes.
                        MediaDescInfo descInfo = MediaDataRetrieverUtils.getMediaInfo(mmr);
                        String fileName = UUID.randomUUID()
                                .toString()
                                .replace("-", "");
                        fileName = fileName + ".png";
                        FileUtils.saveBitmap(FilePathUtils.getImageDir()
                                .getAbsolutePath(), fileName, bitmap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(filePath -> {
                                    if (loading != null) {
                                        loading.setVisibility(View.GONE);
                                    }

                                    // In this branch the first frame is compressed inside the
                                    // main-thread subscriber, and its compressed path is returned
                                    // as-is.
                                    String videoFirstFrame = ImageUtils.compressImage(filePath);
                                    //返回宽高和原视频保持相同
                                    setResultAndPop(url,videoFirstFrame,descInfo.duration,descInfo.getWidthByRotation(),descInfo.getHeightByRotation());
                                }, e -> {
                                    if (loading != null) {
                                        loading.setVisibility(View.GONE);
                                    }
                                    showMessage(e.getMessage());
                                    // A failed save shows the error and leaves without a result.
                                    quit();
                                });
                    }
                } finally {
                    if (mmr != null) {
                        // The catch covers release being declared to throw IOException; a failure
                        // there is ignored.
                        try { mmr.release(); } catch (java.io.IOException ignored) { }
                    }
                }
            }

            @Override
            public void quit() {
                // Leaving through quit pops without setting any fragment result.
                pop();
            }
        });
        // The camera view's request for emoticons opens the emoticon popup.
        jCameraView.setListener(this::showEmotionWindow);
    }

    /**
     * The result bundle starts as a copy of the original arguments, so the caller gets "features"
     * and "cameraPosition" back alongside filePath, w and h, with -1 as the result code.
     */
    private void setResultAndPop(String filePath,int w,int h) {
        Log.d(TAG, "setResultAndPop w=" + w +",h="+h +",filePath=" + filePath);
        Bundle result = new Bundle(getArguments());
        result.putString("filePath", filePath);
        result.putInt("w",w);
        result.putInt("h",h);
        setFragmentResult(-1, result);
        pop();
    }

    /**
     * Video variant: additionally returns the first-frame image path and the length in
     * videoLength.
     */
    private void setResultAndPop(String filePath,String firstFrame,int videoLength,int w,int h) {
        Log.d(TAG, "setResultAndPop w=" + w +",h="+h +",videoLength="+videoLength+",filePath=" + filePath+",firstFrame="+firstFrame);
        Bundle result = new Bundle(getArguments());
        result.putString("filePath", filePath);
        result.putString("firstFrame",firstFrame);
        result.putInt("videoLength",videoLength);
        result.putInt("w",w);
        result.putInt("h",h);
        setFragmentResult(-1, result);
        pop();
    }
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The camera view is resumed and paused in step with the fragment's visibility.
        jCameraView.onResume();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        jCameraView.onPause();
    }

    /**
     * Prefers the activity's android.R.id.content view when it is a FrameLayout, otherwise the
     * decor view's last child; returns null if neither is a FrameLayout.
     */
    public FrameLayout getRootFrame() {
        FrameLayout contentFrame = null;
        View contentView = getActivity().findViewById(android.R.id.content);
        if (contentView != null && contentView instanceof FrameLayout) {
            contentFrame = (FrameLayout) contentView;
        } else {
            Window mWindow = getActivity().getWindow();
            View decorView = mWindow.getDecorView();
            ViewGroup root = (ViewGroup) decorView;
            // With no children the index is -1 and getChildAt returns null, so the method returns
            // null.
            contentView = root.getChildAt(root.getChildCount() - 1);
            if (contentView != null && contentView instanceof FrameLayout)
                contentFrame = (FrameLayout) contentView;
        }
        return contentFrame;
    }



    /**
     * Passes the favorite's image path and stored width and height to the camera view and closes
     * the popup; any exception is printed and swallowed.
     */
    private void OnSendEmojiImage(FavorEmoji bean) {
        try {
            String imgPath = XiaopUtils.getImgPath(bean.getCode());
            jCameraView.onEmotionSelect(imgPath, bean.getW(), bean.getH());
            popWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The emoticon popup currently owned by this fragment, or null before the first
     * showEmotionWindow call.
     */
    EmoticonsKeyBoardPopWindow popWindow;
    /**
     * Each call builds a fresh popup, dismissing a showing one first; with no usable root frame
     * nothing happens.
     */
    public void showEmotionWindow() {
        FrameLayout rootFrame = getRootFrame();
        if (rootFrame != null ) {
            if(popWindow != null && popWindow.isShowing())
                popWindow.dismiss();
            popWindow = new EmoticonsKeyBoardPopWindow(getActivity(),false);
            popWindow.setAdapter(mPageSetAdapter);
            popWindow.showPopupWindow(rootFrame);
        }
    }

    private void OnSendImage(EmojiInfoBean bean) {

    }

    @Override
    public void onEmoticonClick(View v, Object data, int actionType, boolean isDelBtn) {
        // Delete-button presses and null data are ignored. Big-image clicks go to OnSendImage,
        // favorite clicks to OnSendEmojiImage, and other action types do nothing.
        if (isDelBtn || data == null){
            return;
        }
        if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
            if(data instanceof EmojiInfoBean)
                OnSendImage((EmojiInfoBean)data);
        } else if(actionType == Constants.EMOTICON_CLICK_FAVOREMOJI) {
            if(data instanceof FavorEmoji)
                OnSendEmojiImage((FavorEmoji)data);
        }
        return;
    }

    @Override
    public boolean onEmotionLongClick(View v, Object data, int type, boolean isDelBtn) {
        // A long press shows the same preview as a hover.
        return onEmotionHoverOn(v,data,type,isDelBtn);
    }

    private  boolean isEmoticonsPopShow() {
        return popWindow != null && popWindow.isShowing();
    }
    @Override
    public boolean onEmotionHoverOn(View v, Object data, int type, boolean isDelBtn) {
        // The preview works only while the layout is bound and the popup is showing; page
        // scrolling is locked until onEmotionHoverEnd unlocks it on cancel.
        if(emotionShowLayout != null && isEmoticonsPopShow()) {
            EmoticonsFuncView emoticonsFuncView = popWindow.getEmoticonsFuncView();
            emoticonsFuncView.setForbidScrollPage(true);
            if(isDelBtn) {
                emotionShowLayout.setVisibility(View.GONE);
            } else {
                emotionShowLayout.setVisibility(View.VISIBLE);
                String showUri = null;
                if(type == Constants.EMOTICON_CLICK_BIGIMAGE && data instanceof EmojiInfoBean) {
                    emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_big_bg);
                    EmojiInfoBean emojiInfoBean = (EmojiInfoBean) data;
                    // With no expression id the formatted path is shown; an id that is already a
                    // file URI is used as it is, any other id is resolved through getEmojiPath.
                    showUri = emojiInfoBean.getExpId();
                    if(TextUtils.isEmpty(showUri)) {
                        showUri = emojiInfoBean.getFormatPath();
                    } else if(!UriUtils.isFileUri(showUri)){
                        showUri = XiaopUtils.getEmojiPath(showUri);
                    }
                    String emotionShowText = emojiInfoBean.getDesc();
                    if (TextUtils.isEmpty(emotionShowText)) {
                        this.emotionShowTxt.setVisibility(View.GONE);
                    } else {
                        this.emotionShowTxt.setVisibility(View.VISIBLE);
                        // Square brackets are stripped from the description, so "[smile]" shows as
                        // "smile".
                        this.emotionShowTxt.setText(emotionShowText.replaceAll("\\[|\\]", ""));
                    }
                    adjustEmotionShowPosition(v,true);
                } else if(type == Constants.EMOTICON_CLICK_FAVOREMOJI && data instanceof FavorEmoji) {
                    emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_big_bg);
                    this.emotionShowTxt.setVisibility(View.GONE);
                    // Favorites preview a 60 dp by 60 dp version of their image.
                    showUri = XiaopUtils.getImgPath(((FavorEmoji) data).getCode(), ViewUtils.dpToPxInt(60f), ViewUtils.dpToPxInt(60f));
                    adjustEmotionShowPosition(v,true);
                } else if(data instanceof EmoticonEntity) {
                    emotionShowLayout.setBackgroundResource(R.drawable.emoji_show_default_bg);
                    EmoticonEntity emoticonEntity = (EmoticonEntity) data;
                    showUri = emoticonEntity.getFormatIconUri();
                    String emotionShowText = emoticonEntity.getContent();
                    if (TextUtils.isEmpty(emotionShowText)) {
                        this.emotionShowTxt.setVisibility(View.GONE);
                    } else {
                        this.emotionShowTxt.setVisibility(View.VISIBLE);
                        this.emotionShowTxt.setText(emotionShowText.replaceAll("\\[|\\]", ""));
                    }
                    adjustEmotionShowPosition(v,false);
                }else{
                    // Unrecognised data hides the preview; showUri stays null and the controller
                    // below is still built with it.
                    emotionShowLayout.setVisibility(View.GONE);
                }
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(showUri)
                        .setAutoPlayAnimations(true)
                        .build();
                emotionShowImg.setController(controller);
            }
        }
        // Always returns false, whichever branch ran.
        return false;
    }
    /**
     * Centres the preview box horizontally over the touched view, clamping the left edge to 0.
     * Example at 3 px per dp for a big image: rect.left 300 and width 100 with a 324 px box give
     * leftMargin 300 - (324 - 100) / 2 = 188.
     */
    private void adjustEmotionShowPosition(View v,boolean isBigImg) {
        Rect rect = ViewUtils.getViewRect(v,true);
        RelativeLayout.LayoutParams rlp = ((RelativeLayout.LayoutParams)emotionShowLayout.getLayoutParams());
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)this.emotionShowImg.getLayoutParams();
        if(isBigImg) {
            rlp.width = ViewUtils.dpToPxInt(108);
            rlp.height = ViewUtils.dpToPxInt(122);
            rlp.leftMargin = rect.left - (rlp.width - v.getWidth())/2;
            if(rlp.leftMargin < 0)
                rlp.leftMargin = 0;
            // The box's bottom sits 9 dp below the item's top, so it overlaps the item slightly.
            rlp.topMargin = rect.top + ViewUtils.dpToPxInt(9) - rlp.height;

            llp.width = ViewUtils.dpToPxInt(80);
            llp.height = llp.width;
            llp.topMargin = 0;
        } else {
            rlp.width = ViewUtils.dpToPxInt(74);
            rlp.height = ViewUtils.dpToPxInt(130);
            rlp.leftMargin = rect.left - (rlp.width - v.getWidth())/2;
            if(rlp.leftMargin < 0)
                rlp.leftMargin = 0;
            // The small box's bottom ends 2 px below the item's bottom, so the box covers the item
            // and the 32 dp icon sits 20 dp from its top.
            rlp.topMargin = rect.bottom + 2 - rlp.height;

            llp.width = ViewUtils.dpToPxInt(32);
            llp.height = llp.width;
            llp.topMargin = ViewUtils.dpToPxInt(20);
        }
        emotionShowLayout.setLayoutParams(rlp);
        emotionShowImg.setLayoutParams(llp);
    }
    @Override
    public boolean onEmotionHoverEnd(boolean isCancel) {
        // Hides the preview; page scrolling is unlocked only when the hover was cancelled, so
        // after a normal end it stays locked.
        if(emotionShowLayout != null && isEmoticonsPopShow()) {
            EmoticonsFuncView emoticonsFuncView = popWindow.getEmoticonsFuncView();
            if(isCancel)
                emoticonsFuncView.setForbidScrollPage(false);
            emotionShowLayout.setVisibility(View.GONE);
        }
        return false;
    }

}
