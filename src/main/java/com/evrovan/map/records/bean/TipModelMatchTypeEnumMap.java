/*
 * Resolves a wire number to a PBSGSTipModelMatchType constant during protobuf enum parsing by
 * delegating to the enum's valueOf(int).
 */
package com.evrovan.map.records.bean;

import com.google.protobuf.Internal;

final class TipModelMatchTypeEnumMap implements Internal.EnumLiteMap<RecordSyncMessage.PBSGSTipModelMatchType> {
    @Override
    public RecordSyncMessage.PBSGSTipModelMatchType findValueByNumber(int number) {
      return RecordSyncMessage.PBSGSTipModelMatchType.valueOf(number);
    }
  }
