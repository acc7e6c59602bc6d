/*
 * Builds preview-service URLs on the configured base server. Each public method combines the base
 * scheme and authority, the fixed path /doc4j/preview/index, and two query parameters: one
 * identifier (remoteUrl, dwarfId or fileCode) plus fileName.
 */
package com.evrovan.xiaop_android.file;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.evrovan.xiaop_android.config.Configs;

public class NetFileViewUtils {
  private static final String NET_FILE_PREVIEW = "/doc4j/preview/index";

  private static Uri.Builder getBaseUrlBuilder() {
    String[] split = Configs.getBaseUrl().split("://");
    return new Uri.Builder().scheme(split[0]).authority(split[1]);
  }

  /**
   * 生成网络文件预览url
   */
  public static String getNetFilePreViewUrl(@NonNull String remoteUrl, @NonNull String fileName) {
    // appendQueryParameter percent-encodes each value, so a remoteUrl containing & or = stays one
    // parameter.
    return getBaseUrlBuilder()
        .path(NET_FILE_PREVIEW)
        .appendQueryParameter("remoteUrl", remoteUrl)
        .appendQueryParameter("fileName", fileName)
        .build().toString();
  }

  /**
   * 补充方案，用云盘id
   */
  public static String getNetFilePreViewUrlByDwarf(@NonNull String dwarfId, @NonNull String fileName) {
    return getBaseUrlBuilder()
        .path(NET_FILE_PREVIEW)
        .appendQueryParameter("dwarfId", dwarfId)
        .appendQueryParameter("fileName", fileName)
        .build().toString();
  }

  /**
   * 补充方案，用文件code
   */
  public static String getNetFilePreViewUrlByCode(@NonNull String fileCode, @NonNull String fileName) {
    return getBaseUrlBuilder()
        .path(NET_FILE_PREVIEW)
        .appendQueryParameter("fileCode", fileCode)
        .appendQueryParameter("fileName", fileName)
        .build().toString();

  }
}
