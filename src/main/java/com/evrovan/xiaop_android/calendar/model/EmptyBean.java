/*
 * Declares an empty class with no fields or methods.
 */
package com.evrovan.xiaop_android.calendar.model;

public class EmptyBean {
}
