/*
 * Resolves a wire number to a PBSGSTipModelSearchType constant during protobuf enum parsing by
 * delegating to the enum's valueOf(int).
 */
package com.evrovan.map.records.bean;

import com.google.protobuf.Internal;

  final class TipModelSearchTypeEnumMap implements Internal.EnumLiteMap<RecordSyncMessage.PBSGSTipModelSearchType> {
    @Override
    public RecordSyncMessage.PBSGSTipModelSearchType findValueByNumber(int number) {
      return RecordSyncMessage.PBSGSTipModelSearchType.valueOf(number);
    }
  }
