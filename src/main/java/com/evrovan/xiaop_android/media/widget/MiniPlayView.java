/*
 * Shows a small video player that switches between a cover image with a start button, a loading
 * indicator and a SurfaceView fed by a MediaPlayer. A click on the start button first downloads a
 * remote video that is not yet on disk, with progress shown in a donut view, and otherwise starts
 * playback while the view is idle; a finished download also starts playback.
 * setUiWitStateAndScreen sets currentState together with the child visibilities, and the player
 * callbacks move it through buffering, playing, error and idle. stop and completion save a per-url
 * playback position that the next prepare seeks back to, and release frees the player and clears
 * the keep-screen-on flag that startVideo sets.
 */
package com.evrovan.xiaop_android.media.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.audio.AudioChannelMonitor;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListener;
import com.evrovan.xiaop_android.file.model.FileDownloadTask;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.yinglan.imageloadingview.ImageLoadingView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.io.IOException;

/**
 * 小窗口视频Widget
 */

public class MiniPlayView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = MiniPlayView.class.getSimpleName();

    public CustomSurfaceView surfaceView;//播放器对应的surfaceView
    public ImageView thumbImageView;//视频封面View
    public ImageView startButton;//开始播放或者暂停播放图片
    ProgressBar loadingProgressBar;//加载进度条
    ImageLoadingView dountProgress;//加载进度圈
    private AudioChannelMonitor audioMonitor;//音频通道监听

    /**
     * Used as the download total when the downloader reports no positive total; the initial -1
     * then leaves the progress indeterminate.
     */
    public long size = -1;//文件大小
    public String url = "";//视频地址
    public int totalTime;//视频播放总时长（可由外部传入）

    private static final int STATE_IDLE = 0;//空闲状态
    private static final int STATE_PLAYING = 1;//播放状态
    private static final int STATE_BUFFING = 2;//缓冲状态 用于显示loading；
    private static final int STATE_PAUSE = 3;//暂停状态
    private static final int STATE_ERROR = 4;//错误状态
    private int currentState = STATE_IDLE;//当前状态
    /**
     * Holds the state from before buffering started so that BUFFERING_END can restore it, and is
     * -1 when no buffering is pending.
     */
    private int lastState = -1;//最后一次状态

    /**
     * Read only in startVideo, so changing it affects the next player that is created, not the
     * current one.
     */
    public boolean isMutePlay = false;//是否静音播放
    public boolean isLoop = false;//是否循环播放

    private MediaPlayer mediaPlayer;//播放器

    /**
     * Non-null while a download is running, so downloadVideoFile ignores further clicks until the
     * download completes or fails.
     */
    private FileDownloadTask fileDownloadTask;//视频下载任务


    public MiniPlayView(Context context) {
        super(context);
        init(context);
    }

    public MiniPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiniPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MiniPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The view is reset to idle only when the url changes or no url was set yet, so repeated calls
     * with the same url keep the current UI.
     */
    public void setUp(String url) {
        if (TextUtils.isEmpty(this.url) || !TextUtils.equals(this.url, url)) {
            this.url = url;
            setUiWitStateAndScreen(STATE_IDLE);
        }
    }

    /**
     * Called from every constructor; it inflates the layout into this view and looks up the child
     * views that the state methods use.
     */
    public void init(Context context) {
        View.inflate(context, R.layout.mini_player_layout, this);
        surfaceView = (CustomSurfaceView) findViewById(R.id.surface);
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        startButton = (ImageView) findViewById(R.id.start);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading);
        dountProgress = (ImageLoadingView) findViewById(R.id.donut_progress);
        audioMonitor = new AudioChannelMonitor();

        // The surface is drawn as a media overlay with a translucent format, and the callback
        // attaches an existing player to the surface once it is created.
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }


    /**
     * Only logs the loss and transient-loss events; this.hashCode() refers to the anonymous
     * listener, not to the view.
     */
    public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d(TAG, "AUDIOFOCUS_LOSS [" + this.hashCode() + "]");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT [" + this.hashCode() + "]");
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            // For a url that is neither a file nor a content uri, a missing local copy starts a
            // download; for a file or content uri that does not exist locally, the click does
            // nothing.
            if (!UriUtils.isFileUri(url) && !UriUtils.isContentUri(url)) {
                if (!FileUtils.isFileExist(url, true)) {
                    downloadVideoFile();
                    return;
                }
            } else {
                if (!UriUtils.isUriLocalExist(getContext(), url)) {
                    return;
                }
            }
            // Only an idle view starts playback, so clicks while playing, buffering or paused have
            // no effect.
            if (currentState == STATE_IDLE) {
                startVideo();
            }
        }
    }


    /**
     * 释放资源
     */
    private void release(boolean resetUi) {
        try {
            // With resetUi the idle UI is shown first; because the idle case makes the surface
            // visible, it is hidden in a post that runs after that change.
            if (resetUi) {
                setUiWitStateAndScreen(STATE_IDLE);
                postDelayed(() -> surfaceView.setVisibility(INVISIBLE), 5);
            } else {
                // Without resetUi only the state goes back to idle and the views keep their
                // current visibility.
                currentState = STATE_IDLE;
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Any exception in this block, such as one from the activity lookup, is printed and
            // ignored.
            JCUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        // Buffering counts as playing.
        return currentState == STATE_PLAYING || currentState == STATE_BUFFING;
    }

    /**
     * 停止播放
     */
    public void stop() {
        stop(true);
    }

    public void stop(boolean resetUi) {
        try {
            // The position is saved only while playing or buffering; an exception from the player
            // is caught so that release still runs.
            if (currentState == STATE_PLAYING || currentState == STATE_BUFFING) {
                int position = mediaPlayer.getCurrentPosition();
                JCUtils.saveProgress(getContext(), url, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        release(resetUi);
    }


    /**
     * 开始播放
     */
    public void startVideo() {
        // Creates a new MediaPlayer for each call, attaches the listeners, sets looping and mute,
        // then prepares asynchronously; playback begins in the prepared callback.
        audioMonitor.registerMonitor();
        audioMonitor.checkAndSetAudioChannel();
        mediaPlayer = new MediaPlayer();
        //播放自动结束监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Saving 0 makes the next prepare skip the seek, so the following playback starts
                // from the beginning.
                JCUtils.saveProgress(getContext(), url, 0);
                JCUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                release(true);
            }
        });

        //播放错误监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError what=" + what + "," + "extra=" + extra + ",[" + this.hashCode() + "] ");
                // Errors with what equal to 38 or -38 are only logged; any other error shows the
                // error UI and releases the player. Returning true marks the error as handled.
                if (what != 38 && what != -38) {
                    setUiWitStateAndScreen(STATE_ERROR);
                    release(true);
                }
                return true;
            }
        });

        //播放信息监听
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            Log.d(TAG, "onInfo what=" + what + ",extra=" + extra);
            // Example: while playing, BUFFERING_START stores PLAYING in lastState and shows the
            // loading bar; BUFFERING_END then restores PLAYING and resets lastState to -1.
            if (what == mp.MEDIA_INFO_BUFFERING_START) {
                if (currentState != STATE_BUFFING) {
                    lastState = currentState;
                    setUiWitStateAndScreen(STATE_BUFFING);
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_START");
                }
            } else if (what == mp.MEDIA_INFO_BUFFERING_END) {
                if (lastState != -1) {
                    setUiWitStateAndScreen(lastState);
                    lastState = -1;
                }
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
            }
            return true;
        });

        //播放准备监听
        mediaPlayer.setOnPreparedListener(mp -> {
            // The state is set to playing before start is called; an IllegalStateException from
            // start or seekTo switches it to the error UI.
            setUiWitStateAndScreen(STATE_PLAYING);
            surfaceView.setVideoSize(new Point(mp.getVideoWidth(), mp.getVideoHeight()));
            try {
                try {
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.start();
                // The saved position is non-zero only after stop saved a position while playing or
                // buffering.
                int position = JCUtils.getSavedProgress(getContext(), url);
                if (position != 0) {
                    mediaPlayer.seekTo(position);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                setUiWitStateAndScreen(STATE_ERROR);
            }
        });

        //设置是否循环播放
        mediaPlayer.setLooping(isLoop);

        //设置是否静音播放
        if (isMutePlay) {
            mediaPlayer.setVolume(0f, 0f);
        }

        //视频播放过程中保持屏幕常亮
        JCUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // An IOException is logged, the player is released and the error views are shown.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // release(false) resets the state to idle without changing any views.
            release(false);
            setUiWitStateAndScreen(STATE_ERROR);
        }
    }


    /**
     * 下载视频
     */
    private void downloadVideoFile() {
        // Hides the start button and shows the donut at 0, then downloads the url to a path built
        // from its last path segment with the extension removed.
        if (fileDownloadTask != null) {
            return;
        }
        startButton.setVisibility(View.GONE);
        dountProgress.setVisibility(View.VISIBLE);
        dountProgress.setProgress(0);
        // Example: for a url ending in "/clips/intro.mp4" the filename is "intro.mp4", the dot is
        // at 5, and getFilePath receives "intro"; a name without a dot is used whole.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        int dot = filename.lastIndexOf(".");
        String path = XiaopUtils.getFilePath(dot < 0 ? filename : filename.substring(0, dot));

        fileDownloadTask = new FileDownloadTask(path, url);
        FileDownloadHelper.startDownload(fileDownloadTask, new FileDownloadListener() {

            @Override
            protected void progress(int soFarBytes, int totalBytes) {
                super.progress(soFarBytes, totalBytes);
                if (dountProgress == null || loadingProgressBar == null || fileDownloadTask == null) {
                    return;
                }
                // The view's size field replaces a non-positive total, cast to int. Example: 250
                // of 1000 bytes sets the donut to 0.25.
                if (totalBytes <= 0) {
                    totalBytes = (int) size;
                }
                if (totalBytes <= 0) {
                    loadingProgressBar.setVisibility(VISIBLE);
                    dountProgress.setVisibility(GONE);
                    return;
                }
                loadingProgressBar.setVisibility(GONE);
                dountProgress.setVisibility(View.VISIBLE);
                float percent = (float) soFarBytes / (float) totalBytes;
                dountProgress.setProgress((double) percent);
            }

            @Override
            protected void completed() {
                super.completed();
                // The download task is cleared before playback starts, so later clicks can start
                // another download.
                if (dountProgress == null || loadingProgressBar == null || fileDownloadTask == null) {
                    return;
                }
                fileDownloadTask = null;
                dountProgress.setProgress(1);
                dountProgress.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                setUiWitStateAndScreen(STATE_IDLE);
                startVideo();
            }

            @Override
            protected void error(Throwable e) {
                super.error(e);
                // The file at the url is deleted before the null checks, so this also happens when
                // the views or the task are already gone.
                FileUtils.deleteFile(url);
                if (dountProgress == null || loadingProgressBar == null || fileDownloadTask == null) {
                    return;
                }
                fileDownloadTask = null;
                ToastUtils.toast("视频下载失败");
                dountProgress.setProgress(0);
                dountProgress.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                setUiWitStateAndScreen(STATE_IDLE);
            }
        });
    }


    /**
     * 根据state改变ui
     */
    private void setUiWitStateAndScreen(int state) {
        // currentState is set first; the error case then overwrites it with idle.
        currentState = state;

        switch (state) {
            case STATE_BUFFING:
                if (state == STATE_IDLE) {
                    return;
                }

                thumbImageView.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                surfaceView.setVisibility(VISIBLE);
                loadingProgressBar.setVisibility(VISIBLE);
                break;

            // Playing, paused and any other value fall here: only the surface stays visible.
            default:
                if (state == STATE_IDLE) {
                    return;
                }

                surfaceView.setVisibility(View.VISIBLE);
                thumbImageView.setVisibility(INVISIBLE);
                loadingProgressBar.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                break;
            case STATE_ERROR:
                if (state == STATE_IDLE) {
                    return;
                }

                thumbImageView.setVisibility(VISIBLE);
                loadingProgressBar.setVisibility(INVISIBLE);
                startButton.setVisibility(View.VISIBLE);

                // Leaving the error UI in the idle state lets onClick start playback again.
                currentState = STATE_IDLE; //需要调整成初始状态 否则无法第二次点击播放
                break;
            // The idle UI shows the cover and the start button while the surface stays visible.
            case STATE_IDLE:
                surfaceView.setVisibility(View.VISIBLE);
                thumbImageView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);

                break;
        }


    }

}
