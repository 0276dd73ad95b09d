package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.io.DTreeNode;
import com.zalnoren.gui.help.io.GuideTreeIOManager;
import com.zalnoren.gui.help.io.GuideTreeNode;
import com.zalnoren.gui.help.io.TreeIOManager;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.util.sort.QuickSort;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Processes the selection change of the packages tree. Loads the packages
 * tree from a data base file.
 */
public class PackageBrowserTree extends PTree
        implements TreeSelectionListener, Runnable {
    /** Reference for the tree model of the package help tree */
    private TreeModelImpl treeModel;
    /** The root of the tree */
    private DTreeNode rootNode;
    /** The tree panel used for the package tree */
    private TreePanel parentPanel;
    /** Reference to the HelpFrame */
    private CHelpEnvironment helpFrame;
    /** The help page to be displayed when a node is selected */
    private static String HTML = "";
    /** The data base file name*/
    private String dbFileName;  //package tree
    /** Sorting engine for the tree nodes*/
    private QuickSort sortEngine;

    public PackageBrowserTree(TreePanel parentPanel, CHelpEnvironment helpFrame) {
        this.helpFrame = helpFrame;
        this.parentPanel = parentPanel;
        sortEngine = new QuickSort();
        // Type -1 makes the renderer show RootIcon. The root itself is hidden by
        // setRootVisible(false).
        rootNode = new DTreeNode((byte) -1, "root", 0);
        treeModel = new TreeModelImpl(rootNode);
        setModel(treeModel);
        setRootVisible(false);
        addTreeSelectionListener(this);
        setCellRenderer(new PackageTreeCellRenderer());
        setBackground(Color.white);
    }
    
    /** Clears the panel */
    public void clearTree() {
        if (rootNode != null) {
            rootNode.removeAllChildren();
            treeModel.setRoot(rootNode);
        }
    }

    /**
     * Loads the tree from file <I>dbFile</I>
     * 
     * @param dbFile - the file with the tree information
     * @throws IOException
     */
    public void loadTree(File dbFile) throws IOException {
        // The tree is cleared before the existence check, so a missing file leaves an empty tree
        // and the previous dbFileName.
        clearTree();
        
        if (!dbFile.exists()) {
            throw new FileNotFoundException("Data base file " + 
                dbFile.getName() + " " + "is missing");
        }
        dbFileName = dbFile.toString();
        
        // Called directly, so loading is synchronous. Only the missing-file case propagates; load
        // errors are reported through displayMessage.
        run();
    }
    
    public void run() {                 
        try {
            // Help type 1 is the user's guides and type 0 is the API help.
            if (helpFrame.getHelpType() == 1) {
                // This replaces rootNode, so later clearTree calls empty the loaded root, not the
                // one made in the constructor.
                rootNode = GuideTreeIOManager.loadTree(dbFileName);
            }
            else {//HELP_TYPE
                rootNode = TreeIOManager.loadTree(dbFileName);
                //sort them
                sortEngine.setData(rootNode.getChildren());
                // Only the root's direct children are sorted. Guide trees keep the order from the
                // file.
                sortEngine.sort();
            }

            treeModel.setRoot(rootNode);
            setVisibility(rootNode);
        }
        catch (IOException e) {
            helpFrame.displayMessage(EnvironmentInterface.ERROR_MESSAGE,
                "Error while loading package tree", e.getMessage());
        }          
    }
    
    /**
     * Loads the index document specified in the selected package tree node page.
     * 
     * @param e - the event
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Set by selectNode(String) so that programmatic selections do not load pages or rebuild
        // the class tree.
        if (privateSelection) {
            return;
        }
        DTreeNode selectedNode = (DTreeNode)getSelectedNode();

        if (selectedNode != null) {
            String nodeName = selectedNode.getName();
            DTreeNode parent = (DTreeNode)selectedNode.getParent();
            if (helpFrame.getHelpType() == 0) {
                // A non-leaf node (a package) and a leaf directly under the root both only clear
                // the class tree.
                if (!selectedNode.isLeaf()) {
                    parentPanel.createClassTree("");
                    return;
                }
                if (((DTreeNode)getModel().getRoot()).equals(parent)) {
                    parentPanel.createClassTree("");
                    return;
                }
                String parentName = parent.getName();
                // For parent "java.util" and node "Vector", this builds the class tree for
                // "java.util.Vector".
                parentPanel.createClassTree(parentName + "." + nodeName);
                // HTML is static and shared by every instance. getSelectedPath() returns the last
                // value set here by any tree.
                HTML = generateHTMLName(parentName, nodeName) + ".html";
                helpFrame.setGoBack(false);
                helpFrame.setGoForward(false);
                
                String currentURL = helpFrame.getCurrentURL();
                if (currentURL != null) {
                    // The endsWith check avoids reloading the page that is already shown.
                    if (!currentURL.endsWith(HTML)) {
                        helpFrame.displayIndexHTML(HTML);
                    }
                }
                else {
                    helpFrame.displayIndexHTML(HTML);
                }                 
            }
            else if (helpFrame.getHelpType() == 1) {
                // Type 1 trees must consist of GuideTreeNode instances, or this cast fails.
                String nodeURL = ((GuideTreeNode)selectedNode).getTargetURL();
                if (nodeURL != null) {
                    if (helpFrame.getCurrentURL() != null) {
                        if (!helpFrame.getCurrentURL().endsWith(nodeURL)) {
                            helpFrame.displayIndexHTML(nodeURL);
                        }
                    }
                    else {
                        helpFrame.displayIndexHTML(nodeURL);
                    }                    
                }
            }
        }
        else {
            parentPanel.createClassTree("");
        }
    }

    boolean privateSelection = false;
    /**
     * Selects the node with page name <I>html</I> without notifying the
     * selection listener.
     * 
     * @param html - the page name of the package tree node.
     */
    public void selectNode(String html) {
        // The flag is reset in finally, so later user selections are handled even if the lookup
        // throws.
        privateSelection = true;
        try {
            removeTreeSelectionListener(this);
            DTreeNode node = null;

            if (helpFrame.getHelpType() == 1) {
                node = getGuideNode((GuideTreeNode)rootNode, html);
            }
            else { // HELP_TYPE
                //sometimes these "file:" are read as "file:/"
                if (html.startsWith("file:") && html.indexOf("/") == 5) {
                    html = html.substring(0, 5) + html.substring(6);
                }
                node = getNode(html);
            }

            if (node!= null) {
                selectNode(node);
                scrollNodeToVisible(node);
            }
        }
        finally {
            addTreeSelectionListener(this);
            privateSelection = false;
        }
    }

    /**
     * Returns the correct node for the page name <I>html</I> for the node
     * <I>node</I>.
     * 
     * @param node - the root of the package tree
     * @param html - a page name
     * @return correct node
     */
    private DTreeNode getGuideNode(GuideTreeNode node, String html) {
        // Preorder search. An exact suffix match returns at once. Otherwise the first node whose
        // URL has an anchor, and whose part before "#" occurs anywhere in html, is returned. For
        // example, "ch1.html#s2" matches "file:/g/ch1.html".
        Enumeration enumeration = node.preorderEnumeration();
        GuideTreeNode rNode = null;
        GuideTreeNode saveNode = null;
        int index = -1;
        while (enumeration.hasMoreElements()) {
            rNode = (GuideTreeNode)enumeration.nextElement();
            String nodeURL = rNode.getTargetURL();
            // nodeURL is used without a null check, so every guide node needs a non-null target
            // URL here.
            if (!nodeURL.equals("")) {
                if (html.endsWith(nodeURL)) {
                    return rNode;
                }
                else {
                    if (saveNode == null) {
                        index = nodeURL.indexOf("#");
                        if (index != -1) {
                            // the page matches the node URL without its anchor
                            if (html.indexOf(nodeURL.substring(0, index)) != -1) {
                                saveNode = rNode;
                            }
                        }
                    }
                }                    
            }
        }

        return saveNode;
    }

    /**
     * Returns the correct node for the page name <I>html</I>
     * 
     * @param html - a page name
     * @return correct node
     */
    private DTreeNode getNode(String html) {
        // Postorder walk. The root is skipped because it has no parent, and a match needs html to
        // equal getParents() + ".html" exactly.
        Enumeration enumeration = rootNode.postorderEnumeration();
        DTreeNode rNode;
        helpFrame.getHelpDirectory();
        while (enumeration.hasMoreElements()) {
            rNode = (DTreeNode)enumeration.nextElement();
            if (rNode.getParent() != null) {
                String nodeURL = rNode.getParents();
                if (!nodeURL.equals("")) {
                    if (html.equals(nodeURL + ".html")) {
                        return rNode;
                    }
                }
            }
        }

        return null;
    }
    
    /**
     * Selects the first node of the guide tree if it exists;
     * used only for the user's guides.
     */
    public void selectFirstGuideNode() {
        // The listener is removed so this selection does not trigger valueChanged. The page is
        // displayed explicitly below instead.
        removeTreeSelectionListener(this);
        if (helpFrame.getHelpType() == 1) {
            //returns the first node from this tree
            GuideTreeNode node = (GuideTreeNode)rootNode.getFirstChild();
            if (node != null) {
                selectNode(node);
                String nodeURL = node.getTargetURL();
                if (nodeURL != null) {
                    //to prevent article rebuilding
                    //we check if nodeURL is the same
                    String currentURL = helpFrame.getCurrentURL();
                    if (currentURL != null) {
                        // This test reduces to !currentURL.endsWith(nodeURL), because a URL ending
                        // in name + "/" + nodeURL also ends in nodeURL.
                        if (!currentURL.endsWith(node.getName() + "/" +
                                nodeURL) || !currentURL.endsWith(nodeURL)) {
                            helpFrame.displayIndexHTML(nodeURL);
                        }
                    }
                    else {
                        helpFrame.displayIndexHTML(nodeURL);
                    }
                }
            }
        }
        addTreeSelectionListener(this);
    }

    /**
     * Returns the HTML page of the last selected class node.
     * 
     * @return recent selected page
     */
    public static String getSelectedPath() {
        // Returns "" until a class leaf has been selected in type 0 help.
        return HTML;
    }

    /**
     * Generates the HTML file name for package and class. It depends whether
     * help in package trees or usual directories system is used.
     * 
     * @param pack - the package name
     * @param className - a class name
     */
    private String generateHTMLName(String pack, String className) {
        if (helpFrame.isPackageDirectory()) {
            // Returns "java/util/Vector" with package directories and "java.util.Vector"
            // otherwise; the caller appends ".html".
            return pack.replace('.', '/') + "/" + className;
        }
        else {
            return pack + "." + className;
        }
    }

    /**
     * Expands the children of <I>node</I> for the user's guides.
     * 
     * @param node - current tree node
     */
    private void setVisibility(DTreeNode node) {
        // Only the first level under the root is expanded, and only for user's guides.
        if (helpFrame.getHelpType() == 1) {
            int max = node.getChildrenCount();
            for (int i = 0; i < max; i++) {
                expandNode(node.getChildAt(i));
            }
        }
        else {
            return;
        }
    }      

    public void selectNodeByURL(String urlString) {
        if (helpFrame.getHelpType() == 0) {
            selectNode(urlString);
            return;        
        }
        // "a.html#" becomes "a.html", so a bare trailing anchor does not block a match.
        urlString = removeLastNumberSign(urlString);
        GuideTreeNode lastSelectedNode = (GuideTreeNode)getSelectedNode();
        if (lastSelectedNode != null) {            
            if (urlString.equals(removeLastNumberSign(
                    lastSelectedNode.getTargetURL()))) {
                return;
            }             
            selectNode(urlString);
        }
        // Runs even after selectNode(urlString) above. It selects the first node, depth-first,
        // whose URL is a suffix of urlString.
        for (int i = 0; i < rootNode.getChildrenCount(); i++) {
            GuideTreeNode founded = getNodeByURL(
                    (GuideTreeNode)rootNode.getChildAt(i), urlString);
            if (founded != null) {
                selectNode(founded);
                return;
            }
        }      
    }
    
    private String removeLastNumberSign(String urlString) {
        if (urlString.endsWith("#")) {
            return urlString.substring(0, urlString.length() - 1);
        }
        return urlString;    
    }
    
    private String getPath(String urlString) {
        // "docs/guide/a.html" gives "docs/guide/", and a string with no "/" gives "".
        return urlString.substring(0, urlString.lastIndexOf("/") + 1);      
    }
    
    private GuideTreeNode getNodeByURL(GuideTreeNode node, String urlString) {
        String nodeURL = node.getTargetURL();
        nodeURL = removeLastNumberSign(nodeURL);
        // An empty target URL is skipped, because every string ends with "".
        if (!nodeURL.equals("") && urlString.endsWith(nodeURL)) {
            return node;
        }
        int j = 0;
        for (int i = 0; i < node.getChildrenCount(); i++) {
            GuideTreeNode child = (GuideTreeNode)node.getChildAt(i);
            GuideTreeNode next = getNodeByURL(child, urlString);
            if (next != null) {
                return next;
            }           
        }
        return null;       
    }
        
}
