package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.activity.VideoPlayActivity;
import com.evrovan.xiaop_android.media.player.BaseMediaPlayer;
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

    private final PlayerManager player = PlayerManager.getInstance();

    /** VideoPlayActivity playing an 8 s video. */
    private VideoPlayActivity play() {
        AppTesting.startMain("zhangwei");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        Intent intent = new Intent(AppEnvVars.appContext, VideoPlayActivity.class)
                .putExtra("videoUrl", "http://127.0.0.1/v/walk.mp4");
        TextureView before = player.getTextureView();
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().visible().get();
        handOverSurface(before);
        AppTesting.await("playing", player::isPlaying);
        return page;
    }

    /** The host draws nothing: the new texture view's surface is handed over as a device's would be. */
    private void handOverSurface(TextureView before) {
        AppTesting.await("texture view attached", () -> player.getTextureView() != null && player.getTextureView() != before);
        SurfaceTexture surface = new SurfaceTexture(false);
        player.getTextureView().setSurfaceTexture(surface);
        player.onSurfaceTextureAvailable(surface, 640, 360);
    }

    @Test
    public void videoPlaysOnceTheSurfaceIsThereAndPauses() {
        VideoPlayActivity page = play();
        assertEquals(3, player.getCurPlayState());

        // a tap on the picture shows the controls; the time bar's play button pauses
        AppTesting.tap(page.findViewById(R.id.playerContainer));
        AppTesting.tap(page.findViewById(R.id.little_play_state));
        // the media thread sets the state before it pauses the framework player
        AppTesting.await("paused", () -> player.getCurPlayState() == 4 && !player.isPlaying());
    }

    @Test
    public void switchingToAnotherPlayerTypeReleasesThePlayingOne() {
        VideoPlayActivity page = play();
        BaseMediaPlayer playing = player.getCurMediaPlayer();
        // a type with no player here (the player view then shows 不支持的播放类型)
        player.switchMediaPlayer(page, 1);
        AppTesting.await("the playing one released", 5_000, () -> playing.getCurPlayState() == 0);
    }

    @Test
    public void playAfterTheEndPlaysAgain() {
        VideoPlayActivity page = play();
        AppTesting.await("played to the end", () -> player.getCurPlayState() == 6);
        TextureView ended = player.getTextureView();
        AppTesting.tap(page.findViewById(R.id.little_play_state));
        handOverSurface(ended);
        AppTesting.await("playing again", 5_000, player::isPlaying);
    }
}
