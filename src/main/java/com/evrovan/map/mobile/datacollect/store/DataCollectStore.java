package com.evrovan.map.mobile.datacollect.store;

// SKELETON
public class DataCollectStore {
}
