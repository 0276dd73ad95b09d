package com.zalnoren.gui.iotextarea;

import com.zalnoren.gui.CFindDialog;
import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PCheckBoxMenuItem;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.util.exec.ScriptProcessManager;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 *Class that represents input/output popup context menu  
 *for <code>CIOTextArea</code> component. Contains the following items:
 *<BR>
 *Kill process, LineWrap, Select all, Find, Copy, Paste, Save.
 */
public class InputOutputPopupMenu extends PPopupMenu 
                                  implements ChangeListener, 
                                             ActionListener, 
                                             PopupMenuListener 
{
    ////////////////////////////  Members  /////////////////////////////////////////
    private CFindDialog          findDialog = null;
    private PCheckBoxMenuItem      lineWrapCheckBox  = null; 
    private PMenuItem              selectAllMenuItem = null;
    private PMenuItem              getKeyboardInputItem = null;
    private PMenuItem              findMI = null;
    private PMenuItem              copyMenuItem  = null;
    private PMenuItem              pasteMenuItem = null;
    private PMenuItem              clearKeyboardInputItem = null;
    private PMenuItem              killProcessMenuItem = null;
    private PMenuItem              saveMenuItem = null;

    private static PFileChooser  fileChooser = null;

    private CIOTextArea          area  = null;
    private KeyboardInputDealer  dealer = null;
    private Process              process = null;
    private int                  pid = -100;
    private boolean              console;
    /////////////////////////////  Listeners  ///////////////////////////////////////
    
    /**
     * <code>ActionListener</code> implementation that listens to
     * events from the items in the popup menu.
     * @param e the <code>ActionEventobject</code> 
     * that was sent from the popup menu item 
     * which generated it.
    */  
    public void actionPerformed(ActionEvent e) {
        // The source is matched by identity. markType may be null when no console item exists; the
        // comparison is still valid then.
        Object o = e.getSource();
        
        if (o == lineWrapCheckBox) {
            doLineWrap();
        }
        else if (o == selectAllMenuItem) {
            doSelectAll();
        }
        else if (o == getKeyboardInputItem) {
            doGetInput();
        }
        else if (o == clearKeyboardInputItem) {
            doClearInput();
        }
        else if (o == copyMenuItem) {
            doCopy();
        }
        else if (o == pasteMenuItem) {
            doPaste();
        } else if (o == killProcessMenuItem) {
            doKillProcess();
        } else if (o == saveMenuItem) {
            doSave();
        } else if (o == findMI) {
            performFind();
        } else if (o == markType) {
            markTyped();
        }
    }    

    /**
     * Walks up the parents to the first Frame. Returns null when the area is not inside a Frame.
     */
    private Frame getFrameOfTextArea() {
        Container parent = area.getParent();

        while (!(parent instanceof Frame) && (parent != null)) {
            parent = parent.getParent();
        }

        return (Frame)parent;
    }
    
    /**
     * Saves the whole area text. A name typed without ".txt" gets the extension only while the
     * ".txt" filter is selected: "log" becomes "log.txt", but "log.TXT" is kept as it is, and with
     * another filter "log" is kept too. An existing file is written only after the user confirms.
     */
    public void doSave() {
        // The chooser is static and shared by every menu instance. It is created once, owned by
        // the frame of the first area that saves.
        if (fileChooser == null) {
            fileChooser = PFileChooser.getInstance(getFrameOfTextArea());
            fileChooser.setSorting(false);
        }
        
        fileChooser.reinit();
        fileChooser.addFileFilter("Text files (*.txt)", ".txt");
                
        String[] item = fileChooser.showDialog("Save", PFileChooser.LAST_DIR, false, "", 0);
                
        // A null result ends the save without writing anything.
        if (item == null) {
            return;
        }
                
        File selectedFile;
                
        if (item[0].toLowerCase().endsWith(".txt") || 
                          !fileChooser.getSelectedFileFilter().getExtension().equals(".txt")) {
            selectedFile = new File(item[0]);
        } else {
            selectedFile = new File(item[0] + ".txt");
        }
      
        if (!selectedFile.exists()) {
            saveAreaContentsInFile(selectedFile);
        } else {
            if (overwriteFile(selectedFile)) {
                saveAreaContentsInFile(selectedFile);
            } 
        }    
    }
    
    private boolean overwriteFile(File f) {
        String message = getFullName(f)+" "
                        +GuiResourceManager.getResourceString("FILE_OVERWRITE_MESSAGE", 
                        " already exists.\nDo you want to replace it?");
                    
        int selection = POptionPane.showConfirmDialog(getFrameOfTextArea(), 
                                                      message,
                                                      "Save",
                                                      2,
                                                      0);
                                        
        // Only a result of 0 confirms the replace; any other answer keeps the file.
        if (selection != 0) {
            return false;
        }
        
        return true;
    }
    
    public void performFind() {
        if (findDialog == null) {
            findDialog = CFindDialog.getInstance((PFrame)getFrameOfTextArea(), 
                                    GuiResourceManager.getResourceString("FindMI.N", "Find"),
                                    false);
        }
        /* shows the dialog and lets it search in the area */
        findDialog.show();
        findDialog.setSearchable(area);
    }
    
    private void saveAreaContentsInFile(File file) {
        FileWriter writer = null;
                
        try {
            writer = new FileWriter(file); 
            writer.write(area.getText());
            writer.close();
            // The area is told the text was saved only after the write and close returned without
            // an IOException.
            area.textWasSaved(file);
        } catch (IOException e) {
            String message = GuiResourceManager.getResourceString("CANNOT_WRITE_MESSAGE", 
                                                 "Cannot write in file")
                                       +" "+e.getMessage()+"!";
            POptionPane.showMessageDialog(getFrameOfTextArea(), 
                                             message, 
                                             "IO Error", 
                                             0);
        } finally {
            // The writer is closed even when the write failed, and an exception from close is
            // swallowed.
            try {
                writer.close();
            } catch (Exception e) {
                writer = null;
            }
        }
    }

        /* gives full file names in extended notation */
    public static String getFullName(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }
    
    /**
     * Acts on the process and pid cached when the popup was last shown; pid is -100 when there was
     * none. The area is told first, then the children of pid are killed before the process itself
     * is destroyed.
     */
    private void doKillProcess() {
        if (area != null) {
            area.processWasKilled();
        }
        
        //kills all child processes of 'process'
        ScriptProcessManager.getInstance().killAllChildren(pid);
        process.destroy();
        
    } 
    
   /**
    * Method changes state of word wrap in <code>CIOTextArea</code>.
    */   
    private void doLineWrap() {
        area.setWordwrap(lineWrapCheckBox.isSelected());
    }

   /**
    * Method selects all text in <code>CIOTextArea</code> component.
    */   
    private void doSelectAll() {
        area.selectAll(); 
    }

   /**
    * Method gets the current line from input dealing with
    * area and puts it at the end of area's content.
    */   
    private void doGetInput() {
        String keyboardInput = dealer.getCurrentKeyboardInput();
        // If the last line is blank the input is appended as is; otherwise a line break comes
        // first so the input starts on its own line.
        if (area.getLineAsString(area.getNumberOfLines() - 1).trim().equals("")) {
            area.append(keyboardInput + "\r\n");
        } else {
            area.append("\r\n" + keyboardInput + "\r\n");
        }
    }

   /**
    * Method clears the current input buffer with the info typed in
    * from the end of the line.
    */   
    private void doClearInput() {
        dealer.clearKeyboardInput();
    }
      
   /**
    * Method copies currently selected text in <code>CIOTextArea</code>
    * to OS clipboard.
    */   
    private void doCopy() {
        area.copy(); 
    }        

   /**
    * Method pastes the info from OS clipboard at the current
    * caret position in <code>CIOTextArea</code>. 
    */   
    private void doPaste() {
        area.paste();
        if (dealer != null) {
            // The area's paste does not pass through the dealer, so a Ctrl+V key event (modifiers
            // 2 is CTRL_MASK) is fed to it. The dealer then adds the clipboard's first line to its
            // input buffer.
            dealer.keyPressed(new KeyEvent(area, 0, 0L, 2, KeyEvent.VK_V));
        }
    }
    ///////////////////////////  Listeners  ////////////////////////////////////
   /**
    * <code>PopupMenuListener</code> implementation
    * that perceives the moment when the component
    * became visible. Than evaluates what items should be inactive.
    * @param e the <code>PopupMenuEvent</code> 
    * that occurs when a menu is selected or unselected.
    * @see com.zalnoren.pgui.event.PopupMenuListener
    */   
    public void popupMenuWillShow(PopupMenuEvent e) {
        enableAndDisableItems();
    }

   /**
    * Implementation of <code>PopupMenuListener</code> method 
    * that perceives the moment when the component has just become invisible.
    * @param e the <code>PopupMenuEvent</code> 
    * that occurs when a menu is selected or unselected.
    * @see com.zalnoren.pgui.event.PopupMenuListener
    */   
    public void popupMenuWillHide(PopupMenuEvent e) {
    }

   /**
    * Implementation of <code>PopupMenuListener</code> method 
    * that perceives the moment when the menu has become invisible
    * because of some event that had cancelled the menu.
    * @param e the <code>PopupMenuEvent</code> 
    * that occurs when a menu is selected or unselected.
    * @see com.zalnoren.pgui.event.PopupMenuListener#popupMenuCanceled(PopupMenuEvent e)
    */   
    public void popupMenuCanceled(PopupMenuEvent e) {
    } 
       
   /**
    * Method enables or disables some items dependably whether at 
    * that situation specified item can be used or not.
    * @see com.zalnoren.pgui.PMenuItem#setEnabled(boolean)   
    */   
    private void enableAndDisableItems() {
        // hasText is false only when the area is a single empty line.
        boolean hasText = (area.getNumberOfLines() == 1)
                          && (area.getText().equals(""))
                          ?
                          false
                          :
                          true;

        selectAllMenuItem.setEnabled(hasText);
        if (markType != null) {
            // Save is disabled while the mark type item is selected, as is paste further down.
            saveMenuItem.setEnabled(!markType.isSelected() && hasText);    
        } else {
            saveMenuItem.setEnabled(hasText);    
        }
        copyMenuItem.setEnabled((area.getSelectedText() != null));
        findMI.setEnabled(hasText);
        // The dealer and process are read again on every show, because doPaste, doGetInput and
        // doKillProcess use these cached values.
        dealer = area.getDealer();
        
        boolean inputEnabled = (dealer != null)
                              &&
                              !dealer.getCurrentKeyboardInput().trim().equals("");
        
        clearKeyboardInputItem.setEnabled(inputEnabled);
        getKeyboardInputItem.setEnabled(inputEnabled);
        
        process = area.getProcess();
        if (process != null) {
            pid = ScriptProcessManager.getInstance().getProcessPID(process); 
        } else {
            pid = -100;
        }
        
        boolean processRunning;
        
        // exitValue throws while the process still runs, so that counts as running. A null process
        // lands in the NullPointerException branch and counts as not running.
        try {
            process.exitValue(); 
            processRunning = false;
        } catch (NullPointerException exc) {
            processRunning = false;
        } catch (Exception exception) {
            processRunning = true;
        }
         
        killProcessMenuItem.setEnabled(processRunning);
        killProcessMenuItem.setVisible(area.canRunProcess());
        // Index 1 is the separator added right after the kill item in the constructor, so it is
        // shown or hidden together with that item. Changing the add order breaks this.
        getItem(1).setVisible(area.canRunProcess());
        lineWrapCheckBox.setSelected(area.isWordwrap());
        if (markType != null) {
            pasteMenuItem.setEnabled(!markType.isSelected() && area.isEditable());    
        } else {
            pasteMenuItem.setEnabled(area.isEditable());    
        }
    }
    
    /////////////////////////  Constructor  ///////////////////////////////////
   /**
    * Constructs a <code>InputOutputPopupMenu</code>
    * with specified <code>CIOTextArea</code>.
    * @param area the context area this menu belongs to
    */   
    public InputOutputPopupMenu(CIOTextArea area) {
        this.area = area;
        console = area.isConsole();
        
        lineWrapCheckBox = new PCheckBoxMenuItem(
            GuiResourceManager.getResourceString("LineWrapCheckBox", "Line Wrap"), false);
        selectAllMenuItem = new PMenuItem(
            GuiResourceManager.getResourceString("SelectAllMenuItem", "Select all"));
        getKeyboardInputItem = new PMenuItem(
            GuiResourceManager.getResourceString("ViewKeyboardInputMenuItem", "View keyboard input"));
        findMI = new PMenuItem(
            GuiResourceManager.getResourceString("FindMI.N", "Find..."));
        copyMenuItem = new PMenuItem(
            GuiResourceManager.getResourceString("CopyMenuItem", "Copy"));
        pasteMenuItem = new PMenuItem(
            GuiResourceManager.getResourceString("PasteMenuItem", "Paste"));
        clearKeyboardInputItem = new PMenuItem(
            GuiResourceManager.getResourceString("ClearKeyboardInputMenuItem", "Clear keyboard input"));
        killProcessMenuItem = new PMenuItem(
            GuiResourceManager.getResourceString("KillProcessMenuItem", "Kill process"));
        saveMenuItem = new PMenuItem(
            GuiResourceManager.getResourceString("SaveMenuItem", "Save..."));

        findMI.setMnemonic(GuiResourceManager.getResourceString("FindMI.Mn", "F").charAt(0));
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        selectAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
        
        findMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK)); 
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK)); 

        lineWrapCheckBox.addActionListener(this); 
        selectAllMenuItem.addActionListener(this);
        getKeyboardInputItem.addActionListener(this);
        clearKeyboardInputItem.addActionListener(this);
        findMI.addActionListener(this);
        copyMenuItem.addActionListener(this);
        pasteMenuItem.addActionListener(this);
        killProcessMenuItem.addActionListener(this);
        saveMenuItem.addActionListener(this);
        
        lineWrapCheckBox.setSelected(false);

        add(killProcessMenuItem);
        addSeparator();
        add(lineWrapCheckBox); 
        addSeparator();
        add(selectAllMenuItem);
        addSeparator();
        add(findMI);
        addSeparator();
        add(copyMenuItem);
        add(pasteMenuItem);
        add(saveMenuItem);

        addPopupMenuListener(this);
        // Registers for process termination so stateChanged can disable the kill item while the
        // menu is up.
        area.addProcessTerminationListener(this);
    }
    
    private PCheckBoxMenuItem markType = null;
    
    /**
     * Reuses an existing item and clears its selection. The separator is added right before it,
     * which flushMarkTypeItem relies on.
     */
    private void createMarkTypeItem() {
        if (markType == null) {
            markType = new PCheckBoxMenuItem(
                            GuiResourceManager.getResourceString("MarkTypeCheckBox", "Mark Type"), 
                            false);
        }
        markType.addActionListener(this);
        markType.setSelected(false);
                
        addSeparator();
        add(markType);
    }
    
    private void flushMarkTypeItem() {
        int indMark = getComponentIndex(markType);
        // Removes the separator that createMarkTypeItem placed just before the item.
        remove(indMark - 1);

        // removes the mark type item from the menu
        remove(markType);
        markType.removeActionListener(this);
    }
    
    /**
     * Compares against the current console flag; nothing happens when flag already
     * matches it.
     */
    public void setConsolePopup(boolean flag) {
        if (flag) {        
            if (console) {
                return;
            } else {
                createMarkTypeItem();
                console = true;
            }
        } else {
            if (!console) {
                return;
            } else {
                flushMarkTypeItem();
                console = false;
            }
        }
    }
    
    private void markTyped() {
        area.markTyped(markType.isSelected());
    }

   /**
    * Implementation of <code>ChangeListener</code> method 
    * that is notified when the process of the area terminates.
    * Disables the kill process menu item.
    * @param event the <code>ChangeEvent</code> that happened
    * @see com.zalnoren.pgui.event.ChangeListener#stateChanged(ChangeEvent e)
    */
    public void stateChanged(ChangeEvent event) {
        // Only disables the item; the next popup show works out its state again.
        killProcessMenuItem.setEnabled(false);
    }
}
