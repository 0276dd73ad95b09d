/*
 * Connects the inherited source-path panel widgets (the row list, the path combo box and its
 * editor, and the buttons) to editing logic. Selecting a row copies its text into the editor and
 * sets which move and delete buttons are enabled. Typing enables add and update only for trimmed
 * text that is non-empty and not already a row. Add and update write that text into the list and
 * also keep it in the combo box history. Enter, Delete and plus keys reach the same add, delete
 * and browse actions. uninstallListeners removes each registration the constructor made and
 * empties the layout panels.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.cblist.CheckBoxData;
import com.zalnoren.gui.cblist.CheckBoxDataImpl;
import com.zalnoren.gui.cblist.CheckBoxDataImpl2;
import com.zalnoren.gui.cblist.CheckBoxListRenderer2;
import com.zalnoren.gui.classpath.CClasspathProperties;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.text.Editor;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class SourcePathsPanelLogical extends SourcePathsPanel implements ActionListener,
    ListSelectionListener, TextListener, KeyListener {

    //The file chooser	
    private PFileChooser fileChooser;

    //The initial size of the first combobox model
    private int initialModelSize = 0;

    //The classpath props file
    private CClasspathProperties cpProps = null;
    
    /**
     * Passed as the third argument to each CheckBoxDataImpl2 that addButton_actionPerformed
     * creates, so changing it through setProjectDependency affects only rows added afterwards.
     */
    private boolean addDependencies;
    
    private CheckBoxListRenderer2 renderer; 
    
    public SourcePathsPanelLogical(Frame parentFrame) {
        super(parentFrame);

        // Registers this object for list selection, button, editor text and key events, so every
        // user action on the panel arrives at the handlers below.
        this.sourcepathList.addListSelectionListener(this);
        
        deleteButton.addActionListener(this);
        moveDownButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        browseButton.addActionListener(this);
        addButton.addActionListener(this);
        updateButton.addActionListener(this);

        initialModelSize = 0;

        //Adding text listener to the selected text field 
        //in the pathField       
        ((Editor)pathField.getComboBoxEditor()).addTextListener(this);
        ((Editor)pathField.getComboBoxEditor()).addKeyListener(this);
        // This renderer must stay installed, because setPaintDependencies casts the list's cell
        // renderer to CheckBoxListRenderer2.
        renderer = new CheckBoxListRenderer2(); 
        sourcepathList.setCellRenderer(renderer);
        this.sourcepathList.addKeyListener(this);   
    }

    /**
     * Constructs a <code>SourcePathsPanelLogical</code> with the
     * initial elements added to the combobox that contains the
     * list of all the sourcepaths.
     * <p>
     * @param parentFrame The parent frame.
     * @param initialElements The intial elements for the combobox.
     */
    public SourcePathsPanelLogical(
        Frame parentFrame,
        Vector initialElements) {

        // Runs the basic constructor first, so the listeners exist before any entries are added.
        // initialElements must not be null, because size() is called on it.
        this(parentFrame);
        if (initialElements.size() > 0) {
            pathField.setListData(initialElements);
            initialModelSize = initialElements.size();
        }
    }

    //ListSelectionListener
    public void valueChanged(ListSelectionEvent e) {
        int index = sourcepathList.getSelectedIndex();
        // Clamps the index to the last row. For example, with 3 rows and row 2 selected, move up
        // is enabled and move down is not, because 2 < 2 is false. With nothing selected (-1), the
        // editor is cleared and all three buttons are disabled.
        if (index > sourcepathList.getModel().size() - 1) {
            //keeps the index in the safe ranges if sthg happens 
            index = sourcepathList.getModel().size() - 1;
        }
        pathField.setEditorValue(
            index > -1 ? 
                    ((CheckBoxData)sourcepathList.getModel().elementAt(index)).getText() : "");
        moveUpButton.setEnabled(index > 0);
        moveDownButton.setEnabled(
            index > -1 && index < sourcepathList.getModel().size() - 1);
        deleteButton.setEnabled(index != -1);
    }

    //ActionListener
    public void actionPerformed(ActionEvent e) {
        // Chooses the action by comparing the event source with each button reference.
        Object obj = e.getSource();
        if (obj == moveDownButton) {
            moveDownButton_actionPerformed();
        } else if (obj == moveUpButton) {
            moveUpButton_actionPerformed();
        } else if (obj == deleteButton) {
            deleteButton_actionPerformed();
        } else if (obj == browseButton) {
            browseButton_actionPerformed();
        } else if (obj == addButton) {
            addButton_actionPerformed();
        } else if (obj == updateButton) {
            updateButton_actionPerformed();
        }
    }

    /* Actions */
    protected void moveDownButton_actionPerformed() {
        
        // Depends on valueChanged enabling move down only when the lead row is not the last one.
        // For example, in [A,B,C] with position 0, removing A gives [B,C] and inserting at 1 gives
        // [B,A,C]. Reselecting the moved row fires valueChanged again, which refreshes the
        // buttons.
        int position = sourcepathList.getLeadSelectionIndex();
        Object row = sourcepathList.getModel().elementAt(position);
        sourcepathList.getModel().removeElementAt(position);
        sourcepathList.getModel().insertElementAt(row, position + 1);
        sourcepathList.setSelectedIndex(position + 1);
    }

    protected void moveUpButton_actionPerformed() {
        
        // Mirror of move down; the button is enabled only for index > 0, so position - 1 stays at
        // 0 or above.
        int position = sourcepathList.getLeadSelectionIndex();
        Object cbd = sourcepathList.getModel().elementAt(position);

        sourcepathList.getModel().removeElementAt(position);
        sourcepathList.getModel().insertElementAt(cbd, position - 1);
        
        sourcepathList.setSelectedIndex(position - 1);
    }

    protected void addButton_actionPerformed() {

        // Adds the trimmed editor text as a new checked row carrying the current dependency flag.
        // Selecting it as the last row fires valueChanged. The text enters the combo box history
        // only if no equal entry exists. Both buttons are then disabled until textValueChanged
        // sees new text.
        String element = ((String)pathField.getEditorValue()).trim();

        sourcepathList.getModel().addElement(
                new CheckBoxDataImpl2(element, true, this.addDependencies));
        sourcepathList.setSelectedIndex(sourcepathList.getModel().size() - 1);

        if (!contains(pathField.getModel(), element)) {
            pathField.addElement(element);
        }

        addButton.setEnabled(false);
        updateButton.setEnabled(false);
    }

    /**
     * Linear scan that calls equals on each model element with val, and stops at the first match.
     */
    private static boolean contains(ComboBoxModel model, Object val) {
        for (int i = 0; i < model.size(); i++) {
            if (model.elementAt(i).equals(val)) {
                return true;
            }
        }
        return false;
    }

    protected void updateButton_actionPerformed() {
        // Renames the lead-selected row in place with the trimmed editor text, and first records
        // that text in the combo box history if it is new.
        String newTxt = ((String)pathField.getEditorValue()).trim();
        if (!contains(pathField.getModel(), newTxt)) {
            pathField.addElement(newTxt);
        }
        CheckBoxDataImpl cbd = (CheckBoxDataImpl)sourcepathList.getModel().elementAt(
                    sourcepathList.getLeadSelectionIndex());
        cbd.setText(newTxt);

        // The row object is changed in place rather than replaced in the model, so the list is
        // repainted explicitly to show the new text.
        sourcepathList.repaint();
        updateButton.setEnabled(false);
        addButton.setEnabled(false);
    }

    protected void browseButton_actionPerformed() {

        // Reinitialising the shared chooser before adding the archive filter keeps filters and
        // state from an earlier use out of this dialog. The filter label comes from resources,
        // with a built-in default.
        fileChooser = PFileChooser.getInstance(parentFrame);
        fileChooser.reinit();

        fileChooser.addFileFilter(
            GuiResourceManager.getResourceString(
                "ACHIVE_FILES",
                "Archive files")
                + " (*.jar, *.zip)",
            ".jar,.zip");

        String selectedDirectory[] =
            fileChooser.showDialog(
                GuiResourceManager.getResourceString(
                    "SELECT_DIR_JAR",
                    "Select Directory or Jar File To Add"),
                PFileChooser.LAST_DIR,
                false,
                null,
                2,
                true);
        // A null result from the dialog leaves the editor unchanged. Otherwise only the first
        // selected path is used.
        if (selectedDirectory == null)
            return;

        pathField.setEditorValue(selectedDirectory[0]);
        fileChooser.reinit();
    }

    protected void deleteButton_actionPerformed() {

        // After removal, the row before the deleted one is selected. For example, in [A,B,C],
        // deleting index 1 leaves [A,C] and selects 0. Deleting index 2 leaves [A,B] and selects
        // 1, because size 2 >= 2. Index 0 is bumped to 1 first, so deleting A from [A,B,C] selects
        // the new first row, 0.
        int index = sourcepathList.getLeadSelectionIndex();
        sourcepathList.getModel().removeElementAt(index);
        if (index == 0) {
            index++;
        }
        sourcepathList.setSelectedIndex(
            sourcepathList.getModel().size() >= index ? index - 1 : index);
    }

    /**
     * Enables or disables the add and update buttons
     * depending on the text in the path field.
     */
    public void textValueChanged(TextEvent te) {

        String pathText = ((String)pathField.getEditorValue()).trim();

        // Blank or whitespace-only text can be neither added nor applied.
        if (pathText.equals("")) {
            updateButton.setEnabled(false);
            addButton.setEnabled(false);
            return;
        }
        //if no classpath with the same text may exist
        //otherwise the buttons are disabled  
        for (int i = 0; i < sourcepathList.getModel().size(); i++) {
            // An exact, case-sensitive match with any row disables both buttons. This keeps a path
            // from being added twice, or a row from being renamed to a path that already exists.
            if (
           ((CheckBoxData)sourcepathList.getModel().elementAt(i)).getText().equals(
                    pathText)){

                updateButton.setEnabled(false);
                addButton.setEnabled(false);
                return;
            }
        }

        // Update needs a selected row to rename, while add does not.
        boolean canEdit = sourcepathList.getSelectedIndex() != -1;
        updateButton.setEnabled(canEdit);
        addButton.setEnabled(true);
    }

    /**
     * Returns the current defined set of source paths.
     * <p>
     * @return The current source paths.
     */
    public CheckBoxDataImpl2[] getSourcePaths() {

        // Returns the model's own row objects in list order. The cast assumes every row is a
        // CheckBoxDataImpl2, which is what add and setSourcePaths insert.
        CheckBoxDataImpl2[] cbd = new CheckBoxDataImpl2[sourcepathList.getModel().size()];
        for (int i = 0; i < cbd.length; i++) {
            cbd[i] = (CheckBoxDataImpl2)sourcepathList.getModel().elementAt(i);
        }
        return cbd;
    }

    /**
     * Sets current defined set of source paths.
     * <p>
     * @param paths The source paths.
     */
    public void setSourcePaths(CheckBoxDataImpl2[] paths) {

        // The model gets a fresh array, so the caller's array is not the one stored, but the row
        // objects themselves are shared. paths must be non-null.
        CheckBoxDataImpl2[] sources = new CheckBoxDataImpl2[paths.length];
        System.arraycopy(paths, 0, sources, 0, paths.length);
        sourcepathList.getModel().setListData(sources);
    }
    
    public void setProjectDependency(boolean include){
        addDependencies = include;
    }

    //KeyListener
    public void keyTyped(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {

        // Enter in the editor goes through addButton.doClick, so it reaches actionPerformed like a
        // mouse click.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && 
            ((Editor)pathField.getComboBoxEditor()).hasFocus()) {

            addButton.doClick();

        } else if (e.getKeyCode() == KeyEvent.VK_DELETE
            && sourcepathList.hasFocus()
            && deleteButton.isEnabled()) {

            // Delete acts only while the list has focus and the delete button is enabled, which
            // means a row is selected.
            deleteButton_actionPerformed();
        } else if ((
                        (e.getKeyCode() == KeyEvent.VK_ADD) 
                                || ((e.getKeyCode() == KeyEvent.VK_EQUALS) && 
                                        (e.getModifiers() == KeyEvent.SHIFT_MASK))) &&
                                        sourcepathList.hasFocus()){

            // Keypad plus, or Shift with the equals key (the modifiers must be exactly Shift),
            // opens the browse dialog while the list has focus.
            this.browseButton_actionPerformed();
        }
    }
    
    public void setPathFieldElement(Vector elements) {

        // First trims the model back to its initialModelSize entries, working from the end so the
        // indices still to be removed stay valid. For example, with 2 initial entries and 5
        // present, indices 4, 3 and 2 are removed.
        ComboBoxModel model = pathField.getModel();

        //remove all elements except the initial ones
        for (int i = model.size() - 1; i >= initialModelSize; i--) {
            model.removeElementAt(i);
        }

        // Both the model and the vector are locked during the merge. Each element is appended
        // unless an equal entry is already there. Entries appended earlier in this loop count as
        // present, so [X,Y,X] adds X and Y once each. A null element never matches, so it is
        // always passed to addElement.
        synchronized (model) {

            synchronized (elements) {

                for (int k = 0; k < elements.size(); k++) {

                    boolean contains = false;

                    for (int i = model.size() - 1; i >= 0; i--) {
                        if (
                elements.elementAt(k) != null
                && model.elementAt(i) != null 
                && elements.elementAt(k).equals(model.elementAt(i))) {

                            contains = true;
                            break;
                        }
                    }

                    //add the element if it is not already in the model
                    if (!contains) {
                        pathField.addElement(elements.elementAt(k));
                    }
                }
            }
        }
    }
    
    /**
     * Toggles dependency painting on the renderer installed in the constructor.
     */
    public void setPaintDependencies(boolean state){
        ( (CheckBoxListRenderer2) sourcepathList.getCellRenderer()).setDependencyEnabled(state);
    }
    
    public boolean isClasspathSelected(){
        // Reflects the include-classpaths check box of the inherited panel.
        return includeClasspaths.isSelected();
    }
    
    public void setClasspathSelected(boolean state){
        includeClasspaths.setSelected(state);
    }
    
    public void uninstallListeners() {

        // Empties the four layout panels, then removes each listener the constructor registered,
        // after which no event reaches this object. The cell renderer stays installed.
        buttP.removeAll();
        buttonsPanel.removeAll();
        comboPanel.removeAll();
        mainPanel.removeAll();

        this.sourcepathList.removeListSelectionListener(this);
        deleteButton.removeActionListener(this);
        moveDownButton.removeActionListener(this);
        moveUpButton.removeActionListener(this);
        browseButton.removeActionListener(this);
        addButton.removeActionListener(this);
        updateButton.removeActionListener(this);

        ((Editor)pathField.getComboBoxEditor()).removeTextListener(this);
        ((Editor)pathField.getComboBoxEditor()).removeKeyListener(this);  
        sourcepathList.removeKeyListener(this);
    }
}
