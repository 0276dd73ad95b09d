/*
 * Plain holder for a monitor dump: traces, status codes and monitors.
 */
package com.zalnoren.jpd.profiler.info;

public class MonitorsDump {

  public TraceInfo[] traces;
  public int[] statuses;
  public MonitorInfo[] monitors;

}
