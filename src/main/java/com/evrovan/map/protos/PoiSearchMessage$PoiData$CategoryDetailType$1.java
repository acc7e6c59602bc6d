/*
 * Protobuf enum lookup that resolves an enum number to a PoiData CategoryDetailType constant by
 * delegating to its valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$PoiData$CategoryDetailType$1
    implements Internal.EnumLiteMap<PoiSearchMessage.PoiData.CategoryDetailType> {
    @Override
    public PoiSearchMessage.PoiData.CategoryDetailType findValueByNumber(int number) {
      return PoiSearchMessage.PoiData.CategoryDetailType.valueOf(number);
    }
  }
