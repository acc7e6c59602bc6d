/*
 * Protobuf enum lookup that turns an enum number into a ParkStatus constant through
 * ParkStatus.valueOf.
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class PoiSearchMessage$ParkStatus$1 implements Internal.EnumLiteMap<PoiSearchMessage.ParkStatus> {
  @Override
  public PoiSearchMessage.ParkStatus findValueByNumber(int number) {
    return PoiSearchMessage.ParkStatus.valueOf(number);
  }
}
