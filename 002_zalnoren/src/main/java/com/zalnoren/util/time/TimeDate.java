/*
 * Holds one instant both as epoch milliseconds and as local calendar fields, keeping the two in
 * step. Setting milliseconds derives the fields through a Julian day number, and building from
 * fields derives the milliseconds with the inverse formula. Both directions use the default time
 * zone's raw offset, which leaves out daylight saving and is read at construction or in setTime.
 */
package com.zalnoren.util.time;

import java.util.TimeZone;

public class TimeDate {

  protected long ms;
  /**
   * month is zero-based, January being 0, as convertFromMsToDate produces and the month+1 in
   * toString expects; timezone is the raw offset in milliseconds.
   */
  protected int year, month, date, hrs, min, sec, timezone;

  protected static final int ONE_SECOND = 1000;
  protected static final int ONE_MINUTE = 60 * ONE_SECOND;
  protected static final int ONE_HOUR = 60 * ONE_MINUTE;
  protected static final long ONE_DAY = 24 * ONE_HOUR;
  /**
   * Julian day number of 1970-01-01, the day ms counts from.
   */
  protected static final int EPOCH_JULIAN_DAY = 2440588;

  public TimeDate(){
    this(System.currentTimeMillis());
  }

  public TimeDate(long ms){
    setTime(ms);
  }

  public TimeDate(int year, int month, int date){
    this(year, month, date, 0, 0, 0);
  }

  public TimeDate(int year, int month, int date, int hrs, int min){
    this(year, month, date, hrs, min, 0);
  }

  /**
   * Fields are stored as given without range checks; timezone must be set before convertToMs,
   * which subtracts it.
   */
  public TimeDate(int year, int month, int date, int hrs, int min, int sec){
    this.year = year;
    this.month = month;
    this.date = date;
    this.hrs = hrs;
    this.min = min;
    this.sec = sec;
    timezone = TimeZone.getDefault().getRawOffset();
    ms = convertToMs(year, month, date, hrs, min, sec);
  }

  /**
   * The offset is refreshed before converting, since convertFromMs adds it to ms.
   */
  public void setTime(long ms){
    this.ms = ms;
    timezone = TimeZone.getDefault().getRawOffset();
    convertFromMs(ms);
  }

  public long getTime(){
    return ms;
  }

  public int getYear(){
    return year;
  }

  public int getMonth(){
    return month;
  }

  public int getDate(){
    return date;
  }

  public int getHrs(){
    return hrs;
  }

  public int getMin(){
    return min;
  }

  public int getSec(){
    return sec;
  }

  public String toString(){
    return new StringBuffer().append(year).append("-"). 
        append(toStringInteger(month+1)).append("-").append(toStringInteger(date)).append(", ").
        append(toStringInteger(hrs)).append(":").append(toStringInteger(min)).append(".").
        append(toStringInteger(sec)).toString();
  }

  public String toStringTime(){
    return new StringBuffer().append("[").append(toStringInteger(hrs)).append(":").
        append(toStringInteger(min)).append(".").append(toStringInteger(sec)).append("]").toString();
  }

  public String toStringDate(){
    return new StringBuffer().append(year).append("-"). 
        append(toStringInteger(month+1)).append("-").append(toStringInteger(date)).toString();
  }

  /**
   * Compares the six calendar fields, not ms, so instants within the same second are equal.
   */
  public boolean equals(TimeDate td){
    if((date == td.getDate()) && (month == td.getMonth()) && (year == td.getYear()) &&
       (sec == td.getSec()) && (min == td.getMin()) && (hrs == td.getHrs())){
      return true;
    }else{
      return false;
    }
  }

  public boolean equalsDate(TimeDate td){
    if((date == td.getDate()) && (month == td.getMonth()) && (year == td.getYear())){
      return true;
    }else{
      return false;
    }
  }

  public boolean equalsTime(TimeDate td){
    if((sec == td.getSec()) && (min == td.getMin()) && (hrs == td.getHrs())){
      return true;
    }else{
      return false;
    }
  }

  /**
   * Formats 0..99 as two digits: the cast binds to i alone, so both operations yield ints and 7
   * becomes "0" then "7".
   */
  protected String toStringInteger(int i){
    StringBuffer sb = new StringBuffer();
    sb.append((char) i/10);
    sb.append((char) i%10);
    return sb.toString();
  }

  protected void convertFromMs(long ms){
    convertFromMsToTime(ms);
    convertFromMsToDate(ms);
  }

  protected void convertFromMsToTime(long ms){
    // floorMod keeps instants before the epoch in 0..ONE_DAY-1, so -1 ms at offset 0 gives
    // 23:59.59.
    int msd = (int) Math.floorMod(ms+timezone, ONE_DAY);
    hrs = msd/ONE_HOUR;
    msd %= ONE_HOUR;
    min = msd/ONE_MINUTE;
    msd %= ONE_MINUTE;
    sec = msd/ONE_SECOND;
  }

  protected void convertFromMsToDate(long ms){
    // floorDiv rounds toward negative infinity so pre-epoch instants land on the previous day. The
    // steps below turn the Julian day into a Gregorian date: ms 0 at offset 0 gives jd 2440588 and
    // then year 1970, month 0, date 1.
    int jd = (int) Math.floorDiv(ms+timezone, ONE_DAY)+EPOCH_JULIAN_DAY;

    int l = jd + 68569;
    int n = (4 * l) / 146097;
    l = l - ((146097 * n + 3) / 4);
    int i = (4000 * (l + 1)) / 1461001;
    l = l - ((1461 * i) / 4) + 31;
    int j = (80 * l) / 2447;
    date = l - ((2447 * j) / 80);
    l = j / 11;
    month = j + 1 - (12 * l);
    year = 100 * (n - 49) + i + l;
  }

  protected long convertToMs(int year, int month, int date, int hrs, int min, int sec){
   //milliseconds in day
   int msd = ((hrs * 60) + min) * 60000 + sec * 1000;
   
   //julian day
   int md = (month - 13)/12;
   // md is -1 for months 0 and 1 and 0 otherwise, so January and February count as the end of the
   // previous year; the result is days since the epoch, e.g. 1970, 0, 1 gives 0.
   int jd = (1461 * (year + 4800 + md))/4 + (367 * (month - 1 - 12 * md))/12 -
     (3 * ((year + 4900 + md)/100))/4 + date - 32075 - EPOCH_JULIAN_DAY;
   // Subtracting the offset turns local wall time into UTC milliseconds; msd fits in an int
   // because a day is 86,400,000 ms.
   return jd*ONE_DAY + msd - timezone;
  }


}
