/*
 * A daemon thread that polls the clock every delay milliseconds and tells one TimeListener when
 * the hour, minute or second changes and when the date changes. Each poll builds a fresh TimeDate,
 * compares it with currentTime and replaces currentTime before calling back, so listeners get the
 * new value. start runs one check before the thread begins, and setListener reports the current
 * value at once.
 */
package com.zalnoren.util.time;

/**
 * run this thread to get the dates and times changes notifications
 */
public class TimeThread extends Thread {

  public static final long DEFAULT_DELAY = 1000;

  protected TimeListener listener;
  protected TimeDate currentTime;
  protected long delay;

  public TimeThread(long delay, TimeListener listener){
    super("TimeThread");
    currentTime = new TimeDate();
    // As a daemon, a running TimeThread does not keep the JVM alive.
    setDaemon(true);
    setDelay(delay);
    setListener(listener);
  }

  public TimeThread(TimeListener listener){
    this(DEFAULT_DELAY, listener);
  }

  public TimeThread(long delay){
    this(delay, null);
  }

  public TimeThread(){
    this(DEFAULT_DELAY, null);
  }

  public void setDelay(long delay){
    this.delay = delay;
  }

  /**
   * Calls both callbacks at once with currentTime, even from the constructor, so a new listener
   * sees the time before any change.
   */
  public void setListener(TimeListener listener){
    this.listener = listener;
    timeChanged();
    dateChanged();
  }

  public String toString(){
    return currentTime.toString();
  }

  public TimeDate getCurrentTime(){
    return currentTime;
  }

  public void start(){
    checkNewTime();
    super.start();
  }

  public void run(){
    try{
      while(true){
        // The time spent on the check is taken off the delay so polls stay about delay apart; when
        // the check takes delay ms or longer it polls again without sleeping. An interrupt ends
        // the loop and the thread.
        long hsec = System.currentTimeMillis();
        checkNewTime();
        hsec = System.currentTimeMillis()-hsec;
        long result = delay-hsec;
        if(result>0)
          Thread.sleep(result);
      }
    }catch(InterruptedException e){}
  }

  protected void checkNewTime(){
    TimeDate newTime = new TimeDate();
    TimeDate oldTime = currentTime;
    // Compares only hours, minutes and seconds, so with the default delay this fires about once a
    // second; at midnight both checks pass and both callbacks get the same new time.
    if(!oldTime.equalsTime(newTime)){
      currentTime = newTime;
      timeChanged();
    }
    if(!oldTime.equalsDate(newTime)){
      currentTime = newTime;
      dateChanged();
    }
  }

  protected void timeChanged(){
    if(listener != null)
      listener.timeChanged(currentTime);
  }

  protected void dateChanged(){
    if(listener != null)
      listener.dateChanged(currentTime);
  }

  /**
   * Prints each change for about seven seconds, then exits; Thread.currentThread().sleep calls the
   * static Thread.sleep on the main thread.
   */
  public static void main(String[] args) throws Exception {
    TimeThread timeThread = new TimeThread(
        new TimeListener(){
          public void timeChanged(TimeDate td){
            System.out.println(td.toStringTime());
          }
          public void dateChanged(TimeDate td){
            System.out.println(td.toStringDate());
          }
        }
      );
    System.out.println(new StringBuffer().append("Starting ").append(timeThread.getName()).
        append(" at ").append(timeThread.toString()).append(" ...").toString());
    timeThread.start();
    Thread.currentThread().sleep(7000);
    System.exit(0);
  }

}
