/*
 * Protobuf enum lookup that turns an enum number into an OilType constant through OilType.valueOf.
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$OilType$1 implements Internal.EnumLiteMap<PoiSearchMessage.OilType> {
  @Override
  public PoiSearchMessage.OilType findValueByNumber(int number) {
    return PoiSearchMessage.OilType.valueOf(number);
  }
}
