/*
 * Combines an overlay editor and a clip-range picker on top of a playing video, then hands both to
 * VideoEditUtils to produce the edited file. The overlay editor lets the user doodle, add image
 * and text stickers, and undo doodles. The host calls initVideoConfig, then videoPrepared once the
 * VideoView's MediaPlayer is ready. videoPrepared sizes a transparent overlay bitmap to the video,
 * builds the range seek bar and starts background thumbnail extraction, whose bitmaps reach the
 * adapter through the main-thread handler. Seek-bar drags and thumbnail scrolling keep left, right
 * and playhead positions in video milliseconds, and updateVideoProgress loops playback between
 * left and right while a red marker animates across the bar. Sticker events from IMGView are
 * debounced through callbackHandle to switch the first op bar, and Done runs the edit on an io
 * thread, tagged with editSign.
 */
package com.cjt2325.cameralibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.cjt2325.cameralibrary.adapter.VideoClipAdapter;
import com.cjt2325.cameralibrary.lisenter.ISelectImageListener;
import com.cjt2325.cameralibrary.lisenter.IVideoEditListener;
import com.cjt2325.cameralibrary.lisenter.IVideoFFmepgListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.cjt2325.cameralibrary.util.VideoEditUtils;
import com.evrovan.eid.base.R;
import com.evrovan.eid.media.MediaDataRetrieverUtils;
import com.evrovan.eid.ui.dialog.ProgressDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.IMGStickerSimpleDraweeView;
import com.evrovan.util.ui.ViewUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.alnerix.imaging.IMGTextEditDialog;
import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGStickerView;
import me.alnerix.imaging.view.IMGView;

import rx.Observable;
import rx.schedulers.Schedulers;

public class VideoEditView extends FrameLayout implements View.OnClickListener, IMGTextEditDialog.Callback,
        RadioGroup.OnCheckedChangeListener, IMGTextEditDialog.DialogListener,IMGView.IViewCallBack {

    private Context mContext;
    IMGView imgDrawView;
    private IVideoEditListener editListener;
    private ISelectImageListener selectImageListener;
    public View clipViewParent;
    public View imgOpViewParent;
    private IMGColorGroup mColorGroup;
    private View mLayoutOpSub;
    private ViewSwitcher mOpSubSwitcher, mFirstSwitcher;
    private ViewSwitcher mSecSwitcher;
    public TextView deleteView;
    public View content;
    public static final int OP_SUB_DOODLE = 0;
    public static final int OP_SUB_MOSAIC = 1;
    private IMGTextEditDialog mTextDialog;
    public static final int OP_HIDE = -1;
    public static final int OP_FIRST_NORMAL = 0;
    public static final int OP_FIRST_DELETE = 1;
    public static final int OP_SEC_NORMAL = 0;
    public static final int OP_SEC_CLIP = 1;
    private static final int MODE_DOODLE = 0;
    private static final int MODE_IMG = 1;
    private static final int MODE_TXT = 2;
    private static final int MODE_CLIP = 3;
    private static final int MSG_CALLBACK = 0X100;
    private static final int MSG_ARG_DISMISS = 0X101;
    private static final int MSG_ARG_MOVING = 0X102;
    private static final int MSG_ARG_REMOVE = 0X103;
    private static final int MSG_ARG_SHOWING = 0X104;
    private static final int MSG_ARG_OPERATE_START = 0X105;
    private static final int MSG_ARG_OPERATE_END = 0X106;
    private static final int MSG_ARG_OPERATE_TOUCH = 0X107;
    private static final String TAG = VideoEditView.class.getSimpleName();
    private VideoClipAdapter mVideoThumbAdapter;
    private RecyclerView mVideoThumbRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RangeSeekBarView mRangeSeekBarView;
    private LinearLayout mSeekBarLayout;
    private ImageView mRedProgressIcon;
    private ValueAnimator mRedProgressAnimator;
    private TextView mVideoShootTipTv;
    private Handler handler;
    private static final int MSG_NEW_THUMB_BITMAP = 1;
    private static final int MSG_UPDATE_VIDEO_PROGRESS = 2;
    /**
     * Single-thread pool for thumbnail extraction; created lazily by checkRetriveExecutor and
     * dropped by stopRetriveExecutor, both synchronized on this view.
     */
    private ExecutorService retriveExecutor = null;
    private boolean isFromRestore = false;
    /**
     * Absolute selected range in video milliseconds, updated live by seek-bar drags and thumbnail
     * scrolling; the seek bar's own values are relative to scrollPos.
     */
    private long mLeftProgressPos, mRightProgressPos;
    /**
     * Playhead position in video milliseconds where the red marker animation starts; reset to the
     * left bound on every range change and when playback wraps.
     */
    private long mRedProgressBarPos = 0;
    /**
     * Milliseconds of video scrolled off the left of the thumbnail strip, derived from
     * mAverageMsPx; added to the seek bar's relative values to get absolute times.
     */
    private long scrollPos = 0;
    private int mScaledTouchSlop;
    /**
     * Scroll offset at the last accepted scroll; it is not updated for moves under the slop, so
     * small moves add up until they pass it.
     */
    private int lastScrollX;
    ProgressDialog progressDialog;
    /**
     * Pixels per millisecond across the seek-bar window, used to place the red marker; for a 1000
     * px window over 15000 ms it is about 0.0667.
     */
    private float averagePxMs;
    private VideoEditConfig videoClipConfig;
    private Bitmap bitmap;
    /**
     * Milliseconds per pixel of the whole thumbnail strip; for a 60000 ms video spread over 4000
     * px it is 15.
     */
    private float mAverageMsPx;
    /**
     * Committed range used by onDoneClick; only initRangeSeekBarView and onClipSaveClicked copy
     * the live range into it, so unsaved drags are not exported.
     */
    private long mTempLeftProgressPos, mTempRightProgressPos;
    private boolean isOverScaledTouchSlop;
    private MediaPlayer mediaPlayer;
    private VideoView videoView;
    private boolean isSeeking;
    /**
     * Set when Done starts an edit; while true, videoPrepared keeps only the player reference and
     * skips rebuilding the overlay and seek bar. onDestroy clears it.
     */
    private boolean isCliping = false;
    /**
     * Token for the current edit run, taken from elapsedRealtime; listener callbacks whose sign
     * differs, or arrive after the dialog clears it to null, are ignored.
     */
    String editSign;

    public VideoEditView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setSelectImageListener(ISelectImageListener selectImageListener) {
        this.selectImageListener = selectImageListener;
    }

    public void setEditListener(IVideoEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Replaces any visible dialog and issues a new editSign before the edit starts, so the
     * listener in onDoneClick answers only to this run.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShow()) {
            progressDialog.hideLoading();
        }
        editSign = SystemClock.elapsedRealtime() + "";
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(true).show();
        progressDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the sign makes TextUtils.equals false for any later callback, so a
                // cancelled run cannot hide a newer dialog or report completion.
                editSign = null;
            }
        });
    }

    /**
     * Adds an image sticker, scaled down to fit the canvas with its aspect ratio kept; images
     * already inside the canvas keep their size.
     */
    public void onEmotionSelect(String path, float width, float height) {
        try {
            int maxWidth = imgDrawView.getWidth();
            int maxHeigth = imgDrawView.getHeight();
            if (width > maxWidth || height > maxHeigth) {
                // Scales by the tighter side: an 800x400 image on a 400x600 canvas has ratios 2
                // and about 0.67, so it becomes 400x200. The divisors are ints and the dividends
                // floats, so these are float divisions.
                if (width / maxWidth >= height / maxHeigth) {
                    height = height * (maxWidth / width);
                    width = maxWidth;
                } else {
                    width = width * (maxHeigth / height);
                    height = maxHeigth;
                }
            }
            IMGStickerSimpleDraweeView imgStickerSimpleDraweeView =
                    new IMGStickerSimpleDraweeView(getContext());
            imgStickerSimpleDraweeView.setImageParams(path, (int) width, (int) height);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
            params.gravity = Gravity.CENTER;
            // Offsets the sticker by the canvas scroll so it is placed against the area currently
            // scrolled into view rather than the canvas origin.
            imgStickerSimpleDraweeView.setX(imgDrawView.getScrollX());
            imgStickerSimpleDraweeView.setY(imgDrawView.getScrollY());
            imgDrawView.addStickerView(imgStickerSimpleDraweeView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The inflate must come first because every init step looks up views from the inflated layout.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.base_video_edit_layout, this, true);
        content = findViewById(R.id.content);
        initDrawView();
        initRecycleView();
        initControlView();
        // Main-thread handler: thumbnails from the extraction thread are delivered here, and
        // MSG_UPDATE_VIDEO_PROGRESS drives the playback polling loop.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_NEW_THUMB_BITMAP:
                        mVideoThumbAdapter.addNewThumbBitmap((Bitmap) msg.obj);
                        break;
                    case MSG_UPDATE_VIDEO_PROGRESS:
                        updateVideoProgress();
                        break;
                }
            }
        };
    }

    private void initDrawView() {
        imgDrawView = (IMGView) findViewById(R.id.image_canvas);
        // Registers this view for sticker callbacks (onShowing, onMoving and the rest), which feed
        // doCallback.
        imgDrawView.setiViewCallBack(this);
        imgOpViewParent = findViewById(R.id.img_edit_op);
        clipViewParent = findViewById(R.id.video_clip_parent);
        mSecSwitcher = (ViewSwitcher) findViewById(R.id.sec_op);
        mFirstSwitcher = (ViewSwitcher) findViewById(R.id.first_op);
        mOpSubSwitcher = (ViewSwitcher) findViewById(R.id.vs_op_sub);
        mColorGroup = (IMGColorGroup) findViewById(R.id.cg_colors);
        mColorGroup.setOnCheckedChangeListener(this);
        mLayoutOpSub = findViewById(R.id.layout_op_sub);
        deleteView = (TextView) findViewById(R.id.deleteIcon);
        findViewById(R.id.rb_doodle).setOnClickListener(this);
        findViewById(R.id.rb_img).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_clip).setOnClickListener(this);
        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * The completion listener is set on every prepare, so playback loops back to the left bound
     * each time the video ends.
     */
    public void videoPrepared(final VideoView videoView, MediaPlayer mp) {
        mp.setOnCompletionListener((mediaPlayer) -> videoCompleted());
        mediaPlayer = mp;
        this.videoView = videoView;
        // After Done has started an edit, a later prepare keeps the overlay, seek bar and
        // positions as they are.
        if (!isCliping) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            videoClipConfig.videoWidth = mp.getVideoWidth();
            videoClipConfig.videoHeight = mp.getVideoHeight();
            // Resizes content to the VideoView so the overlay canvas covers the same area as the
            // picture.
            lp.width = videoView.getWidth();
            lp.height = videoView.getHeight();
            if (bitmap == null) {
                // Transparent ARGB bitmap at the video's pixel size; drawings land on it and
                // onDoneClick exports it as the PNG overlay.
                bitmap = Bitmap.createBitmap(videoClipConfig.videoWidth, videoClipConfig.videoHeight,
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0);
                imgDrawView.setImageBitmap(bitmap);
            } else {
                // On later prepares the canvas is reset before it gets a new blank bitmap.
                imgDrawView.reset();
                bitmap = Bitmap.createBitmap(videoClipConfig.videoWidth, videoClipConfig.videoHeight,
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0);
                imgDrawView.setImageBitmap(bitmap);
            }
            content.setLayoutParams(lp);
            videoClipConfig.duration = mp.getDuration();
            if (!isFromRestore) {
                mp.seekTo((int) mRedProgressBarPos);
            } else {
                // Restore handling only clears the flag; both branches seek to the saved playhead,
                // so a restored view resumes where the marker was.
                setRestoreState(false);
                mp.seekTo((int) mRedProgressBarPos);
            }
            // The seek bar is null only before the first prepare, so thumbnails are extracted once
            // per view instance.
            boolean firstPrepare = mRangeSeekBarView == null;
            initRangeSeekBarView();
            if (firstPrepare) {
                startShootVideoThumbs(0, videoClipConfig.duration);
            }
            forceCheckPlayState();
        }
    }

    /**
     * Starts the marker and polling loop only when the player is playing; a paused player leaves
     * them stopped.
     */
    private void forceCheckPlayState() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playingRedProgressAnimation();
        }
    }

    /**
     * Builds the seek bar once and fixes the time-to-pixel scales from the first prepared
     * duration; later calls do nothing.
     */
    private void initRangeSeekBarView() {
        int mMaxWidth = videoClipConfig.getRecycleViewWidth();
        if (mRangeSeekBarView == null) {
            int initialEnd = 0;
            mLeftProgressPos = 0;
            // A video no longer than maxClipTime fills the strip with maxThumbCount thumbnails and
            // is selected whole.
            if (videoClipConfig.duration <= videoClipConfig.maxClipTime) {
                videoClipConfig.thumbsTotalCount = videoClipConfig.maxThumbCount;
                mRightProgressPos = videoClipConfig.duration;
                initialEnd = mMaxWidth;
            } else {
                mRightProgressPos = videoClipConfig.maxClipTime;
                // Longer videos get thumbnails in proportion: 60000 ms with maxClipTime 15000 and
                // maxThumbCount 10 gives 40, and on a 1000 px strip initialEnd is 1000 / 10 * 40 =
                // 4000 px.
                videoClipConfig.thumbsTotalCount =
                        (int) ((videoClipConfig.duration * 1.0f / (videoClipConfig.maxClipTime * 1.0f)) * videoClipConfig.maxThumbCount);
                initialEnd = mMaxWidth / videoClipConfig.maxThumbCount * videoClipConfig.thumbsTotalCount;
            }

            mTempLeftProgressPos = mLeftProgressPos;
            mTempRightProgressPos = mRightProgressPos;

            mVideoThumbRecyclerView.addItemDecoration(new SpacesItemDecoration(videoClipConfig.recycleViewPaddingLR,
                    videoClipConfig.thumbsTotalCount));
            mRangeSeekBarView =
                    new RangeSeekBarView(mContext, videoClipConfig, mLeftProgressPos, mRightProgressPos);
            mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
            mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
            mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
            mRangeSeekBarView.setNotifyWhileDragging(true);
            // minValue and maxValue are relative to the visible window; adding scrollPos turns
            // them into absolute milliseconds, and the playhead snaps to the new left bound.
            mRangeSeekBarView.setOnRangeSeekBarChangeListener((bar, minValue, maxValue, action, isMin, pressedThumb) -> {
                Log.d(TAG, "rangeSeek minValue=" + minValue + ",maxValue=" + maxValue + ",pressedThumb="
                        + String.valueOf(pressedThumb));
                mLeftProgressPos = scrollPos + minValue;
                mRedProgressBarPos = mLeftProgressPos;
                mRightProgressPos = scrollPos + maxValue;
                Log.d(TAG,
                        "rangeSeek leftProgressPos=" + mLeftProgressPos + ",rightProgressPos=" + mRightProgressPos);
                switch (action) {
                    // Touch down stops the marker, the polling loop and playback so dragging does
                    // not race with them.
                    case MotionEvent.ACTION_DOWN:
                        isSeeking = false;
                        pauseRedProgressAnimation();
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isSeeking = true;
                        // While the left thumb is dragged away from zero, playback previews from
                        // the new left bound.
                        if (minValue != 0) {
                            mediaPlayer.seekTo((int) mLeftProgressPos);
                            mediaPlayer.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isSeeking = false;
                        // Release restarts playback from the left bound and, through
                        // forceCheckPlayState, the marker and polling loop.
                        mediaPlayer.seekTo((int) mLeftProgressPos);
                        mediaPlayer.start();
                        forceCheckPlayState();
                        break;
                    default:
                }

                mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
            });
            mSeekBarLayout.addView(mRangeSeekBarView);
            // Both scales come from the initial layout; with the numbers above, 60000 / 4000 gives
            // 15 ms per px and 1000 / 15000 gives about 0.0667 px per ms.
            mAverageMsPx = videoClipConfig.duration * 1.0f / initialEnd * 1.0f;
            averagePxMs = (mMaxWidth * 1.0f / (mRightProgressPos - mLeftProgressPos));
        }
    }

    /**
     * Extracts thumbsTotalCount evenly spaced frames on the executor thread and posts each one to
     * the handler as it is ready, so the adapter fills in progressively.
     */
    private void startShootVideoThumbs(long startPosition, long endPosition) {
        checkRetriveExecutor();
        retriveExecutor.execute(() -> {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = MediaDataRetrieverUtils.createRetriever(mContext, videoClipConfig.videoUri);
                // Spaces the frames so the first sits at startPosition and the last at
                // endPosition: 40 thumbs over 60000 ms gives 1538 ms steps. A count of 1 makes the
                // divisor zero; the exception is caught below and no thumbs are posted.
                long interval = (endPosition - startPosition) / (videoClipConfig.thumbsTotalCount - 1);
                for (long i = 0; i < videoClipConfig.thumbsTotalCount; ++i) {
                    long frameTime = startPosition + interval * i;
                    // getFrameAtTime takes microseconds, hence the millisecond time multiplied by
                    // 1000.
                    Bitmap bitmap = retriever.getFrameAtTime(frameTime * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        try {
                            // If scaling throws, the unscaled frame is still posted.
                            bitmap = Bitmap.createScaledBitmap(bitmap, videoClipConfig.getThumbWidth(),
                                    videoClipConfig.thumbHeight, false);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        if (handler != null) {
                            Message.obtain(handler, MSG_NEW_THUMB_BITMAP, bitmap).sendToTarget();
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (retriever != null) {
                    try { retriever.release(); } catch (Exception e) { e.printStackTrace(); } // release() throws IOException since API 29
                }
            }
        });
    }

    private synchronized void checkRetriveExecutor() {
        if (retriveExecutor == null) {
            retriveExecutor = Executors.newFixedThreadPool(1);
        }
    }

    private synchronized void stopRetriveExecutor() {
        if (retriveExecutor != null) {
            // shutdown does not interrupt a running extraction; its posts still reach the handler
            // unless their messages are removed.
            retriveExecutor.shutdown();
            retriveExecutor = null;
        }
    }

    private void initRecycleView() {
        mVideoThumbAdapter = new VideoClipAdapter(mContext);
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mVideoThumbRecyclerView = (RecyclerView) findViewById(R.id.thumbListView);
        mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);
        mVideoThumbRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Scrolling the thumbnail strip shifts the selection window; the seek-bar thumbs keep
        // their relative values and the absolute range moves with scrollPos.
        mVideoThumbRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "recyclerView scroll newState=" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSeeking = false;
                int scrollX = calcScrollXDistance();
                // Moves smaller than mScaledTouchSlop are ignored.
                if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                    isOverScaledTouchSlop = false;
                    return;
                }
                isOverScaledTouchSlop = true;
                // The code treats a scrollX of -recycleViewPaddingLR as the unscrolled start and
                // resets scrollPos to zero without seeking.
                if (scrollX == -videoClipConfig.recycleViewPaddingLR) {
                    scrollPos = 0;
                } else {
                    isSeeking = true;
                    // Converts strip pixels to milliseconds: with padding 30, scrollX 570 and 15
                    // ms per px, scrollPos is 600 * 15 = 9000 ms.
                    scrollPos = (long) (mAverageMsPx * (videoClipConfig.recycleViewPaddingLR + scrollX));
                    mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
                    mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                    Log.d(TAG,
                            "recyclerView scrolled leftProgressPos=" + mLeftProgressPos + ",rightProgressPos=" + mRightProgressPos);
                    mRedProgressBarPos = mLeftProgressPos;
                    // Hides the marker while scrolling; playingAnimation shows it again when
                    // playback resumes.
                    mRedProgressIcon.setVisibility(View.GONE);
                    mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                    mRangeSeekBarView.invalidate();

                    mediaPlayer.seekTo((int) mLeftProgressPos);
                    forceCheckPlayState();
                }
                lastScrollX = scrollX;
            }
        });
    }

    /**
     * Derives the horizontal scroll from the first visible item, which holds only if all items
     * share its width: index 3, width 100 and left -40 give 340.
     */
    private int calcScrollXDistance() {
        int position = mLinearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = mLinearLayoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    private void initControlView() {
        mSeekBarLayout = (LinearLayout) findViewById(R.id.seekBarLayout);
        mRedProgressIcon = (ImageView) findViewById(R.id.positionImg);
        mVideoShootTipTv = (TextView) findViewById(R.id.videoShootTip);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.finishBtn).setOnClickListener(this);
    }

    private void saveFirstFrame() {
        saveFirstFrame(mLeftProgressPos, videoClipConfig.videoUri);
    }

    private void saveFirstFrame(long position, Uri path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = MediaDataRetrieverUtils.createRetriever(mContext, path);
            // Fetches the frame at the left bound with the same retriever pattern as thumbnail
            // extraction, releasing the retriever in finally.
            Bitmap frameBitmap = retriever.getFrameAtTime(position, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frameBitmap == null) {
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (retriever != null) {
                try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
    }

    /**
     * Polling step of the playback loop: at or past the right bound it rewinds to the left bound
     * and restarts the marker; otherwise it queues itself again with no delay, so it keeps polling
     * until pauseRedProgressAnimation removes the message.
     */
    private void updateVideoProgress() {
        long currentPosition = mediaPlayer.getCurrentPosition();
        if (currentPosition >= mRightProgressPos) {
            mRedProgressBarPos = mLeftProgressPos;
            mediaPlayer.seekTo((int) mLeftProgressPos);
            forceCheckPlayState();
        } else if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
        }
    }

    /**
     * Must be called before videoPrepared, which reads and writes this config.
     */
    public void initVideoConfig(VideoEditConfig videoClipConfig) {
        this.videoClipConfig = videoClipConfig;
        mVideoThumbAdapter.setVideoClipConfig(videoClipConfig);
        // maxClipTime is in milliseconds, so the tip shows whole seconds.
        mVideoShootTipTv.setText(String.format("拖动选择你要发表的%d秒以内片段！", videoClipConfig.maxClipTime / 1000));
    }

    private void videoCompleted() {
        // When the video ends, it loops back to the left bound only while this view is visible.
        if (isVisiable()) {
            mediaPlayer.seekTo((int) mLeftProgressPos);
            forceCheckPlayState();
        }
    }

    private boolean isVisiable() {
        return getVisibility() == VISIBLE;
    }

    public void setRestoreState(boolean fromRestore) {
        isFromRestore = fromRestore;
    }

    /**
     * Cancels any running marker first so a restart never leaves two animators updating the same
     * layout params.
     */
    private void playingRedProgressAnimation() {
        pauseRedProgressAnimation();
        playingAnimation();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
        }
    }

    private void playingAnimation() {
        if (mRedProgressIcon.getVisibility() == View.GONE) {
            mRedProgressIcon.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mRedProgressIcon.getLayoutParams();
        // Maps times to marker pixels from the strip's padded start: with padding 30, scrollPos
        // 9000, playhead 12000, right 24000 and 0.0667 px per ms, the marker moves from 230 to
        // 1030 px.
        int start = (int) (videoClipConfig.recycleViewPaddingLR + (mRedProgressBarPos - scrollPos) * averagePxMs);
        int end = (int) (videoClipConfig.recycleViewPaddingLR + (mRightProgressPos - scrollPos) * averagePxMs);
        // The duration equals the remaining milliseconds to the right bound, so the marker keeps
        // pace with normal-speed playback.
        mRedProgressAnimator = ValueAnimator.ofInt(start, end).setDuration(
                (mRightProgressPos - scrollPos) - (mRedProgressBarPos - scrollPos));
        mRedProgressAnimator.setInterpolator(new LinearInterpolator());
        mRedProgressAnimator.addUpdateListener(animation -> {
            params.leftMargin = (int) animation.getAnimatedValue();
            mRedProgressIcon.setLayoutParams(params);
        });
        mRedProgressAnimator.start();
    }

    private void pauseRedProgressAnimation() {
        mRedProgressIcon.clearAnimation();
        // The polling messages are removed only when an animator is actually running; a finished
        // animator leaves the loop going.
        if (mRedProgressAnimator != null && mRedProgressAnimator.isRunning()) {
            if (handler != null) {
                handler.removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
            }
            mRedProgressAnimator.cancel();
        }
    }

    /**
     * Stops thumbnail extraction, drops queued handler work and clears isCliping so a later
     * videoPrepared rebuilds the overlay.
     */
    public void onDestroy() {
        stopRetriveExecutor();
        isCliping = false;
        if (handler != null) {
            handler.removeMessages(MSG_NEW_THUMB_BITMAP);
            handler.removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rb_doodle) {
            onModeClick(MODE_DOODLE);
        } else if (vid == R.id.rb_img) {
            onModeClick(MODE_IMG);
        } else if (vid == R.id.btn_text) {
            onModeClick(MODE_TXT);
        } else if (vid == R.id.btn_clip) {
            onModeClick(MODE_CLIP);
        } else if (vid == R.id.btn_undo) {
            onUndoClick();
        } else if (vid == R.id.tv_done) {
            onDoneClick();
        } else if (vid == R.id.tv_cancel) {
            onCancelClick();
        } else if (vid == R.id.cancelBtn) {
            onClipCancelClicked();
        } else if (vid == R.id.finishBtn) {
            onClipSaveClicked();
        }
    }

    /**
     * Leaves clip mode without committing: the live range keeps the drags, but the committed range
     * that Done uses stays as last saved.
     */
    private void onClipCancelClicked() {
        setOpDisplay(OP_SEC_NORMAL);
        imgDrawView.setTouchAble(true);
        // Reverses the scale and lift applied when clip mode was entered.
        content.animate().scaleX(1.0f).scaleY(1.0f).translationY(0).start();
}

    /**
     * Commits the live range as the range Done exports, then leaves clip mode like cancel does.
     */
    private void onClipSaveClicked() {
        mTempLeftProgressPos = mLeftProgressPos;
        mTempRightProgressPos = mRightProgressPos;
        imgDrawView.setTouchAble(true);
        setOpDisplay(OP_SEC_NORMAL);
        content.animate().scaleX(1.0f).scaleY(1.0f).translationY(0).start();
    }

    private void onCancelClick() {
        if (editListener != null) editListener.onCancel();
    }

    /**
     * Exports the overlay as a PNG, then clips and edits the video with the committed range on an
     * io thread; results come back through the sign-filtered listener.
     */
    private void onDoneClick() {
        Bitmap bitmap = imgDrawView.saveBitmap();
        String path = FileUtil.getVideoEditTempImgPath();
        try {
            ImageUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG, 90);
        } catch (IOException e) {
            e.printStackTrace();
            // If the PNG cannot be written, an empty image path is passed on to the edit.
            path = "";
        }
        // Set before the edit so a re-prepare of the player does not reset the overlay the export
        // was taken from.
        isCliping = true;
        pauseRedProgressAnimation();
        String imgPath = path;

        // Must run before the builder reads editSign, since this call creates the sign for the
        // run.
        showProgressDialog();
        // Stored in milliseconds: a committed range of 3000 to 18000 gives 15000.
        videoClipConfig.clipDuration = (int) (mTempRightProgressPos - mTempLeftProgressPos);

        IVideoFFmepgListener videoEditListener = new IVideoFFmepgListener() {
            @Override
            public void onStart(String sign) {
                if (TextUtils.equals(sign, editSign)) {
                    Log.d(TAG, "VideoEditUtils onStart");
                }
            }

            @Override
            public void onProgress(String message, String sign) {
                if (TextUtils.equals(sign, editSign)) {
                    Log.d(TAG, "VideoEditUtils onProgress,message=" + message);
                }
            }

            @Override
            public void onFailure(String message, String sign) {
                if (TextUtils.equals(sign, editSign)) {
                    Log.d(TAG, "VideoEditUtils onFailure,message=" + message);
                    progressDialog.hideLoading();
                    ToastUtils.toast(message);
                }
            }

            @Override
            public void onSuccess(String message, String outFilePath, String sign) {
                if (TextUtils.equals(sign, editSign)) {
                    Log.d(TAG, "onSuccess,outFilePath=" + outFilePath);
                    progressDialog.hideLoading();
                    if (editListener != null) {
                        editListener.onComplete(outFilePath);
                    }
                }
            }
        };
        Observable.just(1)
                .flatMap(i -> {
                    saveFirstFrame();
                    // Compressing configs write to a temporary clip path; the others write
                    // straight to the final save path.
                    String s = videoClipConfig.isNeedCompress ?
                            videoClipConfig.videoClipTempPath :
                            videoClipConfig.videoFinalSavePath;
                    new VideoEditUtils.Builder(mContext, videoClipConfig.videoUri.getPath(), s).setStartMillis(mTempLeftProgressPos)
                            .setEndMillis(mTempRightProgressPos)
                            .setImagePath(imgPath)
                            .setSign(editSign)
                            .defaultClip().edit(videoEditListener);
                    // The edit reports through videoEditListener, so this stream only carries the
                    // call onto the io scheduler.
                    return Observable.just(true);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                },e -> e.printStackTrace());
    }

    private void onUndoClick() {
        IMGMode mode = this.imgDrawView.getMode();
        if (mode == IMGMode.DOODLE) {
            this.imgDrawView.undoDoodle();
        }
    }

    /**
     * Doodle toggles between DOODLE and NONE; image and text leave doodle mode before opening
     * their pickers; any other value enters clip mode.
     */
    private void onModeClick(int mode) {
        if (mode == MODE_DOODLE) {
            IMGMode cm = this.imgDrawView.getMode();
            if (cm == IMGMode.NONE) {
                this.imgDrawView.setMode(IMGMode.DOODLE);
            } else {
                this.imgDrawView.setMode(IMGMode.NONE);
            }
            updateModeUI();
        } else if (mode == MODE_IMG) {
            this.imgDrawView.setMode(IMGMode.NONE);
            updateModeUI();
            if (selectImageListener != null)
                selectImageListener.selectImage();
        } else if (mode == MODE_TXT) {
            this.imgDrawView.setMode(IMGMode.NONE);
            updateModeUI();
            onTextModeClick();
        } else {
            // Clip mode disables canvas touches so dragging in the clip panel does not draw.
            imgDrawView.setTouchAble(false);
            setOpDisplay(OP_SEC_CLIP);
            int contentHeight = content.getHeight();
            int height = ViewUtils.getScreenHeight();
            // Estimates the bottom edge of content as if it were centred on screen.
            int bottom = height / 2 + contentHeight / 2;
            int clipViewHeight = clipViewParent.getHeight() > 0 ?
                    clipViewParent.getHeight() : clipViewParent.getMeasuredHeight();
            // Shrink and lift the content so the clip panel does not cover it
            if (bottom + clipViewHeight > height) {
                // Example: screen 2000, content 1600 and panel 400 give a bottom of 1800, and 1800
                // + 400 exceeds 2000, so content scales to 1600 / 2000 = 0.8 and lifts by 200 px.
                float scaleX = (float) (height - clipViewHeight) / (float) height;
                float scaleY = (float) (height - clipViewHeight) / (float) height;
                content.animate().scaleX(scaleX)
                        .scaleY(scaleY)
                        .translationY(-clipViewHeight / 2).start();
            }
        }
    }

    /**
     * Only DOODLE and NONE change the sub-bar; any other mode leaves it as it is.
     */
    public void updateModeUI() {
        IMGMode mode = this.imgDrawView.getMode();
        switch (mode) {
            case DOODLE:
                this.setOpSubDisplay(OP_SUB_DOODLE);
                break;
            case NONE:
                this.setOpSubDisplay(OP_HIDE);
                break;
        }
    }

    /**
     * The dialog is created once and reused; onDismiss resets it for the next entry.
     */
    public void onTextModeClick() {
        if (mTextDialog == null) {
            mTextDialog =
                    new IMGTextEditDialog(getContext(), this, new IMGText());
            mTextDialog.setDialogListener(this);
        }
        mTextDialog.show();
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.imgDrawView.setPenColor(this.mColorGroup.getCheckColor());
    }

    /**
     * A negative op (OP_HIDE) hides the switcher; otherwise op is the child index, 0 for normal
     * and 1 for delete.
     */
    public void setFirstOpDisplay(int op) {
        if (op >= OP_FIRST_NORMAL) {
            if (mFirstSwitcher.getDisplayedChild() != op) {
                mFirstSwitcher.setDisplayedChild(op);
            }
            mFirstSwitcher.setVisibility(VISIBLE);
        } else {
            mFirstSwitcher.setVisibility(GONE);
        }
    }

    /**
     * Same convention as setFirstOpDisplay: OP_SEC_NORMAL and OP_SEC_CLIP are child indexes, and
     * negative values hide the bar.
     */
    public void setOpDisplay(int op) {
        if (op >= OP_SEC_NORMAL) {
            mSecSwitcher.setDisplayedChild(op);
            mSecSwitcher.setVisibility(VISIBLE);
        } else {
            mSecSwitcher.setVisibility(GONE);
        }
    }

    /**
     * OP_HIDE (-1) hides the sub-layout; 0 and 1 select the doodle or mosaic panel.
     */
    public void setOpSubDisplay(int opSub) {
        if (opSub < OP_SUB_DOODLE) {
            mLayoutOpSub.setVisibility(GONE);
        } else {
            mOpSubSwitcher.setDisplayedChild(opSub);
            mLayoutOpSub.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Hides the second op bar while the text dialog is showing; the dialog dismiss restores
        // it.
        this.mSecSwitcher.setVisibility(GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.mSecSwitcher.setVisibility(VISIBLE);
        if (this.mTextDialog != null) {
            this.mTextDialog.reset();
        }
    }

    @Override
    public void onText(IMGText text) {
        this.imgDrawView.addStickerText(text);
    }

    /**
     * The last sticker event passed to doCallback; the sticker callbacks read it to skip repeats
     * and to tell whether a drag was in progress.
     */
    private int lastMsgArg = -1;

    // Updates the first op bar for sticker events posted by doCallback
    private Handler callbackHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on arg1, which carries the event kind; what is always MSG_CALLBACK.
            switch (msg.arg1) {
                case MSG_ARG_DISMISS:
                    VideoEditView.this.setFirstOpDisplay(OP_HIDE);
                    break;
                case MSG_ARG_MOVING:
                    setFirstOpDisplay(OP_FIRST_DELETE);
                    break;
                case MSG_ARG_SHOWING:
                    // Showing and touch events toggle the first op bar between normal and hidden.
                    if (VideoEditView.this.mFirstSwitcher.getVisibility() != VISIBLE) {
                        setFirstOpDisplay(OP_FIRST_NORMAL);
                    } else {
                        setFirstOpDisplay(OP_HIDE);
                    }
                    break;
                case MSG_ARG_REMOVE:
                    setFirstOpDisplay(OP_FIRST_NORMAL);
                    break;
                case MSG_ARG_OPERATE_START:
                    setFirstOpDisplay(OP_HIDE);
                    break;
                case MSG_ARG_OPERATE_END:
                    setFirstOpDisplay(OP_FIRST_NORMAL);
                    break;
                case MSG_ARG_OPERATE_TOUCH:
                    if (VideoEditView.this.mFirstSwitcher.getVisibility() != VISIBLE) {
                        setFirstOpDisplay(OP_FIRST_NORMAL);
                    } else {
                        setFirstOpDisplay(OP_HIDE);
                    }
                    break;
            }
        }
    };

    /**
     * Debounces sticker events by 50 ms: a new kind of event cancels pending ones, so only the
     * latest kind is applied. Start followed by end within 50 ms shows just the normal bar. A
     * repeat of the same kind keeps earlier pending messages.
     */
    private void doCallback(int arg) {
        if (arg != lastMsgArg) {
            callbackHandle.removeMessages(MSG_CALLBACK);
        }
        lastMsgArg = arg;
        callbackHandle.sendMessageDelayed(callbackHandle.obtainMessage(MSG_CALLBACK, arg, 0), 50);
    }

    @Override
    public void onDismiss(IMGStickerView stickerView) {
        Log.d(TAG, "onDismiss");
        // Reacts only if the last event was a move, so the bar is hidden once a drag ends without
        // a removal.
        if (lastMsgArg == MSG_ARG_MOVING)
            doCallback(MSG_ARG_DISMISS);
    }

    @Override
    public void onMoving(IMGStickerView stickerView, boolean isOnDelete) {
        Log.d(TAG, "onMoving");
        // Turns the delete label red while the sticker is over it.
        deleteView.setTextColor(isOnDelete ? Color.RED : Color.WHITE);
        // Only the first move event of a drag is posted; the rest would just replace the pending
        // message.
        if (lastMsgArg != MSG_ARG_MOVING)
            doCallback(MSG_ARG_MOVING);
    }

    @Override
    public void onRemove(IMGStickerView stickerView) {
        Log.d(TAG, "onRemove");
        doCallback(MSG_ARG_REMOVE);
    }

    @Override
    public void onShowing(IMGStickerView stickerView) {
        Log.d(TAG, "onShowing");
        deleteView.setTextColor(Color.WHITE);
        // Gives the sticker this view's delete label and leaves doodle mode so touches go to the
        // sticker.
        stickerView.setDeleteView(deleteView);
        this.imgDrawView.setMode(IMGMode.NONE);
        updateModeUI();
        doCallback(MSG_ARG_SHOWING);
    }

    @Override
    public void onOperateStart() {
        Log.d(TAG, "onOperateStart");
        if (lastMsgArg != MSG_ARG_OPERATE_START)
            doCallback(MSG_ARG_OPERATE_START);
    }

    @Override
    public void onOperateEnd() {
        Log.d(TAG, "onOperateEnd");
        doCallback(MSG_ARG_OPERATE_END);
    }

    @Override
    public void onTouch() {
        Log.d(TAG, "onTouch");
        doCallback(MSG_ARG_OPERATE_TOUCH);
    }
}
