/*
 * Protobuf enum lookup that resolves an enum number to a ThroughInfo ThroughType constant through
 * its valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$ThroughInfo$ThroughType$1
    implements Internal.EnumLiteMap<PoiSearchMessage.ThroughInfo.ThroughType> {
  @Override
  public PoiSearchMessage.ThroughInfo.ThroughType findValueByNumber(int number) {
    return PoiSearchMessage.ThroughInfo.ThroughType.valueOf(number);
  }
}
