/*
 * Maps a wire number to its Status constant for the protobuf-lite runtime by delegating to
 * Status.valueOf.
 */
package com.evrovan.map.api.navpoisearch;

final class StatusValueMap implements com.google.protobuf.Internal.EnumLiteMap<NavigationPoiSearchResultMessage.Status> {
    public NavigationPoiSearchResultMessage.Status findValueByNumber(int number) {
      return NavigationPoiSearchResultMessage.Status.valueOf(number);
    }
}
