/*
 * Displays one JPG or GIF image with its name and size, and steps through the other such images in
 * the same folder. A file arrives either through setFileName or through the "..." button's file
 * dialog (actionChoose). Both paths set dir and show the image with changeInfo then openFile. They
 * then rebuild fileVector with fileList then sortFiles, and place index at the file's position to
 * decide which of the << and >> buttons are enabled. actionPerformed routes the three button
 * commands, and actionPrev and actionNext move index by one and reopen the neighbour from dir.
 */
package com.zalnoren.gui.images;

import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Панель для просмотра изображения.
 */

public class ImagePanel extends PPanel implements ActionListener {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  PPanel infoPanel = new PPanel();
  PPanel iconPanel = new PPanel();
  PScrollPane jScrollPane1 = new PScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  PLabel imageLabel = new PLabel();
  PLabel fileNameLabel = new PLabel();
  PTextField fileNameTextField = new PTextField();
  PButton choiseBtn = new PButton();
  Frame parent;
  /**
   * Created by setFrame, so setFrame has to run before the "..." button is pressed.
   */
  PFileChooser chooser;
  /**
   * Name without folder of the last file picked through the dialog.
   */
  String file = new String();
  PButton previousBtn = new PButton();
  PButton nextBtn = new PButton();
  /**
   * Holds the .jpg/.gif names from dir. fileList fills it and sortFiles puts it in
   * ascending order, and index points into this sorted list.
   */
  Vector fileVector = new Vector();
  /**
   * Folder of the current image; every navigation path is rebuilt from it.
   */
  String dir = new String();
  /**
   * Position of the current image in fileVector; indexOf leaves -1 here when the name is not in
   * the list.
   */
  int index = 0;
  PLabel sizeLabel = new PLabel();
  PTextField sizeField = new PTextField();

  /**
   * Создает объект типа ImagePanel.
   */
  public ImagePanel() {
    // Exceptions from init are printed rather than thrown, so construction itself does not fail
    // because of layout setup.
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception {
    imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.setLayout(gridBagLayout1);
    iconPanel.setLayout(borderLayout1);
    jScrollPane1.setAutoscrolls(true);
    infoPanel.setLayout(gridBagLayout2);
    fileNameLabel.setText("File Name");
    choiseBtn.setPreferredSize(new Dimension(21, 21));
    choiseBtn.setText("...");
    previousBtn.setText("<<");
    // Navigation stays off until a file has been loaded and its position is known.
    previousBtn.setEnabled(false);
    nextBtn.setText(">>");
    nextBtn.setEnabled(false);
    sizeLabel.setText("Size");
    // Both text fields are display only and are filled by code.
    fileNameTextField.setEnabled(false);
    sizeField.setEnabled(false);
    // The info panel sits in row 0 and the image area in row 2; only the image area has vertical
    // weight, so it takes the extra height.
    this.add(infoPanel, new GridBagConstraints2(0, 0, 2, 1, 0.1, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    infoPanel.add(fileNameTextField, new GridBagConstraints2(1, 0, 3, 1, 0.1, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(25, 5, 5, 5), 0, 0));
    infoPanel.add(fileNameLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                                new Insets(25, 5, 5, 5), 0, 0));
    infoPanel.add(choiseBtn, new GridBagConstraints2(4, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                new Insets(25, 5, 5, 5), 0, 0));
    infoPanel.add(previousBtn, new GridBagConstraints2(2, 2, 1, 1, 0.0, 0.1
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                                0, 0));
    infoPanel.add(nextBtn, new GridBagConstraints2(3, 2, 1, 1, 0.0, 0.1
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                new Insets(5, 5, 5, 5), 0, 0));
    infoPanel.add(sizeLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                                new Insets(5, 5, 5, 5), 0, 0));
    infoPanel.add(sizeField, new GridBagConstraints2(1, 2, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 5), 0, 0));
    this.add(iconPanel, new GridBagConstraints2(0, 2, 2, 1, 0.0, 0.1,
                  GridBagConstraints.CENTER,
                  GridBagConstraints.BOTH,
                  new Insets(0, 0, 0, 0), 0, 0));
    iconPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);
    // The label is the scroll pane's view, so an image larger than the panel can be scrolled.
    jScrollPane1.getViewport().add(imageLabel, java.awt.BorderLayout.CENTER);
    imageLabel.setIcon(null);
    // Each button is told apart in actionPerformed by the command string set right after it.
    choiseBtn.addActionListener(this);
    choiseBtn.setActionCommand("CHOOSE");
    previousBtn.addActionListener(this);
    previousBtn.setActionCommand("PREVIOUS");
    nextBtn.addActionListener(this);
    nextBtn.setActionCommand("NEXT");
  }

  /**
   * Clears the old size and image so nothing stale shows until openFile fills them again.
   */
  public void changeInfo(String file) {
    fileNameTextField.setText(file);
    sizeField.setText("");
    imageLabel.setIcon(null);
  }

  public void setFrame(Frame frame) {
    parent = frame;
    chooser = new PFileChooser(parent);
    chooser.addFileFilter("GIF File", "gif");
    chooser.addFileFilter("JPG File", "jpg");
  }

  /**
   * The size text is width, comma, height: 640 by 480 gives "640,480".
   */
  public void openFile(String url) {
    ImageIcon icon = new ImageIcon(url);
    int h = icon.getIconHeight();
    int w = icon.getIconWidth();
    sizeField.setText(new StringBuffer().append(w).append(",").append(h).toString());
    imageLabel.setIcon(icon);
  }

  /**
   * Rebuilds the list from scratch each time, so stale names from a previous folder never remain.
   */
  public void fileList() {
    File fileDir = new File(dir); // объект-файл для папки dir
    String[] fileArray = fileDir.list();
    fileVector.removeAllElements();
    for (int i = 0; i < fileArray.length; i++) {
      // Only the extension test ignores case; names are stored as they are on disk.
      String lowerName = fileArray[i].toLowerCase();
      if (lowerName.endsWith(".jpg") || lowerName.endsWith(".gif")) {
        fileVector.addElement(fileArray[i]);
      }
    }
  }

  /**
   * Null or empty names are ignored; the absolute form is used so that a relative name still
   * yields a parent folder. dir is updated even when the file does not exist, though nothing else
   * changes then.
   */
  public void setFileName(String name) {
    if (name == null || name.equals("")) {
      return;
    }
    File file = new File(name);
    dir = file.getAbsoluteFile().getParent(); // Папка с файлом name
    String fileName = file.getName(); //Имя Файла выделеное из строки name
    if (file.exists()) {
      changeInfo(fileName);
      openFile(name);
      fileList();
      sortFiles();
      // Both buttons are cleared first and then enabled by position. With three names and index 0,
      // << stays off and >> turns on.
      previousBtn.setEnabled(false);
      nextBtn.setEnabled(false);
      // Names are matched exactly here, so case must agree with what fileList stored.
      index = fileVector.indexOf(fileName); // позиция файла name в списке.
      if (index > 0) {
        previousBtn.setEnabled(true);
      }
      if (index < fileVector.size() - 1) {
        nextBtn.setEnabled(true);
      }

    }
  }

  /**
   * Bubble sort into ascending order, ignoring case. Each pass moves the largest remaining name
   * to the end, e.g. [b.gif, A.jpg] becomes [A.jpg, b.gif]. A list of zero or one entries is left
   * as is.
   */
  public void sortFiles() {
    // After pass i the last i+1 places hold their final names, which is why the inner loop stops i
    // places earlier.
    for (int i = 0; i < fileVector.size() - 1; i++) {
      for (int k = 0; k < (fileVector.size() - i - 1); k++) {
        String stringName1 = (String) fileVector.elementAt(k);
        String stringName2 = (String) fileVector.elementAt(k + 1);
        if (stringName1.compareToIgnoreCase(stringName2) > 0) {
          fileVector.setElementAt(stringName1, k + 1);
          fileVector.setElementAt(stringName2, k);
        }
      }
    }

  }

  public void actionPerformed(ActionEvent e) {
    String name = new String();
    String command = e.getActionCommand();
    if (command.equals("CHOOSE")) {
      actionChoose();
    }

    if (command.equals("PREVIOUS")) {
      actionPrev();
    }

    if (command.equals("NEXT")) {
      actionNext();
    }

  }

  /**
   * Relies on index > 0, which the disabled << button at position 0 ensures.
   */
  public void actionPrev() {
    String prevName = (String) fileVector.elementAt(index - 1);
    changeInfo(prevName);
    // The path is rebuilt from dir, the file separator and the list name.
    openFile(new StringBuffer().append(dir).append(File.separator).append(prevName).toString());
    // index moves only after the new image is shown, and the button states are then set from the
    // new value.
    index--;
    if (index == 0) {
      previousBtn.setEnabled(false);
    }
    if (index != fileVector.size()) {
      nextBtn.setEnabled(true);
    }

  }

  /**
   * Relies on index being below the last position, which the disabled >> button ensures. With
   * three names, moving from 1 to 2 turns >> off.
   */
  public void actionNext() {
    String nextName = (String) fileVector.elementAt(index + 1);
    changeInfo(nextName);
    openFile(new StringBuffer().append(dir).append(File.separator).append(nextName).toString());
    index++;
    if (index == fileVector.size() - 1) {
      nextBtn.setEnabled(false);
    }
    if (index != 0) {
      previousBtn.setEnabled(true);
    }

  }

  public void actionChoose() {
    String[] fileString;

    // A null result means the dialog was cancelled; otherwise only the first returned path is
    // used.
    fileString = chooser.showFileDialog("File Image", false);
    if (fileString == null) {
      return;
    } else if ( (!fileString[0].toLowerCase().endsWith(".jpg")) && ( (!fileString[0].toLowerCase().endsWith(".gif")))) {
      POptionPane.showMessageDialog(null, "Incorrect type of image file.\n Select JPG or GIF file.");
    }
    else {
      File fileImage = new File(fileString[0]);
      // Unlike setFileName, the parent is taken from the path as returned by the dialog, not from
      // its absolute form.
      dir = fileImage.getParent(); // Возвращает родительский каталог
      file = fileImage.getName(); //Имя Файла выделеное из строки file
      changeInfo(file);
      openFile(new StringBuffer().append(dir).append(File.separator).append(file).toString());
      fileList();
      sortFiles();
      // Same list rebuild and button setup as in setFileName.
      previousBtn.setEnabled(false);
      nextBtn.setEnabled(false);
      index = fileVector.indexOf(file);
      if (index > 0) {
        previousBtn.setEnabled(true);
      }
      if (index < fileVector.size() - 1) {
        nextBtn.setEnabled(true);
      }
    }
  }

}
