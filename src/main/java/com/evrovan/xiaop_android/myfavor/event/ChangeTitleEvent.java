/*
 * Carries a new title, as a CharSequence, for subscribers to show.
 */
package com.evrovan.xiaop_android.myfavor.event;

public class ChangeTitleEvent {
	public CharSequence title;

	public ChangeTitleEvent(CharSequence title) {
		this.title = title;
	}
}
