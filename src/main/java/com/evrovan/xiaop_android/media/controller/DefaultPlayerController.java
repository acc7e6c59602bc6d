/*
 * Builds and drives the on-screen controls of one VideoPlayerView: it inflates the overlay layout,
 * shows loading, error, pause and progress states, and turns touches and seek-bar drags into calls
 * on the shared PlayerManager. Full-screen and floating playback work by adding a second
 * VideoPlayerView over the activity's content root. The two static fields firstFloor and
 * secondFloor are shared by every controller and track the inline view and that overlay view. When
 * the overlay is closed, its position and playing state go back to the first-floor view through
 * onResult. In full-screen mode, an accelerometer listener rotates the activity or opens full
 * screen when the device is turned.
 */
package com.evrovan.xiaop_android.media.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.MediaConstants;
import com.evrovan.xiaop_android.media.model.VideoPlayConfig;
import com.evrovan.xiaop_android.media.player.BaseMediaPlayer;
import com.evrovan.xiaop_android.media.player.PlayerManager;
import com.evrovan.xiaop_android.media.widget.VideoPlayerView;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class DefaultPlayerController implements View.OnClickListener {

    /**
     * Logging uses VideoPlayerView's simple name, so this controller's log lines appear under the
     * same tag as the view's.
     */
    public static final String TAG = VideoPlayerView.class.getSimpleName();

    /**
     * View ids given to the floating and full-screen overlay players, so that clearSecondFloor and
     * startWindowFullscreen can find them under android.R.id.content and remove them.
     */
    public static final int TINY_ID = 33798;
    public static final int FULLSCREEN_ID = 33797;

    /**
     * setUpUiWithMediaState compares its state argument with these values, while onClick,
     * toFloatScreen and startWindowFullscreen compare PlayerManager.getCurPlayState() against raw
     * integer literals instead.
     */
    public static final int STATE_IDLE = -1;
    public static final int STATE_PREPARED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_BUFFER_START = 2;
    public static final int STATE_BUFFER_END = 3;
    public static final int STATE_BUFFER_COMPLETE = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_ERROR = 6;
    public static final int STATE_COMPLETE = 7;

    /**
     * Request codes passed to the first-floor view's onResult when a full-screen or floating
     * overlay closes; this class's onResult accepts either one and handles them the same way.
     */
    public static final int REQUEST_CODE_FULL_DISMISS = 1000;
    public static final int REQUEST_CODE_FLOAT_DISMISS = 1001;
    /**
     * Vertical dead zone, in touch coordinates, that a full-screen drag must pass before it
     * changes brightness or volume.
     */
    public static final int THRESHOLD = 80;
    /**
     * Public flags that gate hideSupportActionBar and showSupportActionBar: the first controls the
     * support action bar, the second the window's FLAG_FULLSCREEN.
     */
    public boolean ACTION_BAR_EXIST = true;
    public boolean TOOL_BAR_EXIST = true;

    public VideoPlayerView videoPlayerView = null;
    public FrameLayout playerContainer = null;

    public View viewContainer;
    public View priViewContainer;
    public View loadingController = null;
    public View titleController;
    public View timeController;
    public View soundController;
    public ProgressBar soundBar;
    public View lightController;
    public ProgressBar lightBar;

    public ImageView pauseView;
    public ImageView littlePauseView;
    public ImageView screenChange;
    public ImageView floatView;
    public ImageView back;
    public ImageView preViewBack;

    public TextView title;
    public TextView curTime;
    public TextView endTime;
    public SeekBar playProgressBar = null;

    public TextView note;
    public TextView speed;
    public ProgressBar loadingProgressbar;

    public SimpleDraweeView defaultImgView = null;

    /**
     * Static, so every controller and view in the process shares them: firstFloor is the view that
     * opened an overlay and receives its result, secondFloor is the overlay itself; setFloor
     * replaces them and clearSecondFloor resets secondFloor.
     */
    public static VideoPlayerView firstFloor = null;
    public static VideoPlayerView secondFloor = null;

    private VideoPlayConfig videoPlayConfig = new VideoPlayConfig();

    private Context mContext = null;

    /**
     * True only while the user drags the seek bar; it enables seeking in onProgressChanged and
     * stops setPlayProgress from moving the thumb under the finger.
     */
    public boolean isSeekBarTracking = false;

    /**
     * Touch point of the last ACTION_DOWN; downY is the origin of every drag distance, and downX
     * decides whether the drag controls brightness or volume.
     */
    float downX = 0, downY = 0;

    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * Baselines captured while a drag is still inside the THRESHOLD dead zone; setVolume and
     * setBrightness add the drag delta to them rather than to the current value.
     */
    protected int mGestureDownVolume;
    protected float mGestureDownBrightness;

    protected AudioManager mAudioManager;
    private SensorManager sensorManager = null;
    private SensorEventListener sensorEventListener = null;
    /**
     * Timestamp used by the sensor listener to act at most once every 2000 ms.
     */
    private long lastAutoFullscreenTime = 0;

    /**
     * Last orientation code handled by autoFullscreen; -1 means nothing has been recorded yet, and
     * the first call seeds it from the activity's requested orientation.
     */
    private int lastOrientation = -1;

    /**
     * Must run before any other method: it stores the context and view, gets the audio and sensor
     * services, records the screen size, then inflates views and attaches listeners.
     */
    public void initController(Context context, VideoPlayerView videoPlayerView) {
        this.mContext = context;
        this.videoPlayerView = videoPlayerView;

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // initView needs mAudioManager to size the volume bar, and initListener needs the views
        // that initView looks up, so the order of these calls matters.
        initView();
        initListener();
    }

    /**
     * Registers an accelerometer listener that turns the device's tilt into one of four
     * orientation codes and passes it to autoFullscreen.
     */
    private void enableSenor() {
        try {
            // The listener object is created only once and then reused, so disableSenor can
            // unregister exactly the instance that was registered.
            if (null == sensorEventListener) {
                sensorEventListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // Throttle: readings that arrive less than two seconds after the last
                        // handled one are dropped.
                        if ((System.currentTimeMillis() - lastAutoFullscreenTime) < 2000) {
                            return;
                        }
                        // While the player view is hidden, tilt is ignored, so it neither rotates
                        // the screen nor restarts the throttle window.
                        if (videoPlayerView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // The timestamp is stored before the angle is checked, so a reading that
                        // turns out unreliable still uses up the two-second window.
                        lastAutoFullscreenTime = System.currentTimeMillis();
                        float x = -event.values[0];
                        float y = -event.values[1];
                        float z = -event.values[2];
                        // Squared length of gravity's component in the screen plane; it is
                        // compared with z squared so that a device lying nearly flat gives no
                        // orientation.
                        float magnitude = x * x + y * y;
                        // Don't trust the angle if the magnitude is small compared to the z value
                        int orientation = -1;
                        // The angle is trusted only when the in-plane component is at least half
                        // of |z| (4·m² ≥ z² means m ≥ |z|/2); otherwise orientation stays -1 and
                        // no branch below matches.
                        if (magnitude * 4 >= z * z) {
                            float oneEightyOverPi = 57.29577957855f;
                            // Example: raw values (-9.8, 0, 0) give x = 9.8, y = 0, angle 0°,
                            // orientation 90, code 1; raw values (9.8, 0, 0) give x = -9.8, angle
                            // 180°, orientation -90, normalized to 270, code 3.
                            float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                            orientation = 90 - Math.round(angle);
                            // normalize to 0 - 359 range
                            while (orientation >= 360) {
                                orientation -= 360;
                            }
                            while (orientation < 0) {
                                orientation += 360;
                            }
                        }
                        //根据方向变化做不同的处理，可从四个分类中选择一个显示即可
                        if (orientation > 45 && orientation < 135) {
                            // Codes: 1 for (45,135), 2 for (135,225), 3 for (225,315), 4 for
                            // (315,360) or (0,45). Values of exactly 0, 45, 135, 225 or 315, and
                            // -1, match no branch, so no call is made.
                            autoFullscreen(1);
                        } else if (orientation > 135 && orientation < 225) {
                            autoFullscreen(2);
                        } else if (orientation > 225 && orientation < 315) {
                            autoFullscreen(3);
                        } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                            //竖屏
                            autoFullscreen(4);
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };
            }
            // Uses the UI sampling rate; any failure, such as a missing sensor manager, is caught
            // and only printed.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the listener from all sensors but keeps the object, so a later enableSenor
     * registers the same instance again.
     */
    private void disableSenor()
    {
        try {
            if (null != sensorEventListener) {
                sensorManager.unregisterListener(sensorEventListener);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Inflates video_player_layout into the player view and caches every child the controller
     * shows, hides or updates.
     */
    private void initView() {
        // With attachToRoot set to true, the layout becomes a child of videoPlayerView, which is
        // why the later lookups search from that view.
        LayoutInflater.from(mContext).inflate(R.layout.video_player_layout, videoPlayerView, true);
        playerContainer = (FrameLayout) videoPlayerView.findViewById(R.id.playerContainer);
        viewContainer = videoPlayerView.findViewById(R.id.viewContainer);
        priViewContainer = videoPlayerView.findViewById(R.id.preViewContainer);
        titleController = videoPlayerView.findViewById(R.id.title_controller);
        timeController = videoPlayerView.findViewById(R.id.time_controller);
        loadingController = videoPlayerView.findViewById(R.id.loading_controller);
        soundController = videoPlayerView.findViewById(R.id.sound_controller);
        lightController = videoPlayerView.findViewById(R.id.light_controller);

        pauseView = (ImageView) viewContainer.findViewById(R.id.pause);
        screenChange = (ImageView) viewContainer.findViewById(R.id.change);
        littlePauseView = (ImageView) viewContainer.findViewById(R.id.little_play_state);
        defaultImgView = (SimpleDraweeView) priViewContainer.findViewById(R.id.preViewImg);
        preViewBack = (ImageView) priViewContainer.findViewById(R.id.preBack);

        title = (TextView) titleController.findViewById(R.id.title);
        floatView = (ImageView) titleController.findViewById(R.id.toFloat);
        back = (ImageView) titleController.findViewById(R.id.back);

        curTime = (TextView) timeController.findViewById(R.id.curTime);
        endTime = (TextView) timeController.findViewById(R.id.endTime);
        playProgressBar = (SeekBar) timeController.findViewById(R.id.seekBar);

        note = (TextView) loadingController.findViewById(R.id.note);
        speed = (TextView) loadingController.findViewById(R.id.speed);
        loadingProgressbar = (ProgressBar) loadingController.findViewById(R.id.loading_progressBar);

        soundBar = (ProgressBar) soundController.findViewById(R.id.sound_progress);
        lightBar = (ProgressBar) lightController.findViewById(R.id.light_progress);

        // Because the maximum is the stream's maximum index, setVolume can write the volume index
        // straight into the bar as its progress.
        soundBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Replaces whatever the player container held with the given view, sized to fill it and
     * centered; at most one child stays at a time.
     */
    public void attachToPlayer(View view) {
        playerContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        playerContainer.addView(view);
    }

    public void detachToPlayer() {
        playerContainer.removeAllViews();
    }

    /**
     * Returns the overlay to its blank state, with all panels hidden and both time labels and the
     * seek bar at zero; setVideoConfig and exit call it.
     */
    public void resetView() {
        viewContainer.setVisibility(GONE);
        priViewContainer.setVisibility(GONE);
        loadingController.setVisibility(GONE);
        soundController.setVisibility(GONE);
        lightController.setVisibility(GONE);
        curTime.setText("00:00");
        endTime.setText("00:00");
        playProgressBar.setProgress(0);
    }

    /**
     * A showPlaying value of true gives the small button the player_pause image and hides the
     * large center button; false gives player_playing and shows the large button.
     */
    public void changePauseView(boolean showPlaying) {
        littlePauseView.setImageResource(showPlaying ? R.drawable.player_pause : R.drawable.player_playing);
        // While the loading panel is visible the large button is always hidden, so it never sits
        // on top of the spinner or an error message.
        if (loadingController.getVisibility() == VISIBLE) {
            pauseView.setVisibility(GONE);
        } else {
            pauseView.setVisibility(showPlaying ? GONE : VISIBLE);
        }
    }

    /**
     * A null config is ignored, and the previous config stays in place. Otherwise the UI is reset,
     * and then the title area, preview image and buttons are set up for the config's screen mode.
     */
    public void setVideoConfig(VideoPlayConfig videoConfig) {
        if (videoConfig != null) {
            this.videoPlayConfig = videoConfig;
            resetView();
            title.setText(videoConfig.getTitle());
            // Three modes: inline (SCREEN_MODE_IN) shows the preview panel; float hides the float
            // button; anything else is treated as full screen and turns on the tilt sensor.
            if (videoConfig.getScreenMode() == MediaConstants.SCREEN_MODE_IN) {
                //普通window模式，不使用top title 区域,仅使用preview图片切换
                titleController.setVisibility(GONE);
                priViewContainer.setVisibility(View.VISIBLE);
                //切换preView的时候，不保留上一个preView,后续有需要再追加进去
                Uri uri = videoConfig.getDefaultPic();
                if (uri != null) {
                    defaultImgView.setImageURI(uri);
                }
                // With no preview URI, the image view is hidden rather than keeping the previous
                // config's picture.
                defaultImgView.setVisibility(uri == null ? GONE : VISIBLE);

                screenChange.setVisibility(videoConfig.isSupportEnlargeFull() ? VISIBLE : GONE);
                floatView.setVisibility(videoConfig.isSupportFloat() ? VISIBLE : GONE);
            } else if (videoConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FLOAT) {
                //注意float模式下，不主动显示top title区域
                screenChange.setVisibility(videoConfig.isSupportEnlargeFull()?VISIBLE:GONE);
                floatView.setVisibility(GONE);
            } else {
                // Unregistering first means that calling setVideoConfig again leaves a single
                // registration of the same listener.
                disableSenor();
                enableSenor();
                screenChange.setVisibility(GONE);
                floatView.setVisibility(videoConfig.isSupportFloat()?VISIBLE:GONE);
            }
        }
    }

    /**
     * Wires taps to onClick, seek-bar drags to PlayerManager.seekTo, and vertical drags in full
     * screen to brightness and volume.
     */
    private void initListener() {
        back.setOnClickListener(this);
        timeController.findViewById(R.id.change).setOnClickListener(this);
        priViewContainer.findViewById(R.id.preViewPlay).setOnClickListener(this);
        preViewBack.setOnClickListener(this);
        playerContainer.setOnClickListener(this);
        playProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar works in seconds (see STATE_PREPARED), so progress 90 seeks to
                // 90000 ms; programmatic updates from setPlayProgress do not seek because the flag
                // is false then.
                if (isSeekBarTracking) {
                    PlayerManager.getInstance().seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarTracking = false;
            }
        });
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The width is read on each event, so the left/right split follows the container's
                // current size after a rotation.
                int viewWidth = playerContainer.getWidth();
                Log.d(TAG, "setOnTouchListener event=" + event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getY();
                        float distanceY = (downY - moveY);
                        // Gestures only work in full screen; in other modes a move falls through
                        // and nothing changes.
                        if (videoPlayerView.isFull()) {
                            boolean leftSide = downX < viewWidth / 2;
                            // Inside the dead zone, each move re-reads the current brightness or
                            // volume as the baseline. Once the drag leaves it, the full distance
                            // from downY, threshold included, is applied; for example, a 100-unit
                            // upward drag on the right adds volume for all 100 units.
                            if (Math.abs(distanceY) < THRESHOLD) {
                                if (leftSide) {
                                    try {
                                        WindowManager.LayoutParams lp = getAppCompActivity(mContext).getWindow().getAttributes();
                                        // screenBrightness is a 0–1 fraction and -1 when the
                                        // window uses the system default; it is scaled to 0–255,
                                        // and any negative value is clamped to 0.
                                        mGestureDownBrightness = lp.screenBrightness * 255;
                                        if (mGestureDownBrightness < 0) {
                                            mGestureDownBrightness = 0;
                                        } else if (mGestureDownBrightness > 255) {
                                            mGestureDownBrightness = 255;
                                        }
                                        System.out.println("当前亮度 " + mGestureDownBrightness);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                                // Returning false here and at the end leaves the event unconsumed,
                                // so the view's normal click handling still runs and onClick fires
                                // on a tap.
                                return false;
                            }
                            // The left half of the container controls window brightness and the
                            // right half controls music volume; downY - moveY is positive for an
                            // upward drag.
                            if (leftSide) {
                                setBrightness(distanceY);
                            } else {
                                setVolume(distanceY);
                            }
                        }
                        break;
                }
                return false;
            }
        };
        // The same listener is put on both layers, so drags work whether or not the control
        // overlay is showing.
        playerContainer.setOnTouchListener(onTouchListener);
        viewContainer.setOnTouchListener(onTouchListener);
        // Making the overlay clickable lets it receive taps that toggle the controls, as handled
        // by the viewContainer case in onClick.
        viewContainer.setClickable(true);
        viewContainer.setOnClickListener(this);
        pauseView.setOnClickListener(this);
        littlePauseView.setOnClickListener(this);
        floatView.setOnClickListener(this);
    }

    /**
     * Shows the spinner and clears the speed text and note from any earlier error, and hides the
     * large play button.
     */
    public void showLoading() {
        viewContainer.setVisibility(View.VISIBLE);
        pauseView.setVisibility(GONE);
        loadingController.setVisibility(View.VISIBLE);
        loadingProgressbar.setVisibility(View.VISIBLE);
        speed.setVisibility(GONE);
        speed.setText("");
        note.setVisibility(GONE);
    }


    /**
     * Reuses the loading panel to show the message without the spinner, and hides the preview so
     * the message is visible in inline mode.
     */
    public void showError(String error) {
        priViewContainer.setVisibility(GONE);
        viewContainer.setVisibility(View.VISIBLE);
        pauseView.setVisibility(GONE);
        loadingController.setVisibility(View.VISIBLE);
        loadingProgressbar.setVisibility(GONE);
        speed.setVisibility(GONE);
        note.setText(error);
        note.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingController.setVisibility(GONE);
    }

    /**
     * A showControl value of true reveals the controls and sets the title area by mode; false
     * hides them. showPause is forwarded to changePauseView as its showPlaying flag.
     */
    public void showViewContainerWithState(boolean showControl, boolean showPause) {
        if (showControl) {
            viewContainer.setVisibility(View.VISIBLE);
            changePauseView(showPause);
            timeController.setVisibility(View.VISIBLE);
            // toggleFull is true in every non-inline mode, full screen and float alike, and then
            // the title bar shows back and title; the float button still depends on
            // isSupportFloat.
            boolean toggleFull = videoPlayConfig != null && videoPlayConfig.getScreenMode() != MediaConstants.SCREEN_MODE_IN;
            boolean toggleFloat = videoPlayConfig != null && videoPlayConfig.isSupportFloat();
            if (toggleFull) {
                floatView.setVisibility(View.VISIBLE);
                titleController.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                //此处因为，标题区域已经有悬浮按钮，顾需要再判断一次优化显示建议
                floatView.setVisibility(toggleFloat ? View.VISIBLE : View.GONE);
            } else {
                // In inline mode the title bar appears only to hold the float button, with back
                // and title hidden.
                if (toggleFloat) {
                    floatView.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    titleController.setVisibility(View.VISIBLE);
                } else {
                    titleController.setVisibility(View.GONE);
                }
            }
            soundController.setVisibility(View.GONE);
            lightController.setVisibility(View.GONE);
        } else {
            // While loading is visible the container stays up, so the spinner or error stays
            // visible; only the panels around it are hidden.
            if (loadingController.getVisibility() == View.VISIBLE) {
                //如果Loading显示，需要清除其他显示
                timeController.setVisibility(GONE);
                titleController.setVisibility(View.GONE);
                soundController.setVisibility(GONE);
                lightController.setVisibility(GONE);
                floatView.setVisibility(View.GONE);
            } else if (showPause) {
                // When playing, the whole overlay goes away; when paused, the else branch keeps
                // the container so that the large play button set by changePauseView stays
                // visible.
                viewContainer.setVisibility(View.GONE);
            } else {
                timeController.setVisibility(GONE);
                titleController.setVisibility(View.GONE);
                soundController.setVisibility(GONE);
                lightController.setVisibility(GONE);
                floatView.setVisibility(View.GONE);
            }
            // The volume and brightness panels are hidden in every branch, including the one that
            // hides the whole container.
            soundController.setVisibility(View.GONE);
            lightController.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on a change of orientation code. In full screen while playing, it locks the
     * activity to the matching orientation; when not in full screen but playing, it opens full
     * screen instead.
     */
    public void autoFullscreen(int orientation) {
        if (lastOrientation == -1) {
            // On the first call the baseline is the activity's requested orientation, so the first
            // tilt code is compared against that value.
            lastOrientation =getAppCompActivity(mContext).getRequestedOrientation();
        }
        Log.d(TAG, "autoFullscreen type=" + orientation + ",lastOrientation=" + lastOrientation);
        // lastOrientation is updated even when nothing is playing, so a tilt made while paused
        // takes effect only after the next change of orientation.
        if (lastOrientation != orientation) {
            lastOrientation = orientation;
            if (videoPlayerView.isFull() && PlayerManager.getInstance().isPlaying()) {
                // Code 1 maps to reverse landscape, 2 to reverse portrait, 3 to landscape and 4 to
                // portrait, followed by requestLayout so the view is measured again for the new
                // orientation.
                switch (orientation) {
                    case 1:
                        getAppCompActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case 2:
                        getAppCompActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case 3:
                        getAppCompActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 4:
                        getAppCompActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
                videoPlayerView.requestLayout();
            } else if (PlayerManager.getInstance().isPlaying()) {
                // Tilting an inline player that is playing opens the full-screen overlay; this is
                // reached only from a listener registered in full-screen mode.
                startWindowFullscreen();
            }
        }
    }

    /**
     * Maps a vertical drag onto the music stream, relative to mGestureDownVolume, so that a drag
     * of one third of the screen height covers the full range.
     */
    public void setVolume(float deltaY) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: max 15, screen height 1920, upward drag 320 gives 15·320·3/1920 = 7.5,
        // truncated to 7; added to a baseline of 5 this gives 12, and results are clamped to
        // 0..max.
        int deltaV = (int) (max * deltaY * 3 / mScreenHeight);
        int volume = mGestureDownVolume + deltaV;
        if (volume > max) {
            volume = max;
        } else if (volume < 0) {
            volume = 0;
        }
        Log.d(TAG, "setVolume,deltaY=" + deltaY + ",volume=" + volume + ",deltaV=" + deltaV + ",max=" + max);
        // Flag 0 changes the volume without the system volume UI, since this class's own sound
        // panel shows the level.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        soundBar.setProgress(volume);
        soundController.setVisibility(View.VISIBLE);
        videoPlayerView.sendDelayHideMsg(4097);
    }

    /**
     * Maps a vertical drag onto this window's brightness, relative to mGestureDownBrightness on a
     * 0–255 scale, so that one third of the screen height covers the full range.
     */
    public void setBrightness(float deltaY) {
        Log.d(TAG, "setBrightness,deltaY=" + deltaY + ",mScreenHeight=" + mScreenHeight + ",mGestureDownBrightness" + mGestureDownBrightness);
        // Example: height 1920, drag 320 gives 255·320·3/1920 = 127.5; from a baseline of 100 this
        // is 227.5/255 ≈ 0.89.
        float deltaV = 255 * deltaY * 3 / mScreenHeight;
        WindowManager.LayoutParams params = getAppCompActivity(mContext).getWindow().getAttributes();
        // The result is clamped to 1.0 at the top and to 0.01 rather than 0 at the bottom.
        if (((mGestureDownBrightness + deltaV) / 255) >= 1) {//这和声音有区别，必须自己过滤一下负值
            params.screenBrightness = 1.0f;
        } else if (((mGestureDownBrightness + deltaV) / 255) <= 0) {
            params.screenBrightness = 0.01f;
        } else {
            params.screenBrightness = (mGestureDownBrightness + deltaV) / 255;
        }
        Log.d(TAG, "setBrightness,deltaV=" + deltaV + ",params.screenBrightness =" + params.screenBrightness + ",mGestureDownBrightness" + mGestureDownBrightness);
        getAppCompActivity(mContext).getWindow().setAttributes(params);
        // The bar receives the fraction times 100, so 0.89 becomes 89.
        lightBar.setProgress((int) (params.screenBrightness * 100));
        lightController.setVisibility(View.VISIBLE);
        videoPlayerView.sendDelayHideMsg(4098);
    }


    public void hideSoundContainer() {
        soundController.setVisibility(GONE);
    }

    public void hideLightContainer() {
        lightController.setVisibility(GONE);
    }

    /**
     * Called with whole seconds; while the user is dragging the thumb, updates are dropped so the
     * thumb stays where the finger is.
     */
    public void setPlayProgress(int progress) {
        if (!isSeekBarTracking) {
            playProgressBar.setProgress(progress);
        }
    }

    public void setUpUiWithMediaState(BaseMediaPlayer mediaPlayer, int state) {
        setUpUiWithMediaState(mediaPlayer, state, null);
    }

    /**
     * Updates the controls for one player state. States not listed, including the buffer states,
     * change nothing here. extra is read only for STATE_ERROR.
     */
    public void setUpUiWithMediaState(BaseMediaPlayer mediaPlayer, int state, Bundle extra) {
        if (state == STATE_PREPARING) {
            priViewContainer.setVisibility(GONE);
            videoPlayerView.showViewContainerWithState(true, true, false);
            showLoading();
            isSeekBarTracking = false;
        } else if (state == STATE_PREPARED) {
            priViewContainer.setVisibility(GONE);
            // Durations and positions from the player are in milliseconds and divided down to
            // whole seconds; for example, 125000 ms gives a seek-bar max of 125 and an end label
            // of 02:05.
            int duration = mediaPlayer.getDuration();
            playProgressBar.setMax(duration / 1000);
            playProgressBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
            endTime.setText(formatTime(duration / 1000));
            curTime.setText(formatTime(mediaPlayer.getCurrentPosition() / 1000));
            hideLoading();
            changePauseView(true);
        } else if (state == STATE_PAUSED) {
            priViewContainer.setVisibility(GONE);
            hideLoading();
            changePauseView(false);
        } else if (state == STATE_COMPLETE) {
            //判断是否为从原播放视图弹出的全屏或悬浮播放
            if (firstFloor != null && videoPlayConfig.isFromPlayingView() && videoPlayConfig
                    .getScreenMode() != MediaConstants.SCREEN_MODE_IN)
            {
                // A full-screen or floating overlay that was opened from a playing inline view
                // closes itself when playback ends, handing control back to the first floor.
                backReturn();
            } else {
                hideLoading();
                // An inline full-screen player that is not in portrait is put back to portrait
                // when playback ends.
                if (videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FULL && getAppCompActivity(mContext).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getAppCompActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    videoPlayerView.requestLayout();
                }
                // Inline mode hides the controls and shows the preview panel again; other modes
                // keep the controls visible, with the large play button shown.
                if (videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_IN) {
                    videoPlayerView.showViewContainerWithState(false, false);
                    priViewContainer.setVisibility(View.VISIBLE);
                } else {
                    videoPlayerView.showViewContainerWithState(true, false);
                }
                curTime.setText("00:00");
                endTime.setText("00:00");
                playProgressBar.setProgress(0);
            }
        } else if (state == STATE_ERROR) {
            // The error code is read from extra under the key errorcode and appended to the
            // message.
            showError("播放错误" + extra.getInt("errorcode"));
        }
    }

    /**
     * Formats whole seconds as minutes and seconds, each padded to two digits: 125 gives 02:05.
     * Minutes are not wrapped into hours, so 6000 gives 100:00.
     */
    private String formatTime(int time) {
        int mins = time / 60;
        int second = time % 60;
        StringBuffer sb = new StringBuffer();
        if (mins < 10) {
            sb.append(0);
        }
        sb.append(mins);
        sb.append(":");
        if (second < 10) {
            sb.append(0);
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Full teardown of the controller's UI: stops tilt handling, removes the container's child,
     * resets every panel, and in inline mode shows the preview again.
     */
    public void exit() {
        disableSenor();
        playerContainer.removeAllViews();
        resetView();
        if (videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_IN) {
            priViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lighter teardown: stops tilt handling and empties the container but leaves panel visibility
     * and labels as they were.
     */
    public void exitNoRelease() {
        disableSenor();
        playerContainer.removeAllViews();
    }

    @Override
    public void onClick(View view) {
        // isPlaying is true only when the manager's state code is 3; it is used only as the
        // showPause argument for the container taps below.
        boolean isPlaying = false;
        int state = PlayerManager.getInstance().getCurPlayState();
        if (state == 3) {
            isPlaying = true;
        }
        Log.d(TAG, "cur media state = " + state + ",videoPlayerView=" + videoPlayerView);
        switch (view.getId()) {
            case R.id.pause:
            case R.id.little_play_state:
                // Taps on either play/pause button are ignored while the manager reports state
                // code 1.
                if (state == 1) {
                    break;
                }
                // State code 4 resumes through the manager and restarts progress refresh.
                // Otherwise a playing player is paused and refresh stops, and anything else starts
                // playback through the view.
                if (state == 4) {
                    PlayerManager.getInstance().start();
                    changePauseView(true);
                    videoPlayerView.sendDelayHideMsg(4096);
                    videoPlayerView.sendRefreshProgressMsg();
                } else {
                    if (PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().pause();
                        changePauseView(false);
                        videoPlayerView.removeRefreshProgressMsg();
                        videoPlayerView.sendDelayHideMsg(4096);
                    } else {
                        videoPlayerView.startPlay();
                    }
                }
                break;
            case R.id.change:
                // The change button toggles: an inline or floating view opens full screen, and a
                // full-screen view closes it.
                if (!videoPlayerView.isFull()) {
                    startWindowFullscreen();
                } else if (videoPlayerView.isFull()) {//是不是全屏
                    backReturn();
                }
                break;
            case R.id.back:
            case R.id.preBack:
                backReturn();
                break;
            case R.id.toFloat:
                if (videoPlayerView.isFlout()) {
                    backReturn();
                } else {
                    toFloatScreen();
                }
                break;
            case R.id.playerContainer:
                // Taps on the video surface bring the controls up only when the preview panel is
                // hidden.
                if (priViewContainer.getVisibility() != VISIBLE) {
                    videoPlayerView.showViewContainerWithState(true, isPlaying);
                    break;
                }
                break;
            case R.id.viewContainer:
                // Taps on the overlay toggle the controls, using the time bar's visibility as the
                // current state.
                if (timeController.getVisibility() != VISIBLE) {
                    videoPlayerView.showViewContainerWithState(true, isPlaying);
                } else {
                    videoPlayerView.showViewContainerWithState(false, isPlaying);
                }
                break;
            // The preview's play button hides the preview and starts playback.
            case R.id.preViewPlay:
                priViewContainer.setVisibility(GONE);
                videoPlayerView.startPlay();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the current view. An overlay with both floors registered passes its position back to
     * firstFloor. Any other view calls exit on itself and notifies the player callback's
     * onBackPressed, if one is set.
     */
    public void backReturn() {
        if (videoPlayConfig != null) {
            if (videoPlayerView.isFlout()) {
                // The float and full-screen branches differ only in the request code sent to
                // firstFloor.
                if (firstFloor != null && secondFloor != null) {
                    VideoPlayConfig videoPlayConfig_ = new VideoPlayConfig(videoPlayConfig);
                    boolean isPlaying = videoPlayerView.isPlayingOrPause();
                    // The position is read before clearSecondFloor removes the overlay. A view
                    // that is neither playing nor paused sends position 0 and a false playing
                    // flag, so the first floor does not restart it.
                    videoPlayConfig_.setStartPosition(isPlaying ? PlayerManager.getInstance().getCurrentPosition() : 0);
                    videoPlayConfig_.setFromPlayingView(isPlaying);
                    clearSecondFloor();
                    Intent intent = new Intent();
                    // The Intent is only a carrier for the copied config under the key config and
                    // is never started; onResult reads it back with getParcelableExtra.
                    intent.putExtra("config", videoPlayConfig_);
                    firstFloor.onResult(REQUEST_CODE_FLOAT_DISMISS, Activity.RESULT_OK, intent);
                } else {
                    videoPlayerView.exit();
                    if (videoPlayerView.getIPlayerCallBack() != null) {
                        videoPlayerView.getIPlayerCallBack().onBackPressed();
                    }
                }
            } else if (videoPlayerView.isFull()) {
                if (firstFloor != null && secondFloor != null) {
                    VideoPlayConfig videoPlayConfig_ = new VideoPlayConfig(videoPlayConfig);
                    boolean isPlaying = videoPlayerView.isPlayingOrPause();
                    videoPlayConfig_.setStartPosition(isPlaying ? PlayerManager.getInstance().getCurrentPosition() : 0);
                    videoPlayConfig_.setFromPlayingView(isPlaying);
                    clearSecondFloor();
                    Intent intent = new Intent();
                    intent.putExtra("config", videoPlayConfig_);
                    firstFloor.onResult(REQUEST_CODE_FULL_DISMISS, Activity.RESULT_OK, intent);
                } else {
                    videoPlayerView.exit();
                    if (videoPlayerView.getIPlayerCallBack() != null) {
                        videoPlayerView.getIPlayerCallBack().onBackPressed();
                    }
                }
            } else {
                videoPlayerView.exit();
                if (videoPlayerView.getIPlayerCallBack() != null) {
                    videoPlayerView.getIPlayerCallBack().onBackPressed();
                }
            }
        }
    }

    /**
     * Removes both overlay views, if present, from the activity's content root, empties this
     * container, restores the action bar when the config is full screen, forces portrait, and
     * forgets secondFloor. firstFloor is left as it was.
     */
    public void clearSecondFloor() {
        ViewGroup vp = (ViewGroup) (getAppCompActivity(mContext).findViewById(android.R.id.content));
        View oldFullscreenView = vp.findViewById(FULLSCREEN_ID);
        View oldTinyView = vp.findViewById(TINY_ID);
        if (oldFullscreenView != null) {
            vp.removeView(oldFullscreenView);
        }
        if (oldTinyView != null) {
            vp.removeView(oldTinyView);
        }
        // The container is emptied even when this controller's own view was just removed from the
        // content root.
        playerContainer.removeAllViews();
        videoPlayerView.exitNoRelease();
        if (videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FULL) {
            disableSenor();
            showSupportActionBar(mContext);
        }
        // Portrait is forced in every mode, so closing a floating overlay also resets a rotated
        // activity.
        getAppCompActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        secondFloor = null;
    }

    /**
     * Moves playback into a new floating VideoPlayerView, 600 px tall, across the top of the
     * content root, starting at the current position. Nothing happens when the manager reports
     * state code 0 or -1.
     */
    private void toFloatScreen() {
        Log.i(TAG, "toFloatScreen  [" + this.hashCode() + "] ");
        try {
            int state = PlayerManager.getInstance().getCurPlayState();
            if (state != 0 && state != -1) {
                VideoPlayConfig videoPlayConfig_ = new VideoPlayConfig(videoPlayConfig);
                videoPlayConfig_.setScreenMode(MediaConstants.SCREEN_MODE_FLOAT);
                videoPlayConfig_.setFromPlayingView(true);
                videoPlayConfig_.setStartPosition(PlayerManager.getInstance().getCurrentPosition());
                // From full screen, the full-screen overlay is removed and firstFloor stays the
                // original inline view. From any other mode, this view becomes firstFloor and
                // gives up its surface.
                if (videoPlayConfig.getScreenMode() == MediaConstants.SCREEN_MODE_FULL) {
                    //如果当前是全屏状态，则直接在全屏activity内部直接执行Float流程，清理掉2楼的视图
                    clearSecondFloor();
                } else {
                    //如果当前为第一次播放,则将它设置为第一层
                    setFloor(true, videoPlayerView);
                    //执行float操作时，释放掉当前Controller的Player,以便进行新View的播放工作
                    videoPlayerView.exitNoRelease();
                }
                ViewGroup vp = (ViewGroup) (getAppCompActivity(mContext).findViewById(android.R.id.content));
                // The new view is tagged TINY_ID so that clearSecondFloor can find it, then set up
                // from the copied config and recorded as secondFloor.
                VideoPlayerView playerView = new VideoPlayerView(mContext);
                playerView.setId(TINY_ID);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 600);
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                vp.addView(playerView, lp);
                playerView.setUp(videoPlayConfig_);
                playerView.startPlay();
                setFloor(false, playerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a new full-screen VideoPlayerView over the content root, starting at the current
     * position. Nothing happens when the manager reports state code 0 or -1.
     */
    public void startWindowFullscreen() {
        Log.i(TAG, "startWindowFullscreen  [" + this.hashCode() + "] ");
        int state = PlayerManager.getInstance().getCurPlayState();
        if (state != 0 && state != -1) {
            VideoPlayConfig videoPlayConfig_ = new VideoPlayConfig(videoPlayConfig);
            videoPlayConfig_.setScreenMode(MediaConstants.SCREEN_MODE_FULL);
            videoPlayConfig_.setFromPlayingView(true);
            videoPlayConfig_.setStartPosition(PlayerManager.getInstance().getCurrentPosition());
            // The action bar and the window's full-screen flag are changed before any floor
            // bookkeeping; clearSecondFloor later shows the bar again only for a full-screen
            // config.
            hideSupportActionBar(mContext);
            // With no first floor yet, this view becomes firstFloor. Otherwise the existing
            // overlay, which may be this view, is cleared, and the new full-screen view replaces
            // it.
            if (firstFloor == null) {
                //首先执行第一层播放，管理第一层，准备执行第二层
                setFloor(true, videoPlayerView);
                //执行第二层时，第一层释放当前Controller的Player,以便进行新View的播放工作
                videoPlayerView.exitNoRelease();
            } else {
                //执行第三层时，清理第二层
                clearSecondFloor();
            }
            // The sensor orientation lets the new overlay rotate with the device until
            // autoFullscreen locks it.
            getAppCompActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            try {
                ViewGroup vp = (ViewGroup) (getAppCompActivity(mContext).findViewById(android.R.id.content));
                // Any leftover full-screen view is removed first, so the content root never holds
                // two views with FULLSCREEN_ID.
                View old = vp.findViewById(FULLSCREEN_ID);
                if (old != null) {
                    vp.removeView(old);
                }
                VideoPlayerView playerView = new VideoPlayerView(mContext);
                playerView.setId(FULLSCREEN_ID);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                vp.addView(playerView, lp);
                playerView.setUp(videoPlayConfig_);
                playerView.startPlay();
                // The new view becomes secondFloor; its own setUp with a full-screen config is
                // what turns on tilt handling, through setVideoConfig.
                setFloor(false, playerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a view in the first or second slot, first calling exitNoRelease on any view that
     * already held that slot; storing the same view again also calls it on that view.
     */
    private void setFloor(boolean isFirstFloor, VideoPlayerView videoPlayerView) {
        if (isFirstFloor) {
            if (firstFloor != null) {
                firstFloor.exitNoRelease();
            }
            firstFloor = videoPlayerView;
        } else {
            if (secondFloor != null) {
                secondFloor.exitNoRelease();
            }
            secondFloor = videoPlayerView;
        }
    }

    /**
     * Animation is turned off so the bar disappears at once, before the full-screen overlay is
     * laid out.
     */
    @SuppressLint("RestrictedApi")
    public void hideSupportActionBar(Context context) {
        if (ACTION_BAR_EXIST) {
            ActionBar ab = getAppCompActivity(context).getSupportActionBar();
            if (ab != null) {
                ab.setShowHideAnimationEnabled(false);
                ab.hide();
            }
        }
        // FLAG_FULLSCREEN hides the status bar; showSupportActionBar clears it again.
        if (TOOL_BAR_EXIST) {
            getAppCompActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @SuppressLint("RestrictedApi")
    public void showSupportActionBar(Context context) {
        if (ACTION_BAR_EXIST) {
            ActionBar ab = getAppCompActivity(context).getSupportActionBar();
            if (ab != null) {
                ab.setShowHideAnimationEnabled(false);
                ab.show();
            }
        }
        if (TOOL_BAR_EXIST) {
            getAppCompActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns the context itself if it is an AppCompatActivity, or unwraps support
     * ContextThemeWrapper layers recursively until one is found. It returns null for null or any
     * other Context type.
     */
    public AppCompatActivity getAppCompActivity(Context context) {
        if (context == null) return null;
        else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Restores this view after an overlay closes. Only RESULT_OK with one of the two dismiss codes
     * is handled: the returned position and playing flag are copied into this controller's config,
     * the view is set up again, and playback restarts only if the overlay was playing or paused.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FULL_DISMISS || requestCode == REQUEST_CODE_FLOAT_DISMISS) {
                VideoPlayConfig videoPlayConfig_ = data.getParcelableExtra("config");
                videoPlayConfig.setStartPosition(videoPlayConfig_.getStartPosition());//传递播放位置
                videoPlayConfig.setFromPlayingView(videoPlayConfig_.isFromPlayingView());//传递播放状态
                videoPlayerView.setUp(this, videoPlayConfig);
                if (videoPlayConfig.isFromPlayingView()) {
                    videoPlayerView.startPlay();
                }
            }
        }
    }
}
