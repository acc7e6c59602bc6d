package com.evrovan.map.mobile.datacollect;

// SKELETON
public class DataCollectManager {
}
