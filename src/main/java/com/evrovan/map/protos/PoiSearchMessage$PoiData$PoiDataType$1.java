/*
 * Protobuf enum lookup that resolves an enum number to a PoiData PoiDataType constant through its
 * valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$PoiData$PoiDataType$1 implements Internal.EnumLiteMap<PoiSearchMessage.PoiData.PoiDataType> {
  @Override
  public PoiSearchMessage.PoiData.PoiDataType findValueByNumber(int number) {
    return PoiSearchMessage.PoiData.PoiDataType.valueOf(number);
  }
}
