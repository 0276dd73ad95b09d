package com.zalnoren.pgui.utils.colorchooser;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectableImpl;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.combobox.ComboBoxModelImpl;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.list.ListCellRendererImpl;
import com.zalnoren.pgui.list.ListModel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

/**
 * This class represents a combo box for selecting a color and showing color indication in
 * collapsed state. Short or full color representation can be used, depending on
 * <code>fullColorDescription</code> property. An additional "..." button can be used for selecting a custom
 * color. This combo box can contain a listing for sample colors.
 * 
 * @see Icon
 * @see PList
 * @see com.zalnoren.pgui.PButton
 * @see com.zalnoren.pgui.PComboBox
 * @see com.zalnoren.pgui.PComponent
 * @see PColorChooser
 * @see ComboBoxEditor
 * @see ComboBoxModel
 * @see ListCellRendererImpl
 * @see ComboBoxModelImpl
 * @see ComboBoxItemSelectableImpl
 * @see Color
 * @see Component
 * @see EventObject
 * @see UIManager
 */
public class PColorBox
extends PComboBox {
	/** Flag storing whether a color should be automatically added in the combo box listing. */
  protected boolean autoAdd;
	/** Color representation style indicator. */
  protected boolean fullColorDescription;

  /** 
   * Action command of the button opening the color chooser.
   */
  public static final String OTHER_COLOR = "OTHER_COLOR";

  /** 
   * Constant used for property change reporting of <code>autoAdd</code> change.
   */
  public static final String AUTO_ADD = "autoAdd";

  /** 
   * Constant used for property change reporting of <code>fullColorDescription</code> change.
   */
  public static final String FULL_COLOR_DESCRIPTION = "fullColorDescription";

  /** 
   * Roll down component used for listing color choices.
   * @see #PColorBox()
   * @see #PColorBox(Color)
   */
  ComboBoxItemSelectableImpl roll;
	
	/**
	 * Creates a new color combo box.
	 */
  public PColorBox() {
    this(null);
  }

	/**
	 * Creates a new color combo box with a specified color.
	 * 
   * @param c  a color that to be selected as a default.
	 */
  public PColorBox(Color c) {
    // The editor gets the initial color. roll must be assigned before setFullColorDescription
    // runs, because that method reads roll's model.
    setComboBoxEditor(new ColorBoxEditor(this, c));
    roll = new ComboBoxItemSelectableImpl(this);
    roll.setCellRenderer(new ColorCellRenderer(this));
    setRollDownElement(roll);
    // Both flags start false, so these setters see a change and fire their property events.
    setFullColorDescription(true);
    setModel(createSamleColorModel());
    setAutoAdd(true);
  }

	/**
	 * Creates a model for sample color.
	 * 
   * @return  model for sample color.
   * @see ComboBoxModel
   * @see ComboBoxModelImpl
	 */
  public ComboBoxModel createSamleColorModel() {
    // Thirteen predefined AWT colors, in the alphabetical order of their field names; a new box
    // lists these.
    ComboBoxModelImpl model = new ComboBoxModelImpl();
    model.addElement(Color.black);
    model.addElement(Color.blue);
    model.addElement(Color.cyan);
    model.addElement(Color.darkGray);
    model.addElement(Color.gray);
    model.addElement(Color.green);
    model.addElement(Color.lightGray);
    model.addElement(Color.magenta);
    model.addElement(Color.orange);
    model.addElement(Color.pink);
    model.addElement(Color.red);
    model.addElement(Color.white);
    model.addElement(Color.yellow);
    return model;
  }
	
	/**
	 * Returns the color representation style for this color combo box.
	 * 
	 * @return  color representation style for this color combo box.
   * @see #setFullColorDescription(boolean)
	 */
  public boolean getFullColorDescription() {
    return fullColorDescription;
  }

	/**
	 * Returns whether custom color selected from color chooser is 
   * automatically added to this color combo box color listing.
	 * 
   * @return  <code>true</code> if the selected color is automatically added; <code>false</code> otherwise.
   * @see #setAutoAdd(boolean)
	 */
  public boolean isAutoAdd() {
    return autoAdd;
  }
	
	/**
	 * Sets whether custom color selected from color chooser is 
   * automatically added to this color combo box color listing.
	 * 
   * @param  b <code>true</code> to add the selected color; <code>false</code> otherwise.
   * @see #isAutoAdd()
	 */
  public void setAutoAdd(boolean b) {
    // Fires only on a real change, so the old value is always !b.
    if (autoAdd != b) {
      autoAdd = b;
      firePropertyChange(PColorBox.AUTO_ADD, !b, b);
    }
  }

	/**
	 * Sets the color representation style for this color combo box.
	 * A <code>PROPERTY_CHANGE</code> event ("fullColorDescription") is fired when the
   * <code>fullColorDescription</code> property changes.
   * <p>
	 * For the changes to take effect, <code>revalidate()</code> is
	 * called next and then <code>repaint()</code> is called to
	 * request the box to be redisplayed.
   * <p>
   * This method is a JavaBeans bound property.
	 * 
   * @param  b <code>true</code> for full color representation, <code>false</code> for short.
   * @see #getFullColorDescription()
	 */
  public void setFullColorDescription(boolean b) {
    if (fullColorDescription != b) {
      fullColorDescription = b;
      firePropertyChange(PColorBox.FULL_COLOR_DESCRIPTION, !b, b);
      // The renderer's text and swatch size depend on this flag, so every row is reported as
      // changed.
      ListModel model = roll.getModel();
      // Rows are reported under the AWT tree lock, which guards the component hierarchy and
      // layout.
      synchronized (getTreeLock()) {
        model.rowContentsChanged(0, model.size() - 1);
      }
      revalidate();
      repaint();
    }
  }

	/**
	 * Editor component for color combo box.
	 * 
	 * @see PComponent
	 * @see ActionListener
	 * @see FocusListener
	 * @see MouseListener
	 */
  public static class ColorBoxEditor
  extends PComponent
  implements ComboBoxEditor, ActionListener, FocusListener, MouseListener {
		/** The owner of this editor. */
    private final PColorBox owner;
		/** Currently choosen color. */
    protected Color chosen;
		/** Current focus color. */
    protected Color focusColor;
		/** Current foreground color. */
    protected Color foregroundColor;
		/** Current background color. */
    protected Color backgroundColor;
		/** Button opening the color chooser. */
    protected PButton otherButton;
		/** Color chooser dialog. */
    protected PColorChooser chooser;
		/** Combo box displaying selected value. */
    protected PComboBox combo;
		/** The value that was before starting cell editing. */
    protected Object oldValue;

		/**
		 * Creates a new color box editor with the specified default color.
		 * 
     * @param owner color box using this editor.
     * @param c  default color to be set for this editor.
		 */
    public ColorBoxEditor(PColorBox owner, Color c) {
			this.owner = owner;
      oldValue = null;
      // enableEvents makes AWT pass wheel events to processEvent even though no listener for them
      // is registered.
      enableEvents(PGUIUtilities.getMouseWheelEventMask());
      chosen = c;
      setRequestFocusEnabled(true);
      addFocusListener(this);
      addMouseListener(this);
      setLayout(new BorderLayout());
      otherButton = new PButton("...");
      otherButton.setBorder(UIManager.getBorder("PArrowButton.border"));
      otherButton.setActionCommand(OTHER_COLOR);
      otherButton.addActionListener(this);
      add(otherButton, BorderLayout.EAST);
      // Loads the colors that paintComponent uses, so they are set before the first paint.
      updateUI();
    }
		
		/**
		 * Invoked when action occurs of one of the fields this editor listens for.
		 * 
		 * @param event an action event.
     * @see #OTHER_COLOR
		 */
    public void actionPerformed(ActionEvent event) {
      if (event != null && OTHER_COLOR.equals(event.getActionCommand())) {
        // The chooser is created once, on first use, and reused afterwards, even if the editor
        // later sits under another frame.
        if (chooser == null) {
          Frame frame = null;
          // The owner is the nearest enclosing Frame. A box outside any Frame falls back to the
          // shared owner frame.
          for (Component c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof Frame) {
              frame = (Frame)c;
              break;
            }
          }
          if (frame == null) {
            frame = PGUIUtilities.getSharedOwnerFrame();
          }
          chooser = PColorChooser.getInstance(frame);
        }
        // The dialog opens at the current color, which is null for a box created without one.
        chooser.setColor(chosen);
        Color ret = chooser.showColorChooserDialog();
        // A null result leaves the color, the list and the selection unchanged.
        if (ret != null) {
          chosen = ret;
          if (owner.isAutoAdd()) {
            // The pick goes to the top of the list. Nothing checks for an existing entry, so
            // choosing the same color twice lists it twice.
            owner.getModel().insertElementAt(chosen, 0);
          }
          owner.setEditorValue(ret);
          owner.selectionChanged();
        }
      }
    }
	
		/**
		 * Adds a cell editor listener to the internal list of listeners.
		 * 
		 * @param l a cell editor listener to add.
		 * @see #removeCellEditorListener(CellEditorListener)
		 */
    public void addCellEditorListener(CellEditorListener l) {}
		
		/**
		 * Notify the editor that it has been added to a container and extracts
		 * the parent component.
		 */
		public void addNotify() {
			super.addNotify();
			Container p = getParent();
      // combo is set only when the direct parent is a PComboBox. Without it, wheel scrolling and
      // the double-click popup do nothing.
      if (p instanceof PComboBox) {
        combo = (PComboBox)p;
      }
		}
		/**
		 * Tells the editor to cancel editing and not accept any partial
		 * editing value.
		 */
    public void cancelCellEditing() {}
	
		/**
		 * Invoked when a component gains the keyboard <code>focus</code>.
		 * 
		 * @param event a focus event.
		 */
    public void focusGained(FocusEvent event) {
      repaint();
    }

		/**
		 * Invoked when a component loses the keyboard <code>focus</code>.
		 * 
		 * @param event a focus event.
		 */
    public void focusLost(FocusEvent event) {
      repaint();
    }

		/**
		 * Returns the component that should be added to the client's
		 * <code>Component</code> hierarchy. Once installed
		 * in the client's hierarchy this component will then be able
		 * to draw and receive user input.
		 * 
		 * @return the one <code>Component</code> instance that can be used to 
		 * 		       edit the cell value. 
		 */
    public Component getEditor() { 
      return this;
    }
	
		/**
		 * Returns the minimum size needed for this component.
		 * 
		 * @return the minimum size the component has to be. 
     * @see #getPreferredSize()
		 */
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
		
    /**
     * Returns the old value.
     * 
     * @return the old value.
     * @see #startCellEditing()
     */
    public Object getOldValue() {
      return oldValue;
    }

		/**
		 * Returns the preferred size needed for this component.
		 * 
		 * @return the preferred size the component has to be. 
		 */
    public Dimension getPreferredSize() {
      Insets in = getInsets();
      Dimension d = otherButton.getPreferredSize();
      // Reserves a 30 px swatch area plus the button, at least 18 px tall. With a 20 x 16 button
      // and 1 px insets this gives 52 x 20.
      return new Dimension(30 + d.width + in.left + in.right, Math.max(18, d.height) + in.top + in.bottom);
    }

		/**
		 * Returns the value contained in the editor.
		 * 
		 * @return the value contained in the editor. 
		 */
    public Object getValue() { 
      return chosen;
    }

		/**
		 * Returns whether this component is editable for the specified event.
		 * 
		 * @param event an event.
		 * @return always false.
		 */
    public boolean isCellEditable(EventObject event) {
      return false; 
    }

		/**
		 * Determines whether this component is editable.
		 * 
		 * @return a boolean indicating whether this component is editable.
		 * @see #setEditable(boolean)
		 */
    public boolean isEditable() {
      return false; 
    }
		
		/**
		 * Determines whether this component is able to get input focus.
		 * 
		 * @return true if this component is able to get input focus; false otherwise.
		 */
		public boolean isFocusTraversable() {
			return true;
		}
		
		/**
		 * Returns <code>false</code> indicating that the editor doesn't 
		 * specifies the tab key is used for focus traversal.
		 * 
		 * @return <code>false</code>.
		 */
		public boolean isManagingFocus() {
			return false;
		}
		
		/**
		 * Determines whether the multi line property of the edit field is enabled.
		 * 
		 * @return true if the multi line property of the edit field is enabled;
		 * 				 in the current version of the library always false is returned.
		 * @see #setMultilineEnabled(boolean)
		 */
		public boolean isMultilineEnabled() {
			return false;
		}

		/**
		 * Requests focus when clicked.
		 * 
		 * @param event a mouse event.
		 */
    public void mouseClicked(MouseEvent event) {
      requestFocus();
      // A double click opens the popup and is consumed; a single click only takes focus.
      if (event.getClickCount() > 1 && processMultipleClicks(event)) {
        event.consume();
      }
    }

		/**
		 * Invoked when the mouse enters this component.
		 * 
		 * @param event a mouse event.
		 */
    public void mouseEntered(MouseEvent event) {}

		/**
		 * Invoked when the mouse exits this component.
     * 
		 * @param event a mouse event.
		 */
    public void mouseExited(MouseEvent event) {}

		/**
		 * Requests focus when pressed.
		 * 
		 * @param event a mouse event.
		 */
    public void mousePressed(MouseEvent event) {
      requestFocus();
    }

		/**
		 * Invoked when a mouse button has been released on this component.
     * 
		 * @param event a mouse event.
     */
    public void mouseReleased(MouseEvent event) {}

		/**
		 * Paints this component.
		 * 
		 * @param g the <code>Graphics</code> object to paint with.
     * @see #updateUI()
		 */
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      Insets in = getInsets();
      Dimension d = getSize();
      Dimension bs = otherButton.getSize();
      // Painting stops where the button begins, at the east edge.
      int w = d.width - bs.width;
      g.setColor(backgroundColor);
      // There are three layers: the background over the whole area, the color inset 3 px, and an
      // outline inset 2 px. drawRect covers width + 1 pixels, hence the extra - 1. For a 50 x 20
      // area the swatch fills 44 x 14 at (3, 3), and the outline frames it at (2, 2), covering 46
      // x 16 pixels.
      g.fillRect(in.left, in.top, w - in.left - in.right, d.height - in.top - in.bottom);
      g.setColor(chosen);
      g.fillRect(in.left + 3, in.top + 3, w - in.left - in.right - 6, d.height - in.top - in.bottom - 6);
      g.setColor(foregroundColor);
      g.drawRect(in.left + 2, in.top + 2, w - in.left - in.right - 4 - 1, d.height - in.top - in.bottom - 4 - 1);		
      if (hasFocus()) {
        g.setColor(focusColor);
        // The dashed focus mark goes around the whole area, outside the outline.
        PGUIUtilities.drawDashedRect(g, in.left, in.top, w - in.left - in.right, d.height - in.top - in.bottom);
      }
    }
		
    /**
     * Handles mouse wheel, other events are handled by the superclass.
     * If mouse wheel event is detected the combo selection is tuned accordingly.
     * 
     * @param event an event to be processed.
     */
    protected void processEvent(AWTEvent event) {
      // Listeners run first. A wheel event they have consumed does not change the selection.
      super.processEvent(event);
      if (combo != null && event instanceof MouseEvent && !((MouseEvent)event).isConsumed()
          && PGUIUtilities.isMouseWheelSupported()) {
        int[] data = PGUIUtilities.getMouseWheelData((MouseEvent)event);
        if (data != null) {
          ((MouseEvent)event).consume();
          // data[2] equal to 1 selects the next item. Any other value selects the previous one,
          // and nothing happens at index 0.
          if (data[2] == 1) {
            combo.setSelectedItemIndex(combo.getSelectedItemIndex() + 1);
            combo.selectionChanged();
          } else {
            int index = combo.getSelectedItemIndex();
            if (index > 0) {
              combo.setSelectedItemIndex(index - 1);
              combo.selectionChanged();
            }
          }
        }
      }
    }

		/**
		 * Called when multiple clicks occur of this component.
		 * Shows the combo popup if the editor is placed in a combo box.
		 */
    protected boolean processMultipleClicks(MouseEvent e) {
      if (combo != null) {
				combo.showComboPopup();
				return true;
      }
			return false;
    }

    /**
     * Removes a cell editor listener from the internal list of listeners.
     * 
     * @param l a cell editor listener to remove.
     * @see #addCellEditorListener(CellEditorListener)
     */
    public void removeCellEditorListener(CellEditorListener l) {}
		
		/**
		 * Notify the editor that it has been removed to a container;
		 * removes the parent component.
		 */
		public void removeNotify() {
			super.removeNotify();
			combo = null;
		}
		
    /**
     * Sets the editable property of the edit field.
     * 
     * @param b if <code>true</code> sets the edit field editable.
     * @see #isEditable()
     */
    public void setEditable(boolean b) {}

    /**
     * Enables/disables this component according to the passed flag.
     * 
     * @param b if <code>true</code> the component is enabled.
     * @see PComponent#isEnabled()
     */
    public void setEnabled(boolean b) {
      // The button and focus requests follow the enabled state along with the component.
      otherButton.setEnabled(b);
      setRequestFocusEnabled(b);
      super.setEnabled(b);
    }

		/**
		 * Sets the multi-line property of the edit field.
		 * 
		 * @param multiline if <code>true</code> enables the multi line property.
		 * @see #isMultilineEnabled()
		 */
		public void setMultilineEnabled(boolean multiline) {}

		/**
		 * Sets the value of the editor. This method shall be used
		 * transfer value from editor to the cell editor model
		 * after the value is accepted.
		 * 
		 * @param value the new cell node value.
		 */
    public void setValue(Object value) {
      // Only a Color or null is accepted. Any other value is ignored, and nothing repaints.
      if (value instanceof Color || value == null) {
        chosen = (Color)value;
        repaint();
      }
    }

		/**
		 * Specifies whether cell should be selected.
		 * 
		 * @param event an event.
		 * @return	false.
		 */
    public boolean shouldSelectCell(EventObject event) {
      return false; 
    }

		/**
		 * Sets the flag for the editor that the editing starts.
		 */
    public void startCellEditing() {
      requestFocus();
      // The value at the start is kept so getOldValue can report it after edits.
      oldValue = getValue();
    }

    /**
     * Stops the editing of the cell and accepts the new cell edit
     * value to the data model.
     * 
     * @return	true always.
     * @see #getValue()
     */
    public boolean stopCellEditing() {
      return true;
    }

		/**
		 * Reloads the UI colors from the UIManager.
		 * 
		 * @see #paintComponent(Graphics)
		 */
		public void updateUI() {
			super.updateUI();
			focusColor = UIManager.getColor("Defaults.focusColor");
			backgroundColor = UIManager.getColor("Defaults.backgroundColor");
			foregroundColor = UIManager.getColor("Defaults.textColor");
		}
  }

	/**
	 * Color cell renderer. Fills the targeted color.
	 * 
	 * @see Icon
	 * @see ListCellRendererImpl
	 */
  public static class ColorCellRenderer 
  extends ListCellRendererImpl
  implements Icon {
		/** The owner of this color cell renderer. */
    private final PColorBox owner;
		/** Color being rendered. */
    protected Color currentColor;
		/** Current foreground color. */
    protected Color foregroundColor;
		/** Current background color. */
    protected Color backgroundColor;

		/**
		 * Creates a new color cell renderer.
		 * 
     * @param owner color combo box using this renderer.
     * @see Icon
     * @see ListCellRendererImpl
		 */
    public ColorCellRenderer(PColorBox owner) {
			this.owner = owner;
		}

		/**
		 * Returns the icon's height.
		 * 
		 * @return the icon's height.
		 * @see Icon#getIconWidth()
		 */
    public int getIconHeight() {
      // The swatch scales with the font and is three times as wide as tall, e.g. 36 x 12 for a 12
      // pt font.
      return getFont().getSize();
    }

		/**
		 * Returns the icon's width.
		 * 
		 * @return the icon's width.
		 * @see Icon#getIconHeight()
		 */
    public int getIconWidth() {
      return getFont().getSize() * 3;
    }
	
		/**
		 * Sets the properties of the cell.
		 * 
		 * @param list the <code>PList</code> that the renderer is painting in.
		 * @param value the value for the current cell.
		 * @param row the row of the cell inside the list.
		 * @param isSelected if <code>true</code> the cell is selected,
     * 		          if false the cell is deselected.
		 * @param cellHasFocus if <code>true</code> the cell has focus,
     * 		          if <code>false</code> the cell hasn't focus.
		 * @return the renderer itself.
		 */
    public Component getListCellRendererComponent(PList list, Object value, int row, boolean isSelected, boolean cellHasFocus) {
      // One renderer serves every row. currentColor holds the row being rendered and paintIcon
      // reads it, so it must be set here first. A value that is not a Color gives no color and
      // empty text.
      currentColor = value instanceof Color ? (Color)value : null;	
      String descr = "";
      if (owner.getFullColorDescription()) {
        StringBuffer prefix = (currentColor != null) ? new StringBuffer() : null;
        if(prefix != null) {
          // Full mode shows the components as text, e.g. Color.orange gives "RGB: 255, 200, 0".
          prefix.append("RGB: ").append(currentColor.getRed()).append(", ");
          prefix.append(currentColor.getGreen()).append(", ").append(currentColor.getBlue());
        }
        descr = (currentColor != null) ? prefix.toString() : "";
      }
      super.getListCellRendererComponent(list, descr, row, isSelected, cellHasFocus);
      // The renderer is its own icon, drawn by paintIcon.
      setIcon(this);
      return this;
    }

		/**
		 * Draws the icon on the component.
		 * 
		 * @param c the component to be draw.
		 * @param g the graphic context.
		 * @param x the x coordinate.
		 * @param y the y coordinate.
		 * @see #getIconHeight()
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
      boolean full = owner.getFullColorDescription();
      // Full mode draws the fixed-size swatch beside the text. Short mode stretches it across the
      // cell, leaving a 4 px margin on the right and below.
      x += full ? 1 : 2;
      int wi = full ? getIconWidth() : getWidth() - 4 - x;
      int hi = full ? getIconHeight() : getHeight() - 4 - y;
      g.setColor(currentColor);
      // The fill starts one pixel in, so the outline drawn next frames it without covering it.
      g.fillRect(x + 1, y + 1, wi - 1, hi - 1);
      g.setColor(foregroundColor);
      g.drawRect(x, y, wi, hi);
		}

		/**
		 * Sets the UI properties from the UIManager.
		 */
		public void updateUI() {
			super.updateUI();
			backgroundColor = UIManager.getColor("Defaults.backgroundColor");    	
			foregroundColor = UIManager.getColor("Defaults.textColor");				
		}
  }
}
