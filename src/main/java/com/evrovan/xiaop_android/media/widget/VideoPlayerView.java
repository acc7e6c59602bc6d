/*
 * Hosts a video player inside a FrameLayout. setUp stores a VideoPlayConfig and installs a
 * DefaultPlayerController. startPlay then switches the shared PlayerManager singleton to the
 * configured player type, wires its listeners, and either reuses the existing texture view or
 * loads the URI into a new one. A Handler on this view schedules delayed hiding of the control,
 * sound and light containers and a repeating progress refresh, and exit and exitNoRelease cancel
 * all four messages. setUp must run before startPlay, and before exit, which writes the current
 * position back into the config.
 */
package com.evrovan.xiaop_android.media.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.media.MediaConstants;
import com.evrovan.xiaop_android.media.controller.DefaultPlayerController;
import com.evrovan.xiaop_android.media.listener.IPlayerCallBack;
import com.evrovan.xiaop_android.media.model.VideoPlayConfig;
import com.evrovan.xiaop_android.media.player.BaseMediaPlayer;
import com.evrovan.xiaop_android.media.player.PlayerManager;
import com.evrovan.xiaop_android.media.player.PlayerResizeTextureView;

public class VideoPlayerView extends FrameLayout {

    private static final String TAG = VideoPlayerView.class.getSimpleName();
    //非全屏时的宽高比
    public int widthRatio = 16;
    public int heightRatio = 9;
    //显示、隐藏view、音量seekbar等的handler的消息-------------------
    public static final int MSG_DELAY_HIDE_VIEW_CONTROL = 0x1000;//播控view
    public static final int MSG_DELAY_HIDE_SOUND = 0x1001;
    public static final int MSG_DELAY_HIDE_LIGHT = 0x1002;
    public static final int MSG_REFRESH_PROGRESS = 0x1003;

    private Context mContext = null;
    /**
     * Milliseconds before sendDelayHideMsg fires a hide message. Each new send of the same message
     * restarts this countdown.
     */
    private int delayHideTime = 8000;
    /**
     * Interval in milliseconds of the progress loop: dealMessage re-posts MSG_REFRESH_PROGRESS
     * after this delay for as long as playback runs and the controls are visible.
     */
    private int progressRefreshTime = 1000;//ms
    private SpeedCount speedCount = null;
    private VideoPlayConfig videoPlayConfig = null;

    /**
     * Start position copied from the config in setUp, in the units of getCurrentPosition. The
     * prepared listener seeks to it and then resets it to 0, so a later prepare does not seek
     * again.
     */
    private int offset = 0;

    //启动第一次播放标识
    private boolean firstStart = true;
    //音频
    public AudioManager mAudioManager = null;
    //handler

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dealMessage(msg);
        }
    };
    /**
     * The same listener instance is passed to requestAudioFocus in startPlay and to
     * abandonAudioFocus, so the abandon matches the request.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
    private Fragment parent = null;
    private IPlayerCallBack iPlayerCallBack = null;
    private DefaultPlayerController playerController = new DefaultPlayerController();

    public VideoPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public IPlayerCallBack getIPlayerCallBack() {
        return iPlayerCallBack;
    }

    public void setIPlayerCallBack(IPlayerCallBack iPlayerCallBack) {
        this.iPlayerCallBack = iPlayerCallBack;
    }

    private void dealMessage(Message msg){
        switch (msg.what){
            case MSG_DELAY_HIDE_VIEW_CONTROL:{
                // Hides the controls, passing whether the player's state code equals 3. It also
                // stops the progress loop, since no visible progress remains to update.
                showViewContainerWithState(false,PlayerManager.getInstance().getCurPlayState() == 3);
                removeRefreshProgressMsg();
                break;
            }
            case MSG_DELAY_HIDE_SOUND:
                playerController.hideSoundContainer();
                break;
            case MSG_DELAY_HIDE_LIGHT:
                playerController.hideLightContainer();
                break;
            case MSG_REFRESH_PROGRESS:{
                // The loop continues only while both conditions hold. Once playback stops or the
                // controls are hidden, no new message is posted, and showViewContainerWithState or
                // the rendering-start info must start it again.
                if(PlayerManager.getInstance().isPlaying() && playerController.viewContainer.getVisibility() == View.VISIBLE){
                    // Converts to whole seconds. For example, 125400 becomes 125, which formatTime
                    // shows as 02:05; the same 125 is passed to setPlayProgress.
                    int position = PlayerManager.getInstance().getCurrentPosition() / 1000;
                    playerController.curTime.setText(formatTime(position));
                    playerController.setPlayProgress(position);
                    Log.d(TAG,"MSG_REFRESH_PROGRESS,position="+position+",playProgressBar max="+playerController.playProgressBar.getMax());
                    sendRefreshProgressMsg();
                }
                break;
            }
        }
    }

    /**
     * Every constructor calls this, so the audio manager and focus listener exist whichever
     * constructor the layout inflater picks.
     */
    private void init(Context context){
        mContext = context;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        initOther();
    }

    private void initOther(){
        speedCount = new SpeedCount();
        audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.d(TAG,"onAudioFocusChange focusChange"+focusChange);
                switch (focusChange) {
                    // Pauses only if playing. The IllegalStateException catch keeps a player in an
                    // unexpected state from throwing out of the focus callback.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Pause playback
                        try {
                            if(PlayerManager.getInstance().isPlaying()){
                                PlayerManager.getInstance().pause();
                                playerController.setUpUiWithMediaState(PlayerManager.getInstance().getCurMediaPlayer(),5);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG,"AUDIOFOCUS_LOSS_TRANSIENT ["+hashCode()+"]");
                        break;
                    // videoPlayConfig is non-null here, because focus is only requested from
                    // startPlay after its null check. The saved position lets a later startPlay
                    // with this config resume through the prepared seek. The UI is then set to
                    // state code 7 using whatever getCurMediaPlayer returns after release.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Remember the position and release the player
                        videoPlayConfig.setStartPosition(PlayerManager.getInstance().getCurrentPosition());
                        PlayerManager.getInstance().release();
                        Log.d(TAG,"AUDIOFOCUS_LOSS ["+hashCode()+"]");
                        playerController.setUpUiWithMediaState(PlayerManager.getInstance().getCurMediaPlayer(),7);
                        break;
                }
            }
        };
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Full-screen and float modes, or a missing config, use the parent's specs unchanged.
        if(videoPlayConfig == null || (videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FULL
                ||videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FLOAT) || widthRatio == 0 || heightRatio == 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width × heightRatio / widthRatio, truncated. A 1080 px width at 16:9 gives
        // 1080 × 9 / 16 = 607.5, so the height is 607.
        int height = (int) ((float) width * (float) heightRatio / widthRatio);

        setMeasuredDimension(width, height);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Only the first child is measured, with exact specs equal to this view's size, so it
        // fills the ratio box. Other children are not measured here.
        View child = getChildAt(0);
        child.measure(widthMeasureSpec,heightMeasureSpec);
    }


    /**
     * 是否为全屏播放
     */
    public boolean isFull(){
        return videoPlayConfig != null && videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FULL;
    }

    /**
     * 是否为浮窗播放
     */
    public boolean isFlout(){
        return videoPlayConfig != null && videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FLOAT;
    }

    /**
     * Passing null always removes existing children and installs a fresh DefaultPlayerController.
     */
    public void setUp(VideoPlayConfig videoPlayConfig) {
        setUp(null,videoPlayConfig);
    }

    public void setUp(DefaultPlayerController playerController,VideoPlayConfig videoPlayConfig){
        // A null config only logs; the previous controller and config stay in place.
        if(videoPlayConfig == null){
            Log.e(TAG,"播放参数错误");
            return;
        }

        if(playerController == null){
            removeAllViews();
            playerController = new DefaultPlayerController();
            playerController.initController(mContext,this);
        }else if(playerController != this.playerController){
            removeAllViews();
            playerController.initController(mContext,this);
        }
        this.playerController = playerController;
        playerController.setVideoConfig(videoPlayConfig);

        this.videoPlayConfig = videoPlayConfig;
        offset = videoPlayConfig.getStartPosition();
    }
    /**
     * 开始播放
     */
    public void startPlay(){
        if(videoPlayConfig == null || videoPlayConfig.getVideoUri() == null){
            playerController.showError("播放参数错误");
            return;
        }

        // Switches the shared singleton to the configured type. A null current player afterwards
        // means the type is unsupported.
        PlayerManager.getInstance().switchMediaPlayer(mContext,videoPlayConfig.getPlayerType());
        if(PlayerManager.getInstance().getCurMediaPlayer() == null){
            playerController.showError("不支持的播放类型");
            return;
        }
        //播放资源是否获取成功
        final Uri videoUri = videoPlayConfig.getVideoUri();
        Log.d(TAG,"startPlay videoUri="+videoUri);
        // Also rejects URIs whose path is empty, such as one with only a scheme and host.
        if(videoUri == null || TextUtils.isEmpty(videoUri.getPath())){
            playerController.showError("未找到播放资源");
            return;
        }

        final BaseMediaPlayer mediaPlayer = PlayerManager.getInstance().getCurMediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(percent -> {
        });
        // Resets the saved position to 0 so a replay starts from the beginning, releases audio
        // focus and lets the screen sleep again.
        mediaPlayer.setOnCompletionListener(() -> {
            playerController.setUpUiWithMediaState(mediaPlayer, 7);
            mAudioManager.abandonAudioFocus(audioFocusChangeListener);

            videoPlayConfig.setStartPosition(0);
            playerController.getAppCompActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        });
        mediaPlayer.setOnErrorListener((what, extra) -> {
            playerController.showError("播放错误"+what);
            ToastUtils.toast("播放错误"+what);
            return false;
        });
        mediaPlayer.setOnInfoListener((what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                //开始缓冲 显示loading
                playerController.showLoading();

            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                //缓冲结束 隐藏loading
                playerController.hideLoading();

            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Guards against repeated rendering-start infos re-running the first-frame setup.
                if(firstStart){
                    playerController.setUpUiWithMediaState(mediaPlayer,0);
                    sendDelayHideMsg(MSG_DELAY_HIDE_VIEW_CONTROL);
                    sendRefreshProgressMsg();
                    firstStart = false;
                }
            }
            return true;
        });
        mediaPlayer.setOnSeekCompleteListener(() -> {
        });
        mediaPlayer.setOnVideoSizeChangedListener((width, height) -> {

        });
        // Seeks to the saved offset once the player is prepared. With offset 0 this seeks to the
        // start.
        mediaPlayer.setOnPreparedListener(() -> {
            Log.d(TAG,"OnPrepared position="+mediaPlayer.getCurrentPosition());
            PlayerManager.getInstance().seekTo(offset);
            offset = 0;
        });
        //浮窗模式点击浮窗时如果有tv且为播放或者暂停状态则使用当前的tv继续播放
        boolean isFromPlayingView = videoPlayConfig.isFromPlayingView();
        // This branch is taken only when the config marks it as coming from a playing view,
        // PlayerManager still holds a texture view, and the player has state code 4 or is playing.
        // The player is not prepared again, so offset is cleared, firstStart is set false and the
        // UI is built directly.
        if (isFromPlayingView && PlayerManager.getInstance().getTextureView() != null && isPlayingOrPause()) {
            offset = 0;
            firstStart = false;

            // Unlike initTextureView, this does not remove the existing texture view first.
            initTextureViewOnly();
            showViewContainerWithState(true, true, true);
            // For state code 4, the UI passes through code 0 and then code 5; any other state gets
            // only code 0.
            if(PlayerManager.getInstance().getCurPlayState() == 4){
                playerController.setUpUiWithMediaState(mediaPlayer,0);
                playerController.setUpUiWithMediaState(mediaPlayer,5);
            }else{
                playerController.setUpUiWithMediaState(mediaPlayer,0);
            }
            PlayerResizeTextureView tv = PlayerManager.getInstance().getTextureView();
            playerController.attachToPlayer(tv);

        } else {
            // Fresh playback: requests transient focus on the music stream, shows state code 1,
            // sets the URI and builds a new texture view, which removes the old one first.
            mAudioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerController.setUpUiWithMediaState(mediaPlayer,1);
            mediaPlayer.setVideoURI(videoUri);
            initTextureView();
            firstStart = true;
        }
        // Applies to both branches. Completion, exit and exitNoRelease clear the flag.
        playerController.getAppCompActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public boolean isPlayingOrPause() {
        return PlayerManager.getInstance().getCurPlayState() == 4 || PlayerManager.getInstance().isPlaying();
    }

    /**
     * Formats seconds as mm:ss with two-digit padding. Minutes are not wrapped into hours, so 3725
     * gives 62:05, and 100 minutes or more give three digits.
     */
    private String formatTime(int time) {
        int minute = time / 60;
        int second = time % 60;
        StringBuffer sb = new StringBuffer();
        if (minute < 10) {
            sb.append(0);
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append(0);
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Pauses the shared player and sets the UI to state code 5. Audio focus and the screen-on flag
     * are kept.
     */
    public void pause(){
        PlayerManager.getInstance().pause();
        playerController.setUpUiWithMediaState(PlayerManager.getInstance().getCurMediaPlayer(),5);
    }

    /**
     * Full teardown. The position is read before release, so the config keeps it for a later
     * resume. Clears the static floor fields on DefaultPlayerController.
     */
    public void exit(){
        playerController.exit();
        mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        // Requires setUp to have run, since this dereferences videoPlayConfig.
        videoPlayConfig.setStartPosition(PlayerManager.getInstance().getCurrentPosition());
        playerController.getAppCompActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerManager.getInstance().release();
        handler.removeMessages(MSG_DELAY_HIDE_LIGHT);
        handler.removeMessages(MSG_DELAY_HIDE_SOUND);
        handler.removeMessages(MSG_DELAY_HIDE_VIEW_CONTROL);
        handler.removeMessages(MSG_REFRESH_PROGRESS);
        DefaultPlayerController.firstFloor = null;
        DefaultPlayerController.secondFloor = null;
    }

    /**
     * Leaves the shared player and its texture view alive and keeps audio focus; it only clears
     * the screen-on flag, removes player listeners and cancels the four handler messages. This
     * leaves the state the reuse branch of startPlay checks for.
     */
    public void exitNoRelease(){
        playerController.exitNoRelease();
        playerController.getAppCompActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerManager.getInstance().removeAllListener();
        handler.removeMessages(MSG_DELAY_HIDE_LIGHT);
        handler.removeMessages(MSG_DELAY_HIDE_SOUND);
        handler.removeMessages(MSG_DELAY_HIDE_VIEW_CONTROL);
        handler.removeMessages(MSG_REFRESH_PROGRESS);
    }

    /**
     * Showing with handle true restarts the hide countdown and refreshes progress almost at once.
     * Hiding cancels the refresh loop and all three hide messages, whatever handle is.
     */
    public void showViewContainerWithState(boolean show, boolean isPlaying,boolean handle){
        if(show){
            playerController.showViewContainerWithState(show,isPlaying);
            if(handle){
                sendDelayHideMsg(MSG_DELAY_HIDE_VIEW_CONTROL);
                sendRefreshProgressMsgNoDelay();
            }
        }else{
            playerController.showViewContainerWithState(show,isPlaying);
            removeRefreshProgressMsg();
            handler.removeMessages(MSG_DELAY_HIDE_SOUND);
            handler.removeMessages(MSG_DELAY_HIDE_LIGHT);
            handler.removeMessages(MSG_DELAY_HIDE_VIEW_CONTROL);
        }
    }

    /**
     * Always uses handle true, so showing always schedules an auto-hide.
     */
    public void showViewContainerWithState(boolean show, boolean isPlaying){
        showViewContainerWithState(show,isPlaying,true);
    }

    class SpeedCount{
        public void startCountSpeed(){

        }
        public void stopCountSpeed(){

        }
    }

    public void removeRefreshProgressMsg(){
        handler.removeMessages(VideoPlayerView.MSG_REFRESH_PROGRESS);
    }

    /**
     * Removing before sending keeps at most one refresh pending, so repeated calls never run
     * parallel loops.
     */
    public void sendRefreshProgressMsg(){
        handler.removeMessages(VideoPlayerView.MSG_REFRESH_PROGRESS);
        handler.sendEmptyMessageDelayed(VideoPlayerView.MSG_REFRESH_PROGRESS,progressRefreshTime);
    }

    /**
     * The 1 ms delay still goes through the handler, so the first refresh runs asynchronously, not
     * inside the caller.
     */
    public void sendRefreshProgressMsgNoDelay(){
        handler.removeMessages(VideoPlayerView.MSG_REFRESH_PROGRESS);
        handler.sendEmptyMessageDelayed(VideoPlayerView.MSG_REFRESH_PROGRESS,1);
    }

    /**
     * Restarts the countdown for this message only; other pending hide messages keep their own
     * timing.
     */
    public void sendDelayHideMsg(int what){
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what,delayHideTime);
    }

    /**
     * Removes the old texture view from PlayerManager and detaches the controller before creating
     * and attaching a new one.
     */
    public void initTextureView(){
        removeTextureView();
        PlayerResizeTextureView textureView = new PlayerResizeTextureView(getContext());
        PlayerManager.getInstance().attachTextureView(textureView);
        playerController.attachToPlayer(textureView);

    }

    public void initTextureViewOnly() {
        PlayerResizeTextureView textureView = new PlayerResizeTextureView(getContext());
        PlayerManager.getInstance().attachTextureView(textureView);
        playerController.attachToPlayer(textureView);
    }

    public void removeTextureView(){
        PlayerManager.getInstance().removeTextureView();
        playerController.detachToPlayer();
    }

    /**
     * Forwards activity results to the controller; nothing happens if it is null.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if(playerController != null){
            playerController.onResult(requestCode,resultCode,data);
        }
    }


}
