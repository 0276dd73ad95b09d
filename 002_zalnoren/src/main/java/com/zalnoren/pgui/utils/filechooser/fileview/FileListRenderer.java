/*
 * Renders file chooser list entries as an icon beside a label. Strings get no icon, drives get a
 * floppy, disk or network icon, network entries are labelled and iconed through reflectively
 * loaded helpers, and file objects get folder or file icons, swapped for cut-filtered versions on
 * rows in the list's cut indices. updateUI reads colours from UIManager, loads the icons and
 * resolves the network helpers once. paint fills the selection and draws the focus rectangle
 * starting where the text starts. The list passed in must be a FileList, since rendering casts it.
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

/*
   Class holds functionality of the renderer for a list.
*/

public class FileListRenderer extends ListCellRendererImpl
{

  protected Icon folderIcon;

  protected Icon fileIcon;

  protected Icon driveIcon;

  protected Icon floppyIcon;
  
  /**
   * Copies of the folder and file images run through PFileChooser's cut filter, used for rows in
   * the cut indices.
   */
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

  /**
   * Set on each getListCellRendererComponent call and read by the following paint.
   */
  protected boolean hasFocus;

  protected boolean selected;

  protected Border cellBorder;
  /**
   * True when the helper class or either of its methods could not be resolved; network detection
   * is then skipped.
   */
  boolean netFailed;
  
  boolean netInit;
  /**
   * Static helper methods, invoked with a null target.
   */
  Method isNetworkListed,getNetRendererIcon;


  
  
  public FileListRenderer()
  {
    super();
    netInit = false;
    netFailed = false;
  }
  
  /**
   * Runs the lookup only once: netInit becomes true whether it succeeded or not, and any
   * Throwable, including the NoClassDefFoundError from classForName, sets netFailed.
   */
  public  void initNetwork() 
  {
    if (!netInit) {
      try{
        Class cNetUtils = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
        if (cNetUtils!=null) {
          isNetworkListed = cNetUtils.getMethod("isNetworkListed",new Class[]{classForName("java.lang.Object")});
          getNetRendererIcon = cNetUtils.getMethod("getNetRendererIcon",new Class[]{classForName("java.lang.Object"),
              classForName("com.zalnoren.pgui.Icon"),classForName("com.zalnoren.pgui.Icon"),
              classForName("com.zalnoren.pgui.Icon"),classForName("com.zalnoren.pgui.Icon"),
              classForName("com.zalnoren.pgui.Icon"),classForName("com.zalnoren.pgui.Icon")});
          
        }
      }catch (Throwable t){
        netFailed = true;
      }
      netInit = true;
    }
    
  }

  public void updateUI()
  {
    super.updateUI();
    setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
    setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
    setTextNonSelectionColor(UIManager.getColor("Tree.foreground"));
    setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
    Object value = UIManager.get("Tree.focusBorderPainted");
    // Requires the Tree.focusBorderPainted entry to be a Boolean.
    focusBorderPainted = ((Boolean) value).booleanValue();
    cellBorder = new EmptyBorder(1, 1, 1, 2);

    setOpaque(false);
    setBorder(cellBorder);
    initNetwork();

    // Any exception ends loading at that point, so icons not yet assigned keep their earlier
    // values.
    try
    {
      fileIcon = new ImageIcon(FileObject.class
          .getResourceAsStream("images/file.gif"));
      folderIcon = new ImageIcon(FileObject.class
          .getResourceAsStream("images/folder.gif"));
      driveIcon = new ImageIcon(FileObject.class
          .getResourceAsStream("images/hard_drive.gif"));
      floppyIcon = new ImageIcon(FileObject.class
          .getResourceAsStream("images/floppy_drive.gif"));
      workIcon = new ImageIcon(FileObject.class.getResourceAsStream("images/workstation.gif")); 
      networkIcon = new ImageIcon(FileObject.class.getResourceAsStream("images/network.gif")); 

      // Builds each cut icon from a copy of the plain image and then replaces it with the filtered
      // image.
      fileCut = new ImageIcon(((ImageIcon) fileIcon).getImage());
      ((ImageIcon) fileCut).setImage(PFileChooser.getCutFilter()
          .createFilteredImage(((ImageIcon) fileCut).getImage()));

      folderCut = new ImageIcon(((ImageIcon) folderIcon).getImage());
      ((ImageIcon) folderCut).setImage(PFileChooser.getCutFilter()
          .createFilteredImage(((ImageIcon) folderCut).getImage()));
    }
    catch (Exception ex)
    {
    }//end of catch
  }//end of updateUI()

  public Component getListCellRendererComponent(final PList list,
      final Object value, final int index, final boolean isSelected,
      final boolean cellHasFocus)
  {
    selected = isSelected;
    hasFocus = cellHasFocus;
    // Any failure while invoking the helper, including helpers never resolved, leaves isNetwork
    // false.
    boolean isNetwork = false;
    if (!netFailed) {
      try{
        Object o = isNetworkListed.invoke(null,new Object[]{value});
        if (o!=null) {
          isNetwork = ((Boolean)o).booleanValue(); 
        }
      }catch (Throwable t){
        
      }
    }
    
    
      
    // Strings and drives are checked before the network test, and the network test before
    // FileObject, so a file object the helper lists as network gets the network label and icon.
    if (value instanceof String)
    {
      super.getListCellRendererComponent(list, value.toString(), index,
          isSelected, cellHasFocus);
      setIcon(null);
    } else if (value instanceof DriveObject)
    {
      DriveObject drive = (DriveObject)value;
      super.getListCellRendererComponent(list,drive.getName() , index,isSelected, cellHasFocus);
      // drive type 1 is a floppy drive
      setIcon(drive.getType() == 1 ? floppyIcon : driveIcon);
      // A drive named with the localized network label shows the network icon whatever its type.
      if (drive.getName().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.networkLabel")))
        setIcon(networkIcon);       
    }  else if (isNetwork) {
      String nodeLabel = value.toString();
      if (nodeLabel!=null) {
        // Keeps the text after the first "@": "user@host" becomes "host", and with no "@" indexOf
        // gives -1 so the whole label is kept.
        nodeLabel = nodeLabel.substring(nodeLabel.indexOf("@")+1);
      }
      super.getListCellRendererComponent(list,nodeLabel,index,isSelected,cellHasFocus);
      ImageIcon imageIcon = null;
      try{
        // When the helper returns null or fails, the cell shows no icon.
        Object o = getNetRendererIcon.invoke(null,new Object[]{value,folderIcon,fileIcon,folderCut,fileCut,workIcon,networkIcon});
        if (o!=null)
          imageIcon = (ImageIcon)o;
      }catch (Throwable t1){
        
      }
      setIcon(imageIcon);
      
      
    }else if (value instanceof FileObject)
    {
      FileObject file = (FileObject) value;
      super.getListCellRendererComponent(list, file.getName(), index,
          isSelected, cellHasFocus);
      setIcon(file.isDirectory() ? folderIcon : fileIcon);
      int[] cutIndices = ((FileList) list).getCutIndices();
      if (cutIndices != null)
      {
        int cutLength = cutIndices.length;

        if (cutLength > 0)
        {
          for (int i = 0; i < cutLength; i++)
          {
            if (cutIndices[i] == index)
            {
              // Cut rows use the selection text colour when selected and the selection background
              // colour otherwise.
              setForeground(isSelected ? getTextSelectionColor()
                  : getBackgroundSelectionColor());
              setIcon(file.isDirectory() ? folderCut : fileCut);
              break;
            }//end of if
          }//end for (int i = 0; i < cutLength; i++)
        }//end of if
      }//end of if
    }//end of if

    // The row being created always shows the folder icon, whatever branch ran above.
    if (((FileList) list).getCreatingRow() == index)
    {
      setIcon(folderIcon);
    }//end of if
      
    // Border and transparency are reset on every call, so paint's own fill is the only background.
    setBorder(cellBorder);
    setOpaque(false);
    return this;
  }//end of getListCellRendererComponent(PList,Object, int, boolean,
                                        //  boolean)

  public void paint(Graphics g)
  {
    Color selectionColor = selected ? getBackgroundSelectionColor()
        : getBackgroundNonSelectionColor();
    int fillWidth;
    Dimension ps = getPreferredSize();
    Dimension size = getSize();
    // Paints within the smaller of the preferred and actual sizes: a preferred width of 120 in a
    // 100-wide cell gives 100.
    int pw = ps.width < size.width ? ps.width : size.width;
    int ph = ps.height < size.height ? ps.height : size.height;

    if (selectionColor != null)
    {
      fillWidth = getTextOffset();
      g.setColor(selectionColor);
      g.fillRect(fillWidth, 0, pw - fillWidth, ph);
    }

    if (hasFocus)
    {
      // When focusBorderPainted is true the dashed rectangle starts at 0 and covers the icon;
      // otherwise it starts at the text.
      if (!focusBorderPainted)
      {
        fillWidth = getTextOffset();
      }
      else
      {
        fillWidth = 0;
      }//end of else
      Color borderColor = getBorderSelectionColor();

      if (borderColor != null)
      {
        g.setColor(borderColor);
        PGUIUtilities.drawDashedRect(g, fillWidth, 0, pw - fillWidth, ph);
      }//end of if
    }//end of if

    super.paint(g);
  }//end of paint(Graphics)

  /**
   * When there is both an icon and non-empty text, returns icon width + max(0, gap - 1) + left
   * inset: 16 + 3 + 1 = 20 for a gap of 4. Otherwise it returns only the left inset.
   */
  private int getTextOffset()
  {
    Icon icon = getIcon();

    if (icon != null && getText() != null && getText().length() > 0)
    {
      return icon.getIconWidth() + Math.max(0, getIconTextGap() - 1)
          + getInsets().left;
    }
    else
    {
      return getInsets().left;
    }//end of else
  }//end of getTextOffset()

  public void setTextSelectionColor(final Color newColor)
  {
    textSelectionColor = newColor;
  }//end of setTextSelectionColor(Color)

  public Color getTextSelectionColor()
  {
    return textSelectionColor;
  }//end of getTextSelectionColor()

  public void setTextNonSelectionColor(final Color newColor)
  {
    textNonSelectionColor = newColor;
  }//end of setTextNonSelectionColor(Color)

  public Color getTextNonSelectionColor()
  {
    return textNonSelectionColor;
  }//end of getTextNonSelectionColor()

  public void setBackgroundSelectionColor(final Color newColor)
  {
    backgroundSelectionColor = newColor;
  }//end of setBackgroundSelectionColor(Color)

  public Color getBackgroundSelectionColor()
  {
    return backgroundSelectionColor;
  }//end of getBackgroundSelectionColor()

  public void setBackgroundNonSelectionColor(final Color newColor)
  {
    backgroundNonSelectionColor = newColor;
  }//end of setBackgroundNonSelectionColor(Color)

  public Color getBackgroundNonSelectionColor()
  {
    return backgroundNonSelectionColor;
  }//end of getBackgroundNonSelectionColor()

  public void setBorderSelectionColor(final Color newColor)
  {
    borderSelectionColor = newColor;
  }//end of setBorderSelectionColor(Color)

  public Color getBorderSelectionColor()
  {
    return borderSelectionColor;
  }//end of getBorderSelectionColor()
  
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which initNetwork's
   * Throwable catch also handles.
   */
  static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

}//end of FileListRenderer
