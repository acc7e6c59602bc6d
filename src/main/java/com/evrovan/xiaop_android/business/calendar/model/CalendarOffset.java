/*
 * Carries a long offset and its description text in public fields, with plain getters and setters
 * that read and write them.
 */
package com.evrovan.xiaop_android.business.calendar.model;

public class CalendarOffset
{
  public long offset;
  public String offsetdescs;

  public long getOffset()
  {
    return offset;
  }

  public void setOffset(long offset)
  {
    this.offset = offset;
  }

  public String getOffsetdescs()
  {
    return offsetdescs;
  }

  public void setOffsetdescs(String offsetdescs)
  {
    this.offsetdescs = offsetdescs;
  }
}
