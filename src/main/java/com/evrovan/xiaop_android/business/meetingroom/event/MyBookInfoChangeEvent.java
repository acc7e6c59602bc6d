/*
 * An empty class with no fields or methods, so only its type carries any meaning.
 */
package com.evrovan.xiaop_android.business.meetingroom.event;

public class MyBookInfoChangeEvent {


}
