/*
 * Browses a heap dump held by a ProfilerNamespace in linked steps. showInfo stores the namespace
 * and fills the class table with dumped classes plus one synthetic row per primitive array type,
 * narrowed by the comma-separated class filter. Selecting a class row fills the instance,
 * static-field and superclass views. Selecting an instance or a static value builds a reference
 * tree rooted at that object, showing either what it points to or what points to it, beside its
 * allocation stack trace. Reference tree nodes get a placeholder child and are filled only when
 * first expanded; every lookup reads the shared namespace field, which is null until showInfo
 * runs.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.JavaFrameRoot;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.jpd.profiler.info.NativeStackRoot;
import com.zalnoren.jpd.profiler.info.ObjArrayDumpInfo;
import com.zalnoren.jpd.profiler.info.ObjectDumpInfo;
import com.zalnoren.jpd.profiler.info.PrimArrayDumpInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PRadioButton;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.event.TableSelectionListener;
import com.zalnoren.pgui.event.TreeExpansionEvent;
import com.zalnoren.pgui.event.TreeShouldExpandListener;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;
import java.util.Vector;

public class HeapDumpPanel extends PPanel implements ActionListener, ListSelectionListener, TableSelectionListener, KeyListener, MouseListener, FocusListener, TreeShouldExpandListener {
	/**
	 * Header titles for the three class table columns: loader, class and instance count, in that
	 * order.
	 */
	protected static final String [] columnNames = new String [] {ResourceManager.getString("HeapPanel.column.class_loader"), ResourceManager.getString("HeapPanel.column.classes"), ResourceManager.getString("HeapPanel.column.insts")};
	
    /**
     * Column indices used both to read cells and to choose the sort key in compare; any column
     * other than these two sorts by instance count.
     */
    private static final int LOADER = 0;
    private static final int CLASS = 1;

	/**
	 * Gives access to the allocation sampler's selected class and to the source viewer for stack
	 * frames.
	 */
	protected ActionManager actionMng;

	// controls for the UI	
	protected PTextField clsFilter = new PTextField();
	
	protected SamplerTableModel clsTableModel = new SamplerTableModel(columnNames);
	protected PTable clsTable = new PTable(clsTableModel);
	protected PScrollPane clsTableScrollpane = new PScrollPane(clsTable);
	protected PTabbedPane clsTabpane = new PTabbedPane();
	
	protected PList instList = new PList();
	protected PScrollPane instListScrollpane = new PScrollPane(instList);
	
	protected PList statList = new PList();
	protected PScrollPane statListScrollpane = new PScrollPane(statList);
	
	protected TreeNodeImpl superRoot = new TreeNodeImpl();
	protected TreeModelImpl superTreeModel = new TreeModelImpl(superRoot);
	protected PTree superTree = new PTree(superTreeModel);
	protected PScrollPane superTreeScrollpane = new PScrollPane(superTree);
	
	protected PRadioButton outrefRB;
	protected PRadioButton inrefRB;

	protected TreeNodeImpl objRoot = new TreeNodeImpl();
	protected TreeModelImpl objTreeModel = new TreeModelImpl(objRoot);
	protected PTree objTree = new PTree(objTreeModel);
	protected PScrollPane objTreeScrollpane = new PScrollPane(objTree);
	
	protected PList allocList = new PList();
	protected PScrollPane allocListScrollpane = new PScrollPane(allocList);
	
	protected PSplitPane mainSplit;
	protected PSplitPane topSplit;
	protected PSplitPane bottomSplit;

	private ProfilerNamespace namespace;

	/**
	 * Row whose data the class views last loaded; -2 differs from the -1 meaning no selection, so
	 * after a reset the next selection of any row always reloads.
	 */
	private int lastClassRow = -2;

	/**
	 * Raw filter text last applied with Enter, put back into the field on Escape or focus loss.
	 */
	private String cfilters;
	/**
	 * Parsed include and exclude substrings; null means that kind of filter is absent, never an
	 * empty array.
	 */
	private String[] cfiltersI	= null;
	private String[] cfiltersE	= null;

	/**
	 * False matches the inref radio button being selected at start, so trees begin by showing
	 * incoming references.
	 */
	private boolean isOutRef = false;

	/**
	 * Starts sorted by the class column (CLASS is 1) in ascending order.
	 */
	private int sortedBy = 1;
	private boolean ascending = true;
	
	public HeapDumpPanel(ActionManager actionMng) {
		super(new BorderLayout());
		
		this.actionMng = actionMng;
		
		// build ui

		// class filter
		PPanel panel = new PPanel(new BorderLayout());
		panel.add(new PLabel(ResourceManager.getString("HeapPanel.label.classfilter")), BorderLayout.WEST);
		panel.add(clsFilter, BorderLayout.CENTER);
		// Key events drive filtering (Enter, Escape, F1); focus loss undoes unapplied edits.
		clsFilter.addKeyListener(this);
		clsFilter.addFocusListener(this);

		// top split (left\right)		
		// left split (up\down)
		PPanel left = new PPanel(new BorderLayout());
		left.add(panel, BorderLayout.NORTH);

		// class list
		left.add(clsTableScrollpane, BorderLayout.CENTER);
		clsTable.setRowSelectionAllowed(true);
		clsTable.setSelectionMode(TableSelectionModel.SINGLE_SELECTION);
		clsTable.getSelectionModel().addTableSelectionListener(this);
		clsTable.addKeyListener(this);
		// The glass pane also gets the key listener, so F1 help works when the pane rather than
		// the table holds focus; the same is done for every scroll pane below.
		clsTableScrollpane.getViewport().getGlassPane().addKeyListener(this);
		clsTable.addMouseListener(this);

		clsTable.getColumn(0).setPreferredWidth(250);
		// Each header gets its own SamplerTableRenderer because removeColumnHeader and
		// setColumnHeader cast the header renderer to that type to set the sort icon.
		clsTable.getColumn(0).setHeaderRenderer(new SamplerTableRenderer());
		clsTable.getColumn(1).setPreferredWidth(250);
		clsTable.getColumn(1).setHeaderRenderer(new SamplerTableRenderer());
		clsTable.getColumn(2).setHeaderRenderer(new SamplerTableRenderer());
		clsTable.getColumn(2).setCellRenderer(new SamplerTableRenderer());
		
		// Must follow the renderer setup above, since it casts the renderer of the sortedBy column
		// and would fail on a different renderer.
		setColumnHeader();
		clsTable.getHeader().addMouseListener(this);
		
		// right split		
		// tab pane
		clsTabpane.addTab(ResourceManager.getString("HeapPanel.tabInsts"), instListScrollpane);
		clsTabpane.addTab(ResourceManager.getString("HeapPanel.tabStats"), statListScrollpane);
		clsTabpane.addTab(ResourceManager.getString("HeapPanel.tabSuper"), superTreeScrollpane);
		clsTabpane.setMinimumSize(new Dimension(150, 50));
		
		// instance list
		instList.setSelectionMode(0);
		instList.addListSelectionListener(this);
		instList.addKeyListener(this);
		instListScrollpane.getViewport().getGlassPane().addKeyListener(this);
		
		// static list
		statList.setSelectionMode(0);
		statList.addListSelectionListener(this);
		statList.addKeyListener(this);
		statListScrollpane.getViewport().getGlassPane().addKeyListener(this);
		
		// super tree
		superTree.setEditable(false);
		superTree.setAutoExpand(false);
		superTree.setRootVisible(false);
		superTree.setCellRenderer(new SamplerTreeRenderer());
		superTree.addMouseListener(this);
		superTree.addKeyListener(this);
		superTreeScrollpane.getViewport().getGlassPane().addKeyListener(this);
		
		// assign splitter panes
		topSplit = new PSplitPane(PSplitPane.HORIZONTAL_SPLIT);
		topSplit.setLeft(left);
		topSplit.setRight(clsTabpane);
		topSplit.setDividerPosition(350);
		
		// bottom split
		// left split (up\down)
		// object tree
		PPanel radioPanel = new PPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		radioPanel.add(outrefRB = createRadioButton("outref", false));
		radioPanel.add(inrefRB = createRadioButton("inref", true));
		ButtonGroup group = new ButtonGroup();
		group.add(outrefRB);
		group.add(inrefRB);
		
		objTree.setEditable(false);
		objTree.setAutoExpand(false);
		objTree.setRootVisible(false);
		objTree.setCellRenderer(new SamplerTreeRenderer());
		// The expansion listener lets expand fill FieldNodes on demand instead of building the
		// whole reference graph up front.
		objTree.addTreeShouldExpandListener(this);
		objTree.addMouseListener(this);
		objTree.addKeyListener(this);
		objTreeScrollpane.getViewport().getGlassPane().addKeyListener(this);
	
		panel = new PPanel(new BorderLayout());
		panel.add(radioPanel, BorderLayout.NORTH);
		panel.add(objTreeScrollpane, BorderLayout.CENTER);
		
		// alloc stack trace
		allocList.setSelectionMode(0);
		allocList.addMouseListener(this);
		allocList.addKeyListener(this);
		allocListScrollpane.getViewport().getGlassPane().addKeyListener(this);
		
		PPanel right = new PPanel(new BorderLayout());
		right.add(new PLabel(ResourceManager.getString("HeapPanel.label.alloc")), BorderLayout.NORTH);
		right.add(allocListScrollpane, BorderLayout.CENTER);
		
		// assign splitter panes
		bottomSplit = new PSplitPane(PSplitPane.HORIZONTAL_SPLIT);
		bottomSplit.setLeft(panel);
		bottomSplit.setRight(right);
		bottomSplit.setDividerPosition(400);
		
		// main split (top\bottom)
		mainSplit = new PSplitPane(PSplitPane.VERTICAL_SPLIT);
		mainSplit.setTop(topSplit);
		mainSplit.setBottom(bottomSplit);
		mainSplit.setDividerPosition(200);
		
		add(mainSplit);
	}
	
	/**
	 * Label text comes from the "HeapPanel.radio." resource key plus the name; the panel listens
	 * so actionPerformed can switch reference direction.
	 */
	private PRadioButton createRadioButton(String name, boolean selected) {
		PRadioButton rb = new PRadioButton(ResourceManager.getString("HeapPanel.radio." + name));
		rb.setSelected(selected);
		rb.addActionListener(this);
		return rb;
	}
	
	/**
	 * Dropping the namespace makes setClassTable a no-op until showInfo is called again.
	 */
	public void clear() {
		namespace = null;
		clearClassTable();
		clearClassInfo();
		clearObjectInfo();
		clearAllocStack();
	}
	
	/**
	 * Resetting lastClassRow means the next selection reloads even if it hits the same row index.
	 */
	public void clearClassTable() {
		lastClassRow = -2;
		clsTableModel.removeAllRows();
		clsTable.getSelectionModel().clearSelection();
		clsTable.updateTable();
	}
	
	public void clearClassInfo() {
		// clear all - class information
		instList.getModel().removeAllElements();
		statList.getModel().removeAllElements();
		superRoot.removeAllChildren();
		superTreeModel.reload();
	}
	
	public void clearObjectInfo() {
		// clear all - object information
		objRoot.removeAllChildren();
		objTreeModel.reload();
	}
	
	public void clearAllocStack() {
		allocList.getModel().removeAllElements();
	}

	/**
	 * Shows the heap dump classes of the given namespace.
	 * 
	 * @param namespace
	 */
	public void showInfo(ProfilerNamespace namespace) {
		this.namespace = namespace;

		setClassTable();
	}

	/**
	 * Returns whichever view has focus, checked in a fixed order, and falls back to the object
	 * tree when none does.
	 */
	public PComponent getFindComponent() {
		// get currently used tables
		if (clsTable.hasFocus()) return clsTable;
		if (instList.hasFocus()) return instList;
		if (statList.hasFocus()) return statList;
		if (superTree.hasFocus()) return superTree;
		if (objTree.hasFocus()) return objTree;
		if (allocList.hasFocus()) return allocList;
		
		return objTree;
	}

    /**
     * Rebuilds the class table from the namespace, keeping a class only if it has instances or a
     * static field pointing to a dumped object, and only if it passes the filters.
     */
    private void setClassTable() {
    	if(namespace == null) return;
    	
    	// The selection is cleared, so the class-dependent views are emptied too and lastClassRow
    	// is reset to force the next selection to reload.
    	lastClassRow = -2;
    	
    	clsTable.getSelectionModel().clearSelection();

    	clearClassInfo();
    	
    	// set -- class dump
		Vector classData = new Vector();
		// Table slots may be null, hence the null check inside the loop.
		Object[] clsdump = namespace.getClsdumpTable().elements();
		for(int i=0 ; i<clsdump.length ; i++) {
    		ClassDumpInfo cdi = (ClassDumpInfo)clsdump[i];
    		
    		if(cdi == null)
    			continue;
    		
    		if(cdi.numberOfInstances == 0 && !hasStaticReferences(cdi))
    			continue;
    		
    		if(matchesClassFilters(cdi))
    			classData.addElement(cdi);
    	}

    	// set -- primitive dump
		for(byte i=0 ; i<namespace.heap_primarr.length ; i++) {
			if(namespace.heap_primarr[i] == 0)
				continue;

			ClassDumpInfo cdi = new ClassDumpInfo();
			cdi.type = i;
			cdi.className = InstDumpInfo.toStringType(i)+" []";
			cdi.numberOfInstances = namespace.heap_primarr[i];
			cdi.staticFields = new ClassDumpInfo.StaticField[0];
			cdi.instanceFields = new ClassDumpInfo.InstanceField[0];

			if(matchesClassFilters(cdi))
    			classData.addElement(cdi);
		}

		// Sorts with the current column and direction so a new table respects the header the user
		// last clicked.
		sort(classData, 0, classData.size()-1);		// sort inserted data
		
		clsTableModel.setData(classData);
		clsTable.updateTable();
    }

    /**
     * Selects the row whose class name equals the allocation sampler's selected class; first match
     * wins, and nothing changes if no row matches.
     */
    public void setSelectedClass() {
    	String selClass = actionMng.allocSampler.getSelectedClassName();
    	
    	int row = -1;
    	
    	Vector data = clsTableModel.getData();
    	for(int i=0 ; i<data.size() ; i++)
    		if(((ClassDumpInfo)data.elementAt(i)).getClassName().equals(selClass)) {
    			row = i;
    			break;
    		}

    	if(row != -1) {
			clsTable.selectRows(row, row);
			clsTable.scrollRowToVisible(row);
    	}
    }
    
    /**
     * Jumps from the loader cell of the selected row to the class of that loader object, then to
     * the loader object itself in the instance list.
     */
    public void gotoClassLoader() {
    	int row = clsTable.getSelectedRow();
    	
    	if(row == -1)
    		return;
    	
    	Object obj = clsTable.getCellValue(row, 0);
    	// A row without a loader object in column 0 has nothing to jump to.
    	if(obj instanceof ObjectDumpInfo == false)
    		return;
    	
    	ObjectDumpInfo odi = (ObjectDumpInfo)obj;
    	String className = odi.classDumpInfo.className;
    	
    	Vector data = clsTableModel.getData();
    	for(int i=0 ; i<data.size() ; i++)
    		if(((ClassDumpInfo)data.elementAt(i)).getClassName().equals(className)) {
    			row = i;
    			break;
    		}

    	if(row != -1) {
			clsTable.selectRows(row, row);
			clsTable.scrollRowToVisible(row);
    	}

    	// Looks for the loader object by identity among the listed instances and selects it if
    	// found.
    	ListModel lModel = instList.getModel();
    	row = -1;
    	for(int i=0 ; i<lModel.size() ; i++)
    		if((InstDumpInfo)lModel.elementAt(i) == odi) {
    			row = i;
    			break;
    		}

    	if(row != -1) {
    		instList.setSelectionInterval(row, row);
    		instList.scrollRowToVisible(row);
    	}
    }
    
    /**
     * Returns true only if some nonzero static field value resolves through lookupObjectDump; a
     * value of 0 is treated as no reference.
     */
    private boolean hasStaticReferences(ClassDumpInfo cdi) {
		for(int i=0; i<cdi.staticFields.length ; i++) {
			int value = cdi.staticFields[i].value;
			if (value==0)
				continue;
			
			if(namespace.lookupObjectDump(value) != null)
				return true;
		}
		
		return false;
    }
 
	/**
	 * Matching is by substring. Excludes win over includes, and with no includes every class not
	 * excluded passes. Example: with "com.,!Test" the class "com.a.TestX" is rejected by the
	 * exclude, "com.a.Foo" passes, and "org.Bar" fails because it matches no include.
	 */
	private boolean matchesClassFilters(ClassDumpInfo cdi) {
		if(cfiltersI == null) {
			if(cfiltersE != null) {
				for(int i=0 ; i<cfiltersE.length ; i++ )
					if(cdi.className.indexOf(cfiltersE[i]) != -1)
						return false;
			}
			return true;
		}

		if(cfiltersE != null) {
			for(int i=0 ; i<cfiltersE.length ; i++ )
				if(cdi.className.indexOf(cfiltersE[i]) != -1)
					return false;
		}

		for(int i=0 ; i<cfiltersI.length ; i++)
			if(cdi.className.indexOf(cfiltersI[i]) != -1)
				return true;

		return false;	
	}
	
	/**
	 * Loads the instance, static and superclass views for the selected row, skipping repeated
	 * events for the row already shown.
	 */
	private void setDataForCurrentClass() {
		int selectedRow = clsTable.getSelectedRow();

		if (selectedRow==-1 || selectedRow==lastClassRow){
			return;
		}

		lastClassRow = selectedRow;
		
		// The CLASS column cell holds the ClassDumpInfo itself, not just its name.
		ClassDumpInfo cdi = (ClassDumpInfo)clsTable.getCellValue(selectedRow, CLASS);
		setInstsForClass(cdi);
		setStatsForClass(cdi);
		setSuperForClass(cdi);
	}
	
	/**
	 * Scans the whole object table for instances of the class. A class with type 0 gathers type 2
	 * entries (ObjectDumpInfo) and type 20 entries (ObjArrayDumpInfo) whose classDumpInfo is this
	 * same object; a nonzero type gathers PrimArrayDumpInfo entries with that type.
	 */
	private void setInstsForClass(ClassDumpInfo cdi) {
		Vector instsVector = new Vector();
		
		if(cdi.numberOfInstances > 0) {
	    	Object[] objDumps = namespace.getObjdumpTable().elements();
	    	for(int i = 0; i < objDumps.length; i++) {
	    		if(objDumps[i] == null)
	    			continue;
	    		
	    		InstDumpInfo idi = (InstDumpInfo)objDumps[i];

	    		if(cdi.type == 0) {
		    		if (    (idi.getType()==2 && ((ObjectDumpInfo)idi).classDumpInfo == cdi) ||
			    		    (idi.getType()==20 && ((ObjArrayDumpInfo)idi).classDumpInfo == cdi)){
		    			instsVector.addElement(idi);
		    		}
	    		} else {
	    			if(idi instanceof PrimArrayDumpInfo && idi.getType() == cdi.type)
	    				instsVector.addElement(idi);
		    	}
	    	}
	    	
	    	Misc.sort(instsVector, 0, instsVector.size()-1);		// sort inserted data
		}

		// Setting data and selecting the first entry only when the Instances tab is showing means
		// the object tree and allocation list are filled from it only in that case.
		instList.getModel().setListData(instsVector);
		
		// select the first element
		if(clsTabpane.getSelectedIndex() == 0 && instsVector.size() > 0)
			instList.setSelectedIndex(0);
	}
	
	/**
	 * Lists one FieldNode per static field whose nonzero value resolves to a dumped object; fields
	 * with unresolved values are left out.
	 */
	private void setStatsForClass(ClassDumpInfo cdi) {
		Vector statesVector = new Vector();

		for(int i = 0; i < cdi.staticFields.length; i++) {
			int value = cdi.staticFields[i].value;
			
			if (value == 0)
				continue;

			InstDumpInfo slooked = namespace.lookupObjectDump(value);
			if(slooked != null) {
				FieldNode isn = new FieldNode(cdi.staticFields[i].name, 
											  FieldNode.NODE_END,
											  slooked);
				statesVector.addElement(isn);	
			}
		}
		
		statList.getModel().setListData(statesVector);
		
		// select the first element
		if(clsTabpane.getSelectedIndex() == 1 && statesVector.size() > 0)
			statList.setSelectedIndex(0);
	}
	
	/**
	 * Builds the chain with the top-most superclass as root and the selected class as the deepest
	 * leaf. Example: for C extends B extends A the tree reads A, B, C, and C is selected.
	 */
	private void setSuperForClass(ClassDumpInfo cdi) {
		superRoot.removeAllChildren();
		
		// get reference to class info
		TreeNodeImpl up = new TreeNodeImpl(cdi);
		TreeNodeImpl newParent = up;
		
		ClassDumpInfo superCdi = cdi.superClassInfo;
		
		if(superCdi != null) {
			// found -- load trees, each super class becomes the parent of the previous node
			for( ; superCdi != null ; superCdi = superCdi.superClassInfo){
				TreeNodeImpl child = newParent;
				newParent = new TreeNodeImpl(superCdi);
				newParent.add(child);
			}

			superRoot.add(newParent);
		} else {
			// not found -- set label for user
			superRoot.add(new TreeNodeImpl(ResourceManager.getString("HeapPanel.label.no_super_class")));
		}
		
		superTreeModel.reload();
		
		// Selecting the leaf expands every ancestor, since the tree does not auto-expand.
		superTree.selectNode(up);			// expand to reveal selection
		
		int r = superTree.getRowForNode(up);	// scroll to visible
		if(r != -1)
			superTree.scrollRowToVisible(r);
	}
	
	/**
	 * Resets the reference tree and allocation list, then roots a new tree at the object using the
	 * direction chosen by the radio buttons; a null selection leaves both panes empty.
	 */
	private void setRefsForObject(InstDumpInfo selection) {
		clearObjectInfo();
		clearAllocStack();

		if (selection == null) return;
		
    	setStackTrace(selection.traceInfo);

		TreeNodeImpl root = new TreeNodeImpl(selection);
		
		objRoot.add(root);
		
		// The root gets its children directly here rather than through expand, because it is a
		// plain TreeNodeImpl, not a FieldNode.
		objTree.selectNode(root);
		if(isOutRef)
			expandOutRefFieldNode(root);
		else {
			expandInRefFieldNode(root);
		}
		
		objTree.expandNode(root);
		objTree.updateTree();
	}

	/**
	 * Adds one child per non-null reference held by a type 2 or type 20 object; other types add
	 * nothing.
	 */
	private void expandOutRefFieldNode(TreeNode node) {
		InstDumpInfo selection = (InstDumpInfo)node.getNodeData();
		if(selection.getType() == 2) {
			ObjectDumpInfo selodi = (ObjectDumpInfo)selection;

			ClassDumpInfo cdi = selodi.classDumpInfo;
			
			// values lists the class's own instance fields first, then those of each superclass in
			// turn, so cfi walks instanceFields and moves up when it runs out. Example: B with one
			// field extending A with two gives names B.f0, A.f0, A.f1; the while loop also skips
			// classes that declare no fields.
			int cfi = 0;
			int[] values = selodi.values;
			for(int i=0 ; i<values.length; i++) {
				// move on to the super class once the fields of this class are used up
				while(cfi >= cdi.instanceFields.length) {
					cdi = cdi.superClassInfo;
					cfi = 0;
				}
				createOutRefsNode(node, values[i], cdi.instanceFields[cfi++].name);
			}
		} else if(selection.getType() == 20){
			ObjArrayDumpInfo selodi = (ObjArrayDumpInfo)selection;

			int[] values = selodi.values;
			for(int i=0 ; i<values.length; i++)
				createOutRefsNode(node, values[i], "element[" + i + "]");
		}
	}
	
	/**
	 * Ids of 0 and ids not found in the dump are skipped; a node that can go further gets an empty
	 * placeholder child so the tree shows it as expandable until expand replaces it.
	 */
	private void createOutRefsNode(TreeNode node, int id, String name) {
		if(id == 0)
			return;
		
		InstDumpInfo odi = namespace.lookupObjectDump(id);

	    if(odi == null)
	    	return;

		//create new node
		int state = getOutRefStateFor(node, odi);
	    FieldNode objItm = new FieldNode(name, state, odi);
	    node.add(objItm);
	    if (state == FieldNode.NODE_MORE)
	    	objItm.add(new TreeNodeImpl(""));
	}

	/**
	 * Non-object types always end the branch. An object already on the path to the root is a loop,
	 * which stops endless expansion on cycles; otherwise it can expand if it holds at least one
	 * nonzero reference.
	 */
	private static int getOutRefStateFor(TreeNode root, InstDumpInfo idi) {
		byte type = idi.getType();		
		if(type != 2 && type != 20)
			return FieldNode.NODE_END;
			
		// check parents
		TreeNode parent = root;
		while(parent != null) {
			if(parent.getNodeData() == idi)
				return FieldNode.NODE_LOOP;
			parent = parent.getParent();
		}

		// check childs
		int[] values;
		if (type == 2)
			values = ((ObjectDumpInfo)idi).values;
		else values = ((ObjArrayDumpInfo)idi).values;
			
		for(int i=0 ; i<values.length; i++)
			if(values[i] != 0)
				return FieldNode.NODE_MORE;
		
		// no childs
		return FieldNode.NODE_END;
	}

	/**
	 * Finds every holder of this object's id: instance fields, array elements, static fields, and
	 * Java or native stack roots of known threads. Static and thread holders are added as end
	 * nodes since nothing holds them in this view.
	 */
	private void expandInRefFieldNode(TreeNode node) {
		InstDumpInfo idiRoot = (InstDumpInfo)node.getNodeData();

    	int id = idiRoot.objectID;

    	// look for object instances (reading)
    	Object[] odObjs = namespace.getObjdumpTable().elements();
    	for(int i=0 ; i<odObjs.length ; i++) {
    		if(odObjs[i] == null)
    			continue;

    		InstDumpInfo idiDump = (InstDumpInfo)odObjs[i];

    		if(idiDump.getType() == 2) {
	    		ObjectDumpInfo odi = (ObjectDumpInfo)idiDump;
	    		ClassDumpInfo cdi = odi.classDumpInfo;
	    		
	    		int cfi = 0;
	    		int[] values = odi.values;
	    		// Uses the same field-name walk as the outgoing case, but cfi is bumped after the
	    		// test so each value keeps the name of its own field.
	    		for(int j=0 ; j<values.length; j++) {
	    			while(cfi >= cdi.instanceFields.length) {
	    				cdi = cdi.superClassInfo;
	    				cfi = 0;
	    			}
	    			
	    			if(id == values[j])
	    	    		createInRefsNode(node, idiDump, cdi.instanceFields[cfi].name);
	    			
	    			cfi++;
	    		}
    		} else if(idiDump.getType() == 20){
	    		ObjArrayDumpInfo oaodi = (ObjArrayDumpInfo)idiDump;
	    		
	    		int[] values = oaodi.values;
	    		for(int j=0 ; j<values.length; j++)
	    			if(id == values[j])
	    	    		createInRefsNode(node, idiDump, ("element[" + j + "]"));
    		}
    	}

    	// look for class instances (static)
    	Object[] clsDumps = namespace.getClsdumpTable().elements();
    	for(int i=0 ; i<clsDumps.length ; i++) {
    		if(clsDumps[i] == null)
    			continue;

    		ClassDumpInfo odi = (ClassDumpInfo)clsDumps[i];

    		for(int j=0 ; j<odi.staticFields.length; j++) {
    			if(id == odi.staticFields[j].value)
    	    		node.add(new FieldNode(odi.staticFields[j].name, FieldNode.NODE_END, odi, true));
    		}
    	}
    	
		// look for the thread stack roots
    	Vector frNodes = namespace.getJavaFrameRootTable();
    	for(int i=0 ; i<frNodes.size() ; i++) {
    		JavaFrameRoot root = (JavaFrameRoot)frNodes.elementAt(i);
    		if(id == root.objectID) {
    			ThreadInfo thi = namespace.lookupThread(root.threadSerialNo);
    			if(thi != null)
	    			node.add(new FieldNode("Java stack", FieldNode.NODE_END, thi, true));
    		}
    	}
    	
    	Vector nsNodes = namespace.getNativeStackRootTable();
    	for(int i=0 ; i<nsNodes.size() ; i++) {
    		NativeStackRoot root = (NativeStackRoot)nsNodes.elementAt(i);
    		if(id == root.objectID) {
    			ThreadInfo thi = namespace.lookupThread(root.threadSerialNo);
    			if(thi != null)
	    			node.add(new FieldNode("Native stack", FieldNode.NODE_END, thi, true));
    		}
    	}
	}
	
	/**
	 * The trailing true passed to FieldNode is also given for static and thread holders in the
	 * incoming view and never for outgoing nodes.
	 */
	private void createInRefsNode(TreeNode node, InstDumpInfo idi, String name) {
		int state = getInRefStateFor(node, idi);
	    FieldNode objItm = new FieldNode(name, state, idi, true);
	    node.add(objItm);
	    if (state == FieldNode.NODE_MORE)
	    	objItm.add(new TreeNodeImpl(""));
	}

	/**
	 * Reports a loop if the object is already on the path, otherwise MORE if any object, array or
	 * static field holds its id. Stack roots are not counted, so an object held only by a stack
	 * root gets no expander.
	 */
	private int getInRefStateFor(TreeNode root, InstDumpInfo idi) {
		// check parents
		TreeNode parent = root;
		while(parent != null) {
			if(parent.getNodeData() == idi)
				return FieldNode.NODE_LOOP;
			parent = parent.getParent();
		}
		
		int id = idi.objectID;
		
    	// look for object instances (reading)
    	Object[] odObjs = namespace.getObjdumpTable().elements();
    	for(int i=0 ; i<odObjs.length ; i++) {
    		if(odObjs[i] == null)
    			continue;

    		InstDumpInfo idiDump = (InstDumpInfo)odObjs[i];

    		if(idiDump.getType() == 2) {
	    		ObjectDumpInfo odi = (ObjectDumpInfo)idiDump;
	    		
	    		int[] values = odi.values;
	    		for(int j=0 ; j<values.length; j++)
	    			if(id == values[j]) return FieldNode.NODE_MORE;
    		} else if(idiDump.getType() == 20){
	    		ObjArrayDumpInfo oaodi = (ObjArrayDumpInfo)idiDump;
	    		
	    		int[] values = oaodi.values;
	    		for(int j=0 ; j<values.length; j++)
	    			if(id == values[j]) return FieldNode.NODE_MORE;
    		}
    	}

    	// look for class instances (static)
    	Object[] clsDumps = namespace.getClsdumpTable().elements();
    	for(int i=0 ; i<clsDumps.length ; i++) {
    		if(clsDumps[i] == null)
    			continue;

    		ClassDumpInfo odi = (ClassDumpInfo)clsDumps[i];

    		for(int j=0 ; j<odi.staticFields.length; j++)
    			if(id == odi.staticFields[j].value)
    				return FieldNode.NODE_MORE;
    	}

		return FieldNode.NODE_END;
	}

	/**
	 * Shows the frames of the trace, or a single UNKNOWN_TRACE entry when there is no trace or it
	 * has no frames.
	 */
	private void setStackTrace(TraceInfo mi) {
    	Vector stackVector = new Vector();
    	
    	if (mi == null || mi.numberOfFrames==0){
    		stackVector.addElement(TraceInfo.UNKNOWN_TRACE);
    	} else {
			FrameInfo[] allFrames = mi.frameInfo;
			for(int i=0 ; i<allFrames.length ; i++)
				stackVector.addElement(allFrames[i]);
    	}
		allocList.getModel().setListData(stackVector);
	}
	
	/**
	 * Instance and static lists act as one selection: picking in one clears the other, and the
	 * tree is rebuilt for the picked object or emptied when nothing is picked.
	 */
	public void valueChanged(ListSelectionEvent e) {
		InstDumpInfo selection = null;
		
		if(e.getSource() == instList) {
			selection = (InstDumpInfo)instList.getSelectedValue();
			
			// clear selection in the other
			if(selection != null)
				statList.getSelectionModel().clearSelection();
		}
		
		if(e.getSource() == statList) {
			FieldNode fn = (FieldNode)statList.getSelectedValue();
			
			if (fn != null) {
				selection = (InstDumpInfo)fn.getNodeData();
				
				// clear selection in the other
				if(selection != null)
					instList.getSelectionModel().clearSelection();
			}
		}
		
		setRefsForObject(selection);
	}
	
	public void valueChanged(TableSelectionEvent e) {
		setDataForCurrentClass();
	}

	/**
	 * Opens the source of the selected frame, but only while the allocation list has focus.
	 */
	public void showSource() {
		if(allocList.hasFocus()) {
			Object obj = allocList.getSelectedValue();
			if(obj != null && obj instanceof FrameInfo)
				actionMng.actionSource((FrameInfo)obj);
		}
	}
	
	/////////////////////////////////////// implement ActionListener

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		
		if(obj == outrefRB) {
			isOutRef = true;
			if (objRoot.getChildCount() > 0) {
				setRefsForObject((InstDumpInfo)objRoot.getChildAt(0).getNodeData());
			}
		} else if(obj == inrefRB) {
			isOutRef = false;
			if (objRoot.getChildCount() > 0) {
				setRefsForObject((InstDumpInfo)objRoot.getChildAt(0).getNodeData());
			}
		}
	}
	
	/////////////////////////////////////// implement KeyListener

	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();

		Object obj = e.getSource();
		
		if((obj == clsTable || obj == clsTableScrollpane.getViewport().getGlassPane()) && code == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.heap.ClassTable");
		if((obj == instList || obj == instListScrollpane.getViewport().getGlassPane()) && code == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.heap.InstList");
		if((obj == statList || obj == statListScrollpane.getViewport().getGlassPane()) && code == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.heap.StatList");
		if((obj == superTree || obj == superTreeScrollpane.getViewport().getGlassPane()) && code == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.heap.SuperTree");
		if((obj == objTree || obj == objTreeScrollpane.getViewport().getGlassPane()) && code == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.heap.ObjectTree");
		if((obj == allocList || obj == allocListScrollpane.getViewport().getGlassPane()) && code == KeyEvent.VK_F1) HelpManager.showHelp("profiler.gui.heap.AllocTrace");
		if (obj == clsFilter) {
			if (code == KeyEvent.VK_ENTER) {
				// get the filter
				cfilters = clsFilter.getText();

    			StringTokenizer st = new StringTokenizer(cfilters,",");
    			
    			// Both arrays are sized to the full token count, since any token may end up in
    			// either; only the used prefix is copied out below.
    			String[] includesTmp = new String[st.countTokens()];
    			String[] excludesTmp = new String[st.countTokens()];
    			
    			int includes = 0;
    			int excludes = 0;
    			while(st.hasMoreTokens()) {
    				String token = st.nextToken().trim();
    				
    				if(token.length() == 0)
    					continue;
    				
    				// A leading '!' marks an exclude. Example: " java., !sun " gives include
    				// "java." and exclude "sun", while blank tokens from ",," are dropped.
    				if(token.charAt(0) == '!')
    					excludesTmp[excludes++] = token.substring(1);
    				else
    					includesTmp[includes++] = token;
    			}
				
    			// Both are reset first so a kind of filter that disappears from the text is turned
    			// off rather than kept from the last Enter.
    			cfiltersI = null;
    			cfiltersE = null;
    			if(includes != 0) {
    				cfiltersI = new String[includes];
    				System.arraycopy(includesTmp, 0, cfiltersI, 0, includes);
    			}
    			if(excludes != 0) {
    				cfiltersE = new String[excludes];
    				System.arraycopy(excludesTmp, 0, cfiltersE, 0, excludes);
    			}
    			
				setClassTable();
			}
			if (code == KeyEvent.VK_ESCAPE) {
				clsFilter.setText(cfilters);
			}
			if (code == KeyEvent.VK_F1) {
				HelpManager.showHelp("profiler.gui.heap.ClassFilters");
			}
		}
	}
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
	}
	/////////////////////////////////////// implement FocusListener

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Leaving the filter field discards unapplied edits, so the text always matches the active
	 * filter once focus is elsewhere.
	 */
	public void focusLost(FocusEvent e) {
		if(e.getComponent() == clsFilter)
			clsFilter.setText(cfilters);
	}
	
	/////////////////////////////////////// implement MouseListener

	public void mouseClicked(MouseEvent e) {
		// Only a plain left click with no modifier keys is handled.
		if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
			return;

		// header handler
		Object source = e.getSource();
		// A single click on a header column sorts by it; the handler then goes on to the
		// double-click checks.
		if(source instanceof PTableHeader) {
			int column = clsTable.getColumnAtX(e.getX());
			if(e.getClickCount() == 1 && column != -1)
				sortColumn(column);
		}
		
		// else double click
		if (e.getClickCount()!=2){
			return;
		}

		if(source == clsTable) {
			int column = clsTable.getColumnAtX(e.getX());
			// Double-clicking the loader column jumps to that loader's class and object.
			if(column == 0)
				gotoClassLoader();
		}

		if(source == superTree) {
			TreeNode selectedNode = superTree.getSelectedNode();
			if(selectedNode == null) return;
			
			Object sn = selectedNode.getNodeData();
			if(sn instanceof ClassDumpInfo == false)
				return;
			
			ClassDumpInfo idi = (ClassDumpInfo)sn;
			// The superclass tree holds the same ClassDumpInfo objects as the table, so indexOf
			// finds the row unless that class is filtered out or has no instances.
			int row = clsTableModel.getData().indexOf(idi);
			if(row != -1) {
				clsTable.selectRows(row, row);
				clsTable.scrollRowToVisible(row);
			}
		}

		if(source == objTree) {
			TreeNode selTnode = objTree.getSelectedNode();
			if (selTnode==null){
				return;
			}
			Object selNode = selTnode.getNodeData();
			
			// Double-clicking an object node shows that object's allocation trace without changing
			// the tree.
			if (selNode instanceof InstDumpInfo){
				setStackTrace(((InstDumpInfo)selNode).traceInfo);
			}
		}

		if(source == allocList) {
			Object obj = allocList.getSelectedValue();
			if(obj != null && obj instanceof FrameInfo)
				actionMng.actionSource((FrameInfo)obj);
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

	/////////////////////////////////////// implement TreeShouldExpandListener

	private boolean block = false; 

	public boolean treeShouldExpand(TreeExpansionEvent e) {
		if(block) return false;
		
		block = true;
		expand(e.getNode());
		block = false;
		
		return true;
	}

	/**
	 * Fills a FieldNode on first expansion. Only NODE_MORE nodes are processed; after the
	 * placeholder is swapped for real children the state becomes NODE_EXPN, so later expansions
	 * keep the same children.
	 */
	public void expand(TreeNode node) {
		if(node instanceof FieldNode == false)
			return;

		FieldNode fNode = (FieldNode)node;
		
		// check if not processed yet
		if (fNode.state != FieldNode.NODE_MORE) return;

		// remove the placeholder child
		node.removeAllChildren();
		
		// Uses the current direction flag; a direction change always rebuilds the tree from the
		// root, so one tree never mixes directions.
		if(isOutRef)
			expandOutRefFieldNode(node);
		else
			expandInRefFieldNode(node);

		// mark the node as processed
		fNode.state = FieldNode.NODE_EXPN;
	}
	
	public boolean treeShouldCollapse(TreeExpansionEvent e) {
		return true;
	}
	
	/**
	 * Clicking the sorted column flips direction, while a new column starts ascending; the
	 * selected row is followed by identity so it stays selected after rows move.
	 */
	private void sortColumn(int column) {
		// The old icon must be removed before sortedBy changes, because removeColumnHeader finds
		// the header through sortedBy.
		removeColumnHeader();
		
		if(sortedBy == column)
			ascending = !ascending;
		else {
			sortedBy = column;
			ascending = true;
		}

		setColumnHeader();		// for the repaint in sorting
		
		Vector data = clsTableModel.getData();
		
		ClassDumpInfo before = null;
		int row = clsTable.getSelectedRow();
		if(row != -1)
			before = (ClassDumpInfo)data.elementAt(row);
		
		sort(data, 0, data.size()-1);		// sort inserted data
		
		clsTableModel.setData(data);
		clsTable.updateTable();
		
		if(before != null) {
			for(int i=0 ; i<data.size() ; i++)
				if(data.elementAt(i) == before) {
					clsTable.selectRows(i, i);
					clsTable.scrollRowToVisible(i);
					break;
				}
		}
	}
	
	private void removeColumnHeader() {
		// Resets the sorted column's header icon to noIcon when that icon exists.
		SamplerTableRenderer renderer = (SamplerTableRenderer)clsTable.getColumn(sortedBy).getHeaderRenderer();
		
		if(SamplerTableRenderer.noIcon != null)
			renderer.setIcon(SamplerTableRenderer.noIcon);
	}

	/**
	 * Down icon marks ascending and up marks descending; the header is repainted so the change
	 * shows at once.
	 */
	private void setColumnHeader() {
		SamplerTableRenderer renderer = (SamplerTableRenderer)clsTable.getColumn(sortedBy).getHeaderRenderer();
		
		if(ascending) {
			if(SamplerTableRenderer.downIcon != null)
				renderer.setIcon(SamplerTableRenderer.downIcon);
		} else {
			if(SamplerTableRenderer.upIcon != null)
				renderer.setIcon(SamplerTableRenderer.upIcon);
		}
		
		clsTable.getHeader().repaint();
	}

	/**
	 * In-place quicksort on data between begin and end inclusive, using the middle element as
	 * pivot and compare for order; an empty or one-element range returns at once, including the -1
	 * end passed for an empty Vector.
	 */
	public void sort(Vector data, int begin, int end) {
		if (begin >= end) return;
		
		int i = begin;
		int j = end;

		Object suppressItem = data.elementAt((i+j)/2);
		// Hoare-style partition: after the loop, begin..j holds items not above the pivot and
		// i..end holds items not below it, and the two ranges are sorted recursively.
		while(i <= j) {
			while(i < end && compare(data.elementAt(i), suppressItem) < 0) i++;
			while(begin < j && compare(data.elementAt(j), suppressItem) > 0) j--;

			if (i <= j) {
				Object tmp = data.elementAt(i);
				data.setElementAt(data.elementAt(j), i);
				data.setElementAt(tmp, j);
				i++;
				j--;
			}
		}
    
		if(begin < j) sort(data, begin, j);
		if(i < end) sort(data, i, end);
	}
	
	/**
	 * Orders by the sortedBy column and reverses the arguments when descending. A null loader
	 * sorts under the Misc.SYSTEM_CLASS_LOADER label, and class names compare without case.
	 */
	private int compare(Object o1, Object o2) {
		if(sortedBy == CLASS) {
			if(ascending)
				return Misc.compareToIgnoreCase(o1.toString(), o2.toString());
			else
				return Misc.compareToIgnoreCase(o2.toString(), o1.toString());
		} else if(sortedBy == LOADER) {
			InstDumpInfo t1 = ((ClassDumpInfo)o1).classLoaderInfo;
			InstDumpInfo t2 = ((ClassDumpInfo)o2).classLoaderInfo;
			
			if(ascending)
				return Misc.compareToIgnoreCase(t1 == null ? Misc.SYSTEM_CLASS_LOADER : t1.toString(), t2 == null ? Misc.SYSTEM_CLASS_LOADER : t2.toString());
			else
				return Misc.compareToIgnoreCase(t2 == null ? Misc.SYSTEM_CLASS_LOADER : t2.toString(), t1 == null ? Misc.SYSTEM_CLASS_LOADER : t1.toString());
		} else { // instance count column
			// For counts, ascending returns i2 - i1, so larger counts come first. Example: counts
			// 5 and 9 give 4, so the class with 9 sorts before the one with 5.
			int i1 = ((ClassDumpInfo)o1).numberOfInstances;
			int i2 = ((ClassDumpInfo)o2).numberOfInstances;
			
			if(ascending)
				return i2 - i1;
			else
				return i1 - i2;
		}
	}
}
