/*
 * Resolves a wire number to its UidLoseInfo.Type constant through Type.valueOf, giving the
 * protobuf-lite runtime an EnumLiteMap for that enum.
 */
package com.evrovan.map.api.navpoisearch;

final class TypeValueMap implements com.google.protobuf.Internal.EnumLiteMap<NavigationPoiSearchResultMessage.UidLoseInfo.Type> {
    public NavigationPoiSearchResultMessage.UidLoseInfo.Type findValueByNumber(int number) {
      return NavigationPoiSearchResultMessage.UidLoseInfo.Type.valueOf(number);
    }
}
