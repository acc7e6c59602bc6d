/*
 * Protobuf enum lookup that turns an enum number into a StructType constant through
 * StructType.valueOf.
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$StructType$1 implements Internal.EnumLiteMap<PoiSearchMessage.StructType> {
  @Override
  public PoiSearchMessage.StructType findValueByNumber(int number) {
    return PoiSearchMessage.StructType.valueOf(number);
  }
}
