/*
 * Wraps a public list of CalendarInfoBean entries and has no behavior of its own.
 */
package com.evrovan.xiaop_android.business.calendar.model;

import java.util.List;

public class CalendarContainer
{
  public       List<CalendarInfoBean> list;
}
