// Stand-in for the voice-changer service (a vendor service that can't be had), on loopback: gRPC over
// TLS with the token service (auth.CreateToken) and the streaming voice changer (vctts), plus the
// speaker list over HTTP. The changer works on what it is sent: it takes 16-bit PCM (as
// LINEAR16, or as the Speex stand-in hands it on), gives it the voice of the speaker asked for (its
// pitch shifted by the speaker's factor, the length kept), applies the requested volume and pitch (pitch
// by resampling) and streams the result back in the encoding asked for (LINEAR16, or MP3 encoded with
// jump3r, a Java LAME); it can't recognise speech, so it sends no transcript.
package standin.voice;

import com.evrovan.speech.auth.v1.CreateTokenRequest;
import com.evrovan.speech.auth.v1.CreateTokenResponse;
import com.evrovan.speech.auth.v1.authGrpc;
import com.evrovan.speech.vctts.v1.StreamingSynthesisConfig;
import com.evrovan.speech.vctts.v1.StreamingSynthesisRequest;
import com.evrovan.speech.vctts.v1.StreamingSynthesisResponse;
import com.evrovan.speech.vctts.v1.vcttsGrpc;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import com.sun.net.httpserver.HttpServer;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

public class VoiceServiceStandIn {
    private static final Context.Key<String> AUTH = Context.key("authorization");
    private static final String SPEAKERS = "{\"data\":[{\"id\":\"input_zhengping_dashu\",\"name\":\"Uncle\"},"
            + "{\"id\":\"input_xiaoxin\",\"name\":\"Kid\"}]}";
    /** Each speaker's voice: the factor its pitch is shifted by (a kid a fifth higher, an uncle a fourth lower). */
    private static final Map<String, Double> VOICES = Map.of("input_zhengping_dashu", 0.75, "input_xiaoxin", 1.5);
    /** The pitch shifter's window: 40 ms at 16 kHz. */
    private static final int WINDOW = 640;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Server server;
    private final HttpServer http;

    /** cert/key: PEM files of the TLS certificate the service presents. */
    public VoiceServiceStandIn(InputStream certPem, InputStream keyPem) throws IOException {
        File cert = File.createTempFile("voice-cert", ".pem");
        File key = File.createTempFile("voice-key", ".pem");
        Files.copy(certPem, cert.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(keyPem, key.toPath(), StandardCopyOption.REPLACE_EXISTING);
        cert.deleteOnExit();
        key.deleteOnExit();
        server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
                .useTransportSecurity(cert, key)
                .addService(new Auth())
                .addService(ServerInterceptors.intercept(new Changer(), new ServerInterceptor() {
                    @Override
                    public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata headers,
                                                                                 ServerCallHandler<ReqT, RespT> next) {
                        String auth = headers.get(Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER));
                        return Contexts.interceptCall(Context.current().withValue(AUTH, auth), call, headers, next);
                    }
                }))
                .build()
                .start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/vctts/v1/speakers", ex -> {
            byte[] body = SPEAKERS.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
    }

    public int port() {
        return server.getPort();
    }

    public String speakersUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/vctts/v1/speakers";
    }

    public void stop() {
        server.shutdownNow();
        http.stop(0);
    }

    private class Auth extends authGrpc.authImplBase {
        @Override
        public void createToken(CreateTokenRequest request, StreamObserver<CreateTokenResponse> observer) {
            if (request.getAppid().isEmpty() || request.getAppkey().isEmpty()) {
                observer.onError(Status.INVALID_ARGUMENT.withDescription("appid and appkey required").asRuntimeException());
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            long now = System.currentTimeMillis() / 1000;
            observer.onNext(CreateTokenResponse.newBuilder().setToken(token)
                    .setBeginTime(Timestamp.newBuilder().setSeconds(now))
                    .setEndTime(Timestamp.newBuilder().setSeconds(now + request.getExp().getSeconds()))
                    .build());
            observer.onCompleted();
        }
    }

    private class Changer extends vcttsGrpc.vcttsImplBase {
        @Override
        public StreamObserver<StreamingSynthesisRequest> streamingSynthesis(final StreamObserver<StreamingSynthesisResponse> out) {
            String auth = AUTH.get();
            if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                out.onError(Status.UNAUTHENTICATED.withDescription("invalid token").asRuntimeException());
                return new StreamObserver<StreamingSynthesisRequest>() {
                    public void onNext(StreamingSynthesisRequest value) {
                    }

                    public void onError(Throwable t) {
                    }

                    public void onCompleted() {
                    }
                };
            }
            return new StreamObserver<StreamingSynthesisRequest>() {
                private StreamingSynthesisConfig config;
                private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

                @Override
                public void onNext(StreamingSynthesisRequest request) {
                    if (request.hasStreamingConfig()) {
                        config = request.getStreamingConfig();
                    } else {
                        byte[] bytes = request.getAudio().toByteArray();
                        audio.write(bytes, 0, bytes.length);
                    }
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onCompleted() {
                    StreamingSynthesisConfig.AudioEncoding encoding = config == null ? null : config.getResponseEncoding();
                    if (encoding != StreamingSynthesisConfig.AudioEncoding.LINEAR16 && encoding != StreamingSynthesisConfig.AudioEncoding.MP3) {
                        out.onError(Status.INVALID_ARGUMENT.withDescription("config first; LINEAR16 or MP3 out").asRuntimeException());
                        return;
                    }
                    Double voice = VOICES.get(config.getSpeaker());
                    byte[] pcm = audio.toByteArray();
                    byte[] changed = change(voice == null ? pcm : shift(pcm, voice), config.getVolume(), config.getPitch());
                    if (encoding == StreamingSynthesisConfig.AudioEncoding.MP3) {
                        changed = mp3(changed);
                    }
                    for (int off = 0; off < changed.length; off += 3200) {
                        out.onNext(StreamingSynthesisResponse.newBuilder()
                                .setAudio(ByteString.copyFrom(changed, off, Math.min(3200, changed.length - off))).build());
                    }
                    out.onCompleted();
                }
            };
        }
    }

    /** 16 kHz mono 16-bit PCM as MP3 (64 kbit/s). */
    static byte[] mp3(byte[] pcm) {
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(16000f, 16, 1, true, false),
                64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        byte[] out = new byte[encoder.getMP3BufferSize()];
        for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
            mp3.write(out, 0, encoder.encodeBuffer(pcm, off, Math.min(encoder.getPCMBufferSize(), pcm.length - off), out));
        }
        mp3.write(out, 0, encoder.encodeFinish(out));
        encoder.close();
        return mp3.toByteArray();
    }

    /**
     * Shifts the pitch by factor and keeps the length: two read heads, half a window apart, run through
     * the input at factor times the output's pace, each jumping back (or on) a window when it has drifted
     * a window away, and are crossfaded so that neither jump is heard.
     */
    static byte[] shift(byte[] pcm, double factor) {
        int n = pcm.length / 2;
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            double sum = 0;
            for (int head = 0; head < 2; head++) {
                double phase = i * (factor - 1) / WINDOW + head / 2.0;
                phase -= Math.floor(phase);
                int j = (int) Math.max(0, Math.min(n - 1, i - WINDOW + phase * WINDOW));
                sum += (short) ((pcm[2 * j] & 0xff) | (pcm[2 * j + 1] << 8)) * (1 - Math.abs(2 * phase - 1));
            }
            int s = (int) Math.round(sum);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    /** Scales every sample by volume and resamples by pitch (higher pitch = fewer, faster samples). */
    static byte[] change(byte[] pcm, float volume, float pitch) {
        int n = pcm.length / 2;
        float step = pitch <= 0 ? 1 : pitch;
        int m = (int) (n / step);
        byte[] out = new byte[m * 2];
        for (int i = 0; i < m; i++) {
            int j = Math.min(n - 1, (int) (i * step));
            int s = (short) ((pcm[2 * j] & 0xff) | (pcm[2 * j + 1] << 8));
            s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(s * (volume <= 0 ? 1 : volume))));
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }
}
