package com.zalnoren.gui.cptree;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ClasspathNode is a tree node representing
 * a single classpath entry
 */


public class ClasspathNode extends PackageNode{

    final public static int NOT_EXISTS = -1;
    final public static int VALID_ARCHIVE = 1;
    final public static int NOT_VALID_ARCHIVE = 2;
    final public static int DIRECTORY = 3;

    /**
     * Holds the path last passed to setType; it stays empty until then.
     */
    public String currentPath = "";

    protected int type;
    protected boolean selected;

    /** Determines whether this bundle has a manifest */
    private boolean bundle = false;

    /**
     *  Creates an instance of this class
     * @param path
     * @param selected
     */
    public ClasspathNode(String path, boolean selected){
        super(path);
        this.selected = selected;
    }

    /**
     *  Creates an instance of this class
     * @param path
     */
    public ClasspathNode(String path){
        this(path, true);
    }

    /**
     *  This method returns whether the node is selected or not
     * @return
     */
    public boolean isSelected(){
        return selected;
    }


    /**
     * This method sets the node selected or not
     * @param s parameter indicating whether the current node
     * is selected or not
     */
    public void setSelected(boolean s){
        selected = s;
    }

    /**
     *  Changes the selection of this node
     */
    public void changeSelection(){
        selected = !selected;
    }

    /**
     *  This method returns the type of the class path entry
     * @return the type of the class path node
     */
    public int getType(){
        return type;
    }

    /**
     * This is a override method for this class
     * overriden specially for determining the type of
     * the entry
     * @param n object containing the name of the path
     *              of the node
     */
    public void setNodeData(Object n){
        // Every new path re-derives the type; this checks the file system and may open the
        // archive. The data must be a String.
        super.setNodeData(n);
        // clears the expanded state of the node
        setExpanded(false);
        setType((String)n);
    }


    /**
     *  Set the Type of the Classpath node
     * @param n the path of the node
     */
    public void setType(String n){
        setType(n, true);
    }

    /**
     * Sets the type of the node according to the path
     * @param n the path of the parsed node
     * @param possibleBundle defines if this node is possible bundle,
     * meaning if the archive must be checked for a manifest
     */
    public void setType(String n, boolean possibleBundle){
        currentPath = n;
        // clear the expanded state
        setExpanded(false);

        // A null or missing path gives NOT_EXISTS.
        if ((n != null) && (new File(n)).exists()){

            // determine whether is a valid directory
            if (new File(n).isDirectory()){
                type = ClasspathNode.DIRECTORY;

            }else{
                // determine whether an archive is valid
                ZipFile zf = null;

                try{
                    zf = new ZipFile(n);
                    type = ClasspathNode.VALID_ARCHIVE;

                    // When this node is verified whether is a bundle
                    if (possibleBundle) {
                        ZipEntry ze = null;
                        for(Enumeration zipEntries = zf.entries();
                            zipEntries.hasMoreElements();){

                            ze = (ZipEntry)zipEntries.nextElement();
                            // The manifest name is matched case-insensitively, both with the
                            // platform separator and with '/'. ze is left non-null only when a
                            // match was found.
                            if (ze.getName().equalsIgnoreCase(
                                    "META-INF" + File.separator +
                                    "MANIFEST.MF") ||
                                    ze.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")){

                                break;
                            }
                            ze = null;
                        }
                        // bundle is updated only here, so it keeps its earlier value when
                        // possibleBundle is false or the path is not a readable archive.
                        bundle = (ze != null);
                    }

                }catch (Exception ex){
                    // Any failure to open the file as a zip makes it NOT_VALID_ARCHIVE.
                    type = ClasspathNode.NOT_VALID_ARCHIVE;
                    setExpanded(true);

                }finally{
                    // Close errors are ignored because the type has already been decided.
                    if (zf != null){
                        try{zf.close();
                        }catch(IOException e){}
                    }
                }
            }
        }else{
            type = ClasspathNode.NOT_EXISTS;
            setExpanded(true);
        }
    }

    /**
     * Getter indicating wheather this class path entry
     * is a bundle, i.e. an archive with a manifest
     * @return
     */
    public boolean isBundle() {
        return bundle;
    }

    /**
     * Compares two class path nodes. The check is
     * <code>super.equals() || nodes_file.equals(o_node_file)</code>
     */
    public boolean equals(Object o) {
        // Nodes are also equal when their paths give equal File objects, even if the base
        // comparison fails.
        if (super.equals(o)) {
            return true;
        }
        if (!(o instanceof ClasspathNode)) {
            return false;
        }
        return new File((String)this.getNodeData()).equals(
            new File((String)((ClasspathNode)o).getNodeData()));
    }
}
