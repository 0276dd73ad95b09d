/*
 * Edits a list of profiler triggers in a table, with one TriggerEvent per row giving the enabled
 * flag, class name, method, entry or exit event, and action. The rows are the model's data Vector,
 * which every method reads or replaces. Rows are added from the class name field, typed or picked
 * through a file chooser. They are removed with a button, edited through combo boxes, toggled by
 * clicking the first column, and sorted by clicking a header. load, save and isChanged map that
 * Vector to indexed keys in the TRIGGERS section of an IniFile. backup must run before reload,
 * because only backup fills the copy that reload restores.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.gui.dialogs.HelpClassLoader;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableColumn;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.util.io.IniFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class TriggerPanel extends PPanel implements ActionListener, KeyListener,
        MouseListener {

    /**
     * Owner window passed to the file chooser when browsing for a class file.
     */
    private PFrame frame;
    
    /**
     * Renderer shared by every cell of the enabled column, which receives the whole TriggerEvent
     * from getCellValue.
     */
    protected SamplerTableRenderer tableRndr;
    protected SamplerTableModel trgTableModel;
    protected PTable trgTable;
    protected PScrollPane trgScrollpane;
    /**
     * Holds the class name that addTrigger puts into a new row; Enter in this field adds the row
     * and Escape clears it.
     */
    protected PTextField trgClassName;
    protected PButton browseBtn;
    protected PButton addBtn;
    protected PButton removeBtn;

    /**
     * Preferred widths in pixels, indexed by the column constants below, so its length must match
     * columnNames.
     */
    public static final int[] columnSizes = { 20, 240, 120, 40, 135 };
    protected static final String[] columnNames = new String[] {
            ResourceManager.getString("TriggerPanel.column.enabled"),
            ResourceManager.getString("TriggerPanel.column.classname"),
            ResourceManager.getString("TriggerPanel.column.method"),
            ResourceManager.getString("TriggerPanel.column.event"), 
            ResourceManager.getString("TriggerPanel.column.action") 
    };
    private static final String clsTitle = 
        ResourceManager.getString("TriggerPanel.title.class");

    /**
     * IniFile section holding the key "number" plus "enabled.i", "type.i", "class.i", "method.i"
     * and "action.i" for each row index i.
     */
    private static final String TRIGGER_SECTION = "TRIGGERS";
    /**
     * Shown in the method column when methodName is null, and turned back into null when entered
     * there.
     */
    private static final String ALL_STRING = "*";
    /**
     * Display texts for the event and action columns; getCellValue and setCellValue translate
     * between these and the TriggerEvent constants.
     */
    private static final String TYPE_ENTRY = "Entry";
    private static final String TYPE_EXIT = "Exit";
    private static final String ACTION_BEGIN = "Begin mark";
    private static final String ACTION_CONT = "Continue mark";
    private static final String ACTION_END = "End mark";
    private static final String ACTION_MEM_BEGIN = "Begin mem mark";
    private static final String ACTION_MEM_CONT = "Continue mem mark";
    private static final String ACTION_MEM_END = "End mem mark";
    private static final String ACTION_CPU_BEGIN = "Begin cpu mark";
    private static final String ACTION_CPU_CONT = "Continue cpu mark";
    private static final String ACTION_CPU_END = "End cpu mark";
    private static final String ACTION_EXPORT = "Export data";
    private static final String ACTION_PAUSE = "Pause profiling";
    private static final String ACTION_STOP = "Stop profiling";

    /**
     * Column indices; sortedBy also holds one of them to name the sort column.
     */
    public static final int ENABLED = 0;
    public static final int CLASS = 1;
    public static final int METHOD = 2;
    public static final int EVENT = 3;
    public static final int ACTION = 4;

    /**
     * Items offered by the event column's combo box editor.
     */
    private static final String[] typeNames = new String[] { TYPE_ENTRY,
            TYPE_EXIT };

    /**
     * Items offered by the action column's combo box editor; setCellValue matches the chosen text
     * against the ACTION_ strings.
     */
    private static final String[] actionNames = new String[] { ACTION_BEGIN,
            ACTION_CONT, ACTION_END, ACTION_MEM_BEGIN, ACTION_MEM_CONT,
            ACTION_MEM_END, ACTION_CPU_BEGIN, ACTION_CPU_CONT,
            ACTION_CPU_END, ACTION_PAUSE, ACTION_STOP };
    
    /**
     * Current sort column and direction, read by compare and by the header icon methods; the
     * constructor draws the initial icon for CLASS ascending.
     */
    private int sortedBy = CLASS;
    private boolean ascending = true;
    /**
     * Copies of the rows made by backup; reload copies them again, so edits after a reload leave
     * this snapshot unchanged.
     */
    private Vector trgB;

    /**
     * Builds the table, its scroll pane and the bottom strip holding the class name field and
     * three buttons. The panel listens to keys and mouse clicks on the table, to header clicks,
     * and to button and combo box actions.
     */
    public TriggerPanel(PFrame frame) {
        super(new BorderLayout());
        this.frame = frame;
        tableRndr = new SamplerTableRenderer();
        trgTableModel = new TriggerTableModel(columnNames);
        trgTable = new PTable(trgTableModel);
        trgScrollpane = new PScrollPane(trgTable);
        trgClassName = new PTextField();

        trgTable.setRowSelectionAllowed(true);
        trgTable.setResizeMode(PTable.RESIZE_OFF);
        trgTable.setSelectionMode(TableSelectionModel.SINGLE_SELECTION);

        trgTable.addKeyListener(this);
        trgTable.addMouseListener(this);
        // Set column properties
        for (int i = columnNames.length - 1; i >= 0; i--) {
            TableColumn column = trgTable.getColumn(i);
            column.setPreferredWidth(columnSizes[i]);
            column.setHeaderRenderer(new SamplerTableRenderer());
            if (i == 0) {
                column.setCellRenderer(tableRndr);
            }
            if (i == EVENT) {
                column.setCellEditor(createComboBoxEditor(typeNames));
            }
            if (i == ACTION) {
                column.setCellEditor(createComboBoxEditor(actionNames));
            }
        }
        setColumnHeader();
        trgTable.getHeader().addMouseListener(this);
        trgClassName.addKeyListener(this);

        PPanel bPZ = new PPanel(new FlowLayout(FlowLayout.RIGHT, 2, 1));
        bPZ.add(browseBtn = createButton("browsebtn"));
        bPZ.add(addBtn = createButton("addbtn"));
        bPZ.add(removeBtn = createButton("removebtn"));
        PPanel butZ = new PPanel(new BorderLayout());
        butZ.add(new PLabel(ResourceManager
                .getString("TriggerPanel.label.classname")), BorderLayout.WEST);
        butZ.add(trgClassName, BorderLayout.CENTER);
        butZ.add(bPZ, BorderLayout.EAST);
        butZ.setBorder(new EtchedBorder());
        add(trgScrollpane, BorderLayout.CENTER);
        add(butZ, BorderLayout.SOUTH);
    }

    /**
     * Creates a button with a resource tooltip and an optional icon, sized to the class name
     * field's height, and registers this panel as its listener. The keys are built from name, so
     * "addbtn" reads "TriggerPanel.label.addbtn" and "TriggerPanel.icon.addbtn".
     */
    private PButton createButton(String name) {
        PButton button = new PButton();
        String tipText = ResourceManager.getString("TriggerPanel.label." + name);
        button.setToolTipText(tipText);
        Icon icon = VisualManager.getIcon("TriggerPanel.icon." + name);
        if (icon != null) {
            button.setIcon(icon);
        }
        // Match the button height to the class name field
        Dimension size = button.getPreferredSize();
        size.height = trgClassName.getPreferredSize().height;
        button.setPreferredSize(size);
        button.addActionListener(this);
        return button;
    }
    
    /**
     * Registers this panel on the editor so that choosing an item ends the edit at once, through
     * the ComboBoxEditor branch of actionPerformed.
     */
    private ComboBoxEditor createComboBoxEditor(String[] items) {
        ComboBoxEditor editor = new ComboBoxEditor(items);
        editor.addActionListener(this);
        return editor;
    }

    public Vector getTriggers() {
        return trgTableModel.getData();
    }

    /**
     * A null argument becomes an empty Vector, so the model always has a list.
     */
    public void setTriggers(Vector data) {
        if (data == null) {
            data = new Vector();
        }
        trgTableModel.setData(data);
    }

    /**
     * Snapshots the current rows as copies made by TriggerEvent.copy, so later table edits do not
     * alter the snapshot.
     */
    public void backup() {
        trgB = new Vector();
        for (int i = 0; i < trgTableModel.getRowCount(); i++) {
            trgB.addElement(((TriggerEvent)trgTableModel.getData().
                    elementAt(i)).copy());
        }
    }

    /**
     * Puts fresh copies of the backup into the model; it throws a NullPointerException if backup
     * has never run, because trgB is still null.
     */
    public void reload() {
        Vector data = new Vector();
        for (int i = 0; i < trgB.size(); i++) {
            data.addElement(((TriggerEvent)trgB.elementAt(i)).copy());
        }
        trgTableModel.setData(data);
    }

    /**
     * Replaces the table with the triggers stored in iniF. If "number" fails to parse, the count
     * stays 0 and the table becomes empty.
     */
    public void load(IniFile iniF) {
        TriggerEvent trigger;
        int number = 0;
        try {
            number = ResourceManager.parseInt(iniF
                    .getValue(TRIGGER_SECTION, "number"));
        } catch (NumberFormatException e) {
        }
        Vector data = new Vector();
        for (int i = 0; i < number; i++) {
            // A NumberFormatException on one index drops only that trigger. The later ones still
            // load, so with number=3 and a bad "type.1", rows 0 and 2 load into table rows 0 and
            // 1.
            try {
                trigger = new TriggerEvent();
                trigger.enabled = ResourceManager.convertBoolean(iniF
                        .getValue(TRIGGER_SECTION, "enabled." + i));
                trigger.type = Byte.parseByte(iniF.getValue(TRIGGER_SECTION,
                        "type." + i));
                trigger.className = iniF.getValue(TRIGGER_SECTION, "class." + i);
                trigger.methodName = iniF.getValue(TRIGGER_SECTION, "method."
                        + i);
                trigger.action = ResourceManager.parseInt(iniF.getValue(
                        TRIGGER_SECTION, "action." + i));
                data.addElement(trigger);
            } catch (NumberFormatException e) {
            }
        }
        trgTableModel.setData(data);
    }

    /**
     * Writes "number" and then every row's keys under indices 0 to rows-1, in the table's current
     * order; type and action are written as decimal text.
     */
    public void save(IniFile iniF) {
        int rows = trgTableModel.getRowCount();
        iniF.setValue(TRIGGER_SECTION, "number", Integer.toString(rows, 10));
        for (int i = 0; i < rows; i++) {
            TriggerEvent trigger = (TriggerEvent)trgTableModel.getData().
                elementAt(i);
            iniF.setValue(TRIGGER_SECTION, "enabled." + i, String
                    .valueOf(trigger.enabled));
            iniF.setValue(TRIGGER_SECTION, "type." + i, Integer.toString(
                    trigger.type, 10));
            iniF.setValue(TRIGGER_SECTION, "class." + i, trigger.className);
            // "*" (null) is left out, as a null value would be written as the text "null".
            if (trigger.methodName != null)
                iniF.setValue(TRIGGER_SECTION, "method." + i, trigger.methodName);
            iniF.setValue(TRIGGER_SECTION, "action." + i, Integer.toString(
                    trigger.action, 10));
        }
    }

    /**
     * Reports whether the table differs from what iniF holds. Any difference in count returns true
     * at once, for example file number=2 against 3 rows.
     */
    public boolean isChanged(IniFile iniF) {
        int number = 0;
        try {
            number = ResourceManager.parseInt(iniF
                    .getValue(TRIGGER_SECTION, "number"));
        } catch (NumberFormatException e) {
        }
        if (number != trgTableModel.getRowCount()) {
            return true;
        }
        TriggerEvent trigger;
        // Rows are parsed as in load and compared index by index with equalsFull. A row that fails
        // to parse is skipped, not counted as a change.
        for (int i = 0; i < number; i++) {
            try {
                trigger = new TriggerEvent();
                trigger.enabled = ResourceManager.convertBoolean(iniF
                        .getValue(TRIGGER_SECTION, "enabled." + i));
                trigger.type = Byte.parseByte(iniF.getValue(TRIGGER_SECTION,
                        "type." + i));
                trigger.className = iniF.getValue(TRIGGER_SECTION, "class." + i);
                trigger.methodName = iniF.getValue(TRIGGER_SECTION, "method."
                        + i);
                trigger.action = ResourceManager.parseInt(iniF.getValue(
                        TRIGGER_SECTION, "action." + i));
                if (!trigger.equalsFull((TriggerEvent)trgTableModel.getData().
                        elementAt(i))) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    /**
     * Routes button presses and combo box choices.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseBtn) {
            actionBrowseClass();
        } else if (source == addBtn) {
            addTrigger();
        } else if (source == removeBtn) {
            // After a removal the selection stays at the same index, or moves to the new last row.
            // For example, removing row 2 of 3 leaves 2 rows, so row 1 is selected; an emptied
            // table leaves row at -1 and selects nothing.
            int row = trgTable.getSelectedRow();
            if (row != -1) {
                trgTableModel.removeRowAt(row);
            }
            if (row >= trgTableModel.getRowCount()) {
                row = trgTableModel.getRowCount() - 1;
            }
            if (row != -1) {
                trgTable.selectRows(row, row);
            }
        } else if (source instanceof ComboBoxEditor) {
            // Commits the item chosen in the event or action combo box straight to the model
            // through setCellValue.
            trgTable.stopEditing();
        }
    }

    /**
     * Lets the user pick a .class file and puts the class name resolved from its path into the
     * class name field.
     */
    private void actionBrowseClass() {
        PFileChooser fc = PFileChooser.getInstance(frame);
        fc.reinit();
        // Drops the chooser's first filter before adding the class file filter, because the
        // chooser instance comes from getInstance and may keep earlier settings.
        fc.removeFileFilter(0);
        fc.addFileFilter("Class Files (*.class)", "class");
        String fName[] = fc.showFileDialog(clsTitle, PFileChooser.LAST_DIR,
                false, true);
        // Only a first selected path ending in ".class" is used; the text field keeps its old text
        // if the resolver returns null.
        if (fName != null && fName[0].endsWith(".class")) {
            fName[0] = (new HelpClassLoader()).resolveClassName(fName[0]);
            if (fName[0] != null) { // do not overwrite with nulls
                trgClassName.setText(fName[0]);
            }
        }
    }

    /**
     * Appends a row for the typed class with defaults: enabled, entry event, begin action, and a
     * null method shown as "*". An empty field adds nothing, and the new row stays at the end even
     * when the table is sorted.
     */
    private void addTrigger() {
        String clsName = trgClassName.getText();
        if (clsName == null || clsName.length() < 1) {
            return;
        }
        TriggerEvent trigger = new TriggerEvent();
        trigger.enabled = true;
        trigger.type = TriggerEvent.PROF_TRIGGER_ENTRY;
        trigger.className = clsName;
        trigger.methodName = null;
        trigger.action = TriggerEvent.PROF_TRGACT_BEGIN;
        trgTableModel.insertRowAt(trigger, trgTableModel.getRowCount());
    }

    // Key Listener
    public void keyPressed(KeyEvent e) {
        Object source = e.getSource();
        int keyCode = e.getKeyCode();

        // F1 on the table opens help for the table, while F1 on the class field opens help for
        // that field.
        if (source == trgTable && keyCode == KeyEvent.VK_F1) {
            e.consume();
            HelpManager.showHelp("profiler.gui.trigger.Table");
        }

        if (source == trgClassName) {
            if (keyCode == KeyEvent.VK_ENTER) {
                // Consumed so Enter adds the trigger without also pressing the dialog's Start.
                e.consume();
                addTrigger();
            }
            if (keyCode == KeyEvent.VK_ESCAPE) {
                trgClassName.setText("");
            }
            if (keyCode == KeyEvent.VK_F1) {
                e.consume();
                HelpManager.showHelp("profiler.gui.trigger.ClassName");
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    // End Key Listener

    // Mouse Listener
    public void mouseClicked(MouseEvent e) {
        // Only a plain left-button click counts; a held modifier key, another button, or a click
        // count of 2 ends here.
        if (e.getModifiers() != MouseEvent.BUTTON1_MASK
                || e.getClickCount() == 2) {
            return;
        }
        Object source = e.getSource();
        // A header click sorts by the column under the pointer; -1 means the pointer is past the
        // last column.
        if (source instanceof PTableHeader) { // Sort by the clicked column
            int col = trgTable.getColumnAtX(e.getX());
            if (col != -1) {
                sortColumn(col);
            }
        }
        if (source == trgTable) { // Toggle the enabled state
            // The enabled column is not editable in the model, so this click is the only way the
            // flag changes; it toggles the selected row and repaints it.
            if (trgTable.getColumnAtX(e.getX()) == ENABLED) {
                int row = trgTable.getSelectedRow();
                if (row == -1) {
                    return;
                }
                TriggerEvent trigger = (TriggerEvent)trgTableModel.getData().
                    elementAt(row);
                trigger.enabled = !trigger.enabled;
                trgTableModel.updateRowAt(row);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    // End Mouse Listener

    /**
     * Implementation of the sort of tables by specified column.
     * 
     * @param col
     *                  column where the sort will be performed.
     */
    private void sortColumn(int col) {
        // The old column's icon is cleared before sortedBy changes, because both icon methods act
        // on whichever column sortedBy names.
        removeColumnHeader();
        // Clicking the current column reverses the order, and clicking another column sorts it
        // ascending. For example, CLASS ascending becomes CLASS descending, then METHOD starts
        // ascending.
        if (sortedBy == col) {
            ascending = !ascending;
        } else {
            sortedBy = col;
            ascending = true;
        }
        setColumnHeader();

        // The row object selected before sorting is found again afterwards by identity, then
        // reselected and scrolled into view.
        Vector data = trgTableModel.getData();

        Object last = null;
        int row = trgTable.getSelectedRow();
        if (row != -1) {
            last = data.elementAt(row);
        }

        // Sorts the model's own Vector in place, then hands it back with setData so the table
        // shows the new order.
        sort(data, 0, data.size() - 1);
        trgTableModel.setData(data);
        trgTable.updateTable();
        if (last != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.elementAt(i) == last) {
                    trgTable.selectRows(i, i);
                    trgTable.scrollRowToVisible(i);
                    break;
                }
            }
        }
    }

    /* Removes column header icon */
    private void removeColumnHeader() {
        // Puts the blank icon on the header of the sortedBy column, when that icon exists.
        SamplerTableRenderer cr = (SamplerTableRenderer)trgTable.getColumn(
                sortedBy).getHeaderRenderer();
        if (SamplerTableRenderer.noIcon != null) {
            cr.setIcon(SamplerTableRenderer.noIcon);
        }
    }

    /* Sets column header icon */
    private void setColumnHeader() {
        // Ascending shows downIcon and descending shows upIcon on the sortedBy column's header; a
        // null icon leaves the current one in place.
        SamplerTableRenderer cr = (SamplerTableRenderer)trgTable.getColumn(
                sortedBy).getHeaderRenderer();
        if (ascending) {
            if (SamplerTableRenderer.downIcon != null) {
                cr.setIcon(SamplerTableRenderer.downIcon);
            }
        } else if (SamplerTableRenderer.upIcon != null) {
            cr.setIcon(SamplerTableRenderer.upIcon);
        }
        trgTable.getHeader().repaint();
    }

    /**
     * Sorts the table in ascending/descending order.
     * Quick sort algorithm will be used.
     * @param elements
     *                  elements list to perform the sort for.
     * @param left
     *                  start index.
     * @param right
     *                  end index.
     */
    public void sort(Vector elements, int left, int right) {
        // Quicksort over the range left to right, inclusive, using the middle element as the
        // pivot. A range of one element or an empty list (right=-1) returns at once.
        if (left >= right) {
            return;
        }
        int i = left;
        int j = right;
        Object x = elements.elementAt((i + j) / 2);
        do {
            // The i<right and j>left bounds keep both scans inside the range whatever compare
            // returns.
            while (i < right && compare(elements.elementAt(i), x) < 0) {
                i++;
            }
            while (j > left && compare(elements.elementAt(j), x) > 0) {
                j--;
            }

            // Swaps the pair on the wrong sides of the pivot and steps past both; the loop ends
            // once i and j cross.
            if (i <= j) {
                Object temp = elements.elementAt(i);
                elements.setElementAt(elements.elementAt(j), i);
                elements.setElementAt(temp, j);
                i++;
                j--;
            }
        } while (i <= j);

        // Recurses into the two parts left of j and right of i; elements between them equal the
        // pivot and are already placed.
        if (left < j) {
            sort(elements, left, j);
        }
        if (i < right) {
            sort(elements, i, right);
        }
    }

    /**
     * Orders two triggers by the sortedBy column in the current direction. Ties, and the CLASS
     * column, fall back to a case-insensitive class name compare in the same direction.
     */
    private int compare(Object o1, Object o2) {
        if (!(o1 instanceof TriggerEvent) || !(o2 instanceof TriggerEvent)) {
            return 0;
        }
        TriggerEvent t1 = (TriggerEvent)o1;
        TriggerEvent t2 = (TriggerEvent)o2;
        int res = 0;
        if (sortedBy == METHOD) {
            // A null method (shown as "*") sorts before any named method when ascending. When both
            // are null, the class name decides.
            if (t1.methodName != null || t2.methodName != null) {
                if (t1.methodName == null) {
                    return ascending ? -1 : 1;
                } else if (t2.methodName == null) {
                    return ascending ? 1 : -1;
                }
                if (ascending) {
                    return Misc.compareToIgnoreCase(t1.methodName,
                            t2.methodName);
                }
                return Misc.compareToIgnoreCase(t2.methodName, t1.methodName);
            }
        } else if (sortedBy == ACTION) {
            // Action and event codes are compared by numeric difference, with its sign flipped for
            // descending.
            if (0 != (res = t1.action - t2.action)) {
                return ascending ? res : -res;
            }
        } else if (sortedBy == EVENT) {
            if (0 != (res = t1.type - t2.type)) {
                return ascending ? res : -res;
            }
        } else if (sortedBy == ENABLED) {
            // Disabled counts as 0 and enabled as 1, so ascending puts disabled triggers first.
            if (0 != (res = (t1.enabled ? 1 : 0) - (t2.enabled ? 1 : 0))) {
                return ascending ? res : -res;
            }
        }
        // equal in the sorted column or sort by class
        if (ascending) {
            return Misc.compareToIgnoreCase(t1.className, t2.className);
        }
        return Misc.compareToIgnoreCase(t2.className, t1.className);
    }

    /**
     * Model adapting TriggerEvent rows to display strings and mapping edited strings back onto the
     * same objects.
     */
    public class TriggerTableModel extends SamplerTableModel {
        public TriggerTableModel(String[] names) {
            super(names);
        }

        /**
         * The enabled column is read-only here; mouseClicked toggles it instead.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == ENABLED) {
                return false;
            }
            return true;
        }
        
        // Returns value for specified cell in the table
        public Object getCellValue(int r, int c) {
            // Column ENABLED matches no case and returns the TriggerEvent itself for the cell
            // renderer. An action code not listed also falls out of both switches to the same
            // return.
            TriggerEvent trigger = (TriggerEvent)data.elementAt(r);
            switch (c) {
            case CLASS:
                return trigger.className;
            case METHOD:
                if (trigger.methodName == null) {
                    return ALL_STRING;
                }
                return trigger.methodName;
            case EVENT:
                if (trigger.type == TriggerEvent.PROF_TRIGGER_ENTRY) {
                    return TYPE_ENTRY;
                }
                return TYPE_EXIT;
            case ACTION:
                switch (trigger.action) {
                case TriggerEvent.PROF_TRGACT_BEGIN:
                    return ACTION_BEGIN;
                case TriggerEvent.PROF_TRGACT_CONT:
                    return ACTION_CONT;
                case TriggerEvent.PROF_TRGACT_END:
                    return ACTION_END;
                case TriggerEvent.PROF_TRGACT_MEM_BEGIN:
                    return ACTION_MEM_BEGIN;
                case TriggerEvent.PROF_TRGACT_MEM_CONT:
                    return ACTION_MEM_CONT;
                case TriggerEvent.PROF_TRGACT_MEM_END:
                    return ACTION_MEM_END;
                case TriggerEvent.PROF_TRGACT_CPU_BEGIN:
                    return ACTION_CPU_BEGIN;
                case TriggerEvent.PROF_TRGACT_CPU_CONT:
                    return ACTION_CPU_CONT;
                case TriggerEvent.PROF_TRGACT_CPU_END:
                    return ACTION_CPU_END;
                case TriggerEvent.PROF_TRGACT_EXPORT:
                    return ACTION_EXPORT;
                case TriggerEvent.PROF_TRGACT_PAUSE:
                    return ACTION_PAUSE;
                case TriggerEvent.PROF_TRGACT_STOP:
                    return ACTION_STOP;
                }
            }
            return data.elementAt(r);
        }

        // Sets the value for the specified cell to the specified object
        public void setCellValue(Object obj, int r, int c) {
            // Edits change the TriggerEvent in place. A value for the enabled column is ignored,
            // since no case handles it.
            TriggerEvent trigger = (TriggerEvent)data.elementAt(r);
            switch (c) {
            case CLASS:
                trigger.className = (String)obj;
                break;
            case METHOD:
                if (ALL_STRING.equals(obj)) {
                    trigger.methodName = null;
                } else {
                    trigger.methodName = (String)obj;
                }
                break;
            case EVENT:
                // Any text other than "Entry" sets the exit event.
                if (TYPE_ENTRY.equals(obj)) {
                    trigger.type = TriggerEvent.PROF_TRIGGER_ENTRY;
                } else {
                    trigger.type = TriggerEvent.PROF_TRIGGER_EXIT;
                }
                break;
            case ACTION:
                // Text matching none of the action strings leaves the action unchanged.
                if (ACTION_BEGIN.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_BEGIN;
                } else if (ACTION_CONT.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_CONT;
                } else if (ACTION_END.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_END;
                } else if (ACTION_MEM_BEGIN.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_MEM_BEGIN;
                } else if (ACTION_MEM_CONT.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_MEM_CONT;
                } else if (ACTION_MEM_END.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_MEM_END;
                } else if (ACTION_CPU_BEGIN.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_CPU_BEGIN;
                } else if (ACTION_CPU_CONT.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_CPU_CONT;
                } else if (ACTION_CPU_END.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_CPU_END;
                } else if (ACTION_EXPORT.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_EXPORT;
                } else if (ACTION_PAUSE.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_PAUSE;
                } else if (ACTION_STOP.equals(obj)) {
                    trigger.action = TriggerEvent.PROF_TRGACT_STOP;
                }
            }
        }
    }
}
