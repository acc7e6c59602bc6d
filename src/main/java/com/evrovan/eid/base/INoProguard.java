package com.evrovan.eid.base;

/**
 * 不混淆接口.
 */
@SuppressWarnings("unused")
public interface INoProguard {
}
