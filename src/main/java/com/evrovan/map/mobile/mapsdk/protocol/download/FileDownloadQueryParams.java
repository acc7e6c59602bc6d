package com.evrovan.map.mobile.mapsdk.protocol.download;

// SKELETON
public class FileDownloadQueryParams {
}
