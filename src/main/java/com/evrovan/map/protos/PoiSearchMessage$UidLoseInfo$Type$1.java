/*
 * Protobuf enum lookup that resolves an enum number to an UidLoseInfo Type constant by delegating
 * to its valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$UidLoseInfo$Type$1 implements Internal.EnumLiteMap<PoiSearchMessage.UidLoseInfo.Type> {
    @Override
    public PoiSearchMessage.UidLoseInfo.Type findValueByNumber(int number) {
      return PoiSearchMessage.UidLoseInfo.Type.valueOf(number);
    }
  }
