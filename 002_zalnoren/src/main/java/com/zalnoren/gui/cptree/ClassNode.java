/*
 * PackageNode subtype adding no state; CheckBoxRenderer picks its icon by hasExpanded.
 */
package com.zalnoren.gui.cptree;

public class ClassNode extends PackageNode{

    public ClassNode(){}

    public ClassNode(String name){
        super(name);
    }
    
}
