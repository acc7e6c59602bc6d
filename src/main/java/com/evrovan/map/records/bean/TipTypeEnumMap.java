/*
 * Resolves a wire number to a PBSGSTipType constant by delegating to the enum's valueOf(int).
 */
package com.evrovan.map.records.bean;

import com.google.protobuf.Internal;

  final class TipTypeEnumMap implements Internal.EnumLiteMap<RecordSyncMessage.PBSGSTipType> {
    @Override
    public RecordSyncMessage.PBSGSTipType findValueByNumber(int number) {
      return RecordSyncMessage.PBSGSTipType.valueOf(number);
    }
  }
