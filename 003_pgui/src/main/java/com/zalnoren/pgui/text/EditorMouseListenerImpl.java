package com.zalnoren.pgui.text;

import com.zalnoren.pgui.PGUIUtilities;

/**
 * Mouse listener implementation for the Editor
 *
 */
public class EditorMouseListenerImpl implements EditorMouseListener {
  /**
   * Set by a left-button press and cleared by the next click, so only a click that follows a press
   * reaches the selection code.
   */
  boolean mousePressed = false;

  /**
   * Invoked when a mouse button is clicked.
   *
   * @param _event
   * mouse clicked event information
   */
  public void mouseClicked(java.awt.event.MouseEvent _event) {
    Editor e = (Editor) _event.getComponent();

    if(_event.isPopupTrigger() || (_event.getModifiers() == 4)) {
      e.showPopup(_event.getX(), _event.getY());
      _event.consume();
    }

    // a click without a preceding press is consumed
    if(PGUIUtilities.isRightMouseButton(_event) || _event.isConsumed()) {
      // skip the RIGHT button
      return;
    } else if(!mousePressed) {
      _event.consume();
      return;
    } else {
      // Cleared so that a further click event without a new press is consumed.
      mousePressed = false;
    }

    if(e.isEnabled()) {
      int clickCount = _event.getClickCount();
      // Two clicks select the current word; three select all, but only in a single-line editor;
      // more clicks do nothing here.
      if(clickCount > 1) {
        // double click selects the current word, triple click selects all
        // in a single line editor
        if(clickCount < 3) {
          e.selectCurrentWord();
        } else if((clickCount < 4) && e.isSingleLine()) {
          e.selectAll();
        }
      }
    }
  }

  /**
   * Invoked when a mouse button is pressed on a component and then dragged.
   *
   * @param _event
   * mouse dragged event information
   */
  public void mouseDragged(java.awt.event.MouseEvent _event) {
    // skip the RIGHT button
    if(_event.isConsumed() || PGUIUtilities.isRightMouseButton(_event)) {
      return;
    }

    if(PGUIUtilities.isLeftMouseButton(_event)) {
      Editor e = (Editor) _event.getComponent();
  
      if(e.isEnabled()) {
        // DRAG SELECTION
        e.mouseAction(_event.getX(), _event.getY(), true);
      }
    }
  }

  /**
   * Invoked when the mouse enters a component.
   *
   * @param _event
   * mouse entered event information
   */
  public void mouseEntered(java.awt.event.MouseEvent _event) {}

  /**
   * Invoked when the mouse exits a component.
   *
   * @param _event
   * mouse exited event information
   */
  public void mouseExited(java.awt.event.MouseEvent _event) {}

  /**
   * Invoked when the mouse cursor has been moved onto a component but no
   * buttons have been pushed.
   *
   * @param _event
   * mouse moved event information
   */
  public void mouseMoved(java.awt.event.MouseEvent _event) {}

  /**
   * Invoked when a mouse button has been pushed on a component. It processes
   * the selection and consume the event
   *
   * @param _event
   * MouseEvent
   */
  public void mousePressed(java.awt.event.MouseEvent _event) {
    if(_event.isConsumed()) {
      return;
    }

    Editor e = (Editor) _event.getComponent();

    // skip all except LEFT mouse button
    if(!PGUIUtilities.isLeftMouseButton(_event)) {
      // Other buttons only show the popup, and only when the press is the platform's popup
      // trigger; they never set mousePressed.
      if(_event.isPopupTrigger()) {
        e.showPopup(_event.getX(), _event.getY());
        _event.consume();
      }

      return;
    } else {
      mousePressed = true;
    }

    if(e.isEnabled()) {
      // mouse position in the paint area
      int x = _event.getX();
      int y = _event.getY();
      // number of clicks
      int clickCount = ((_event.getClickCount() - 1) % 3) + 1;

      // NOT PROCESS DOUBLE CLICK
      if(clickCount < 2) {
        // clickCount cycles 1, 2, 3, so the first, fourth and seventh clicks of a sequence move
        // the caret, while double and triple clicks are left to mouseClicked.
        e.mouseAction(x, y, _event.isShiftDown());
      }
    }
  }

  /**
   * Invoked when a mouse button has been released on a component.
   *
   * @param _event
   * mouse released event information
   */
  public void mouseReleased(java.awt.event.MouseEvent _event) {
    // show the popup if the event is not consumed yet
    if(!_event.isConsumed()) {
      // AWT reports the popup trigger on press or on release depending on the platform, so the
      // release is checked too.
      if(_event.isPopupTrigger()) {
        ((Editor) _event.getComponent()).showPopup(_event.getX(), _event.getY());
        _event.consume();
      }
    }
  }
}
