package com.evrovan.map.mobile.mapsdk.http;

// SKELETON
public class DownloadListener {
}
