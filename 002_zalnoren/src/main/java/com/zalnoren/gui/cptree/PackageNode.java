/*
 * Tree node that adds an expanded flag, an expanding flag and an archive location to TreeNodeImpl,
 * each read and written by plain accessors. ClasspathNode clears the expanded flag on every type
 * change, and CheckBoxRenderer picks a ClassNode's icon from that flag.
 */
package com.zalnoren.gui.cptree;

import com.zalnoren.pgui.tree.TreeNodeImpl;

public class PackageNode extends TreeNodeImpl{

    private boolean expanded = false;
    private boolean expanding;
    private String jarLocation;
    
    public PackageNode(){
        expanding = false;
    }

    public PackageNode(String pack){
        super(pack);
    }

    public boolean hasExpanded(){
        return expanded;
    }

    public void setExpanded(boolean b) {
        expanded = b;
    }

    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }
    
    public void setJarLocation(String l){
        jarLocation = l;
    }
    
    public String getJarLocation(){
        return jarLocation;
    }
}
