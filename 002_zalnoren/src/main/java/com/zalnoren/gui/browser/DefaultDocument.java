/*
 * Adds back/forward history and a shared cache of HTML source to the base document. A history
 * entry is a Queue that mainFrameInfo.save fills and restore applies. Before setCurrentLocation or
 * gotoLocation navigates, makeSnapshot pushes the current state onto the back stack and empties
 * the forward stack. Going back moves the current state onto the forward stack, and going forward
 * does the reverse. The LexCache is static, so every instance shares one cache.
 */
package com.zalnoren.gui.browser;

import java.io.Reader;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

public abstract class DefaultDocument extends Document {

  /**
   * A null value means caching is off, and the getters then report size 0 and no hits.
   */
  private static LexCache cache = null;

  protected Stack fwdHistory;
  protected Stack backHistory;

  public boolean hasForward() {
    return !fwdHistory.isEmpty();
  }

  public boolean hasBackward() {
    return !backHistory.isEmpty();
  }

  /**
   * Rebuilds the cache at its current size, which empties it; a size of 0 leaves it null.
   */
  public void clearCache() {
    int size = getCacheSize();
    setCacheSize(size);
    super.clearCache();
  }

  /**
   * Drops the cached copy of the current location so the base reload cannot be served from the
   * cache; an empty location does nothing.
   */
  public void reload() {
    String loc = getCurrentLocation();
    if (loc.length() < 1) {
      return;
    }
    if (cache != null) {
      cache.removeCachedLocation(loc);
    }
    super.reload();
  }

  public void goForward() {
    Queue queue;
    if (fwdHistory.isEmpty()) {
      return;
    }
    queue = new Queue();
    (mainFrameInfo).save(queue);
    backHistory.push(queue);
    queue = (Queue)fwdHistory.pop();
    (mainFrameInfo).restore(queue);
  }

  /**
   * Pops snaps + 1 forward entries. The current state and every popped entry but the last go onto
   * the back stack, and the last is restored. With snaps = 1 the state goes to back, f1 goes to
   * back, and f2 is restored. The caller must keep snaps below the forward stack size, because
   * popping an empty Stack throws EmptyStackException.
   */
  public void goForward(int snaps) {
    Queue queue, prevqueue;
    if (fwdHistory.isEmpty()) {
      return;
    }
    prevqueue = new Queue();
    snaps++;
    int i = 0;
    for (; i < snaps; i++) {
      if (i == 0) {
        (mainFrameInfo).save(prevqueue);
      }
      backHistory.push(prevqueue);
      queue = (Queue)fwdHistory.pop();
      prevqueue = queue;
    }
    (mainFrameInfo).restore(prevqueue);
  }

  /**
   * Back entries whose string form equals the current state are discarded. If only such entries
   * remain, it returns with them popped and nothing restored or pushed forward.
   */
  public void goBackward() {
    Queue queue, prevqueue;
    String prevstring, currentstring;
    if (backHistory.isEmpty()) {
      return;
    }
    queue = new Queue();
    (mainFrameInfo).save(queue);
    prevqueue = (Queue)backHistory.pop();
    currentstring = queue.getQueueAsString();
    prevstring = prevqueue.getQueueAsString();
    while (prevstring.equals(currentstring)) {
      if (backHistory.isEmpty()) {
        return;
      }
      prevqueue = (Queue)backHistory.pop();
      prevstring = prevqueue.getQueueAsString();
    }
    fwdHistory.push(queue);
    (mainFrameInfo).restore(prevqueue);
  }

  /**
   * Repeats the goBackward step snaps + 1 times, pushing each left state onto the forward stack.
   * It stops early when the back stack empties and then restores the last entry popped; snaps = 0
   * acts like goBackward.
   */
  public void goBackward(int snaps) {
    Queue prevqueue;
    String prevstring, currentstring;
    if (backHistory.isEmpty()) {
      return;
    }
    prevqueue = new Queue();
    snaps++;
    Queue previous = new Queue();
    int i = 0;
    for (; i < snaps; i++) {
      if (i == 0) {
        (mainFrameInfo).save(previous);
      }
      if (backHistory.isEmpty()) {
        break;
      }
      prevqueue = (Queue)backHistory.pop();
      currentstring = previous.getQueueAsString();
      prevstring = prevqueue.getQueueAsString();
      while (prevstring.equals(currentstring)) {
        if (backHistory.isEmpty()) {
          return;
        }
        prevqueue = (Queue)backHistory.pop();
        prevstring = prevqueue.getQueueAsString();
      }
      fwdHistory.push(previous);
      previous = prevqueue;
    }
    (mainFrameInfo).restore(prevqueue);
  }

  /**
   * Reads each stack entry as a Vector whose first element is a FrameHistory and lists them from
   * the bottom of the stack to the top. Entries with an empty location are skipped.
   */
  public Vector getForwardHistory() {
    int i;
    FrameHistory fh;
    Vector whisVec;
    Vector v = new Vector();
    i = 0;
    while (i < fwdHistory.size()) {
      i++;
      whisVec = (Vector)fwdHistory.elementAt(i - 1);
      fh = (FrameHistory)whisVec.elementAt(0);
      if (!fh.loc.equals("")) {
        TitledElement elem = new TitledElement(fh.loc, fh.title);
        v.addElement(elem);
      }
    }
    return v;
  }

  public Vector getBackHistory() {
    int i;
    FrameHistory fh;
    Vector whisVec;
    Vector v = new Vector();
    i = 0;
    while (i < backHistory.size()) {
      i++;
      whisVec = (Vector)backHistory.elementAt(i - 1);
      fh = (FrameHistory)whisVec.elementAt(0);
      if (!fh.loc.equals("")) {
        TitledElement elem = new TitledElement(fh.loc, fh.title);
        v.addElement(elem);
      }
    }
    return v;
  }

  /**
   * Returns without a snapshot while the document base is empty. It peeks at the back stack by pop
   * and push, and stores the new state only if its string form differs from the top. The forward
   * stack is always cleared afterwards, since a new navigation starts a fresh branch.
   */
  private void makeSnapshot() {
    String prevstring, currentstring;
    Queue qe;
    if (mainFrameInfo.getDocumentBaseString().length() < 1) {
      return;
    }
    qe = new Queue();
    (mainFrameInfo).save(qe);
    if (hasBackward()) {
      Queue prevqueue = (Queue)backHistory.pop();
      prevstring = prevqueue.getQueueAsString();
      currentstring = qe.getQueueAsString();
      backHistory.push(prevqueue);
      if (!prevstring.equals(currentstring)) {
        backHistory.push(qe);
      }
    } else {
      backHistory.push(qe);
    }
    if (!fwdHistory.empty()) {
      fwdHistory.removeAllElements();
    }
  }

  public void setCurrentLocation(String s) {
    // While locChangeFlag is set the call is ignored entirely, with no snapshot and no base
    // update.
    if (locChangeFlag) {
      return;
    }
    makeSnapshot();
    super.setCurrentLocation(s);
  }

  /*
   * Navigates and makes the appropriate history snapshot.
   */
  public void gotoLocation(String s, String frame, String method) {
    makeSnapshot();
    super.gotoLocation(s, frame, method);
  }

  /**
   * Navigates without makeSnapshot, leaving both history stacks unchanged.
   */
  public void gotoPageLocation(String s, String frame, String method) {
    super.gotoLocation(s, frame, method);
  }

  // retrieves HTML source from cache if available
  public Reader getHTMLSource() {
    LexCacheCell ct;
    URL url = getDocumentBase();
    // The cache is keyed by the document base URL, and on a hit the LexCacheCell itself serves as
    // the Reader.
    if (cache != null && url != null) {
      if ((ct = cache.getCachedURL(url)) != null) {
        return ct;
      }
    }
    return super.getHTMLSource();
  }

  public int getCacheSize() {
    if (cache != null) {
      return cache.getSize();
    }
    return 0;
  }

  /**
   * Any positive size replaces the cache with a new, empty one, and zero or a negative size turns
   * caching off.
   */
  public void setCacheSize(int size) {
    if (size <= 0) {
      cache = null;
    } else {
      cache = new LexCache(size);
    }
  }

  static LexCache getLexCache() {
    return cache;
  }

  /**
   * Replaces both stacks, so all history is dropped while the cache stays as it is.
   */
  public void removeHistory() {
    backHistory = new Stack();
    fwdHistory = new Stack();
  }

  public void reinit() {
    removeHistory();
  }

  public DefaultDocument() {
    removeHistory();
    // Because the cache is static, only an instance created while the cache is null sets it up, at
    // size 1000000.
    if (cache == null) {
      setCacheSize(1000000);
    }

  }
}
