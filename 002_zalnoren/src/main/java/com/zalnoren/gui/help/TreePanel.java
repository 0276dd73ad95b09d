/*
 * A vertical split pane for the help window with a package tree scrolled on top and, only for API
 * help, a class tree underneath. loadPackageTree must run before createClassTree, because it
 * records the class database file that createClassTree reads.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

public class TreePanel extends PSplitPane
{

	private PackageBrowserTree packageTree;
	private ClassBrowserTree classTree;
	private PScrollPane tocScrollPane;
	private PScrollPane classScrollPane;

	private CHelpEnvironment helpFrame;

	private File dmlsFile;

	private int location;
	
	public TreePanel(CHelpEnvironment helpFrame)
	{

		this.helpFrame = helpFrame;
		
		packageTree = new PackageBrowserTree(this, helpFrame);
		classTree = new ClassBrowserTree(helpFrame);
		tocScrollPane = new PScrollPane(packageTree);
		classScrollPane = new PScrollPane(classTree);
		tocScrollPane.setPreferredSize(new Dimension(200, 300));
		setOneTouchExpandable(true);
		setOrientation(PSplitPane.VERTICAL_SPLIT);
		setTop(tocScrollPane);
		setType(helpFrame.getHelpType());
	}


	/**
	 * For API help the divider goes to 70% of the current height, e.g. 500 pixels gives 350; at
	 * height 0 the divider is left alone.
	 */
	public void setType(int type)
	{

		// type 0 shows the class tree below the package tree
		if(type == CHelpEnvironment.API_TYPE)
		{
  			setBottom(classScrollPane);
  			int heightT = getHeight();
			if(heightT != 0)
  				setDividerPosition((int)(0.7*heightT));
			
	    }
  		else
  			remove(classScrollPane);
	}




	public void loadPackageTree(String indexPath)throws IOException
	{
		// The class database path is only remembered here and read later by createClassTree.
		dmlsFile = new File(indexPath, "clasesdml.db");
		packageTree.loadTree(new File(indexPath, "package.dml"));
	}

	public void clearPanel()
	{
		packageTree.clearTree();
		
	}

	public void createClassTree(String className)
	{


		// An empty class name clears the class tree instead of loading one.
		if(className.equals(""))
			classTree.clearTree();
		else
			classTree.loadTree(dmlsFile, className);
	}


	public void selectNode(String html)
	{
  		packageTree.selectNode(html);
	}

	public void selectNodeByURL(String urlString)
	{
  		packageTree.selectNodeByURL(urlString);
	}

	public void selectFirstGuideNode()
	{
  		packageTree.selectFirstGuideNode();
	}

}
