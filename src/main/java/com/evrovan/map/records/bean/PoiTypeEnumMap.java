/*
 * Maps a wire number to its PBSGMPoiType constant by delegating to that enum's valueOf(int).
 */
package com.evrovan.map.records.bean;

import com.google.protobuf.Internal;

final class PoiTypeEnumMap implements Internal.EnumLiteMap<RecordSyncMessage.PBSGMPoiType> {
    @Override
    public RecordSyncMessage.PBSGMPoiType findValueByNumber(int number) {
      return RecordSyncMessage.PBSGMPoiType.valueOf(number);
    }
  }
