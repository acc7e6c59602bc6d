package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.media.activity.ViewMediaActivity;
import com.evrovan.xiaop_android.media.event.VoicePlayStateChangeEvent;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.media.playtask.BasePlayTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 4: viewing media — three images open in the media viewer at the one tapped; a voice clip
 * plays through VoicePlayer (the framework MediaPlayer, Robolectric's shadow) and reports start
 * and end with its task.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {

    private final List<VoicePlayStateChangeEvent> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Subscribe
    public void onVoice(VoicePlayStateChangeEvent event) {
        events.add(event);
    }

    @Test
    public void viewerOpensAtTheTappedImage() {
        AppTesting.startMain("zhangwei");
        List<MediaOperateParams> images = new ArrayList<>(Arrays.asList(
                new MediaCustomOperateParams("http://127.0.0.1/a.png"),
                new MediaCustomOperateParams("http://127.0.0.1/b.png"),
                new MediaCustomOperateParams("http://127.0.0.1/c.png")));
        // the viewer ignores a second open within 800 ms of the last (uptime starts near 0 here)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        MediaUtils.enterMediaViewPage(images, 1, "MediaViewTest");
        ViewMediaActivity viewer = AppTesting.launch(ViewMediaActivity.class);
        AppTesting.await("position shown", () -> AppTesting.findText(viewer.getWindow().getDecorView(), "2/3") != null);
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
}
