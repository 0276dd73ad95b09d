/*
 * Edits a list of paths joined by the platform path separator, shown as a one-column table with
 * Add, Move Up, Move Down and Delete buttons plus OK, Cancel and Help. A caller passes the joined
 * string to showDialog, which splits it into rows through setPath, stores the chooser filter and
 * shows the dialog. It then returns the code left by OK or Cancel. The caller reads the edited
 * list back with getPath. Every button reports to actionPerformed, which dispatches by event
 * source, and the table's selection listener keeps the editing buttons enabled only while a row is
 * selected.
 */
package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.VisualManager;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.event.TableSelectionListener;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.pgui.table.TableModelImpl;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>PathDialog</code> is a dialog which
 * present possibility to specify value of some path property.
 */

public class PathDialog extends CButtonsDialog implements ActionListener,
		TableSelectionListener {

	/**
	 * Codes returned by showDialog; RETURN_CANCEL is also the result whenever the dialog is closed
	 * other than through OK.
	 */
	public static final int RETURN_OK=0, RETURN_CANCEL=1;

    private static final String addTitle =
            ResourceManager.getString("PathDialog.title.addpath");
    private static final String[] colName = {
        ResourceManager.getString("PathDialog.title.column")
    };
    private PFrame frame;

    private PTable pathTable;
    /**
     * Starts with no rows; column 0 holds one path entry per row and is the only column read or
     * written.
     */
    private TableModelImpl tableModel = new TableModelImpl(colName, 0);

    private PButton addBtn, moveupBtn, movedownBtn, deleteBtn, okBtn, cancelBtn;

    /**
     * Reset to RETURN_CANCEL each time the dialog is made visible, so only
     * okButton_actionPerformed can leave RETURN_OK here.
     */
    private int returned;

    /**
     * Chooses what actionAdd offers: null opens a directory chooser, an empty string opens a file
     * chooser with no added filter, and any other value is added as a filter together with ext.
     */
    private String filter;
	private String ext;

// Constructor

    public PathDialog(PFrame mainFrame) {
        super(mainFrame, "", true);
        frame = mainFrame;

        // The four editing buttons are built inside createMainPanel and okBtn inside
        // createButtons, so both must run before okBtn becomes the default button.
        setBasePanel(createMainPanel());
        createButtons();
        addHelpButton();

        getRootPane().setDefaultButton(okBtn);
        pack();
        setLocationRelativeTo(mainFrame);
    }

// Creating panel

    private PPanel createMainPanel() {
        PPanel mainPanel = new PPanel(new BorderLayout(5, 5));

        pathTable = new PTable(tableModel);
        pathTable.setSelectionMode(TableSelectionModel.SINGLE_SELECTION);
        pathTable.getSelectionModel().addTableSelectionListener(this);
        ToolTipManager.sharedInstance().registerComponent(pathTable);
        PScrollPane scroll = new PScrollPane(pathTable);
        scroll.setPreferredSize(new Dimension(300, 200));
        mainPanel.add(scroll, BorderLayout.CENTER);

        mainPanel.add(createCmdPanel(), BorderLayout.EAST);

        return mainPanel;
    }

    private PPanel createCmdPanel() {
        PPanel cmdPanel = new PPanel(new VerticalFlowLayout(
                2, 5, 5));
        cmdPanel.setBorder(new EtchedBorder());

        cmdPanel.add(addBtn = createButton("addbtn"));
        cmdPanel.add(moveupBtn = createButton("moveupbtn"));
        cmdPanel.add(movedownBtn = createButton("movedownbtn"));
        cmdPanel.add(deleteBtn = createButton("deletebtn"));
        return cmdPanel;
    }

    private void createButtons() {
        addButton(okBtn = createButton("okbtn"));
        addButton(cancelBtn = createButton("cancelbtn"));
    }

    /**
     * OK and Cancel come from the base dialog's helpers. Other keys get a left-aligned button
     * labelled from "PathDialog.label." plus the key, with an icon and a mnemonic (the first
     * character of the resource) only when those resources exist.
     */
    private PButton createButton(String key) {
        PButton button;

        if (key.equals("okbtn")) {
            button = createOKButton();
        } else if (key.equals("cancelbtn")) {
            button = createCancelButton();
        } else {
            button = new PButton(ResourceManager.getString(
                    "PathDialog.label." + key));
            button.setHorizontalAlignment(PGUIConstants.LEFT);
            Icon icon = VisualManager.getIcon("PathDialog.icon." + key);
            if (icon != null)
                button.setIcon(icon);
            String mnemonic = ResourceManager.getString("PathDialog.mnem." + key);
            if (mnemonic != null)
                button.setMnemonic(mnemonic.charAt(0));
        }

        // Every button, OK and Cancel included, reports here so actionPerformed can route by
        // source.
        button.addActionListener(this);
        return button;
    }

    /**
     * setPath replaces all rows before showing, so no edits from an earlier call carry over; filt
     * and e are kept only for later use by actionAdd.
     */
    public int showDialog(String title, String path, String filt, String e) {
        setTitle(title);
        setPath(path);
        filter = filt;
		ext = e;
        setVisible(true);

        return returned;
    }

    public void setVisible(boolean visible) {
        if (visible)
            returned = RETURN_CANCEL;
        super.setVisible(visible);
    }

    /**
     * Joins rows in table order, with the separator only between entries; for example, rows "a"
     * and "b" give "a:b" where the separator is ":", and an empty table gives "".
     */
    public String getPath() {
        StringBuffer path = new StringBuffer();
        String separator = System.getProperty("path.separator");
        int count = tableModel.getRowCount();

        if (count > 0)
            path.append((String)tableModel.getCellValue(0, 0));
        for (int i = 1; i < count; i++) {
            path.append(separator);
            path.append(tableModel.getCellValue(i, 0));
        }

        return path.toString();
    }

    public void setPath(String path) {
        // StringTokenizer drops empty tokens, so "a::b" yields just the two rows "a" and "b".
        StringTokenizer st = new StringTokenizer(path, System.getProperty("path.separator"));
        tableModel.removeAllRows();
        while (st.hasMoreTokens()) {
            Vector rowData = new Vector();
            rowData.addElement(st.nextToken());
            tableModel.addRow(rowData);
        }

        // With rows present, the first row is selected, so Move and Delete act on something at
        // once.
        if (tableModel.getRowCount() == 0) {
            moveupBtn.setEnabled(false);
            movedownBtn.setEnabled(false);
            deleteBtn.setEnabled(false);
        } else {
            moveupBtn.setEnabled(true);
            movedownBtn.setEnabled(true);
            deleteBtn.setEnabled(true);
            pathTable.selectRows(0, 0);
        }
    }

// Processing actions

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == addBtn)
            actionAdd();
        else if (source == moveupBtn)
            actionMoveUp();
        else if (source == movedownBtn)
            actionMoveDown();
        else if (source == deleteBtn)
            actionDelete();
        else if (source == okBtn)
            okButton_actionPerformed();
        else if (source == cancelBtn)
            cancelButton_actionPerformed();
        else
            super.actionPerformed(e);
    }

    public void actionAdd() {
        PFileChooser fileChooser = PFileChooser.getInstance(frame);
        fileChooser.reinit();
        String[] files;
        if (filter == null) {
            // For directory selection, the filter at index 0 is removed after reinit.
            fileChooser.removeFileFilter(0);
            files = fileChooser.showDirDialog(addTitle, PFileChooser.LAST_DIR, false);
        } else {
			if (filter.length() != 0)
				fileChooser.addFileFilter(filter, ext);
			files = fileChooser.showDialog(addTitle, PFileChooser.LAST_DIR,
											false, null, 2);
        }

        if (files != null) {
            // Only the first chosen entry is used, and an empty name adds nothing.
            String path = files[0];
            if (path.length() < 1)
                return;

            int i;
            // An exact string match already in the table is selected instead of being added twice.
            for (i = 0; i < tableModel.getRowCount(); i++)
                if (tableModel.getCellValue(i, 0).equals(path)) {
                    pathTable.selectRows(i, i);
                    return;
                }

            Vector rowData = new Vector();
            rowData.addElement(path);
            tableModel.addRow(rowData);
            // After the loop, i equals the old row count, which is the index of the row just
            // appended.
            pathTable.selectRows(i, i);
            // A first row re-enables the buttons that were disabled while the table was empty.
            if (tableModel.getRowCount() == 1) {
                moveupBtn.setEnabled(true);
                movedownBtn.setEnabled(true);
                deleteBtn.setEnabled(true);
            }
        }
    }

    public void actionMoveUp() {
        int sel = pathTable.getSelectedRow();
        // Skips both the top row (0) and no selection (-1).
        if (sel > 0) {
            tableModel.moveRow(sel, sel, sel-1);
            pathTable.selectRows(sel-1, sel-1);
        }
    }

    public void actionMoveDown() {
        int sel = pathTable.getSelectedRow();
        // Requires a selection that is not already the last row.
        if (sel >=0 && sel < tableModel.getRowCount()-1) {
            tableModel.moveRow(sel, sel, sel+1);
            pathTable.selectRows(sel+1, sel+1);
        }
    }

    public void actionDelete() {
        int sel = pathTable.getSelectedRow();
        if (sel != -1)
            tableModel.removeRow(sel);
        // After removal, the same index points at the following row; deleting the last of three
        // rows (index 2) leaves two rows, so sel is clamped to 1.
        if (sel >= tableModel.getRowCount())
            sel = tableModel.getRowCount()-1;
        // sel is -1 only when nothing was selected or the table is now empty; the editing buttons
        // are then disabled.
        if (sel != -1)
            pathTable.selectRows(sel, sel);
        else {
            moveupBtn.setEnabled(false);
            movedownBtn.setEnabled(false);
            deleteBtn.setEnabled(false);
        }
    }

// OK and Cancel responses

    protected void performEnterAction(KeyEvent e) {
        okButton_actionPerformed();
    }

    /**
     * OK hides the dialog rather than disposing it; because setVisible(false) does not touch
     * returned, RETURN_OK survives until showDialog reads it.
     */
    protected void okButton_actionPerformed() {
        returned = RETURN_OK;
        setVisible(false);
    }

    protected void cancelButton_actionPerformed() {
        returned = RETURN_CANCEL;
        dispose();
    }

// Processing help button

    public void doHelp() {
        HelpManager.showHelp("profiler.gui.dialogs.PathDialog");
    }

    /**
     * Enables the three editing buttons exactly when a row is selected; the first and last rows
     * stay enabled for moving, and actionMoveUp and actionMoveDown ignore moves that would leave
     * the table.
     */
    public void valueChanged(TableSelectionEvent e) {
        int v = pathTable.getSelectedRow();
        moveupBtn.setEnabled(v != -1);
        movedownBtn.setEnabled(v != -1);
        deleteBtn.setEnabled(v != -1);
    }
}
