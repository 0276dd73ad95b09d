/*
 * Collects the export settings in a modal dialog and hands them back through getters. The
 * constructor builds a file row with a browse button, a group of four memory radio buttons with
 * the first preselected, and a CPU check box that starts checked. showDialog resets the result to
 * cancel, shows the dialog and returns once it is hidden; only the OK handler sets RETURN_OK. The
 * caller then reads getFilePath, getMemType and shouldExportCpu. The dialog itself listens to all
 * of its buttons.
 */
package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.VisualManager;
import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog for exporting the profiling data as text: the file, which memory table to write
 * and whether the CPU samples follow it.
 */
public class ExportDialog extends CButtonsDialog implements ActionListener {

	public static final int RETURN_OK = 0;
	public static final int RETURN_CANCEL = 1;

	/**
	 * Read once when the class loads and shared by all instances.
	 */
	private static final String fileTitle = ResourceManager.getString("ExportDialog.title.file");

	private PFrame frame;
	private PTextField fileTxt;
	private PButton fileBtn;
	/**
	 * Indexed by memory type: 0 totals and differences, 1 totals, 2 differences, 3 none.
	 */
	private PRadioButton[] memRB = new PRadioButton[4];
	private PCheckBox cpuChk;
	private PButton okBtn;
	private PButton cancelBtn;

	/**
	 * Reset by showDialog before each showing and changed only by the OK handler.
	 */
	private int returned;

	public ExportDialog(PFrame frame) {
		super(frame, ResourceManager.getString("ExportDialog.title"), true);
		this.frame = frame;
		PPanel mainPanel = new PPanel(new BorderLayout());
		PPanel panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());
		panel.add(new PLabel(ResourceManager.getString("ExportDialog.label.file")));
		PPanel box = new PPanel(new BorderLayout(5, 5));
		box.add(fileTxt = new PTextField(50), BorderLayout.CENTER);
		fileBtn = new PButton(ResourceManager.getString("ExportDialog.label.filebtn"));
		// A missing icon leaves the text-only button.
		Icon icon = VisualManager.getIcon("ExportDialog.icon.filebtn");
		if (icon != null) {
			fileBtn.setIcon(icon);
		}
		fileBtn.addActionListener(this);
		box.add(fileBtn, BorderLayout.EAST);
		panel.add(box);
		mainPanel.add(panel, BorderLayout.NORTH);

		panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());
		panel.add(new PLabel(ResourceManager.getString("ExportDialog.label.memory")));
		// Resource key suffixes, in the same order as the memRB indices.
		String[] names = { "both", "totals", "diff", "none" };
		// The group keeps at most one memory choice selected.
		ButtonGroup grp = new ButtonGroup();
		for (int i = 0; i < memRB.length; i++) {
			memRB[i] = new PRadioButton(ResourceManager.getString("ExportDialog.radio." + names[i]));
			grp.add(memRB[i]);
			panel.add(memRB[i]);
		}
		memRB[0].setSelected(true);
		panel.add(cpuChk = new PCheckBox(ResourceManager.getString("ExportDialog.label.cpuchk")));
		cpuChk.setSelected(true);
		mainPanel.add(panel, BorderLayout.CENTER);
		setBasePanel(mainPanel);

		addButton(okBtn = createOKButton());
		okBtn.addActionListener(this);
		addButton(cancelBtn = createCancelButton());
		cancelBtn.addActionListener(this);
		// Pressing Enter acts as OK.
		getRootPane().setDefaultButton(okBtn);
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Blocks until the dialog is hidden; closing it any other way than OK gives RETURN_CANCEL.
	 */
	public int showDialog() {
		// Without this reset an OK from an earlier showing would be returned again after a later
		// cancel.
		returned = RETURN_CANCEL;
		// The dialog is modal, so this call does not return until a handler hides it.
		setVisible(true);
		return returned;
	}

	public String getFilePath() {
		// Returned as typed; an empty path is not rejected here.
		return fileTxt.getText();
	}

	/**
	 * @return 0 totals and differences, 1 totals, 2 differences, 3 no memory data
	 */
	public int getMemType() {
		int type = 0;
		// Walks the buttons in index order and stops at the last index even if it is unselected,
		// so with no selection the result is 3. Example: with "totals" selected, index 0 fails,
		// index 1 succeeds, giving 1.
		while (!memRB[type].isSelected() && type < memRB.length - 1) {
			type++;
		}
		return type;
	}

	public boolean shouldExportCpu() {
		return cpuChk.isSelected();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == fileBtn) {
			PFileChooser fc = PFileChooser.getInstance(frame);
			fc.reinit();
			// Null means the chooser was cancelled; only the first chosen path is used.
			String[] files = fc.showFileDialog(fileTitle, PFileChooser.LAST_DIR, false);
			if (files != null) {
				fileTxt.setText(files[0]);
			}
		} else if (source == okBtn) {
			returned = RETURN_OK;
			// Hiding the dialog lets showDialog return with RETURN_OK.
			setVisible(false);
		} else if (source == cancelBtn) {
			setVisible(false);
		} else {
			// Events from other sources go to the base dialog.
			super.actionPerformed(e);
		}
	}
}
