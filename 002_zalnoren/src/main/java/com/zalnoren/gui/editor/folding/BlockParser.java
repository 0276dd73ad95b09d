/*
 * Scans the document text line by line for foldable regions: brace blocks and slash-star comments,
 * ignoring string and char literals and double-slash comments. parse returns every region start in
 * the order it was found and fills endPoints with the regions that closed, in closing order.
 * FoldPoint objects come from the static foldPointsStack through popPoint, which reuses pooled
 * points or creates new ones. pushPoints returns points to that pool. The work stacks are static,
 * so every instance shares them; parse clears them at the start of each run.
 */
package com.zalnoren.gui.editor.folding;

import com.zalnoren.gui.editor.ExtendedSyntaxDocument;
import com.zalnoren.gui.editor.text.Segment;

import java.util.Stack;
import java.util.Vector;

public class BlockParser {
  private static Stack tempStack    = new Stack();
  private static Stack stack        = new Stack();
  private static Stack endStack     = new Stack();
  private static Stack commentStack = new Stack();
  /**
   * Pool of reusable FoldPoint objects. popPoint casts whatever it pops to FoldPoint, so only
   * FoldPoints should be pushed here.
   */
  public static Stack  foldPointsStack = new Stack();

  private ExtendedSyntaxDocument text;
  private Segment segment = new Segment();
  private Vector startPoints = new Vector(1);
  private Vector endPoints   = new Vector(1);
  private String txt;
  private int lines;

  public BlockParser() {}

  public BlockParser(ExtendedSyntaxDocument text) {
    this();
    this.text = text;
    if(this.text != null) {
      txt = this.text.getText();
    } else {
      txt = "";
    }
  }

  public void setText(ExtendedSyntaxDocument text) {
    this.text = text;
    if(this.text != null) {
      txt = this.text.getText();
    } else {
      txt = "";
    }
  }

  /**
   * Walks nested Vectors recursively and pushes each non-null element onto the pool, removing it
   * from the list. It returns the emptied list, or null when the input is null or empty.
   */
  public Vector pushPoints(Vector list) {
    if(list == null || list.size() < 1) return null;

    Object el;
    while(list.size() > 0) {
      el = list.elementAt(0);
      if(el instanceof Vector) {
        pushPoints((Vector)el);
        list.removeElementAt(0);
        continue;
      }
      pushPoint(el);
      list.removeElementAt(0);
    }
    return list;
  }

  public void pushPoint(Object point) {
    if(point != null) {
      foldPointsStack.push(point);
    }
  }

  public FoldPoint popPoint() {
    if(foldPointsStack.isEmpty()) return new FoldPoint(-1, -1, false, false);
    return (FoldPoint)foldPointsStack.pop();
  }

  /**
   * Reuses a pooled point, or creates one, and overwrites all of its fields; setData also resets
   * the point to expanded.
   */
  public FoldPoint popPoint(int sP, int eP, boolean c, boolean b) {
    FoldPoint point = popPoint();
    point.setData(sP, eP, c, b);
    return point;
  }

  public Vector parse() {
    startPoints.removeAllElements();

    if(text == null) return startPoints;
    lines = text.getNumberOfLines();
    if(lines <= 0) return startPoints;
    stack.removeAllElements();
    endStack.removeAllElements();
    commentStack.removeAllElements();
    tempStack.removeAllElements();
    char c;
    for(int i = 0; i < lines; i++) {
      text.getLine(i, segment);
      int ss = 0;
      int cs = 0;
      for(int j = 0; j < segment.count; j++) {
        c = segment.charAt(j);
        // skip characters inside string and char literals
        if(commentStack.isEmpty()) {
          // Inside a literal, a backslash skips the next character, so an escaped quote does not
          // end the string.
          if((ss > 0 || cs > 0) && c == '\\') {
            j++;
            continue;
          }
          // ss and cs toggle between 0 and 1. A quote counts only when the other kind of literal
          // is not open. Both are reset for each line, so literal state never carries over to the
          // next line.
          if(cs == 0 && c == '\"') {
            if(ss > 0) ss--; else ss++;
          }
          else
          if(ss == 0 && c == '\'') {
            if(cs > 0) cs--; else cs++;
          }
          if(ss > 0 || cs > 0) continue;
        }
        switch(c) {
          case '/' :
               if(j + 1 < segment.count) {
                 if(segment.charAt(j + 1) == '*') {
                   if(commentStack.isEmpty()) {
                     FoldPoint point = popPoint(i + 1, lines, true, ! tempStack.isEmpty());
                     commentStack.push(point);
                     stack.push(point);
                     j++;
                   }
                 }
                 else
                 if(commentStack.isEmpty() && segment.charAt(j + 1) == '/') {
                   // A line comment ends scanning of this line.
                   j = segment.count;
                 }
               }
               break;

          case '*' :
               if(! commentStack.isEmpty() && j + 1 < segment.count) {
                 if(segment.charAt(j + 1) == '/') {
                   FoldPoint point;
                   if(! commentStack.isEmpty()) {
                     // Closes the open comment and records it as finished.
                     point = (FoldPoint)commentStack.pop();
                     point.setEndLine(i + 1);
                   } else {
                     point = popPoint(i + 1, i + 1, true, ! tempStack.isEmpty());
                     stack.push(point);
                   }
                   endStack.push(point);
                   j++;
                 }
               }
               break;

          case '{' :
               if(commentStack.isEmpty()) {
                 // Opens a brace region; inBlock is true when it sits inside another open brace.
                 FoldPoint point = popPoint(i + 1, lines, false, ! tempStack.isEmpty());
                 stack.push(point);
                 tempStack.push(point);
               }
               break;

          case '}' :
               // A "}" with no open brace, or one inside a comment, is ignored.
               if(! tempStack.isEmpty() && commentStack.isEmpty()) {
                 FoldPoint point = (FoldPoint)tempStack.pop();
                 point.setEndLine(i + 1);
                 endStack.push(point);
               }
               break;
        }
      }
    }

    endPoints.removeAllElements();
    // Every closed point was also pushed onto stack, so size equals stack.size(). startPoints gets
    // all points in opening order and endPoints gets the closed ones.
    int size = Math.max(stack.size(), endStack.size());
    for(int i = 0; i < size; i++) {
      if(! stack.isEmpty()) {
        startPoints.addElement(stack.elementAt(i));
      }
      if(i < endStack.size()) endPoints.addElement(endStack.elementAt(i));
    }
    endStack.removeAllElements();
    return startPoints;
  }

  /**
   * The same Vector is refilled by each parse call, so its contents change after the next parse.
   */
  public Vector getEndPoints() {
    return endPoints;
  }

  public void printPoints(Vector list) {
    System.out.println("List size: " + list.size());
    for(int i = 0; i < list.size(); i++) {
      System.out.println("Point[" + i + "]: " + list.elementAt(i));
    }
  }
}
