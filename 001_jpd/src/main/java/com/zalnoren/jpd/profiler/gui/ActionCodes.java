/*
 * Constant int codes for GUI actions, grouped by number range: 101–199 for launching, listening,
 * attaching, run control, preferences and exit; 201–220 for find and data load, save, clear and
 * text; 301–321 for marks, GC, source, tree, heap dump and monitors.
 */
package com.zalnoren.jpd.profiler.gui;

/** Integer action codes used by the profiler GUI. */
public interface ActionCodes
{
  /**
   * Declared first but numbered last in the 100 range, so value order does not follow declaration
   * order.
   */
  int ACTION_EXIT = 199;

  int ACTION_LAUNCH = 101;
  int ACTION_LAUNCHQ = 102;
  int ACTION_LISTEN = 103;
  int ACTION_ATTACH = 104;

  int ACTION_PLAY = 110;
  int ACTION_PAUSE = 111;
  int ACTION_STOP = 112;

  int ACTION_PREF = 180;

  int ACTION_ECLIPSE = 190;

  int ACTION_FIND = 201;
  int ACTION_FIND_NEXT = 202;

  int ACTION_LOAD_DATA = 210;
  int ACTION_SAVE_DATA = 211;
  int ACTION_CLEAR_DATA = 212;

  int ACTION_SAVE_TEXT = 220;

  int ACTION_START_MARK = 301;
  int ACTION_CONT_MARK = 302;
  int ACTION_STOP_MARK = 303;

  int ACTION_GC = 310;
  int ACTION_SOURCE = 311;
  int ACTION_TREE = 312;

  int ACTION_HEAP_DUMP = 320;

  int ACTION_MONITORS = 321;
}
