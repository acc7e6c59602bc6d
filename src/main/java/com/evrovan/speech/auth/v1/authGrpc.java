package com.evrovan.speech.auth.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ClientCalls.asyncClientStreamingCall;
import static io.grpc.stub.ClientCalls.asyncServerStreamingCall;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingServerStreamingCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ServerCalls.asyncClientStreamingCall;
import static io.grpc.stub.ServerCalls.asyncServerStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

/**
 */
public final class authGrpc {

  private authGrpc() {}

  public static final String SERVICE_NAME = "sogou.speech.auth.v1.auth";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.evrovan.speech.auth.v1.CreateTokenRequest,
      com.evrovan.speech.auth.v1.CreateTokenResponse> getCreateTokenMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateToken",
      requestType = com.evrovan.speech.auth.v1.CreateTokenRequest.class,
      responseType = com.evrovan.speech.auth.v1.CreateTokenResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.evrovan.speech.auth.v1.CreateTokenRequest,
      com.evrovan.speech.auth.v1.CreateTokenResponse> getCreateTokenMethod() {
    io.grpc.MethodDescriptor<com.evrovan.speech.auth.v1.CreateTokenRequest, com.evrovan.speech.auth.v1.CreateTokenResponse> getCreateTokenMethod;
    if ((getCreateTokenMethod = authGrpc.getCreateTokenMethod) == null) {
      synchronized (authGrpc.class) {
        if ((getCreateTokenMethod = authGrpc.getCreateTokenMethod) == null) {
          authGrpc.getCreateTokenMethod = getCreateTokenMethod =
              io.grpc.MethodDescriptor.<com.evrovan.speech.auth.v1.CreateTokenRequest, com.evrovan.speech.auth.v1.CreateTokenResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "CreateToken"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.evrovan.speech.auth.v1.CreateTokenRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.evrovan.speech.auth.v1.CreateTokenResponse.getDefaultInstance()))
              .setSchemaDescriptor(new authMethodDescriptorSupplier("CreateToken"))
              .build();
        }
      }
    }
    return getCreateTokenMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static authStub newStub(io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<authStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<authStub>() {
        @java.lang.Override
        public authStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new authStub(channel, callOptions);
        }
      };
    return authStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static authBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<authBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<authBlockingStub>() {
        @java.lang.Override
        public authBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new authBlockingStub(channel, callOptions);
        }
      };
    return authBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static authFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<authFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<authFutureStub>() {
        @java.lang.Override
        public authFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new authFutureStub(channel, callOptions);
        }
      };
    return authFutureStub.newStub(factory, channel);
  }

  /**
   */
  public static abstract class authImplBase implements io.grpc.BindableService {

    /**
     */
    public void createToken(com.evrovan.speech.auth.v1.CreateTokenRequest request,
        io.grpc.stub.StreamObserver<com.evrovan.speech.auth.v1.CreateTokenResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getCreateTokenMethod(), responseObserver);
    }

    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getCreateTokenMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                com.evrovan.speech.auth.v1.CreateTokenRequest,
                com.evrovan.speech.auth.v1.CreateTokenResponse>(
                  this, METHODID_CREATE_TOKEN)))
          .build();
    }
  }

  /**
   */
  public static final class authStub extends io.grpc.stub.AbstractAsyncStub<authStub> {
    private authStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected authStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new authStub(channel, callOptions);
    }

    /**
     */
    public void createToken(com.evrovan.speech.auth.v1.CreateTokenRequest request,
        io.grpc.stub.StreamObserver<com.evrovan.speech.auth.v1.CreateTokenResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getCreateTokenMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   */
  public static final class authBlockingStub extends io.grpc.stub.AbstractBlockingStub<authBlockingStub> {
    private authBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected authBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new authBlockingStub(channel, callOptions);
    }

    /**
     */
    public com.evrovan.speech.auth.v1.CreateTokenResponse createToken(com.evrovan.speech.auth.v1.CreateTokenRequest request) {
      return blockingUnaryCall(
          getChannel(), getCreateTokenMethod(), getCallOptions(), request);
    }
  }

  /**
   */
  public static final class authFutureStub extends io.grpc.stub.AbstractFutureStub<authFutureStub> {
    private authFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected authFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new authFutureStub(channel, callOptions);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.evrovan.speech.auth.v1.CreateTokenResponse> createToken(
        com.evrovan.speech.auth.v1.CreateTokenRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getCreateTokenMethod(), getCallOptions()), request);
    }
  }

  private static final int METHODID_CREATE_TOKEN = 0;

  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final authImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(authImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_CREATE_TOKEN:
          serviceImpl.createToken((com.evrovan.speech.auth.v1.CreateTokenRequest) request,
              (io.grpc.stub.StreamObserver<com.evrovan.speech.auth.v1.CreateTokenResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  private static abstract class authBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    authBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.evrovan.speech.auth.v1.AuthProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("auth");
    }
  }

  private static final class authFileDescriptorSupplier
      extends authBaseDescriptorSupplier {
    authFileDescriptorSupplier() {}
  }

  private static final class authMethodDescriptorSupplier
      extends authBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    authMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (authGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new authFileDescriptorSupplier())
              .addMethod(getCreateTokenMethod())
              .build();
        }
      }
    }
    return result;
  }
}
