package com.zalnoren.gui.helpmenu;

import com.zalnoren.pgui.PComponent;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Class used to control the events from both the context help
 * and the about dialog.
 */
public class CustomEventQueue implements PComponent.EventFilterQueue {
  
  /**
   * The object which manages the both the context help and the about dialog
   */
  private HelpMenuActionManager manager;
  
  /**
   * Creates a new CustomEventQueue which reports to the specified
   * HelpMenuActionManager
   * 
   * @param man
   */
  public CustomEventQueue(HelpMenuActionManager man) {
    this.manager = man;
  }
  
  /**
   * Consumes all input events; a mouse release shows the context help
   * for the event and the escape key cancels it.
   * 
   * @param e - current event
   * @return always true
   */
  public boolean isEventFiltered(AWTEvent e) {
    // Always returned unchanged, so every event is reported as filtered while this queue is
    // active.
    boolean flag = true;
    if (e instanceof InputEvent) {
      ((InputEvent)e).consume();
        // Only the release triggers help, so presses and drags are consumed with no action.
        if (e instanceof MouseEvent) {
          MouseEvent me = (MouseEvent)e;
          if (me.getID() == MouseEvent.MOUSE_RELEASED)
          {
            manager.showCtxHelp(me);
          }
        } else 
        if (e instanceof KeyEvent) {
          KeyEvent ke = (KeyEvent)e;
          // Escape passes null to showCtxHelp. Other keys are consumed and ignored.
          if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
            manager.showCtxHelp(null);
        }
    }
    return flag;
  }
}
