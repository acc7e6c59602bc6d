/*
 * Plays a video from local storage full screen inside a fragment. onCreate saves the window's
 * system UI flags and switches to full screen, and onDestroy restores the saved flags. newInstance
 * packs a video code, thumbnail code and file size into arguments, and onViewCreated turns them
 * into a local ".mp4" path and a thumbnail path. It then configures the player and registers the
 * fragment as its listener. Hiding the fragment or pressing back lets the player handle back
 * first, and back then pops the fragment.
 */
package com.evrovan.xiaop_android.ui_component;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

@Init(id = R.layout.fragment_video_player)
public class VideoPlayerFragment extends BaseFragment implements JCVideoPlayerStandard.JCVideoPlayerStandardListener{
    private View decorView;
    /**
     * System UI flags as they were before full screen, restored in onDestroy.
     */
    private int option = 0;
    @BindView(R.id.videoplayer) JCVideoPlayerStandard videoplayer;
    /**
     * These argument keys must match the ones read in onViewCreated.
     */
    public static VideoPlayerFragment newInstance(String vcode, String thumbCode, long videoSize){
        VideoPlayerFragment frag = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString("videoCode", vcode);
        args.putString("thumbCode", thumbCode);
        args.putLong("fileSize", videoSize);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getActivity().getWindow().getDecorView();
        option = decorView.getSystemUiVisibility();
        // From API 19 on, immersive sticky mode hides both bars and lets them reappear briefly on
        // swipe; older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String videoCode = args.getString("videoCode");
        // Strips the 8-character "file?id=" prefix, so "file?id=abc" becomes "abc".
        if(!TextUtils.isEmpty(videoCode) && videoCode.startsWith("file?id=")){
            videoCode = videoCode.substring(8);
        }
        String thumbCode = args.getString("thumbCode");
        long videoSize = args.getLong("fileSize");
        String videoThumb = XiaopUtils.getImgPath(thumbCode, "png");
        // The video is expected as "<code>.mp4" in the image directory.
        String videoPath = FilePathUtils.getImageDir() + "/"+ videoCode + ".mp4";
        videoplayer.size = videoSize;
        videoplayer.fullscreenButton.setVisibility(View.INVISIBLE);
        videoplayer.setUp(videoPath, 2, "");
        Glide.with(getContext()).load(videoThumb).into(videoplayer.thumbImageView);
        videoplayer.setListener(this);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The player handles back and resets to its initial state when the fragment is hidden, so
        // playback does not carry on out of view.
        videoplayer.dealBackPress();
        videoplayer.changeToOriginalState();
    }

    @Override
    public void onBackClickListener() {
        videoplayer.dealBackPress();
        pop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        decorView.setSystemUiVisibility(option);
    }
}
