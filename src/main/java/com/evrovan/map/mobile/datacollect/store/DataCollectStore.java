package com.evrovan.map.mobile.datacollect.store;

/**
 * Store of the collected usage data. MapServices only holds a field of this type; this build
 * collects nothing.
 */
public class DataCollectStore {
}
