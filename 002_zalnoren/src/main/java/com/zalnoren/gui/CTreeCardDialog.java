package com.zalnoren.gui;

import com.zalnoren.gui.cardtree.CardNode;
import com.zalnoren.gui.cardtree.CardPanel;
import com.zalnoren.gui.cardtree.InvisibleCardPanel;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CTreeCardDialog is a generic modal dialog containing a tree with its nodes
 * and card panels associated 1-to-1 with each of the tree nodes.  Each of the
 * card panels and correspondent tree nodes is represented by an entry in
 * Hashtable. To set up a new node in the tree call addCardPanel() and pass the
 * node's CardPanel and position in path. When a change of selected node occurs
 * the current card panel is removed from the panel and the correspondent card
 * panel of the new selected node is add instead.  
 */
public abstract class CTreeCardDialog extends CButtonsDialog 
	implements ActionListener, TreeSelectionListener, WindowListener {
		
	/**
	 * finishButton and cancelButton are created in initDialog(), not by the constructor.
	 */
	protected PButton finishButton;
	protected PButton cancelButton;
	
	protected PPanel basePanel = new PPanel();
	
	protected PTree tree;
	protected CardNode rootNode = new CardNode("", 0);
    protected TreeModelImpl treeModel = new TreeModelImpl(rootNode);
    
	protected PScrollPane treeScrollPane = new PScrollPane();
	
	/**
	 * Maps each tree node to its CardPanel. This includes InvisibleCardPanel placeholders for the
	 * root and for intermediate path nodes.
	 */
	protected Hashtable cardPanels = new Hashtable();
	protected PPanel cardPanel = new PPanel();
	
	/**
	 * Subclasses may set this before initDialog(). Only options[0] is used, as the finish button
	 * label.
	 */
	protected String[] options;

	public CTreeCardDialog(PFrame frame, String title) {
		super(frame, title, true);
		addWindowListener(this);
		setSize(780, 520);
	}
	
	/** 
	 * Initiates the dialog.
	 */
	public void initDialog() {
		if(options == null) {
			options = new String[] {GuiResourceManager.getResourceString("Ok_Button", "OK"),
								    GuiResourceManager.getResourceString("Cancel_Button", "Cancel")};
		}
		tree = new PTree(treeModel);
		tree.setKeyboardSelectionDelay(0);
		tree.setRootVisible(false);
		tree.expandNode(tree.getRoot());
		tree.addTreeSelectionListener(this);
		treeScrollPane.getViewport().setView(tree);
		tree.setDashEnabled(true);
		
		basePanel.setLayout(new BorderLayout());
		
		PSplitPane split = new PSplitPane(PSplitPane.HORIZONTAL_SPLIT,
									  	  treeScrollPane,
									  	  cardPanel);
		
		basePanel.add(split, BorderLayout.CENTER);
		
		split.setResizeLeft(false);
		split.setDividerPosition(160);
									  
		treeScrollPane.setMinimumSize(new Dimension(100, 0));
		
		cardPanel.setLayout(new BorderLayout());
		cardPanel.setBorder(new EtchedBorder());
		
		cancelButton = createCancelButton();
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic('c');
		
		finishButton = new PButton(options[0], ImageHolder.okIcon);
		finishButton.addActionListener(this);
		finishButton.setMnemonic('f');

		addButton(finishButton);
		addButton(cancelButton);
		
		setBasePanel(basePanel);
		addHelpButton();
		// Help stays disabled until valueChanged selects a node whose panel is not invisible.
		helpButton.setEnabled(false);
		
		getRootPane().setDefaultButton(finishButton);
		
		// The root needs a panel so that getNode can find a parent panel for first-level
		// placeholder nodes.
		InvisibleCardPanel invisiblePanel = new InvisibleCardPanel(null, new PPanel(), 
												     null, rootNode.getNodeData().toString());
		
		cardPanels.put(rootNode, invisiblePanel);
		
		setCapturesEnter(true);
		setCapturesEscape(true);
		
	}
	
	/**
	 * Adds (registers) a card panel to the card panel list. The given card panel will be bound
	 * to the newly created tree node.
	 */
	public boolean addCardPanel(CardPanel panel, int position) {
		if(panel == null) {
			return false;
		}
		 
		String[] path = parsePath(panel.getPath());
		TreeNode node = getNode(path, position);

		cardPanels.put(node, panel);
		
		// check for children
		CardPanel[] childs = panel.getChildren();
		if(childs != null) {					
			for(int i=0; i<childs.length; i++) {
				addCardPanel(childs[i], -1);
			}
		} 
		
		treeModel.nodeStructureChanged(tree.getRoot());
		
		return true;
	}

	/** 
	 * Removes all card panels from the list and also removes all nodes from the tree.
	 */
	public void removeAllPanels() {
		// This also drops the root's placeholder entry from cardPanels.
		rootNode.removeAllChildren();
		cardPanel.removeAll();
		cardPanels.clear();
		
		tree.getModel().nodeStructureChanged(rootNode);
	}
	
	/** 
	 * Removes the card panel from the list.
	 */
	public synchronized boolean removeCardPanel(CardPanel panel) {
		Enumeration keys = cardPanels.keys();
		TreeNode key = null;
		
		while(keys.hasMoreElements()) {
			TreeNode newKey = (TreeNode) keys.nextElement();
			if(cardPanels.get(newKey) == panel) {
				key = newKey;
				break;
			}
		}
		
		if(key == null) return false;

		// check for children
		Enumeration childs = key.children();
		
		for(;childs.hasMoreElements();) {
			TreeNode node = (TreeNode) childs.nextElement();
			removeCardPanel((CardPanel) cardPanels.get(node));
		}
		
		cardPanels.remove(key);
		tree.getModel().removeNodeFromParent(key);
		tree.getModel().nodeStructureChanged(rootNode);

		return true;
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if(obj == finishButton) {
			finishPressed();
		} else if(obj == cancelButton) {
			cancelPressed();
		} else {
			super.actionPerformed(e);
		}
	}

	protected abstract void finishPressed();
	
	protected abstract void cancelPressed();
	
	/**
	 * Escape and Enter reach these handlers because of setCapturesEscape and setCapturesEnter in
	 * initDialog().
	 */
	public void performEscapeAction(KeyEvent e) {
		cancelPressed();
	}
	
	public void performEnterAction(KeyEvent e) {	
		finishPressed();
	}
	
	/**
	 * Tree selection changed event handler.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreeNode oldNode = e.getOldNode();
		CardPanel panel = null;
		
		if(oldNode != null) {
			cardPanel.removeAll();
		}
		
		TreeNode node = e.getNode();
		
		if(node != null) {
			panel = (CardPanel) cardPanels.get(node);
			cardPanel.add(panel.getComponent(), BorderLayout.CENTER);
		}
		
		cardPanel.validate();
		cardPanel.repaint();
		
		helpButton.setEnabled(panel != null && !(panel instanceof InvisibleCardPanel));
	}
	
	public void doHelp() {};

	public void windowActivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e) {}

	public void windowDeactivated(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}
	
	/**
	 * Splits on the platform's File.separatorChar, so there is always one more token than there
	 * are separators. With '/': "a/b/c" gives {"a","b","c"}, "a//b" gives {"a","","b"}, "/a" gives
	 * {"","a"} and "a/" gives {"a",""}. An empty path gives one null element.
	 */
	protected String[] parsePath(String path) {
		int counter = 1;
		
		// find how may string tokens has to be
		char[] chars = path.toCharArray();
		for(int i=0; i<chars.length; i++) if(chars[i] == File.separatorChar) counter++;
	
		String[] parsedStr = new String[counter]; 
		counter = 0;
	
		StringBuffer tmp = new StringBuffer();
		
		for(int i=0; i<chars.length; i++) {
			if(chars[i] != File.separatorChar) {
				tmp.append(chars[i]);
			} else {
				parsedStr[counter] = tmp.toString();
				tmp.setLength(0);
				counter++;
			}
			
			// Runs on every character so that the last token is stored even when no separator
			// follows it.
			parsedStr[counter] = tmp.toString();
		}
		
		return parsedStr;
	}
	
	/**
	 * Walks the path from the root, matching children by node data toString(). The first match
	 * wins. Every missing node is inserted at the same position. Missing intermediate nodes get a
	 * placeholder whose path is the joined prefix, so for {"a","b","c"} with '/', node b gets
	 * "a/b". The last node gets no panel, and the caller stores one.
	 */
	protected TreeNode getNode(String[] path, int position) {
		TreeNode node = rootNode;
		TreeNode parentNode = rootNode;

		for(int i=0; i<path.length; i++) {
			Enumeration enumeration = parentNode.children();
			boolean hasNode = false;
			
			while(enumeration.hasMoreElements()) {
				node = (TreeNode) enumeration.nextElement();
				if(node.getNodeData().toString().equals(path[i])) {
					hasNode = true;
					break;
				}
			}
			
			if(!hasNode) {
				node = new CardNode(path[i], position);
				parentNode.insert(node, position);
				if(i != path.length-1) {
					String tmpPath = "";
					for(int j=0; j<i; j++) {
						tmpPath = tmpPath + path[j] + File.separatorChar;
					}
					tmpPath = tmpPath + path[i];
					CardPanel parent = (CardPanel) cardPanels.get(parentNode);
					InvisibleCardPanel invisiblePanel = new InvisibleCardPanel(parent, new PPanel(), null,tmpPath);
					cardPanels.put(node, invisiblePanel);
				}
			}
			
			parentNode = node;
		}
		
		return node;
	}
}
