package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.SurfaceTexture;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.activity.VideoPlayActivity;
import com.evrovan.xiaop_android.media.player.PlayerManager;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Video player: VideoPlayActivity sets the video up in PlayerManager, which prepares the
 * framework MediaPlayer (Robolectric's) once the texture view's surface is there and plays it; the
 * player's pause button pauses it through the same engine.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void videoPlaysOnceTheSurfaceIsThereAndPauses() {
        AppTesting.startMain("zhangwei");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        Intent intent = new Intent(AppEnvVars.appContext, VideoPlayActivity.class)
                .putExtra("videoUrl", "http://127.0.0.1/v/walk.mp4");
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().visible().get();
        PlayerManager player = PlayerManager.getInstance();
        AppTesting.await("texture view attached", () -> player.getTextureView() != null);

        // the host draws nothing: its texture view's surface is handed over as a device's would be
        player.onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        AppTesting.await("playing", player::isPlaying);
        assertEquals(3, player.getCurPlayState());

        // a tap on the picture shows the controls; the time bar's play button pauses
        AppTesting.tap(page.findViewById(R.id.playerContainer));
        AppTesting.tap(page.findViewById(R.id.little_play_state));
        // the media thread sets the state before it pauses the framework player
        AppTesting.await("paused", () -> player.getCurPlayState() == 4 && !player.isPlaying());
    }
}
