/*
 * Renders each cell of the file chooser's icon view as a centred label, with the icon above the
 * text. The icon depends on the value: a folder or file icon for a FileObject, a drive, floppy or
 * network icon for a DriveObject, or one chosen through reflectively loaded network helpers. Cells
 * listed as cut get filtered icons. updateUI loads the colours and icons and calls initNetwork, so
 * it must run before any cell is rendered. getTableCellRendererComponent records the focus and
 * selection state, and paint then uses it to fill a background and draw a dashed focus rectangle
 * behind the text only.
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
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.Method;

/**
 * FileIconRenderer class implements functionality for rendering
 * directory and file icons.
 * 
 */
public class FileIconRenderer extends TableCellRendererImpl implements TableCellRenderer {
	/** Text selection color. */ 
	protected Color    textSelectionColor;
	/** Text not selected color. */ 
	protected Color    textNonSelectionColor;
	/** Background color for selected cells */ 
	protected Color    backgroundSelectionColor;
	/** Background color for not selected cells */ 
	protected Color    backgroundNonSelectionColor;
	/** Border color for selected cells */
	protected Color    borderSelectionColor;
	/** Indicates if the border focus is painted. */ 
	protected boolean  focusBorderPainted;
	/** Indicates whether the cell has focus. */
	protected boolean  hasFocus;
	/** Indicates whether the cell is selected or not. */
	protected boolean  selected;
	/** The border for this cell */
	protected Border	cellBorder;
	/** Standard File Chooser folder icon */
	ImageIcon folderIcon;
	/** Standard File Chooser file icon */
	ImageIcon fileIcon;
	/**
	 * Chosen for DriveObject values by their type; networkIcon also replaces them for the drive
	 * named by the localized network label.
	 */
	ImageIcon driveIcon;
	ImageIcon floppyIcon;
	/** These icons are used for indication of cut files or folders */
	ImageIcon folderCut;
	ImageIcon fileCut;
	
	/**
	 * Both are handed, with the folder, file and cut icons, to the reflective network icon lookup.
	 */
	ImageIcon workIcon;
	ImageIcon networkIcon;
	
	/** Index of last table column for which renderer is applied */
	int lastColumn = 0;
	
	/**
	 * Static methods resolved by name in initNetwork; they stay null if that lookup fails.
	 */
	Method isNetworkListed;
	Method getNetRendererIcon;
	/**
	 * netInit makes the lookup run once; netFailed, set when it threw, makes rendering skip the
	 * network checks entirely.
	 */
	boolean netInit = false;
	boolean netFailed = false;
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error; initNetwork
	 * catches it as Throwable, but the catch of Exception in updateUI does not.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	


	/** A constructor. */
	public FileIconRenderer() {
		super();
	}
	/**
	 * Get the color for background of not selected cell.
	 *
	 */
	public Color getBackgroundNonSelectionColor() {
		return backgroundNonSelectionColor;
	}
	/**
	 * Get the color for background of  selected cell.
	 *
	 */
	public Color getBackgroundSelectionColor() {
		 return backgroundSelectionColor;
	}
	/**
	 * Get the color for border of cell.
	 *
	 */
	public Color getBorderSelectionColor() {
		return borderSelectionColor;
	}
	/**
	 * Method is called each time a cell is displayed. 
	 *
	 */
	public Component getTableCellRendererComponent(PTable table, Object value, boolean isSelected, boolean cellHasFocus, int row, int column) {
		
		// The base class prepares the label first; every step below overrides its alignment, icon,
		// text and border.
		super.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, column);

		setOpaque(false);
		// centered, text below the icon
		setHorizontalAlignment(CENTER);
		setVerticalTextPosition(3);
        setHorizontalTextPosition(CENTER);
        
        boolean net = false;
        // Any failure here, such as a null method handle, a thrown exception or a non-Boolean
        // result, is swallowed and leaves net false.
        if(!netFailed) {
        	try {
        		Object networkListed = isNetworkListed.invoke(null, value);
        		if(networkListed != null) {
            		net = ((Boolean) networkListed).booleanValue();
            	}
        	} catch (Throwable t) {
        		
        	}
        	
        }
        
        if(net) {
        	ImageIcon netIcon = null;
        	try {
        		// A null result or any exception leaves netIcon null, so the cell then shows no
        		// icon.
        		Object foundIcon = getNetRendererIcon.invoke(null, value, folderIcon, fileIcon, folderCut, fileCut, workIcon, networkIcon);
        		if(foundIcon != null) {
            		netIcon = (ImageIcon) foundIcon;
            	}
        	} catch (Throwable t2) {
        		
        	}
        	setIcon(netIcon);
        }
        else {
        	if(value instanceof FileObject) {
				setIcon((((FileObject) value).isDirectory()) ? folderIcon: fileIcon);
				// Cut indices are flat (row, column) pairs, so the loop steps by two; for example
				// {2,0,5,1} marks cells (2,0) and (5,1). A matching cell gets the filtered icon
				// and, when unselected, text in the selection background colour.
				int[] selectedCells = ((FileIconTable) table).getCutIndices();
				
				if(selectedCells != null) {
					int size = selectedCells.length;
					if(size > 0) {
						for(int i = 0; i < size; i+=2)  {
			    			if((selectedCells[i] == row) && (selectedCells[i + 1] == column)) {
			    				setForeground(isSelected ? getTextSelectionColor() : getBackgroundSelectionColor());
			    				setIcon(((FileObject) value).isDirectory() ? folderCut : fileCut);
			    				break;
			    			}
						}	
					}
				}
				
			} else if(value instanceof DriveObject) {
				// Type 1 selects the floppy icon; a name equal to the network label, ignoring
				// case, then overrides either with networkIcon.
				setIcon((((DriveObject) value).getType() == 1) ? floppyIcon : driveIcon);
				if(((DriveObject) value).getName().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.networkLabel"))) {
					setIcon(networkIcon);
				}
			}
        }
        
        // the cell of a folder being created shows the folder icon
		FileIconTable table2 = ((FileIconTable) table);
		int myRow = table2.getCreatingRow();
		int visibleCol = table2.getVisibleColumnCount();
		int myCol = table2.getCreatingColumn();
		// The creating row is divided by the visible column count to get a table row; for example
		// 7 with 3 visible columns gives row 2, which is then matched together with the creating
		// column.
		int myMyRow = myRow / visibleCol;
      	if((myMyRow == row) && (myCol == column)) {
			setIcon(folderIcon);
		}
        
        // Null or blank values lose any icon chosen above, so empty cells draw only their
        // background.
        if(value == null || value.toString() != null && value.toString().trim().equals("")) {
        	setIcon(null);
        }
        
        /*treat network systems*/
        String vvv = value == null ? "" : value.toString();
        if(net) {
        	// Network values keep only the text after the first '@', so "x@host" shows "host";
        	// with no '@', indexOf gives -1 and the whole string stays.
        	vvv = vvv.substring(vvv.indexOf("@") + 1);
        }
		setText(vvv);
		
        // paint reads these fields later, so they always describe the cell rendered last.
        hasFocus = cellHasFocus;
        selected = isSelected;
        lastColumn = column;
		// Focus is drawn by paint as a dashed rectangle, not by a border.
		setBorder(noFocusBorder);

		return this;
		}
	/**
	 * Get the color for text of not selected cell.
	 *
	 */
	public Color getTextNonSelectionColor() {
		return textNonSelectionColor;
		}

	/**
	 * Centres the text under the icon: icon x plus half the icon width minus half the text width.
	 * For example, x=20, width 32 and text 60 give 20+16-30=6. Wide text can give a negative
	 * value, which paint clamps to the left inset. With no icon or text, the left inset is used.
	 */
	private int getTextOffset() {
		Icon f = getIcon();
		Rectangle fr = getIconRect();
		if(f == null || getText() == null || getText().length() <= 0) {
			return getInsets().left;
		} else {
			return fr.x + f.getIconWidth() / 2 - getTextSize().width / 2;
		}
	}

	/**
	 * Get the color for text of selected cell.
	 *
	 */
	public Color getTextSelectionColor() {
		return textSelectionColor;
	}

	/**
	 * Width is the string width plus 2 pixels and height is one font line; no font or blank text
	 * gives 0x0, so paint then fills nothing.
	 */
	private Dimension getTextSize() {
		
        // Compute full width required to accommodate the text string
        Dimension dim = new Dimension(0, 0);
        Font f = getFont();
        if (f == null || getText() == null || getText().trim().equals("")) {
            return dim;
        }

        FontMetrics fm = getFontMetrics(f);

        int width = fm.stringWidth(getText()) + 2;
        int height = fm.getHeight();

        dim.width = width;
        dim.height = height;

        return dim;
	}

	
	/**
	 * The text top sits below the icon: icon y plus its height plus the top inset plus the gap
	 * less one, never below zero. For example, y=4, height 32, top inset 1 and gap 4 give 40.
	 */
	private int getVerticalOffset() {
		Icon f = getIcon();
		Rectangle fr = getIconRect();
		if(f == null || getText() == null || getText().length() <= 0) {
			return getInsets().top;
		} else {
			return fr.y + f.getIconHeight() + getInsets().top + Math.max(0, getIconTextGap() - 1);
		}
	}
	
	/**
	 * The second method is looked up with one Object and six Icon parameters, matching the seven
	 * arguments passed to it during rendering; netInit is set whether or not the lookup succeeded.
	 */
	public void initNetwork() {
        if(!netInit) {
        	try {
        		 Class clazz = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
        		 if(clazz != null) {
        	 		// Each ternary looks a Class up once and caches it in a static field for later
        	 		// calls.
        	 		isNetworkListed = clazz.getMethod("isNetworkListed", new Class[] {(class$java$lang$Object != null) ? class$java$lang$Object : (class$java$lang$Object = loadClass("java.lang.Object"))});
        	 		getNetRendererIcon = clazz.getMethod("getNetRendererIcon", new Class[] {(class$java$lang$Object != null) ? class$java$lang$Object : (class$java$lang$Object = loadClass("java.lang.Object")), (class$com$zalnoren$pgui$Icon != null) ? class$com$zalnoren$pgui$Icon : (class$com$zalnoren$pgui$Icon = loadClass("com.zalnoren.pgui.Icon")), (class$com$zalnoren$pgui$Icon != null) ? class$com$zalnoren$pgui$Icon : (class$com$zalnoren$pgui$Icon = loadClass("com.zalnoren.pgui.Icon")), (class$com$zalnoren$pgui$Icon != null) ? class$com$zalnoren$pgui$Icon : (class$com$zalnoren$pgui$Icon = loadClass("com.zalnoren.pgui.Icon")), (class$com$zalnoren$pgui$Icon != null) ? class$com$zalnoren$pgui$Icon : (class$com$zalnoren$pgui$Icon = loadClass("com.zalnoren.pgui.Icon")), (class$com$zalnoren$pgui$Icon != null) ? class$com$zalnoren$pgui$Icon : (class$com$zalnoren$pgui$Icon = loadClass("com.zalnoren.pgui.Icon")), (class$com$zalnoren$pgui$Icon != null) ? class$com$zalnoren$pgui$Icon : (class$com$zalnoren$pgui$Icon = loadClass("com.zalnoren.pgui.Icon"))});
				}
        	} catch (Throwable t) {
        		netFailed = true;
        	}
        	netInit = true;
        }

	}
	/**
	 * Paints the text background and the focus rectangle, then the cell.
	 *
	 */
	public void paint(Graphics g) {
			Color bColor = selected ? getBackgroundSelectionColor() : getBackgroundNonSelectionColor();

			getPreferredSize();
			Dimension fs = getSize();
			
			Dimension size = getTextSize();
			
			Insets insets = getInsets();
			
			int xOffset = -1;
			int yOffset = -1;
			int hszX = insets.left + insets.right;
			
			// updateUI sets no non-selection background, so unless a caller sets one, unselected
			// cells skip this fill.
			if(bColor != null) {
				xOffset = getTextOffset();
				yOffset = getVerticalOffset();
				// A negative centred offset means the text is wider than the icon area, so the
				// fill spans the full width inside the insets.
				if(xOffset < 0) {
					xOffset = insets.left;
					size.width = fs.width - hszX;
				}
				g.setColor(bColor);
				g.fillRect(xOffset, yOffset, size.width, size.height);
			}
			// With focusBorderPainted the rectangle starts at the origin; otherwise it reuses the
			// text offsets, computing them here when the fill was skipped and xOffset still holds
			// -1.
			if(hasFocus) {
				
				if(focusBorderPainted) {
					xOffset = 0;
					yOffset = 0;
				} else if(xOffset == -1) {
					xOffset = getTextOffset();
					yOffset = getVerticalOffset();
				}
				if(xOffset < 0) {
					xOffset = insets.left;
					size.width = fs.width - hszX;
				}
				
				Color bsc = getBorderSelectionColor();
				if(bsc != null) {
					g.setColor(bsc);
					PGUIUtilities.drawDashedRect(g, xOffset, yOffset, size.width, size.height);
				}
			}
			// Painted last, so the label's icon and text draw over the background and the focus
			// rectangle.
			super.paint(g);
			
		
		}
		/**
		 * Set the color for background of not selected cell.
		 *
		 */
	public void setBackgroundNonSelectionColor(Color c) {
		backgroundNonSelectionColor = c;
		}
		/**
		 * Set the color for background of selected cell.
		 *
		 */
	public void setBackgroundSelectionColor(Color c) {
		backgroundSelectionColor = c;
		}

	/**
	 * Set the color for border of cell.
	 *
	 */
	public void setBorderSelectionColor(Color c) {
		borderSelectionColor = c;
		}
	/**
	 * Set the color for text of not selected cell.
	 *
	 */
	public void setTextNonSelectionColor(Color c) {
		textNonSelectionColor = c;
		}
	/**
	 * Set the color for text of selected cell.
	 *
	 */
	public void setTextSelectionColor(Color c) {
		textSelectionColor = c;
		}
	
	/**
	 * Class objects cached lazily by the lookups in initNetwork and updateUI.
	 */
	static Class class$java$lang$Object;
	static Class class$com$zalnoren$pgui$Icon;
	static Class class$com$zalnoren$pgui$utils$filechooser$FileObject;
	/**
	 * Set default colors for cell representation depending on
	 * currently used look and feel.
	 *
	 */
	public void updateUI() {
		super.updateUI();
		// Colours come from the Tree keys of the current look and feel, so the icon view matches
		// the tree view's selection colours.
		setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
		setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
		setTextNonSelectionColor(UIManager.getColor("Tree.foreground"));
		setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
		focusBorderPainted = ((Boolean) UIManager.get("Tree.focusBorderPainted")).booleanValue();
		cellBorder = new EmptyBorder(1,1,1,2);
		setOpaque(false);
		setBorder(cellBorder);
		
		// Runs before the icons load, so the reflective handles are resolved before the first cell
		// is rendered.
		initNetwork();
		
		// Icons are read as resources relative to FileObject's package; an Exception stops
		// loading, and the icons not yet reached keep their earlier values.
		try {
			 folderIcon = new ImageIcon(
			 	((class$com$zalnoren$pgui$utils$filechooser$FileObject != null) ? class$com$zalnoren$pgui$utils$filechooser$FileObject : (class$com$zalnoren$pgui$utils$filechooser$FileObject = loadClass("com.zalnoren.pgui.utils.filechooser.FileObject")))
			 	.getResourceAsStream("images/folder32.gif"));
			 fileIcon = new ImageIcon(((class$com$zalnoren$pgui$utils$filechooser$FileObject != null) ? class$com$zalnoren$pgui$utils$filechooser$FileObject : (class$com$zalnoren$pgui$utils$filechooser$FileObject = loadClass("com.zalnoren.pgui.utils.filechooser.FileObject")))
			.getResourceAsStream("images/file32.gif"));  
			 driveIcon = new ImageIcon(((class$com$zalnoren$pgui$utils$filechooser$FileObject != null) ? class$com$zalnoren$pgui$utils$filechooser$FileObject : (class$com$zalnoren$pgui$utils$filechooser$FileObject = loadClass("com.zalnoren.pgui.utils.filechooser.FileObject")))
					.getResourceAsStream("images/hard_drive32.gif"));
			floppyIcon = new ImageIcon(((class$com$zalnoren$pgui$utils$filechooser$FileObject != null) ? class$com$zalnoren$pgui$utils$filechooser$FileObject : (class$com$zalnoren$pgui$utils$filechooser$FileObject = loadClass("com.zalnoren.pgui.utils.filechooser.FileObject")))
				.getResourceAsStream("images/floppy_drive32.gif"));

			workIcon = new ImageIcon(((class$com$zalnoren$pgui$utils$filechooser$FileObject != null) ? class$com$zalnoren$pgui$utils$filechooser$FileObject : (class$com$zalnoren$pgui$utils$filechooser$FileObject = loadClass("com.zalnoren.pgui.utils.filechooser.FileObject")))
				.getResourceAsStream("images/workstation32.gif"));

			networkIcon = new ImageIcon(((class$com$zalnoren$pgui$utils$filechooser$FileObject != null) ? class$com$zalnoren$pgui$utils$filechooser$FileObject : (class$com$zalnoren$pgui$utils$filechooser$FileObject = loadClass("com.zalnoren.pgui.utils.filechooser.FileObject")))
				.getResourceAsStream("images/network32.gif"));

			ColorFilter cutFilter = PFileChooser.getCutFilter();

			// Each cut icon wraps the same image and then replaces it with a cut-filtered copy, so
			// fileIcon and folderIcon keep their own images.
			fileCut = new ImageIcon(fileIcon.getImage());
			fileCut.setImage(cutFilter.createFilteredImage(fileCut.getImage()));
			folderCut = new ImageIcon(folderIcon.getImage());
			folderCut.setImage(cutFilter.createFilteredImage(folderCut.getImage()));

		} catch(Exception e) {
				
		}
	}
}
