/*
 * Protobuf enum lookup that resolves an enum number to a PoiData ClusteringType constant through
 * its valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$PoiData$ClusteringType$1
    implements Internal.EnumLiteMap<PoiSearchMessage.PoiData.ClusteringType> {
  @Override
  public PoiSearchMessage.PoiData.ClusteringType findValueByNumber(int number) {
    return PoiSearchMessage.PoiData.ClusteringType.valueOf(number);
  }
}
