/*
 * Wraps a combo box whose drop-down is a class tree built from the class path of a single loader
 * held in a static field and shared by every instance. The constructor installs the tree as the
 * roll-down element. `updateCombo` reads the current class path from that shared loader and hands
 * it to the tree, so `setClassLoader` must be called before any combo is updated.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.classcombo.ClassComboTree;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.combobox.ComboBoxEditorImpl;
import com.zalnoren.util.cl.DynamicClassLoader;

public class CClassComboBox extends PComboBox
{
    /**
     * Owns the drop-down content; the allow-packages and assignable-class settings are all
     * forwarded to it.
     */
    private ClassComboTree tree;
    
    public CClassComboBox(int classPathType)
    {
        tree = new ClassComboTree(this, classPathType);
        
        // Installs the tree as the drop-down, then turns off Escape and Enter capture in the
        // editor. The casts assume the editor is a `ComboBoxEditorImpl`.
        setRollDownElement(tree);
        
        ((ComboBoxEditorImpl)getComboBoxEditor()).setCapturesEscape(false);
        ((ComboBoxEditorImpl)getComboBoxEditor()).setCapturesEnter(false);
    }
     
    public void updateCombo()
    {
	// The second argument is passed as null. This throws `NullPointerException` if no loader has
	// been set yet.
	tree.setClasspath(getCurrentClasspath(), null);
    }

    public String getText()
    {
	// The cast assumes the editor value is a String.
	return (String)getEditorValue();
    }
    
    public void setText(String text)
    {
	setEditorValue(text);
    }

    public static void setClassLoader(DynamicClassLoader classLoader)
    {
        loader = classLoader;
    }
    
    public static DynamicClassLoader getClassLoader()
    {
        return loader;
    }
    
    protected static String[] getCurrentClasspath()
    {
        return loader.getClassPath();
    }
    
    public void setAllowPackages(boolean flag)
    {
        tree.setAllowPackages(flag);
    }
    
    public boolean getAllowPackages()
    {
        return tree.getAllowPackages();
    }

    public void showAssignableClasses(String otherClass)
    {
        tree.setSuperClassName(otherClass);
    }

    public void setAllowPackagesAndClasses(boolean flag)
    {
        tree.setAllowPackagesAndClasses(flag);
    }
    
    public boolean getAllowPackagesAndClasses()
    {
        return tree.getAllowPackagesAndClasses();
    }
    
    private static DynamicClassLoader loader;
}
