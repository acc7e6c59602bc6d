/*
 * Plays one video full screen in a VideoPlayerView, either as the root of VideoPlayActivity or
 * inside another host. The newInstance factories set videoPlayConfig on the new instance, and
 * onViewCreated hands it to the player after a short delay. The player's exit callback either
 * finishes the host activity or pops this fragment. While the fragment is visible the window gets
 * full-screen flags, and the saved flags are written back when it is hidden.
 */
package com.evrovan.xiaop_android.media.fragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.media.activity.VideoPlayActivity;
import com.evrovan.xiaop_android.media.model.VideoPlayConfig;
import com.evrovan.xiaop_android.media.widget.VideoPlayerView;

@Init(id = R.layout.fragment_video_player_new, showStyle = Init.ShowStyle.TRANSPARENT)
public class VideoPlayerFragment extends BaseFragment {

    VideoPlayerView videoPlayerView = null;
    VideoPlayConfig videoPlayConfig = null;
    /**
     * Window flags are saved in onSupportVisible and written back in onSupportInvisible, so hiding
     * must follow a visible call.
     */
    private int mBakFlag;

    public static VideoPlayerFragment newInstance(String videoUrl, String imgUrl) {
        VideoPlayerFragment frag = new VideoPlayerFragment();
        // 短视频可以不用传第一帧及显示封面的地址
        frag.videoPlayConfig = new VideoPlayConfig
                .Builder(Uri.parse(videoUrl))
                .setDefaultPic(Uri.parse(imgUrl))
                .build();
        return frag;
    }

    public static VideoPlayerFragment newInstance(String videoUrl) {
        VideoPlayerFragment frag = new VideoPlayerFragment();
        // 短视频可以不用传第一帧及显示封面的地址
        frag.videoPlayConfig = new VideoPlayConfig
                .Builder(Uri.parse(videoUrl))
                .build();
        return frag;
    }

    public static VideoPlayerFragment newInstance(VideoPlayConfig videoPlayConfig) {
        VideoPlayerFragment instance = new VideoPlayerFragment();
        instance.videoPlayConfig = videoPlayConfig;
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back stays off when this fragment is the root of VideoPlayActivity, where exit
        // closes the whole activity.
        this.isSupportSwipBack = !(_mActivity instanceof VideoPlayActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player is looked up in the activity's view tree rather than in this fragment's view.
        videoPlayerView = getActivity().findViewById(R.id.videoplayer);
        videoPlayerView.setIPlayerCallBack(() -> exit());

        // Setup and playback start 50 ms after view creation, posted on the player view.
        videoPlayerView.postDelayed(() -> {
            videoPlayerView.setUp(videoPlayConfig);
            videoPlayerView.startPlay();
        }, 50);
    }

    private void exit() {
        if (_mActivity instanceof VideoPlayActivity) {
            // Closes the host activity with no exit animation; in any other host only this
            // fragment is popped.
            _mActivity.finish();
            _mActivity.overridePendingTransition(0, 0);
        } else {
            pop();
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Extends the base bar setup to draw under the system bars, with the status bar hidden and
        // a transparent navigation bar.
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .fullScreen(true)
                .transparentNavigationBar()
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .navigationBarDarkIcon(false, 1f);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();


        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        mBakFlag = lp.flags;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Replaces the whole flags value with the one saved earlier, which also undoes the three
        // flags added when the fragment became visible; playback then pauses.
        lp.flags = mBakFlag;
        getActivity().getWindow().setAttributes(lp);
        videoPlayerView.pause();
    }


    @Override
    public void onDestroyView() {
        videoPlayerView.exit();
        // Releases the player and returns to portrait before the view goes away, then drops the
        // view reference.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoPlayerView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
