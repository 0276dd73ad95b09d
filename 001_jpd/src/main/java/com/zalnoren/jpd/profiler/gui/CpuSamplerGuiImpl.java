/*
 * Shows CPU sampling results in a panel split between a call tree and a sortable, filterable
 * table, both built from one CpuSampleSorter. Samples arrive through eventCpuSamples or loadData
 * and are drawn only when showCpuSamples, or refreshTree and refreshTable, run. The tree groups
 * samples by thread and then by stack frame from the outermost call inward, and the table holds
 * only the visible columns. Each sample's time is endTicks * cost / totalNumberOfSamples and its
 * percent is 100 * cost / totalNumberOfSamples, so both totals must be current before a refresh.
 * Keyboard and mouse handlers keep the two selections in step and open source for a chosen frame
 * through the ActionManager.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.gui.dialogs.PreferencesDialog;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleSorter;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.event.TreeExpansionListener;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableColumn;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class CpuSamplerGuiImpl extends PPanel implements
		KeyListener,
		MouseListener,
		FocusListener,
		TreeExpansionListener {

	/**
	 * Column names for CPU samples
	 */
	private static final String columnNames[] = {
		ResourceManager.getString("Sampler.cpucol.thread"),
		ResourceManager.getString("Sampler.cpucol.method"),
		ResourceManager.getString("Sampler.cpucol.timeprc"),
		ResourceManager.getString("Sampler.cpucol.timems")
	};

	/**
	 * Column sizes for CPU samples
	 */
	private static final int columnSizes[] = { 100, 450 , 70, 70 };

	// Views
	protected ActionManager actionMng;
	protected CpuSampleSorter sorter;
	protected PSplitPane splitpane;
	protected TreeNodeImpl root;
	protected TreeModelImpl treeModel;
	protected PTree tree;
	protected SamplerTreeRenderer treeRndr;
	protected PTable table;
	protected SamplerTableModel tableModel;
	protected SamplerTableRenderer tableRndr;
	protected PScrollPane treeScrollpane;
	protected PScrollPane tableScrollpane;
	protected PTextField textFilter;
	/**
	 * Wall-clock milliseconds when sampling last started (init) or resumed (cont); endTicks
	 * accumulates elapsed milliseconds and is the time base that every sample's millisecond value
	 * is scaled from.
	 */
	protected long beginTicks;
	protected long endTicks;
	/**
	 * Divisor for every time and percent value; it must be nonzero whenever the sorter holds
	 * samples, since the long divisions in refreshTree and getData would otherwise throw
	 * ArithmeticException.
	 */
	protected int totalNumberOfSamples;

	// Preferences
	// Root name
	private String rootName;
	// Filter restored when focus is lost
	private String filters;
	// Columns
	private int columnCount;
	/**
	 * Visibility flags indexed by position in columnNames (0 thread, 1 method, 2 percent, 3 ms);
	 * columnCount holds how many are true and is the length of every row array built by getData.
	 */
	private boolean[] columnViews;
	// Method or frame precision
	public boolean methodPrc;
	// The percent rounding precision
	public int timePercentPrecision;

	/**
	 * Builds the tree on top and the table with its filter field below, then applies the stored
	 * preferences. setPrecision rebuilds the tree only when the preference differs from the
	 * field's default of false.
	 */
	public CpuSamplerGuiImpl(ActionManager actionMng) {
		super(new BorderLayout());
		this.actionMng = actionMng;

		rootName = ResourceManager.getString("Sampler.root.not_yet_started");
		sorter = new CpuSampleSorter();
		splitpane = new PSplitPane(PSplitPane.VERTICAL_SPLIT);
		root = new TreeNodeImpl(rootName);
		treeModel = new TreeModelImpl(root);
		tree = new PTree(treeModel);
		treeRndr = new SamplerTreeRenderer();
		tree.setCellRenderer(treeRndr);
		tree.setEditable(false);
		tree.setAutoExpand(false);
		tree.addMouseListener(this);
		tree.addTreeExpansionListener(this);
		tree.addKeyListener(this);
		treeScrollpane = new PScrollPane(tree);
		// Keys that reach the viewport's glass pane rather than the tree still get here;
		// keyPressed treats that source the same as the tree.
		treeScrollpane.getViewport().getGlassPane().addKeyListener(this);

		tableModel = new SamplerTableModel(columnNames);
		table = new PTable(tableModel);
		table.setResizeMode(PTable.RESIZE_OFF);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(TableSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(this);
		table.addKeyListener(this);
		tableRndr = new SamplerTableRenderer();
		tableScrollpane = new PScrollPane(table);
		tableScrollpane.getViewport().getGlassPane().addKeyListener(this);

		// setTimePrecision writes into both treeRndr and tableRndr, so both renderers must already
		// exist at this point.
		setTimePrecision(PreferencesDialog.getTimePrc());
		setPrecision(PreferencesDialog.getSamplerPrecision());
		setViewColumns(PreferencesDialog.getCpuColumns());

		// To process click on header
		table.getHeader().addMouseListener(this);

		// Filters
		textFilter = new PTextField();
		textFilter.addKeyListener(this);
		textFilter.addFocusListener(this);
		PPanel filterPanel = new PPanel(new BorderLayout());
		filterPanel.add(new PLabel(ResourceManager.getString("Sampler.label.methodfilter")), BorderLayout.WEST);
		filterPanel.add(textFilter, BorderLayout.CENTER);

		PPanel tablePanel = new PPanel(new BorderLayout());
		tablePanel.add(tableScrollpane, BorderLayout.CENTER);
		tablePanel.add(filterPanel, BorderLayout.SOUTH);

		splitpane.setTop(treeScrollpane);
		splitpane.setBottom(tablePanel);
		splitpane.setDividerPosition(200);
		add(splitpane);

		//add to the ToolTipManager
		ToolTipManager.sharedInstance().registerComponent(table);
	}

	/**
	 * Starts a fresh session: it drops all samples and the old tree, empties the table and
	 * restarts the timer with endTicks at zero.
	 */
	public void init(String rootName) {
		this.rootName = rootName;
		totalNumberOfSamples = 0;
		sorter.clear();
		root = new TreeNodeImpl(rootName);
		treeModel.setRoot(root);
		refreshTable();
		beginTicks = System.currentTimeMillis();
		endTicks = 0;
	}

	/**
	 * Resumes sampling and keeps the collected samples and tree; it only relabels the existing
	 * root and restarts the clock that eventCpuSamples measures from.
	 */
	public void cont(String rootName) {
		this.rootName = rootName;
		root.setNodeData(rootName);
		treeModel.nodeChanged(root);
		beginTicks = System.currentTimeMillis();
	}

	public String getRootName() {
		return rootName;
	}

	public void eventCpuSamples(
		int ticks,
		int numberOfSamples,
		CpuSampleInfo cpuSamples[]) {
		// Adds the milliseconds elapsed since beginTicks to endTicks. New samples are merged into
		// the sorter, but nothing is redrawn until showCpuSamples runs.
		endTicks += System.currentTimeMillis() - beginTicks;
		totalNumberOfSamples += numberOfSamples;
		sorter.addCpuSamples(cpuSamples);
	}

	/**
	 * Rebuilds the tree and table from everything collected, then relabels the root with the total
	 * elapsed time, e.g. endTicks 2000 gives the system label followed by " (2000 ms)".
	 */
	public void showCpuSamples() {
		rootName = ResourceManager.getString("Sampler.root.final");
		refreshTree();
		refreshTable();
		rootName = new StringBuffer(ResourceManager.getString("Sampler.root.system")).append(" (").append(endTicks).append(" ms)").toString();
		root.setNodeData(rootName);
		treeModel.nodeChanged(root);
	}

	/**
	 * Sets rounding time precision for time percent in the renderers
	 */
	public void setTimePrecision(int timePercentPrecision) {
		// The tree renderer's current value serves as the old setting; the model is reloaded only
		// on a real change, so nodes repaint with the new rounding.
		if(treeRndr.timePercentPrecision != timePercentPrecision) {
			this.timePercentPrecision = timePercentPrecision;
			treeRndr.timePercentPrecision = timePercentPrecision;
			tableRndr.timePercentPrecision = timePercentPrecision;
			treeModel.reload();
		}
	}

	/**
	 * Sets method or frame precision for tree and table
	 */
	public void setPrecision(boolean methodPrc) {
		// Switching precision changes how updateNode matches frames, so the whole tree is rebuilt
		// rather than repainted.
		if(this.methodPrc != methodPrc) {
			this.methodPrc = methodPrc;
			treeRndr.methodPrc = methodPrc;
			refreshTree();
		}
	}

	public PComponent getFindComponent() {
		if(table.hasFocus())
			return table;
		return tree;
	}

	public boolean isThreadVisible() {
		return columnViews[0];
	}

	public boolean isFrameVisible() {
		return columnViews[1];
	}

	public void keyPressed(KeyEvent e) {
		Object src = e.getSource();
		int keyCode = e.getKeyCode();

		// Enter in the tree selects the matching table row and Enter in the table selects the
		// matching tree node; F1 opens help for whichever part has the key focus.
		if (src == tree || src == treeScrollpane.getViewport().getGlassPane()) {
			if (keyCode == KeyEvent.VK_ENTER) {
				moveInTable();
			}
			if (keyCode == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.samplers.CpuTree");
			}
		}
		if (src == table || src == tableScrollpane.getViewport().getGlassPane()) {
			if (keyCode == KeyEvent.VK_ENTER) {
				moveInTree();
			}
			if (keyCode == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.samplers.CpuTable");
			}
		}
		if (src instanceof PTextField) {
			if (keyCode == KeyEvent.VK_ENTER) {
				filters = textFilter.getText();
				// Comma-separated tokens are trimmed; a leading '!' marks an exclusion. For
				// example "foo, !bar, " gives include {foo} and exclude {bar}, and the blank token
				// is skipped.
				StringTokenizer st = new StringTokenizer(filters, ",");
				// Both arrays are sized to the full token count because every token could fall on
				// one side; they are trimmed to nIncl and nExcl below.
				String[] tIncl = new String[st.countTokens()];
				String[] tExcl = new String[st.countTokens()];
				int nIncl = 0;
				int nExcl = 0;
				while (st.hasMoreTokens()) {
					String token = st.nextToken().trim();
					if(token.length() == 0)
						continue;
					if(token.charAt(0) == '!') {
						tExcl[nExcl++] = token.substring(1);
					}else {
						tIncl[nIncl++] = token;
					}
				}
				String[] inc = new String[nIncl];
				System.arraycopy(tIncl, 0, inc, 0, nIncl);
				String[] exc = new String[nExcl];
				System.arraycopy(tExcl, 0, exc, 0, nExcl);
				// An empty list is passed as null. The text is kept in filters so that Escape or
				// losing focus can restore the last applied filter.
				sorter.setFilters(inc.length == 0 ? null : inc, exc.length == 0 ? null : exc);
				refreshTable();
			}
			if (keyCode == KeyEvent.VK_ESCAPE) {
				textFilter.setText(filters);
			}
			if (keyCode == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.samplers.CpuFilters");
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
	 * Text typed but never confirmed with Enter is discarded when the field loses focus.
	 */
	public void focusLost(FocusEvent e) {
		if (e.getComponent() == textFilter) {
			textFilter.setText(filters);
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Left button mouse click only
		if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
			return;
		}
		int col;
		Object src = e.getSource();
		if (src instanceof PTree) {
			if (e.getClickCount() == 2) {
				TreeNode tn = tree.getSelectedNode();
				// Level 0 is the root and level 1 a thread, so only frame nodes at level 2 or
				// deeper can open source.
				if (tn == null || tn.getLevel() < 2 || tn.getNodeData() == null) {
					return;
				}
				Rectangle r = tree.getNodeRect(tn);
				// The double click must land on the selected node's own bounds, not just its row.
				boolean within = r != null && r.contains(new Point(e.getX(), e.getY()));
				if(within)
					showSource();
			}else {
				// A single click on the tree syncs the table. The first click of a double click
				// also does this.
				moveInTable();
			}
		}else {
			// A view index is taken for header clicks too. It is -1 when the click is outside
			// every column.
			col = table.getColumnAtX(e.getX());
			if (src instanceof PTableHeader) {
				if (e.getClickCount() == 1) {
					if (col != -1) {
						sortColumn(col);
					}
				}
			}
			if (src instanceof PTable) {
				if (e.getClickCount() == 1) {
					moveInTree();
				}
				if (e.getClickCount() == 2) {
					// viewToColumn maps the view index back to the full column list, so source
					// opens only from the method column wherever it sits. viewToColumn(-1) returns
					// -1.
					if(viewToColumn(col) == 1)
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

	public void treeExpanded(TreeExpansionEvent event) {
		expand(event.getNode());
	}

	/**
	 * Expanding a node also expands any chain of single children below it, so a lone call path
	 * opens in one step.
	 */
	private void expand(TreeNode tn) {
		tree.expandNode(tn);
		if (tn.getChildCount() == 1) {
			expand(tn.getChildAt(0));
		}
	}

	public void treeCollapsed(TreeExpansionEvent event) {
	}

	// Selects in the tree the node of the selected table row
	private void moveInTree() {
		int row = table.getSelectedRow();
		if (row == -1) {
			return;
		}
		// This relies on table row i being the i-th entry of sorter.getFilteredSamples(), as
		// getData builds it. searchNode then walks down from root through scsi and snode.
		scsi = sorter.getCpuSample(row);
		snode = root;
		// On success snode is the node where the sample's path ends, which is the node that holds
		// that sample in the tree.
		if (searchNode(0)) {
			tree.selectNode(snode);
			int r = tree.getRowForNode(snode);
			if (r != -1) {
				tree.scrollRowToVisible(r);
			}
		}
		// Reset
		scsi = null;
		snode = null;
	}

    private void moveInTable() {
		TreeNode tn = tree.getSelectedNode();
		// The root has no parent and carries no sample.
		if (tn == null || tn.getParent() == null) {
			return;
		}
		CpuSampleNode csn = (CpuSampleNode) tn;
		// Only nodes where a sample's path ends carry a cpuSample; intermediate frame and thread
		// nodes have no table row.
		if(csn.cpuSample == null)
			return;
		int row = sorter.getCpuSampleRow(csn.cpuSample);
		if (row != -1) {
			table.selectRows(row, row);
			table.scrollRowToVisible(row);
		}
	}

	/**
	 * Calls actionSource of actionMng
	 */
	public void showSource() {
		// Focus decides whether the tree node or the table row is the source. Tree nodes at level
		// 2 or deeper hold a FrameInfo as their data.
		if(tree.hasFocus()) {
			TreeNode tn = tree.getSelectedNode();
			if (tn == null || tn.getLevel() < 2 || tn.getNodeData() == null) {
				return;
			}
			FrameInfo fi = (FrameInfo)tn.getNodeData();
			actionMng.actionSource(fi);
		}else {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			CpuSampleInfo cpuSample = sorter.getCpuSample(row);
			TraceInfo traceInfo = cpuSample.traceInfo;
			if(traceInfo != null && traceInfo.numberOfFrames > 0) {
				// From the table, source opens for frameInfo[0], which is the frame that
				// updateNode places deepest in the tree.
				FrameInfo fi = traceInfo.frameInfo[0];
				if(fi != null)
					actionMng.actionSource(fi);
			}
		}
	}

	// Local variables used while traverse tree
	private Object lockTree = new Object();
	/**
	 * Recursion state shared by updateNode (u-prefixed fields, cost, time, percent) and searchNode
	 * (s-prefixed fields). Each caller sets these fields before the walk and clears them after.
	 */
	private CpuSampleInfo ucsi;
	private CpuSampleInfo scsi;
	private TreeNodeImpl unode;
	private TreeNodeImpl snode;
	private int cost;		// Sample cost
	private long time;		// Time for sampler
	private float percent;	// Percent for sampler

	/**
	 * Builds CPU samples tree
	 */
	public void refreshTree() {
		// Every sample is merged into a new root under lockTree, and the tree model switches to
		// that root only after the build finishes.
		synchronized(lockTree) {
			root = new TreeNodeImpl(rootName);
			treeModel.nodeChanged(root);
			CpuSampleInfo allCpuSamples[] = sorter.getAllSamples();
			int i, top;
			for (i = 0, top = allCpuSamples.length; i < top; i++) {
				ucsi = allCpuSamples[i];
				unode = root;
				cost = ucsi.stackTraceCost;
				// For example, endTicks 2000, a cost of 5 and 20 samples give 2000*5/20 = 500 ms
				// and 100*5/20 = 25 percent. These values are added to every node on the sample's
				// path.
				time = endTicks * cost / totalNumberOfSamples;
				percent = 100f * cost / totalNumberOfSamples;
				updateNode(0);
			}
			// Resets
			ucsi = null;
			unode = null;
			treeModel.setRoot(root);
			tree.expandRow(0);
		}
	}

	/**
	 * Inserts/increments node in cpu samples tree
	 */
	private boolean updateNode(int l) {
		int index;          // Index of node, where to be inserted
		boolean match;      // Indicates matched node
		CpuSampleNode oldn = null; // Temp tree node
		Object method = null; // Thread or frame extracted from the sample

		// Extract node data
		if (l == 0) {
			// Depth l selects the path element: level 0 is the thread, and level l is frame
			// numberOfFrames - l, so level 1 is the outermost frame.
			method = ucsi.getThread();
		} else {
			TraceInfo info = ucsi.traceInfo;
			if(info == null)
				return false;
			// Returns true once the path is exhausted, for example at l = 4 with 3 frames. This
			// tells the caller its node is where the sample ends. A missing traceInfo returns
			// false and leaves no sample attached.
			if (l > 1 && info.numberOfFrames < l) {
				return true;
			}
			FrameInfo inf[] = info.frameInfo;
			if (inf != null && info.numberOfFrames > 0) {
				method = inf[info.numberOfFrames - l];
			}
		}

		// Check for node data is already in the tree
		index = -2; // index of node, after which new node must be inserted
		// index stays -2 unless a child matches, and it is read only on the match branch.
		match = false;
		CpuSampleNode temp;
		int i, top;
		TreeNodeImpl tmpun = unode;
		boolean cmp;
		for (i = 0, top = unode.getChildCount();i < top; i++) {
			temp = (CpuSampleNode)unode.getChildAt(i);
			// With method precision on, frames that compareMethodFrame treats as equal share one
			// node. Otherwise, and always for threads, children match only by identity.
			cmp = methodPrc && method instanceof FrameInfo && temp.getNodeData() != null ?
				((FrameInfo)temp.getNodeData()).compareMethodFrame(((FrameInfo)method)) :
				temp.getNodeData() == method;
			if(cmp) {
				index = i - 1;
				oldn = temp;
				// Matched node
				match = true;
				break;
			}
		}
		if (match) {
			// Update node content
			unode = oldn;
			if(updateNode(l + 1)) {
				// When the path ends at a node that already holds a sample with the same trace,
				// the old contribution is subtracted from the shared time and percent. The leaf
				// and, as the recursion unwinds, its ancestors then gain only the difference. For
				// example, an old 300 ms and a new 500 ms add 200.
				if(oldn.cpuSample != null && oldn.cpuSample.traceInfo == ucsi.traceInfo) {
					time -= oldn.time;
					percent -= oldn.percent;
				}
				oldn.cpuSample = ucsi;
			}
			oldn.time += time;
			oldn.percent += percent;
			unode = tmpun;

			// Keep child sort order
			int k;
			// Siblings are kept in descending time order. For example, with [500, 300, 200] where
			// the last grows to 400, index is 1, the loop stops at k = 0, and the node is inserted
			// at 1, giving [500, 400, 300].
			for(k = index; k >= 0; k--) {
				if(((CpuSampleNode)unode.getChildAt(k)).time >= oldn.time)
					break;
			}
			if (k != index && k != i - 1)
				unode.insert(oldn, k + 1);
			return false;
		} else {
			// Construct new node
			temp = new CpuSampleNode(method, time, percent, null);

			// Insert tree node
			for(i = unode.getChildCount()-1; i >= 0; i--) {
				// A new node goes after the last sibling whose time is at least its own, so it
				// follows existing siblings with equal time.
				if(((CpuSampleNode)unode.getChildAt(i)).time >= temp.time)
					break;
			}
			unode.insert(temp, i + 1);
			unode = temp;
			// Only the node where the sample's path ends gets the sample attached, which is what
			// moveInTable and searchNode rely on.
			if(updateNode(l + 1))
				temp.cpuSample = ucsi;
		}
		return false;
	}

	/**
	 * Searches node
	 */
	private boolean searchNode(int l) {
		Object method = null;

		// Extract node data
		if (l == 0) {
			method = scsi.getThread();
		} else {
			TraceInfo info = scsi.traceInfo;
			if(info == null)
				return false;
			if (l > 1 && info.numberOfFrames < l) {
				return true;
			}
			FrameInfo inf[] = info.frameInfo;
			if (inf != null && info.numberOfFrames > 0) {
				// This index equals numberOfFrames - l, the same element updateNode chose, so the
				// search follows the path the build made.
				method = inf[(info.numberOfFrames - 1) - (l - 1)];
			}
		}

		int i, top;
		boolean cmp;
		for(i = 0, top = snode.getChildCount();i < top; i++) {
			CpuSampleNode tmp = (CpuSampleNode)snode.getChildAt(i);
			cmp = methodPrc && method instanceof FrameInfo && tmp.getNodeData() != null ?
				((FrameInfo)tmp.getNodeData()).compareMethodFrame(((FrameInfo)method)) :
				tmp.getNodeData() == method;
			if (cmp) {
				snode = tmp;
				// The search goes down only through the first matching child and returns false
				// when no child matches at some level.
				return searchNode(l + 1);
			}
		}
		return false;
	}

	private Object lockTable = new Object();

	/**
	 * Sets visibility of columns
	 */
	public void setViewColumns(boolean cv[]) {
		// Returns early when the flags are unchanged. Otherwise it rebuilds the table model and
		// drops hidden columns. cv is expected to be no longer than the current columnViews.
		synchronized(lockTable) {
			if(columnViews != null) {
				boolean differ = false;
				for(int i = 0; i < cv.length; i++) {
					if(columnViews[i] != cv[i]) {
						differ = true;
						break;
					}
				}
				if(!differ) {
					return;
				}
			}
			columnCount = 0;
			columnViews = cv;
			tableModel = new SamplerTableModel(columnNames);
			table.setModel(tableModel);
			int i;
			TableColumn tc;
			// Columns are walked from last to first, so removing column i never shifts the indices
			// still to be visited.
			for(i = columnNames.length - 1; i >= 0; i--) {
				tc = table.getColumn(i);
				if(columnViews[i]) {
					// Column size
					tc.setPreferredWidth(columnSizes[i]);
					// Use our own renderer
					tc.setCellRenderer(tableRndr);
					// Each header gets its own renderer instance because the sort icon is set on
					// the chosen column's header renderer object. Cells share tableRndr.
					tc.setHeaderRenderer(new SamplerTableRenderer());
					columnCount++;
				}else {
					table.removeColumn(tc);
				}
			}
			setColumnHeader();
		}
	}

	/**
	 * Converts column index to view index
	 * @param index Index of column in all columns
	 * @return Index of column in viewed columns
	 */
	private int columnToView(int index) {
		// Counts visible columns before index. For example, with flags {false, true, true, true},
		// columnToView(2) returns 1.
		int viewIndex = 0;
		for(int i = 0; i < index && i < columnViews.length; i++) {
			if(columnViews[i])
				viewIndex++;
		}
		return viewIndex;
	}

	/**
	 * Converts view index to table index
	 * @param index Index of column in viewed columns
	 * @return Index of column in all columns
	 */
	private int viewToColumn(int index) {
		// Returns the position of the (index+1)-th visible column. With flags {false, true, true,
		// true}, viewToColumn(1) returns 2 and viewToColumn(-1) returns -1. An index past the last
		// visible column returns columnViews.length - 1.
		int viewIndex = -1;
		int i;
		for(i = 0; viewIndex != index && i < columnViews.length; i++) {
			if(columnViews[i])
				viewIndex++;
		}
		return i - 1;
	}

	/**
	 * Returns all columns table sort column
	 */
	public int getSortColumn() {
		return sorter.getColumn();
	}

	/**
	 * Sorts by selected column no matter what is the column order
	 * @param viewIndex View index of column selected
	 */
	private void sortColumn(int viewIndex) {
		// The icon is cleared before setSort changes the sort column, because removeColumnHeader
		// finds the old column through sorter.getColumn().
		synchronized(lockTable) {
			// Header
			removeColumnHeader();
			// Remember selection
			CpuSampleInfo crt = null;
			int row = table.getSelectedRow();
			// The selected sample is found again after sorting, so the selection follows the same
			// sample to its new row.
			if(row != -1)
				crt = sorter.getCpuSample(row);
			// Now sorting
			sorter.setSort(viewToColumn(viewIndex));
			// Header
			setColumnHeader();
			// Table
			refreshTable();
			// Select
			if(crt != null) {
				row = sorter.getCpuSampleRow(crt);
				if(row != -1) {
					table.selectRows(row, row);
					table.scrollRowToVisible(row);
				}
			}
		}
	}

	/**
	 * Remove sorting picture from header
	 */
	private void removeColumnHeader() {
		int sort = sorter.getColumn();
		// A hidden sort column has no header on screen, so there is no icon to clear.
		if(columnViews[sort]) {
			int vSort = columnToView(sort);
			SamplerTableRenderer rndr = (SamplerTableRenderer)table.getColumn(vSort).getHeaderRenderer();
			if(SamplerTableRenderer.noIcon != null)
				rndr.setIcon(SamplerTableRenderer.noIcon);
		}
	}

	/**
	 * Sets sort image in header
	 */
	private void setColumnHeader() {
		int sort = sorter.getColumn();
		int vSort;
		// If the sort column is hidden, sorting falls back to the first visible column so an icon
		// is always shown.
		if(columnViews[sort]) {
			vSort = columnToView(sort);
		}else {
			vSort = 0;
			if(sorter.getColumn() != viewToColumn(0))
				sorter.setSort(viewToColumn(0));
		}
		SamplerTableRenderer rndr = (SamplerTableRenderer)table.getColumn(vSort).getHeaderRenderer();
		// Ascending order shows downIcon and descending order shows upIcon. A missing icon leaves
		// the header unchanged.
		if(sorter.isAscending()){
			if(SamplerTableRenderer.downIcon != null)
				rndr.setIcon(SamplerTableRenderer.downIcon);
		}else {
			if(SamplerTableRenderer.upIcon != null)
				rndr.setIcon(SamplerTableRenderer.upIcon);
		}
		table.getHeader().repaint();
	}

	/**
	 * Calls on every table change
	 */
	public void refreshTable() {
		synchronized(lockTable) {
			tableModel.setData(getData());
			table.updateTable();
		}
	}

	// Constructs rows from CpuSamples[]
	private Vector getData() {
		// Rows follow the sorter's filtered and sorted order. Only visible columns are filled,
		// packed left by k in columnNames order.
		CpuSampleInfo[] infos = sorter.getFilteredSamples();
		int size = infos.length;
		Vector data = new Vector(size);

  		int i;
		CpuSampleInfo info;
		long cost;
		for (i = 0; i < size; i++) {
			info = infos[i];
			cost = info.stackTraceCost;
			int k = 0;
			Object[] row = new Object[columnCount];
			// Format data
			if(columnViews[0])
				row[k++] = info.threadName;
			if(columnViews[1])
				row[k++] = info.frameName;
			if(columnViews[2]) {
				// These are the same formulas refreshTree uses, so the tree and the table show
				// matching values for a sample.
				Float timePercent = new Float(100f * cost / totalNumberOfSamples);
				row[k++] = timePercent;
			}
			if(columnViews[3]) {
				Long timeTicks = new Long(endTicks * cost / totalNumberOfSamples);
				row[k++] = timeTicks;
			}
			data.addElement(row);
		}
		return data;
	}

	/**
	 * Loads all snapshot data from stream
	 */
	public void loadData(DataInputStream dis, ProfilerNamespace ns) throws Exception {
		// The stream layout is: total sample count (int), endTicks (long), sample count (int),
		// then a cost (int) and a trace serial number (int) for each sample. saveData writes the
		// same layout.
		totalNumberOfSamples = dis.readInt();
		endTicks = dis.readLong();
		int count = dis.readInt();
		CpuSampleInfo[] samples = new CpuSampleInfo[count];
		for(int i = 0; i < count; i++) {
			samples[i] = new CpuSampleInfo();
			samples[i].stackTraceCost = dis.readInt();
			samples[i].stackTraceSerialNo = dis.readInt();
			samples[i].traceInfo = ns.lookupTrace(samples[i].stackTraceSerialNo);
			samples[i].resolve();
		}
		// This only replaces the sorter's contents; the tree and table show the loaded data after
		// refreshTree and refreshTable, for example through showCpuSamples.
		sorter.clear();
		sorter.addCpuSamples(samples);
	}

	/**
	 * Save all snapshot data to stream
	 */
	public void saveData(DataOutputStream dos) throws Exception {
		// The layout must stay in step with loadData. Trace details are not written; loadData
		// looks them up again by serial number in the ProfilerNamespace.
		CpuSampleInfo samples[] = sorter.getAllSamples();
		dos.writeInt(totalNumberOfSamples);
		dos.writeLong(endTicks);
		dos.writeInt(samples.length);
		for(int i = 0; i < samples.length; i++) {
			dos.writeInt(samples[i].stackTraceCost);
			dos.writeInt(samples[i].stackTraceSerialNo);
		}
	}
}
