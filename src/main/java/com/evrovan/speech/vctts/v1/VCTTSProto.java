/*
 * Builds, when the class loads, a protobuf file descriptor from an embedded serialized descriptor
 * and exposes it together with the per-message descriptors and reflection field accessor tables
 * for the request, config and response message types. The static block hands descriptorData to the
 * protobuf runtime, the assigner callback stores the resulting root in descriptor, and only then
 * are message descriptors looked up by index and paired with their accessor names. vcttsGrpc's
 * descriptor suppliers reach this data through getDescriptor().
 */
package com.evrovan.speech.vctts.v1;

public final class VCTTSProto {
  private VCTTSProto() {}

  /**
   * No extensions are declared here, so registering into a lite registry adds nothing.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // ExtensionRegistry is a subtype of ExtensionRegistryLite, so this overload just forwards to
    // the no-op above.
    registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
  }

  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_descriptor;
  static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // Set by the assigner during static initialization, so it is non-null for any caller outside
    // the class.
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // These literals concatenate into one serialized descriptor in protobuf binary form, written
    // with octal escapes and split only to keep each literal short; the bytes must stay intact for
    // the runtime to parse them.
    String[] descriptorData = {
      "\n!sogou/speech/vctts/v1/vctts.proto\022\025so" +
      "gou.speech.vctts.v1\"\216\001\n\031StreamingSynthesis" +
      "Request\022K\n\020streaming_config\030\001 \001(\0132/.sogo" +
      "u.speech.vctts.v1.StreamingSynthesisConf" +
      "igH\000\022\017\n\005audio\030\002 \001(\014H\000B\023\n\021streaming_reques" +
      "t\"\363\002\n\030StreamingSynthesisConfig\022W\n\020request" +
      "_encoding\030\001 \001(\0162=.sogou.speech.vctts.v1." +
      "StreamingSynthesisConfig.AudioEncoding\022X" +
      "\n\021response_encoding\030\002 \001(\0162=.sogou.speech" +
      ".vctts.v1.StreamingSynthesisConfig.Audio" +
      "Encoding\022\025\n\rlanguage_code\030\003 \001(\t\022\016\n\006volum" +
      "e\030\004 \001(\002\022\r\n\005pitch\030\005 \001(\002\022\017\n\007speaker\030\006 \001(\t\022" +
      "\n\n\002id\030\007 \001(\t\"Q\n\rAudioEncoding\022\030\n\024ENCODING" +
      "_UNSPECIFIED\020\000\022\014\n\010LINEAR16\020\001\022\007\n\003MP3\020\002\022\017\n" +
      "\013SOGOU_SPEEX\020\003\"Y\n\032StreamingSynthesisResp" +
      "onse\022\017\n\005audio\030\001 \001(\014H\000\022\024\n\ntranscript\030\002 \001" +
      "(\tH\000B\024\n\022streaming_response2\206\001\n\005vctts\022}\n\022S" +
      "treamingSynthesis\0220.sogou.speech.vctts.v" +
      "1.StreamingSynthesisRequest\0321.sogou.spee" +
      "ch.vctts.v1.StreamingSynthesisResponse(\001" +
      "0\001B\227\001\n\031com.sogou.speech.vctts.v1B\nVCTTSP" +
      "rotoP\001Z-golang.speech.evrovan.com/apis/vc" +
      "tts/v1;vctts\370\001\001\242\002\003SPB\252\002\025Sogou.Speech.VCTT" +
      "S.V1\272\002\003SPB\312\002\025Sogou\\Speech\\VCTTS\\V1b\006proto" +
      "3"
    };
    // The runtime calls this back with the built root; storing it here is what makes
    // getDescriptor() work on the next lines, and returning null means there are no extensions to
    // apply.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.    FileDescriptor.    InternalDescriptorAssigner() {
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The empty array means the descriptor is built with no imported proto files as dependencies.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
    // Indexes 0, 1 and 2 follow the message declaration order inside the serialized descriptor, so
    // reordering messages there would make these lookups return the wrong types.
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Accessor names are CamelCase field names used to find getters and setters by reflection; the
    // last entry names the oneof that holds the first two.
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisRequest_descriptor,
        new String[] { "StreamingConfig", "Audio", "StreamingRequest", });
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Seven names, one per config field, in declaration order.
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor,
        new String[] { "RequestEncoding", "ResponseEncoding", "LanguageCode", "Volume", "Pitch", "Speaker", "Id", });
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Audio and Transcript are followed by StreamingResponse, the oneof that holds them.
    internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_sogou_speech_vctts_v1_StreamingSynthesisResponse_descriptor,
        new String[] { "Audio", "Transcript", "StreamingResponse", });
  }
}
