package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.gui.CIOPanel;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.util.io.StreamBlender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OutputParserImpl implements Runnable{
  
  /*
   * file parser.
   */

  protected BufferedReader reader; //Reader to be used with the parser
  protected InputStream stream; 
  protected Hashtable filesAdded; //holds the paths to the files already added.
  protected OutputTreeRenderer renderer; //renderer used to render the output
  protected PTree theTree;  //the tree used as container
  protected TreeNode cmdNode; //the top node, which contains all commandline data
  protected byte outputFormat; //formatter to determine which parsing algorithm to apply
  protected TreeNodeImplFactory nodeFactory;
  protected CIOPanel panel;
  protected boolean terminate = false;
  
  /*
   * needed resources keys and texts.
   */

  protected static final String UNKNOWN_FORMAT_KEY = "UNKNOWN_FORMAT";
  protected static final String UNKNOWN_FORMAT_TEXT = "Unknown format for parsing.";
  protected static final String END_PROCESS_KEY     = "END_PROCESS";
  protected static final String END_PROCESS_TEXT    = "Process terminated";
  
  protected static final String CMDLINE_TITLE_KEY   = "CMDLINE_TITLE";
  protected static final String CMDLINE_TITLE_TEXT  = "Command line";
  
  /*
   * text sources and properties values constants
   */
  
  protected static final String SOURCE_START    = "<-";
  protected static final String PROP_FONT_NAME  = "Monospaced";
  protected static final String ROOT_NODE_TEXT = "Root";
  
  /*
   * protected final string constants for usage
   */
  protected static final String FILE_DELIM = ".java";
  protected static final String COLON_DELIM = ":";
  protected static final String QUOTE_DELIM = "\"";
  protected static final String COMMA_DELIM = ",";
  protected static final String OR_DELIM = " or";
  protected static final String MSG_PREFIX = "_$_";
  protected static final String STAR_PREFIX = "***";
  
  /*
   * known output formats constants
   */
  
  protected static final byte UNKNOWN_FORMAT = 0;
  protected static final byte JAVAC_FORMAT   = 1;
  protected static final byte JIKES_FORMAT   = 2;
  protected static final byte EMACS_FORMAT   = 3;
  //insert more formats here, as well as what they relate to in the next array
  protected static final String[] FORMAT_TEXT = {"UNKNOWN", "JAVAC", "JIKES", "EMACS"};
  
  /*
   * Constructors
   */
  
  /**
   * Template Constructor. Please note that if used,
   * the user of this class should set a reader before invoking
   * the report parsing !
   */
  public OutputParserImpl(){
    filesAdded = new Hashtable(1,1.0f);
    nodeFactory = TreeNodeImplFactory.getInstance();
  }
  
  /**
   * Normal constructor
   *
   * @param output
   *  The report to be parsed.
   */
  public OutputParserImpl(String output){
    this();
    reader = new BufferedReader (new StringReader(output));
  }

  /**
   * Alternative constructor, which accepts an input stream
   * The report is read from there
   */
  public OutputParserImpl(InputStream output)
  {
    this();
    stream = output;
    reader = new BufferedReader(new InputStreamReader(output));
  }
  
  public void setParent(CIOPanel p)
  {
    panel = p;
  }
  
  /**
   * Set/Get methods for the terminate variable.
   * NOTE: This does not stop the process to be parsed,
   * but only sets a termination flag and closes the reader.
   * This is synchronized to allow cross-thread synchronisation.
   */
  public synchronized void setTerminate(boolean b)
  {
    terminate = b;
    
    if (terminate && reader != null)
    {
      try
      {
        // Closing makes a pending ready() or readLine() in parseReport throw IOException. That
        // ends the parse thread instead of leaving it blocked.
        reader.close(); //if the reader is not closed, the thread will block in the beginning when trying to read
      }
      catch (IOException e)
      {
        reader = null;
      }
    }
  }//eof setTerminate
  
  public synchronized boolean getTerminate()
  {
    return terminate;
  }//eof getTerminate
  
  /**
   * Returns true if the parameter string represents a number,
   * false otherwise. Will catch exceptions corectly.
   */
  public boolean stringIsNumber(String str)
  {
    try
    {
      Integer i = new Integer(str);
    }
    catch (NumberFormatException e)
    {
      return false;
    }
    
    return true;
  }//eof stringIsNumber
  
  /**
	 * Adds a node into the model.
	 */
	protected TreeNode addNode(String txt,TreeNode parent) {
    // Returns null, adding nothing, when there is no tree, model or root. A null parent means the
    // root.
    if (getTheTree() != null)
    {
      TreeModel model = getTheTree().getModel();
      if (model == null)
				return null;
	
	    if(parent == null)
				parent = getTheTree().getRoot();
			
	    if(parent == null)
        return null;
				
      TreeNodeImpl node = nodeFactory.getNode(txt);

	  	model.addNodeInto(node,parent);
      return node;
    }
    return null;
	}//eof addNode
	
	/**
	 * Adds nodes into the model. Use this if you need to add
	 * more nodes into the tree as fast as possible.
	 */
	protected void addNodes(String[] nodes,TreeNode parent) {
    if (getTheTree() != null)
    {
      TreeModel model = getTheTree().getModel();
      if (model == null)
				return;
	
	    if(parent == null)
				parent = getTheTree().getRoot();
			
	    if(parent == null)
        return;
				
      TreeNodeImpl node = null;
      for (int i = 0; i< nodes.length;i++)
      {
        node = nodeFactory.getNode(nodes[i]);
        // Children are added straight to the parent with one reload at the end, instead of a model
        // event per node.
        parent.add(node);
      }
      
      model.reload(parent);
    }
	}//eof addNodes
    
  /**
	 * Adds a node into the model.
	 */
	protected TreeNode addNode(String txt) {
		return addNode(txt,null);
	}//eof addNode
    
  //Sets the input string to be used by the parser
  public void setReportText(String str)
  {
    reader = new BufferedReader(new StringReader(str));
  }//eof setReportText
  
  //Sets the input stream and reader
  public void setInputStream(InputStream output) 
  {
    // Resets wasKilled so the end message of a new run reflects only that run.
    wasKilled = false;
    stream = output;
    reader = new BufferedReader(new InputStreamReader(output));
  }//eof setInputStream
    
  //returns the reader
  protected BufferedReader getReader()
  {return reader;}//eof getReader
      
  /**
   * Sets/Gets the tree instance.
   * The method getTheTree() can return null, if no
   * other is set !!
   */
  public void setTheTree(PTree tree)
  {theTree = tree;}//eof setTheTree
    
  public PTree getTheTree()
  {return theTree;}//eof getTheTree
    
  //appends a line to the tree
  public void append(String txt)
  {
    if ((txt == null) || (txt.trim().equals("")))
    { return; }
    
    // Only message nodes carry MSG_PREFIX; file and error nodes are added without it.
    if (CMDLineParser.isCommandLine(txt))
    {
      TreeNode tmp = null;
      String s = CMDLineParser.getCompilerFromCmdLine(txt);
      tmp = addNode(new StringBuffer().append(MSG_PREFIX).append(s.trim()).toString());
      
      //now add all other stuff
      txt = txt.substring(s.length()).trim();
      CMDLineParser.parseCmdLine(txt,this,tmp);
      theTree.getModel().nodeChanged(tmp);
    }
    else
    {addNode(new StringBuffer().append(MSG_PREFIX).append(txt.trim()).toString());}
  }//eof append
          
  //initializes the tree
  public void initTheTree()
  {
    //removes the nodes in the tree, but doesn't set the tree property to null
    if (theTree == null)
    {
      TreeNodeImpl rootNode = nodeFactory.getNode(ROOT_NODE_TEXT);
      TreeModelImpl treeModel = new TreeModelImpl(rootNode);
      theTree = new ConsoleTree(treeModel);
    }
    else
    {
      // Old nodes are handed back through the factory before a fresh model with a new root
      // replaces them. The root is hidden, so top-level nodes look like roots.
      if (theTree.getRoot() != null)
      removeAllNodes((TreeNodeImpl)theTree.getRoot(),theTree.getModel());
      
      TreeNodeImpl rootNode = nodeFactory.getNode(ROOT_NODE_TEXT);
      TreeModelImpl treeModel = new TreeModelImpl(rootNode);
      theTree.setModel(treeModel);
    }
    
    // The renderer is built once and reused across reinitialisations.
    if (renderer == null)
    renderer = initRenderer();
    
    theTree.setCellRenderer(renderer);
    theTree.setRootVisible(false);
  }//eof initTree
      
  public void removeAllNodes(TreeNodeImpl node,TreeModel model)
  {
    if (nodeFactory == null)
    {nodeFactory = TreeNodeImplFactory.getInstance();}
    
    nodeFactory.removeAllNodes(node,model);
  }//eof removeAllNodes
  
  /**
   * For subclasses to override if they need to use a different
   * render
   */
  public OutputTreeRenderer initRenderer()
  {
    return new OutputTreeRenderer();
  }//eof initRenderer
  
  //Returns the renderer of the tree
  public OutputTreeRenderer getRenderer()
  {
    if (renderer == null)
    {renderer = initRenderer();}
    
    return renderer;
  }//eof getRenderer
  
  /**
   * Inspects the line received as parameter and returns true if it has the property
   * that it comes from jikes, false otherwise.
   * JIKES lines can be reconized because the file name is followed by a quote,
   * and no ".java:" occurs before that.
   */
  protected boolean isFileLineFromJikes(String line)
  {
    boolean delimFileColon = line.indexOf(FILE_DELIM + COLON_DELIM) >= 0;
    boolean delimFileQuote = line.indexOf(FILE_DELIM + QUOTE_DELIM) >= 0;
    int indexFileColon = line.indexOf(FILE_DELIM + COLON_DELIM);
    int indexFileQuote = line.indexOf(FILE_DELIM + QUOTE_DELIM);
    // Example: 'Found 1 error compiling "A.java":' has '.java"' and no earlier ".java:", so it
    // counts as Jikes. It is false when ".java:" comes before '.java"'.
    if (delimFileQuote)
    {
      if (delimFileColon)
      {
        if (indexFileColon < indexFileQuote)
        return false;
        else
        return true;
      }
      else
      {
        return true;
      }
    }
    else
    {
      return false;
    }
  }//eof isFileLineFromJikes
          
  /**
   * Inspects the line received as parameter and returns true if it has the property
   * that it comes from emacs, false otherwise.
   * EMACS lines can be reconized because they are composed from a filename that has at least two
   * numeric occurences after the .java substring, delimited by colons.
   */
  protected boolean isLineFileEmacs(String line)
  {
    int start = line.indexOf(FILE_DELIM + COLON_DELIM);
    if (start < 0)
    {
      return false;
    }
    StringTokenizer tok = new StringTokenizer(line.substring(start),
                                              COLON_DELIM,false);
    String tmp = "";
    if (tok.hasMoreTokens())
    {
      // Drops the ".java" token the substring starts with.
      tmp = tok.nextToken();
      int count = 0;
      
      do
      {
        if (!tok.hasMoreTokens())
        {
          return false;
        }
        else
        {
          tmp = tok.nextToken();
          if (stringIsNumber(tmp))
          {
            count++;
          }
        }
      }while (count <= 1);
      
      return true;
    }
    
    return false;
  }//eof isLineFileEmacs

  /**
   * Returns the type of the parser according to the line received
   */
  public byte getFormatType(String line)
  {
    if (line == null)
    return UNKNOWN_FORMAT;
    
    if (line.indexOf(FILE_DELIM) < 0)
    return UNKNOWN_FORMAT; //can't be any other beside unknown
    
    // Jikes is tested first because a Jikes header can also hold ".java:" after the quoted name,
    // and the colon scan below would then misread it.
    if (isFileLineFromJikes(line))
    return JIKES_FORMAT;
        
    int i = line.indexOf(FILE_DELIM + COLON_DELIM);
    if (i < 0)
    return UNKNOWN_FORMAT;
    
    StringTokenizer str = new StringTokenizer(line.substring(i),COLON_DELIM,false);
    // The substring starts at ".java:", so this first token is ".java" itself, not the path.
    str.nextToken(); //skip file name
    i = 0;
    while (str.hasMoreTokens())
    {
      if (stringIsNumber(str.nextToken()))
      {
        if (i >= 1)
        {
          return EMACS_FORMAT; //need to have at least two numbers found to label this a emacs format
        }
        i++;
      }
      else
      {
        if (i != 0)
        {
          return JAVAC_FORMAT;
        }
        else
        break;
      }
    }
    
    return UNKNOWN_FORMAT; //fallback
  }//eof getFormatType
  
  private BufferedReader getSingleInput(InputStream[] inputs)
  {
    StreamBlender blender = new StreamBlender(inputs);
    blender.blend();
    
    return new BufferedReader(new InputStreamReader(blender.getSingleInput()));
  }//eof getSingleInput
  
  public void setProcess(Process proc)
  {
    wasKilled = false;
    if (proc != null)
      reader = 
        getSingleInput(new InputStream[] {proc.getInputStream(),proc.getErrorStream()});
  }//eof setProcess
  
  /**
   * Parses the already given report.
   * Descendants should override this.
   */
  public void parseReport() {
    if ((getReader() == null) || (getTheTree() == null)) return;
    
    filesAdded.clear();
       
    if (getTheTree() == null)  //if no tree, create a new one
    initTheTree();
    
    //try to parse
    try
    {
      String tmp = "";
      byte type = UNKNOWN_FORMAT;
      String footText = "";
      while (!getTerminate())
      {
        // Polls every 10 ms. panel must already be set through setParent whenever the reader is
        // not ready, since it decides when the stream has ended.
        while (!reader.ready()) //wait for input
        {
          if ((getTerminate()) || (panel.isStreamFinished(stream)))
            return;
          try
          {
            Thread.sleep(10);
          }
          catch (InterruptedException e)
          {
            return;
          }
        }
                    
        tmp = reader.readLine();
        type = getFormatType(tmp);
        
        // Lines before the first compiler line are shown as plain messages, one node each.
        if ((tmp != null) && (type == UNKNOWN_FORMAT) && (!(tmp.trim().equals(""))))
          append(new StringBuffer().append(tmp).append("\n").toString()); //just add the line
        
        // At end of input tmp is null and getFormatType returns UNKNOWN, so this block also
        // handles end of stream. append(null) adds nothing, then the reader is closed.
        if ((tmp == null) || (type != UNKNOWN_FORMAT)) //some compiler report
        {
          // FORMAT_TEXT is indexed by the format byte, so its order must match the format
          // constants.
          getTheTree().getRoot().setNodeData(FORMAT_TEXT[type]);
          footText = "";
          switch (type)
          {
            case UNKNOWN_FORMAT :
              append(tmp);
              break;
              
            case JAVAC_FORMAT :
              footText = parseJavac(reader,tmp);
              if (getTerminate()) return;
              break;
              
            case JIKES_FORMAT :
              footText = parseJikes(reader,tmp);
              if (getTerminate()) return;
              break;
              
            case EMACS_FORMAT :
              footText = parseEmacs(reader,tmp);
              if (getTerminate()) return;
              break;
              
            default : break; //shall never reach here
          }//eof switch
          
          if (getTerminate())
          return;
          
          if ((footText != null) && (!footText.equals("")))
          {
            StringTokenizer tok = new StringTokenizer(footText,"\n",false);
            while (tok.hasMoreTokens())
            {
              append(tok.nextToken());
            }
          }
          
          //append whatever is left to be appended
          while (reader.ready())
          {
            if (getTerminate())
            return;
            
            append(reader.readLine());
          }
          
          reader.close();
          return;
        }
      }
    }
    catch (IOException e) {
      try{reader.close();}catch (IOException ex){}
    }
  }//eof parseReport
  
  /**
   * Parses the reports generated by the jikes tool.
   * Jikes also outputs the source text and some extra lines
   * which do not directly follow from the compiler output.
   * We therefore need to catch all output and concatenate
   * the lines with the source text.
   */
  protected String parseJikes(BufferedReader reader,String element)
  throws IOException {
    String fileName = "";
    TreeNodeImpl fileNode = null;
    String errorLine = "";
    TreeNodeImpl errorNode = null;
    
    if (nodeFactory == null)
    nodeFactory = TreeNodeImplFactory.getInstance();
    
    TreeModel treeModel = theTree.getModel();
    TreeNode rootNode = theTree.getRoot();
    
    String footText = "";
    try
    {
      while (!getTerminate())
      {
        if (element == null) //to simple notify the clients
        return null;
        
        // Jikes header lines hold the quoted file name directly followed by ':'. Every other line
        // is a blank, a follow-up, or a source excerpt.
        if (element.indexOf(FILE_DELIM + QUOTE_DELIM + COLON_DELIM) <= 0) //is follo-up or empty line
        {
          if (element.trim().equals("")) //not set up any tree nodes for empty and follow-up lines, this is a heuristic
          {
            element = reader.readLine();
            continue;
          }
          
          if (fileNode == null) //no file node yet, add node with the given text
          {
            addNode(new StringBuffer().append(MSG_PREFIX).append(element.trim()).toString());
            element = reader.readLine();
            continue;
          }
          
          //ASSERT: we have a construction such as:
          //	[Unknown Source Line]
          //  Text from source perhaps,
          //  perhaps over two lines.  (possibly many lines in the future)
          //  [
          Vector nodes = new Vector();
          int firstSourceLine = -1;
          // Collects the source excerpt until the next "***" error line or a new header. If input
          // ends here, element is null and the next test throws; the catch below then ends the
          // parse.
          while ((!element.startsWith(STAR_PREFIX)) && 
                 (element.indexOf(FILE_DELIM + QUOTE_DELIM + COLON_DELIM) < 0))
          {
            if (element.trim().equals(""))
            {
              element = reader.readLine();
              continue;
            }
            
            //ASSERT: we have some text which comes from the source text, str example above
            nodes.addElement(nodeFactory.getNode(element));
            
            if (element.trim().startsWith(SOURCE_START))
            {
              //cache the source line's position
              firstSourceLine = nodes.size() - 1;
            }
            
            element = reader.readLine();
          }
          //ASSERT: exited the loop above, and the new report begins here
          
          if (firstSourceLine > (nodes.size() - 2))
          firstSourceLine = nodes.size() - 2;
          
          // A new header arrived with no error text. The lines go to root as messages, and the
          // continue skips the readLine at the loop end so the header itself is parsed next.
          if (element.indexOf(FILE_DELIM + QUOTE_DELIM + COLON_DELIM) >= 0)
          {
            //ASSERT: follow-up header without followup text
            for (int i = 0; i < nodes.size(); i++)
            {
              if (getTerminate()) //check if need to terminate
              { return null; }
              
              TreeNode tmpnode = (TreeNode)(nodes.elementAt(i));
              tmpnode.setNodeData(new StringBuffer().append(MSG_PREFIX)
                                  .append((String)tmpnode.getNodeData()).toString());
              treeModel.addNodeInto(tmpnode,rootNode);
            }
            
            //next iteration will solve the newer branch
            continue;
          }
          
          //assert that there is some info text left to parse
          String tmp;
          // A trailing colon means the message wrapped. Following lines are joined with single
          // spaces up to a blank line, a "[" line, or end of input.
          if (element.trim().endsWith(COLON_DELIM)) //chopped, merge next line
          {
            tmp = reader.readLine();
            while ((tmp != null) && (!tmp.trim().equals("")) && (!tmp.trim().startsWith("[")))
            {
              element = new StringBuffer().append(element).append(" ").append(tmp.trim()).toString();
              tmp = reader.readLine();
            }
          } //ASSERT: got a good report, here goes
          errorNode = nodeFactory.getNode(element);
          treeModel.addNodeInto(errorNode,fileNode);
          theTree.expandNode(fileNode);
          
          for (int i = 0; i < nodes.size(); i++)
          {
            if (getTerminate())
            return null;
            
            if (i >= firstSourceLine)
            {
              treeModel.addNodeInto((TreeNode)nodes.elementAt(i),errorNode);
            }
            else //these lines do not deserve a special place in the error nodes
            	if (rootNode != null)
              {
                TreeNode tmpnode = (TreeNode)(nodes.elementAt(i));
                tmpnode.setNodeData(new StringBuffer().append(MSG_PREFIX)
                                    .append((String)tmpnode.getNodeData()).toString());
                treeModel.addNodeInto(tmpnode,rootNode);
              }
          }//eof for
          
          nodes.removeAllElements();
        }
        else //find out if we have a compiler source header
        {
          //ASSERT: got a file header line; the file name is enclosed in quotes
          int start = element.indexOf(QUOTE_DELIM) + 1;
          int end = element.indexOf(QUOTE_DELIM,start);
          String tmp = "";
          if (end < 0)
          tmp = element.substring(start);
          else
          tmp = element.substring(start,end);
          
          // filesAdded maps each path to its node, so repeated errors in one file share a single
          // file node. It is cleared at the start of every parseReport.
          if (filesAdded.containsKey(tmp))
          {
            fileNode = (TreeNodeImpl)filesAdded.get(tmp);
          }
          else
          {
            fileNode = nodeFactory.getNode(tmp);
            treeModel.addNodeInto(fileNode,rootNode);
            filesAdded.put(tmp,fileNode);
          }
        }
          
        //ASSERT: get another line, and loop
        element = reader.readLine();
      }//eof while
    }//eof try
    catch (Exception e)
    {
      return footText;
    }
    
    return null;
  }//eof parseJikes
  
  /**
   * Parses the reports generated by the javac tool
   */
  protected String parseJavac(BufferedReader reader,String element)
  throws IOException {
    String fileName = "";
    TreeNodeImpl fileNode = null;
    String errorLine = "";
    TreeNodeImpl errorNode = null;
    
    if (nodeFactory == null)
    nodeFactory = TreeNodeImplFactory.getInstance();
    TreeModel treeModel = theTree.getModel();
    TreeNode rootNode = theTree.getRoot();
    
    String footText = "";
    try
    {
      while (!getTerminate())
      {
        if (element == null) //to simple notify the clients
        return footText;
        
        // The path must not start the line (index > 0). Example: "src/A.java:10: ';' expected"
        // gives the file node "src/A.java" and the error node ":10: ';' expected".
        if (element.indexOf(".java:") > 0) //got a file path here, add node
        {
          String tmp = element.substring(0,element.indexOf(".java:") + ".java".length());
          
          if (filesAdded.containsKey(tmp))
          {
            fileNode = (TreeNodeImpl)filesAdded.get(tmp);
          }
          else
          {
            fileNode = nodeFactory.getNode(tmp);
            treeModel.addNodeInto(fileNode,rootNode);
            filesAdded.put(tmp,fileNode);
          }
          
          tmp = element.substring(element.indexOf(".java") + ".java".length());
          errorNode = nodeFactory.getNode(tmp);
          treeModel.addNodeInto(errorNode,fileNode);
          theTree.expandNode(fileNode);
        }
        else
        {
          if (errorNode != null) //we have a parent node here, add all iteratively
          {
            TreeNodeImpl node = nodeFactory.getNode(element);
            treeModel.addNodeInto(node,errorNode);
            // A line with only "^" closes the current error. Later non-file lines collect in
            // footText until the next file line.
            if (element.trim().equals("^")) //reset the error node and start a new error
            {errorNode = null;}
          }
          else //just append the text to the reported errors
          {footText = new StringBuffer().append(footText).append(element).append("\n").toString();}
        }
        
        element = reader.readLine();
      }
      
      return null;
    }
    catch (Exception e)
    {
      // footText reaches the caller on this path and at end of input.
      return footText;
    }
  }//eof parseJavac
  
  /**
   * Parses the reports generated by the emacs tool
   */
  protected String parseEmacs(BufferedReader reader,String element)
  throws IOException {
    String fileName = "";
    TreeNodeImpl fileNode = null;
    String errorLine = "";
    TreeNodeImpl errorNode = null;
    
    if (nodeFactory == null)
    nodeFactory = TreeNodeImplFactory.getInstance();
    TreeModel treeModel = theTree.getModel();
    TreeNode rootNode = theTree.getRoot();
    
    String footText = "";
    try
    {
      while (!getTerminate())
      {
        if (element == null) //to simple notify the clients
        return null;
        
        if (isLineFileEmacs(element)) //got a file path here, add node
        {
          // Example: "A.java:3:5: msg" gives the file node "A.java" and the error node ":3:5:
          // msg".
          int index = element.indexOf(".java:") + ".java".length();
          String tmp = element.substring(0,index);
          
          if (filesAdded.containsKey(tmp))
          {
            fileNode = (TreeNodeImpl)filesAdded.get(tmp);
          }
          else
          {
            fileNode = nodeFactory.getNode(tmp);
            treeModel.addNodeInto(fileNode,rootNode);
            filesAdded.put(tmp,fileNode);
          }
          
          tmp = element.substring(index);
          errorNode = nodeFactory.getNode(tmp);
          treeModel.addNodeInto(errorNode,fileNode);
          theTree.expandNode(fileNode);
        }
        else
        {
          // A blank line or a "[" line ends the current error, so the lines after it become root
          // messages.
          if ((element.trim().equals("")) || (element.trim().startsWith("[")))
          {
            errorNode = null;
          }
          
          // Continuation lines join the error only while its text ends with ":", "," or " or",
          // i.e. while the message is visibly unfinished.
          if ((errorNode == null) || ((!(((String)errorNode.getNodeData()).trim().endsWith(COLON_DELIM)))
                                      && (!(((String)errorNode.getNodeData()).trim().endsWith(COMMA_DELIM)))
                                      && (!(((String)errorNode.getNodeData()).trim().endsWith(OR_DELIM)))))
          {
            if ((rootNode != null) && (!element.trim().equals("")))
            {
              TreeNodeImpl node = nodeFactory.getNode(
                            new StringBuffer().append(MSG_PREFIX).append(element.trim()).toString());
              treeModel.addNodeInto(node,rootNode);
            }
          }
          else
          {
            TreeNode node = nodeFactory.getNode(element);
            treeModel.addNodeInto(node,errorNode);
          }
        }
        
        element = reader.readLine();
      }
      
      return null;
    }
    catch (Exception e)
    {
      return footText;
    }
  }//eof parseEmacs
  
  private boolean wasKilled = false;
  public void processWasKilled()
  {
    wasKilled = true;
  }//eof processWasKilled
  
  public void run()
  {
    // Clears any earlier termination so a reused parser starts parsing. The end message then
    // depends on whether parsing was stopped or the process was killed.
    setTerminate(false);
    parseReport();
    if (!terminate && !wasKilled)
      append(GuiResourceManager.getResourceString("COMPLETED_PROCESS","\nProcess Completed.\n"));
    else
      append(GuiResourceManager.getResourceString("ABORTED_PROCESS","\nProcess Terminated.\n"));
  }//eof run
  
}//eof class
