package com.evrovan.xiaop_android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.media.fragment.VideoClipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 5 (trim a video): a 20 s video opens in the trimmer, which shows the first 10 s as the clip;
 * "完成" hands the cut to FFmpeg, a vendor binary this host lacks (its stand-in refuses from its own
 * thread, as the binary reports), and the trimmer returns without a result and without leaving its
 * progress dialog up.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {

    @Test
    public void trimWithoutTheFfmpegBinaryReturnsNoResult() throws Exception {
        MainActivity main = AppTesting.startMain("zhangwei");
        File video = new File(AppEnvVars.appContext.getCacheDir(), "walk.mp4");
        Files.write(video.toPath(), new byte[1024]);
        Uri uri = Uri.fromFile(video);
        DataSource source = DataSource.toDataSource(AppEnvVars.appContext, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");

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
