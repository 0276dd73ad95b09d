/*
 * A dialog that shows one thread's run, block, wait and sleep times above a two-column table of
 * timed events. A caller fills the table with clear() and addEvent() and then calls showDialog(),
 * which sets the title and the four time labels and only then makes the dialog visible. The table
 * model is a field created once, so rows stay across showings until clear() is called. The close
 * button, the Enter key and okButton_actionPerformed only hide the dialog, so one instance can be
 * shown again.
 */
package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.table.TableCellRendererImpl;
import com.zalnoren.pgui.table.TableModelImpl;
import com.zalnoren.pgui.table.TableSelectionModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class ThreadInfoDialog extends CButtonsDialog implements ActionListener {

	private static final String resTitle = ResourceManager.getString("ThreadInfoDialog.title");
	/**
	 * Column order matches the two cells addEvent builds for each row: the time first, then the
	 * description.
	 */
	private static final String[] colName = {
		ResourceManager.getString("ThreadInfoDialog.column.time"), 
		ResourceManager.getString("ThreadInfoDialog.column.description")};

	private PButton closebtn;
	private PLabel runLabel    = new PLabel(); 
	private PLabel blockLabel  = new PLabel(); 
	private PLabel waitLabel   = new PLabel();
	private PLabel sleepLabel  = new PLabel(); 

	private PLabel runTimeL    = new PLabel(); 
	private PLabel blockTimeL  = new PLabel();
	private PLabel waitTimeL   = new PLabel();
	private PLabel sleepTimeL  = new PLabel();

	private PTable eventTable;
	/**
	 * Starts with zero rows, and both eventTable and the clear/addEvent mutators work on this one
	 * model.
	 */
	private TableModelImpl tableModel  = new TableModelImpl(colName, 0);
	
	public ThreadInfoDialog(PFrame parent) {
		super(parent, resTitle, true);
		
		// The panel is installed before pack() so that pack sizes the dialog around the labels and
		// the table.
		setBasePanel(createMainPanel());

		closebtn = createCloseButton();
		closebtn.addActionListener(this);
		addButton(closebtn);
		addHelpButton();
	
		// Making the close button the default lets Enter close the dialog.
		getRootPane().setDefaultButton(closebtn);
	
		// pack() runs after every component is added, and centering comes after it so the final
		// size is used.
		pack();
		setLocationRelativeTo(parent);
	}

	private PPanel createMainPanel() {
		PPanel mP = new PPanel(new BorderLayout());

		PPanel tP = new PPanel(new GridBagLayout());
		tP.setBorder(new EtchedBorder());
		GridBagConstraints2 gbc;

		runLabel.setText(ResourceManager.getString("ThreadInfoDialog.label.runtime"));
		blockLabel.setText(ResourceManager.getString("ThreadInfoDialog.label.blocktime"));
		waitLabel.setText(ResourceManager.getString("ThreadInfoDialog.label.waittime"));
		sleepLabel.setText(ResourceManager.getString("ThreadInfoDialog.label.sleeptime"));
		
		// Column 0 holds the captions and column 1 the values, in four rows: run, block, wait,
		// sleep. The first and last rows get larger outer insets to frame the block.
		gbc = new GridBagConstraints2(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(5,8,2,0), 0, 0);
		tP.add(runLabel, gbc);		

		gbc = new GridBagConstraints2(1, 0, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, 
			new Insets(4,5,0,5), 0, 0);
		tP.add(runTimeL, gbc);

		// This blank filler in column 2 has weightx 1, so it takes the extra width and keeps the
		// two real columns packed to the left.
		tP.add(new PLabel(" "), new GridBagConstraints2(2, 0, 1, 1, 1, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, 
			new Insets(0,0,0,0), 0, 0));
		
		gbc = new GridBagConstraints2(0, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(2,8,2,0), 0, 0);
		tP.add(blockLabel, gbc);		
			
		gbc = new GridBagConstraints2(1, 1, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, 
			new Insets(0,5,0,5), 0, 0);
		tP.add(blockTimeL, gbc);

		gbc = new GridBagConstraints2(0, 2, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(2,8,2,0), 0, 0);
		tP.add(waitLabel, gbc);
			
		gbc = new GridBagConstraints2(1, 2, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, 
			new Insets(0,5,0,5), 0, 0);
		tP.add(waitTimeL, gbc);

		gbc = new GridBagConstraints2(0, 3, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(2,8,5,0), 0, 0);
		tP.add(sleepLabel, gbc);
			
		gbc = new GridBagConstraints2(1, 3, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, 
			new Insets(0,5,2,5), 0, 0);
		tP.add(sleepTimeL, gbc);

		eventTable = new PTable(tableModel);
		eventTable.setEditable(false);
		eventTable.setRowSelectionAllowed(true);
		eventTable.setSelectionMode(TableSelectionModel.SINGLE_SELECTION);
		TableCellRendererImpl rend = new TableCellRendererImpl();
		// Times are right-aligned; addEvent adds a trailing space so the digits do not touch the
		// cell edge.
		rend.setHorizontalAlignment(PGUIConstants.RIGHT);
		eventTable.getColumn(0).setCellRenderer(rend);
		eventTable.getColumn(1).setPreferredWidth(250);

		ToolTipManager.sharedInstance().registerComponent(eventTable);
		PScrollPane scrollPanel = new PScrollPane(eventTable);
		
		// This preferred size, together with the label panel, decides how large pack() makes the
		// dialog.
		scrollPanel.setPreferredSize(new Dimension(300, 200));
	
		mP.add(tP, "North");
		mP.add(scrollPanel, "Center");

		return mP;
	}

	public void clear() {
		// Without this call, rows from earlier threads would stay in the table.
		tableModel.removeAllRows();
	}

	public void addEvent(int time, String description) {
		Vector rowdata = new Vector();
		// For example, addEvent(1500, "started") adds the row "1500 " and " started".
		rowdata.addElement(Integer.toString(time, 10)+" ");
		rowdata.addElement(" "+description);
		tableModel.addRow(rowdata);
	}

	/**
	 * Negative times are shown as 0, so runTime -3 displays "0". The thread name is appended
	 * directly to the base title with no separator added here.
	 */
	public void showDialog(String name, int runTime, int blockTime, int waitTime, int sleepTime) {
		setTitle(resTitle+name);
		runTimeL.setText(Integer.toString(runTime < 0 ? 0 : runTime, 10));
		blockTimeL.setText(Integer.toString(blockTime < 0 ? 0 : blockTime, 10));
		waitTimeL.setText(Integer.toString(waitTime < 0 ? 0 : waitTime, 10));
		sleepTimeL.setText(Integer.toString(sleepTime < 0 ? 0 : sleepTime, 10));

		setVisible(true);
	}

	public void actionPerformed(ActionEvent evt) {
		// Only the close button is handled here, and any other source goes to the superclass
		// handler.
		if (evt.getSource() == closebtn) {
			okButton_actionPerformed();
		} else {
			super.actionPerformed(evt);
		}
	}

	/**
	 * Enter hides the dialog just as the close button does.
	 */
	protected void performEnterAction(KeyEvent evt) {
		setVisible(false);
	}

   	protected void okButton_actionPerformed() {
		setVisible(false);
	}

    public void doHelp() {
        HelpManager.showHelp("profiler.gui.dialogs.ThreadInfoDialog");
    }
}
