/*
 * Shows a full-screen pager of media items and plays an enter animation that grows the viewer from
 * the item's original on-screen rectangle. onCreate rebuilds the list either from a JSON argument
 * or from AppEnvVars.CACHE_MAP under a UUID. onCreateView captures that rectangle and hides the
 * root. doAnim then plays the animation once, started by a layout listener or by onSupportVisible.
 * onViewCreated fills the pager adapter and wires the tap, back, forward, locate and drag
 * callbacks back to this fragment. Window flags are saved when visible and restored when
 * invisible, and exiting either finishes the host ViewMediaActivity or pops this fragment.
 */
package com.evrovan.xiaop_android.media.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import butterknife.BindView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.IAnimViewInterface;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.media.MediaOperateParamsGsonUtil;
import com.evrovan.xiaop_android.media.activity.ViewMediaActivity;
import com.evrovan.xiaop_android.media.adapter.MediaPagerAdapter;
import com.evrovan.xiaop_android.media.event.MediaBackPlayEvent;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.widget.MediaViewerLayout;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.stfalcon.frescoimageviewer.event.ImageViewerBitmapLoadComplete;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment showing the media viewer; it is its own listener for the pager adapter, layout page
 * changes and the contact picker used when forwarding.
 */
@Init(id = R.layout.fragment_view_media,
        eventBusType = Init.EventType.VISIBLE,
        showStyle = Init.ShowStyle.TRANSPARENT)
public class ViewMediaFragment extends BaseFragment
implements ContactSelectFragment.ContactChooseFinishedListener,
        MediaPagerAdapter.ClickListener,
        MediaPagerAdapter.FunctionItemClickListener,
        MediaViewerLayout.OnPageChangeListener,
        MediaPagerAdapter.BackClickListener{
    @BindView(R.id.mediaRoot)
    public View mediaRoot;
    @BindView(R.id.mediaLayout)
    public MediaViewerLayout mediaLayout;
    /**
     * Window flags captured in onSupportVisible before full-screen flags are added, written back
     * in onSupportInvisible.
     */
    private int mBakFlag;
    private List<MediaOperateParams> mediaParamsList;
    /**
     * Original screen rectangle of the start item; set in onCreateView and nulled by doAnim once
     * used, so the enter animation runs at most once.
     */
    private RectF startRect;
    private int startPosition;
    private boolean isSelectMode;
    private boolean isEdit;
    private int maxSelectNum;
    private String mTag;
    /**
     * Item picked in onFwMedia, read later in onChooseFinished when the contact choice returns.
     */
    private MediaOperateParams fwdMediaParams;

    public static ViewMediaFragment newInstance(List<MediaOperateParams> mediaParamsList, int startPosition, String tag) {
        return newInstance(mediaParamsList, startPosition,
                false, 0, false, tag);
    }

    /**
     * Passes the list by key into AppEnvVars.CACHE_MAP instead of serializing it; onCreate removes
     * the entry, so the key can be consumed only once.
     */
    public static ViewMediaFragment newInstance(String cacheUUID, int startPosition, boolean isSelectMode,
                                                int maxSelectNum, boolean isEdit, String tag) {
        ViewMediaFragment fragment = new ViewMediaFragment();
        Bundle arguments = new Bundle();
        arguments.putString("dataCacheUUID", cacheUUID);
        arguments.putInt("startPosition", startPosition);
        arguments.putBoolean("isSelectMode", isSelectMode);
        arguments.putBoolean("isEditMode", isEdit);
        arguments.putInt("maxSelectNum", maxSelectNum);
        arguments.putString("tag", tag);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Serializes the list to a JSON string argument; onCreate parses it back.
     */
    public static ViewMediaFragment newInstance(List<MediaOperateParams> mediaParamsList,
                                                int startPosition, boolean isSelectMode,
                                                int maxSelectNum, boolean isEdit, String tag) {
        ViewMediaFragment fragment = new ViewMediaFragment();
        Bundle arguments = new Bundle();
        arguments.putString("mediaParamsList", MediaOperateParamsGsonUtil.toJson(mediaParamsList));
        arguments.putInt("startPosition", startPosition);
        arguments.putBoolean("isSelectMode", isSelectMode);
        arguments.putBoolean("isEditMode", isEdit);
        arguments.putInt("maxSelectNum", maxSelectNum);
        arguments.putString("tag", tag);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off when the fragment lives inside ViewMediaActivity, which is
        // closed by finishing instead.
        isSupportSwipBack = !(_mActivity instanceof ViewMediaActivity);
        mediaParamsList = MediaOperateParamsGsonUtil.fromJson(mArguments.getString("mediaParamsList"));
        // When the JSON route yields null, the list comes from the shared cache and is removed
        // from it at the same time.
        if (mediaParamsList == null) {
            String uuid = mArguments.getString("dataCacheUUID");
            mediaParamsList = (List<MediaOperateParams>) AppEnvVars.CACHE_MAP.remove(uuid);
        }
        startPosition = mArguments.getInt("startPosition", 0);
        isSelectMode = mArguments.getBoolean("isSelectMode", false);
        isEdit = mArguments.getBoolean("isEditMode", false);
        maxSelectNum = mArguments.getInt("maxSelectNum", 0);
        mTag = mArguments.getString("tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Only the start item's recorded origin rectangle decides whether an enter animation
        // happens; without one the root keeps its normal alpha.
        MediaOperateParams mediaParams = mediaParamsList == null || mediaParamsList.isEmpty() ? null : mediaParamsList.get(startPosition);
        startRect = mediaParams == null ? null : mediaParams.getMediaOrgLocation();
        if (startRect != null) {
            // Root stays invisible until doAnim positions the layout over the origin, avoiding a
            // flash of the full-size view.
            mediaRoot.setAlpha(0);
            mediaLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits for a real width, then removes itself so it fires once; the 20 ms post
                    // runs doAnim after the current layout pass.
                    if (mediaLayout != null && mediaLayout.getWidth() > 0) {
                        mediaLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        handler.postDelayed(() -> doAnim(), 20);
                    }
                }
            });
        }
        return v;
    }

    private void doAnim() {
        try {
            // Returns early if the rectangle was already used, views are unbound, or the fragment
            // is not visible; onSupportVisible calls this again later.
            if (startRect == null || mediaLayout == null || !isSupportVisible()) {
                return;
            }
            float width = mediaLayout.getWidth();
            float height = mediaLayout.getHeight();
            if (width == 0 || height == 0) {
                return;
            }
            // Copy, then clear the field so a second caller (layout listener or onSupportVisible)
            // becomes a no-op.
            RectF temp = new RectF(startRect);
            startRect = null;
            IAnimViewInterface animView = mediaLayout.getAnimView();
            // Example: layout 1080x1920 and origin left 100, top 200, size 200x200 give scale
            // 0.185 by 0.104 and translation 540-200=340 by 960-300=660.
            float scaleX = temp.width() / width;
            float scaleY = temp.height() / height;
            float transX = width / 2f - (temp.left + temp.width() / 2f);
            float transY = height / 2f - (temp.top + temp.height() / 2f);

            Log.d("testtest","animView="+animView);
            // Prefer the content's own drawn rectangle when it is non-zero, fits in the layout and
            // is not NaN; e.g. an image drawn at 1080x608 gives scaleY 200/608, about 0.33, so the
            // picture rather than the whole layout matches the origin.
            if (animView != null) {
                RectF animRect = animView.getRelRect();
                Log.d("testtest","animRect="+animRect);

                if (animRect.width() == 0 || animRect.width() > width || Float.isNaN(animRect.width())
                        || animRect.height() == 0 || animRect.height() > height || Float.isNaN(animRect.height())) {
                    Log.d("testtest", "animRect error");
                } else {
                    scaleX = temp.width() / animRect.width();
                    scaleY = temp.height() / animRect.height();
                }
            }
            // Falls back to no scaling if NaN reaches this point.
            if (Float.isNaN(scaleX)) {
                scaleX = 1;
            }
            if (Float.isNaN(scaleY)) {
                scaleY = 1;
            }
            // x1/y1/scaleX1/scaleY1 are end values, x2/y2/scaleX2/scaleY2 are start values
            float x1 = 0, y1 = 0, x2 = -transX, y2 = -transY, scaleX1 = 1, scaleX2 = scaleX, scaleY1 = 1, scaleY2 = scaleY;
            mediaLayout.setVisibility(View.VISIBLE);
            mediaRoot.setBackgroundColor(Color.TRANSPARENT);
            mediaRoot.setAlpha(1f);
            mediaLayout.setAlpha(1f);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                if (mediaLayout != null) {
                    // Each property is linear interpolation, (end - start) * value + start, over
                    // value 0 to 1.
                    mediaLayout.setTranslationX((x1 - x2) * value + x2);
                    mediaLayout.setTranslationY((y1 - y2) * value + y2);
                    mediaLayout.setScaleX((scaleX1 - scaleX2) * value + scaleX2);
                    mediaLayout.setScaleY((scaleY1 - scaleY2) * value + scaleY2);
                    // Black with alpha from the animated value, e.g. 0.5 gives 127 << 24,
                    // half-transparent black.
                    mediaRoot.setBackgroundColor(((int) (value * 255)) << 24);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mediaLayout != null) {
                        // Ends on opaque black regardless of the rounding of the last frame.
                        mediaRoot.setBackgroundColor(Color.BLACK);
                    }
                }
            });
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRoot.setAlpha(1f);
            mediaRoot.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty or absent list cannot be shown; the fragment shows a toast and leaves
        // immediately.
        if (mediaParamsList == null || mediaParamsList.size() == 0) {
            ToastUtils.toast("多媒体列表为空");
            exit();
            return;
        }
        mediaLayout.setPageChangeListener(this);
        MediaPagerAdapter pagerAdapter = mediaLayout.getPagerAdapter();
        pagerAdapter.setClickListener(this);
        pagerAdapter.setFuncItemClickListener(this);
        pagerAdapter.setBackClickListener(this);
        pagerAdapter.setTag(mTag);
        pagerAdapter.startPosition = startPosition;
        pagerAdapter.isEdit = isEdit;
        // Replaces the adapter's list with this fragment's list before notifying.
        pagerAdapter.mediaParamsList.clear();
        pagerAdapter.mediaParamsList.addAll(mediaParamsList);
        pagerAdapter.notifyDataSetChanged();
        mediaLayout.setStartPosition(startPosition);
        mediaLayout.setSelectMode(isSelectMode);
        mediaLayout.setMaxSelectNum(maxSelectNum);
        // Drag gestures fade the background through onBgColorChange; onMoveEnd stops all video,
        // releases the player and closes with no transition animation.
        mediaLayout.setMoveChangeListener(new MediaViewerLayout.OnMoveChangeListener() {
            @Override
            public void onBgColorChange(int color) {
                if (mediaRoot != null) {
                    mediaRoot.setBackgroundColor(color);
                }
            }

            @Override
            public void onMoveEnd() {
                JCVideoPlayerManager.completeAll();
                JCMediaManager.instance().releaseMediaPlayer();
                // mediaRoot null means views are already unbound, so nothing is closed twice.
                if (mediaRoot != null) {
                    if (mediaLayout != null) {
                        mediaLayout.clearMediaRecord();
                    }
                    if (_mActivity instanceof ViewMediaActivity) {
                        _mActivity.finish();
                        _mActivity.overridePendingTransition(0, 0);
                    } else {
                        pop();
                    }
                }
            }
        });
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Full-screen, status bar hidden, transparent navigation bar with light icons.
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .fullScreen(true)
                .transparentNavigationBar()
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .navigationBarDarkIcon(false, 1f);
    }

    private void exit() {
        // animExit returning true means the layout runs its own exit animation; otherwise close
        // directly, with a zoom-out transition when finishing the activity.
        if (!(mediaLayout != null && mediaLayout.animExit())) {
            if (mediaLayout != null) {
                mediaLayout.clearMediaRecord();
            }
            if (_mActivity instanceof ViewMediaActivity) {
                _mActivity.finish();
                _mActivity.overridePendingTransition(0, R.anim.zoom_out_picture);
            } else {
                pop();
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Posted on every visible transition when the start item has media type 2, carrying the
        // tag and save path.
        if (mediaParamsList != null && !mediaParamsList.isEmpty()
                && mediaParamsList.get(startPosition).getMediaType() == 2) {
            EventBus.getDefault().post(new MediaBackPlayEvent(mTag,mediaParamsList.get(startPosition).getMediaSavePath()));
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Saved before the flags below are added so onSupportInvisible restores the pre-viewer
        // state.
        mBakFlag = lp.flags;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getActivity().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Second trigger for the enter animation; whichever call finds a laid-out view uses the
        // rectangle.
        doAnim();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Restores saved flags, sets the decor back to white and pauses playback when covered or
        // left.
        lp.flags = mBakFlag;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        if (mediaLayout != null) {
            mediaLayout.pausePlay();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        exit();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mediaLayout != null) {
            mediaLayout.getPagerAdapter().onConfigurationChanged();
        }
    }

    public void onScreenOrientationChange(){
        if(mediaLayout != null){
            mediaLayout.getPagerAdapter().onScreenOrientationChange();
        }
    }

    @Override
    public void onChooseFinished(List<ContactData> contacts, BaseFragment fragment) {
        // Forwards the single message of the item chosen in onFwMedia to the picked contacts
        // through a send dialog.
        Message message = fwdMediaParams.getFwdMediaMessage();
        List<Message> sendMessages = new ArrayList<>();
        sendMessages.add(message);
        new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(contacts, sendMessages)
                .setStartAction(() -> {
                    showLoading();
                })
                .setError((e) -> {
                    ToastUtils.toast("转发失败");
                    hideLoading();
                    SogouPlus.onException(e);
                })
                .setComplete(() -> {
                    ToastUtils.toast("已转发");
                    hideLoading();
                    // On success the picker fragment pops back to this viewer class, closing the
                    // selection screens.
                    fragment.popTo(getClass(), false);
                })
                .create()
                .show();
    }

    @Override
    public void onClicked(MediaOperateParams mediaParams) {
        // A tap closes the viewer, preferring the layout's own exit animation.
        if (!(mediaLayout != null && mediaLayout.animExit())) {
            exit();
        }
    }

    @Override
    public void onFwMedia(MediaOperateParams mediaParams) {
        this.fwdMediaParams = mediaParams;
        // The picker reports back through onChooseFinished because this fragment is set as its
        // listener.
        ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
        fragment.setOnContactChooseFinished(this);
        startFragment(fragment);
    }

    @Override
    public void onSaveMedia(MediaOperateParams mediaParams, boolean isSuccess) {

    }

    @Override
    public void onIdentifyMediaQRCode(MediaOperateParams mediaParams) {

    }

    @Override
    public void onLocateMediaMessage(MediaOperateParams mediaParams) {
        // Needs both the item's message and its topic looked up by sid; otherwise a toast and
        // nothing opens.
        Message message = mediaParams.getMediaMessage();
        if (message == null) {
            ToastUtils.toast("非法的媒体消息");
            return;
        }
        Topic topic = Topic.getSingleTopicBySid(message.getSid());
        if (topic == null) {
            ToastUtils.toast("消息会话不存在");
            return;
        }
        // Opens the chat for that topic with the message passed to the launcher.
        new ChatUtils.Launcher(_mActivity, topic).setMessage(message).setStartFlags(false).fire();
    }

    @Override
    public void onPageChange(int position) {

    }

    @Override
    public void onBackClicked(MediaOperateParams mediaParams) {
        exit();
    }

    /**
     * Bitmap-load events are handled on a background thread and message-status events on the main
     * thread, both delegated to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBitmapLoadComplete(ImageViewerBitmapLoadComplete event) {
        if (mediaLayout != null) {
            mediaLayout.getPagerAdapter().processBitmapLoadCompleteEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatusChange(MessageStatusChangeEvent event) {
        if (mediaLayout != null) {
            mediaLayout.getPagerAdapter().processMessageStatusChange(event);
        }
    }
}
