/*
 * Carries no data; when it is received, MyTabNewFragment hides the new-flag icon on its profile
 * header.
 */
package com.evrovan.xiaop_android.business.my.event;

public class CleanNewFlagEvent {
}
