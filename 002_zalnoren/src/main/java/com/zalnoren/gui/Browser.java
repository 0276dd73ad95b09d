/*
 * Declares what a browser component must offer: its display as a PPanel, URL loading with or
 * without a history entry, back and forward moves by one step or by a count, back and forward
 * history as Vectors, text search, copy, print and reload, and default font size and colours with
 * a fixed-colour flag. It holds no state or code, so every behaviour, return value and edge case
 * is set by the class that implements it.
 */
package com.zalnoren.gui;

import com.zalnoren.pgui.PPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

public interface Browser {
  PPanel getPanel();
  /**
   * The result is a plain int; what it encodes is set by the implementing class, so callers must
   * follow that class.
   */
  int search(int textStartPosition, String stringToFind, 
             boolean caseSensitivity, boolean fromStart, 
             boolean searchBackward, boolean viewSelection);
  Dimension getViewportSize();
  void openURL(String url);
  void openURLWithoutHistory(String url);
  void setDelegate();
  void setPopupCurrentEnabled(boolean flag);
  void setPopupNextEnabled(boolean flag);
  void setPopupPrevEnabled(boolean flag);
  void setPopupFindEnabled(boolean flag);
  void setFontSize(int fontSize);
  int getFontSize();
  void setDefaultBackground(Color color);
  Color getDefaultBackground();
  void setDefaultTextColor(Color color);
  Color getDefaultTextColor();
  void setDefaultLinkColor(Color color);
  Color getDefaultLinkColor();
  boolean isColorFixed();
  void setColorFixed(boolean flag);
  void goBackward();
  void goForward();
  void printDoc();
  void copy();
  String getSelectedText(boolean plainText);
  String getDocumentTitle();
  String getCurrentURL();
  void reload();
  void htmlInterrupt();
  void clearCache();
  void reinit();
  void removeHistory();
  void setFrameset(boolean flag);
  void setShowWarningFlag(boolean showThrowable);
  boolean isWarningShown();
  Vector getBackHistory();
  Vector getForwardHistory();
  void goBackward(int i);
  void goForward(int i); 
}
