package com.evrovan.xiaop_android.chat;

import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertEquals;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.activity.VoiceToTextActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.chat.fragment.VoiceToTextFragment;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.locks.LockSupport;

import sj.keyboard.ChatKeyboardTest;
import sj.keyboard.VoiceToTextKeyBoard;

/**
 * Voice to text: a recording slid to 转文字 on the chat's hold-to-talk button opens the
 * voice-to-text screen, which uploads it and shows the transcript the server returns, ready to
 * edit; 发送文字 sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {

    /** The microphone gives a 1.8 s clip (16 kHz, the recorder's rate), then silence. */
    private static void microphoneGivesAClip() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        int[] left = {28_800};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                int n = Math.min(sizeInShorts, left[0]);
                left[0] -= n;
                if (n == 0) {
                    LockSupport.parkNanos(20_000_000);
                }
                return n;
            }
        });
    }

    @Test(timeout = 120_000)
    public void aRecordingSlidToTextIsTranscribedAndSentAsText() throws Exception {
        microphoneGivesAClip();
        AppTesting.logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = AppTesting.chatWith("lina", "李娜");
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        tap(chat.ekBar.getVoiceTextBtn());
        ChatKeyboardTest.hold(chat.ekBar.getBtnVoice(), true, 1200, true);

        VoiceToTextActivity activity = AppTesting.launch(VoiceToTextActivity.class);
        VoiceToTextKeyBoard keyboard = activity.findViewById(R.id.voiceTxtKeyBoard);
        AppTesting.await("transcript shown", 30_000, () -> keyboard.getEditTxt().isEnabled());
        String transcript = keyboard.getEditTxt().getText().toString();
        // whole seconds, as the app counts a recording's
        assertEquals("语音1秒", transcript);
        tap(keyboard.getSendTxtBtn());
        assertEquals(transcript, lina.awaitMessage(topic.getSid(), 1, 10_000).get("m").getAsString());
        lina.close();
    }

    @Test(timeout = 120_000)
    public void aTurnedScreenStillShowsOneVoiceToTextPage() throws Exception {
        microphoneGivesAClip();
        AppTesting.logInAndConnect("zhangwei");
        ConversationFragment chat = ChatMessageTest.openChat(AppTesting.chatWith("lina", "李娜"));
        tap(chat.ekBar.getVoiceTextBtn());
        ChatKeyboardTest.hold(chat.ekBar.getBtnVoice(), true, 1200, true);

        ActivityController<VoiceToTextActivity> screen = Robolectric.buildActivity(VoiceToTextActivity.class,
                AppTesting.started(VoiceToTextActivity.class)).setup();
        VoiceToTextKeyBoard keyboard = screen.get().findViewById(R.id.voiceTxtKeyBoard);
        AppTesting.await("transcript shown", 30_000, () -> keyboard.getEditTxt().isEnabled());
        // the phone is turned: the screen is made again from its saved state
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VoiceToTextFragment).count());
    }
}
