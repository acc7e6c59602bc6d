/*
 * Protobuf enum lookup that turns an enum number into a BusType constant via BusType.valueOf.
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class CommonDefMessage$BusType$1 implements Internal.EnumLiteMap<CommonDefMessage.BusType> {
  @Override
  public CommonDefMessage.BusType findValueByNumber(int number) {
    return CommonDefMessage.BusType.valueOf(number);
  }
}
