/*
 * Shows the merged output of a process in two views, switched with a CardLayout: a tree built by a
 * parser and a plain text area. setProcess merges the process's standard and error streams into
 * one stream. An InputStreamMultiplier then gives the text area and the parser a stream each, and
 * the parser reads its stream on its own thread. A single TreeLineListener handles the tree's
 * selection, mouse and key events. Each tree selection change re-evaluates the enabled state of
 * the next and previous error actions.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.iotextarea.tree.ConsoleTree;
import com.zalnoren.gui.iotextarea.tree.InputStreamMultiplier;
import com.zalnoren.gui.iotextarea.tree.NextErrorAction;
import com.zalnoren.gui.iotextarea.tree.OutputParserImpl;
import com.zalnoren.gui.iotextarea.tree.PrevErrorAction;
import com.zalnoren.gui.iotextarea.tree.TreeLineListener;
import com.zalnoren.gui.iotextarea.tree.TreePopupMenu;
import com.zalnoren.pgui.Action;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.util.io.StreamBlender;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

/**
 * The panel for showing the output of java compiler and java process
 */
public class CIOPanel extends PPanel implements ActionListener, TreeSelectionListener {

    public CIOTextArea area;
    public OutputParserImpl parser;
    protected boolean viewAsText = false;

    public  PPanel areaPanel;
    public PPanel parserPanel;
    protected Thread parseThread;
    protected InputStreamMultiplier multi;
    protected TreeLineListener mouseAdapter;
    protected TreePopupMenu popup;

    /**
     * The card names passed to add() in createGUI and to show() must match, or the CardLayout
     * shows nothing new.
     */
    protected final static String AREA = "area";
    protected final static String PARSER = "parser";
    protected Action actionNext;
    protected Action actionPrev;

    public CIOPanel(){
        this(false);
    }

    /**
     * createGUI runs before initVariables, so the multiplier does not exist yet while the GUI is
     * built. The parser panel is added first, so the tree is the card shown unless textView asks
     * for the text area.
     */
    public CIOPanel(boolean textView){
        super( new CardLayout() );
        createGUI();
        initVariables();
        if( textView )
            showTextArea();
    }

    protected void initVariables(){
        multi = new InputStreamMultiplier();
        popup = new TreePopupMenu(this);
    }

    /**
     * Lazy creation covers callers that run before initVariables; after construction the popup
     * built there is returned.
     */
    public PPopupMenu getPopup(){
        if( popup == null )
            popup = new TreePopupMenu(this);
        return popup;
    }

    /**
     * The lazy getter makes every call in createGUI register the same instance, both for tree
     * events and as the ConsoleTree listener.
     */
    public TreeLineListener getMouseAdapter(){
        if( mouseAdapter == null )
            mouseAdapter = new TreeLineListener(this);
        return mouseAdapter;
    }

    protected void createGUI(){

        areaPanel = new PPanel( new BorderLayout() );
        area = new CIOTextArea();
        areaPanel.add( new PScrollPane(area), BorderLayout.CENTER );

        parserPanel = new PPanel( new BorderLayout() );
        parser = new OutputParserImpl();
        parser.setParent( this );
        parser.initTheTree();
        parser.getTheTree().addTreeSelectionListener( getMouseAdapter() );
        parser.getTheTree().addTreeSelectionListener( this );
        parserPanel.add( new PScrollPane( parser.getTheTree() ),
                        BorderLayout.CENTER );
        parser.getTheTree().addMouseListener( getMouseAdapter() );
        parser.getTheTree().addKeyListener( getMouseAdapter() );
        if( parser.getTheTree() instanceof ConsoleTree )
            ((ConsoleTree)parser.getTheTree()).setListener( getMouseAdapter() );

        add( parserPanel, PARSER );
        add( areaPanel, AREA );

    }

    /**
     * A parser thread still running from the previous process is told to stop and then joined.
     * This keeps two parsers from appending to the tree at once. Any exception from join is
     * ignored. After that, the old input is closed and the old outputs are dropped before the new
     * streams are attached.
     */
    public void setProcess(Process process){
        if(parseThread != null && parseThread.isAlive() ){
            parser.setTerminate(true);
            try{
                parseThread.join();
            }catch( Exception e ){
            }
        }
        multi.closeInput();
        multi.clearOutputs();
        multi.setInput( getSingleInput(process));
        area.setInput( multi.getNewInputStream() );

        parser.setInputStream( multi.getNewInputStream() );
        // The multiplier thread is started only after both consumer streams exist, so neither
        // consumer misses the start of the output.
        new Thread( multi, "Compiler output stream" ).start();
        parseThread = new Thread( parser, "Compiler output parser" );
        parseThread.start();
    }

    private InputStream getSingleInput(InputStream []inputs){
        StreamBlender blender = new StreamBlender( inputs );
        blender.blend();
        return blender.getSingleInput();
    }

    /**
     * The standard output is passed before the error stream. A null process yields a null input
     * for the multiplier.
     */
    protected InputStream getSingleInput( Process proc ){
        if( proc != null ){
          return getSingleInput( new InputStream[]{proc.getInputStream(),proc.getErrorStream()} );
        }
        return null;
    }

    public void showTree(){
        ((CardLayout)getLayout()).show( this, PARSER );
        viewAsText = false;
    }

    public void showTextArea(){
        ((CardLayout)getLayout()).show( this, AREA );
        viewAsText = true;
    }

    public boolean isViewAsText(){
        return viewAsText;
    }

    /**
     * Both views are reset, so the text and the tree stay in step.
     */
    public void clearConsole(){
        area.clearConsole();
        parser.initTheTree();
    }

    public void append( String txt ){
        area.append(txt);
        parser.append(txt);
    }

    /**
     * Method to inform the caller about the state of specific input stream.
     */
    public boolean isStreamFinished( InputStream in ){
        // A missing stream counts as finished, so callers polling for completion never wait on it.
        if( in == null )
            return true;
        return multi.isStreamFinished( in );
    }

                           // ActionListener methods

    public void actionPerformed( ActionEvent event ){
    }

    /**
     * The tree must be a ConsoleTree, or the cast fails. When an error node is found, it is
     * selected and scrolled into view, and a file selection event is fired for it through the
     * shared mouse adapter.
     */
    public void nextError(){
        TreeNode tn = ((ConsoleTree)parser.getTheTree()).nextError();
        if( tn != null ){
            parser.getTheTree().selectNode( tn );
            parser.getTheTree().scrollNodeToVisible( tn );
            getMouseAdapter().fireFileSelectionEvent( tn );
        }
    }

    public void prevError(){
        TreeNode tn = ((ConsoleTree)parser.getTheTree()).previousError();
        if( tn != null ){
            parser.getTheTree().selectNode( tn );
            parser.getTheTree().scrollNodeToVisible( tn );
            getMouseAdapter().fireFileSelectionEvent( tn );
        }
    }

    /**
     * Only reports whether the tree's nextError returns a node; the result drives the action's
     * enabled state.
     */
    public boolean enableNextError(){
        TreeNode tn = ((ConsoleTree)parser.getTheTree()).nextError();
        if( tn != null )
            return true;
        return false;
    }

    public boolean enablePrevError(){
        TreeNode tn = ((ConsoleTree)parser.getTheTree()).previousError();
        if( tn != null )
            return true;
        return false;
    }

    public Action getNextAction(){
        if( actionNext == null )
            actionNext = new NextErrorAction( this );
        return actionNext;
    }

    public Action getPrevAction(){
        if( actionPrev == null )
            actionPrev = new PrevErrorAction( this );
        return actionPrev;
    }

    /**
     * The next and previous actions must have been created through getNextAction and getPrevAction
     * first. This method runs on every tree selection change via valueChanged.
     */
    public void setActionStates(){
        actionNext.setEnabled( enableNextError() );
        actionPrev.setEnabled( enablePrevError() );
    }

                                // TreeSelectionListener methods

    public void valueChanged( TreeSelectionEvent e ){
        setActionStates();
    }

    /**
     * Both views are told the process was killed, so each can mark its output as ended.
     */
    public void setProcessWasKilled(){
        area.processWasKilled();
        parser.processWasKilled();
    }
}
