package sj.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.eid.media.service.AudioFocusService;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageEntity;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.widget.AudioRecordButton;

/**
 * Job 3: the chat input keyboards — text, emoticon pages in the function panel, hold-to-talk
 * recording to a PCM file (kept only when held for 0.6 s or more), and the voice-to-text
 * keyboard's emoticon panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatKeyboardTest {

    private Activity activity;
    private XhsEmoticonsKeyBoard keyboard;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard = new XhsEmoticonsKeyBoard(activity, null);
        activity.setContentView(keyboard);
        // the button's click sound
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // the microphone: a 1 kHz tone, delivered in real time (20 ms per read)
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                SystemClock.sleep(20);
                for (int i = 0; i < sizeInShorts; i++, t++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * t / 16.0));
                }
                return sizeInShorts;
            }
        });
    }

    @Test
    public void textEnablesSendAndFaceButtonOpensTheEmoticonPages() {
        PageSetAdapter adapter = new PageSetAdapter();
        adapter.add(new PageSetEntity.Builder<PageEntity>()
                .setIconUri("file:///sdcard/xiaop/emoji/set.png")
                .addPageEntity(new PageEntity(new View(activity)))
                .addPageEntity(new PageEntity(new View(activity)))
                .build());
        keyboard.setAdapter(adapter);
        assertEquals(1, keyboard.getEmoticonsToolBarView().mToolBtnList.size());
        assertEquals(2, keyboard.getEmoticonsFuncView().getAdapter().getCount());

        keyboard.getEtChat().setText("  ");
        assertEquals(View.GONE, keyboard.getBtnSend().getVisibility());
        keyboard.getEtChat().setText("你好");
        assertEquals(View.VISIBLE, keyboard.getBtnSend().getVisibility());

        keyboard.getBtnFace().performClick();
        assertTrue(keyboard.isFuntionShow());
        assertEquals(-1, keyboard.getmLyKvml().getCurrentFuncKey());
        keyboard.reset();
        assertFalse(keyboard.isFuntionShow());
    }

    @Test
    public void voiceToTextKeyboardOpensItsEmoticonPanelFromTheFaceButton() {
        VoiceToTextKeyBoard voiceText = new VoiceToTextKeyBoard(activity, null);
        activity.setContentView(voiceText);
        voiceText.getFaceImg().performClick();
        assertTrue(voiceText.getFunLayout().isShown());
        assertEquals(-1, voiceText.getFunLayout().getCurrentFuncKey());
        voiceText.reset();
        assertFalse(voiceText.getFunLayout().isShown());
        assertTrue(voiceText.getFunLayout().isOnlyShowSoftKeyboard());
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /**
     * Presses the button; when untilRecording, waits for the recording dialog (the first samples)
     * before holding on for millis.
     */
    private void hold(AudioRecordButton button, boolean untilRecording, long millis) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        long end = System.currentTimeMillis() + 10_000;
        while (untilRecording && System.currentTimeMillis() < end
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())) {
            idleFor(10);
        }
        idleFor(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(100);
    }

    @Test
    public void holdToTalkKeepsARecordingOfAtLeast600ms() {
        List<String> codes = new ArrayList<>();
        List<Integer> seconds = new ArrayList<>();
        keyboard.setAudioRecordListener((second, audioCode) -> {
            seconds.add(second);
            codes.add(audioCode);
        });

        hold(keyboard.getBtnVoice(), true, 1200);
        // the press took the audio focus for its length
        assertEquals(AudioFocusService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(AudioFocusService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, codes.size());
        assertEquals(Integer.valueOf(1), seconds.get(0));
        File pcm = new File(FilePathUtils.getVoicePcmPath(codes.get(0)));
        assertTrue(pcm.length() > 16000); // 16 kHz 16-bit mono: 32000 bytes a second

        hold(keyboard.getBtnVoice(), false, 300);
        assertEquals("a 0.3 s press is too short", 1, codes.size());
    }
}
