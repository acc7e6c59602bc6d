package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.HappyFeedTest;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.media.activity.ViewMediaActivity;
import com.evrovan.xiaop_android.media.event.VoicePlayStateChangeEvent;
import com.evrovan.xiaop_android.media.playtask.BasePlayTask;
import com.evrovan.xiaop_android.ui_component.JCVideoPlayerStandard;
import com.zhihu.matisse.Gallery;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.time.Duration;
import java.util.List;

/**
 * Viewing media — of three photos picked for a post, the one tapped opens in the media
 * viewer, and a swipe goes on to the next; a voice clip plays through VoicePlayer (the framework
 * MediaPlayer, Robolectric's shadow) and reports start and end with its task.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    private final List<VoicePlayStateChangeEvent> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Subscribe
    public void onVoice(VoicePlayStateChangeEvent event) {
        events.add(event);
    }

    /** The media viewer on the photo at that place of the publish page's grid, tapped. */
    public static ViewMediaActivity viewPhoto(HappyPublishFragment publish, int index) {
        RecyclerView tiles = AppTesting.view(publish, R.id.recy_imgs);
        // the viewer ignores a second open within 800 ms of the last
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppTesting.tap(tiles.getChildAt(index));
        ViewMediaActivity viewer = Robolectric.buildActivity(ViewMediaActivity.class,
                AppTesting.started(ViewMediaActivity.class)).setup().visible().get();
        AppTesting.idle();
        return viewer;
    }

    @Test
    public void viewerOpensAtTheTappedPhoto() throws Exception {
        Gallery.add("slide-1.png", 640, 480, 0xFF3F51B5);
        Gallery.add("slide-2.png", 640, 480, 0xFF009688);
        Gallery.add("slide-3.png", 640, 480, 0xFFFF5722);
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("lina");
        AppTesting.openModule(activity, "happy", HappyMainFragment.class);
        HappyPublishFragment publish = HappyFeedTest.openPublish(activity);
        HappyFeedTest.openGallery(activity, publish);
        Gallery.pick(activity, 3);
        RecyclerView tiles = AppTesting.view(publish, R.id.recy_imgs);
        AppTesting.await("three photos in the grid", () -> tiles.getChildCount() >= 4);

        ViewMediaActivity viewer = viewPhoto(publish, 1);
        View root = viewer.getWindow().getDecorView();
        AppTesting.await("the tapped photo shown", () -> AppTesting.findText(root, "2/3") != null);
        android.support.v4.view.ViewPager pages = root.findViewById(R.id.mediaPager);
        assertTrue(pages.isShown() && pages.getHeight() > 0);
        pages.setCurrentItem(2);
        AppTesting.await("swiped on", () -> AppTesting.findText(root, "3/3") != null);
    }

    @Test
    public void voiceClipPlaysToTheEnd() {
        String clip = "/sdcard/voice/hello.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1200, 0));
        EventBus.getDefault().register(this);
        try {
            BasePlayTask task = new BasePlayTask(clip, 1200, true).setTag("MediaViewTest");
            VoicePlayer.getInstance().startPlay(task);
            AppTesting.await("playing", () -> events.stream().anyMatch(VoicePlayStateChangeEvent::isStartPlay));
            assertTrue(VoicePlayer.getInstance().isPlaying());
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1300, java.util.concurrent.TimeUnit.MILLISECONDS);
            // progress ticks come from a timer thread, so the stop need not be the last event
            AppTesting.await("ended", () -> events.stream().anyMatch(VoicePlayStateChangeEvent::isStopPlay));
            assertEquals(task, events.stream().filter(VoicePlayStateChangeEvent::isStopPlay).findFirst().get().playTask);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void fullScreenDragWithTheVolumeGestureOffKeepsTheVolume() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        JCVideoPlayerStandard player = new JCVideoPlayerStandard(host);
        host.setContentView(player);
        player.setUp("http://127.0.0.1/v/walk.mp4", JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, "walk");
        // as while the long-press menu is open
        player.isChangeVolumeBrightAble = false;
        AudioManager audio = host.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View surface = player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.surface_container);
        // down the right half of the picture: the player's volume drag
        float x = host.getResources().getDisplayMetrics().widthPixels * 0.75f;
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 250, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 300, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 300, 0));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
