package com.evrovan.xiaop_android.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.activity.VoiceToTextActivity;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import sj.keyboard.VoiceToTextKeyBoard;

/**
 * Job 9, voice to text: the voice-to-text screen uploads a recording and shows the transcript the
 * server returns, ready to edit.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {

    @Test(timeout = 120_000)
    public void screenUploadsTheRecordingAndShowsTheTranscript() throws Exception {
        AppTesting.logIn("zhangwei");
        // a recording as the chat's voice recorder leaves it: raw PCM under its code
        File pcm = new File(FilePathUtils.getVoicePcmPath("rec1"));
        pcm.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[3000]);
        }
        Intent intent = new Intent().putExtra(ChatConstants.KEY_TOPIC, new Topic("t-20001", "周会"))
                .putExtra(ChatConstants.KEY_VOICE_CODE, "rec1").putExtra(ChatConstants.KEY_VOICE_SECONDS, 2);
        VoiceToTextActivity activity = Robolectric.buildActivity(VoiceToTextActivity.class, intent).setup().get();
        VoiceToTextKeyBoard keyboard = activity.findViewById(R.id.voiceTxtKeyBoard);
        AppTesting.await("transcript shown", 30_000, () -> keyboard.getEditTxt().isEnabled());
        assertEquals("语音3秒", keyboard.getEditTxt().getText().toString());
        assertEquals(true, keyboard.getSendTxtBtn().isEnabled());
    }
}
