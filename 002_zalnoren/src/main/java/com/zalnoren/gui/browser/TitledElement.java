/*
 * Pairs a location with a title; toString joins them with one space, so location "a" and title "b"
 * give "a b".
 */
package com.zalnoren.gui.browser;

/** Class encapsulate title and location */
public class TitledElement {
  String location;
  String title;
  
  public String toString() {
    return location +" "+ title;
  }
  
  public TitledElement(String location, String title) {
    this.location = location;
    this.title = title;
  }
  
  public String getLocation() {
    return location;
  }
  
  public String getTitle() {
    return title;
  }
 
}
