/*
 * Protobuf enum lookup that resolves an enum number to a PoiData PoiType constant through
 * valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$PoiData$PoiType$1 implements Internal.EnumLiteMap<PoiSearchMessage.PoiData.PoiType> {
  @Override
  public PoiSearchMessage.PoiData.PoiType findValueByNumber(int number) {
    return PoiSearchMessage.PoiData.PoiType.valueOf(number);
  }
}
