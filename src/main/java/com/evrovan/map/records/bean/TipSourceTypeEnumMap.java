/*
 * Resolves a wire number to a PBSGMTipSourceType constant during protobuf enum parsing by
 * delegating to the enum's valueOf(int).
 */
package com.evrovan.map.records.bean;

import com.google.protobuf.Internal;

final class TipSourceTypeEnumMap implements Internal.EnumLiteMap<RecordSyncMessage.PBSGMTipSourceType> {
    @Override
    public RecordSyncMessage.PBSGMTipSourceType findValueByNumber(int number) {
      return RecordSyncMessage.PBSGMTipSourceType.valueOf(number);
    }
  }
