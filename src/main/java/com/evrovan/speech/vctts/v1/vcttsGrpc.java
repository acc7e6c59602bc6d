/*
 * Provides client and server bindings for one bidirectional streaming gRPC method that exchanges
 * StreamingSynthesisRequest messages for StreamingSynthesisResponse messages.
 * getStreamingSynthesisMethod lazily builds the method descriptor with protobuf marshallers, and
 * getServiceDescriptor wraps it in the service descriptor; both are cached in volatile statics
 * using double-checked locking on the class monitor. Clients call newStub and send through the
 * request observer it returns, while servers subclass vcttsImplBase, override streamingSynthesis,
 * and let bindService route incoming calls through MethodHandlers by method id. Descriptor
 * suppliers tie these runtime descriptors back to VCTTSProto's file descriptor so reflection can
 * find the proto schema.
 */
package com.evrovan.speech.vctts.v1;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ServerCalls.asyncBidiStreamingCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall;

public final class vcttsGrpc {

  private vcttsGrpc() {}

  /**
   * The full method name below is built from its own copy of this string, so a rename has to
   * change both.
   */
  public static final String SERVICE_NAME = "sogou.speech.vctts.v1.vctts";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<StreamingSynthesisRequest,
          StreamingSynthesisResponse> getStreamingSynthesisMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StreamingSynthesis",
      requestType = StreamingSynthesisRequest.class,
      responseType = StreamingSynthesisResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<StreamingSynthesisRequest,
          StreamingSynthesisResponse> getStreamingSynthesisMethod() {
    // Double-checked locking: the volatile field is read into this local, checked, then rechecked
    // under the class lock, so the descriptor is built at most once; the fast path needs only one
    // volatile read.
    io.grpc.MethodDescriptor<StreamingSynthesisRequest, StreamingSynthesisResponse> getStreamingSynthesisMethod;
    if ((getStreamingSynthesisMethod = vcttsGrpc.getStreamingSynthesisMethod) == null) {
      synchronized (vcttsGrpc.class) {
        if ((getStreamingSynthesisMethod = vcttsGrpc.getStreamingSynthesisMethod) == null) {
          vcttsGrpc.getStreamingSynthesisMethod = getStreamingSynthesisMethod =
              io.grpc.MethodDescriptor.<StreamingSynthesisRequest, StreamingSynthesisResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
                  .setFullMethodName(generateFullMethodName(
                      "sogou.speech.vctts.v1.vctts", "StreamingSynthesis"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      StreamingSynthesisRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      StreamingSynthesisResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new vcttsMethodDescriptorSupplier("StreamingSynthesis"))
                  .build();
        }
      }
    }
    return getStreamingSynthesisMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static vcttsStub newStub(io.grpc.Channel channel) {
    // Only the async stub declares streamingSynthesis; the blocking and future stubs below define
    // no call methods.
    return new vcttsStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static vcttsBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return new vcttsBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static vcttsFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new vcttsFutureStub(channel);
  }

  /**
   * Servers extend this class and override streamingSynthesis; if it is not overridden,
   * asyncUnimplementedStreamingCall ends each call with an UNIMPLEMENTED status.
   */
  public static abstract class vcttsImplBase implements io.grpc.BindableService {

    public io.grpc.stub.StreamObserver<StreamingSynthesisRequest> streamingSynthesis(
        io.grpc.stub.StreamObserver<StreamingSynthesisResponse> responseObserver) {
      return asyncUnimplementedStreamingCall(getStreamingSynthesisMethod(), responseObserver);
    }

    @Override public final io.grpc.ServerServiceDefinition bindService() {
      // Pairs the method descriptor with a MethodHandlers bound to this instance and id 0, so
      // incoming streams reach this object's streamingSynthesis; being final, the routing cannot
      // be changed by subclasses.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getStreamingSynthesisMethod(),
            asyncBidiStreamingCall(
              new MethodHandlers<
                StreamingSynthesisRequest,
                StreamingSynthesisResponse>(
                  this, METHODID_STREAMING_SYNTHESIS)))
          .build();
    }
  }

  public static final class vcttsStub extends io.grpc.stub.AbstractStub<vcttsStub> {
    private vcttsStub(io.grpc.Channel channel) {
      super(channel);
    }

    private vcttsStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this from its with... methods to make a copy with new call options on the
     * same channel.
     */
    @Override
    protected vcttsStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new vcttsStub(channel, callOptions);
    }

    public io.grpc.stub.StreamObserver<StreamingSynthesisRequest> streamingSynthesis(
        io.grpc.stub.StreamObserver<StreamingSynthesisResponse> responseObserver) {
      // Each call opens a fresh ClientCall with this stub's options; messages go out through the
      // returned observer, and responses, errors and completion arrive on responseObserver.
      return asyncBidiStreamingCall(
          getChannel().newCall(getStreamingSynthesisMethod(), getCallOptions()), responseObserver);
    }
  }

  public static final class vcttsBlockingStub extends io.grpc.stub.AbstractStub<vcttsBlockingStub> {
    private vcttsBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private vcttsBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected vcttsBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new vcttsBlockingStub(channel, callOptions);
    }
  }

  public static final class vcttsFutureStub extends io.grpc.stub.AbstractStub<vcttsFutureStub> {
    private vcttsFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private vcttsFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected vcttsFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new vcttsFutureStub(channel, callOptions);
    }
  }

  /**
   * The only method id; MethodHandlers switches on it.
   */
  private static final int METHODID_STREAMING_SYNTHESIS = 0;

  /**
   * Implements all four gRPC handler shapes, but only the bidi-streaming invoke has a case for
   * this service's single method.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final vcttsImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(vcttsImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The service has no unary or server-streaming method, so every id falls through to the
      // AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_STREAMING_SYNTHESIS:
          // The unchecked casts hold because id 0 is bound only with StreamingSynthesisRequest and
          // StreamingSynthesisResponse types in bindService.
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.streamingSynthesis(
              (io.grpc.stub.StreamObserver<StreamingSynthesisResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  private static abstract class vcttsBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    vcttsBaseDescriptorSupplier() {}

    @Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.evrovan.speech.vctts.v1.VCTTSProto.getDescriptor();
    }

    @Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its short name in the shared file descriptor each time it is
      // called.
      return getFileDescriptor().findServiceByName("vctts");
    }
  }

  private static final class vcttsFileDescriptorSupplier
      extends vcttsBaseDescriptorSupplier {
    vcttsFileDescriptorSupplier() {}
  }

  private static final class vcttsMethodDescriptorSupplier
      extends vcttsBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    vcttsMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the protobuf method by the name stored at construction, on every call.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Uses the same lazy pattern as getStreamingSynthesisMethod; calling that method inside this
    // lock is fine because both lock the same monitor and Java locks are reentrant.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (vcttsGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new vcttsFileDescriptorSupplier())
              .addMethod(getStreamingSynthesisMethod())
              .build();
        }
      }
    }
    return result;
  }
}
