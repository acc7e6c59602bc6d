/*
 * Shows a full-screen media pager with an overlay (page counter, select check box, save button and
 * a view-original button) and a drag-down-to-dismiss gesture. Page changes from the ViewPager
 * refresh the overlay from the adapter's parameter list and move the shared MediaViewerRecord to
 * the current position. Touch handling steps animState from idle through waiting and ready to
 * dragging. While dragging it translates and scales this whole layout and reports a background
 * alpha to the OnMoveChangeListener. On release it either animates back or shrinks toward the
 * item's original on-screen rectangle. Original-image downloads report back through a Handler, so
 * their view updates run on the looper that built the layout.
 */
package com.evrovan.xiaop_android.media.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevio.hutils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.bigimageview.BigImageViewer;
import com.evrovan.eid.ui.bigimageview.frescoimageloader.FrescoImageLoader;
import com.evrovan.eid.ui.bigimageview.view.BigImageView;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.IAnimViewInterface;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.event.FileDownloadEvent;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;
import com.evrovan.xiaop_android.media.adapter.MediaPagerAdapter;
import com.evrovan.xiaop_android.media.event.MediaCheckStateChangeEvent;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.model.MediaViewerRecord;
import com.evrovan.xiaop_android.media.player.JCVideoPlayerStandardDrag;
import com.evrovan.xiaop_android.ui_component.JCVideoPlayerStandard;
import com.evrovan.xiaop_android.utilities.MediaGalleryUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * setStartPosition clamps the start index and primes the counter and record once; after that the
 * pager's own callbacks keep them current.
 */
public final class MediaViewerLayout extends RelativeLayout {

    private static final String TAG = "MediaViewerLayout";

    /**
     * Handler message codes. MSG_DELAY_ENABLE is a watchdog that re-enables the view-original
     * button when no download progress has arrived for three seconds.
     */
    private static final int MSG_LOAD_COMPLETE = 1;
    private static final int MSG_LOADING_PROGRESS = 2;
    private static final int MSG_DELAY_ENABLE = 3;
    private static final int MSG_LOAD_ERROR = 4;

    private MultiTouchViewPager mediaPager;
    private TextView mediaCountTxt;
    private RelativeLayout mediaCheckLayout;
    private CheckBox mediaCheckBox;
    private RelativeLayout imgLayout;
    private TextView viewBigImgTxt;
    private ImageView downloadImg;
    private MediaPagerAdapter pagerAdapter;
    /**
     * Passed to the pager adapter when it is built, so both sides share it. It maps positions to
     * the image or video view shown there, and it is switched on each page selection.
     */
    private MediaViewerRecord mediaRecord = new MediaViewerRecord();
    private boolean isSelectMode;
    /**
     * Limit checked in onCheckBoxClicked. Until setMaxSelectNum is called it is 0, and with 0 the
     * first check there rejects selecting any unselected item.
     */
    private int maxSelectNum;
    private OnMoveChangeListener moveChangeListener;
    private OnPageChangeListener pageChangeListener;

    /**
     * Created in init without an explicit Looper, so it binds to the looper of the constructing
     * thread. Download callbacks post here instead of touching views directly.
     */
    private Handler handler;

    public MediaViewerLayout(Context context) {
        super(context);
        init(context);
    }

    public MediaViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaViewerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public MediaViewerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        initHandler();

        initViews();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each code routes to one UI update; unknown codes fall through to the base
                // handler only.
                switch (msg.what) {
                    case MSG_LOAD_COMPLETE:
                        onLoadComplete(msg);
                        break;
                    case MSG_LOADING_PROGRESS:
                        onLoadProgressUpdate(msg);
                        break;
                    case MSG_DELAY_ENABLE:
                        onDelayEnable(msg);
                        break;
                    case MSG_LOAD_ERROR:
                        onLoadError(msg);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Shows the completion text and fades the button out with R.anim.hide. It re-enables and
     * removes the button only when the fade ends, so the button stays disabled during the fade.
     * The adapter is then asked to refresh with argument 4. The message's object and args are not
     * read here.
     */
    private void onLoadComplete(final Message msg) {
        if(viewBigImgTxt != null) {
            viewBigImgTxt.setText("已完成");
            Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewBigImgTxt.setEnabled(true);
                    viewBigImgTxt.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            viewBigImgTxt.startAnimation(hideAnimation);
            pagerAdapter.updateMediaparamList(4);
        }
    }

    /**
     * Finds the view on the current page that can drive the drag animation, checking the record in
     * this order: zoomable image, then video player, then big image view. An image that is not a
     * MyImageViewTouch, or a player that is not a JCVideoPlayerStandardDrag, yields null. With
     * null, onInterceptTouchEvent never arms the drag.
     */
    public IAnimViewInterface getAnimView() {
        MyImageViewTouch view = null;
        ImageViewTouch imageViewTouch = mediaRecord.getImageViewTouch(pagerAdapter.curPosition);
        IAnimViewInterface animView = null;
        if(imageViewTouch != null) {
            if(imageViewTouch instanceof MyImageViewTouch) {
                view = (MyImageViewTouch) imageViewTouch;
            }
            animView = view;
        }else {
            JCVideoPlayerStandard videoPlayerStandard = mediaRecord.getVideoPlayer(pagerAdapter.curPosition);
            JCVideoPlayerStandardDrag videoPlayerStandardDrag = null;
            if(videoPlayerStandard != null) {
                if(videoPlayerStandard instanceof JCVideoPlayerStandardDrag) {
                    videoPlayerStandardDrag = (JCVideoPlayerStandardDrag) videoPlayerStandard;
                }
                animView = videoPlayerStandardDrag;
            }else {
                BigImageView bigImageView = mediaRecord.getBigImageView(pagerAdapter.curPosition);
                animView = bigImageView;
            }
        }
        return animView;
    }

    //动画状态(0，空闲状态； 1、等待状态，按下瞬间触发；2、准备状态，在手指按下后移动一段距离后；3、已启动状态；4、脱离设备状态）
    private int animState = 0;
    /**
     * Raw screen coordinates of the last ACTION_DOWN seen while the current view could animate.
     * Raw values are used because this layout's own translation and scale change during the drag
     * and would shift local coordinates.
     */
    float downX;
    float downY;

    /**
     * Decides whether to take the gesture from the pager for drag-to-dismiss. Once the state
     * reaches 2, returning true hands the rest of the event stream to onTouchEvent. In states 0
     * and 1 the base result is returned, so the pager can still swipe horizontally.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        IAnimViewInterface animView = getAnimView();
        if(animView != null && animView.canAnim()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animState = 1;
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (animState == 1) {
                        float moveX = ev.getRawX();
                        float moveY = ev.getRawY();
                        // Any upward movement of more than 5px cancels the drag for the rest of
                        // this gesture, because only state 1 is re-tested on later moves.
                        if (moveY - downY < -5) {//向上滑动
                            animState = 0;
                        }else {
                            float offsetY = moveY - downY;
                            // Until the downward offset passes 3dp the state stays 1 and is tested
                            // again on the next move. Example: down at (100, 500), move to (110,
                            // 520): offsetY is 20 and the angle from vertical is atan(10/20),
                            // about 26.6°. That is at most 30, so the state becomes 2. Moving to
                            // (130, 520) instead gives about 56° and resets the state to 0.
                            if (offsetY > ViewUtils.dpToPx(3)) {
                                double degrees = 180 * Math.atan(Math.abs((moveX - downX) / offsetY)) / Math.PI;
                                if (degrees > 30) {
                                    animState = 0;
                                } else {
                                    animState = 2;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // States 2 to 4 always intercept, so children such as the zoomable image stop
            // receiving the gesture.
            result = animState == 2 || animState == 3 || animState == 4 || super.onInterceptTouchEvent(ev);
        }else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    /**
     * Handles the drag once it has been intercepted. Each move translates the layout and scales it
     * down. Release chooses between springing back and exiting.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IAnimViewInterface animView = getAnimView();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if(animState == 3) {//向上滑动，就会放弃动画效果，直接切图过去，还原
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    float offsetX = upX - downX;
                    float offsetY = upY - downY;
                    // Release uses the raw vertical offset, without the 1.5x factor. An upward
                    // release or one under 40dp springs back through doReset. A longer downward
                    // drag exits, but only if curPosition indexes the list, because animExit reads
                    // that entry.
                    if(offsetY < 0 || offsetY < ViewUtils.dpToPx(40)) {
                        animState = 4;
                        doReset(animView);
                    }else {
                        int listSize = pagerAdapter.mediaParamsList.size();
                        animState = 4;
                        if(pagerAdapter.curPosition >= 0 && pagerAdapter.curPosition < listSize && listSize != 0) {
                            animExit(animView);
                        }else {
                            doReset(animView);
                        }
                    }
                }
                // Set to 0 right away on every release. The exit and reset animators also set 0
                // when they finish.
                animState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if(animState == 2 || animState == 3) {
                    if(animState == 2) {//隐藏其他view
                        // Runs once per drag. The state becomes 3 just below, so later moves skip
                        // this block.
                        animStart();
                        if(animView != null) {//通知子View开始动画
                            animView.animStart();
                        }
                    }
                    //移动view自身
                    animState = 3;
                    float moveX = event.getRawX();
                    float moveY = event.getRawY();
                    float offsetX = moveX - downX;
                    // The vertical offset is multiplied by 1.5 before use, and that amplified
                    // value drives both the translation and the shrink below.
                    float offsetY = (moveY - downY) * 1.5f;
                    this.setTranslationX(offsetX);
                    this.setTranslationY(offsetY);
                    //计算缩放值
                    if(moveY < downY) {//向上滑动
                        // Above the start point the layout stays full size and the background
                        // fully opaque black.
                        this.setScaleX(1);
                        this.setScaleY(1);
                        if(moveChangeListener != null) {
                            moveChangeListener.onBgColorChange(0xff000000);
                        }
                    } else{
                        // Example: screen height 2000px and the finger 400px down give offsetY 600
                        // and scale 1 - 600/2000 = 0.7. The background alpha is (int)(0.7*255) =
                        // 178, shifted into the top byte to give black at that alpha. The scale
                        // floors at 0.3, reached once offsetY hits 1400, which is about 933px of
                        // finger travel.
                        float scale = 1 - (offsetY / ViewUtils.getScreenHeight());
                        if(scale < 0.3f) {
                            scale = 0.3f;
                        }
                        this.setScaleX(scale);
                        this.setScaleY(scale);
                        //改变背景透明度
                        if(moveChangeListener != null) {
                            moveChangeListener.onBgColorChange((((int) (scale * 255)) << 24));
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Consumes the event while in a drag state; otherwise the base RelativeLayout handling
        // decides.
        return animState == 2 || animState == 3 || animState == 4 || super.onTouchEvent(event);
    }

    /**
     * Exit without a gesture. It returns false and does nothing when the current page has no
     * animatable view.
     */
    public boolean animExit() {
        IAnimViewInterface animView = getAnimView();
        if(animView == null) {//不存在显示view
            return false;
        }
        animExit(animView);
        return true;
    }

    /**
     * Animates the layout out over 200ms, then restores the overlay, resets the child and calls
     * onMoveEnd. Precondition: curPosition must index mediaParamsList, because the entry is read
     * without a range check.
     */
    public void animExit(final IAnimViewInterface animView) {
        MediaOperateParams mediaOperateParams = pagerAdapter.mediaParamsList.get(pagerAdapter.curPosition);
        final RectF rectF = mediaOperateParams.getMediaOrgLocation();
        Log.d(TAG, "animExit,rectF="+rectF);
        // Without an origin rectangle the layout shrinks in place toward scale 0.3 while fading to
        // transparent.
        if(rectF == null) {
            float srcTransX = getTranslationX();
            float srcTransY = getTranslationY();
            float srcScalX = getScaleX();
            float desScalX = 0.3f;
            float srcScalY = getScaleY();
            float desScalY = 0.3f;
            // The starting background alpha comes from the current scale, matching the last value
            // the drag reported. Example: scale 0.7 starts at 178.5 and falls linearly to 0.
            float srcBgColor = getScaleX() * 255;
            float desBgColor = 0;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(animation -> {
                float rate = (float) animation.getAnimatedValue();
                //计算缩小的rate
                float rateX = (desScalX - srcScalX) * rate + srcScalX;
                float rateY = (desScalY - srcScalY) * rate + srcScalY;
                setScaleX(rateX);
                setScaleY(rateY);
                //透明度
                setAlpha(1 - rate);
                if(moveChangeListener != null) {
                    moveChangeListener.onBgColorChange((int) ((desBgColor - srcBgColor) * rate + srcBgColor)<<24);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animState = 0;
                    animReset();
                    if(animView != null) {
                        animView.reset();
                    }
                    if(moveChangeListener != null) {
                        moveChangeListener.onMoveEnd();
                    }
                }
            });
            valueAnimator.start();
        }else {
            // With an origin rectangle, the layout's centre is moved onto the rectangle's centre
            // while it scales around its default centre pivot. Example: a 1080x1920 layout and a
            // 300x400 rect at left 100, top 200 give centres (540, 960) and (250, 400),
            // translation (-290, -560), and scales about 0.28 and 0.21.
            float width = this.getWidth();
            float height = this.getHeight();
            float x1 = width / 2f;
            float y1 = height / 2;
            float desScalX = rectF.width()/ this.getWidth();
            float desScalY = rectF.height()/this.getHeight();
            float x2 = rectF.left + rectF.width() / 2f;
            float y2 = rectF.top + rectF.height() / 2f;
            float desTransX = (x2 - x1);
            float desTransY = (y2 - y1);

            if(animView != null) {
                //计算图片填充满整个View相对于最初的缩小比
                RectF temp = animView.getRelRect();
                desScalX = (rectF.width()/temp.width());
                desScalY = (rectF.height()/temp.height());
                Log.d(TAG,"animExit,temp="+temp+",desScalX="+desScalX+",desScalY="+desScalY);
            }
            float srcTransX = this.getTranslationX();
            float srcTransY = this.getTranslationY();
            float srcScalX = this.getScaleX();
            float endScalX = desScalX;
            float srcScalY = this.getScaleY();
            float endScalY = desScalY;
            float srcBgColor = 255 * this.getScaleX();
            float desBgColor = 0;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(animation -> {
                float rate = (float) animation.getAnimatedValue();
                setTranslationX((desTransX - srcTransX) * rate + srcTransX);
                setTranslationY((desTransY - srcTransY) * rate + srcTransY);
                //计算缩小的rate
                float rateX = (endScalX - srcScalX) * rate + srcScalX;
                float rateY = (endScalY - srcScalY) * rate + srcScalY;
                setScaleX(rateX);
                setScaleY(rateY);
                //透明度
                setAlpha(1 - rate);
                if(moveChangeListener != null) {
                    moveChangeListener.onBgColorChange((int) ((desBgColor - srcBgColor) * rate + srcBgColor)<<24);
                }
            });
            valueAnimator.setDuration(200);
            // On end the state returns to idle, the hidden overlay buttons come back, the child is
            // reset and the listener is told the move ended. Translation, scale and alpha keep
            // their final values.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animState = 0;
                    animReset();
                    if(animView != null) {
                        animView.reset();
                    }
                    if(moveChangeListener != null) {
                        moveChangeListener.onMoveEnd();
                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Springs back over 200ms to no translation, scale 1 and an opaque black background. Unlike
     * animExit, it leaves alpha alone and does not call onMoveEnd. Example: from scale 0.7 the
     * background alpha rises from 178.5 to 255.
     */
    private void doReset(IAnimViewInterface animView) {
        float srcTransX = this.getTranslationX();
        float desTransX = 0;
        float srcTransY = this.getTranslationY();
        float desTransY = 0;
        float srcScalX = this.getScaleX();
        float desScalX = 1;
        float srcScalY = this.getScaleY();
        float desScalY = 1;
        float srcBgColor = 255 * this.getScaleX();
        float desBgColor = 255;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animation -> {
            float rate = (float) animation.getAnimatedValue();
            setTranslationX((desTransX - srcTransX) * rate + srcTransX);
            setTranslationY((desTransY - srcTransY) * rate + srcTransY);
            //计算缩小的rate
            float rateX = (desScalX - srcScalX) * rate + srcScalX;
            float rateY = (desScalY - srcScalY) * rate + srcScalY;
            setScaleX(rateX);
            setScaleY(rateY);
            if(moveChangeListener != null) {//背景色透明度
                moveChangeListener.onBgColorChange((int) ((desBgColor - srcBgColor) * rate + srcBgColor)<<24);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animState = 0;
                animReset();
                if(animView != null) {
                    animView.reset();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Buttons hidden by animStart. animReset makes only these visible again, so a button already
     * gone before the drag stays gone.
     */
    List<View> hideViewsFromAnim = new ArrayList<>();
    public synchronized void animStart() {
        hideViewsFromAnim.clear();
        if(downloadImg.getVisibility() == VISIBLE) {
            hideViewsFromAnim.add(downloadImg);
            downloadImg.setVisibility(GONE);
        }
        if(viewBigImgTxt.getVisibility() == VISIBLE) {
            hideViewsFromAnim.add(viewBigImgTxt);
            viewBigImgTxt.setVisibility(GONE);
        }
    }

    public synchronized void animReset() {
        for (View view : hideViewsFromAnim) {
            view.setVisibility(VISIBLE);
        }
        hideViewsFromAnim.clear();
    }

    /**
     * arg1 carries the percentage, already limited to the range 0 to 100 by the progress callback.
     */
    private void onLoadProgressUpdate(Message msg) {
        if(viewBigImgTxt != null) {
            viewBigImgTxt.setText(msg.arg1+"%");
        }
    }

    /**
     * Fired by the watchdog. It makes the button tappable again while its text still shows the
     * last progress.
     */
    private void onDelayEnable(Message msg) {
        if(viewBigImgTxt != null) {
            viewBigImgTxt.setEnabled(true);
        }
    }

    /**
     * Restores the original label and makes the button tappable again after a failed download.
     */
    private void onLoadError(Message msg) {
        if(viewBigImgTxt != null) {
            viewBigImgTxt.setText("查看原图");
            viewBigImgTxt.setEnabled(true);
        }
    }

    /**
     * Inflates the overlay layout into this view, so every id looked up below must exist in it.
     * BigImageViewer is initialised with the Fresco loader each time a layout is built.
     */
    private void initViews() {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_media_op_and_info, this);
        mediaPager = (MultiTouchViewPager)findViewById(R.id.mediaPager);
        mediaCountTxt = (TextView)findViewById(R.id.mediaCountTxt);
        mediaCheckLayout = (RelativeLayout)findViewById(R.id.mediaCheckLayout);
        mediaCheckBox = (CheckBox)findViewById(R.id.mediaCheckBox);
        imgLayout = (RelativeLayout)findViewById(R.id.imgLayout);
        viewBigImgTxt = (TextView)findViewById(R.id.viewBigImgTxt);
        downloadImg = (ImageView)findViewById(R.id.downloadImg);
        BigImageViewer.initialize(FrescoImageLoader.with());

        pagerAdapter = new MediaPagerAdapter(getContext(), this,mediaRecord);
        mediaPager.setAdapter(pagerAdapter);
        // setOnPageChangeListener keeps a single listener, so a later call to it on this pager
        // would replace this one.
        mediaPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll frame and refreshes only the overlay buttons. The counter,
                // curPosition and the record change only in onPageSelected.
                updateMediaInfoByScroll(position);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null){
                    pageChangeListener.onPageChange(position);
                }
                updateMediaInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tag is set by updateMediaInfoByScroll for downloadable images; any other tag, or an
        // empty save path, ignores the tap.
        viewBigImgTxt.setOnClickListener(v -> {
            Object tag = v.getTag();
            if (!(tag instanceof MediaOperateParams)) {
                return;
            }
            MediaOperateParams mediaOperateParams = (MediaOperateParams) v.getTag();
            final String bigImgUrl = mediaOperateParams.getMediaDownloadUrl();
            final String savePath = mediaOperateParams.getMediaSavePath();
            if (TextUtils.isEmpty(savePath)) {
                return;
            }
            // Stays disabled until completion, an error or the three-second watchdog, so repeated
            // taps cannot start a second download meanwhile.
            v.setEnabled(false);
            //若已存在，跳过下载动画
            if (FileUtils.isFileExist(savePath, true)) {
                // The file already exists, so completion is signalled at once with only the path;
                // arg1 stays 0.
                Message.obtain(handler, MSG_LOAD_COMPLETE, savePath).sendToTarget();
                return;
            }

            //使用的时统一下载
            final int position = pagerAdapter.curPosition;
            ((TextView) v).setText("正在下载...");
            // Armed before the first progress callback so a download that never reports still
            // re-enables the button.
            sendDelayEnableMsg();
            FileDownloadHelper.startUnifyLoadTask(bigImgUrl, savePath, 10, new FileDownloadListenerAdapter(){
                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.progress(task, soFarBytes, totalBytes);
                    // 这里需要优化效率
                    sendDelayEnableMsg();
                    // curProgress comes from the listener adapter. The watchdog is pushed back
                    // before this check, so even ignored values count as activity.
                    if (curProgress > 100 || curProgress < 0) {
                        return;
                    }
                    Log.d(TAG,"progress soFarBytes="+soFarBytes+",totalBytes="+totalBytes+",curProgress="+curProgress);
                    Message.obtain(handler, MSG_LOADING_PROGRESS, curProgress, 0).sendToTarget();
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    // Cancels the watchdog so it cannot re-enable the button after the completion
                    // fade has started.
                    removeDelayEnableMsg();
                    Message.obtain(handler, MSG_LOAD_COMPLETE, position , -1, savePath).sendToTarget();
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    super.error(task, e);
                    removeDelayEnableMsg();
                    Message.obtain(handler, MSG_LOAD_ERROR, null).sendToTarget();
                }
            });
        });
        mediaCheckLayout.setOnClickListener(v -> onCheckBoxClicked());
        mediaCheckBox.setOnClickListener(v -> onCheckBoxClicked());
        downloadImg.setOnClickListener(v -> onDownloadMedia());
    }

    private void removeDelayEnableMsg() {
        if(handler != null) {
            handler.removeMessages(MSG_DELAY_ENABLE);
        }
    }
    /**
     * Replaces any pending watchdog, so the three-second window restarts from the latest call.
     */
    private void sendDelayEnableMsg() {
        removeDelayEnableMsg();
        if(handler != null) {
            handler.sendEmptyMessageDelayed(MSG_DELAY_ENABLE, 3*1000);
        }
    }

    /**
     * Refreshes the overlay only when curPosition indexes the list, so an empty or stale index
     * does nothing.
     */
    public void updateCurrentMediaInfo() {
        if(pagerAdapter.curPosition >= 0 && pagerAdapter.curPosition < pagerAdapter.mediaParamsList.size()) {
            updateMediaInfoByScroll(pagerAdapter.curPosition);
        }
    }

    /**
     * Precondition: position must index mediaParamsList. Custom params hide both buttons. Type 1
     * shows the save button, and also the view-original button unless the item is original or in
     * big mode; that button is tagged with the params and shows the size when it is positive.
     * Other types hide both buttons.
     */
    private void updateMediaInfoByScroll(int position) {
        MediaOperateParams mediaOperateParams = pagerAdapter.mediaParamsList.get(position);
        if (mediaOperateParams instanceof MediaCustomOperateParams) {
                downloadImg.setVisibility(GONE);
                viewBigImgTxt.setVisibility(GONE);
        }else if(mediaOperateParams.getMediaType() == 1) {
            downloadImg.setVisibility(VISIBLE);
            if (!mediaOperateParams.isOriginalImg() && !mediaOperateParams.isBigMode()) {
                viewBigImgTxt.setVisibility(VISIBLE);
                viewBigImgTxt.setTag(mediaOperateParams);
                long mediaSize = mediaOperateParams.getMediaSize();
                StringBuilder sizeTxt = new StringBuilder();
                sizeTxt.append("查看原图");
                if (mediaSize > 0) {
                    sizeTxt.append("(").append(FileUtils.getFileSizeDesc("#",mediaSize, true)).append(")");
                }
                viewBigImgTxt.setText(sizeTxt.toString());
                // After layout, the current width becomes the minimum, so later shorter texts such
                // as percentages do not shrink the button.
                viewBigImgTxt.post(() -> viewBigImgTxt.setMinWidth(viewBigImgTxt.getWidth()));
            } else {
                viewBigImgTxt.setVisibility(GONE);
            }
        } else {
            downloadImg.setVisibility(GONE);
            viewBigImgTxt.setVisibility(GONE);
        }
        if (isSelectMode){
            mediaCheckLayout.setVisibility(VISIBLE);
            mediaCheckBox.setChecked(mediaOperateParams.isSelected());
        }else{
            mediaCheckLayout.setVisibility(GONE);
        }
    }

    /**
     * Sets curPosition, the index every other method reads. Example: position 2 in a list of 5
     * shows "3/5".
     */
    private void updateMediaInfo(int position) {
        pagerAdapter.curPosition = position;
        mediaRecord.changeToPosition(position);
        int listSize = pagerAdapter.mediaParamsList.size();
        if (listSize > 1) {
            StringBuilder countTxt = new StringBuilder();
            countTxt.append(position + 1).append("/").append(listSize);
            mediaCountTxt.setText(countTxt.toString());
        } else {
            mediaCountTxt.setVisibility(GONE);
        }
    }

    /**
     * Posts MediaCheckStateChangeEvent with the media id, extra id and new state only when the
     * toggle is kept.
     */
    private void onCheckBoxClicked() {
        // Two checks: this one blocks selecting an unselected item once the limit is reached, and
        // the one after the toggle undoes a selection that pushed the count past maxSelectNum.
        if (pagerAdapter.getCurSelectedNum() >= maxSelectNum
                && !(pagerAdapter.curPosition >= 0 && pagerAdapter.curPosition < pagerAdapter.mediaParamsList.size()
                && pagerAdapter.mediaParamsList.get(pagerAdapter.curPosition).isSelected())) {
            ToastUtils.toast("最多选择" + maxSelectNum + "张");
            mediaCheckBox.setChecked(false);
            return;
        }
        int listSize = pagerAdapter.mediaParamsList.size();
        if (pagerAdapter.curPosition >= 0 && pagerAdapter.curPosition < listSize && listSize != 0) {
            MediaOperateParams mediaParams = pagerAdapter.mediaParamsList.get(pagerAdapter.curPosition);
            // Example with maxSelectNum 9 and 9 items selected: tapping a selected item passes the
            // first check and deselects it. An unselected item is stopped before reaching here.
            boolean checked = !mediaParams.isSelected();
            mediaCheckBox.setChecked(checked);
            mediaParams.setSelected(checked);
            if (pagerAdapter.getCurSelectedNum() > maxSelectNum) {
                ToastUtils.toast("最多选择" + maxSelectNum + "张");
                mediaCheckBox.setChecked(false);
                mediaParams.setSelected(false);
                return;
            }
            EventBus.getDefault().post(new MediaCheckStateChangeEvent(mediaParams.getMediaID(), checked)
                    .setExtraID(mediaParams.extraID));
        }
    }

    /**
     * Saves the current item to the gallery: the work runs on the io scheduler and the results
     * arrive on the main thread. Both outcomes refresh the overlay and the adapter. Only success
     * posts FileDownloadEvent; a failure is handed to the exception reporter.
     */
    private void onDownloadMedia() {
        int listSize = pagerAdapter.mediaParamsList.size();
        if (pagerAdapter.curPosition >= 0 && pagerAdapter.curPosition < listSize && listSize != 0) {
            final MediaOperateParams mediaParams = pagerAdapter.mediaParamsList.get(pagerAdapter.curPosition);
            MediaGalleryUtils.saveMediaToGallery(getContext(), mediaParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {

                            }, e -> {
                                ToastUtils.toast("图片及视频保存失败");
                                updateCurrentMediaInfo();
                                pagerAdapter.updateMediaparamList(4);
                                SogouPlus.onException(e);
                            }, () -> {
                                ToastUtils.toast("已保存到系统相册");
                                updateCurrentMediaInfo();
                                pagerAdapter.updateMediaparamList(4);
                                EventBus.getDefault().post(new FileDownloadEvent(mediaParams.getMediaID()));
                            });
        }
    }

    public void pausePlay() {
        pagerAdapter.pausePlay();
    }

    public void clearMediaRecord() {
        mediaRecord.clear();
    }

    /**
     * Drops every pending handler message, so no queued update touches the views after the viewer
     * closes, then clears the adapter.
     */
    public void exit() {
        if(handler != null) {
            handler.removeMessages(MSG_LOAD_COMPLETE);
            handler.removeMessages(MSG_LOADING_PROGRESS);
            handler.removeMessages(MSG_DELAY_ENABLE);
            handler.removeMessages(MSG_LOAD_ERROR);
        }
        pagerAdapter.clear();
    }

    /**
     * An out-of-range index, which includes any index on an empty list, falls back to 0.
     * updateMediaInfo is called directly so the counter and record are set even if the pager
     * raises no selection callback, for example when 0 is already current.
     */
    public void setStartPosition(int startPosition) {
        int listSize = pagerAdapter.mediaParamsList.size();
        if(startPosition < 0 || startPosition >= listSize) {
            startPosition = 0;
        }
        mediaPager.setCurrentItem(startPosition);
        updateMediaInfo(startPosition);
    }

    /**
     * Read on each overlay refresh, so it takes effect at the next updateMediaInfoByScroll.
     */
    public void setSelectMode(boolean selectMode) {
        this.isSelectMode = selectMode;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public OnMoveChangeListener getMoveChangeListener() {
        return moveChangeListener;
    }

    public void setMoveChangeListener(OnMoveChangeListener moveChangeListener) {
        this.moveChangeListener = moveChangeListener;
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public MediaPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * onBgColorChange receives a black colour with its alpha in the top byte. onMoveEnd is called
     * only after an exit animation ends, not after a spring-back.
     */
    public interface OnMoveChangeListener{
        void onMoveEnd();
        void onBgColorChange(int color);
    }

    /**
     * Called from onPageSelected before curPosition, the record and the counter are updated.
     */
    public interface OnPageChangeListener{
        void onPageChange(int position);
    }
}
