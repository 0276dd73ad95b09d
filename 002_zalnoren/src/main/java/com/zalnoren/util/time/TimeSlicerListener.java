/*
 * Callback that TimeSlicer calls with the base time of the period just ended.
 */
package com.zalnoren.util.time;

public interface TimeSlicerListener {

  public void periodPassed(TimeDate date);

}
