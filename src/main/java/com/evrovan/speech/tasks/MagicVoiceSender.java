/*
 * Streams audio to a remote synthesis service over a bidirectional gRPC call and hands the
 * service's replies to a caller-supplied callback. The constructor opens a TLS channel that
 * carries auth headers and starts the streaming call at once, so a request stream exists before
 * any audio is sent. The first sendVoice sends a configuration message ahead of any audio chunk.
 * complete ends the request side, and the inner response observer delivers audio and transcript,
 * then closes the channel on error or completion. The channel field is shared by caller threads
 * and gRPC callback threads and is guarded by the instance lock.
 */
package com.evrovan.speech.tasks;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.evrovan.speech.auth.HeaderClientInterceptor;
import com.evrovan.speech.core.VoiceType;
import com.evrovan.speech.sogocommon.utils.HttpsUtil;
import com.evrovan.speech.sogocommon.utils.LogUtil;
import com.evrovan.speech.sogocommon.utils.SogoConstants.URL_CONSTANT;
import com.evrovan.speech.vctts.v1.StreamingSynthesisConfig;
import com.evrovan.speech.vctts.v1.StreamingSynthesisRequest;
import com.evrovan.speech.vctts.v1.StreamingSynthesisResponse;
import com.evrovan.speech.vctts.v1.vcttsGrpc;

import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.okhttp.NegotiationType;
import io.grpc.okhttp.OkHttpChannelProvider;
import io.grpc.stub.StreamObserver;

import java.security.Security;
import java.util.HashMap;

import org.conscrypt.Conscrypt;

public class MagicVoiceSender {
    public static final String TAG = MagicVoiceSender.class.getSimpleName();
    // Prefer Conscrypt as the security provider
    static {
        try {
            Security.insertProviderAt(Conscrypt.newProvider("GmsCore_OpenSSL"), 1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    private SendMagicVoiceCallback callback;
    private String languageCode;
    private String speaker;
    /**
     * Set once the configuration message has gone out. It is volatile so toString on another
     * thread sees the current value, while the write happens under the lock in sendVoice.
     */
    private volatile boolean send_config_tag = false;
    private String request_id;
    private boolean speex;
    /**
     * Defaults for volume and pitch, kept whenever the constructor receives a value outside (0,
     * 1]; for example, a volume of 1.5 or 0 leaves 1.
     */
    private float volume = 1f;
    private float pitch = 1f;
    private VoiceType responseVoiceType;
    private String token;
    private String appid;
    private String uuid;
    private ManagedChannel managedChannel;
    private StreamObserver<StreamingSynthesisRequest> requestStreamObserver;

    public MagicVoiceSender(@NonNull SendMagicVoiceCallback callback,
                            String languageCode,
                            String speaker,
                            VoiceType responseVoiceType,
                            String request_id,
                            boolean speex,
                            float volume,
                            float pitch,
                            String token,
                            String appid,
                            String uuid) {
        this.callback = callback;
        this.languageCode = languageCode;
        this.speaker = speaker;
        this.speex = speex;
        this.request_id = request_id;
        this.responseVoiceType = responseVoiceType;
        this.token = token;
        this.appid = appid;
        this.uuid = uuid;
        // Only values in (0, 1] are accepted; zero, negatives, values above 1 and NaN all keep the
        // default of 1.
        if (volume > 0.0f && volume <= 1.0f) {
            this.volume = volume;
        }
        if (pitch > 0.0f && pitch <= 1.0f) {
            this.pitch = pitch;
        }
        LogUtil.i(TAG, "MagicVoiceSender#MagicVoiceSender PS: " + MagicVoiceSender.this.toString());
        // The channel and stream are created here, so constructing a sender already opens the
        // call, and the response observer can receive before sendVoice is ever called.
        managedChannel = createGrpcClient();
        vcttsGrpc.vcttsStub vcttsStub = vcttsGrpc.newStub(managedChannel);
        ResponseObserver responseObserver = new ResponseObserver();
        requestStreamObserver = vcttsStub.streamingSynthesis(responseObserver);
    }

    /**
     * Builds the first message of the stream. The request encoding is Speex when speex is set,
     * else LINEAR16, and the response encoding is MP3 only for VoiceType.MP3, with any other type
     * giving LINEAR16. It holds no lock itself; sendVoice calls it under the lock.
     */
    public void sendConfig() {
        StreamingSynthesisRequest.Builder config_RequestBuild = StreamingSynthesisRequest.newBuilder();
        StreamingSynthesisConfig.Builder configuBuild = StreamingSynthesisConfig.newBuilder();
        StreamingSynthesisConfig.AudioEncoding request_encoding = StreamingSynthesisConfig.AudioEncoding.LINEAR16;
        if (speex) {
            request_encoding = StreamingSynthesisConfig.AudioEncoding.SOGOU_SPEEX;
        }
        configuBuild.setRequestEncoding(request_encoding);
        StreamingSynthesisConfig.AudioEncoding response_encoding = StreamingSynthesisConfig.AudioEncoding.LINEAR16;
        if (responseVoiceType == VoiceType.MP3) {
            response_encoding = StreamingSynthesisConfig.AudioEncoding.MP3;
        }
        configuBuild.setResponseEncoding(response_encoding);
        configuBuild.setLanguageCode(languageCode);
        configuBuild.setVolume(volume);
        configuBuild.setPitch(pitch);
        configuBuild.setSpeaker(speaker);
        configuBuild.setId(request_id);
        config_RequestBuild.setStreamingConfig(configuBuild.build());
        StreamingSynthesisRequest config_request = config_RequestBuild.build();
        requestStreamObserver.onNext(config_request);
    }

    /**
     * On the first call it sends the configuration, even when data is null, and then wraps data in
     * an audio message. It does nothing once managedChannel is null, which covers calls after
     * shutdown, a server error or completion.
     */
    public synchronized void sendVoice(byte[] data) {
        if (managedChannel != null) {
            if (!send_config_tag) {
                sendConfig();
                // The flag flips from false to true and is never reset, so the configuration goes
                // out at most once per sender.
                send_config_tag = !send_config_tag;
            }

            if (data == null || requestStreamObserver == null) {
                return;
            }


            StreamingSynthesisRequest.Builder voice_RequestBuild = StreamingSynthesisRequest.newBuilder();
            // copyFrom copies the array, so the caller may reuse its buffer after this returns.
            ByteString bytes = ByteString.copyFrom(data);
            voice_RequestBuild.setAudio(bytes);
            StreamingSynthesisRequest voice_request = voice_RequestBuild.build();
            requestStreamObserver.onNext(voice_request);
        }
    }

    /**
     * Half-closes the request stream; the server then finishes, and onCompleted in
     * ResponseObserver shuts the channel down.
     */
    public synchronized void complete() {
        requestStreamObserver.onCompleted();
    }

    /**
     * A graceful shutdown lets in-flight calls finish, and clearing the field makes later
     * sendVoice calls no-ops.
     */
    public synchronized void shutdown() {
        if (managedChannel != null) {
            managedChannel.shutdown();
            managedChannel = null;
        }
    }

    /**
     * The interceptor attaches a bearer token plus appid and uuid headers to every call on the
     * channel; the "" + prefix turns a null appid or uuid into the text "null". The authority
     * override sets the host name used for TLS verification and the :authority header, separately
     * from the address dialed.
     */
    private ManagedChannel createGrpcClient() {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Authorization", "Bearer " + token);
        headerParams.put("appid", "" + appid);
        headerParams.put("uuid", "" + uuid);
        ManagedChannel channel = new OkHttpChannelProvider()
                .builderForAddress(URL_CONSTANT.MV_SERVICE_IP, URL_CONSTANT.MV_SERVICE_PORT)
                .overrideAuthority(URL_CONSTANT.URL_AUTHORITY + ":" + URL_CONSTANT.AUTHORITY_PORT)
                .negotiationType(NegotiationType.TLS)
                .sslSocketFactory(HttpsUtil.getSSLSocketFactory(null, null, null))
                .intercept(new HeaderClientInterceptor(headerParams))
                .build();
        LogUtil.i("speech-com", "MagicVoiceSender#builderForAddress service_ip: " + URL_CONSTANT.MV_SERVICE_IP + ",service_port: " + URL_CONSTANT.MV_SERVICE_PORT);
        LogUtil.i("speech-com", "MagicVoiceSender#overrideAuthority: " + URL_CONSTANT.URL_AUTHORITY + ":" + URL_CONSTANT.AUTHORITY_PORT);
        return channel;
    }

    private class ResponseObserver implements StreamObserver<StreamingSynthesisResponse> {

        @Override
        public void onNext(StreamingSynthesisResponse value) {
            // A response may carry a transcript, audio or both, and the two are passed to the
            // callback together.
            String asrRes = value.getTranscript();
            ByteString audio = value.getAudio();
            LogUtil.i(TAG, "MagicVoiceSender#responseObserver onNext asrRes: " + asrRes);
            LogUtil.i(TAG, "MagicVoiceSender#responseObserver onNext audio: " + audio);
            if (audio != null || !TextUtils.isEmpty(asrRes)) {
                if (callback != null) {
                    callback.onResponse(audio.toByteArray(), asrRes);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            // Status.fromThrowable maps the failure to a gRPC status, and exceptions that carry no
            // status become UNKNOWN.
            Status status = Status.fromThrowable(t);
            int errorCode = status.getCode().value();
            String errorMsg = status.getDescription();
            LogUtil.e(TAG, "MagicVoiceSender#responseObserver onError errorCode: " + errorCode + " errorMsg: " + errorMsg);
            // Locking on the outer instance keeps this teardown from racing sendVoice or shutdown
            // on a caller thread.
            synchronized (MagicVoiceSender.this) {
                if (managedChannel != null) {
                    managedChannel.shutdown();
                    managedChannel = null;
                }
                // Errors are reported to the callback as negative codes
                if (errorCode >= 0) {
                    // For example, UNAVAILABLE (value 14) is reported as -14, while OK (value 0)
                    // stays 0.
                    errorCode = -errorCode;
                }
                // A status without a description gets a fixed fallback text, so the callback never
                // receives a null or empty message.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "StreamObserver error ";
                }
                if (null != callback) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        }

        @Override
        public void onCompleted() {
            Log.i(TAG, "MagicVoiceSender#responseObserver onCompleted");
            synchronized (MagicVoiceSender.this) {
                if (managedChannel != null) {
                    // Here shutdownNow also cancels any other calls still open on the channel,
                    // whereas onError uses a graceful shutdown.
                    managedChannel.shutdownNow();
                    managedChannel = null;
                }
                if (null != callback) {
                    callback.onCompleted();
                }
            }
        }
    }

    /**
     * Its methods are called from gRPC's callback threads, and onError and onCompleted run while
     * the sender's lock is held.
     */
    public interface SendMagicVoiceCallback {
        void onResponse(byte[] data, String asrRes);

        void onError(int errorCode, String errorMsg);

        void onCompleted();
    }

    /**
     * Masks the token as *** so that logging the sender, as the constructor does, never prints the
     * bearer token; a null token still prints as null.
     */
    @Override
    public String toString() {
        return "MagicVoiceSender{" +
                "send_config_tag=" + send_config_tag +
                ", callback=" + callback +
                ", languageCode='" + languageCode + '\'' +
                ", speaker='" + speaker + '\'' +
                ", request_id='" + request_id + '\'' +
                ", speex=" + speex +
                ", volume=" + volume +
                ", pitch=" + pitch +
                ", responseVoiceType=" + responseVoiceType +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", appid='" + appid + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
