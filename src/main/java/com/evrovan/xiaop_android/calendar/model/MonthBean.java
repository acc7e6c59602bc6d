/*
 * Holds a year, a month and a picture resource id.
 */
package com.evrovan.xiaop_android.calendar.model;

public class MonthBean {
    public int year;
    public int month;
    public int picResource;
}
