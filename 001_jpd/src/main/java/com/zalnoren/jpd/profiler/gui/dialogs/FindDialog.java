package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.jpd.profiler.gui.ActionManager;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.pgui.NameSearch;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Finds text in the rows of a table, tree or list of the profiling views. The search starts after
 * the selected row and wraps round; a found row is selected and scrolled into view. Each search
 * tells the action manager whether "find next" can go on.
 */
public class FindDialog extends CButtonsDialog implements ActionListener {

	private ActionManager actionMng;
	private PTextField findTxt;
	private PCheckBox caseChk;
	private PButton findBtn;
	private PButton closeBtn;

	/**
	 * A PTable, PTree or PList; all of them are NameSearch components.
	 */
	private PComponent searchable;
	private String text;
	private boolean found;

	public FindDialog(ActionManager actionMng, PFrame frame, boolean modal) {
		super(frame, modal);
		this.actionMng = actionMng;
		PPanel panel = new PPanel(new VerticalFlowLayout(2, 5, 5));
		panel.setBorder(new EtchedBorder());
		panel.add(new PLabel(ResourceManager.getString("FindDialog.label.text")));
		panel.add(findTxt = new PTextField(40));
		panel.add(caseChk = new PCheckBox(ResourceManager.getString("FindDialog.label.casechk")));
		setBasePanel(panel);

		addButton(findBtn = new PButton(ResourceManager.getString("FindDialog.label.findbtn")));
		findBtn.addActionListener(this);
		addButton(closeBtn = createCloseButton());
		closeBtn.addActionListener(this);
		getRootPane().setDefaultButton(findBtn);
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Shows the dialog for searching the given component of a view panel.
	 */
	public void showDialog(String title, PPanel searchPanel, PComponent searchable) {
		setTitle(title);
		this.searchable = searchable;
		setVisible(true);
		findTxt.requestFocus();
	}

	/**
	 * @return true when the last search found its text, so that it can go on
	 */
	public boolean hasNext() {
		return found;
	}

	/**
	 * Finds the next row that contains the last searched text.
	 */
	public void findNext() {
		NameSearch rows = (NameSearch)searchable;
		int count = rows.getNameCount();
		// No selection (-1) starts at the first row.
		int start = rows.getNameIndex();
		boolean matchCase = caseChk.isSelected();
		String what = matchCase ? text : text.toLowerCase();
		found = false;
		for (int i = 1; i <= count && !found; i++) {
			int row = (start + i) % count;
			String name = getRowText(row);
			if ((matchCase ? name : name.toLowerCase()).indexOf(what) != -1) {
				found = true;
				if (searchable instanceof PTable) {
					// PTable.setNameIndex needs a lead cell, which a table without focus lacks.
					((PTable)searchable).selectRows(row, row);
					((PTable)searchable).scrollRowToVisible(row);
				} else {
					rows.setNameIndex(row);
				}
			}
		}
		actionMng.setFindNext(found);
	}

	/**
	 * A table row reads as its rendered cells, as the profiling tables render fields from one
	 * row object; a tree row reads as its rendered label, as the sampler nodes have an empty
	 * name; a list row reads as its name.
	 */
	private String getRowText(int row) {
		if (searchable instanceof PTree) {
			PTree tree = (PTree)searchable;
			Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree,
					tree.getNodeForRow(row), false, false, false, row, false);
			return c instanceof PLabel ? ((PLabel)c).getText() : tree.getNameAt(row);
		}
		if (!(searchable instanceof PTable)) {
			return ((NameSearch)searchable).getNameAt(row);
		}
		PTable table = (PTable)searchable;
		StringBuffer buf = new StringBuffer();
		for (int col = 0; col < table.getColumnCount(); col++) {
			Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
			if (c instanceof PLabel) {
				buf.append(((PLabel)c).getText()).append('\n');
			}
		}
		return buf.toString();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == findBtn) {
			text = findTxt.getText();
			if (text.length() > 0) {
				findNext();
			}
		} else if (source == closeBtn) {
			setVisible(false);
		} else {
			super.actionPerformed(e);
		}
	}
}
