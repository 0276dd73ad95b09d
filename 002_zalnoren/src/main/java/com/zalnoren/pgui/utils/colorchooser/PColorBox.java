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
 * PColorBox is a component used as rolldown list for choosing and editing
 * colors. The colors are displayed as a list of color samples. PColorBox has a
 * predefined list with sample colors, but its model may be replaced. By
 * default the model of the box contains samples for the following colors: black,
 * blue, cyan, darkgray, gray, green, lightgray, magenta, orange, pink, red,
 * white, yellow.
 */
public class PColorBox extends PComboBox {
	/**
	 * Whether colors chosen by the user are added to the box automatically.
	 */
	protected boolean autoAdd;

	/**
	 * Whether the full color description is shown in the roll down list.
	 */
	protected boolean fullColorDescription;

	/**
	 * Action command of the button that opens the color chooser.
	 */
	public static final String OTHER_COLOR = "OTHER_COLOR";

	/**
	 * Constant for the auto-add color property.
	 */
	public static final String AUTO_ADD = "autoAdd";

	/**
	 * Constant for the full color description property.
	 */
	public static final String FULL_COLOR_DESCRIPTION = "fullColorDescription";

	/**
	 * The list subcomponent.
	 */
	ComboBoxItemSelectableImpl roll;

	/**
	 * Creates a PColorBox with no chosen color and the default sample model.
	 */
	public PColorBox() {
		this(null);
	}

	/**
	 * Creates a PColorBox with the specified chosen color and the default
	 * sample model.
	 */
	public PColorBox(Color chosen) {
		super();
		// The editor is installed before the roll-down element and model, and is created with the
		// chosen color, which may be null.
		setComboBoxEditor(new ColorBoxEditor(this, chosen));

		// The roll must exist before setFullColorDescription runs, because that method reads
		// roll's model.
		roll = new ComboBoxItemSelectableImpl(this);
		roll.setCellRenderer(new ColorCellRenderer(this));
		setRollDownElement(roll);
		// The field starts false, so this call really changes it: it fires a property change and
		// refreshes the rows.
		setFullColorDescription(true);

		setModel(createSamleColorModel());
		// The field starts false, so this call also fires an AUTO_ADD property change.
		setAutoAdd(true);
	}

	/**
	 * Whether a color selected by the user is automatically added to the box
	 * roll down list.
	 * 
	 * @return true if any custom colors are added automatically.
	 */
	public boolean isAutoAdd() {
		return autoAdd;
	}

	/**
	 * Sets whether a color selected by the user is automatically added to the
	 * box roll down list.
	 * 
	 * @param autoAdd
	 *            Specifies whether custom colors will be added automatically to
	 *            the box.
	 */
	public void setAutoAdd(boolean autoAdd) {
		// The event fires only on a real change, so the old value is always the negation of the
		// new one.
		if (this.autoAdd != autoAdd) {
			this.autoAdd = autoAdd;
			firePropertyChange(AUTO_ADD, !autoAdd, autoAdd);
		}
	}

	/**
	 * Whether full color description is visible in the roll down list.
	 * 
	 * @return true if full color description is visible, false otherwise.
	 */
	public boolean getFullColorDescription() {
		return fullColorDescription;
	}

	/**
	 * Sets whether full color description is visible in the roll down list.
	 * 
	 * @param fullColorDescription
	 *            Specifies whether full color description will be viewed in the
	 *            rolldown list.
	 */
	public void setFullColorDescription(boolean fullColorDescription) {
		if (this.fullColorDescription != fullColorDescription) {
			this.fullColorDescription = fullColorDescription;
			firePropertyChange(FULL_COLOR_DESCRIPTION, !fullColorDescription,
					fullColorDescription);
			ListModel model = roll.getModel();
			synchronized (getTreeLock()) {
				// Marks every row as changed so cells are re-measured with or without the RGB
				// text. For an empty model the range is 0 to -1.
				model.rowContentsChanged(0, model.size() - 1);
			}
			revalidate();
			repaint();
		}
	}

	/**
	 * Creates default model for the box with sample colors.
	 * 
	 * @return the default model of the box with samples of: black, blue, cyan,
	 *         darkgray, gray, green, lightgray, magenta, orange, pink, red,
	 *         white, yellow.
	 */
	public ComboBoxModel createSamleColorModel() {
		// Each call builds a new model holding the 13 standard AWT colors, with black at index 0.
		ComboBoxModelImpl model =
			new ComboBoxModelImpl();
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
	 * Renderer that is also its own icon. getListCellRendererComponent stores the cell's color in
	 * currentColor, and paintIcon then draws that color.
	 */
	public static class ColorCellRenderer extends ListCellRendererImpl
			implements Icon {

		/**
		 * Internal field used to draw current color in the box.
		 */
		protected Color currentColor;

		/**
		 * Color used to draw the sample border.
		 */
		protected Color foregroundColor;

		/**
		 * Default background color of the renderer.
		 */
		protected Color backgroundColor;

		private PColorBox colorBox;
		
		public ColorCellRenderer(PColorBox comp) {
			this.colorBox = comp;
		}

		public Component getListCellRendererComponent(PList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {

			// Values that are not a Color give a null color and an empty label.
			currentColor = (value instanceof Color) ? (Color) value : null;

			// set the text - for full color description draws RGB components
			String text = "";
			if (colorBox.getFullColorDescription()) {
				// In full mode the label lists the components, e.g. Color.orange gives "RGB: 255,
				// 200, 0".
				StringBuffer rgb = currentColor != null ? new StringBuffer()
						: null;
				if (rgb != null) {
					rgb.append("RGB: ").append(currentColor.getRed()).append(", ");
					rgb.append(currentColor.getGreen()).append(", ").append(
							currentColor.getBlue());
				}
				if (currentColor != null) {
					text = rgb.toString();
				}
			}

			// The text is passed instead of the value, so the superclass shows the RGB string or
			// nothing.
			super.getListCellRendererComponent(list, text, index, isSelected,
					cellHasFocus);

			// The icon is this renderer, so it paints the color from the most recent
			// getListCellRendererComponent call.
			setIcon(this);
			return this;
		}

		/*
		 * Paints short/full color description of sample colors.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// shift the icons due to color box painter
			boolean isFullColorDescription = colorBox
					.getFullColorDescription();
			x += (isFullColorDescription) ? 1 : 2;
			// Full mode uses the fixed icon size. Short mode stretches the sample over the cell,
			// e.g. a 100 px wide cell with x shifted to 2 gives 100 - 4 - 2 = 94.
			int width = isFullColorDescription ? getIconWidth()
					: (getWidth() - 4 - x);
			int height = isFullColorDescription ? getIconHeight()
					: (getHeight() - 4 - y);
			// draw color box
			g.setColor(currentColor);
			// The fill starts one pixel inside, so the border drawn next frames it without
			// covering it.
			g.fillRect(x + 1, y + 1, width - 1, height - 1);
			// draw border
			g.setColor(foregroundColor);
			g.drawRect(x, y, width, height);
		}

		/*
		 * Returns width of the icon to be painted. It computes icon width depending
		 * on font size.
		 */
		public int getIconWidth() {
			// The sample is three times as wide as the font is high, e.g. font size 12 gives 36 x
			// 12.
			return getFont().getSize() * 3;
		}

		public int getIconHeight() {
			return getFont().getSize();
		}

		public void updateUI() {
			super.updateUI();
			backgroundColor = UIManager.getColor("Defaults.backgroundColor");
			foregroundColor = UIManager.getColor("Defaults.textColor");
		}
	}

	/**
	 * Editor that shows the chosen color as a swatch, plus a "..." button that opens the shared
	 * PColorChooser.
	 */
	public static class ColorBoxEditor extends PComponent implements
			ComboBoxEditor, ActionListener, FocusListener, MouseListener {
		/**
		 * Internal field use for PColorChooser for managing sample/chosen/selected
		 * color values.
		 */
		protected Color chosen;

		/**
		 * Color of the focus rectangle.
		 */
		protected Color focusColor;

		/**
		 * Color used to draw the sample border.
		 */
		protected Color foregroundColor;

		/**
		 * Color used to fill the editor background.
		 */
		protected Color backgroundColor;

		/**
		 * The button which allow customizing of nonpredefined colors.
		 */
		protected PButton otherButton;

		/**
		 * The combo box containing this editor, if any.
		 */
		protected PComboBox combo;

		/**
		 * The used colorChooser for creating "Other" color models.
		 */
		protected PColorChooser chooser;

		/**
		 * The old value of the editor component.
		 */
		protected Object oldValue;

		private PColorBox colorBox;
		
		/**
		 * Creates a new instance of ColorBoxEditor.
		 * 
		 * @param colorBox
		 *            The color box this editor belongs to.
		 * @param initialColor
		 *            The initial color of this editor.
		 */
		public ColorBoxEditor(PColorBox colorBox, Color initialColor) {
		  this.colorBox = colorBox;

			this.colorBox = colorBox;
			// Wheel events are enabled so processEvent can step through the combo's items.
			enableEvents(PGUIUtilities.getMouseWheelEventMask());
			chosen = initialColor;
			setRequestFocusEnabled(true);
			addFocusListener(this);
			addMouseListener(this);

			setLayout(new BorderLayout());
			otherButton = new PButton("...");
			otherButton.setBorder(UIManager.getBorder("PArrowButton.border"));
			otherButton.setActionCommand(OTHER_COLOR);
			otherButton.addActionListener(this);

			add(otherButton, BorderLayout.EAST);

			// Called after otherButton exists, and loads the focus, background and text colors
			// used in painting.
			updateUI();
		}
		
		/**
		 * Wheel scrolling works only while the editor sits in a PComboBox. The event is consumed
		 * so it is not handled twice. A data[2] of 1 steps down, and any other value steps up,
		 * stopping at index 0.
		 */
		protected void processEvent(AWTEvent e) {
      super.processEvent(e);
      if (combo != null && e instanceof MouseEvent && 
                !((MouseEvent) e).isConsumed() &&
                PGUIUtilities.isMouseWheelSupported()) {
        int[] data = PGUIUtilities.getMouseWheelData((MouseEvent) e);
        
        if (data != null) {
          ((MouseEvent) e).consume();
          if (data[2] == 1) {
            // down
            combo.setSelectedItemIndex(combo.getSelectedItemIndex() + 1);
            combo.selectionChanged();
            return;
          }
          
          // up
          int index = combo.getSelectedItemIndex();
          
          if (index > 0) {
            combo.setSelectedItemIndex(index - 1);
            combo.selectionChanged();
          }
        }
      }
    }
		
		public Object getOldValue() {
			return oldValue;
		}

		/**
		 * Disabling also disables the "..." button and stops the editor from requesting focus.
		 */
		public void setEnabled(boolean enabled) {
			otherButton.setEnabled(enabled);
			setRequestFocusEnabled(enabled);
			super.setEnabled(enabled);
		}

		public void actionPerformed(ActionEvent e) {
			if ((e != null) && (OTHER_COLOR.equals(e.getActionCommand()))) {
				// PColorChooser.getInstance returns one shared dialog, so the owner frame found
				// here matters only when the first editor creates it.
				if (chooser == null) {
					// grab frame owner
					Frame frame = null;
					// Uses the nearest enclosing Frame, otherwise the shared owner frame.
					for (Component c = getParent(); c != null; c = c.getParent()) {
						if (c instanceof Frame) {
							frame = (Frame) c;
							break;
						}
					}

					if (frame == null) {
						frame = PGUIUtilities.getSharedOwnerFrame();
					}

					chooser = PColorChooser.getInstance(frame);
				}
				// The dialog is seeded with the current color, which may be null.
				chooser.setColor(chosen);
				Color cur = chooser.showColorChooserDialog();
				// A null result means the dialog was cancelled, and the chosen color stays
				// unchanged.
				if (cur != null) {
					chosen = cur;
					if (colorBox.isAutoAdd()) {
	          // The color is put at the top of the list on every pick, even if the list already
	          // holds it.
	          colorBox.getModel().insertElementAt(chosen, 0);
	        }
					colorBox.setEditorValue(cur);
					colorBox.selectionChanged();
				}
			}
		}

		public boolean isManagingFocus() {
			return false;
		}

		public boolean isFocusTraversable() {
			return true;
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Insets ins = getInsets();
			Dimension dim = getSize();
			Dimension bsdim = otherButton.getSize();
			boolean focus = hasFocus();

			// The swatch area excludes the button, e.g. a 80 px editor with a 20 px button and no
			// insets gives a 54 px wide swatch after the 3 px margins.
			dim.width -= bsdim.width;

			g.setColor(backgroundColor);
			g.fillRect(ins.left, ins.top, dim.width - ins.left - ins.right,
					dim.height - ins.top - ins.bottom);
			g.setColor(chosen);
			g.fillRect(ins.left + 3, ins.top + 3, dim.width - ins.left - ins.right
					- 6, dim.height - ins.top - ins.bottom - 6);
			g.setColor(foregroundColor);
			g.drawRect(ins.left + 2, ins.top + 2, dim.width - ins.left - ins.right
					- 4 - 1, dim.height - ins.top - ins.bottom - 4 - 1);
			if (focus) {
				g.setColor(focusColor);
				// The dashed focus frame surrounds the whole swatch area, outside the border drawn
				// at an inset of 2.
				PGUIUtilities.drawDashedRect(g, ins.left, ins.top, dim.width
						- ins.left - ins.right, dim.height - ins.top - ins.bottom);
			}
		}

		public void updateUI() {
			super.updateUI();

			focusColor = UIManager.getColor("Defaults.focusColor");
			backgroundColor = UIManager.getColor("Defaults.backgroundColor");
			foregroundColor = UIManager.getColor("Defaults.textColor");
		}

		/**
		 * Requests the focus when the mouse is pressed on the component.
		 */
		public void mousePressed(MouseEvent e) {
			requestFocus();
		}

		public void mouseReleased(MouseEvent e) {
		}

		/**
		 * set the focus to this component if mouse clicked on it
		 */
		public void mouseClicked(MouseEvent e) {
			requestFocus();
			if (e.getClickCount() > 1 && processMultipleClicks(e)) {
				e.consume();
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * combo is set only when the direct parent is a PComboBox. It is cleared again in
		 * removeNotify, which turns off wheel stepping and popup on double click.
		 */
		public void addNotify() {
			super.addNotify();
			Container parent = getParent();
			if (parent instanceof PComboBox) {
				combo = (PComboBox) parent;
			}
		}

		public void removeNotify() {
			super.removeNotify();
			combo = null;
		}

		/**
		 * A double click opens the popup; it reports true only when there is a combo to open.
		 */
		protected boolean processMultipleClicks(MouseEvent e) {
			if (combo != null) {
				combo.showComboPopup();
				return true;
			}
			return false;
		}

		/*
		 * Update the color editor according the new values.
		 * @param e the created focus event.
		 */
		public void focusGained(FocusEvent e) {
			repaint();
		}

		/*
		 * Update the color editor according the new values.
		 * @param e the created focus event.
		 */
		public void focusLost(FocusEvent e) {
			repaint();
		}

		/*
		 * Computes max to show sample color width/height.
		 * @return minimum editor's size.
		 */
		public Dimension getMinimumSize() {
			// The minimum size equals the preferred size, so the swatch never shrinks below 30 px.
			return getPreferredSize();
		}

		/*
		 * Computes best to showing sample color width/height.
		 * @return preffered editor's size.
		 */
		public Dimension getPreferredSize() {
			Insets ins = getInsets();
			Dimension dimb = otherButton.getPreferredSize();
			// A 30 px swatch plus the button width, with height at least 18. E.g. a 16 x 14 button
			// with 2 px insets gives 50 x 22.
			return new Dimension(30 + dimb.width + ins.left + ins.right, Math.max(18,
					dimb.height)
					+ ins.top + ins.bottom);
		}

		// ----------------- ComboBoxUI INTEGRATION ------------
		/**
		 * Returns the current color.
		 * 
		 * @return the current color.
		 */
		public Object getValue() {
			return chosen;
		}

		/**
		 * Sets the current color as passed value.
		 * 
		 * @param value
		 *            The color to be set as current one.
		 */
		public void setValue(Object value) {
			// Values that are neither a Color nor null are ignored.
			if (value instanceof Color || value == null) {
				chosen = (Color) value;
				repaint();
			}
		}

		/**
		 * A color editor is never editable.
		 * 
		 * @return false.
		 */
		public boolean isEditable() {
			return false;
		}

		/**
		 * A color editor is never editable so any changes of this property have no
		 * effect.
		 * 
		 * @param i
		 *            Not used.
		 */
		public void setEditable(boolean i) {
		}

		public boolean isMultilineEnabled() {
			return false;
		}

		public void setMultilineEnabled(boolean enable) {
		}

		/**
		 * Starts editing the current cell.
		 */
		public void startCellEditing() {
			requestFocus();
			// Remembers the value at the start of editing for getOldValue.
			oldValue = getValue();
		}

		/**
		 * Stops current cell editing.
		 */
		public boolean stopCellEditing() {
			return true;
		}

		/**
		 * Cancel the color editing.
		 */
		public void cancelCellEditing() {
		}

		/**
		 * Returns the editor's component.
		 * 
		 * @return The editor's pane component.
		 */
		public Component getEditor() {
			return this;
		}

		/**
		 * Always return false to comply with pure color editor's point of view.
		 * 
		 * @param e
		 *            The passed event instance.
		 * @return false.
		 * 
		 * @see #shouldSelectCell
		 */
		public boolean isCellEditable(EventObject e) {
			return false;
		}

		/**
		 * Return always false to conform pure color editor's point of view.
		 * 
		 * @param e
		 *            The passed event instance.
		 * @return false.
		 * 
		 * @see #isCellEditable
		 */
		public boolean shouldSelectCell(EventObject e) {
			return false;
		}

		/**
		 * Does nothing; cell editor listeners are not supported.
		 * 
		 * @param l
		 *            Not used.
		 */
		public void addCellEditorListener(CellEditorListener l) {
		}

		/**
		 * Does nothing; cell editor listeners are not supported.
		 * 
		 * @param l
		 *            Not used.
		 */
		public void removeCellEditorListener(CellEditorListener l) {
		}
	}
}
