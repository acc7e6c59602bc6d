package com.evrovan.speech.auth;

import android.content.Context;

import com.evrovan.speech.auth.v1.CreateTokenRequest;
import com.evrovan.speech.auth.v1.CreateTokenResponse;
import com.evrovan.speech.auth.v1.authGrpc;
import com.evrovan.speech.sogocommon.utils.HttpsUtil;
import com.evrovan.speech.sogocommon.utils.LogUtil;
import com.evrovan.speech.sogocommon.utils.SogoConstants.URL_CONSTANT;
import com.google.protobuf.Duration;

import java.util.concurrent.TimeUnit;

import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.okhttp.NegotiationType;
import io.grpc.okhttp.OkHttpChannelProvider;

/**
 * 向鉴权服务申请 token（有效期 aliveTime 秒），在调用线程上执行
 */
public class TokenFetchTask {
    private static final String TAG = "TokenFetchTask";
    private final Context context;
    private final long aliveTime;
    private final String appKey;
    private final String appId;
    private final String uuid;
    private final TokenFetchListener listener;

    public TokenFetchTask(Context context, long aliveTime, String appKey, String appId, String uuid,
                          TokenFetchListener listener) {
        this.context = context;
        this.aliveTime = aliveTime;
        this.appKey = appKey;
        this.appId = appId;
        this.uuid = uuid;
        this.listener = listener;
    }

    public void execute(Void unused) {
        ManagedChannel channel = new OkHttpChannelProvider()
                .builderForAddress(URL_CONSTANT.URL_AUTHORITY, URL_CONSTANT.AUTHORITY_PORT)
                .negotiationType(NegotiationType.TLS)
                .sslSocketFactory(HttpsUtil.getSSLSocketFactory(null, null, null))
                .build();
        try {
            CreateTokenResponse response = authGrpc.newBlockingStub(channel)
                    .withDeadlineAfter(10, TimeUnit.SECONDS)
                    .createToken(CreateTokenRequest.newBuilder()
                            .setAppid(appId == null ? "" : appId)
                            .setAppkey(appKey == null ? "" : appKey)
                            .setUuid(uuid == null ? "" : uuid)
                            .setExp(Duration.newBuilder().setSeconds(aliveTime))
                            .build());
            if (listener != null) {
                listener.onTokenFetchSucceed(response.getToken(),
                        response.getBeginTime().getSeconds() * 1000, response.getEndTime().getSeconds() * 1000);
            }
        } catch (Exception e) {
            Status status = Status.fromThrowable(e);
            LogUtil.e(TAG, "createToken fail: " + status);
            if (listener != null) {
                listener.onTokenFetchFailed(-status.getCode().value(), String.valueOf(status.getDescription()));
            }
        } finally {
            channel.shutdownNow();
        }
    }

    public interface TokenFetchListener {
        /** begin/end in ms since the epoch */
        void onTokenFetchSucceed(String token, long beginTime, long endTime);

        void onTokenFetchFailed(int errorCode, String errorMsg);
    }
}
