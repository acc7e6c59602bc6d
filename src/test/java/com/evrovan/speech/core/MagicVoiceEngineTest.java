package com.evrovan.speech.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrovan.speech.auth.TokenFetchTask;
import com.evrovan.speech.domain.Tone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.voice.VoiceServiceStandIn;

/**
 * The voice changer through MagicVoiceEngine: speaker list over HTTP, a token from the token
 * service, then recorded voice (a PCM file as the recorder's source) detected, encoded, streamed over
 * gRPC and the changed voice written back, against the voice-service stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicVoiceEngineTest {
    private VoiceServiceStandIn service;
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private MagicVoiceEngine engine;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = new VoiceServiceStandIn(getClass().getResourceAsStream("/standin/voice/cert.pem"),
                getClass().getResourceAsStream("/standin/voice/key.pem"));
        engine = MagicVoiceEngine.getInstance();
        trustStandIn(getClass().getResourceAsStream("/standin/voice/cert.pem"));
        engine.init(app);
        engine.setMVServiceIp("127.0.0.1").setMVServicePort(service.port())
                .setAuthorityServiceIp("localhost").setAuthorityServicePort(service.port())
                .setToneUrl(service.speakersUrl());
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * The host's trusted authorities, as a device has the service's: the stand-in's certificate, read
     * by the JDK's trust manager (Conscrypt's, off Android, trusts none).
     */
    public static void trustStandIn(InputStream certPem) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        store.setCertificateEntry("voice", CertificateFactory.getInstance("X.509").generateCertificate(certPem));
        File file = File.createTempFile("trust", ".jks");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
    }

    /** 0.5 s of silence, 1 s of a tone at amplitude 8000, 0.5 s of silence; 16 kHz mono 16-bit. */
    private File voiceFile() throws Exception {
        return voiceFile(32000, 8000, 24000);
    }

    /** samples in all, the tone from toneFrom to toneTo, silence around it. */
    private File voiceFile(int samples, int toneFrom, int toneTo) throws Exception {
        File f = new File(app.getCacheDir(), "voice.pcm");
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int i = 0; i < samples; i++) {
                int s = i >= toneFrom && i < toneTo ? (int) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000)) : 0;
                out.write(s & 0xff);
                out.write((s >> 8) & 0xff);
            }
        }
        return f;
    }

    private void record(String token) throws Exception {
        record(token, voiceFile());
    }

    private void record(String token, File voice) throws Exception {
        engine.reset().setResponseVoiceType(VoiceType.PCM).setToken(token).setAppid("xiaop").setUUID("u1001").setRequestId("r-" + System.nanoTime()).setSpeaker("input_xiaoxin")
                .setVolume(0.5f).setSourceAudioPath(voice.getAbsolutePath())
                .setCallback(new MagicVoiceEngineCallbackWrap() {
                    @Override
                    public void onFinish(String path, String asrRes) {
                        results.add(new File(path));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        results.add(errorCode);
                    }
                });
        engine.start();
    }

    @Test
    public void recordedVoiceComesBackChangedWithATokenFromTheService() throws Exception {
        engine.requestToneData((code, result) -> results.add(result));
        List<?> tones = (List<?>) results.poll(10, TimeUnit.SECONDS);
        assertEquals("input_xiaoxin", ((Tone) tones.get(1)).tone);

        Object token = fetchToken();
        assertTrue(String.valueOf(token), token instanceof String);

        record((String) token);
        Object result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof File);
        byte[] pcm = Files.readAllBytes(((File) result).toPath());
        int max = 0;
        int cycles = 0;
        boolean low = false;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            max = Math.max(max, Math.abs(s));
            cycles += low && s > 1000 ? 1 : 0;
            low = s < -1000 || low && s <= 1000;
        }
        // only what follows the detected start of speech is sent: about 1.5 s of the 2 s
        assertTrue(pcm.length > 40000 && pcm.length < 56000);
        assertTrue("volume 0.5 of 8000: " + max, max > 3900 && max <= 4000);
        // in the kid's voice (input_xiaoxin) the 1 s of 440 Hz comes back a fifth higher: about 660 cycles
        assertTrue("cycles: " + cycles, cycles > 620 && cycles < 700);
    }

    @Test
    public void aMissingSpeakerListIsReported() throws Exception {
        engine.setToneUrl(service.speakersUrl().replace("speakers", "voices"));
        engine.requestToneData((code, result) -> results.add(code));
        assertEquals(-1, results.poll(10, TimeUnit.SECONDS));
    }

    /** The service's answer to the app's token request: the token, or the error code. */
    private Object fetchToken() throws InterruptedException {
        engine.getToken(app, 3600, "key", "xiaop", "u1001", new TokenFetchTask.TokenFetchListener() {
            @Override
            public void onTokenFetchSucceed(String token, long beginTime, long endTime) {
                results.add(token);
            }

            @Override
            public void onTokenFetchFailed(int errorCode, String errorMsg) {
                results.add(errorCode);
            }
        });
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void aTakeShorterThanAFrameComesBackChanged() throws Exception {
        // 60 ms of the tone: speech from the start, less than one 1280-sample frame to encode
        record((String) fetchToken(), voiceFile(960, 0, 960));
        Object result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof File);
        assertTrue("bytes: " + ((File) result).length(), ((File) result).length() >= 960 * 2);
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        record("not-a-token");
        assertEquals(-16, results.poll(20, TimeUnit.SECONDS));
    }
}
