/*
 * Protobuf enum lookup that turns an enum number into a PoiSearchMessage CategoryType constant
 * through CategoryType.valueOf.
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$CategoryType$1 implements Internal.EnumLiteMap<PoiSearchMessage.CategoryType> {
  @Override
  public PoiSearchMessage.CategoryType findValueByNumber(int number) {
    return PoiSearchMessage.CategoryType.valueOf(number);
  }
}
