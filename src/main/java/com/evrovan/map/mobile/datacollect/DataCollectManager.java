package com.evrovan.map.mobile.datacollect;

/**
 * The SDK's usage-data collector. MapServices only holds a field of this type; this build
 * collects nothing.
 */
public class DataCollectManager {
}
