package com.evrovan.xiaop_android.voip.event;

/**
 * Registration state change so update data
 */
public class RegistrationStateChangeEvent {
}
