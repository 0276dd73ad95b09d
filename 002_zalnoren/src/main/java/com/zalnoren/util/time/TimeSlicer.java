/*
 * A Thread subclass that tells its registered TimeSlicerListeners when at least one period has
 * passed since a base time. It has no timer of its own: checkPeriod runs only when a period setter
 * is called or when code on this thread calls TimeSlicer.sleep or TimeSlicer.yield, so notices
 * come only as often as those calls do. When it fires, the base moves to now and listeners get the
 * old base as a TimeDate.
 */
package com.zalnoren.util.time;

import java.util.Vector;

public class TimeSlicer extends Thread {

  public static final long DEFAULT_PERIOD = 1000;

  protected long period;
  protected TimeDate periodBase;
  protected Vector listeners;

  public TimeSlicer() {
    init();
  }

  public TimeSlicer(Runnable target){
    super(target);
    init();
  }

  public TimeSlicer(Runnable target, String name){
    super(target, name);
    init();
  }

  public TimeSlicer(String name){
    super(name);
    init();
  }

  public TimeSlicer(ThreadGroup group, Runnable target){
    super(group, target);
    init();
  }

  public TimeSlicer(ThreadGroup group, Runnable target, String name){
    super(group, target, name);
    init();
  }

  public TimeSlicer(ThreadGroup group, String name){
    super(group, name);
    init();
  }

  /**
   * Every constructor calls this after super, so each instance starts with a base of now and a
   * one-second period.
   */
  protected void init(){
    periodBase = new TimeDate();
    period = DEFAULT_PERIOD;
    listeners = new Vector();
  }

  public synchronized void setPeriod(long period){
    this.period = period;
    // Since the base is reset to now, this check fires only for a period of zero or less.
    periodBase.setTime(System.currentTimeMillis());
    checkPeriod();
  }

  public synchronized void setPeriodBase(TimeDate periodBase){
    // Keeps the caller's object, so later checks move that same TimeDate through setTime.
    this.periodBase = periodBase;
    checkPeriod();
  }

  public synchronized void setPeriodBase(long time){
    periodBase.setTime(time);
    checkPeriod();
  }

  public void addListener(TimeSlicerListener listener){
    if(listener != null && !listeners.contains(listener))
      listeners.addElement(listener);
  }

  public void removeListener(TimeSlicerListener listener){
    listeners.removeElement(listener);
  }

  protected synchronized void checkPeriod(){
    long time = System.currentTimeMillis();
    long oldTime = periodBase.getTime();
    // Also fires when the clock has moved back before the base, re-anchoring the base instead of
    // waiting out the gap.
    if(time-oldTime >= period || (time-oldTime)<0){
      periodBase.setTime(time);
      firePeriodPassed(oldTime);
    }
  }

   /**
    * Runs inside synchronized checkPeriod, so listeners are called while this slicer's lock is
    * held; all of them receive the same TimeDate.
    */
   protected void firePeriodPassed(long oldTime){
    TimeDate td = new TimeDate(oldTime);
    for(int i=0; i<listeners.size(); i++)
      ((TimeSlicerListener) listeners.elementAt(i)).periodPassed(td);
  }

  /**
   * Static, so it hides Thread.sleep; the check runs only when the calling thread is itself a
   * TimeSlicer, and the sleep follows either way.
   */
  public static void sleep(long millis) throws InterruptedException {
    if(Thread.currentThread() instanceof TimeSlicer)
      ((TimeSlicer) Thread.currentThread()).checkPeriod();
    Thread.sleep(millis);
  }

  public static void sleep(long millis, int nanos) throws InterruptedException {
    if(Thread.currentThread() instanceof TimeSlicer)
      ((TimeSlicer) Thread.currentThread()).checkPeriod();
    Thread.sleep(millis, nanos);
  }

  public static void yield() {
    if(Thread.currentThread() instanceof TimeSlicer)
      ((TimeSlicer) Thread.currentThread()).checkPeriod();
    Thread.yield();
  }
}
