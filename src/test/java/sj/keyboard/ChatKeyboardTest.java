package sj.keyboard;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evrovan.eid.media.service.AudioFocusService;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import sj.keyboard.widget.AudioRecordButton;

/**
 * The chat screen's keyboard — text shows 发送, the face button opens the emoticon pages,
 * and hold-to-talk sends a recording (kept only when held for 0.6 s or more).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatKeyboardTest {

    @Before
    public void setUp() {
        // the button's click sound
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // the microphone: a 1 kHz tone, delivered in real time (20 ms per read; SystemClock.sleep
        // would only move the app's clock on, at once)
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                LockSupport.parkNanos(20_000_000);
                for (int i = 0; i < sizeInShorts; i++, t++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * t / 16.0));
                }
                return sizeInShorts;
            }
        });
    }

    @Test(timeout = 120_000)
    public void textShowsSendAndTheFaceButtonOpensTheEmoticonPages() {
        AppTesting.logIn("zhangwei");
        XhsEmoticonsKeyBoard keyboard = ChatMessageTest.openChat(AppTesting.chatWith("lina", "李娜")).ekBar;
        tap(keyboard.getEtChat());
        keyboard.getEtChat().setText("  ");
        assertFalse(keyboard.getBtnSend().isShown());
        assertTrue(keyboard.getBtnMultimedia().isShown());
        keyboard.getEtChat().setText("你好");
        AppTesting.idle();
        assertTrue(keyboard.getBtnSend().isShown());
        assertFalse(keyboard.getBtnMultimedia().isShown());

        tap(keyboard.getBtnFace());
        assertTrue(keyboard.isFuntionShow());
        assertEquals(-1, keyboard.getmLyKvml().getCurrentFuncKey());
        await("emoticon pages", 10_000, () -> keyboard.getEmoticonsFuncView().getAdapter() != null
                && keyboard.getEmoticonsFuncView().getAdapter().getCount() > 0 && keyboard.getEmoticonsFuncView().isShown());
    }

    @Test(timeout = 120_000)
    public void holdToTalkSendsARecordingOfAtLeast600ms() throws Exception {
        AppTesting.logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = AppTesting.chatWith("lina", "李娜");
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        tap(chat.ekBar.getVoiceTextBtn());
        AudioRecordButton button = chat.ekBar.getBtnVoice();
        assertTrue(button.isShown());

        hold(button, true, 1200, false);
        // the press took the audio focus for its length
        assertEquals(AudioFocusService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(AudioFocusService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // a second recording at once, while the first is on its way, then a press too short
        hold(button, true, 1200, false);
        hold(button, false, 300, false);
        await("two voices at lina", 20_000, () -> lina.received.stream().filter(m -> m.getValue().get("tp").getAsInt() == 3).count() >= 2);
        List<Message> voices = MessageDBOperator.getMsgListWithType(topic.getSid(), 3, false);
        assertEquals("a 0.3 s press is too short", 2, voices.size());
        // the recording, kept under its code
        long recorded = 0;
        for (File pcm : new File(FilePathUtils.getVoicePcmPath("x")).getParentFile().listFiles()) {
            recorded = Math.max(recorded, pcm.length());
        }
        assertTrue(recorded > 16000); // 16 kHz 16-bit mono: 32000 bytes a second
        // each published once: the server holds one message with its code
        for (Message voice : voices) {
            await("acked", 10_000, () -> MessageDBOperator.getMsgWithID(voice).isAcked());
            assertEquals(1, AppTesting.server().store.findAll("messages", "sid", topic.getSid()).stream()
                    .filter(m -> m.toString().contains(voice.getMsgCode())).count());
        }
        lina.close();
    }

    /** A keyboard built later (another chat screen) leaves the first chat's hold-to-talk button working. */
    @Test(timeout = 120_000)
    public void aButtonBuiltLaterLeavesTheFirstOneRecording() {
        AppTesting.logIn("zhangwei");
        Topic topic = AppTesting.chatWith("wangfang", "王芳");
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        tap(chat.ekBar.getVoiceTextBtn());
        new AudioRecordButton(chat.getContext());

        hold(chat.ekBar.getBtnVoice(), true, 1200, false);
        await("the voice kept", 20_000, () -> MessageDBOperator.getMsgListWithType(topic.getSid(), 3, false).size() == 1);
    }

    /** Music that paused for the first press plays on after a second press, once the focus service stops. */
    @Test
    public void musicPausedForTheRecordingGetsTheFocusBack() {
        ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
        audio.setIsMusicActive(true);
        ServiceController<AudioFocusService> focus = Robolectric.buildService(AudioFocusService.class).create().startCommand(0, 1);
        audio.setIsMusicActive(false); // the player paused for it
        focus.startCommand(0, 2);
        focus.destroy();
        assertNotNull(audio.getLastAbandonedAudioFocusListener());
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the app's clock moves no faster than the real one, as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            LockSupport.parkNanos(10_000_000);
        }
    }

    /**
     * Presses the button as a finger does; when untilRecording, waits for the recording dialog
     * (the first samples) before holding on for millis. With toText the finger slides up over the
     * dialog's right circle (转文字) before it lets go.
     */
    public static void hold(AudioRecordButton button, boolean untilRecording, long millis, boolean toText) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        long end = System.currentTimeMillis() + 10_000;
        while (untilRecording && System.currentTimeMillis() < end
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())) {
            idleFor(10);
        }
        idleFor(millis);
        float x = 5;
        float y = 5;
        if (toText) {
            // up above the button, at the right of the screen
            x = button.getWidth() - 5;
            y = -button.getHeight() * 3;
            button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            idleFor(600);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }
}
