/*
 * Protobuf enum lookup that resolves an enum number to a RecommendData FromtoType constant through
 * its valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$RecommendData$FromtoType$1
    implements Internal.EnumLiteMap<PoiSearchMessage.RecommendData.FromtoType> {
  @Override
  public PoiSearchMessage.RecommendData.FromtoType findValueByNumber(int number) {
    return PoiSearchMessage.RecommendData.FromtoType.valueOf(number);
  }
}
