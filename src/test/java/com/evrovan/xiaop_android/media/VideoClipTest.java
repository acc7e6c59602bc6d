package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.media.fragment.VideoClipFragment;
import com.evrovan.xiaop_android.media.fragment.VideoPreEditFragment;
import com.evrovan.xiaop_android.media.widget.VideoClipView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Trim a video: a 20 s video shared to the feed is too long (15 s at most); its edit page
 * opens the trimmer, the strip is scrolled to start the clip at 3 s, and "完成" cuts 3 s to 18 s
 * and compresses it with ffmpeg (FFmpeg-Android's stand-in runs the machine's program); the post
 * sent carries a 15 s video and the clip's first frame as its picture. A file that isn't there
 * ends in the trimmer's failure path: it returns without a result and without leaving its
 * progress dialog up.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {

    /** A video of the given length at 160x120 made with ffmpeg, known to the host's media retriever. */
    private static Uri video(String name, int seconds) throws Exception {
        File file = new File(AppEnvVars.appContext.getCacheDir(), name);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-pix_fmt", "yuv420p", file.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, ffmpeg.waitFor());
        Uri uri = Uri.fromFile(file);
        known(uri, seconds);
        return uri;
    }

    /** The host's media retriever and player know the video: its length, size and a frame a second. */
    private static void known(Uri uri, int seconds) {
        DataSource source = DataSource.toDataSource(AppEnvVars.appContext, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        for (int s = 0; s < seconds; s++) {
            ShadowMediaMetadataRetriever.addFrame(AppEnvVars.appContext, uri, s * 1000_000L,
                    Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    /** Length in seconds of a video file, as ffprobe measures it. */
    private static double length(File file) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(0, ffprobe.waitFor());
        return Double.parseDouble(out);
    }

    @Test
    public void aSharedVideoIsTrimmedAndSent() throws Exception {
        MainActivity main = AppTesting.startMain("lina");
        Uri uri = video("walk.mp4", 20);
        AppTesting.mainFragment(main).start(HappyPublishFragment.newInstance(false, Collections.singletonList(uri.toString())));

        // the edit page's player (the host's VideoView) is prepared as on a device
        VideoPreEditFragment edit = AppTesting.top(main, VideoPreEditFragment.class);
        VideoView player = AppTesting.view(edit, R.id.videoView);
        shadowOf(player).setDuration(20_000);
        MediaPlayer prepared = new MediaPlayer();
        prepared.setDataSource(AppEnvVars.appContext, uri);
        prepared.prepare();
        shadowOf(player).getOnPreparedListener().onPrepared(prepared);
        AppTesting.await("too long to share", () -> AppTesting.findText(edit.getView(), "只能分享15秒内的视频") != null);
        AppTesting.tap(AppTesting.view(edit, R.id.editBtn));

        VideoClipFragment trim = AppTesting.top(main, VideoClipFragment.class);
        VideoClipView clipView = AppTesting.view(trim, R.id.videoClipView);
        RecyclerView strip = (RecyclerView) clipView.getChildAt(2);
        AppTesting.await("thumbnails", () -> strip.getAdapter().getItemCount() == 20);
        // the strip shows 15 s across its width between the paddings; it is scrolled by 3 s
        int second = (strip.getWidth() - strip.getPaddingLeft() - strip.getPaddingRight()) / 15;
        strip.scrollBy(second * 3, 0);
        AppTesting.await("clip from 3 s", () -> AppTesting.findText(trim.getView(), "3.0s - 18.0s") != null);
        AppTesting.tap(AppTesting.findText(trim.getView(), "完成"));

        AppTesting.await("cut and compressed", 60_000, () -> main.getTopFragment() instanceof HappyPublishFragment);
        HappyPublishFragment publish = AppTesting.top(main, HappyPublishFragment.class);
        ((EditText) AppTesting.view(publish, R.id.text_content)).setText("楼下散步");
        AppTesting.tap(AppTesting.view(publish, R.id.menu_send_item));
        AppTesting.await("on the server", () -> AppTesting.server().store.find("happyPosts", "descs", "楼下散步") != null);
        JsonObject post = AppTesting.server().store.find("happyPosts", "descs", "楼下散步");
        String code = post.get("vcode").getAsString().replaceAll(".*id=", "");
        File sent = File.createTempFile("sent", ".mp4");
        try (InputStream in = new URL(AppTesting.server().baseUrl() + "/moa/sylla/mapi/file?id=" + code).openStream()) {
            Files.copy(in, sent.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals(15.0, length(sent), 0.5);
        // its cover is the clip's first frame
        assertEquals(160, post.getAsJsonArray("mpimgs").get(0).getAsJsonObject().get("width").getAsInt());
    }

    @Test
    public void aMissingVideoEndsWithoutAResult() throws Exception {
        MainActivity main = AppTesting.startMain("zhangwei");
        Uri uri = Uri.fromFile(new File(AppEnvVars.appContext.getCacheDir(), "gone.mp4"));
        known(uri, 20);

        int[] result = {Integer.MIN_VALUE};
        VideoClipFragment trim = VideoClipFragment.newInstance(uri.toString(), 10);
        AppTesting.mainFragment(main).startForResult(trim, (requestCode, resultCode, data) -> result[0] = resultCode);
        AppTesting.await("trimmer shown", () -> trim.getView() != null
                && AppTesting.findText(trim.getView(), "0.0s - 10.0s") != null);

        View done = AppTesting.findText(trim.getView(), "完成");
        AppTesting.tap(done);
        AppTesting.await("trimmer closed", () -> result[0] != Integer.MIN_VALUE);
        assertEquals(0, result[0]);
        AppTesting.idle();
        assertFalse("progress dialog left up", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
