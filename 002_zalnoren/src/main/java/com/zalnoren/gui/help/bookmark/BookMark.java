/*
 * Shows the saved bookmarks in a BookTable beside a column of New, Remove, Edit and Go To buttons,
 * with Close in the dialog's button bar. New and addURLMark open the shared
 * BookMarkPropertiesDialog, give the result a name that no row already uses, and append it to the
 * table. Go To hides the dialog and hands the selected URL to the help environment. Every hide
 * passes through the overridden setVisible, which writes the table back to its file. So closing,
 * going to a bookmark and cancelling an addURLMark all persist the current list.
 */
package com.zalnoren.gui.help.bookmark;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.table.TableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Dialog for editing the bookmarks.
 */
public class BookMark extends CButtonsDialog implements ActionListener
{
	/**
	 * BookMark table
	 * @serial
	 */
	BookTable bookTable;

	/**
	 * The panel where the bookmark table is placed. 
	 * @serial
	 */
	PPanel tablePanel;

	/**
	 * The scroll panel where the bookmark table is placed.
	 */
	PScrollPane tableScroll;
	
	/**
	 * @serial
	 */
	PPanel mainPanel;

	/**
	 * Add button
	 * @serial
	 */
	PButton addButton;

	/**
	 * Remove button
	 * @serial
	 */
	PButton removeButton;

	/**
	 * Info button
	 * @serial
	 */
	PButton infoButton;
	
	/**
	 * Switch to bookmark button
	 */
	PButton switchButton;

	/**
	 * @serial
	 */
	PButton closeButton;

	/**
	 * @serial
	 */
	private BookMarkPropertiesDialog propertiesDialog;
	
	/**
	 * Supplies the owner frame and opens URLs for Go To; it is null when started from main, and
	 * then getParentFrame returns null.
	 */
	private CHelpEnvironment helpFrame;
	
	/**
	 * Instance cached by getInstance; the public constructor does not set it.
	 */
	private static BookMark bookMark = null;
	
	/**
	 * Creates the dialog on the first call and returns that same instance afterwards, so the
	 * parent passed on later calls is ignored.
	 */
	public static BookMark getInstance(CHelpEnvironment parent)
	{
		if(bookMark == null) bookMark = new BookMark(parent);
		return bookMark;
	}

	/**
	 * Construct the BookMark dialog.
	 */
	public BookMark(CHelpEnvironment frame)
	{
		// A null environment gives the dialog no owner frame, which is how main starts it.
		super(frame == null ? null : frame.getParentFrame(), HelpResourceManager.getResourceString("Bookmarks_Title", "Bookmarks"), true);
		helpFrame = frame;
		init();
		setLocationRelativeTo(getParentFrame());
	}

	/**
	 * Initialize the GUI.
	 */
	void init()
	{
		closeButton = createCloseButton();

		// All five buttons get the same fixed 100 by 25 size, so the button column lines up.
		closeButton.setMaximumSize(new Dimension(100,25));
		closeButton.setPreferredSize(new Dimension(100,25));
		closeButton.setMinimumSize(new Dimension(100,25));

		addButton = new PButton(HelpResourceManager.getResourceString("New_Button", "New..."));
		addButton.setMnemonic(HelpResourceManager.getResourceString("New_Button.Mn", "N").charAt(0));
		addButton.setIcon(ImageHolder.addIcon);
		addButton.setMaximumSize(new Dimension(100, 25));
		addButton.setPreferredSize(new Dimension(100, 25));
		addButton.setMinimumSize(new Dimension(100, 25));
		addButton.addActionListener(this);
		
		removeButton = new PButton(HelpResourceManager.getResourceString("Remove_Button", "Remove"));
		removeButton.setMnemonic(HelpResourceManager.getResourceString("Remove_Button.Mn", "R").charAt(0));
		removeButton.setIcon(ImageHolder.removeIcon);
		removeButton.setMaximumSize(new Dimension(100, 25));
		removeButton.setPreferredSize(new Dimension(100, 25));
		removeButton.setMinimumSize(new Dimension(100, 25));
		removeButton.addActionListener(this);

		infoButton = new PButton(HelpResourceManager.getResourceString("Edit_Button", "Edit..."));
		infoButton.setMnemonic(HelpResourceManager.getResourceString("Edit_Button.Mn", "E").charAt(0));
		infoButton.setIcon(ImageHolder.editIcon);
		infoButton.setMaximumSize(new Dimension(100, 25));
		infoButton.setPreferredSize(new Dimension(100, 25));
		infoButton.setMinimumSize(new Dimension(100, 25));
		infoButton.addActionListener(this);
		
		switchButton = new PButton(HelpResourceManager.getResourceString("GoTo_Button", "Go To"));
		switchButton.setMnemonic(HelpResourceManager.getResourceString("GoTo_Button.Mn", "G").charAt(0));
		switchButton.setMaximumSize(new Dimension(100, 25));
		switchButton.setPreferredSize(new Dimension(100, 25));
		switchButton.setMinimumSize(new Dimension(100, 25));
		switchButton.addActionListener(this);
		
		// Remove, Edit and Go To act on the selected row, so they start disabled; the table
		// re-enables them on selection changes and mouse release whenever a row is selected.
		enabledButtons(false);

		closeButton.addActionListener(this);
		addButton(closeButton);

		PPanel buttonPanel = new PPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.add(addButton, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, 
														 GridBagConstraints.CENTER, GridBagConstraints.NONE,
														 new Insets(5, 5, 5, 5), 0, 0));

		buttonPanel.add(removeButton, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, 
														 GridBagConstraints.CENTER, GridBagConstraints.NONE,
														 new Insets(5, 5, 5, 5), 0, 0));
		
		buttonPanel.add(infoButton, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0, 
														 GridBagConstraints.CENTER, GridBagConstraints.NONE,
														 new Insets(5, 5, 5, 5), 0, 0));
		
		buttonPanel.add(switchButton, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0, 
														 GridBagConstraints.CENTER, GridBagConstraints.NONE,
														 new Insets(5, 5, 5, 5), 0, 0));
		
		// The table reads the bookmark file in its constructor, so the rows exist before the
		// dialog is first shown.
		bookTable = new BookTable(this);
		
		tableScroll = new PScrollPane(bookTable);
		tableScroll.getViewport().setBackground(bookTable.getBackground());
		tableScroll.setBackground(bookTable.getBackground());

		tablePanel = new PPanel();
		tablePanel.setLayout(new GridBagLayout());
		tablePanel.setBackground(bookTable.getBackground());
		tablePanel.add(tableScroll, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, 
													  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
													  new Insets(0, 0, 0, 0), 0, 0));
		
		mainPanel = new PPanel();
		mainPanel.setLayout(new GridBagLayout());

		// The table spans grid columns 0 to 3 and takes all extra space, while the button column
		// at x=4 keeps its preferred size.
		mainPanel.add(tablePanel, new GridBagConstraints2(0, 0, 4, 4, 1.0, 1.0, 
													  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
													  new Insets(5, 5, 5, 5), 0, 0));

		mainPanel.add(buttonPanel, new GridBagConstraints2(4, 0, 1, 1, 0.0, 0.0, 
														 GridBagConstraints.CENTER, GridBagConstraints.NONE,
														 new Insets(5, 5, 5, 5), 0, 0));
		
		setBasePanel(mainPanel);		
		setSize(650,400);

		getRootPane().setDefaultButton(closeButton);
	}

	/**
	 * The action events are initiated when one of the buttons is pressed.  
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();

		if (obj == addButton)
		{
			addBookMark();
		}
		else if(obj == removeButton)
		{
			deleteBookMark();
		}
		else if(obj == infoButton)
		{
			// The table reopens the properties dialog itself and replaces the edited row at the
			// same index.
			bookTable.editProperties();
		}
		else if(obj == switchButton)
		{
			switchAction();
		}
		else if(obj == closeButton)
		{
			// Close goes through cancelPerformed so that descriptions are re-encoded before the
			// save triggered by hiding.
			cancelPerformed();
		}
	}

	public void addBookMark()
	{
	
		// The properties dialog is shared, and its owner is fixed by whichever caller created it
		// first.
		propertiesDialog = BookMarkPropertiesDialog.getInstance(getParentFrame()); 
		
		propertiesDialog.setLocationRelativeTo(this);

		// True only when OK was pressed; an OK with an empty URL still adds nothing.
		if (propertiesDialog.showDialog(new BookMarkProperties(), this))
		{
			BookMarkProperties properties = propertiesDialog.getProperties();

			if (!properties.getURL().equals(""))
			{
				// Renames in place to a name no current row uses, e.g. a second "Help" becomes
				// "Help1".
				properties = setPropertyName(properties);

				bookTable.addBookMark(properties);
			}
		}
	}
	
	public void enabledButtons(boolean state)
	{
		removeButton.setEnabled(state);
		infoButton.setEnabled(state);
		switchButton.setEnabled(state);
	}

	/**
	 *  Used to delete the selected bookmark.
	 */
	public void deleteBookMark()
	{
		// Disables the selection-dependent buttons before the row goes; the table re-enables them
		// on the next selection.
		enabledButtons(false);
		bookTable.deleteBookMark();
	}
	
	private void switchAction()
	{
		// Uses the table's current selection; Go To is enabled only while a row is selected.
		executeBookMark(bookTable.getSelectedBookMark());
	}

	/**
	 * Invoked when the Close button is pressed.
	 */
	public void cancelPerformed()
	{
		// Converts line separators to markers first, because the hide below saves the file.
		replaceDescriptions();
		setVisible(false);
	}

	/**
	 * Used to execute a bookmark.
	 * @param properties the selected bookmark.
	 */
	public void executeBookMark(BookMarkProperties properties)
	{
		// Hiding first also saves the bookmark file before the help environment loads the URL.
		setVisible(false);
		helpFrame.openURL(properties.getURL());
	
	}

	/**
	 * Add a bookmark with the given name and location.
	 * @param title the name of the bookmark.
	 * @param url the location of the bookmark.
	 */
	public BookMarkProperties addURLMark(String title, String url)
	{
		// Starts from the given title and URL with an empty description, so the user can review
		// them before anything is stored.
		BookMarkProperties properties = new BookMarkProperties(title, url, "");

		propertiesDialog = BookMarkPropertiesDialog.getInstance(getParentFrame());
		
		propertiesDialog.setLocationRelativeTo(this);

		if(propertiesDialog.showDialog(properties, this))
		{
			properties = propertiesDialog.getProperties();

			if (!properties.getURL().equals(""))
			{
				properties = setPropertyName(properties);

				bookTable.addBookMark(properties);
				
				return properties;
			}
		}
		else
			setVisible(false);
		// Null means nothing was added: either Cancel, which also hides and so saves this dialog,
		// or OK with an empty URL.
		return null;	
	}

	/**
	 * Displays the dialog.
	 */
	public void showDialog()
	{
		setVisible(true);
	}

	/**
	 * Used to set the status of the dialog. The bookmarks are saved when the dialog is hidden.
	 * 
	 * @param state a boolean value of the dialog: true if visible, otherwise false.
	 */
	public void setVisible(boolean state)
	{
		super.setVisible(state);

		// Saving happens on every hide, including those from executeBookMark, cancelPerformed and
		// addURLMark; showing does not reload the file.
		if (!state) bookTable.saveBook();
	}

	/**
	 * Gives the bookmark a name which is not yet used in the table, appending a number if needed.
	 * @param prop the specified property.
	 */
	public BookMarkProperties setPropertyName(BookMarkProperties prop)
	{
		// Leading and trailing spaces are dropped before comparing, and the trimmed form is what
		// gets stored.
		String propName = prop.getName().trim();

		TableModel model = bookTable.getModel();

		int count = model.getRowCount();

		String name = propName;

		int i = 0;

		boolean flag = false;

		// Tries the base name, then base1, base2 and so on, and stores a candidate on the pass
		// after it is found free. With rows "Help" and "Help1", j=0 and j=1 collide, j=2 finds
		// "Help2" free, and j=3 returns it. Since count rows can block at most count of the
		// count+1 candidates, a free one is found by j=count and returned by j=count+1.
		for (int j = 0; j <= count + 1; j++)
		{
			if (flag)
			{
				prop.setName(name);

				return prop;
			}

			name = (j == 0) ? propName : propName + (new Integer(j)).toString();

			flag = true;

			for (i = 0; i < count; i++)
			{
				// Column 0 is the Name column; the match is exact and case-sensitive.
				if (name.equals((String) model.getCellValue(i, 0)))
				{
					flag = false;
				}
			}
		}
		return prop;
	}
	
	private String replaceString(String str, String oldStr, String newStr)
	{
		String res = "";
	
		// Every character of oldStr is a delimiter and empty tokens are skipped, so a run of
		// delimiters counts as one gap; e.g. "a", CR, LF, "b" split on CR LF gives "a<\n>b".
		StringTokenizer token = new StringTokenizer(str, oldStr);
		
		if(token.hasMoreTokens())
		{
			res = token.nextToken();
			while(token.hasMoreTokens())
			{
				res += (newStr + token.nextToken());
			}
			
			return res;
		}
		// An empty string, or one made only of delimiter characters, comes back as the empty
		// string.
		return res;	
	}

	/**
	 * Used to replace the specific symbol related to new lines in all the descriptions of the bookmarks. This is needed in order to save them properly to the file.
	 */
	private void replaceDescriptions()
	{
		// Changes the BookMarkProperties objects held by the table directly, so the next save
		// writes the markers.
		Vector propsV = bookTable.getBookmarks();
		String lineSep = System.getProperty("line.separator");
		for(int i=0; i<propsV.size(); i++)
		{
			BookMarkProperties bookmark = (BookMarkProperties)propsV.elementAt(i);
			String descr = replaceString(bookmark.getDescription(), lineSep, "<\\n>");
			bookmark.setDescription(descr);
		}
	}
	
	public PFrame getParentFrame()
	{
		// Null-safe so that the dialog also works without a help environment.
		return helpFrame == null ? null : helpFrame.getParentFrame();
	}
	

	/**
	 * Update the GUI.
	 */
	public void updateLF()
	{
		PGUIUtilities.updateComponentTreeUI(this);
	
		// The panel copied the table's background in init; the tree update can change the table's
		// background, so it is copied again.
		tablePanel.setBackground(bookTable.getBackground());
	}


	/**
	 * Start the dialog.
	 */
	public static void main(String args[])
	{
		// Standalone launch with no help environment; closing the window ends the process.
		BookMark dialog = new BookMark(null);
		
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});

		dialog.showDialog();
	}
}
