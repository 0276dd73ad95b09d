/*
 * Builds a column of file and directory chooser rows for tool and project paths. The constructor
 * stores the frame and the layout flag, then calls initVisual. initVisual picks the full layout,
 * with Java root, compiler, interpreter, applet viewer, Java source and project working directory
 * rows, or the customized layout with only compiler and interpreter. In the customized layout the
 * other four chooser fields stay null, so anything reading them needs the full layout. The inner
 * panel is anchored to the top of this panel and stretched across its width.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.CFileChooserPanel;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class AdvancedPathsPanel extends PPanel
{
    protected CFileChooserPanel compilerChooser;
    protected CFileChooserPanel interpreterPanel;
    protected CFileChooserPanel appletChooser;
    protected CFileChooserPanel javaSourceChooser;
    protected CFileChooserPanel prjDirChooser;
    protected CFileChooserPanel javaRootChooser;
    
    
    /**
     * Holds the chooser rows; it is added as this panel's only child.
     */
    protected PPanel mainPanel;
    protected Frame parentFrame;
    /**
     * Chooses the compiler-and-interpreter-only layout when true.
     */
    protected boolean isCustomized;    
    /**
     * Builds no components and leaves every chooser null; the other constructors chain through it
     * before initVisual.
     */
    protected AdvancedPathsPanel()
	{
    }
    
    protected AdvancedPathsPanel(Frame parentFrame)
    {
        this(parentFrame, false);
    }
    
    protected AdvancedPathsPanel(Frame parentFrame, boolean isCustomized)
    {
        this();
        // Both fields must be set before initVisual, which reads them.
        this.parentFrame = parentFrame;
        this.isCustomized = isCustomized;
        
        initVisual();
    }
    
    
    protected void initVisual()
	{
        if(!isCustomized)
		    advancedPathsPanelInit();
        else
            advancedPathsPanelInitCustom();
    }
    
    
    
    
    
    // chooser modes: 1 - file, 2 - directory
    private void advancedPathsPanelInit()
	{
        
        // Directory mode (2). The third argument is true only on the full-layout compiler chooser,
        // whose check box AdvancedPathsPanelLogical reads and sets.
        javaRootChooser = new CFileChooserPanel(parentFrame, 2, false);
        javaRootChooser.setFileDialogTitle(GuiResourceManager.getResourceString("CHOOSE_JAVA_ROOT", "Choose Java Root Directory"));
        javaRootChooser.setLabelText(GuiResourceManager.getResourceString("ChooseJavaRootLabel", "Choose java root directory :"));
        
        compilerChooser = new CFileChooserPanel(parentFrame, 1, true);
        compilerChooser.setFileDialogTitle(GuiResourceManager.getResourceString("CHOOSE_COMPILER", "Choose Compiler"));
        compilerChooser.setLabelText(GuiResourceManager.getResourceString("ChooseCompilerLabel", "Compiler :"));

        interpreterPanel = new CFileChooserPanel(parentFrame, 1, false);
        interpreterPanel.setFileDialogTitle(GuiResourceManager.getResourceString("CHOOSE_INTERPRETER", "Choose Interpreter"));
        interpreterPanel.setLabelText(GuiResourceManager.getResourceString("ChooseInterpreterLabel", "Interpreter :"));

        appletChooser = new CFileChooserPanel(parentFrame, 1, false);
        appletChooser.setFileDialogTitle(GuiResourceManager.getResourceString("CHOOSE_APPLETVIEWER", "Choose Applet Viewer"));
        appletChooser.setLabelText(GuiResourceManager.getResourceString("ChooseAppletViewerLabel", "Applet viewer :"));
        
		javaSourceChooser = new CFileChooserPanel(parentFrame, 2, false);
        javaSourceChooser.setFileDialogTitle(GuiResourceManager.getResourceString("CHOOSE_JAVA_SOURCE", "Choose Java Source"));
        javaSourceChooser.setLabelText(GuiResourceManager.getResourceString("ChooseJavaSourceLabel", "Java Source Directory :"));

		prjDirChooser = new CFileChooserPanel(parentFrame, 2, false);
        prjDirChooser.setFileDialogTitle(GuiResourceManager.getResourceString("ChoosePrjDirLabel", "Choose Project Working Directory"));
        prjDirChooser.setLabelText(GuiResourceManager.getResourceString("ChoosePrjWorkingDir", "Project Working Directory :"));
        
        
        
		// Six rows in one column, each stretched horizontally. Only the last row gets a bottom
		// inset of 5, so rows are spaced by their top insets.
		mainPanel = new PPanel(new GridBagLayout());
    	mainPanel.add(javaRootChooser, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    	mainPanel.add(compilerChooser, new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));                
		mainPanel.add(interpreterPanel, new GridBagConstraints2(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		mainPanel.add(appletChooser, new GridBagConstraints2(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		mainPanel.add(javaSourceChooser, new GridBagConstraints2(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		mainPanel.add(prjDirChooser, new GridBagConstraints2(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));		
		
	
        setLayout(new GridBagLayout());		
	    // NORTH anchoring keeps the rows at the top when the panel is taller than they need.
	    add(mainPanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    }
    
    private void advancedPathsPanelInitCustom()
    {       
        // Same keys as the full layout but with "Choose ..." label defaults, and the third
        // argument is false here.
        compilerChooser = new CFileChooserPanel(parentFrame, 1, false);
        compilerChooser.setFileDialogTitle(GuiResourceManager.getResourceString("CHOOSE_COMPILER", "Choose Compiler"));
        compilerChooser.setLabelText(GuiResourceManager.getResourceString("ChooseCompilerLabel", "Choose compiler :"));

        interpreterPanel = new CFileChooserPanel(parentFrame, 1, false);
        interpreterPanel.setFileDialogTitle(GuiResourceManager.getResourceString("CHOOSE_INTERPRETER", "Choose Interpreter"));
        interpreterPanel.setLabelText(GuiResourceManager.getResourceString("ChooseInterpreterLabel", "Choose interpreter :"));
        
		mainPanel = new PPanel(new GridBagLayout());
    	// Two rows, each with a 5-pixel inset on every side.
    	mainPanel.add(compilerChooser, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));                
		mainPanel.add(interpreterPanel, new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
   		setLayout(new GridBagLayout());		
	    add(mainPanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    }    

}
