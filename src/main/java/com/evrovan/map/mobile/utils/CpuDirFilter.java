package com.evrovan.map.mobile.utils;

// SKELETON
public class CpuDirFilter {
}
