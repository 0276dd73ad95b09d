package com.zalnoren.pgui.utils.fontchooser;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectableImpl;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.combobox.ComboBoxModelImpl;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.list.ListCellRendererImpl;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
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
 * The <code>PFontBox</code> contains set of <code>Font</code> values and a
 * editor, that automatically provide its <code>PFontChooser</code>.
 * 
 */
public class PFontBox extends PComboBox {

	/** The property name for the auto add as recent font choice */
	public static final String AUTO_ADD = "autoAdd"; //$NON-NLS-1$

	/** The action command for the "..." button. */
	public static final String OTHER_FONT = "OTHER_FONT"; //$NON-NLS-1$

	/** Specifies if the font will be added to the the box. */
	protected boolean autoAdd;

	/**
	 * This reference is kept so updateUI can install a fresh FontCellRenderer on the same
	 * roll-down element.
	 */
	ComboBoxItemSelectableImpl roll;

	/**
	 * Class responsible for selection of different fonts. Provides editor chooser.
	 * 
	 */
	public static class FontBoxEditor extends PLabel implements ComboBoxEditor, ActionListener, MouseListener, FocusListener {
		private PFontBox fontBox;

		/** The current <code>Font</code>. */
		protected Font chosen;

		/** The button that opens the font chooser. */
		protected PButton otherButton;

		/** The <code>PFontChooser</code>. */
		protected PFontChooser chooser;
		/**
		 * combo is set in addNotify only when the direct parent is a PComboBox. While it is null,
		 * the wheel and double-click do nothing.
		 */
		protected PComboBox combo;

		/**
		 * Constructs a <code>FontBoxEditor</code> instance.
		 * 
		 * @param c
		 *            The font box this editor belongs to.
		 * @param f
		 *            The chosen font.
		 */
		public FontBoxEditor(PFontBox c, Font f) {
			fontBox = c;

			// Enabling the wheel event mask makes processEvent receive wheel events even though no
			// wheel listener is registered.
			enableEvents(PGUIUtilities.getMouseWheelEventMask());

			chosen = f;
			setRequestFocusEnabled(true);
			setLayout(new BorderLayout());
			addMouseListener(this);
			addFocusListener(this);
			otherButton = new PButton("..."); //$NON-NLS-1$
			otherButton.setBorder(UIManager.getBorder("PArrowButton.border")); //$NON-NLS-1$
			otherButton.setActionCommand(OTHER_FONT);
			otherButton.addActionListener(this);
			add(otherButton, BorderLayout.EAST);
			super.updateUI();
		}

		protected void processEvent(AWTEvent event) {
			super.processEvent(event);

			// Only unconsumed mouse events are handled, and only while attached to a combo on a
			// platform that supports the wheel.
			if (combo != null && (event instanceof MouseEvent) && !((MouseEvent) event).isConsumed() && PGUIUtilities.isMouseWheelSupported()) {
				int delta[] = PGUIUtilities.getMouseWheelData((MouseEvent) event);
				if (delta != null) {
					((MouseEvent) event).consume();
					// direction 1 moves the selection down
					if (delta[2] == 1) {
						int n = combo.getSelectedItemIndex();
						if (n < combo.getModel().size() - 1) {
							combo.setSelectedItemIndex(n + 1);
							combo.selectionChanged();
						}
					} else {
						// The upward direction stops at index 0.
						int i = combo.getSelectedItemIndex();
						if (i > 0) {
							combo.setSelectedItemIndex(--i);
							combo.selectionChanged();
						}
					}
				}
			}
		}

		/**
		 * Sets the enabled status of this component.
		 * 
		 * @param enabled
		 *            Specifies whether the component should be enabled.
		 */
		public void setEnabled(boolean enabled) {
			// The button and focus requests are enabled together with the label, so a disabled
			// editor can neither be focused nor open the chooser.
			otherButton.setEnabled(enabled);
			setRequestFocusEnabled(enabled);
			super.setEnabled(enabled);
		}

		/**
		 * Called when the "..." button was pressed.
		 * 
		 * @param evt
		 *            <code>ActionEvent</code>
		 */
		public void actionPerformed(ActionEvent evt) {
			if (evt != null && OTHER_FONT.equals(evt.getActionCommand())) {
				// The chooser is created once and reused. Its owner is the nearest Frame ancestor
				// at the first click, or the shared owner frame if there is none.
				if (chooser == null) {
					Frame frame = null;
					for (Component c = getParent(); c != null; c = c.getParent()) {
						if (c instanceof Frame) {
							frame = (Frame) c;
							break;
						}
					}
					if (frame == null)
						frame = PGUIUtilities.getSharedOwnerFrame();

					chooser = PFontChooser.getInstance(frame);
				}

				// A null result means the chooser was cancelled, and nothing changes.
				Font font = chooser.showFontChooserDialog(null, chosen);
				if (font != null) {
					chosen = font;
					// The chosen font is inserted at index 0 every time, with no duplicate check,
					// so choosing the same font twice lists it twice.
					if (fontBox.isAutoAdd())
						fontBox.getModel().insertElementAt(chosen, 0);

					fontBox.setEditorValue(font);
					// The value is set before selectionChanged is called, so listeners see the new
					// font.
					fontBox.selectionChanged();
				}
			}
		}

		/**
		 * Checks if this container manages focus or not.
		 * 
		 * @return <code>true</code> if this container manages focus and <code>false</code> in otherwise.
		 */
		public boolean isManagingFocus() {
			return false;
		}

		/**
		 * Returns the minimum size for this container.
		 * 
		 * @return The minimum size for this container.
		 */
		public Dimension getMinimumSize() {
			// The minimum size equals the preferred size, so the label is never squeezed below its
			// text area and the button.
			return getPreferredSize();
		}

		/**
		 * Returns the preferred size for this container.
		 * 
		 * @return The preferred size for this container.
		 */
		public Dimension getPreferredSize() {
			Insets insets = getInsets();
			Dimension dimension = otherButton.getPreferredSize();
			// The width is 30 pixels of text area plus the button and insets, and the height is at
			// least 18 plus insets. Example: a 20x16 button with 1-pixel insets gives 52x20.
			return new Dimension(30 + dimension.width + insets.left + insets.right,
					Math.max(18, dimension.height) + insets.top + insets.bottom);
		}

		/**
		 * Returns the chosen font.
		 * 
		 * @return <code>Object</code> Chosen font.
		 */
		public Object getValue() {
			return chosen;
		}

		/**
		 * Paints the container.
		 * 
		 * @param g
		 *            <code>Graphics</code> object to be used for painting the component.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (hasFocus()) {
				Insets insets = getInsets();
				Dimension dimension = getSize();
				// The focus rectangle leaves out the area covered by the button.
				dimension.width -= otherButton.getSize().width;
				g.setColor(UIManager.getColor("Defaults.focusColor")); //$NON-NLS-1$
				PGUIUtilities.drawDashedRect(g, insets.left, insets.top, dimension.width - insets.left - insets.right,
						dimension.height - insets.top - insets.bottom);
			}
		}

		/**
		 * Sets the current font.
		 * 
		 * @param value
		 *            <code>Object</code> The current font.
		 */
		public void setValue(Object value) {
			// Values that are neither a Font nor null are ignored, and chosen is unchanged.
			if (value instanceof Font || value == null) {
				chosen = (Font) value;
				if (value != null) {
					// The font is shown at the Label.font size so the box height stays constant.
					// The text still states the real size because it is encoded from chosen.
					Font lf = UIManager.getFont("Label.font"); //$NON-NLS-1$
					int size = lf.getSize();
					if (chosen.getSize() == size)
						setFont(chosen);
					else
						setFont(new Font(chosen.getName(), chosen.getStyle(), size));
					setText(fontBox.encodeFont(chosen));
				} else {
					setText(""); //$NON-NLS-1$
				}
			}
		}

		/** Starts cell editing by requesting the focus. */
		public void startCellEditing() {
			requestFocus();
		}

		/**
		 * Stops the currently performed cell editing.
		 * 
		 * @see CellEditor#stopCellEditing()
		 */
		public boolean stopCellEditing() {
			// There is never typed input to commit, so stopping always succeeds.
			return true;
		}

		/**
		 * Cancels the currently performed cell editing.
		 * 
		 * @see CellEditor#cancelCellEditing()
		 */
		public void cancelCellEditing() {
		}

		public boolean isEditable() {
			return false;
		}

		public void setEditable(boolean editable) {
		}

		public boolean isMultilineEnabled() {
			return false;
		}

		public void setMultilineEnabled(boolean multiLineEnabled) {
		}

		/**
		 * Returns the component being edited.
		 * 
		 * @return Component used for editing.
		 */
		public Component getEditor() {
			return this;
		}

		public boolean isCellEditable(EventObject anEvent) {
			return false;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}

		/**
		 * Adds a cell editor listener.
		 * 
		 * @param listener
		 *            The listener for the cell editor.
		 */
		public void addCellEditorListener(CellEditorListener listener) {
		}

		/**
		 * Removes the specified cell editor listener.
		 * 
		 * @param listener
		 *            <code>CellEditorListener</code>
		 */
		public void removeCellEditorListener(CellEditorListener listener) {
		}

		/**
		 * Called when the mouse has been pressed.
		 */
		public void mousePressed(MouseEvent evt) {
			requestFocus();
		}

		/**
		 * Called when the mouse has been clicked.
		 * 
		 * @param evt
		 *            <code>MouseEvent</code>
		 */
		public void mouseClicked(MouseEvent evt) {
			requestFocus();
			// A single click only takes focus; a double click opens the popup.
			if (evt.getClickCount() > 1 && processMultipleClicks(evt)) {
				evt.consume();
			}
		}

		/**
		 * Called when the mouse has been released.
		 */
		public void mouseReleased(MouseEvent evt) {
		}

		/**
		 * Called when the mouse has entered the component.
		 */
		public void mouseEntered(MouseEvent evt) {
		}

		/**
		 * Called when the mouse has exited the component.
		 */
		public void mouseExited(MouseEvent evt) {
		}

		/**
		 * Registers the parent combo box.
		 */
		public void addNotify() {
			super.addNotify();
			Container parent = getParent();
			if (parent instanceof PComboBox) {
				combo = (PComboBox) parent;
			}
		}

		/**
		 * Releases the registered combo box.
		 */
		public void removeNotify() {
			super.removeNotify();
			// After removal the combo reference is dropped, so the wheel and double-click stay
			// inert until the next addNotify.
			combo = null;
		}

		protected boolean processMultipleClicks(MouseEvent evt) {
			boolean isConsumed = false;

			if (combo != null) {
				combo.showComboPopup();
				isConsumed = true;
			}

			return isConsumed;
		}

		/**
		 * Called when the component has been focused.
		 */
		public void focusGained(FocusEvent evt) {
			repaint();
		}

		/**
		 * Called when the focus has been lost.
		 */
		public void focusLost(FocusEvent evt) {
			repaint();
		}

	}

	/**
	 * Class responsible for the fonts rendering in the roll-down list.
	 * 
	 */
	public static class FontCellRenderer extends ListCellRendererImpl {
		private PFontBox fontBox;

		/**
		 * Sets the font for each component in the roll-down list.
		 */
		public Component getListCellRendererComponent(PList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Values that are not Fonts render as empty text.
			Font font = (value instanceof Font) ? (Font) value : null;
			String text = ""; //$NON-NLS-1$
			if (font != null) {
				text = fontBox.encodeFont(font);
				Font lf = UIManager.getFont("Label.font"); //$NON-NLS-1$
				int size = lf.getSize();
				if (font.getSize() != size) {
					font = new Font(font.getName(), font.getStyle(), size);
				}
			}
			// The encoded string is passed instead of the Font so the base renderer shows text.
			// The font is applied after this call, so it is the last one set.
			super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			if (font != null)
				setFont(font);
			return this;
		}

		/**
		 * Constructs a <code>FontCellRenderer</code> instance.
		 */
		public FontCellRenderer(PFontBox c) {
			fontBox = c;
		}
	}

	/**
	 * Constructs a <code>PFontBox</code> component.
	 */
	public PFontBox() {
		this(null);
	}

	/**
	 * Constructs a <code>PFontBox</code> component.
	 * 
	 * @param f
	 *            <code>Font</code> instance.
	 */
	public PFontBox(Font f) {
		// The editor, the roll-down element with its renderer, and the model are all installed
		// before autoAdd is set.
		setComboBoxEditor(new FontBoxEditor(this, f));
		roll = new ComboBoxItemSelectableImpl(this);
		roll.setCellRenderer(new FontCellRenderer(this));
		setRollDownElement(roll);
		setModel(createSamleFontModel());
		// autoAdd starts out false, so this call changes it and fires AUTO_ADD from false to true.
		setAutoAdd(true);
	}

	public void updateUI() {
		super.updateUI();

		// roll is still null if the superclass constructor calls updateUI, so the renderer is
		// replaced only once roll exists.
		if (roll != null)
			roll.setCellRenderer(new FontCellRenderer(this));
	}

	public boolean isAutoAdd() {
		return autoAdd;
	}

	public void setAutoAdd(boolean autoAdd) {
		if (this.autoAdd != autoAdd) {
			this.autoAdd = autoAdd;
			// The event fires only on an actual change, and its old value is the negation of the
			// new one.
			firePropertyChange(AUTO_ADD, !autoAdd, autoAdd);
		}
	}

	/**
	 * Creates sample font model.
	 * 
	 * @return <code>Font</code> m, preliminary model of <code>Font</code> entries.
	 */
	public ComboBoxModel createSamleFontModel() {
		ComboBoxModelImpl impl = new ComboBoxModelImpl();
		// The model holds the five logical font names, each plain at 12 pt.
		impl.addElement(new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
		impl.addElement(new Font("SansSerif", Font.PLAIN, 12)); //$NON-NLS-1$
		impl.addElement(new Font("Serif", Font.PLAIN, 12)); //$NON-NLS-1$
		impl.addElement(new Font("Monospaced", Font.PLAIN, 12)); //$NON-NLS-1$
		impl.addElement(new Font("DialogInput", Font.PLAIN, 12)); //$NON-NLS-1$

		return impl;
	}

	/**
	 * Returns the string encoding of the specified font.
	 * 
	 * @param font
	 *            <code>Font</code>
	 * @return The string encoding of the specified font.
	 */
	protected String encodeFont(Font font) {
		// A null font encodes to an empty string, which matches the empty text the editor shows
		// for null.
		if (font == null)
			return ""; //$NON-NLS-1$
		String weight = null;
		// These four cases cover every combination of the BOLD and ITALIC bits.
		switch (font.getStyle()) {
			case Font.PLAIN:
				weight = "Plain"; //$NON-NLS-1$
				break;
			case Font.BOLD:
				weight = "Bold"; //$NON-NLS-1$
				break;
			case Font.ITALIC:
				weight = "Italic"; //$NON-NLS-1$
				break;
			case Font.BOLD | Font.ITALIC:
				weight = "Bold Italic"; //$NON-NLS-1$
				break;
		}
		// The result is name, size and style joined by commas. Example: Serif, bold, 14 pt gives
		// "Serif,14,Bold".
		return new StringBuffer(font.getName()).append(",").append(font.getSize()).append(",").append(weight).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
