/*
 * Edits one bookmark's name, URL and description in a single shared instance that BookMark and
 * BookTable both reuse. showDialog stores the caller's BookMarkProperties object, copies it into
 * the fields and shows the dialog, returning isOk once OK or Cancel has hidden it. OK writes the
 * fields back into that same object, so a bookmark already in the table changes in place. A
 * renamed bookmark is made unique through BookMark.setPropertyName. Descriptions are kept with
 * "<\n>" markers for line breaks and shown with the platform line separator while editing.
 */
package com.zalnoren.gui.help.bookmark;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.util.string.StringUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Bookmark properties Dialog.
 */
public class BookMarkPropertiesDialog extends CButtonsDialog 
									 implements ActionListener, TextListener
{
	/**
	 * @serial
	 */
	PTextField nameField = new PTextField();
	
	/**
	 * @serial
	 */
	PTextField urlField = new PTextField();
	
	/**
	 * @serial
	 */
	PTextArea descArea = new PTextArea(false, 3, 3);
	
	/**
	 * @serial
	 */
	PButton okButton;
	
	/**
	 * @serial
	 */
	PButton cancelButton;
	
	/**
	 * @serial
	 */
	BookMarkProperties properties = null;
	
	/**
	 * Dialog used to make a renamed bookmark's name unique; it is set by each showDialog call.
	 */
	BookMark bookmark = null;

	/**
	 * @serial
	 */
	boolean isOk = false;

	/**
	 * Shared instance; the private constructor leaves getInstance as the only way to obtain one.
	 */
	public static BookMarkPropertiesDialog propertiesDialog = null;
	
	/**
	 * The owner applies only to the call that creates the instance; owners passed later are
	 * ignored.
	 */
	public static BookMarkPropertiesDialog getInstance(PFrame owner)
	{
		if(propertiesDialog == null) propertiesDialog = new BookMarkPropertiesDialog(owner);
		
		return propertiesDialog;		
	}

	/**
	 * Construct the dialog.
	 */
	private BookMarkPropertiesDialog(PFrame owner)
	{
		super(owner, HelpResourceManager.getResourceString("Bookmark_Properties_Title", "Bookmark Properties"), true);
		init();
		setSize(450, 200);
		setLocationRelativeTo(owner);
	}

	/**
	 * Initialize the GUI.
	 */
	public void init()
	{
		urlField.addTextListener(this);
		descArea.getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));

		okButton = createOKButton();

		okButton.addActionListener(this);
		
		okButton.setMaximumSize(new Dimension(100,25));
		okButton.setPreferredSize(new Dimension(100,25));
		okButton.setMinimumSize(new Dimension(100,25));
		
		addButton(okButton);

		cancelButton = createCancelButton();

		cancelButton.addActionListener(this);

		cancelButton.setMaximumSize(new Dimension(100,25));
		cancelButton.setPreferredSize(new Dimension(100,25));
		cancelButton.setMinimumSize(new Dimension(100,25));

		addButton(cancelButton);

		PLabel nameLabel = new PLabel(HelpResourceManager.getResourceString("NameLabel", "Name :"));

		PLabel urlLabel = new PLabel(HelpResourceManager.getResourceString("Location_Label", "Location (URL) :"));
		
		PLabel descLabel = new PLabel(HelpResourceManager.getResourceString("Description_Label", "Description :"));
		
		PScrollPane descScroll = new PScrollPane();
		descScroll.setViewportView(descArea);
		descScroll.setScrollBarVisibility(0, 0);

		PPanel panel = new PPanel();
		
		panel.setBorder(new EtchedBorder());
		panel.setLayout(new GridBagLayout());
		
		panel.add(nameLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, 
													 GridBagConstraints.WEST, GridBagConstraints.NONE,
													 new Insets(5, 5, 5, 5), 0, 0));
		
		panel.add(nameField, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, 
													 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
													 new Insets(5, 5, 5, 5), 0, 0));
		
		panel.add(urlLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, 
													 GridBagConstraints.WEST, GridBagConstraints.NONE,
													 new Insets(5, 5, 5, 5), 0, 0));

		panel.add(urlField, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, 
													 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
													 new Insets(5, 5, 5, 5), 0, 0));
		
		panel.add(descLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0, 
													 GridBagConstraints.WEST, GridBagConstraints.NONE,
													 new Insets(5, 5, 5, 5), 0, 0));
	
		panel.add(descScroll, new GridBagConstraints2(1, 2, 1, 1, 1.0, 1.0, 
													 GridBagConstraints.WEST, GridBagConstraints.BOTH,
													 new Insets(5, 5, 5, 5), 0, 0));	
		setBasePanel(panel);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Listens the text changes.
	 */
	public void textValueChanged(TextEvent e)
	{
		// OK is enabled exactly while the URL field holds text; a URL of only spaces still counts
		// as text.
		if (e.getSource() == urlField)
		{
			okButton.setEnabled(!urlField.getText().equals(""));
		}
	}

	/**
	 * Used to pass the properties to the GUI.
	 */
	private void setProperties() 
	{
     	nameField.setText(properties.getName());
    	urlField.setText(properties.getURL());
		// Stored descriptions use "<\n>" for line breaks, which are turned back into real line
		// separators for editing.
		descArea.setText(StringUtils.replaceString(properties.getDescription(), "<\\n>", System.getProperty("line.separator")));
	}

	/**
	 * Used to retrieve the properties from the dialog.
	 */
	public BookMarkProperties getProperties()
	{
		return properties;
	}

	/**
	 * The action events are initiated when one of the buttons is pressed.  
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		
		if(obj == okButton)
		{
			// okPerformed runs before isOk is set and the dialog hidden, because hiding lets
			// showDialog return and read both isOk and the updated properties.
			okPerformed();
			isOk = true;
			setVisible(false);
		}
		else if(obj == cancelButton)
		{
			isOk = false;
			
			// Cancel ignores the fields but re-encodes any line separators in the stored
			// description into markers.
			String desc = StringUtils.replaceString(properties.getDescription(), System.getProperty("line.separator"), "<\\n>");
			properties.setDescription(desc);
			
			setVisible(false);
		}
	}

	/**
	 * Invoked when the Ok button is pressed.
	 */
	public void okPerformed()
	{
		// Guards against OK before any showDialog call; after one, properties is never null.
		if (properties == null)
		{
			return;
		}

		boolean edit = false;

		// Trims the name and turns each LF into a space, so the name fits on one line of the
		// bookmark file.
		String name = nameField.getText().trim().replace((char)10, (char)32);

		// The change is judged on the trimmed text before an empty name is replaced by the
		// default; e.g. "  Docs " against a stored "Docs" is not a change.
		if (!properties.getName().equals(name))
		{
			edit = true;
		}

		if (name.length() > 0)
		{
			properties.setName(name);
		}
		else
		{
			String resource = HelpResourceManager.getResourceString("Bookmark_Name", "user's bookmark");
			properties.setName(resource);
		}		

		// The URL gets the same LF-to-space replacement but is not trimmed.
		properties.setURL(urlField.getText().replace((char)10, (char)32));
		properties.setDescription(StringUtils.replaceString(descArea.getText(), System.getProperty("line.separator"), "<\\n>"));

		// Only a changed name is made unique, so re-confirming an existing bookmark does not
		// collide with its own row.
		if (edit && bookmark != null)
		{
			bookmark.setPropertyName(properties);
		}		
	}

	/**
	 * Displays the dialog.
	 * @param props the specific properties of the bookmark.
	 * @param mark the bookmark dialog used to make the name unique.
	 */
	public boolean showDialog(BookMarkProperties props, BookMark mark)
	{
		// OK starts disabled and is enabled by textValueChanged once the URL field reports text.
		okButton.setEnabled(false);
		isOk = false;
		bookmark = mark;
		setProperties(props);
		// isOk is read after setVisible returns, so this relies on setVisible blocking until OK or
		// Cancel hides the dialog.
		setVisible(true);
		return isOk;
	}

	/**
	 * Used to set the properties to the GUI.
	 * @param props the specific properties of the bookmark.
	 */
	public void setProperties(BookMarkProperties props)
	{
		properties = props;
		
		if (properties != null)
	    {
			setProperties();
	    }
	    else
	    {
			// A null argument gets a fresh empty bookmark, while the fields keep what the previous
			// call left in them.
			properties = new BookMarkProperties();
		}
	}
}
