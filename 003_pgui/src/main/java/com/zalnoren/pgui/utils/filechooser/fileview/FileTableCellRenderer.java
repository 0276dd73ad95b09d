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

/**
 * FileChooser table cell renderer.
 */
public class FileTableCellRenderer extends TableCellRendererImpl
    implements TableCellRenderer {
  protected Color textSelectionColor;
  protected Color textNonSelectionColor;
  protected Color backgroundSelectionColor;
  protected Color backgroundNonSelectionColor;
  protected Color borderSelectionColor;
  protected boolean focusBorderPainted;
  protected boolean hasFocus;
  protected boolean selected;
  protected Border cellBorder;
  ImageIcon folderIcon;
  ImageIcon fileIcon;
  ImageIcon driveIcon;
  ImageIcon floppyIcon;
  ImageIcon folderCut;
  ImageIcon fileCut;
  ImageIcon workIcon;
  ImageIcon networkIcon;
  int lastColumn = 0;
  /**
   * Both methods are looked up by reflection in initNetwork and stay null if that lookup fails, in
   * which case netFailed is set.
   */
  Method isNetworkListed;
  Method getNetRendererIcon;
  boolean netInit = false;
  boolean netFailed = false;
  /**
   * Class objects are cached lazily by the ?: expressions in initNetwork and updateUI.
   */
  static Class objectClass;
  static Class iconClass;
  static Class fileObjectClass;

  /**
   * Constructs a FileTableCellRenderer.
   */
  public FileTableCellRenderer() {
  }

  /**
   * A missing class becomes a NoClassDefFoundError, an Error. updateUI catches only Exception, so
   * the error propagates from there.
   */
  static Class classForName(String name) {

    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Gets the Color used to draw the background of unselected items.
   * @return a <code>Color object</code> representing the background
   * color for deselected cells
   */
  public Color getBackgroundNonSelectionColor() {
    return backgroundNonSelectionColor;
  }

  /**
   * Gets the Color used to draw the background of selected items.
   * @return a <code>Color</code> object that represents the background
   * color when the cell is selected
   */
  public Color getBackgroundSelectionColor() {
    return backgroundSelectionColor;
  }

  /**
   * Gets the Color used to draw the borders for selected objects.
   * @return a <code>Color</code> object representing the border color
   * of the selected cells
   */
  public Color getBorderSelectionColor() {
    return borderSelectionColor;
  }

  /**
   * Gets the content drawn on the cell.
   * @param   table         The object that is using this cell renderer
   * @param   value         The value associated with the cell
   * @param   isSelected    Is the cell selected
   * @param   hasFocus      Does the cell have focus
   * @param   row           The row at which the cell occurs
   * @param   column        The column position of the cell in the table
   * @return  A representation of the object for the context
   */
  public Component getTableCellRendererComponent(PTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
        column);
    // The renderer is not opaque because paint fills the background itself, starting at the text,
    // so the icon area stays unfilled.
    setOpaque(false);

    if (column == 0) {
      setHorizontalAlignment(LEFT);

      boolean isServerName = false;

      // Any failure is swallowed, including a null Method when initNetwork never ran, and the
      // value is then treated as not a server name.
      if (!netFailed) {
        try {
          // The method is static, so the receiver is null, and its result must be a Boolean.
          Object r = isNetworkListed.invoke(null, value);
          if (r != null) {
            isServerName = ((Boolean) r).booleanValue();
          }
        } catch (Throwable thr) {
        }
      }

      if (isServerName) {
        ImageIcon res = null;
        try {
          // Arguments follow the looked-up signature: one Object and six Icons. On failure or a
          // null result, the cell gets no icon.
          Object r = getNetRendererIcon.invoke(null, value, folderIcon,
              fileIcon, folderCut, fileCut, workIcon, networkIcon);
          if (r != null) {
            res = (ImageIcon) r;
          }
        } catch (Throwable thr) {
        }
        setIcon(res);
      } else if (value instanceof FileObject) {
        setIcon(((FileObject) value).isDirectory() ? folderIcon : fileIcon);

        // The table must be a FileTable; any other PTable throws ClassCastException here and at
        // getCreatingRow.
        int[] cutRows = ((FileTable) table).getCutIndices();

        if (cutRows != null) {

          int cutRowsLength = cutRows.length;

          if (cutRowsLength > 0) {

            for (int i = 0; i < cutRowsLength; i++) {

              if (cutRows[i] == row) {
                // When not selected, cut rows draw their text in the background selection color,
                // and they get the filtered cut icons.
                setForeground(
                    isSelected ? getTextSelectionColor()
                               : getBackgroundSelectionColor());
                setIcon(((FileObject) value).isDirectory() ? folderCut : fileCut);

                break;
              }
            }
          }
        }
      } else if (value instanceof DriveObject) {
        setIcon(((DriveObject) value).getType() == 1
                ? floppyIcon : driveIcon);

        // A drive whose name matches the localized network label gets the network icon instead of
        // a drive icon.
        if (((DriveObject) value).getName()
                                     .equalsIgnoreCase(
                PGUIResourceManager.getString("PFileChooser.networkLabel"))) {
          setIcon(networkIcon);
        }
      }

      // The row being created always shows the folder icon, overriding the choices above.
      if (((FileTable) table).getCreatingRow() == row) {
        setIcon(folderIcon);
      }

      // value must not be null, here and in the other columns.
      String v = value.toString();

      if (isServerName) {
        // Everything up to and including the first "@" is dropped, so "a@host" shows "host".
        // Without "@", indexOf gives -1 and the whole string stays.
        v = v.substring(v.indexOf("@") + 1);
      }

      setText(v);
      // paint draws the selection state and the focus border from these fields alone.
      this.hasFocus = hasFocus;
      this.selected = isSelected;
      lastColumn = column;
      setBorder(noFocusBorder);
    } else {
      setIcon(null);
      setForeground(getTextNonSelectionColor());
      setText(value.toString().trim());
      setBorder(null);
      // Cells outside the first column never paint as selected or focused.
      this.hasFocus = false;
      this.selected = false;

      setHorizontalAlignment((column == 3) ? LEFT : CENTER);

      if (column == 1) {
        setHorizontalAlignment(RIGHT);
      }

      if (column == 3) {
        // Five pixels of left padding for this column.
        setBorder(new EmptyBorder(0, 5, 0, 0));
      }
    }

    return this;
  }

  /**
   * Gets the Color used to draw the content of unselected items.
   * @return a <code>Color</code> object representing the content color for
   * all deselected cells
   */
  public Color getTextNonSelectionColor() {
    return textNonSelectionColor;
  }

  /**
   * X where the text begins: icon width, plus the gap less one pixel, plus the left inset. For
   * example, an icon 16 wide, a gap of 4 and an inset of 1 give 16 + 3 + 1 = 20. Without an icon
   * or text, only the inset counts.
   */
  private int getTextOffset() {

    Icon currentI = getIcon();

    if (currentI != null) {

      String currentText = getText();

      if ((currentText != null) && (currentText.length() > 0)) {
        return currentI.getIconWidth()
        + Math.max(0, getIconTextGap() - 1) + getInsets().left;
      }
    }

    return getInsets().left;
  }

  /**
   * Returns the color to be used to draw the content of a selected cell.
   * @return the <code>Color</code> object representing the color used to
   * draw the content when the cell is selected
   */
  public Color getTextSelectionColor() {
    return textSelectionColor;
  }

  public void initNetwork() {

    // This runs once, because netInit is set even after a failure. The lookup is never retried,
    // and netFailed keeps the network branch off.
    if (!netInit) {

      try {
        Class ni = Class.forName(
            "com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");

        if (ni != null) {
          // The signatures looked up are isNetworkListed(Object) and getNetRendererIcon(Object
          // plus six Icons).
          isNetworkListed = ni.getMethod("isNetworkListed",
              (objectClass != null) ? objectClass
                                    : (objectClass = classForName(
                  "java.lang.Object")));
          getNetRendererIcon = ni.getMethod("getNetRendererIcon",
              (objectClass != null) ? objectClass
                                    : (objectClass = classForName(
                  "java.lang.Object")),
              (iconClass != null) ? iconClass
                                  : (iconClass = classForName(
                  "com.zalnoren.pgui.Icon")),
              (iconClass != null) ? iconClass
                                  : (iconClass = classForName(
                  "com.zalnoren.pgui.Icon")),
              (iconClass != null) ? iconClass
                                  : (iconClass = classForName(
                  "com.zalnoren.pgui.Icon")),
              (iconClass != null) ? iconClass
                                  : (iconClass = classForName(
                  "com.zalnoren.pgui.Icon")),
              (iconClass != null) ? iconClass
                                  : (iconClass = classForName(
                  "com.zalnoren.pgui.Icon")),
              (iconClass != null) ? iconClass
                                  : (iconClass = classForName(
                  "com.zalnoren.pgui.Icon")));
        }
      } catch (Throwable thr) {
        netFailed = true;
      }

      netInit = true;
    }
  }

  /**
   * Paints the content of the cell. The rendering surface should be
   * sufficiently large to accommodate the bounds and icon drawn.
   * @param g A <code>Graphics</code> context used to paint the renderer
   */
  public void paint(Graphics g) {

    Color bColor = selected ? getBackgroundSelectionColor()
                            : getBackgroundNonSelectionColor();
    // -1 means the text offset has not been computed yet.
    int tOffset = -1;
    Dimension d1 = getPreferredSize();
    Dimension d2 = getSize();
    // Painting uses the smaller of the preferred and actual sizes, so a wide column is not filled
    // past its content.
    int imageOffset = (d1.width < d2.width) ? d1.width : d2.width;

    int height = (d1.height < d2.height) ? d1.height : d2.height;

    if (bColor != null) {
      tOffset = getTextOffset();
      g.setColor(bColor);
      g.fillRect(tOffset, 0, imageOffset - tOffset, height);
    }

    if (hasFocus) {

      // With focusBorderPainted, the dashed focus rectangle spans the icon too; otherwise it
      // covers only the text.
      if (focusBorderPainted) {
        tOffset = 0;
      } else if (tOffset == -1) {
        tOffset = getTextOffset();
      }

      Color bsColor = getBorderSelectionColor();

      if (bsColor != null) {
        g.setColor(bsColor);
        PGUIUtilities.drawDashedRect(g, tOffset, 0, (imageOffset - tOffset),
            height);
      }
    }

    super.paint(g);
  }

  /**
   * Sets the Color to use for the background if the node is not selected.
   * @param newColor the background Color to use
   */
  public void setBackgroundNonSelectionColor(Color newColor) {
    backgroundNonSelectionColor = newColor;
  }

  /**
   * Sets the background color for the selected objects.
   * @param newColor a new background color for the selected items
   */
  public void setBackgroundSelectionColor(Color newColor) {
    backgroundSelectionColor = newColor;
  }

  /**
   * Sets the color of the selection border.
   * @param newColor a new color for the selection borders
   */
  public void setBorderSelectionColor(Color newColor) {
    borderSelectionColor = newColor;
  }

  /**
   * Sets the Color to use for the content if the node is not selected.
   * @param newColor the color to use for the content of all
   * deselected cells
   */
  public void setTextNonSelectionColor(Color newColor) {
    textNonSelectionColor = newColor;
  }

  /**
   * Sets the content Color to use for drawing content if the cell is selected.
   * @param newColor the color to use for the content of all selected cells
   */
  public void setTextSelectionColor(Color newColor) {
    textSelectionColor = newColor;
  }

  /**
   * Notification from the <code>UIManager</code> that the L&F has changed.
   * Replaces the current UI object with the latest version from the
   * <code>UIManager</code>.
   */
  public void updateUI() {
    super.updateUI();
    setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
    setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
    setTextNonSelectionColor(UIManager.getColor("Tree.foreground"));
    setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
    // This key must map to a Boolean.
    focusBorderPainted = ((Boolean) UIManager.get("Tree.focusBorderPainted"))
      .booleanValue();
    cellBorder = new EmptyBorder(1, 1, 1, 2);
    setOpaque(false);
    setBorder(cellBorder);

    // The network lookup runs before the icons load, so it is not skipped when an icon fails to
    // load.
    initNetwork();

    try {
      // Images are read relative to the FileObject class. An Exception at any step leaves the
      // remaining icons unset.
      folderIcon = new ImageIcon(
          ((fileObjectClass != null) ? fileObjectClass
                                     : (fileObjectClass = classForName(
              "com.zalnoren.pgui.utils.filechooser.FileObject")))
        .getResourceAsStream("images/folder.gif"));

      fileIcon = new ImageIcon(
          ((fileObjectClass != null) ? fileObjectClass
                                     : (fileObjectClass = classForName(
              "com.zalnoren.pgui.utils.filechooser.FileObject")))
        .getResourceAsStream("images/file.gif"));

      driveIcon = new ImageIcon(
          ((fileObjectClass != null) ? fileObjectClass
                                     : (fileObjectClass = classForName(
              "com.zalnoren.pgui.utils.filechooser.FileObject")))
        .getResourceAsStream("images/hard_drive.gif"));

      floppyIcon = new ImageIcon(
          ((fileObjectClass != null) ? fileObjectClass
                                     : (fileObjectClass = classForName(
              "com.zalnoren.pgui.utils.filechooser.FileObject")))
        .getResourceAsStream("images/floppy_drive.gif"));

      workIcon = new ImageIcon(
          ((fileObjectClass != null) ? fileObjectClass
                                     : (fileObjectClass = classForName(
              "com.zalnoren.pgui.utils.filechooser.FileObject")))
        .getResourceAsStream("images/workstation.gif"));

      networkIcon = new ImageIcon(
          ((fileObjectClass != null) ? fileObjectClass
                                     : (fileObjectClass = classForName(
              "com.zalnoren.pgui.utils.filechooser.FileObject")))
        .getResourceAsStream("images/network.gif"));

      // The cut icons are separate ImageIcons, so filtering them leaves folderIcon and fileIcon
      // unchanged.
      ColorFilter cf = PFileChooser.getCutFilter();
      fileCut = new ImageIcon(fileIcon.getImage());
      fileCut.setImage(cf.createFilteredImage(fileCut.getImage()));
      folderCut = new ImageIcon(folderIcon.getImage());
      folderCut.setImage(cf.createFilteredImage(folderCut.getImage()));
    } catch (Exception e) {
    }
  }
}
