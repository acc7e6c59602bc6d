package com.evrovan.speech.auth;

import java.util.Map;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * 给每次调用加上请求头（鉴权 token、appid、uuid）
 */
public class HeaderClientInterceptor implements ClientInterceptor {
    private final Map<String, String> headers;

    public HeaderClientInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                                               CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata metadata) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    metadata.put(Metadata.Key.of(e.getKey().toLowerCase(), Metadata.ASCII_STRING_MARSHALLER), e.getValue());
                }
                super.start(responseListener, metadata);
            }
        };
    }
}
