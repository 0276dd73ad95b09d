package com.zalnoren.gui.browser;

import java.net.URL;
import java.util.Vector;

// support for image maps

// this class is used to store and work with image map data
class ImageMap {
  private URL url;
  private Vector areas;
  private AreaShape curArea = null;
  private AreaPoly curAreaPoly;

  // for finding out where to go
  String getLinkTargetFrame() {
    // Valid only after findLink has returned true at least once, because curArea starts null.
    return curArea.getLinkTargetFrame();
  }

  String getLink() {
    return curArea.getLink();
  }

  // for finding out if x,y is an active link...
  boolean findLink(int x, int y, int w, int h) {
    int n = areas.size();
    // Areas are tested in insertion order, and the first one that contains the point wins.
    for (int i = 0; i < n; i++) {
      AreaShape cur = (AreaShape) areas.elementAt(i);
      if (cur.isInside(x, y, w, h)) {
        curArea = cur;
        return true;
      }
    }
    return false;
  }

  // code for adding polygon areas
  void finishAreaPoly() {
    if (curAreaPoly != null)
      areas.addElement(curAreaPoly);
    curAreaPoly = null;
  }

  void addAreaPolyVertex(int x, int y) {
    // Vertices added with no polygon open are ignored.
    if (curAreaPoly != null)
      curAreaPoly.addVertex(x, y);
  }

  void startAreaPoly(String link, String target) {
    // An unfinished previous polygon is discarded.
    curAreaPoly = new AreaPoly(link, target);
  }

  // adding a circle to the map...
  void addAreaCircle(int x, int y, int r, String link, String target) {
    AreaCircle circ = new AreaCircle(x, y, r, link, target);
    areas.addElement(circ);
  }

  // adding a rectangle to the map...
  void addAreaRect(int x, int y, int w, int h, String link, String target) {
    AreaRect rect = new AreaRect(x, y, w, h, link, target);
    areas.addElement(rect);
  }

  // access to the URL
  URL getURL() {
    return url;
  }

  ImageMap(URL u) {
    url = u;
    areas = new Vector();
  }
}
