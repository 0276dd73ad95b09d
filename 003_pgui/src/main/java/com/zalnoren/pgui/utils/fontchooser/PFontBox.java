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
 * This is a component which allows choosing <code>Font</code> instances.
 * It has editing support for selecting new font objects.
 * By default it displays just very basic <code>Font</code>
 * instances. The user can alter this behavior by providing own
 * <code>ComboBoxModel</code>.
 * 
 * <br><br>Furthermore the <code>PFontBox</code> support auto-adding of selected
 * value in edit mode. To represent a selected font the box encode the
 * Font object by it name, size, and style.
 * <p>
 *   By default the newly edited font will be added on top of the list.  
 * </p>
 * <p>
 *   There is a possibility to disable the auto-adding by:
 * </p>
 * <code><pre>
 *      fontBox.setAutoAdd(false);
 * </pre></code>   
 * <p>
 *   The <code>PFontBox</code> automatically encode set Font value. Depending on 
 *   the locater, <code>PLabel</code>'s text can be displayed properly or it will
 *   not be. Overriding the <code>encodeFont()</code> method could be useful in 
 *   this case.
 * </p>
 * 
 * Predefined properties:
 * <p>
 * <b>autoAdd</b> 		- controls the add mode in value editing mode; see 
 *   						description above.
 * </p>
 * @see Font
 * @see ComboBoxModel
 *
 */
public class PFontBox extends PComboBox
{
	/**
	 * Defines string constant that uniquely identify the
	 * <code>autoAdd</code> property.
	 */
	public static final String AUTO_ADD = "autoAdd";

	/**
	 * Defines action command string constant that will be fired when the other
	 * button in the editor side of the combo box is pressed. 
	 */
	public static final String OTHER_FONT = "OTHER_FONT";

	/**
	 * The state of the <code>autoAdd</code> property.
	 */
	protected boolean autoAdd;

	/**
	 * ComboBoxItemSelectableImpl used to replace the one used in parent class.
	 * This is needed because we need to set proper cellRenderer to be aware
	 * of Fonts but the type should be ComboBoxItemSelectableImpl.
	 */
	ComboBoxItemSelectableImpl roll;

	/**
	 * Creates a box holding only the sample fonts, with nothing chosen in the editor.
	 */
	public PFontBox()
	{
		this(null);
	}

	public PFontBox(Font font)
	{
		// roll is still null while the superclass is built, so any updateUI call before this point
		// skips the font renderer.
		setComboBoxEditor(new FontBoxEditor(this, font));

		roll = new ComboBoxItemSelectableImpl(this);
		roll.setCellRenderer(new FontCellRenderer(this));
		setRollDownElement(roll);

		setModel(createSamleFontModel());
		// The field starts as false, so this call really changes the value and fires the property
		// change.
		setAutoAdd(true); //true by default
	}

	/**
	 * Five logical fonts, all plain at size 12. Subclasses can override this to supply their own
	 * list.
	 */
	public ComboBoxModel createSamleFontModel()
	{
		ComboBoxModelImpl model = new ComboBoxModelImpl();

		model.addElement(new Font("Dialog", Font.PLAIN, 12));
		model.addElement(new Font("SansSerif", Font.PLAIN, 12));
		model.addElement(new Font("Serif", Font.PLAIN, 12));
		model.addElement(new Font("Monospaced", Font.PLAIN, 12));
		model.addElement(new Font("DialogInput", Font.PLAIN, 12));

		return model;
	}

	/**
	 * Produces "name,size,style", for example "Serif,24,Bold". A null font gives "". A style
	 * outside the four cases leaves style null, which StringBuffer appends as "null".
	 */
	protected String encodeFont(Font font)
	{
		if(font == null)
		{
			return "";
		}

		String style = null;
		switch(font.getStyle())
		{
			case Font.PLAIN:
				style = "Plain";
				break;
			case Font.BOLD:
				style = "Bold";
				break;
			case Font.ITALIC:
				style = "Italic";
				break;
			case (Font.BOLD | Font.ITALIC):
				style = "Bold Italic";
				break;
			default:
				break;
		}
		return new StringBuffer(font.getName()).append( "," )
		.append( font.getSize() ).append( "," ).append( style ).toString();
	}

	public boolean isAutoAdd()
	{
		return autoAdd;
	}

	public void setAutoAdd(boolean autoAdd)
	{
		if(this.autoAdd != autoAdd)
		{
			this.autoAdd = autoAdd;
			// Fires only on an actual change, so the old value is always the negation of the new
			// one.
			firePropertyChange(AUTO_ADD, !autoAdd, autoAdd);
		}
	}

	/**
	 * Updates the UI and sets the proper cellRenderer for the box's roll down.
	 */
	public void updateUI()
	{
		super.updateUI();
		if(roll != null)
		{
			roll.setCellRenderer(new FontCellRenderer(this));
		}
	}

	/**
	 * Editor used by the ComboBox for editing the Font instances.
	 * Can be shown dialog for selecting <code>Font</code>'s settings.
	 */
	public static class FontBoxEditor extends PLabel implements ComboBoxEditor, ActionListener,
																MouseListener,
																FocusListener
	{
		private final PFontBox fontBox;
		
		/**
		 * The currently selected font.
		 */
		protected Font chosen;

		/**
		 * Other button used for opening the <code>PFontChooser</code>.
		 */
		protected PButton otherButton;

		/**
		 * The <code>PFontChooser</code> used for editing the font value.
		 */
		protected PFontChooser chooser;

		/**
		 * The parent combo box for the editor. It is initialized on
		 * <code>addNotify()</code> and nullified in <code>removeNotify()</code>
		 */
		protected PComboBox combo;

		public FontBoxEditor(PFontBox box, Font chosen)
		{
			fontBox = box;
			// Wheel events are enabled directly so processEvent receives them without a registered
			// wheel listener.
			enableEvents(PGUIUtilities.getMouseWheelEventMask());

			this.chosen = chosen;

			setRequestFocusEnabled(true);

			setLayout(new BorderLayout());

			this.addMouseListener(this);
			this.addFocusListener(this);

			otherButton = new PButton("...");
			otherButton.setBorder(UIManager.getBorder("PArrowButton.border"));
			otherButton.setActionCommand(OTHER_FONT);
			otherButton.addActionListener(this);

			this.add(otherButton, BorderLayout.EAST);

			super.updateUI();
		}

		/**
		 * Handles the action event performed from the other button.
		 * Shows the <code>PFontChooser</code> to allow choosing a new font.
		 * @param e - the action event objects which are fired
		 * 			  when the other button is pressed.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if(e != null && OTHER_FONT.equals(e.getActionCommand()))
			{
				
				// The chooser is created once and cached. Its owner is the nearest Frame ancestor,
				// or the shared owner frame if there is none; later calls reuse that first owner.
				if(chooser == null)
				{
					Container cont = getParent();
					Frame f = null;

					while(cont != null)
					{
						if(cont instanceof Frame)
						{
							f = (Frame)cont;
							break;
						}
						cont = cont.getParent();
					}

					if(f == null)
					{
						f = PGUIUtilities.getSharedOwnerFrame();
					}

					chooser = PFontChooser.getInstance(f);
				}

				// A null result means the dialog was cancelled, and the current value is left
				// unchanged.
				Font tmp = chooser.showFontChooserDialog(null, chosen);
				
				if(tmp != null)
				{
					chosen = tmp;
					if(fontBox.isAutoAdd())
					{
						// The font is inserted at the top whether or not an equal font is already
						// in the model.
						fontBox.getModel().insertElementAt(chosen, 0);
					}
					fontBox.setEditorValue(tmp);
					fontBox.selectionChanged();
				}
			}
		}

		public void addCellEditorListener(CellEditorListener l)
		{
			//do nothing
		}

		public void addNotify()
		{
			super.addNotify();
			Container cont = getParent();

			// combo is set only when the direct parent is a PComboBox; without it, wheel scrolling
			// and double-click popups do nothing.
			if(cont instanceof PComboBox)
			{
				combo = (PComboBox)cont;
			}
		}

		public void cancelCellEditing()
		{
			//do nothing
		}

		public void focusGained(FocusEvent e)
		{
			//just re-paint
			repaint();
		}

		public void focusLost(FocusEvent e)
		{
			//just re-paint
			repaint();
		}

		public Component getEditor()
		{
			return this;
		}

		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}
		
		public Dimension getPreferredSize()
		{
			Dimension ret = otherButton.getPreferredSize();
			Insets insets = getInsets();

			// The text area is a fixed 30 px plus the button, and the height is at least 18.
			// Example: a 20x16 button with 2 px insets gives 54x22.
			return new Dimension(30 + ret.width + insets.left + insets.right,
									Math.max(18, ret.height) + insets.top + insets.bottom);
		}

		public Object getValue()
		{
			return chosen;
		}

		public boolean isCellEditable(EventObject anEvent)
		{
			return false;
		}

		public boolean isEditable()
		{
			return false;
		}

		public boolean isManagingFocus()
		{
			return false;
		}

		public boolean isMultilineEnabled()
		{
			return false;
		}

		public void mouseClicked(MouseEvent e)
		{
			requestFocus();

			if(e.getClickCount() > 1)
			{
				if(processMultipleClicks(e))
				{
					e.consume();
				}
			}
		}

		public void mouseEntered(MouseEvent e)
		{
			//do nothing; give up to the sender
		}

		public void mouseExited(MouseEvent e)
		{
			//do nothing; give up to the sender
		}

		public void mousePressed(MouseEvent e)
		{
			requestFocus();
		}

		public void mouseReleased(MouseEvent e)
		{
			//do nothing; give up to the sender
		}

		/**
		 * <p>
		 * 	Draws a DASHED RECT focus border if this component has
		 *  the input focus.
		 * </p>
		 *
		 * @param g the <code>Graphics</code> context in which to paint
		 */
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			if(hasFocus())
			{
				Insets insets = getInsets();
				Dimension d = getSize();
				// The dashed focus rectangle stops short of the button and covers only the text
				// area.
				d.width -= otherButton.getSize().width;
				g.setColor(UIManager.getColor("Defaults.focusColor"));
				PGUIUtilities.drawDashedRect(g, insets.left, insets.top,
							d.width - insets.left - insets.right,
							d.height - insets.top - insets.bottom);
			}
		}

		/**
		 * On mouse wheel events scrolls the combo box selection to the
		 * next or previous available item.
		 */
		protected void processEvent(AWTEvent e)
		{
			super.processEvent(e);

			// Events already consumed elsewhere are left alone. Wheel events handled here are
			// consumed so they do not act twice.
			if(combo != null && e instanceof MouseEvent && !((MouseEvent)e).isConsumed() &&
				PGUIUtilities.isMouseWheelSupported())
			{
				int[] data = PGUIUtilities.getMouseWheelData((MouseEvent)e);
				
				if(data != null) //indicates that if it is a wheel event
				{
					((MouseEvent)e).consume();
					
					// A value of 1 in data[2] moves to the next item, but never past the last one;
					// any other value moves back, but never below index 0.
					if(data[2] == 1)
					{
						int nextIndex = combo.getSelectedItemIndex() + 1;
						if(nextIndex < combo.getModel().size())
						{
							combo.setSelectedItemIndex(nextIndex);
							combo.selectionChanged();
						}
					}
					else
					{
						int topIndex = combo.getSelectedItemIndex();
						if(topIndex > 0)
						{
							combo.setSelectedItemIndex(topIndex - 1);
							combo.selectionChanged();
						}
					}
				}
			}
		}

		/**
		 * Shows combo box's roll down.
		 *
		 * @param me the <code>MouseEvent</code> that instigated the double click
		 * @return <code>true</code> if the event should be consumed
		 */
		protected boolean processMultipleClicks(MouseEvent me)
		{
			if(combo != null)
			{
				combo.showComboPopup();
				return true;
			}

			return false;
		}

		public void removeCellEditorListener(CellEditorListener l)
		{
			//do nothing
		}

		public void removeNotify()
		{
			super.removeNotify();

			combo = null;
		}

		/**
		 * The editor of <code>PFontBox</code> is settable only to be false and
		 * so it will blindly ignore the argument and will avoid call to 
		 * super.setEditable(boolean).
		 * 
		 * @param editable - ignored no matter the value.
		 */
		public void setEditable(boolean editable)
		{
			// setting as editable is not allowed
		}

		public void setEnabled(boolean isEnabled)
		{
			otherButton.setEnabled(isEnabled);
			// When disabled, the editor also stops taking focus from mouse presses.
			setRequestFocusEnabled(isEnabled);
			super.setEnabled(isEnabled);
		}

		public void setMultilineEnabled(boolean enable)
		{
			//do nothing
		}

		/**
		 * Sets the currently selected value to the editor representation
		 * of the box. Values which are neither <code>Font</code> instances
		 * nor <code>null</code> are ignored.
		 *
		 * @param value to be set
		 */
		public void setValue(Object value)
		{
			if(value instanceof Font || value == null)
			{
				// chosen keeps its original size. Only the label's display font is changed to the
				// Label.font size, so the text still shows the real size. Example: Serif 24 bold
				// with a 12 pt label font displays at 12 and reads "Serif,24,Bold".
				chosen = (Font)value;

				if(value != null)
				{
					int size;
					//checking if the font is already with proper size
					if(chosen.getSize() == (size = UIManager.getFont("Label.font").getSize()))
					{
						setFont(chosen);
					}
					else
					{
						setFont(new Font(chosen.getName(), chosen.getStyle(), size));
					}

					setText(fontBox.encodeFont(chosen));
				}
				else
				{
					//there isn't selected value
					setText("");
				}
			}
		}

		public boolean shouldSelectCell(EventObject anEvent)
		{
			return false;
		}

		public void startCellEditing()
		{
			requestFocus();
		}

		public boolean stopCellEditing()
		{
			return true;
		}
	}

	/**
	 * Font cell renderer that aware of Font data type and knows how to
	 * represent it on screen.
	 */
	public static class FontCellRenderer extends ListCellRendererImpl
	{
		private final PFontBox fontBox;
		
		public FontCellRenderer(PFontBox box)
		{
			fontBox = box;
		}

		public Component getListCellRendererComponent(PList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Font font = null;
			String text = "";

			// Non-Font values render as empty text in the default font.
			if(value instanceof Font)
			{
				font = (Font)value;
			}

			if(font != null)
			{
				text = fontBox.encodeFont(font);

				int size;
				// Like the editor, list cells are drawn at the Label.font size while the text
				// keeps the font's own size.
				if(font.getSize() != (size = UIManager.getFont("Label.font").getSize()))
				{
					font = new Font(font.getName(), font.getStyle(), size);
				}
			}

			super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);

			if(font != null)
			{
				// Set after the superclass call so this font is the last one applied before the
				// cell paints.
				setFont(font);
			}

			return this;
		}
	}
}
