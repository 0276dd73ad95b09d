/*
 * Renders file-chooser list rows, choosing text and icon by the kind of value: plain strings,
 * drives, network entries recognised by an optional helper class found through reflection, and
 * file objects. Rows the list reports as cut get dimmed icons and colours, and the row being
 * created always shows the folder icon. updateUI reads colours from UIManager "Tree.*" keys, looks
 * up the network methods once through initNetwork, and loads icons stored beside FileObject,
 * deriving cut icons with the chooser's cut filter. One instance is reused for every cell; the
 * selection and focus from the last call are kept in fields for paint.
 */
package com.zalnoren.pgui.utils.filechooser.fileview;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.list.ListCellRendererImpl;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.reflect.Method;

public class FileListRenderer extends ListCellRendererImpl {
	
	protected Icon folderIcon;
	protected Icon fileIcon;
	protected Icon driveIcon;
	protected Icon floppyIcon;
	protected Icon folderCut;
	protected Icon fileCut;
	protected Icon workIcon;
	protected Icon networkIcon; 
	protected Color textSelectionColor;
	protected Color textNonSelectionColor;
	protected Color backgroundSelectionColor;
	protected Color backgroundNonSelectionColor;
	protected Color borderSelectionColor;
	protected boolean focusBorderPainted;
	protected boolean hasFocus;
	protected boolean selected;
	protected Border cellBorder;	
	/**
	 * Found by initNetwork. Both stay null if the lookup fails or has not run.
	 */
	Method isNetworkListed;
	Method getNetRendererIcon;
	boolean netInit = false;
	boolean netFailed = false;
	
	public FileListRenderer() {
	}

	public Color getBackgroundNonSelectionColor() {
		return backgroundNonSelectionColor;
	}

	public Color getBackgroundSelectionColor() {
		return backgroundSelectionColor;
	}

	public Color getBorderSelectionColor() {
		return borderSelectionColor;
	}

	public Component getListCellRendererComponent(PList list,
												  Object value,
												  int index,
												  boolean isSelected,
												  boolean cellHasFocus) {
		// Stored so that paint, which runs after this call, knows how to fill the background and
		// focus mark.
		selected = isSelected;
		hasFocus = cellHasFocus;
		
		boolean isNetwork = false;
		if (! netFailed) {
			try {
				// Any failure here, including a method that was never looked up, leaves isNetwork
				// false.
				Object retValue = isNetworkListed.invoke(null, new Object[]{value});
				if (retValue != null) {
					isNetwork = ((Boolean)retValue).booleanValue();
				}
			} catch (Throwable t) {}
		}
		
		// Strings and drives are tested before the network flag, so they never take the network
		// path.
		if (value instanceof String) {
		
			super.getListCellRendererComponent(list, value.toString(), index, isSelected, cellHasFocus);
			setIcon(null);
		
		} else if (value instanceof DriveObject) {
		
			DriveObject drive = (DriveObject)value;
			
			super.getListCellRendererComponent(list,
											   drive.getName(),
											   index,
											   isSelected,
											   cellHasFocus);
			// type 1 is a floppy drive
			setIcon(drive.getType() == 1 ? floppyIcon : driveIcon);
			// A drive named like the localized network label gets the network icon, whatever its
			// type.
			if (drive.getName().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.networkLabel"))) {
				setIcon(networkIcon);
			}
		
		} else if (isNetwork) {

			final String fileName = value.toString();
			
			String name = fileName;
			
			if (name != null) {
				// Drops everything up to the first "@": "user@host" shows as "host". Without an
				// "@", indexOf gives -1 and the whole name is kept.
				int pos = name.indexOf("@");
				name = name.substring(pos + 1);
			}

			super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			ImageIcon icon = null;
			try {
				// The helper chooses from the renderer's own icons; if it fails or returns null,
				// the row has no icon.
				Object retValue = getNetRendererIcon.invoke(null, new Object[]{value, folderIcon, fileIcon, folderCut, fileCut, workIcon, networkIcon});
				if (retValue != null) {
					icon = (ImageIcon)retValue;
				}
			} catch (Throwable t) {}
			setIcon(icon);
		
		} else if (value instanceof FileObject) {
		
			FileObject object = (FileObject)value;

			super.getListCellRendererComponent(list,
											   object.getName(),
											   index,
											   isSelected,
											   cellHasFocus);

			setIcon(object.isDirectory() ? folderIcon : fileIcon);

			// The list must be a FileList, because cut rows and the creating row are read from it.
			int[] cutIndices = ((FileList)list).getCutIndices();
			
			if (cutIndices != null) {
				int len = cutIndices.length;
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						if (cutIndices[i] == index) {
							// A cut row uses the selection text colour when selected and the
							// selection background colour otherwise, with the matching cut icon.
							setForeground(isSelected ? getTextSelectionColor() : getBackgroundSelectionColor());
							setIcon(object.isDirectory() ? folderCut : fileCut);
							break;
						}
					}
				}
			}
		}
		
		// The row being created shows the folder icon whatever its value's type.
		if (((FileList)list).getCreatingRow() == index) {
			setIcon(folderIcon);
		}

		setBorder(cellBorder);
		setOpaque(false);
		
		return this;
	}
	
	public Color getTextNonSelectionColor()
	{
		return textNonSelectionColor;
	}

	/**
	 * Where the text starts: icon width plus the gap minus one plus the left inset. For example,
	 * 16 + 3 + 1 = 20. Without an icon or text, only the inset is used.
	 */
	private int getTextOffset() {
		Icon icon = getIcon();

		if ((icon != null) && (getText() != null) && (getText().length() > 0))
			return icon.getIconWidth() +
				   Math.max(0, getIconTextGap() - 1) + 
				   getInsets().left;
		else
			return getInsets().left;
	}
	
	public Color getTextSelectionColor() {
		return textSelectionColor;
	}
	
	public void initNetwork () {
		if (! netInit) {
			try {
				Class netUtils = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
				if (netUtils != null) {
					// The parameter classes are cached in static fields on first use. The lookup
					// is isNetworkListed(Object) and getNetRendererIcon(Object plus six Icons).
					isNetworkListed = netUtils.getMethod("isNetworkListed", new Class[]{objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))});
					getNetRendererIcon = netUtils.getMethod("getNetRendererIcon", new Class[]{objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")),
																				 			  iconClass != null ? iconClass : (iconClass = classForName("com.zalnoren.pgui.Icon")),
																								iconClass != null ? iconClass : (iconClass = classForName("com.zalnoren.pgui.Icon")),
																								iconClass != null ? iconClass : (iconClass = classForName("com.zalnoren.pgui.Icon")),
																								iconClass != null ? iconClass : (iconClass = classForName("com.zalnoren.pgui.Icon")),
																								iconClass != null ? iconClass : (iconClass = classForName("com.zalnoren.pgui.Icon")),
																								iconClass != null ? iconClass : (iconClass = classForName("com.zalnoren.pgui.Icon"))});
				}
			} catch (Throwable t) {
				// A missing class or method turns off network handling for this renderer. netInit
				// is then set either way, so the lookup is never retried.
				netFailed = true;
			}
			netInit = true;
		}
	}
	
	/**
	 * Fills the background and draws the focus mark only from where the text starts, so the icon
	 * is not highlighted. The area is limited to the smaller of the preferred and actual size. For
	 * example, preferred width 80, actual 120 and offset 20 fill x 20 to 80.
	 */
	public void paint(Graphics g) {
		Color bColor = selected ? getBackgroundSelectionColor() :
			getBackgroundNonSelectionColor();
		int offset = -1;
		
		Dimension pref = getPreferredSize();
		Dimension size = getSize();
		int width = pref.width < size.width ? pref.width : size.width;
		int height = pref.height < size.height ? pref.height : size.height;  
		
		if (bColor != null) {
			offset = getTextOffset();
			g.setColor(bColor);
			g.fillRect(offset, 0, width - offset, height);
		}

		if (hasFocus) {
			// When the look and feel paints the focus border, the dashed rectangle starts at 0 and
			// includes the icon.
			if(focusBorderPainted)
				offset = 0;
			else if(offset == -1)
				offset = getTextOffset();
			Color bsColor = getBorderSelectionColor();
			if (bsColor != null) {
				g.setColor(bsColor);
				PGUIUtilities.drawDashedRect(g, offset, 0, width - offset, height);
			}
		}

		super.paint(g);
	}

	public void setBackgroundNonSelectionColor(Color newColor)
	{
		backgroundNonSelectionColor = newColor;
	}

	public void setBackgroundSelectionColor(Color newColor)
	{
		backgroundSelectionColor = newColor;
	}

	public void setBorderSelectionColor(Color newColor)
	{
		borderSelectionColor = newColor;
	}
	
	public void setTextNonSelectionColor(Color newColor)
	{
		textNonSelectionColor = newColor;
	}
	
	public void setTextSelectionColor(Color newColor)
	{
		textSelectionColor = newColor;
	}
	
	static Class objectClass;
	static Class iconClass;
	static Class fileObjectClass;
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError for use inside
	 * expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
	
	public void updateUI() {
		super.updateUI();
		
		setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
		setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
		setTextNonSelectionColor(UIManager.getColor("Tree.foreground"));
		setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
		
		focusBorderPainted = ((Boolean)UIManager.get("Tree.focusBorderPainted")).booleanValue();

		cellBorder = new EmptyBorder(1, 1, 1, 2);
		setOpaque(false);
		setBorder(cellBorder);


		// Runs the network lookup; netInit keeps it to the first call.
		initNetwork ();

		try {
			// Icons are loaded as resources relative to FileObject's package. An exception leaves
			// this icon and any later ones unchanged.
			fileIcon = new ImageIcon((fileObjectClass != null ? fileObjectClass : (fileObjectClass = classForName("com.zalnoren.pgui.utils.filechooser.FileObject"))).getResourceAsStream("images/file.gif"));
			folderIcon = new ImageIcon((fileObjectClass != null ? fileObjectClass : (fileObjectClass = classForName("com.zalnoren.pgui.utils.filechooser.FileObject"))).getResourceAsStream("images/folder.gif"));
			driveIcon = new ImageIcon((fileObjectClass != null ? fileObjectClass : (fileObjectClass = classForName("com.zalnoren.pgui.utils.filechooser.FileObject"))).getResourceAsStream("images/hard_drive.gif"));
			floppyIcon = new ImageIcon((fileObjectClass != null ? fileObjectClass : (fileObjectClass = classForName("com.zalnoren.pgui.utils.filechooser.FileObject"))).getResourceAsStream("images/floppy_drive.gif"));
			workIcon = new ImageIcon((fileObjectClass != null ? fileObjectClass : (fileObjectClass = classForName("com.zalnoren.pgui.utils.filechooser.FileObject"))).getResourceAsStream("images/workstation.gif"));
			networkIcon = new ImageIcon((fileObjectClass != null ? fileObjectClass : (fileObjectClass = classForName("com.zalnoren.pgui.utils.filechooser.FileObject"))).getResourceAsStream("images/network.gif"));
			// Cut icons are copies of the file and folder images passed through the chooser's cut
			// filter.
			fileCut = new ImageIcon(((ImageIcon)fileIcon).getImage());
			((ImageIcon)fileCut).setImage(PFileChooser.getCutFilter().createFilteredImage(((ImageIcon)fileCut).getImage())); 
			folderCut = new ImageIcon(((ImageIcon)folderIcon).getImage());
			((ImageIcon)folderCut).setImage(PFileChooser.getCutFilter().createFilteredImage(((ImageIcon)folderCut).getImage()));
		} catch (Exception e) {}
	}
}
