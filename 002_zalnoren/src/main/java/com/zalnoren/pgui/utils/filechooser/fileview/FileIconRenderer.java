/*
 * Draws each cell of a file icon table as an icon with its name centered below it. updateUI reads
 * the Tree colors, loads the icon images and looks up two network helper methods by reflection.
 * getTableCellRendererComponent then picks an icon for each value, with later checks overriding
 * earlier ones, and stores the selection and focus state that paint reads. paint fills a
 * background under the text and, with focus, draws a dashed rectangle, placing both from the icon
 * rectangle through getTextOffset and getVerticalOffset. The table passed in must be a
 * FileIconTable, since the cut cells and the cell being created are read from it.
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

public class FileIconRenderer extends TableCellRendererImpl implements TableCellRenderer {
  protected Color textSelectionColor;
  protected Color textNonSelectionColor;
  protected Color backgroundSelectionColor;
  protected Color backgroundNonSelectionColor;
  protected Color borderSelectionColor;
  protected boolean focusBorderPainted;

  protected boolean hasFocus;
  protected boolean selected;
  protected Border cellBorder;

  ImageIcon folderIcon, fileIcon, driveIcon, floppyIcon,
          folderCut, fileCut, workIcon, networkIcon;

  int lastColumn;

  // Network files
  Method isNetworkListed = null, getNetRendererIcon = null;
  /**
   * netInit makes the reflective lookup run only once, and netFailed records that it threw, after
   * which no network call is tried.
   */
  boolean netInit = false, netFailed = false;

  public FileIconRenderer() {
    super();
  }

  /**
   * Looks up the helper class and its two static methods by name; any Throwable, including a
   * missing class, only marks the lookup as failed.
   */
  public void initNetwork() {
    if (!netInit) {
      try {
        Class NetUtils = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
        if (NetUtils != null) {
          isNetworkListed = NetUtils.getMethod("isNetworkListed", new Class[] {
            Object.class
          });

          getNetRendererIcon = NetUtils.getMethod("getNetRendererIcon", new Class[] {
            Object.class,
            Icon.class,
            Icon.class,
            Icon.class,
            Icon.class,
            Icon.class,
            Icon.class
          });
        }
      } catch (Throwable th) {
        netFailed = true;
      }
      netInit = true;
    }
  }

  public void updateUI() {
    super.updateUI();
    setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
    setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
    setTextNonSelectionColor(UIManager.getColor("Tree.foreground"));
    setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
    // The property must hold a Boolean; it decides whether the focus box starts at the cell
    // origin.
    focusBorderPainted = ((Boolean)UIManager.get("Tree.focusBorderPainted")).booleanValue();
    cellBorder = new EmptyBorder(1, 1, 1, 2);
    setOpaque(false);

    setBorder(cellBorder);

    initNetwork();

    // Icons load from resources next to FileObject. The cut variants are filtered copies of the
    // file and folder icons, so they must be built after those two load. If anything throws, the
    // icons not yet assigned stay null.
    try {
      folderIcon =
              new ImageIcon(FileObject.class
              .getResourceAsStream("images/folder32.gif")
      );
      fileIcon =
              new ImageIcon(FileObject.class
              .getResourceAsStream("images/file32.gif")
      );
      driveIcon =
              new ImageIcon(FileObject.class
              .getResourceAsStream("images/hard_drive32.gif")
      );
      floppyIcon =
              new ImageIcon(FileObject.class
              .getResourceAsStream("images/floppy_drive32.gif")
      );
      workIcon =
              new ImageIcon(FileObject.class
              .getResourceAsStream("images/workstation32.gif")
      );
      networkIcon =
              new ImageIcon(FileObject.class
              .getResourceAsStream("images/network32.gif")
      );

      ColorFilter filter = PFileChooser.getCutFilter();
      fileCut = new ImageIcon(fileIcon.getImage());
      fileCut.setImage(filter.createFilteredImage(fileCut.getImage()));
      folderCut = new ImageIcon(folderIcon.getImage());
      folderCut.setImage(filter.createFilteredImage(folderCut.getImage()));
    } catch (Exception e) {
      // It's not a problem if we couldn't obtain the icons
      // the renderer won't have an icon ...
    }
  }

  public Component getTableCellRendererComponent(PTable table, Object value,
                                                 boolean selected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
    setOpaque(false);
    // icon centered, text centered below it
    setHorizontalAlignment(0);
    setVerticalTextPosition(3);
    setHorizontalTextPosition(0);

    boolean isListed = false;

    // An exception or null answer from the helper leaves isListed false, so the value goes through
    // the local checks below.
    if (!netFailed) {
      try {
        Object result = isNetworkListed.invoke(null, new Object[] { value });
        if (result != null) {
          isListed = ((Boolean)result).booleanValue();
        }
      } catch (Throwable th) {
      }
    }

    if (isListed) {
      ImageIcon icon = null;
      try {
        // The helper gets the loaded icons and returns one of them; if it throws or returns null,
        // the cell shows no icon.
        Object result = getNetRendererIcon.invoke(null, new Object[] {
          value,
          folderIcon, fileIcon,
          folderCut, fileCut,
          workIcon, networkIcon
        });
        if (result != null) {
          icon = (ImageIcon)result;
        }
      } catch (Throwable th) {
      }
      setIcon(icon);
    } else if (value instanceof FileObject) {
      setIcon(((FileObject)value).isDirectory()? folderIcon : fileIcon);
      // Cut cells come as a flat array of row and column pairs scanned two at a time; e.g. {0, 2,
      // 3, 1} marks cells (0,2) and (3,1). A matching cell gets the filtered icon and a changed
      // text color.
      int[] cutIndexes = ((FileIconTable)table).getCutIndices();
      if (cutIndexes != null) {
        int length = cutIndexes.length;
        if (length > 0) {
          for (int i = 0; i < length; i += 2) {
            if ((cutIndexes[i] == row) && (cutIndexes[i + 1] == column)) {
              setForeground(selected? getTextSelectionColor() : getBackgroundSelectionColor());
              setIcon(((FileObject)value).isDirectory()? folderCut : fileCut);
              break;
            }
          }
        }
      }
    } else if (value instanceof DriveObject) {
      // A drive of type 1 gets floppyIcon and any other gets driveIcon. A drive whose name matches
      // the localized network label, ignoring case, gets networkIcon instead.
      setIcon(((DriveObject)value).getType() == 1?
              floppyIcon : driveIcon);
      if (((DriveObject)value).getName().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.networkLabel"))) {
        setIcon(networkIcon);
      }
    }

    FileIconTable fileTable = (FileIconTable)table;
    // The creating index divided by the visible column count gives its row; e.g. index 7 with 3
    // columns is row 2. If this cell also matches the creating column, it shows folderIcon.
    int index = fileTable.getCreatingRow();
    int rc = fileTable.getVisibleColumnCount();
    int rowIndex = index / rc;

    int colIndex = fileTable.getCreatingColumn();
    if ((rowIndex == row) && (colIndex == column)) {
      setIcon(folderIcon);
    }

    // A null or blank value gets no icon, overriding every choice above.
    if ((value == null) || ((value.toString() != null) && (value.toString().trim().equals("")))) {
      setIcon(null);
    }

    String name = value == null ? "" : value.toString();
    if (isListed) {
      // Network entries show only the text after the first '@'; e.g. 'a@b' shows 'b', and with no
      // '@' indexOf is -1, so the whole name stays.
      name = name.substring(name.indexOf("@") + 1);
    }
    setText(name);

    // These fields carry this call's state to paint, which runs later for the same cell.
    this.hasFocus = hasFocus;
    this.selected = selected;
    this.lastColumn = column;

    setBorder(noFocusBorder);

    return this;
  }

  public void paint(Graphics g) {

    Color bColor = selected? getBackgroundSelectionColor() : getBackgroundNonSelectionColor();

    int x = -1;
    int y = -1;

    getPreferredSize();
    Dimension cellSize = getSize();
    Dimension textSize = getTextSize();

    Insets insets = getInsets();
    int trInsets = insets.left + insets.right;

    // The fill covers the text area. A negative text offset, which happens when the text is wider
    // than the centering allows, switches it to the full inner width from the left inset.
    if (bColor != null) {
      x = getTextOffset();
      y = getVerticalOffset();
      if (x < 0) {
        x = insets.left;
        textSize.width = cellSize.width - trInsets;
      }
      g.setColor(bColor);
      g.fillRect(x, y, textSize.width, textSize.height);
    }

    if (hasFocus) {
      // If a focus border is painted, the dashed box starts at the origin. Otherwise it reuses the
      // fill position, which is computed here when no fill was drawn.
      if (focusBorderPainted) {
        x = y = 0;
      } else {
        if (x == -1) {
          x = getTextOffset();
          y = getVerticalOffset();
        }
      }
      if (x < 0) {
        x = insets.left;
        textSize.width = cellSize.width - trInsets;
      }

      Color bColor2 = getBorderSelectionColor();
      if (bColor2 != null) {
        g.setColor(bColor2);
        PGUIUtilities.drawDashedRect(g, x, y, textSize.width, textSize.height);
      }
    }

    super.paint(g);
  }

  private Dimension getTextSize() {
    // The size is the text width plus 2 pixels by one line height. A null font or blank text gives
    // 0 by 0, so the fill and box have no area.
    Dimension size = new Dimension(0, 0);
    Font font = getFont();
    if ((font != null) && (getText() != null) && (!getText().trim().equals(""))) {
      FontMetrics fm = getFontMetrics(font);
      size.width = fm.stringWidth(getText()) + 2;
      size.height = fm.getHeight();
    }

    return size;
  }

  private int getTextOffset() {
    Icon icon = getIcon();
    Rectangle rect = getIconRect();
    if ((icon != null) && (getText() != null) && (getText().length() > 0)) {
      // Centers the text under the icon; e.g. icon x 10, icon width 32 and text width 50 give 10 +
      // 16 - 25 = 1, and wider text goes negative, which paint handles. Without an icon or text,
      // the result is the left inset.
      return (rect.x + icon.getIconWidth() / 2
              - getTextSize().width / 2);
    } else {
      return getInsets().left;
    }
  }

  private int getVerticalOffset() {
    Icon icon = getIcon();
    Rectangle rect = getIconRect();
    if ((icon != null) && (getText() != null) && (getText().length() > 0)) {
      // The text top is the icon bottom plus the top inset and the icon-text gap less one, with
      // the gap term never below zero. Without an icon or text, it is the top inset.
      return rect.y + icon.getIconHeight() + getInsets().top
              + Math.max(0, getIconTextGap() - 1);
    } else {
      return getInsets().top;
    }
  }

  public void setTextSelectionColor(Color color) {
    textSelectionColor = color;
  }

  public Color getTextSelectionColor() {
    return textSelectionColor;
  }

  public void setTextNonSelectionColor(Color color) {
    textNonSelectionColor = color;
  }

  public Color getTextNonSelectionColor() {
    return textNonSelectionColor;
  }

  public void setBackgroundSelectionColor(Color color) {
    backgroundSelectionColor = color;
  }

  public Color getBackgroundSelectionColor() {
    return backgroundSelectionColor;
  }

  public void setBackgroundNonSelectionColor(Color color) {
    backgroundNonSelectionColor = color;
  }

  public Color getBackgroundNonSelectionColor() {
    return backgroundNonSelectionColor;
  }

  public void setBorderSelectionColor(Color color) {
    borderSelectionColor = color;
  }

  public Color getBorderSelectionColor() {
    return borderSelectionColor;
  }
}
