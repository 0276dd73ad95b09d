package com.zalnoren.gui.help.bookmark;

import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.table.TableModelImpl;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.util.string.StringUtils;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * bookVector and tableModel are kept parallel. Row i of the table is element i of the vector, so
 * every add, insert and remove changes both.
 */
public class BookTable extends PTable implements MouseListener, KeyListener
{
	/**
	 * File with the bookmarks
	 * @serial
	 */
	public File bookFile;

	/**
	 * The table model of the table.
	 * @serial
	 */
	private TableModelImpl tableModel;

	/**
	 * The vector holding the bookmarks' properties.
	 * @serial
	 */
	private Vector bookVector;

    /**
     * The BookMark dialog.
     * @serial
     */
	private BookMark bookFrame;

	/**
	 * The column names for the table.
	 * @serial
	 */
  	private Vector columnNames;

	/**
	 * @serial
	 */
	private int prevSelection = -1;

	/**
	 * Construct the table. Add the table model and the cell renderer.
	 */
    public BookTable(BookMark bmFrame)
	{
		bookFrame = bmFrame;

		columnNames = new Vector();
	
		columnNames.addElement(HelpResourceManager.getResourceString("Name_Column", "Name"));
		columnNames.addElement(HelpResourceManager.getResourceString("URL_Column", "URL"));

		bookVector = new Vector();

		tableModel = new TableModelImpl();
		tableModel.setColumnNames(columnNames);
		setModel(tableModel);

		addMouseListener(this);
		addKeyListener(this);

		getColumnModel().getColumn(0).setCellRenderer(new BookMarkRenderer()); // String cell renderer

		setGridLinesVisible(false, true);

		// single selection
		setSelectionMode(TableSelectionModel.SINGLE_SELECTION);
		
		// Needs the model set first, because each record read is added as a row.
		readBookMarks();

		setRowSelectionAllowed(true);
	}

	/**
	 * Invoked to test if cell is editable.
	 */
    public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 * Used to read the bookmarks from the book mark file.
	 */
    public void readBookMarks()
	{
		// When help.home is unset the file name is relative to the working directory.
		bookFile = new File(System.getProperty("help.home"), "bookmarks.bb");
	
		if(!bookFile.exists())
		{
			bookFile = new File(bookFile.getAbsolutePath());
		}
		
		String name, url, desc;

		FileReader fReader = null;
		BufferedReader bufReader = null;

		try
		{
			fReader = new FileReader(bookFile);
			bufReader = new BufferedReader(fReader);

	   		// File format: three lines per bookmark (name, URL, description with "<\n>" markers).
	   		// Reading stops at the first incomplete record. An unreadable or missing file leaves
	   		// the table empty.
	   		name = bufReader.readLine();
	   		url = bufReader.readLine();
	   		desc = StringUtils.replaceString(bufReader.readLine(), "<\\n>", "\n");

			while (name != null && url != null && desc != null)
			{
				BookMarkProperties properties = new BookMarkProperties(name, url, desc);

				bookVector.addElement(properties);

		    	tableModel.addRow(properties.toTableVector());

		    	name = bufReader.readLine();
		   		url = bufReader.readLine();
	   			desc = StringUtils.replaceString(bufReader.readLine(), "<\\n>", "\n");
			}
		}
		catch (IOException ioe)
		{}
		finally
		{
			if (fReader != null)
			{
				try
				{
					fReader.close();
					bufReader.close();
				}
				catch (IOException ioe)
				{}
			}
		}
	}

	/**
	 * Used to store the booktable in the bookmark file.
	 */
    public void saveBook()
	{
		FileWriter fWriter = null;
		PrintWriter pWriter = null;

		try
		{
			// Rewrites the whole file. Line breaks in descriptions are written as "<\n>" markers, so
			// each takes a single line.
			fWriter = new FileWriter(bookFile);
			pWriter = new PrintWriter(fWriter);

			for (int i = 0; i < bookVector.size(); i++)
			{
				BookMarkProperties properties = (BookMarkProperties)bookVector.elementAt(i);

				pWriter.println(properties.getName());
				pWriter.println(properties.getURL());
				pWriter.println(StringUtils.replaceString(properties.getDescription(), "\n", "<\\n>"));
			}
		}
		catch (IOException ioe)
		{}
		finally
		{
			if (fWriter != null)
			{
				try
				{
					fWriter.close();
					pWriter.close();
				}
				catch (IOException ioe)
				{}
			}
		}
	}

	/**
	 * Used to add a bookmark entitled with the name and properties specified.
	 * @param properties the properties of the bookmark.
	 */
    public void addBookMark(BookMarkProperties properties)
	{
		if (properties != null)
		{
			// A bookmark equal in name, URL and description to an existing one is ignored.
			if(existProperties(properties) == true) return;
			
			bookVector.addElement(properties);

	    	tableModel.addRow(properties.toTableVector());
		}
	}
	
	private boolean existProperties(BookMarkProperties properties)
	{
		String name = properties.getName();
		String url = properties.getURL();
		String descr = properties.getDescription();
		
		BookMarkProperties temp;
		
		for(int i=0; i<bookVector.size(); i++)
		{
			temp = (BookMarkProperties)bookVector.elementAt(i);
			
			if( (temp.getName().equals(name)) && 
				(temp.getURL().equals(url)) && 
				(temp.getDescription().equals(descr)) )
				return true;
		}
		return false;
	}

	/**
	 * Used to insert a bookmark to the specified position.
	 * @param properties the properties of the new bookmark.
	 * @param rowIndex the specified position in the bookmarks table.
	 */
    public void insertBookMark(BookMarkProperties properties, int rowIndex)
	{
	    if (properties != null)
		{
	    	bookVector.insertElementAt(properties, rowIndex);
	    	tableModel.insertRow(rowIndex, properties.toTableVector());
		}
	}

 	/**
 	 * Used to delete the bookmark.
 	 */
    public void deleteBookMark()
	{
		// Removes the selected row from both vector and model, so a row must be selected.
		bookVector.removeElementAt(getSelectedRow());

		tableModel.removeRow(getSelectedRow());
	}

	/**
	 * Used to delete a bookmark according to the specified position.
	 * @param rowIndex the position of the to-be-deleted bookmark in the bookmarks table.
	 */
    public void deleteBookMark(int rowIndex)
	{
		bookVector.removeElementAt(rowIndex);

		tableModel.removeRow(rowIndex);
	}

	/**
	 * Used to edit the properties of the bookmark.
	 */
    public void editProperties()
	{
		int first = getSelectedRow();

		BookMarkProperties prop = getSelectedBookMark();

		BookMarkPropertiesDialog propertiesDialog = BookMarkPropertiesDialog.getInstance(bookFrame.getParentFrame());
		
		propertiesDialog.setLocationRelativeTo(bookFrame);

		// The dialog edits prop in place. Deleting and reinserting at the same index refreshes the
		// row, which is then selected again.
		if(propertiesDialog.showDialog(prop, bookFrame))
		{
			prop = propertiesDialog.getProperties();

			deleteBookMark(first);

			insertBookMark(prop, first);
		}
		
		addRowSelectionInterval(first, first);
	}

	/**
	 * Used to get the bookmark currently selected.
	 * @return the selected bookmark.
	 */
    public BookMarkProperties getSelectedBookMark()
	{
		int first = getSelectedRow();
		
		if(first != -1)
			return (BookMarkProperties)bookVector.elementAt(first);
		return null;
	}

	/**
	 * Used to get all the bookmarks.
	 * @return all the bookmarks.
	 */
    public Vector getBookmarks()
    {
		return bookVector;
    }

	/**
	 * Executes the selected bookmark.
	 */
    public void executeBookMark()
	{
	   	if (getSelectedRow() != -1)
		{
			BookMarkProperties properties = getSelectedBookMark();

			bookFrame.executeBookMark(properties);
		}
	}

    public void valueChanged(TableSelectionEvent e)
	{
		// Buttons follow the selection, and the selection is recorded for switchTo.
		bookFrame.enabledButtons(getSelectedRow() != -1);

		prevSelection = getSelectedRow();

		repaint();
		validate();
    }

	public void switchTo()
	{
		int newSelection = getSelectedRow();

	   	// Opens the bookmark only if the row was already selected before this event. For example,
	   	// selecting row 2 records 2, and a following Enter or double-click on row 2 opens it.
	   	if (newSelection != -1 && prevSelection == newSelection)
		{
			executeBookMark();
		}

		prevSelection = newSelection;
	}

	public void mouseReleased(MouseEvent em)
	{
	   	bookFrame.enabledButtons(getSelectedRow() != -1);
	}
	
    public void mouseClicked(MouseEvent em)
	{	
		// Only a double click with a button other than the right one opens the bookmark.
		if(em.getClickCount() == 2 && !PGUIUtilities.isRightMouseButton(em))	
		{	
			switchTo();
		}
	}

	public void mousePressed(MouseEvent em)
	{}

	public void mouseEntered(MouseEvent em)
	{}

	public void mouseExited(MouseEvent em)
	{}

	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			switchTo();
		}			
	}

	public void keyTyped(KeyEvent e)
	{}

	public void keyReleased(KeyEvent e)
	{}
}
