/*
 * Typed getters and setters over the chooser rows built by AdvancedPathsPanel. Each path is read
 * from or written to a chooser's name field, and the internal-compiler flag is the compiler
 * chooser's check box. Setters for applet viewer, Java source, project directory and Java root
 * need the full layout, where those choosers exist.
 */
package com.zalnoren.gui.options;

import java.awt.Frame;
import java.awt.event.TextListener;

public class AdvancedPathsPanelLogical extends AdvancedPathsPanel
{
    /**
     * Builds nothing, through AdvancedPathsPanel's no-argument constructor.
     */
    protected AdvancedPathsPanelLogical()
    {
    	
    }
    
    public AdvancedPathsPanelLogical(Frame parentFrame)
    {
        this(parentFrame, false);
    }
    
    public AdvancedPathsPanelLogical(Frame parentFrame, boolean isCustomized) 
    {
        super(parentFrame, isCustomized);
    }

    /**
     * Fills every full-layout field in one call; requires the non-customized layout.
     */
    public void setAdvPathsProjectProperties(String comp, boolean internal, String interp, String appletV, String jSrc, String prjDir)
    {
        setCompilerName(comp);
        setInternalCompilerSelected(internal);
        setInterpreterName(interp);
        setAppletViewerName(appletV);
        setJavaSourceDirectory(jSrc);
        setPrjWorkingDirectory(prjDir);
    }
        
    /**
     * Sets just the two rows that the customized layout creates.
     */
    public void setAdvPathsProjectProperties(String comp, String interp)
    {
        setCompilerName(comp);
        setInterpreterName(interp);
    }
    
    public void setCompilerName(String name)
    {
		compilerChooser.setNameFieldText(name);
	}
	
    public String getCompilerName()
    {
		return compilerChooser.getNameFieldText();
	}
       
    /**
     * Stored as the compiler chooser's check box state.
     */
    public void setInternalCompilerSelected(boolean selected)
    {
        compilerChooser.setCheckBoxState(selected);
    }    

    public boolean getInternalCompilerSelected()
    {
        return compilerChooser.getCheckBoxState();
    }    
	
    public void setInterpreterName(String name)
    {
        interpreterPanel.setNameFieldText(name);   
	}
    
    public String getInterpreterName()
    {
        return interpreterPanel.getNameFieldText();   
	}
	
    public void setAppletViewerName(String name)
    {
        appletChooser.setNameFieldText(name);
	}

    public String getAppletViewerName()
    {
        return appletChooser.getNameFieldText();
	}
        
	
	/**
	 * Writes the project working directory chooser, despite the parameter name.
	 */
	public void setPrjWorkingDirectory(String javaSourceDir)
	{
	    prjDirChooser.setNameFieldText(javaSourceDir);	
    }

	public String getPrjWorkingDirectory()
	{
	    return prjDirChooser.getNameFieldText();	
    }

    public void setJavaSourceDirectory(String javaSourceDir)
    {
        javaSourceChooser.setNameFieldText(javaSourceDir);        
    }

    public String getJavaSourceDirectory()
    {
        return javaSourceChooser.getNameFieldText();
    }
    
    
    
    public String getJavaRootDirectory()
    {
        return javaRootChooser.getNameFieldText();        
    }

    public void setJavaRootDirectory(String javaRootDir)
    {
        javaRootChooser.setNameFieldText(javaRootDir);                
    }

    /**
     * Notifies the listener of edits to the Java root path; this needs the full layout, where that
     * chooser exists.
     */
    public void addJavaRootTextListener(TextListener textlistener)
    {
        javaRootChooser.getNameTextField().addTextListener(textlistener);
    }
    
    public void removeJavaRootTextListener(TextListener textlistener)
    {
        javaRootChooser.getNameTextField().removeTextListener(textlistener);        
    }


  
}
