package org.obvelia.sipua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.evrovan.xiaop_android.business.voip.OldSipStackTest;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.dratevan.sip.provider.PhoneConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.codecs.Codec;
import org.obvelia.codecs.Codecs;
import org.obvelia.media.MediaLauncher;
import org.obvelia.media.WebrtcLauncher;
import org.obvelia.net.ObveliaSocket;
import org.obvelia.sipua.phone.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import standin.server.MediaEndpoints;

/**
 * Job 7: the SIP media layer of the old VoIP stack — a call placed to a colleague on the SIP
 * stand-in, answered there (audio started on the WebRTC launcher, routed to earpiece or
 * loudspeaker) and hung up, which ends it for the colleague too; the codecs (their native
 * libraries are vendor code) and the RTP socket.
 */
@RunWith(RobolectricTestRunner.class)
public class SipMediaTest {

    private final List<Call.State> states = new ArrayList<>();

    @Subscribe
    public void onState(StateChangeEvent event) {
        states.add(event.state);
    }

    @Test
    public void callIsAnsweredWithAudioAndHungUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        OldSipStackTest.Colleague lina = new OldSipStackTest.Colleague("81002", MediaEndpoints.VOIP_PORT);
        Settings.setConfigHelper(null);
        PhoneConfig account = Settings.getConfig();
        account.username = "81001";
        account.server = "localhost/127.0.0.1";
        account.port = Integer.parseInt(MediaEndpoints.VOIP_PORT);
        EventBus.getDefault().register(this);
        try {
            ObveliaEngine engine = Receiver.engine(context);
            engine.register();
            assertTrue(engine.call("81002", false));
            assertEquals("81002", Receiver.ccConn.getAddress());
            assertFalse("a second call needs force", engine.call("81003", false));
            AppTesting.await("lina's phone rings", () -> lina.saw(org.linphone.core.Call.State.IncomingReceived));

            lina.call.accept();
            AppTesting.await("answered", () -> Receiver.ccCall.getState() == Call.State.ACTIVE);
            MediaLauncher media = WebrtcLauncher.getInstance(context);
            assertTrue(media.isStarted());
            assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

            engine.speaker(AudioManager.MODE_NORMAL);
            assertEquals(MediaLauncher.OUTPUT_TYPE_SPEAKER, engine.getOutputType());
            assertEquals(AudioManager.MODE_NORMAL, engine.getSpeakerMode());
            engine.speaker(AudioManager.MODE_IN_CALL);
            assertEquals(AudioManager.MODE_IN_CALL, engine.getSpeakerMode());

            engine.rejectcall();
            assertFalse(media.isStarted());
            assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
            assertEquals(Call.State.DISCONNECTED, Receiver.ccCall.getState());
            AppTesting.await("lina's call ended", () -> lina.saw(org.linphone.core.Call.State.End));
            List<Call.State> expected = new ArrayList<>();
            expected.add(Call.State.DIALING);
            expected.add(Call.State.ACTIVE);
            expected.add(Call.State.DISCONNECTED);
            assertEquals(expected, states);
        } finally {
            EventBus.getDefault().unregister(this);
            Receiver.engine(context).unregister();
        }
    }

    @Test
    public void codecsAndRtpSocket() throws Exception {
        Codecs.Map ilbc = Codecs.getMap(102);
        assertNotNull(ilbc);
        assertEquals(240, ilbc.codec.frame_size());
        Codec gsm = Codecs.get(3);
        gsm.init(); // libgsm_jni is a vendor library that isn't here: the codec stays unloaded
        assertFalse(gsm.isLoaded());

        try (ObveliaSocket socket = new ObveliaSocket(0)) {
            byte[] rtp = {(byte) 0x80, 102, 0, 1};
            socket.send(new DatagramPacket(rtp, rtp.length, InetAddress.getLoopbackAddress(), socket.getLocalPort()));
            DatagramPacket in = new DatagramPacket(new byte[16], 16);
            socket.setSoTimeout(2000);
            socket.receive(in);
            assertEquals(4, in.getLength());
            assertEquals(102, in.getData()[1]);
        }
    }
}
