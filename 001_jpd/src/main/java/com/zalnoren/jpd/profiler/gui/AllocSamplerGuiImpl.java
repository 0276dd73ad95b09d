/*
 * Shows sampled memory allocation data in two linked views: a tree at the top and a table at the
 * bottom. The tree groups allocations by thread and then by stack frame, starting from the
 * outermost frame. The table lists allocation sites, or groups of sites, in the order and with the
 * filters kept by the AllocSiteSorter. Data enters the sorter through eventAllocSites or loadData,
 * and refreshTable and refreshTree read it back out. Tree nodes get placeholder children that
 * expandFake replaces when they are first expanded. Selecting in one view moves the selection in
 * the other, through moveInTable and tableAction.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.gui.dialogs.PreferencesDialog;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.jpd.profiler.info.AllocSiteData;
import com.zalnoren.jpd.profiler.info.AllocSiteGroup;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.AllocSiteSorter;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.event.TreeExpansionListener;
import com.zalnoren.pgui.event.TreeShouldExpandListener;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableColumn;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The GUI for the memory profiling data.
 */
public class AllocSamplerGuiImpl extends PPanel implements ActionListener, KeyListener, 
			MouseListener, FocusListener, TreeExpansionListener, TreeShouldExpandListener {

	/**
	 * Header texts indexed by model column. The same index is used by columnSizes, columnViews and
	 * columnIndices, and by the sorter's sort column; index 5 is the thread column and index 6 the
	 * method column.
	 */
	private static final String[] columnNames = {
		ResourceManager.getString("Sampler.memcol.classname"),
		ResourceManager.getString("Sampler.memcol.bytes"),
		ResourceManager.getString("Sampler.memcol.insts"),
		ResourceManager.getString("Sampler.memcol.diff_bytes"),
		ResourceManager.getString("Sampler.memcol.diff_insts"),
		ResourceManager.getString("Sampler.memcol.thread"),
		ResourceManager.getString("Sampler.memcol.method"),
	}; 
	
	/**
	 * Preferred pixel widths per model column, in the same order as columnNames; setViewColumns
	 * applies them only to visible columns.
	 */
	private static final int[] columnSizes = {
		180, 70, 70, 70, 70, 100, 450
	};
	
	/**
	 * Preference key that stores the group mode; the constructor reads it and setShowGroups writes
	 * it back.
	 */
	private static final String INI_SMP_GROUPS = "sampler.show_groups"; //$NON-NLS-1$

	/**
	 * Used to open source for a frame and, in refreshTree, to request a trace dump when an output
	 * is attached.
	 */
	protected ActionManager actionMng;
	/**
	 * Holds every site together with the filters, the groups and the sort column; both the table
	 * and the lazily built tree read from it.
	 */
	protected AllocSiteSorter sorter;
	
	protected PSplitPane splitpane = new PSplitPane(PSplitPane.VERTICAL_SPLIT);

	/**
	 * Replaced by init and loadData. Its children are thread nodes at level 1, and frame nodes sit
	 * below them.
	 */
	protected TreeNodeImpl root = new TreeNodeImpl(ResourceManager.getString("Sampler.root.not_yet_started"));
	protected TreeModelImpl treeModel = new TreeModelImpl(root);
	protected PTree tree = new PTree(treeModel);
	protected SamplerTreeRenderer treeRndr = new SamplerTreeRenderer();

	/**
	 * Replaced by setViewColumns whenever the visible columns change, so code must read this field
	 * afresh and never keep an older model.
	 */
	protected SamplerTableModel tableModel = new SamplerTableModel(columnNames);
	protected PTable table = new PTable(tableModel); 
	protected SamplerTableRenderer tableRndr = new SamplerTableRenderer();

	protected PScrollPane treeScrollpane = new PScrollPane(tree);
	protected PScrollPane tableScrollpane = new PScrollPane(table);

	protected PTextField ctextFilter;
	protected PTextField mtextFilter;
	protected PCheckBox grpCheckBox;
	protected PCheckBox gcCheckBox;
	
	/**
	 * When true, table rows are groups, each followed by its member sites if the group is open.
	 */
	private boolean showGroups = true;
	/**
	 * Set by showAllocSites and cleared by init; while this or showAll is true, getData does not
	 * cut the table to maxLines.
	 */
	private boolean isFinal = false;
	private int rowHeight;
	/**
	 * Last filter texts committed with Enter; Escape and loss of focus put them back into the text
	 * fields.
	 */
	private String cfilters;
	private String mfilters;
		
	private int columnCount;
	/**
	 * Visibility flag per model column, indexed like columnNames; it stays null until the first
	 * setViewColumns call.
	 */
	private boolean[] columnViews;
	/**
	 * Maps each model column to its view position, or to -1 when hidden; the same array is handed
	 * to the table renderer.
	 */
	private int columnIndices[] = {0, 1, 2, 3, 4, 5, 6};
	
	/**
	 * Site row that Backspace jumped away from to reach its group, so a second Backspace can
	 * return to it; any navigation key or table action clears it.
	 */
	private int lastRow = -1;

	public int memUnits;
	/**
	 * Row limit for the table while sampling is live; the constructor overwrites it from the
	 * preferences.
	 */
	public int maxLines = 40;
	public boolean showAll = false;	
	/**
	 * When true and not in group mode, the table lists only the sites below the selected tree
	 * node.
	 */
	public boolean isDownStack = false;

	/**
	 * Creates the views and registers this panel as the listener for the tree, the table, its
	 * header, both glass panes and both filter fields.
	 */
	public AllocSamplerGuiImpl(ActionManager actionMng) {
		super(new BorderLayout());
		this.sorter = new AllocSiteSorter();
		this.actionMng = actionMng;

		// The Tree
		tree.setCellRenderer(treeRndr);
		tree.setEditable(false);
		tree.setAutoExpand(false);
		tree.addMouseListener(this);
		tree.addTreeExpansionListener(this);
		tree.addTreeShouldExpandListener(this);
		tree.addKeyListener(this);
		// Key presses on the tree viewport's glass pane reach keyPressed, which handles them as if
		// they came from the tree.
		treeScrollpane.getViewport().getGlassPane().addKeyListener(this);

		// The Table
		table.setResizeMode(PTable.RESIZE_OFF);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(TableSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(this);
		table.addKeyListener(this);		
		tableScrollpane.getViewport().getGlassPane().addKeyListener(this);
		
		// Preferences are applied before the header listener is added and before rowHeight is
		// read. columnViews is still null here, so setViewColumns skips its change check and
		// always builds the table model and columns.
		maxLines = PreferencesDialog.getTopLines();
		setMemUnits(PreferencesDialog.getMemUnits());
		setShowZeroInsts(PreferencesDialog.isShowZeroInsts());
		setViewColumns(PreferencesDialog.getMemColumns());	
		
		table.getHeader().addMouseListener(this);
		// rowHeight is used to scroll to the members of a group
		rowHeight = table.getRowHeight();

		// Components
		ctextFilter = new PTextField(12);
		ctextFilter.addKeyListener(this);
		ctextFilter.addFocusListener(this);
		mtextFilter = new PTextField(20);
		mtextFilter.addKeyListener(this);
		mtextFilter.addFocusListener(this);
				
		gcCheckBox = new PCheckBox(ResourceManager.getString("Sampler.check.disable_gc")); //$NON-NLS-1$
		// The check box starts out matching the sorter's current GC setting.
		gcCheckBox.setSelected(sorter.isGCDisabled());
		gcCheckBox.addActionListener(this);

		grpCheckBox = new PCheckBox(ResourceManager.getString("Sampler.check.showgroups")); //$NON-NLS-1$
		// Group mode defaults to off. setShowGroups then writes the loaded value straight back to
		// the preferences and saves it.
		grpCheckBox.setSelected(ResourceManager.getPersistentBoolean("PREFS", INI_SMP_GROUPS, false));
		grpCheckBox.addActionListener(this);
		setShowGroups(grpCheckBox.isSelected());

		// Lay out the Components	
		PPanel filter1 = new PPanel(new BorderLayout());
		filter1.add(new PLabel(ResourceManager.getString("Sampler.label.classfilter")), BorderLayout.WEST);
		filter1.add(ctextFilter, BorderLayout.CENTER);
		PPanel filter2 = new PPanel(new BorderLayout());
		filter2.add(new PLabel(" " + ResourceManager.getString("Sampler.label.methodfilter")), BorderLayout.WEST); //$NON-NLS-1$ //$NON-NLS-2$
		filter2.add(mtextFilter, BorderLayout.CENTER);

		PPanel filters = new PPanel(new BorderLayout());
		filters.add(filter1, BorderLayout.WEST);
		filters.add(filter2, BorderLayout.CENTER);
		
		PPanel select = new PPanel(new BorderLayout());
		select.add(grpCheckBox, BorderLayout.WEST);
		select.add(gcCheckBox, BorderLayout.EAST);

		PPanel panel = new PPanel(new BorderLayout());
		panel.add(filters, BorderLayout.CENTER);
		panel.add(select, BorderLayout.EAST);

		PPanel lowerPanel = new PPanel(new BorderLayout());
		lowerPanel.add(tableScrollpane, BorderLayout.CENTER);
		lowerPanel.add(panel, BorderLayout.SOUTH);
				
		splitpane.setTop(treeScrollpane);
		splitpane.setBottom(lowerPanel);
		splitpane.setDividerPosition(200);
		add(splitpane);
		
		// Registers the table with the shared tooltip manager so its cells can show tooltips.
		ToolTipManager.sharedInstance().registerComponent(table);
	}

	/**
	 * Initialize the sampling.
	 */
	public void init(String tabName) { 
		// Resets the flags and the sorter, then gives the tree a fresh root labelled with the tab
		// name. Only the table is refreshed here, so it shows as empty; the tree stays bare until
		// refreshTree.
		isFinal = false;
		showAll = false;
		sorter.clear();
		root = new TreeNodeImpl(tabName);
		treeModel.setRoot(root);
		refreshTable();		
	}	

	/**
	 * Add sorted tree and table data.
	 */
	public void eventAllocSites(AllocSiteInfo[] sites) { 
		// An empty batch returns at once and triggers no table refresh.
		if (sites.length == 0) {
			return;
		}
		sorter.addAllocSites(sites);
		// Rebuilds the table but keeps the selected row object selected if it is still present.
		refreshTableSelect();
	}	

	/**
	 * Mark the end of the sampling.
	 * Update the tree and the table.
	 */
	public void showAllocSites() {		
		// isFinal is set before the refresh so getData returns all rows. The root shows the
		// "final" label while the tree is rebuilt; the "system" label is set afterwards, and
		// nodeChanged repaints the root with it.
		isFinal = true;
		root.setNodeData(ResourceManager.getString("Sampler.root.final")); //$NON-NLS-1$
		refreshTree();
		refreshTableSelect();
		root.setNodeData(ResourceManager.getString("Sampler.root.system")); //$NON-NLS-1$
		treeModel.nodeChanged(root);
	}	

	public void showAllocSitesAll() {		
		// Works like showAllocSites but through showAll, so isFinal and the root label stay
		// unchanged.
		showAll = true;
		refreshTree();
		refreshTableSelect();
		treeModel.nodeChanged(root);
	}	

	/**
	 * Some new timing marks.
	 */	
	public void startMark() {
		// Only starting a mark refreshes the table; continueMark and stopMark just pass the call
		// on to the sorter.
		sorter.startMark();
		refreshTable();
	}

	public void continueMark() {
		sorter.continueMark();
	}

	public void stopMark() {		
		sorter.stopMark();
	}

	public void setMemUnits(int units) {
		// Compares against the tree renderer's units and reloads the tree only when they differ,
		// so both renderers and the field change together.
		if (treeRndr.memUnits != units) {
			memUnits = units;
			treeRndr.memUnits = units;
			tableRndr.memUnits = units;
			treeModel.reload();
		}
	}

	public void setShowZeroInsts(boolean selected) {
		sorter.setShowZeroInsts(selected);
	}

	public PComponent getFindComponent() {
		// Returns the table when it has focus and the tree in every other case.
		return table.hasFocus() ? (PComponent)table : (PComponent)tree;
	}
	
	public AllocSiteSorter getSorter() {
		return sorter;
	}

	public boolean isShowGroups() {
		return showGroups;
	}
	
	public boolean isThreadVisible() {
		return columnViews[5];
	}

	public boolean isFrameVisible() {
		return columnViews[6];
	}

	//========================= Handlers ============================	

	/**
	 * Handles the check boxes.
	 */
	public void actionPerformed(ActionEvent evt) {		
		// Both check boxes share this handler, and the event source tells them apart.
		Object obj = evt.getSource();
		
		if (obj == gcCheckBox) {
			sorter.setGCDisabled(gcCheckBox.isSelected());
			refreshTable();
		}
		// The object in column 0 of the selected row is remembered before the table is rebuilt. If
		// group mode was just turned on and that object is a site, its group is opened so that
		// selectRow can find the site again. A group selected while switching to site mode matches
		// no row, so nothing is selected.
		if (obj == grpCheckBox) {
			setShowGroups(grpCheckBox.isSelected());
			// pre-select current table
			Object rowObj = null;
			int row = table.getSelectedRow();
			if (row != -1) {
				rowObj = table.getCellValue(row, 0);
			}
			refreshTable();
			if (showGroups && rowObj != null && rowObj instanceof AllocSiteInfo) {
				AllocSiteInfo site = (AllocSiteInfo)rowObj;
				AllocSiteGroup group = sorter.getAllocGroup(site);
				// Rows are matched by identity with the group object that the sorter returns for
				// the site.
				for (int r = 0; r < tableModel.getRowCount(); r++) {
					if (tableModel.getCellValue(r, 0) != group) {
						continue;
					}
					openTableNode(group, r);
					break;
				}
			}
			selectRow(rowObj);
		}
	}	
	
	public void keyPressed(KeyEvent evt) {
		Object obj = evt.getSource();
		int key = evt.getKeyCode();
		
		// Enter in the tree moves the table selection to the selected node's site; F1 opens the
		// tree help.
		if (obj == tree || obj == treeScrollpane.getViewport().getGlassPane()) {
			if (key == KeyEvent.VK_ENTER) {
				moveInTable();
			}
			if (key == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.samplers.MemTree"); //$NON-NLS-1$
			}
		}

		if (obj == table || obj == tableScrollpane.getViewport().getGlassPane()) {
			if (key == KeyEvent.VK_ENTER) {
				// Passing an x of 0 lets Enter toggle a selected group, as a click inside the
				// 16-pixel expand area would.
				tableAction(0);
			}
			if (key == KeyEvent.VK_BACK_SPACE) {
				tableUpDown();
			}
			// Moving through the table by key breaks the Backspace return path, so lastRow is
			// cleared.
			if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN || key == KeyEvent.VK_PAGE_UP || key == KeyEvent.VK_PAGE_DOWN) {
				lastRow = -1;
			}
			if ((key == KeyEvent.VK_HOME || key == KeyEvent.VK_END) && evt.isControlDown()) {
				lastRow = -1;
			}
			if (key == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.samplers.MemTable"); //$NON-NLS-1$
			}
		}
		// On Enter the text is split at commas and each token is trimmed; empty tokens are
		// skipped. A token starting with '!' goes to the exclude list without the '!', and the
		// rest go to the include list. For example, "java.*, !java.lang.*," gives include
		// {"java.*"} and exclude {"java.lang.*"}. An empty list is passed to the sorter as null.
		if (obj == ctextFilter) {
			if (key == KeyEvent.VK_ENTER) {
				cfilters = ctextFilter.getText();
				StringTokenizer tokenizer = new StringTokenizer(cfilters, ","); //$NON-NLS-1$
				// Both arrays are sized for every token, then cut to the filled length by the
				// arraycopy calls below.
				String[] s1 = new String[tokenizer.countTokens()];
				String[] s2 = new String[tokenizer.countTokens()];
				int i1 = 0;
				int i2 = 0;
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					if (token.length() == 0) {
						continue;
					}
					if (token.charAt(0) == '!') {
						s2[i2++] = token.substring(1);
					}
					else {
						s1[i1++] = token;
					}
				}
				String[] filters1 = new String[i1];
				System.arraycopy(s1, 0, filters1, 0, i1);
				String[] filters2 = new String[i2];
				System.arraycopy(s2, 0, filters2, 0, i2);
				sorter.setClassFilters(filters1.length == 0 ? null : filters1, filters2.length == 0 ? null : filters2);
				refreshTable();
			}
			// Escape throws away the edit and restores the last committed filter text.
			if (key == KeyEvent.VK_ESCAPE) {
				ctextFilter.setText(cfilters);
			}
			if (key == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.samplers.MemFilters"); //$NON-NLS-1$
			}
		}	
		// Same parsing as the class filter, but the result is handed to setMethodFilters.
		if (obj == mtextFilter) {
			if (key == KeyEvent.VK_ENTER) {
				mfilters = mtextFilter.getText();
				StringTokenizer tokenizer = new StringTokenizer(mfilters, ","); //$NON-NLS-1$
				String[] s1 = new String[tokenizer.countTokens()];
				String[] s2 = new String[tokenizer.countTokens()];
				int i1 = 0;
				int i2 = 0;
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					if (token.length() == 0) {
						continue;
					}
					if (token.charAt(0) == '!') {
						s2[i2++] = token.substring(1);
					}
					else {
						s1[i1++] = token;
					}
				}
				String[] filters1 = new String[i1];
				System.arraycopy(s1, 0, filters1, 0, i1);
				String[] filters2 = new String[i2];
				System.arraycopy(s2, 0, filters2, 0, i2);
				sorter.setMethodFilters(filters1.length == 0 ? null : filters1, filters2.length == 0 ? null : filters2);
				refreshTable();
			}
			if (key == KeyEvent.VK_ESCAPE) {
				mtextFilter.setText(mfilters);
			}
			if (key == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.samplers.MemFilters"); //$NON-NLS-1$
			}
		}	
	}

	public void keyReleased(KeyEvent e) {		
	}

	public void keyTyped(KeyEvent e) {
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Leaving a filter field without pressing Enter discards the edit, because the last committed
	 * text is written back.
	 */
	public void focusLost(FocusEvent e) {
		if (e.getComponent() == ctextFilter) {
			ctextFilter.setText(cfilters);
		}
		if (e.getComponent() == mtextFilter) {
			mtextFilter.setText(mfilters);
		}
	}

	public void mouseClicked(MouseEvent evt) {
		int mods = evt.getModifiers();
		// Only a plain left click is handled; any other button, or a left click with modifiers,
		// gives a different mask and is ignored.
		if (mods != MouseEvent.BUTTON1_MASK) {
			return;
		}
		Object obj = evt.getSource();
		// In the tree, a double click opens the source only for frame nodes (level 2 and deeper)
		// and only when the click falls inside the node's bounds; a single click syncs the table.
		if (obj instanceof PTree) {
			// double click in the tree shows the source, a single click jumps to the table position
			if (evt.getClickCount() == 2) {
				TreeNode node = tree.getSelectedNode();
				if (node == null || node.getLevel() < 2 || node.getNodeData() == null) {
					return;
				}
				Rectangle rect = tree.getNodeRect(node);
				if (rect != null && rect.contains(new Point(evt.getX(), evt.getY()))) {
					showSource();
				}
			}
			else {
				moveInTable();
			}
			return;
		}
		// The column comes from the x position in view coordinates and is -1 outside any column.
		int col = table.getColumnAtX(evt.getX());		
		// A single click on the header sorts by that column.
		if (obj instanceof PTableHeader) {
			if (evt.getClickCount() == 1 && col != -1) {
				sortColumn(col);
			}
		}
		if (obj instanceof PTable) {
			if (evt.getClickCount() == 1) {
				tableAction(evt.getX());
			}
			if (evt.getClickCount() == 2) {
				if (col == 0) {
					tableAction(0);
				}
				// viewToColumn turns the view position into the model index, so the method column
				// is recognised wherever it sits among the visible columns.
				if (viewToColumn(col) == 6) {
					showSource();
				}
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
	
	public void treeExpanded(TreeExpansionEvent evt) {
		// Each expansion also expands any chain of only-children below the node.
		expandSingle(evt.getNode());
	}
	
	/**
	 * Expand the node and every chain of single children below it.
	 */
	private void expandSingle(TreeNode node) {
		tree.expandNode(node);
		if (node.getChildCount() == 1) {
			expandSingle(node.getChildAt(0));
		}
	}

	public void treeCollapsed(TreeExpansionEvent e) {
	}	

	/**
	 * Clicking or pressing Enter on a site row searches the tree along the site's thread and
	 * frames and selects the deepest node reached. For a site with 3 frames, the path is thread,
	 * frames[2], frames[1], frames[0]; at level 4, searchNode returns true, so the node for
	 * frames[0] is selected. The search state is cleared afterwards.
	 */
	private void tableAction(int mouseX) {
		lastRow = -1;
		int row = table.getSelectedRow();
		if (row == -1) {
			return;
		}
		Object rowObj = table.getCellValue(row, 0);
		if (rowObj instanceof AllocSiteInfo) {
			searchSite = (AllocSiteInfo)rowObj;
			searchParent = root;
			if (searchNode(0)) {
				tree.selectNode(searchParent);
				int index = tree.getRowForNode(searchParent);
				if (index != -1) {
					tree.scrollRowToVisible(index);
				}
			}
			searchSite = null;
			searchParent = null;
		}
		// A group row toggles open or closed only when the click falls within the first 16 pixels,
		// where the expand box is drawn.
		if (rowObj instanceof AllocSiteGroup && mouseX < 16) {
			// Handle depth zero by expand CheckBox
			AllocSiteGroup group = (AllocSiteGroup)rowObj;
			if (group.isOpened) {
				closeTableNode(group, row);
			}
			else {
				openTableNode(group, row);
			}
		}
	}

	// handle backspace on table to go up in hierarchy
	private void tableUpDown() {
		// On a site row, the scan goes upward to the nearest group row, which is the site's group
		// because members follow directly after their group. It also records the site row. On a
		// group row, a recorded site row is reselected instead.
		synchronized (lockTable) {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			Object value = table.getCellValue(row, 0);
			if (value instanceof AllocSiteInfo) {
				lastRow = row;
				for (int r = row - 1; r >=0; r--) {
					value = tableModel.getCellValue(r, 0);				
					if (value instanceof AllocSiteGroup) {
						table.selectRows(r, r);
						table.scrollRowToVisible(r);
						return;
					}	
				}				
			}
			else if (lastRow != -1) {
				table.selectRows(lastRow, lastRow);
				table.scrollRowToVisible(lastRow);
			}
		}
	}
	
	/**
	 * Show the members of a given group.
	 */
	public void openTableNode(AllocSiteGroup group, int row) {
		// Member sites are inserted directly after the group row, so row must be the group's
		// current index. Because isOpened is also read by getData, the group stays open across
		// later table rebuilds.
		if (group.isOpened) {
			return;
		}
		synchronized (lockTable) {
			group.isOpened = true;
			AllocSiteInfo[] sites = sorter.getFilteredSites(group);
			for (int j = 0; j < sites.length; j++) {
				tableModel.insertRowAt(sites[j], row + j + 1);
			}
			table.updateTable();
		}
	}
	
	/**
	 * Hide the members of a given group.
	 */
	private void closeTableNode(AllocSiteGroup group, int row) {
		if (!group.isOpened) {
			return;
		}
		synchronized (lockTable) {
			group.isOpened = false;
			// Rows after the group are removed until the next group row or the end of the table,
			// which removes exactly this group's members.
			for (int j = row + 1; j < tableModel.getRowCount(); ) {
				if (tableModel.getCellValue(j, 0) instanceof AllocSiteGroup) {
					break;
				}
				tableModel.removeRowAt(j);
			}
			table.updateTable();
		}
	}
	
	private void moveInTable() {
		// In down-stack mode the table content depends on the selected tree node, so it is rebuilt
		// before the node's site is looked up.
		if (isDownStack) {
			refreshTable();
		}
		
		TreeNode selection = tree.getSelectedNode();
		if (selection == null || selection.getParent() == null) {
			return;
		}
		// Every node below the root is treated as an AllocSiteNode; nodes without a site, such as
		// frames where no trace ends, are ignored.
		AllocSiteNode node = (AllocSiteNode)selection;
		if (node.allocSite == null) {
			return;
		}
		// In group mode the site's group row is found and opened, and then the site row after it
		// is selected.
		if (showGroups) {
			AllocSiteInfo allocSite = node.allocSite;
			AllocSiteGroup group = sorter.getAllocGroup(allocSite);
			for (int r = 0; r < tableModel.getRowCount(); r++) {
				if (tableModel.getCellValue(r, 0) != group) {
					continue;
				}
				openTableNode(group, r);
				for (int t = r + 1; t < tableModel.getRowCount(); t++) {
					if (tableModel.getCellValue(t, 0) == allocSite) {
						table.selectRows(t, t);
						PScrollBar sb = tableScrollpane.getScrollBar(1);
						// The scrolling keeps the group row and the site row on screen together
						// when they fit. With rowHeight 20, group row 10, site row 15 and 80
						// pixels visible, the span is 120 pixels, which is too tall. The value
						// becomes 16*20-80 = 240, which puts the site row at the bottom of the
						// view. When the span fits, the group row is scrolled to the top.
						if (sb.getVisibleAmount() < (t - r + 1) * rowHeight) {
							sb.setValue((t + 1) * rowHeight - sb.getVisibleAmount());
						}
						else {
							sb.setValue(r * rowHeight);
						}					
						return;
					}
				}	
			}
		}
		else {
			// In site mode the sorter supplies the row index of the site directly; -1 means it is
			// not listed.
			int row = sorter.getAllocSiteRow(node.allocSite);
			if (row == -1) {
				return;
			}
			table.selectRows(row, row);
			table.scrollRowToVisible(row);
		}
	}
	
	/**
	 * Show the source of alloc site.
	 */
	public void showSource() {
		// Tree nodes at level 2 and deeper hold a FrameInfo; level 1 holds the thread and is
		// skipped.
		if (tree.hasFocus()) {
			TreeNode node = tree.getSelectedNode();
			if (node == null || node.getLevel() < 2 || node.getNodeData() == null) {
				return;
			}
			actionMng.actionSource((FrameInfo)node.getNodeData());
		}
		else {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			if (table.getCellValue(row, 0) instanceof AllocSiteInfo) {
				AllocSiteInfo site = (AllocSiteInfo)table.getCellValue(row, 0);
				if (site.traceInfo == null || site.traceInfo.numberOfFrames <= 0) {
					return;
				}
				// frames[0] is the innermost frame, where the allocation happened; it is the same
				// frame that forms the deepest tree level.
				FrameInfo frame = site.traceInfo.frameInfo[0];
				if (frame == null) {
					return;
				}
				actionMng.actionSource(frame);
			}
		}
	}

	/**
	 * Returns the class of the selected site or group, or null when nothing is selected or the row
	 * holds another kind of object.
	 */
	public String getSelectedClassName() {
		int row = table.getSelectedRow();
		if (row == -1) {
			return null;
		}
		Object rowObj = table.getCellValue(row, 0);
		if (rowObj instanceof AllocSiteInfo) {
			return ((AllocSiteInfo)rowObj).className;
		}
		if (rowObj instanceof AllocSiteGroup) {
			return ((AllocSiteGroup)rowObj).className;
		}
		return null;		
	}

	//========================= Tree ============================	

	private Object lockTree = new Object();

	/**
	 * These fields stand in for parameters of the recursive updateNode and searchNode calls. They
	 * are set before the first call and set back to null afterwards.
	 */
	private AllocSiteInfo updateSite;
	private AllocSiteInfo searchSite;

	private TreeNodeImpl updateParent;
	private TreeNodeImpl searchParent;
	private int bytesDelta;
	private int instsDelta;
	
	public void refreshTree() {
		synchronized (lockTree) {			
			// Builds only the thread level from the sorter. Each node gets an empty placeholder
			// child so it shows as expandable, and expandFake fills in the real children on first
			// expansion.
			root.removeAllChildren();
			treeModel.nodeChanged(root);
			Vector vector = sorter.getAllSitesFromRoot();
			for (int i = 0; i < vector.size(); i++) {			
				AllocSiteData site = (AllocSiteData)vector.elementAt(i);
				AllocSiteNode node = new AllocSiteNode(site.obj, site.bytes, site.insts, null); 
				TreeNodeImpl child = new TreeNodeImpl(""); //$NON-NLS-1$
				node.add(child);
				root.add(node);
			}
			if (actionMng.output != null) {
				actionMng.output.command_DumpTraces();
			}
			treeModel.reload();
			tree.expandRow(0);
		}
	}
	
	public void refreshWholeTree() {
		synchronized (lockTree) {
			// Builds the whole tree eagerly by merging every site into it, starting from the root;
			// each merge begins with the site's full byte and instance counts as deltas.
			root.removeAllChildren();
			treeModel.nodeChanged(root);
			AllocSiteInfo[] sites = sorter.getAllSites();
			int length = sites.length;
			for (int i = 0; i < length; i++) {	
				updateSite = sites[i];
				updateParent = root;
				bytesDelta = updateSite.bytesAlloc;
				instsDelta = updateSite.instsAlloc;
				updateNode(0);
			}
			updateSite = null;
			updateParent = null;
			treeModel.reload();
			tree.expandRow(0);
		}	
	}
	
	/**
	 * Level 0 matches the thread, and level n matches frames[numberOfFrames - n], so the outermost
	 * frame lies nearest the root. Returns true only when the level has passed the end of the
	 * trace, which tells the caller that its child is where this site ends. A matching child is
	 * found by reference and descended into, and it gets the site when the trace ends there. Its
	 * counts are raised by the delta, and then it is moved up among its siblings.
	 */
	private boolean updateNode(int level) {
		Object nodeData = null;
		if (level == 0) {
			nodeData = updateSite.getThread();
		}
		else {
			TraceInfo trace = updateSite.traceInfo;
			if (trace == null) {
				return false;
			}
			if (level > 1 && trace.numberOfFrames < level) {
				return true;
			}
			FrameInfo[] frames = trace.frameInfo;
			if (frames != null && trace.numberOfFrames > 0) {
				nodeData = frames[trace.numberOfFrames - level];
			}
		}
		
        int deep = -2;
        int size = updateParent.getChildCount();
        TreeNodeImpl grandParent = updateParent;
        for (int idx = 0; idx < size; idx++) {
        	AllocSiteNode child = (AllocSiteNode)updateParent.getChildAt(idx);
     		if (child.getNodeData() != nodeData) {
     			continue;
    		}
    		updateParent = child;
    		if (updateNode(level + 1)) {
				// When the node's previous site has the same class-name reference, its counts are
				// subtracted from the delta so the node does not count that class twice.
				if (child.allocSite != null && child.allocSite.className == updateSite.className) {
					bytesDelta -= child.allocSite.bytesAlloc;
					instsDelta -= child.allocSite.instsAlloc;
				}
    			child.allocSite = updateSite;
   			}
    		child.bytesAlloc += bytesDelta;
    		child.instsAlloc += instsDelta;
	        // The recursion changed updateParent, so it is set back to this level's parent before
	        // the sibling scan.
	        updateParent = grandParent;
	        // Find out where to put child
	        for (deep = idx - 1; deep >= 0; deep--) {
				if (((AllocSiteNode)updateParent.getChildAt(deep)).bytesAlloc >= child.bytesAlloc) {
					break;
				}
			}
	        if (deep != -2 && deep != idx - 1) {	        				
	        	updateParent.insert(child, deep + 1);
	        }
	        return false;
   		}
        // Insert into deep
        AllocSiteNode child = new AllocSiteNode(nodeData, bytesDelta, instsDelta, null); 
        // A new node is placed after the last sibling with at least as many bytes, which keeps the
        // children in descending byte order.
        for (deep = updateParent.getChildCount() - 1; deep >= 0; deep--) {
        	if (((AllocSiteNode)updateParent.getChildAt(deep)).bytesAlloc >= child.bytesAlloc) {
        		break;
			}
        }
		updateParent.insert(child, deep + 1);            		
    	updateParent = child;
   		if (updateNode(level + 1)) {
   			child.allocSite = updateSite;
   		}			
        return false;
	}
	
	/**
	 * Follows the same level-to-frame mapping as updateNode without changing any counts.
	 * Placeholder children are replaced before each level is scanned. Returns false when the trace
	 * is null or no child matches.
	 */
	private boolean searchNode(int level) {
		Object nodeData = null;
		if (level == 0) {
			nodeData = searchSite.getThread();
		}
		else {
			TraceInfo trace = searchSite.traceInfo;
			if (trace == null) {
				return false;
			}
			if (level > 1 && trace.numberOfFrames < level) {
				return true;
			}
			FrameInfo[] frames = trace.frameInfo;
			if (frames != null && trace.numberOfFrames > 0) {
				nodeData = frames[trace.numberOfFrames - level];
			}
		}

		expandFake(searchParent);
		int size = searchParent.getChildCount();
		for (int idx = 0; idx < size; idx++) {
			AllocSiteNode child = (AllocSiteNode)searchParent.getChildAt(idx);
			if (child.getNodeData() == nodeData) {
        		searchParent = child;
        		return searchNode(level + 1);
			}
		}
		return false;
	}

    /**
     * Set while treeShouldExpand runs; an expansion request that arrives during expandFake is
     * refused.
     */
    private boolean block = false;

    /**
     * Replace the placeholder children of the node before it expands.
     */
    public boolean treeShouldExpand(TreeExpansionEvent evt) {
    	// Do not let this method call itself!
    	if (block) {
    		return false;
		}
    	block = true;
    	expandFake(evt.getNode());
    	block = false;
    	return true;
    }

    /**
     * Skips leaves, the root, and nodes whose first child is already real. Otherwise the
     * placeholder is replaced by the sites the sorter returns for this node's trace path, and each
     * child that has more levels below it gets a new placeholder.
     */
    public void expandFake(TreeNode node) {
    	if (node.isLeaf() || node.getLevel() <= 0) {
			return;	
		}
		if (node.getChildAt(0) instanceof AllocSiteNode) {
			return;
		}
		node.removeAllChildren();
		Vector vector = sorter.getAllSitesByTrace(traceFromNode(node));
		for (int i = 0; i < vector.size(); i++) {			
			AllocSiteData site = (AllocSiteData)vector.elementAt(i);
			AllocSiteNode child = new AllocSiteNode(site.obj, site.bytes, site.insts, site.allocSite); 
			if (site.hasChildren) {
				TreeNodeImpl subchild = new TreeNodeImpl(""); //$NON-NLS-1$
				child.add(subchild);				
			}
			node.add(child);
		}
	}	
	
    /**
     * Rebuilds a trace from the node's position in the tree. A node at level 3 yields 2 frames:
     * frames[0] comes from the node itself and frames[1] from its parent. The walk then stops at
     * the level-1 node, which supplies the thread.
     */
    private TraceInfo traceFromNode(TreeNode node) {
		TraceInfo trace = new TraceInfo();
		trace.numberOfFrames = node.getLevel() - 1;
		FrameInfo[] frames = new FrameInfo[trace.numberOfFrames];
		TreeNode obj = node;
		for (int i = 0; i < trace.numberOfFrames; i++) {
			frames[i] = (FrameInfo)obj.getNodeData();
			obj = obj.getParent();
		}
 	    trace.frameInfo = frames;
	    trace.threadInfo = (ThreadInfo)obj.getNodeData();
	    return trace;
	}

    public boolean treeShouldCollapse(TreeExpansionEvent e) {
    	return true;
    }

    //=========================== Table =================================

    private Object lockTable = new Object();

    /**
     * Shows the top level groups instead of alloc sites.
     */
	public void setShowGroups(boolean selected) {
		// Applies the setting to the panel and the renderer, stores it in the preferences and
		// saves them; a failing save is ignored and the setting still takes effect.
		synchronized (lockTable) {
			showGroups = selected;
			tableRndr.showGroups = selected;
			ResourceManager.setPersistentBoolean("PREFS", INI_SMP_GROUPS, selected);
			try {
				ResourceManager.save();
			}
			catch (Exception x) {}
		}
	}

	/**
	 * Set the visible table columns.
	 */
	public void setViewColumns(boolean[] columnViews) {
		synchronized (lockTable) {
			// Returns early when no flag differs from the current set. Otherwise a new model is
			// installed, so any rows opened by hand are rebuilt only on the next refresh.
			if (this.columnViews != null) {
				boolean isChanged = false;
				for (int i = 0; i < columnViews.length; i++) {
					if (this.columnViews[i] != columnViews[i]) {
						isChanged = true;
						break;
					}
				}
				if (!isChanged) {
					return;
				}
			}
			columnCount = 0;
			this.columnViews = columnViews;
			tableModel = new SamplerTableModel(columnNames);
			table.setModel(tableModel);
			// Columns are visited from last to first, so removing a hidden column does not shift
			// the positions of the columns still to be visited.
			for (int i = columnNames.length - 1; i >= 0; i--) {
				TableColumn column = table.getColumn(i);
				if (this.columnViews[i]) {
					columnIndices[i] = columnToView(i);
					column.setPreferredWidth(columnSizes[i]);
					column.setCellRenderer(tableRndr);
					column.setHeaderRenderer(new SamplerTableRenderer());
					columnCount++;
				}
				else {
					columnIndices[i] = -1;
					table.removeColumn(column);
				}
			}
			tableRndr.columnIndices = columnIndices;
			setColumnHeader();
		}
	}

	/**
	 * Counts the visible columns before the given model column. With views {true, false, true,
	 * true, ...}, column 3 maps to view position 2.
	 */
	private int columnToView(int column) {
		int result = 0;
		for (int i = 0; i < column && i < columnViews.length; i++) {
			if (columnViews[i]) {								
				result++;
			}
		}
		return result;
	}

	/**
	 * Returns the model index of the given view position. With views {true, false, true, ...},
	 * view 1 stops after i=2 and returns 2. A view of -1 matches at once and returns -1.
	 */
	private int viewToColumn(int view) {
		int result = -1;
		int i = 0;
		while (result != view && i < columnViews.length) {
			if (columnViews[i]) {								
				result++;
			}
			i++;
		}
		return i - 1;
	}
		
	public int getSortColumn() {
		return sorter.getColumn();
	}
		
	/**
	 * The old sort icon is cleared first because the sorter's column changes. The selected row
	 * object is kept and reselected after the rebuild.
	 */
	private void sortColumn(int col) {
		synchronized (lockTable) {
			removeColumnHeader();
			Object rowObj = null;
			int row = table.getSelectedRow();
			if (row != -1) {
				rowObj = table.getCellValue(row, 0);
			}
			sorter.setSort(viewToColumn(col));
			setColumnHeader();
			refreshTable();
			selectRow(rowObj);
		}
	}

	private void removeColumnHeader() {
		// Only a visible sort column has a header whose icon can be reset.
		int col = sorter.getColumn();
		if (columnViews[col]) {
			int index = columnToView(col);
			SamplerTableRenderer rndr = (SamplerTableRenderer)table.getColumn(index).getHeaderRenderer();
			if (SamplerTableRenderer.noIcon != null) {
				rndr.setIcon(SamplerTableRenderer.noIcon);
			}
		}
	}
		
	private void setColumnHeader() {
		int idx = sorter.getColumn();
		int index;
		// If the sort column is hidden, the sort falls back to model column 0 and the icon is
		// shown on the first visible header.
		if (columnViews[idx]) {
			index = columnToView(idx);
		}
		else {
			index = 0;
			sorter.setSort(0);
		}
		SamplerTableRenderer rndr = (SamplerTableRenderer)table.getColumn(index).getHeaderRenderer();
		if (sorter.isAscending()) {
			if (SamplerTableRenderer.downIcon != null) {
				rndr.setIcon(SamplerTableRenderer.downIcon);
			}
		}
		else {
			if (SamplerTableRenderer.upIcon != null) {
				rndr.setIcon(SamplerTableRenderer.upIcon);
			}
		}
		table.getHeader().repaint();
	}

	/**
	 * Look for a row containing the object in column 0.
	 */	
	private void selectRow(Object rowObj) {	
		if (rowObj == null) {
			return;
		}
		// Rows are compared by identity; an object no longer present leaves the selection
		// unchanged.
		for (int r = 0; r < tableModel.getRowCount(); r++) {
			if (tableModel.getCellValue(r, 0) == rowObj) {
				table.selectRows(r, r);
				table.scrollRowToVisible(r);
				return;
			}
		}
	}

	/**
	 * Like selectRow, but the table is rebuilt first and the row is not scrolled into view.
	 */
	public void refreshTableSelect() {
		Object rowObj = null;
		int row = table.getSelectedRow();
		if (row != -1) {
			rowObj = table.getCellValue(row, 0);
		}
		refreshTable();
		if (rowObj == null) {
			return;
		}
		for (int r = 0; r < tableModel.getRowCount(); r++) {
			if (tableModel.getCellValue(r, 0) == rowObj) {
				table.selectRows(r, r);
				return;
			}
		}
	}

	public void refreshTable() {		
		synchronized (lockTable) {					
			tableModel.setData(getData());
			table.updateTable();
		}
	}

	/**
	 * Copy TopN AllocSiteInfo to a Vector.
	 * Copy as many groups as in showGroups mode.
	 */
	private Vector getData() {
		Vector result;
		tableRndr.isGCDisabled = sorter.isGCDisabled();
		
		if (showGroups) {
			// The sorter is asked for maxLines groups, or for all of them with -1 once final or
			// showAll; the result is also cut to maxLines while live.
			AllocSiteGroup[] groups = sorter.getFilteredGroups(isFinal || showAll ? -1 : maxLines);
			int size = groups.length;
			if (!isFinal && !showAll && size > maxLines) {
				size = maxLines;
			}
			result = new Vector(size);
			for (int i = 0; i < size; i++) {
				AllocSiteGroup group = groups[i];
				result.addElement(group);
				// Open groups keep their members listed right after them, matching what
				// openTableNode inserted.
				if (group.isOpened) {
					AllocSiteInfo[] sites = sorter.getFilteredSites(group);
					for (int j = 0; j < sites.length; j++) {
						result.addElement(sites[j]);
					}
				}
			}
		}
		else {
			TreeNode selected = tree.getSelectedNode();
			if (!isDownStack || selected == null || selected.getParent() == null) {
				AllocSiteInfo[] sites = sorter.getFilteredSites(isFinal || showAll ? -1 : maxLines);
				int size = sites.length;
				if (!isFinal && !showAll && size > maxLines) {
					size = maxLines;
				}			
				result = new Vector(size);
				for (int j = 0; j < size; j++) {
					result.addElement(sites[j]);
				}
			}
			else {
				// Down-stack mode lists the sites under the selected node's trace path, cut to
				// maxLines while live.
				result = sorter.getSitesFromNode(traceFromNode(selected), true);
				if (!isFinal && !showAll && result.size() > maxLines) {
					result.setSize(maxLines);
				}
			}
		}
		return result;
	}
	
	//=========================== Persistence =================================

	/**
	 * Load memory profiling data from a DataInputStream
	 */
	public void loadData(DataInputStream dis, ProfilerNamespace namespace) throws Exception {
		// The format is a site count followed, for each site, by nine ints in a fixed order and a
		// UTF class name; the order must match saveData. Traces are resolved through the namespace
		// by serial number.
		int count = dis.readInt();
		AllocSiteInfo[] sites = new AllocSiteInfo[count];

		for (int i = 0; i < count; i++) {
			AllocSiteInfo alloc = new AllocSiteInfo();
			alloc.stackTraceSerialNo = dis.readInt();
			alloc.bytesLive = dis.readInt();
			alloc.instsLive = dis.readInt();
			alloc.bytesAlloc = dis.readInt();
			alloc.instsAlloc = dis.readInt();
			alloc.bytesLiveMark = dis.readInt();
			alloc.instsLiveMark = dis.readInt();
			alloc.bytesAllocMark = dis.readInt();
			alloc.instsAllocMark = dis.readInt();
			alloc.className = dis.readUTF();
			alloc.traceInfo = namespace.lookupTrace(alloc.stackTraceSerialNo);
			sites[i] = alloc;
		}

		// A new root replaces the tree and the sorter is refilled; neither the tree nor the table
		// is refreshed here.
		root = new TreeNodeImpl(ResourceManager.getString("Sampler.root.system")); //$NON-NLS-1$
		treeModel.setRoot(root);
		sorter.clear();
		sorter.addAllocSites(sites);
	}

	/**
	 * Save memory profiling data to a DataOutputStream.
	 */
	public void saveData(DataOutputStream dos) throws Exception {
		// Writes every site the sorter holds, whatever filters are set, in the layout that
		// loadData reads.
		AllocSiteInfo[] sites = sorter.getAllSites();	
		dos.writeInt(sites.length);

		for (int i = 0; i < sites.length; i++) {
			AllocSiteInfo alloc = sites[i];
			dos.writeInt(alloc.stackTraceSerialNo);
			dos.writeInt(alloc.bytesLive);
			dos.writeInt(alloc.instsLive);
			dos.writeInt(alloc.bytesAlloc);
			dos.writeInt(alloc.instsAlloc);
			dos.writeInt(alloc.bytesLiveMark);
			dos.writeInt(alloc.instsLiveMark);
			dos.writeInt(alloc.bytesAllocMark);
			dos.writeInt(alloc.instsAllocMark);
			dos.writeUTF(alloc.className);
		}
	}
}
