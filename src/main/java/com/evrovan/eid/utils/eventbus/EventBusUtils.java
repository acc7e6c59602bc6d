/*
 * Thin wrappers over the default EventBus that register, unregister and post normal or sticky
 * events. They swallow every Throwable, so failures such as a subscriber without @Subscribe
 * methods pass silently.
 */
package com.evrovan.eid.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtils {
	public static void register(Object subscriber){
		try {
			EventBus.getDefault().register(subscriber);
		} catch (Throwable e) {
		}
	}
	
	public static void unregister(Object subscriber){
		try {
			EventBus.getDefault().unregister(subscriber);
		} catch (Throwable e) {
		}
	}
	
	public static void postEvent(Object event, boolean isSticky){
		try {
			if(isSticky){
				// The bus keeps a sticky event and delivers it to subscribers that register later.
				EventBus.getDefault().postSticky(event);
			}else{
				EventBus.getDefault().post(event);
			}
		} catch (Throwable e) {
		}
	}
}
