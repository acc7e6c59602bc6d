/*
 * Builds the protobuf file descriptor for an auth service with a token-creation call, once when
 * the class loads. It also holds the request and response message descriptors and their reflection
 * field tables for code in this package. The static block parses the embedded serialized
 * descriptor against the imported Timestamp and Duration descriptors. An assigner callback
 * captures the resulting root, and the messages are then looked up by index. Reading any static
 * member runs that block first, so the fields are set before use.
 */
package com.evrovan.speech.auth.v1;

public final class AuthProto {
  private AuthProto() {}

  /**
   * No extensions are declared here, so registering into a lite registry does nothing.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  /**
   * The full-registry overload only casts and forwards to the lite version, so both overloads have
   * the same empty effect.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_sogou_speech_auth_v1_CreateTokenRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_sogou_speech_auth_v1_CreateTokenRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
      internal_static_sogou_speech_auth_v1_CreateTokenResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_sogou_speech_auth_v1_CreateTokenResponse_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Stays null until the assigner in the static block stores the built root; getDescriptor returns
   * this field.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  static {
    // Serialized descriptor data split into string chunks, which the protobuf library parses as
    // one file descriptor.
    java.lang.String[] descriptorData = {
        "\n\037sogou/speech/auth/v1/auth.proto\022\024sog"
			+ "ou.speech.auth.v1\032\037google/protobuf/timesta"
			+ "mp.proto\032\036google/protobuf/duration.proto\""
			+ "i\n\022CreateTokenRequest\022\r\n\005appid\030\001 \001(\t\022\016\n"
			+ "\006appkey\030\002 \001(\t\022&\n\003exp\030\003 \001(\0132\031.google.prot"
			+ "obuf.Duration\022\014\n\004uuid\030\004 \001(\t\"\202\001\n\023CreateTo"
			+ "kenResponse\022\r\n\005token\030\002 \001(\t\022.\n\nbegin_time"
			+ "\030\003 \001(\0132\032.google.protobuf.Timestamp\022,\n\010en"
			+ "d_time\030\004 \001(\0132\032.google.protobuf.Timestamp"
			+ "2j\n\004auth\022b\n\013CreateToken\022(.sogou.speech.au"
			+ "th.v1.CreateTokenRequest\032).sogou.speech.a"
			+ "uth.v1.CreateTokenResponseB[\n\030com.sogou.s"
			+ "peech.auth.v1B\tAuthProtoP\001Z)golang.asr"
			+ ".corp.example/apis/auth/v1;auth\370\001\001\242\002\003SPBb\006p"
			+ "roto3"
    };
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
      @java.lang.Override
      public com.google.protobuf.ExtensionRegistry assignDescriptors(
          com.google.protobuf.Descriptors.FileDescriptor root) {
        // The only place the descriptor field is set; returning null hands back no extension
        // registry.
        descriptor = root;
        return null;
      }
    };
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.TimestampProto.getDescriptor(),
          com.google.protobuf.DurationProto.getDescriptor(),
        }, assigner);
    // Messages are fetched by position, so index 0 must be the token request and index 1 the
    // response. Each name array lists the accessor base names in field declaration order.
    internal_static_sogou_speech_auth_v1_CreateTokenRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    internal_static_sogou_speech_auth_v1_CreateTokenRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_sogou_speech_auth_v1_CreateTokenRequest_descriptor,
        new java.lang.String[] { "Appid", "Appkey", "Exp", "Uuid", });
    internal_static_sogou_speech_auth_v1_CreateTokenResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_sogou_speech_auth_v1_CreateTokenResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_sogou_speech_auth_v1_CreateTokenResponse_descriptor,
        new java.lang.String[] { "Token", "BeginTime", "EndTime", });
    // These calls repeat dependency lookups already made in the build call above, and their
    // results are discarded.
    com.google.protobuf.TimestampProto.getDescriptor();
    com.google.protobuf.DurationProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
