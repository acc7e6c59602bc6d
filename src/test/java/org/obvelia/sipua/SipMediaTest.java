package org.obvelia.sipua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.codecs.Codec;
import org.obvelia.codecs.Codecs;
import org.obvelia.net.ObveliaSocket;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * The SIP media layer of the old VoIP stack — the codecs (their native libraries are vendor
 * code) and the RTP socket. A call's audio, started when it is answered and stopped when it ends,
 * is checked on the app's call path in OldSipStackTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SipMediaTest {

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
