/*
 * Protobuf enum lookup that resolves an enum number to a RecommendData RecommendType constant by
 * delegating to its valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$RecommendData$RecommendType$1
    implements Internal.EnumLiteMap<PoiSearchMessage.RecommendData.RecommendType> {
  @Override
  public PoiSearchMessage.RecommendData.RecommendType findValueByNumber(int number) {
    return PoiSearchMessage.RecommendData.RecommendType.valueOf(number);
  }
}
