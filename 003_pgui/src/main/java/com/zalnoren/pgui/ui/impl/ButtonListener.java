package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Drives the model of a button from the mouse and the keyboard. A left press arms and presses
 * the model, and the release fires the action while the pointer is still over the button. The
 * space key does the same while the button has the focus, and Alt plus the mnemonic clicks the
 * button anywhere in its window.
 */
public class ButtonListener implements MouseListener, MouseMotionListener, FocusListener,
    PropertyChangeListener, ChangeListener {

  /** The button whose model this listener drives. */
  protected AbstractButton button;

  /** Presses the model on space pressed and releases it on space released. */
  private final ActionListener pressAction = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      ButtonModel model = button.getModel();
      model.setArmed(true);
      model.setPressed(true);
    }
  };

  private final ActionListener releaseAction = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      ButtonModel model = button.getModel();
      model.setPressed(false);
      model.setArmed(false);
    }
  };

  /** Clicks the button when its mnemonic is typed with Alt. */
  private final ActionListener mnemonicAction = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (button.isShowing()) {
        button.doClick();
      }
    }
  };

  public ButtonListener(AbstractButton b) {
    button = b;
  }

  /**
   * Registers the space key (when focused) and Alt plus the mnemonic (in the focused window).
   */
  public void installKeyboardActions(AbstractButton b) {
    b.registerKeyboardAction(pressAction, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false),
        PComponent.WHEN_FOCUSED);
    b.registerKeyboardAction(releaseAction, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true),
        PComponent.WHEN_FOCUSED);
    setMnemonicBinding(b, 0, b.getMnemonic());
  }

  /**
   * Removes the bindings installKeyboardActions made.
   */
  public void uninstallKeyboardActions(AbstractButton b) {
    b.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false));
    b.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true));
    setMnemonicBinding(b, b.getMnemonic(), 0);
  }

  /**
   * Moves the Alt binding from the old mnemonic to the new one; 0 stands for none.
   */
  private void setMnemonicBinding(AbstractButton b, int oldMnemonic, int newMnemonic) {
    if (oldMnemonic != 0) {
      b.unregisterKeyboardAction(KeyStroke.getKeyStroke(oldMnemonic, InputEvent.ALT_MASK, false));
    }
    if (newMnemonic != 0) {
      b.registerKeyboardAction(mnemonicAction, KeyStroke.getKeyStroke(newMnemonic, InputEvent.ALT_MASK, false),
          PComponent.WHEN_IN_FOCUSED_WINDOW);
    }
  }

  public void focusGained(FocusEvent e) {
    button.repaint();
  }

  /**
   * A press made with the space key ends when the focus leaves, without firing the action.
   */
  public void focusLost(FocusEvent e) {
    ButtonModel model = button.getModel();
    model.setArmed(false);
    model.setPressed(false);
    button.repaint();
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * Keeps the model armed only while the pointer is over the button during a drag.
   */
  public void mouseDragged(MouseEvent e) {
    ButtonModel model = button.getModel();
    if (model.isPressed()) {
      model.setArmed(button.contains(e.getX(), e.getY()));
    }
  }

  public void mouseEntered(MouseEvent e) {
    ButtonModel model = button.getModel();
    if (button.isRolloverEnabled()) {
      model.setRollover(true);
    }
    if (model.isPressed()) {
      model.setArmed(true);
    }
  }

  public void mouseExited(MouseEvent e) {
    ButtonModel model = button.getModel();
    model.setRollover(false);
    model.setArmed(false);
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    if (PGUIUtilities.isLeftMouseButton(e) && button.isEnabled()) {
      if (button.isRequestFocusEnabled() && !button.hasFocus()) {
        button.requestFocus();
      }
      ButtonModel model = button.getModel();
      model.setArmed(true);
      model.setPressed(true);
    }
  }

  /**
   * Releasing while armed fires the action through the model.
   */
  public void mouseReleased(MouseEvent e) {
    if (PGUIUtilities.isLeftMouseButton(e)) {
      ButtonModel model = button.getModel();
      model.setPressed(false);
      model.setArmed(false);
    }
  }

  /**
   * Follows a new mnemonic with the Alt binding.
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (AbstractButton.CHANGE_MNEMONIC.equals(e.getPropertyName())) {
      setMnemonicBinding(button, ((Integer)e.getOldValue()).intValue(), ((Integer)e.getNewValue()).intValue());
    }
  }

  public void stateChanged(ChangeEvent e) {
    button.repaint();
  }
}
