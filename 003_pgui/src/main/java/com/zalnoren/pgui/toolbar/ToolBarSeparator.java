package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.PSeparator;
import com.zalnoren.pgui.PToolBar;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A separator for toolbars. Its orientation follows the orientation of the
 * toolbar which owns it.
 */
public class ToolBarSeparator extends PSeparator {

  /**
   * The size of this separator.
   */
  private int size = 2;

  /** UIDefaults key of the UI delegate of this component */
  private static final String uiKey = "ToolBarSeparatorUI";

  /** Indicates that the separator size has changed. */
  public static final String SEPARATOR_SIZE = "separatorSize";


  // The toolbar which owns the separator
  protected PToolBar toolBar;


  /**
   * Constructs a new ToolBarSeparator.
   */
  public ToolBarSeparator() {
    // A size of 0 is ignored by setSeparatorSize, so this keeps the default of 2.
    this(0);
  }


  /**
   * Constructs a new ToolBarSeparator of the given size.
   */
  public ToolBarSeparator(int size) {
    // The orientation passed up is not used by getOrientation, which follows the owning toolbar
    // instead.
    super(0);
    this.setSeparatorSize(size);
  }


  /**
   * Returns the positioning of this separator.
   * 
   * @return 1 if the toolbar has orientation 0, otherwise 0. If there is no
   *              toolbar 0 is returned.
   */
  public int getOrientation() {
    int orientation = 0;

    PToolBar tbHolder = toolBar;
    if (tbHolder != null) {
      // The separator runs across the toolbar: a HORIZONTAL toolbar yields VERTICAL, anything else
      // yields HORIZONTAL.
      orientation = (tbHolder.getOrientation() == HORIZONTAL) ? VERTICAL
          : HORIZONTAL;
    }
    return orientation;
  }


  /**
   * Returns the size of this separator.
   * 
   * @return The width of this separator (2 by default).
   */
  public int getSeparatorSize() {
    return size;
  }


  /**
   * @return The toolbar this separator belongs to
   */
  public PToolBar getToolBar() {
    return this.toolBar;
  }


  /**
   * Returns the UIDefaults key of the UI delegate of this component.
   * 
   * @return The UIDefaults key of the UI delegate.
   */
  public String getUIKey() {
    return uiKey;
  }


  /**
   * Sets the separator size.
   * 
   * @param width
   *          The size of the separator. Values not greater than 0 are ignored
   */
  public void setSeparatorSize(int width) {
    // Non-positive sizes change nothing and fire no event. invalidate still runs.
    if (width > 0) {
      int oldSize = size;
      this.size = width;

      firePropertyChange(SEPARATOR_SIZE, oldSize, width);
    }

    invalidate();
  }


  /**
   * Sets the PToolBar this separator belongs to
   */
  public void setToolBar(PToolBar toolBar) {
    this.toolBar = toolBar;
  }


  /**
   * Writes this separator and installs its UI delegate again afterwards.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    // The flag is cleared before the default fields are written, so the stream holds false.
    setDefaultSetNeeded(false);
    stream.defaultWriteObject();

    // if we were written with a defined ui then install it again
    if (ui != null && getUIKey().equals(ToolBarSeparator.uiKey)) {
      ui.installUI(this);
    }
  }


}
