/*
 * Declares an empty class, so an instance carries no data beyond its type.
 */
package com.evrovan.xiaop_android.calendar.event;

public class CalInfoChangeEvent{
    
}
