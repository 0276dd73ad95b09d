/*
 * Base type for items laid out in a document. Each item holds a position, size, colours, an
 * optional background image, an anchor name and a link, and is chained to its neighbours in a
 * doubly linked list through next and previous. Subclasses override layout, paint and
 * getOutputString, whose base versions do nothing or return null. The mouse hit methods here
 * report the item whenever it has a link, without looking at the coordinates.
 */
package com.zalnoren.gui.browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;

abstract class Editor {
  private Editor previousEditor;

  private Editor nextEditor;

  protected boolean selected;

  /**
   * Starts true and is reported by isBreakable.
   */
  protected boolean breakBefore;

  protected int    height;

  protected int    width;

  /**
   * Both coordinates start at -1000 until move places the item.
   */
  protected int    oy;

  protected int    ox;

  protected int    attrib;

  protected Color  backColor;

  protected Color  color;

  protected Image  backImage;

  protected String anchor;

  protected String link = null;

  protected String linkTargetFrame = null;

  protected DocContainer doc;

  public String toString()
  {
    String str = new StringBuffer("Editor [").append(getClass().getName()).append("] ").append(this.ox).append(", ").append(this.oy).append("; ").append(this.width).append(", ").append(this.height).append(" link=").append(this.link).toString();

    return str;
  }

  boolean isSelected()
  {
    return this.selected;
  }

  void setSelected(boolean selected) {
    this.selected = selected;
  }

  boolean isBreakable() {
    return this.breakBefore;
  }

  void setBreakable(boolean breakable) {
    this.breakBefore = breakable;
  }

  void setBackColor(Color backColor) {
    this.backColor = backColor;
  }

  void setColor(Color color) {
    this.color = color;
  }

  void setBackImage(Image image) {
    this.backImage = image;
  }

  void setBackImage(String imgString) {
    // The string is resolved against the document base. A malformed URL returns early and keeps
    // the old background, while a null image from the loader clears it. A loaded image is
    // registered with the document.
    URL url = null;
    try
    {
      url = new URL(this.doc.getDocumentBase(), imgString);
    } catch (MalformedURLException e) {
      return;
    }

    BrowserURLLoader loader = new BrowserURLLoader(url);

    Image image = loader.getImage();
    if (image != null) {
      this.doc.registerImage(image);
    }
    this.backImage = image;
  }

  Editor getAnchorEditor(String name)
  {
    // Matches only when name equals anchor, and name must not be null because equals is called on
    // it.
    if (name.equals(this.anchor))
    {
      return this;
    }

    return null;
  }

  void setAnchor(String anchor)
  {
    this.anchor = anchor;
  }

  String getOutputString()
  {
    return null;
  }

  String getLink()
  {
    return this.link;
  }

  String getLinkTargetFrame() {
    return this.linkTargetFrame;
  }

  void setLink(String link, String targetFrame)
  {
    this.link = link;

    this.linkTargetFrame = targetFrame;
  }

  int getAttrib()
  {
    return this.attrib;
  }

  void setAttrib(int attrib) {
    this.attrib = attrib;
  }

  int getBaseLine()
  {
    // The default baseline is the item's bottom, that is its full height.
    return this.height;
  }

  Editor mouseMoved(int x, int y)
  {
    // The coordinates are unused here, so any linked item reports itself.
    if (this.link != null) {
      return this;
    }

    return null;
  }

  Editor mouseClicked(int x, int y)
  {
    if (this.link != null)
    {
      return this;
    }

    return null;
  }

  protected void resize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  Dimension size() {
    return new Dimension(this.width, this.height);
  }

  Point location()
  {
    return new Point(this.ox, this.oy);
  }

  void move(int x, int y) {
    this.ox = x;
    this.oy = y;
  }

  void layout(int width, boolean flag)
  {
  }

  void paint(Graphics g)
  {
  }

  final void setNext(Editor editor) {
    this.nextEditor = editor;
  }

  final Editor getNext() {
    return this.nextEditor;
  }

  final void setPrevious(Editor editor) {
    this.previousEditor = editor;
  }

  final Editor getPrevious()
  {
    return this.previousEditor;
  }

  Editor(DocContainer docContainer) {
    this.color = Color.black;

    this.backColor = null;

    this.attrib = 0;

    this.breakBefore = true;

    this.selected = false;

    this.doc = docContainer;

    // Off-screen until move sets a real position.
    this.oy = -1000;
    this.ox = -1000;
    this.height = 0;
    this.width = 0;

    this.nextEditor = null;
    this.previousEditor = null;
  }
}
