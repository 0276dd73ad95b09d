/*
 * Renders file table cells: column 0 shows a file, folder, drive or network entry with an icon and
 * its own selection and focus painting, and the other columns show plain trimmed text. updateUI
 * reads colors from the look-and-feel tree keys, loads icons as resources relative to FileObject,
 * builds darkened cut variants, and calls initNetwork. initNetwork looks up two methods of a
 * network helper class by name, once. getTableCellRendererComponent picks the icon and text for
 * each cell and records selection and focus, which paint reads to fill the selection from the text
 * start and draw a dashed focus rectangle. The table passed in must be a FileTable.
 */
package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.ColorFilter;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.table.TableCellRenderer;
import com.zalnoren.pgui.table.TableCellRendererImpl;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.reflect.Method;

public class FileTableCellRenderer extends TableCellRendererImpl implements TableCellRenderer 
{
	/**
	 * These colors are set in updateUI, except backgroundNonSelectionColor, which only its setter
	 * assigns; while it is null, paint draws no fill for unselected cells.
	 */
	protected Color textSelectionColor;
	protected Color textNonSelectionColor;
	protected Color backgroundSelectionColor;
	protected Color backgroundNonSelectionColor;
	protected Color borderSelectionColor;
	
	protected boolean focusBorderPainted;
	
	/**
	 * Copied from the last column-0 render; the other columns clear both, so paint draws no
	 * highlight for them.
	 */
	protected boolean  hasFocus, selected;
	
	protected Border cellBorder;
	
	/**
	 * Loaded in updateUI; the two cut icons are darkened variants used for rows in the table's cut
	 * list.
	 */
	ImageIcon folderIcon;
    ImageIcon fileIcon;
    ImageIcon driveIcon;
    ImageIcon floppyIcon;
    ImageIcon folderCut;
    ImageIcon fileCut;
    ImageIcon workIcon;
    ImageIcon networkIcon;
    int       lastColumn;
    /**
     * Reflected helper methods, null until initNetwork finds them; netInit makes the lookup happen
     * once, and netFailed records that it threw, which turns off network checks later.
     */
    Method    isNetworkListed;
    Method    getNetRendererIcon;
    boolean   netInit = false;
    boolean   netFailed = false;            

    
    public void initNetwork()			    		
    {      
    	// Any Throwable from the lookup, including a missing class, sets netFailed; netInit is set
    	// either way, so a failure is never retried.
    	if (!netInit)
    	{
    		try {
    			Class netUtils = Class.forName ("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");  

    			if (netUtils != null) 
    			{
    				// isNetworkListed takes one Object; getNetRendererIcon takes an Object and
    				// then six Icons, in the order that getTableCellRendererComponent passes them.
    				isNetworkListed = netUtils.getMethod ("isNetworkListed", new Class[]{classObject != null ? classObject : (classObject = classForName("java.lang.Object"))});
    				getNetRendererIcon = netUtils.getMethod ("getNetRendererIcon", new Class[]{ classObject != null ? classObject : (classObject = classForName("java.lang.Object")),
    						    					classIcon != null ? classIcon : (classIcon = classForName("com.zalnoren.pgui.Icon")),
    						    					classIcon != null ? classIcon : (classIcon = classForName("com.zalnoren.pgui.Icon")), 
    						    					classIcon != null ? classIcon : (classIcon = classForName("com.zalnoren.pgui.Icon")), 
    						    					classIcon != null ? classIcon : (classIcon = classForName("com.zalnoren.pgui.Icon")), 
    						    					classIcon != null ? classIcon : (classIcon = classForName("com.zalnoren.pgui.Icon")), 
    						    					classIcon != null ? classIcon : (classIcon = classForName("com.zalnoren.pgui.Icon")) });
    			}
    		}
    		catch (Throwable ex) 	{ netFailed = true; }
    		netInit  = true;
    	}    			    	
    }
    
	public void updateUI () 
	{
		super.updateUI();
		
		setTextSelectionColor (UIManager.getColor ("Tree.selectionForeground"));
    	setBackgroundSelectionColor (UIManager.getColor ("Tree.selectionBackground"));
    	setTextNonSelectionColor (UIManager.getColor ("Tree.foreground"));
    	setBorderSelectionColor (UIManager.getColor ("Tree.selectionBorderColor"));
    	
    	// The cast requires this key to hold a Boolean.
    	focusBorderPainted = ((Boolean)UIManager.get ("Tree.focusBorderPainted")).booleanValue();
    	
    	// This border's left inset feeds getTextOffset through getInsets().left.
    	cellBorder = new EmptyBorder (1,1,1,2);
    	
    	setOpaque (false);
    	setBorder (cellBorder);

    	initNetwork();    		
    	
	    // An Exception at any step stops the remaining loads, so the icons after it stay
	    // unassigned.
	    try 
	    {
	    	folderIcon = new ImageIcon((classFileObject != null ? classFileObject : (classFileObject = classForName("com.zalnoren.pgui.utils.filechooser.FileObject")))
	    			.getResourceAsStream("images/folder.gif"));
	    	
	        fileIcon = new ImageIcon((classFileObject != null ? classFileObject : (classFileObject = classForName("com.zalnoren.pgui.utils.filechooser.FileObject")))
	        		.getResourceAsStream("images/file.gif"));
	        
	        driveIcon =  new ImageIcon((classFileObject != null ? classFileObject : (classFileObject = classForName("com.zalnoren.pgui.utils.filechooser.FileObject")))
	        		.getResourceAsStream("images/hard_drive.gif"));
	        
	        floppyIcon =  new ImageIcon((classFileObject != null ? classFileObject : (classFileObject = classForName("com.zalnoren.pgui.utils.filechooser.FileObject")))
	        		.getResourceAsStream("images/floppy_drive.gif"));
	        
	        workIcon =  new ImageIcon((classFileObject != null ? classFileObject : (classFileObject = classForName("com.zalnoren.pgui.utils.filechooser.FileObject")))
	        		.getResourceAsStream("images/workstation.gif"));
	
	        networkIcon =  new ImageIcon((classFileObject != null ? classFileObject : (classFileObject = classForName("com.zalnoren.pgui.utils.filechooser.FileObject")))
	        		.getResourceAsStream("images/network.gif"));
	        
	     	ColorFilter darkener = PFileChooser.getCutFilter();       
	     	
	            	        	
	    	// Each cut icon starts from the plain icon's image and then takes the cut filter's
	    	// output as its own image.
	    	fileCut = new ImageIcon (fileIcon.getImage ());
	       	fileCut.setImage (darkener.createFilteredImage (fileCut.getImage()));
	       	      
	       	folderCut = new ImageIcon (folderIcon.getImage ());
       		folderCut.setImage (darkener.createFilteredImage (folderCut.getImage()));
       			       		
	    }
	    catch (Exception ex)	    {}
	};


    public java.awt.Component getTableCellRendererComponent(PTable table, Object value, 
                                                boolean isSelected, boolean hasFocus, int row, int column) {       
    	super.getTableCellRendererComponent (table,value,isSelected,hasFocus,row,column);
    	
    	setOpaque (false);
		if (column == 0) 
		{			
			setHorizontalAlignment (2);
			Object icon = null;
			
			boolean isNetwork = false;

			// Once initNetwork has failed, network lookups are skipped; any failure during the
			// call leaves isNetwork false.
			if (!netFailed) 
			{
				try 
				{
					Object param = isNetworkListed.invoke (null, new Object [] { value});
					if (param != null) isNetwork = ((Boolean)param).booleanValue();
				}catch (Throwable ex) {}			
			}
			
			// For network entries the helper chooses among the passed icons; if the call fails or
			// returns null, the icon is set to null.
			if (isNetwork) {			
				try {
					Object param = getNetRendererIcon.invoke (null, new Object [] {value,folderIcon, fileIcon, folderCut, fileCut,
							workIcon, networkIcon});
					if (param != null) icon = (ImageIcon)param;
				}catch (Throwable ex) {}
				setIcon ((Icon)icon);
			}else if (value instanceof FileObject) 
			{				
				setIcon (((FileObject)value).isDirectory() ? folderIcon : fileIcon );
				// A row found in the table's cut indices gets the cut icon, and its foreground
				// becomes the text selection color when selected or the background selection color
				// otherwise.
				int[] cutted = ((FileTable)table).getCutIndices ();
				if (cutted != null) {
					int count = cutted.length;
					if (count>0)
						for (int i=0; i<count; i++)
							if (cutted[i] == row) {
								setForeground ( isSelected ? getTextSelectionColor() : getBackgroundSelectionColor());
								setIcon (((FileObject)value).isDirectory() ? folderCut : fileCut);
								break;
							}
				}
			}
			else if (value instanceof DriveObject) 
			{
				// Drive type 1 gets the floppy icon and any other type the drive icon; a drive
				// whose name matches the localized network label, ignoring case, gets the network
				// icon instead.
				setIcon (((DriveObject)value).getType() == 1 ? floppyIcon : driveIcon);
				if (((DriveObject)value).getName().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.networkLabel")))
					setIcon (networkIcon);
			}
			
			// The row the table is creating always shows the folder icon, which overrides the
			// choices above.
			if (((FileTable)table).getCreatingRow() == row)
				setIcon (folderIcon);
			
			// value must not be null. Network text keeps what follows the first "@": "a@b" becomes
			// "b", and a name without "@" is kept whole, because indexOf gives -1 and the start
			// becomes 0.
			String text = value.toString();
			if (isNetwork)
				text = text.substring(text.indexOf("@")+1);
			setText(text);
			
			this.hasFocus  = hasFocus;
			this.selected = isSelected;
			this.lastColumn = column;
			
			setBorder (noFocusBorder);
		}else {			
			setIcon (null);
			setForeground(getTextNonSelectionColor());
			setText (value.toString().trim());
			setBorder (null);
			this.hasFocus = false;
			selected    = false;						
			// Column 3 uses the same alignment code as column 0 plus a 5-pixel left border, column
			// 1 is overridden to its own code, and all other columns use 0.
			setHorizontalAlignment  (column == 3 ? 2 : 0);
			if (column == 1)
				setHorizontalAlignment (4);
			if (column == 3)
				setBorder (new EmptyBorder (0,5,0,0));
		}
		
		
        return this;
    }
    
    public void paint(Graphics g) {        
        Color selColor = selected ? getBackgroundSelectionColor() : getBackgroundNonSelectionColor();
        int offset = -1;
		
        Dimension pref = getPreferredSize();
        Dimension size = getSize();
       	// Painting is limited to the smaller of the preferred and actual sizes; for example,
       	// preferred 80x18 in a 200x20 cell fills only 80 wide and 18 high.
       	int width = pref.width < size.width ? pref.width : size.width; 
		int height = pref.height < size.height ? pref.height : size.height;
        
        if (selColor != null) {
        	// The fill starts at the text, so the icon is not highlighted.
        	offset = getTextOffset ();
            g.setColor(selColor);
            g.fillRect(offset, 0, width - offset, height);
        }
        
        if (hasFocus) 
        {
            // With focusBorderPainted, the dashed rectangle starts at 0 and encloses the icon;
            // otherwise it starts at the text and reuses the offset from the fill when one was
            // computed.
            if (focusBorderPainted) 
            {
            	offset = 0;
            } else if (offset == -1) 
            {
                offset = getTextOffset ();
            }
            Color bsColor = getBorderSelectionColor ();  
            if (bsColor != null) 
            {
	            g.setColor(bsColor);
	            PGUIUtilities.drawDashedRect(g, offset, 0, width - offset, height);
            }
        }     
        // Drawn last, so the icon and text appear over the fill and the focus rectangle.
        super.paint (g);
    }
    
   private int getTextOffset ()
   { 	   
   	com.zalnoren.pgui.Icon icon = getIcon ();
        	   	
    if (icon != null && getText() != null && getText().length()>0) {
    	// For example, an icon 16 wide, a gap of 4 and a left inset of 1 give 16 + 3 + 1 = 20; a
    	// gap of 0 counts as 0, not -1. Without an icon or text, only the inset is returned.
    	return icon.getIconWidth() + Math.max(0, getIconTextGap() - 1) + getInsets().left ;
    }      			
    else return getInsets().left ;
   }

	public void setTextSelectionColor (Color clr) {	textSelectionColor =  clr; }
    public Color getTextSelectionColor() { return textSelectionColor; }
    
    public void setTextNonSelectionColor (Color clr) {	textNonSelectionColor = clr; }
    public Color getTextNonSelectionColor() { return textNonSelectionColor; }
    
    public void setBackgroundSelectionColor (Color clr) { backgroundSelectionColor = clr; }
    public Color getBackgroundSelectionColor() { return backgroundSelectionColor; }
    
    public void setBackgroundNonSelectionColor (Color clr) { backgroundNonSelectionColor = clr; }
    public Color getBackgroundNonSelectionColor() { return backgroundNonSelectionColor; }
    
    public void setBorderSelectionColor (Color clr) { borderSelectionColor = clr; }
    public Color getBorderSelectionColor() { return borderSelectionColor; }

/**
 * Class objects cached on first use by the reflection and resource-loading code.
 */
private static Class classObject;
private static Class classIcon;
private static Class classFileObject;
static Class classForName (String name)
{
    // Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
    // so callers need no checked catch.
    try {
        return Class.forName(name);
    }
    catch (ClassNotFoundException error) {
        throw new NoClassDefFoundError (error.getMessage());
    }
}
}
