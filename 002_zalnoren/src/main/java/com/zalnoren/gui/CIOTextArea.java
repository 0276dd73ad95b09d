package com.zalnoren.gui;

import com.zalnoren.gui.find.Searchable;
import com.zalnoren.gui.iotextarea.CharBuffer;
import com.zalnoren.gui.iotextarea.IOMouseAdapter;
import com.zalnoren.gui.iotextarea.InputOutputPopupMenu;
import com.zalnoren.gui.iotextarea.KeyboardInputDealer;
import com.zalnoren.gui.iotextarea.LineListener;
import com.zalnoren.gui.iotextarea.OutputThread;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.util.exec.ThreadExecutor;
import com.zalnoren.util.io.StreamBlender;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
* This class is an extended text area that
* redirects the output of a process to the
* text area. This class is designed to:
* <br>receive output of a process,
* <br>send input to the process.
* <br> Example:
* <pre><code>
* Runtime rt = Runtime.getRuntime( );
* Process p = rt.exec( &quote;ping www.google.com&quote; );
* CIOTextArea cio = new CIOTextArea( );
* cio.setProcess( p );
* </code></pre>
*/
public class CIOTextArea extends PTextArea
        implements TextListener, ActionListener, Searchable, KeyListener {

	/**
	 * Empty constructor. You can construct
	 * this text area without any arguments
	 * and then use the setProcess( Process process )
	 * method to redirect an output from a certain process
	 * to this component.
	 */
	public CIOTextArea( ) {
		// A monospaced font keeps the columns of process output lined up.
		setFont(new Font("Monospaced", Font.PLAIN, 12 ) );
	
		mouseAdapter = new IOMouseAdapter( this );
		addKeyListener(this);
		addMouseListener( mouseAdapter );
		setWordwrap( false );
		popupMenuEnabled = false;
		terminationListeners = new Vector( 2 );
		// console already starts false, so this only sets up undo and the popup, not the caret.
		setConsole(false);
	}	// end of default constructor

	/**
	 * Construct object with one unique input stream
	 */
	public CIOTextArea( InputStream input ) {
		this( );
		singleInput = input;
		initSingleInputDisplay( );
	}	// end of constructor with one unique input stream
	
	/**
	 * Construct object with pack of input streams to be displayed
	 * @param inputs
	 */
	public CIOTextArea( InputStream[ ] inputs ) {
		this( );
		singleInput = getSingleInput( inputs );
		initSingleInputDisplay( );
	}	// end of constructor with pack of input streams
	
	public PrintWriter getUserOutput(){
		return userOutput;
	}
	
	public CIOTextArea( InputStream[ ] inputs, OutputStream output ) {
		this( inputs );
		// Autoflush makes each println reach the stream immediately.
		userOutput = new PrintWriter( output, true );
		initUserOutput( );
	}
	
	public CIOTextArea( String command ) {
		this( );
		try {
			append( command + '\n' );
			processKilled = false;
			process = Runtime.getRuntime( ).exec( command );
			InputStream error = process.getErrorStream( );
			InputStream inp = process.getInputStream( );
			OutputStream outp = process.getOutputStream( );
			userOutput = new PrintWriter( outp, true );
			
			// Standard output and standard error are merged into the single stream shown in the
			// area.
			singleInput = getSingleInput( new InputStream[ ] { inp, error } );
			initUserOutput( );
			initSingleInputDisplay( );
		}
		catch( IOException ioe ) {
			// After a failed exec, userOutput stays null, so no keyboard input is wired to a
			// process.
			append( com.zalnoren.gui.resource.GuiResourceManager.getResourceString( "CANNOT_EXEC_COMM", "Cannot execute command!!!" ) );
		}
	}	// end of constructor with String parameter
	
	public CIOTextArea( Process process ) {
		this( );
		this.process = process;
		singleInput = getSingleInput( new InputStream[ ] { process.getInputStream( ), process.getErrorStream( ) } );
		initSingleInputDisplay( );
		userOutput = new PrintWriter( process.getOutputStream( ), true );
		initUserOutput( );
	}	// end of constuctor with Process parameter

	
	public CIOTextArea( InputStream inputOne, InputStream inputTwo ) {
		this( new InputStream[ ] { inputOne, inputTwo } );
	}
	
	public CIOTextArea( InputStream inputOne,
						InputStream inputTwo,
						OutputStream output ) {
		this( new InputStream[ ] { inputOne, inputTwo },
						output );
	}
	
	public void setProcess( Process newProcess ) {
		if ( process != null && process != newProcess ) {
			process.destroy( );
			try {
				singleInput.close( );
				userOutput.close( );
			}
			catch( Exception e ) {}
		}
		process = newProcess;
		if ( process != null ) {
			processKilled = false;
			singleInput = getSingleInput( new InputStream[ ] {
										process.getInputStream( ),
										process.getErrorStream( )
										} );
			userOutput = new PrintWriter( process.getOutputStream( ), true );
			initSingleInputDisplay( );
			initUserOutput( );
		}
	}
	
	public void setInput( InputStream input ) {
		// Dropping the process reference means clearConsole will no longer destroy that process.
		process = null;
		singleInput = input;
		initSingleInputDisplay( );
	}
	
	public void setOutput( OutputStream output ) {
		userOutput = new PrintWriter( output, true );
		initUserOutput( );
	}
	
	public void setInputs( InputStream[ ] inputs ) {
		setInput( getSingleInput( inputs ) );
	}
	
	private InputStream getSingleInput( InputStream[ ] inputs ) {
		// Each call replaces the stored blender.
		blender = new StreamBlender( inputs );
		blender.blend( );
		return blender.getSingleInput( );
	}
	
	private void initSingleInputDisplay( ) {
		processKilled = false;
		// Every call starts a new OutputThread. A thread started earlier is not stopped here.
		outThread = new OutputThread( this, singleInput );
		outThread.start( );
	}	// end of initSingleInputDisplay( )
	
	private void initUserOutput( ) {
		if ( userOutput != null ) {
			// The previous dealer is detached before a new one is attached. Only one dealer then
			// forwards keystrokes to userOutput.
			removeKeyListener( dealer );
			dealer = new KeyboardInputDealer( this );
			addKeyListener( dealer );
		}
	}	// end of initUserOutput( )
	
	public void actionPerformed( final ActionEvent e ) {
		if ( userOutput != null ) {
			Runnable printTask = new Runnable( ) {
									public void run( ) {
										String userLine = e.getActionCommand( );
										userOutput.println( userLine );
									}
			};
			// The line is written on a separate thread, so a write to the process that blocks does
			// not stall the caller. The autoflushing PrintWriter sends each line at once.
			ThreadExecutor.executeProcess( printTask, "Output of ciotextarea" );
		}
	}	// end of actionPerformed( ActionEvent )
	
	/**
	* Overriden.
	*/
	public void cut( ) {}	// end of cut( )
	
	public void clearConsole( ) {
		if ( dealer != null ) {
			dealer.clearKeyboardInput( );
			// Keyboard forwarding is cut before the process is destroyed and the streams are
			// closed. Close errors are ignored, so the text is always cleared.
			removeKeyListener( dealer );
			dealer = null;
		}
		if ( process != null ) {
			process.destroy( );
		}
		if ( singleInput != null ) {
			try {
				singleInput.close( );
			}
			catch( Exception e ) {}
		}
		if ( userOutput != null ) {
			try {
				userOutput.close( );
			}
			catch( Exception e ) {}
		}
		setText( "" );
	}	// end of clearConsole( )
	
	/**
	* A line listener could be added in order to get line related
	* events.
	*/
	public void addLineListener( LineListener listener ) {
		mouseAdapter.addLineListener( listener );
	}	// end of addLineListener( LineListener listener )
	
	/**
	* Extracs a line listener from the list of all line listeners for
	* this text area.
	*/
	public void removeLineListener( LineListener listener ) {
		mouseAdapter.removeLineListener( listener );
	}	// end of removeLineListener( LineListener listener )
	
	public void removeAllLineListeners( ) {
		mouseAdapter.removeAllLineListeners( );
	}	// end of removeAllLineListeners( )
	
	/**
	* Compressed events from several ProcessTerminationListeners.
	* After the process termination all listeners receive a single
	* event.
	*/
	public void addProcessTerminationListener( ChangeListener changeListener ) {
		// A listener already present is not added a second time. All listeners share one
		// ChangeEvent.
		if ( !terminationListeners.contains( changeListener ) ) {
			terminationListeners.addElement( changeListener );
		}
	}	// end of addProcessTerminationListeners( ChangeListener )
	
	public void removeProcessTerminationListener( ChangeListener changeListener ) {
		terminationListeners.removeElement( changeListener );
	}	// end of removeProcessTerminationListener( ChangeListener )
	
	public KeyboardInputDealer getDealer( ) {
		return dealer;
	}	// end of getDealer( )
	
	public Process getProcess( ) {
		return process;
	}	// end of getProcess( )
	
	
	protected OutputThread outThread;
	public static final String LINE_SEPARATOR = System.getProperty( "line.separator" );
	private static final byte MILLIS_SLEEP = 5;
	
	// the external data processor must check the flag for process termination
	boolean processKilled = false;
	
	/**
	* This value is used to determine whether a process
	* could be run.
	*/
	private boolean canRunProcess = true;

	private StreamBlender blender = null;
	protected InputStream singleInput = null;
	protected PrintWriter userOutput = null;
	protected KeyboardInputDealer dealer = null;
	/**
	 * A value of -1 or any non-positive value means no line limit.
	 */
	private int maxNumberOfLines = -1;
	private InputOutputPopupMenu popup;	// text area's popup menu
	private IOMouseAdapter mouseAdapter;		// mouse listener that knows the lines listeners
	private boolean caretAtEndOfTextEnabled = true;

	protected Process process = null;
	private Vector terminationListeners;

	public InputOutputPopupMenu getPopup( ) {
		if ( popup == null ) {
			popup = new InputOutputPopupMenu( this );
		}
		return popup;
	}	// end of getPopup( )

	private void fireTerminationEvent( ) {
	    int size = terminationListeners.size( );
	    if ( size == 0 ) {
	    	return;
	    }
		ChangeEvent e = new ChangeEvent( this );
		for ( int i = 0; i < size; i++ ) {
			( ( ChangeListener ) terminationListeners.elementAt( i ) ).stateChanged( e );
		}
	}	// end of fireTerminationEvent( )
	
	
	public void setCaretAtEndOfText( ){
	    if( caretAtEndOfTextEnabled == true ){
	        // Puts the caret after the last character of the last line, but only while this
	        // behaviour is enabled.
	        setCursorLine( getNumberOfLines( ) - 1, 
						  getLineAsString( getNumberOfLines( ) - 1 ).length( ) );
    	    cursorVisibleCheck(false);
	    }
	}
	
	
	public void notifyOfOutputEnd( ) {
		// wait 5 milliseconds !!!
		try {
			Thread.currentThread( ).sleep( MILLIS_SLEEP );
		}
		catch( InterruptedException ie ) {}
		fireTerminationEvent( );
		// processKilled is set only through processWasKilled and is reset whenever a new input is
		// attached. It selects which message is appended.
		if ( processKilled ) {
			append( com.zalnoren.gui.resource.GuiResourceManager.getResourceString( "ABORTED_PROCESS", "\nProcess Terminated.\n" ) );
		}
		else {
			append( com.zalnoren.gui.resource.GuiResourceManager.getResourceString( "COMPLETED_PROCESS", "\nProcess Completed.\n" ) );
		}
		setCaretAtEndOfText( );
		
	}	// end of notifyOfOutputEnd( );
	
	public void keyTyped(KeyEvent e) {
    }
    
    /**
     * Up and Down are swallowed in console mode. Subclasses can override these methods to react to
     * them.
     */
    protected void upPressed(KeyEvent e){
        e.consume( );
        return;
    }
    
    protected void downPressed(KeyEvent e){
        e.consume( );
        return;
    }
    
	public void keyPressed(KeyEvent e) {
	    KeyStroke theKeyStroke = KeyStroke.getKeyStrokeForEvent(e);
	    // Ctrl+F opens the find function only when there is text to search. Ctrl+S always saves.
	    if(theKeyStroke.equals(KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.CTRL_MASK))&& !getText().equals("")){
	        getPopup().performFind();
	        e.consume();
	    }
	    else if(theKeyStroke.equals(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK))){
	        getPopup().doSave();
	    	e.consume( );
	    }
	    else if( isConsole( ) && !markTyped ) {
	    	int code = e.getKeyCode( );
	    	if ( code == KeyEvent.VK_UP ){
	    	    upPressed(e);
			}
	    	else if ( code == KeyEvent.VK_DOWN ){
	    	    downPressed(e);
	    	}
	    	else if(	code == KeyEvent.VK_LEFT  ||
	    	            ( code == KeyEvent.VK_BACK_SPACE && !isSelecting( ) )
	    	        ){
	    	    // In console mode, Left and Backspace are swallowed unless the cursor is on the
	    	    // last line past offset 0. Typed input can therefore never step back into earlier
	    	    // output or onto a previous line.
	    	    if(         getCurrentLineNumber( ) < getNumberOfLines( ) - 1
	    	    	    ||  getCursorOffset( ) <= 0 ){
		    		e.consume( );
			    }
	    	}
	    }
	}

	public void keyReleased(KeyEvent e) {
	}
    
    public void search(	String search,
    					boolean direction,
    					boolean caseSensitive,
    					boolean wholeWord ) {
		int len = search.length( );
		if ( getText( ).equals( "" ) || len == 0 ) {
			return;
		}
		if ( !caseSensitive ) {
			search = search.toLowerCase( );
		}
		currentLine = getCurrentLine( direction );
		currentPos = getCurrentPos( direction );
		// With a selection present, the start point is shifted one character away from it.
		// Otherwise the match already selected would be found again.
		if ( isSelecting( ) ) {
			if ( direction ) {
				moveUp( );
			}
			else {
				moveDown( );
			}
		}
		int ind = -1;
    	// A true direction means backward: lines are walked toward 0. False walks toward the last
    	// line.
    	while( currentLine < getNumberOfLines( ) && currentLine >= 0 ) {
    		String lineText = getLineAsString( currentLine );
    		if( !caseSensitive ) {
    			lineText = lineText.toLowerCase( );
    		}
    		ind = -1;
    		if ( lineText.length( ) < len
    			|| ( ind = indexOf( search, lineText, direction ) ) <= -1 ) {
    			if ( direction ) {
					currentLine--;
					currentPos = getLineLength( currentLine ) - 1;
				}
				else {
					currentLine++;
					currentPos = 0;
				}	// end of else
				continue;
    		}	// end of if
			if ( !wholeWord || isWholeWord( len, lineText, ind ) ) {
				break;
			}
			if ( direction ) {
				currentPos--;
			}
			else {
				// A match that fails the whole-word test is retried one character further on. If
				// that passes the line end, the search goes on at the start of the next line.
				currentPos = ind + 1;
				if ( currentPos >= lineText.length( ) ) {
					currentLine++;
					currentPos = 0;
				}	// end of if
			}	// end of if
    	}	// end of while
    	if ( ind > -1 ) {
    		setCursorLine( currentLine );
    		if ( direction ) {
				setCursorOffset( ind + len );
    		}
    		else {
    			setCursorOffset( ind + len );
    		}
    		setSelectionStart( currentLine, ind );
    		setSelectionEnd( currentLine, ind + len );
    	}
    	else {
			// When nothing is found, the cursor is parked at the far end in the search direction.
			// The next search in that direction then starts from the opposite end of the text.
			deselect( );
    		if ( direction ) {
    			int line = getNumberOfLines( ) - 1;
       		 	setCursorLine( line );
    			setCursorOffset( getLineLength( line ) );
    		}
    		else {
    			setCursorLine( 0 );
    			setCursorOffset( 0 );
    		}
		}	// end of else
    }    // end of search(  )
    
    
    private static boolean isSeparator( char ch ) {
    	if ( DELIMETERS.indexOf( ch ) != -1 ) {
			return true;
    	}
    	return false;
    }	// end of isSeparator( char )

    private static final String DELIMETERS = "/!#$%^&*()[] {}-+=\'?,~`.><\\|\n\r:;\"\t";
    
	/**
	 * The line start and line end count as word boundaries. For "foo" in "a foo.", ind is 2 and
	 * len is 3; ' ' before and '.' after are both separators, so the result is true.
	 */
	private boolean isWholeWord( int len, String lineText, int ind ) {
		boolean wholeWord = true;
		char ch;
		if ( ind - 1 >= 0 ) {
			ch = lineText.charAt( ind - 1 );
			wholeWord = isSeparator( ch );
		}	// end of if
		if ( ind + len < lineText.length( ) ) {
			ch = lineText.charAt( ind + len );
			wholeWord &= isSeparator( ch );
		}	// end of if
		return wholeWord;
    }	// end of isWholeWord( int, String, int )

	private int currentLine;
	private int currentPos;
    private int indexOf( String searchingWord, String inText, boolean direction ) {
    	if ( direction ) {
    		// When searching backward, only the text up to and including currentPos is searched.
    		// If currentPos is already at or past the last character, the whole line is searched.
    		return ( inText.length( ) > currentPos + 1 )?
    						inText.substring( 0, currentPos + 1 ).lastIndexOf( searchingWord ):
    						inText.lastIndexOf( searchingWord );
    	}
    	// When searching forward, the search starts at currentPos, so a match beginning exactly
    	// there is found.
    	return inText.indexOf( searchingWord, currentPos );
    }	// end of indexOf( String, int )
    
    private void moveUp( ) {
		currentPos--;
		while( currentPos < 0 ) {
			currentLine--;
			currentPos = getLineLength( currentLine ) - 1;
			if ( currentLine < 0 ) {
				int lastLine = getNumberOfLines( ) - 1;
				deselect( );
				setCursorLine( lastLine );
				setCursorOffset( getLineLength( lastLine ) );
				break;
			}	// end of if
		}	// end of while
    }	// end of moveUp( )

    private void moveDown( ) {
		currentPos++;
		while( currentPos > getLineLength( currentLine ) ) {
			currentPos = 0;
			currentLine++;
			if ( currentLine > getNumberOfLines( ) ) {
				deselect( );
				setCursorLine( 0 );
				setCursorOffset( 0 );
				break;
			}	// end of if
		}	// end of while
    }	// end of moveDown( )

    private int getCurrentLine( boolean direction ) {
    	if ( isSelecting( ) ) {
    		return direction?
    				getSelectionEnd( ):
    				getSelectionStart( );
    	}
    	return getCurrentLineNumber( );
    }	// end of getCurrentLine( boolean )
        
    private int getCurrentPos( boolean direction ) {
    	if( isSelecting( ) ) {
    		// For a backward search from a selection, the start is one character before the
    		// selection end.
    		return direction?
    				getSelectionCharEndOffset( ) - 1:
    				getSelectionCharStartOffset( );
    	}
    	return getCursorOffset( );
    }	// end of getCurrentPos( boolean )
    
    
    public void replace(	String search,
    						String replace,
    						boolean direction,
    						boolean caseSensitive,
    						boolean wholeWord ) {};
    
    public void replaceAll( String search,
    						String replace,
    						boolean caseSensitive,
    						boolean wholeWord ) {};
    
    public void setSelectedSearch( ) {};
    
    public String getSelectedText( ) {
    	return super.getSelectedText( );
    }	// end of getSelectedText( )
    
    
    private boolean console;

	public void setConsole( boolean _console ) {
		// markTyped(false) runs only when the mode actually changes. It moves the caret to the end
		// and clears the selection.
		if ( console != _console ) {
			markTyped( false );
		}
		console = _console;
		if ( isConsole( ) ) {
			setUndoEnable( false );
			getPopup( ).setConsolePopup( true );
		}
		else {
			setUndoEnable( true );
			getPopup( ).setConsolePopup( false );
		}
	}	// end of setConsole( boolean )
	
	protected CharBuffer getInputBuffer( ) {
		if ( dealer != null ) {
			return dealer.getBuffer( );
		}
		return null;
	}	// end of getInputBuffer( )

	public boolean isConsole( ) {
		return console;
	}	// end of isConsole( )
	
	/**
	 * Overridden
	 */
	protected void mouseAction( int mX, int mY, boolean selecting ) {
		// While markTyped is set, the console clamping below is skipped and the mouse acts as in a
		// plain text area.
		if ( isConsole( ) && !markTyped ) {
			int height = fontMetrics.getHeight( );
			int row =  mY / height;
			int number = text.getNumberOfLines( );
			// In console mode, any click above the last row is moved to the last row, so the caret
			// stays on the input line.
			if ( row < number - 1 ) {
				mY = ( number - 1 ) * height;
			}
			int tagWidth = fontMetrics.stringWidth( "" );
			if ( mX < tagWidth ) {
				mX = tagWidth;
			}
		}
		super.mouseAction( mX, mY, selecting );
	}	// end of mouseAction( int, int, boolean )

	protected boolean markTyped = false;
	
	public void markTyped( boolean flag ) {
		markTyped = flag;
		if ( !markTyped ) {
			setCaretAtEndOfText( );
			deselect( );
		}
	}	// end of markTyped( boolean )
	
	public void setMaxNumberOfLines( int _maxNumberOfLines ) {
		maxNumberOfLines = _maxNumberOfLines;
		// Removing first keeps this area from being registered twice on repeated calls. Calling
		// textValueChanged with a null event trims text that is already over a new limit at once.
		// The event argument is never read.
		removeTextListener( this );
		if ( maxNumberOfLines > 0 ) {
			addTextListener( this );
			textValueChanged( null );
		}	// end of if
	}	// end of setMaxNumberOfLines( int )

	public int getMaxNumberOfLines( ) {
		return maxNumberOfLines;
	}	// end of getMaxNumberOfLines( )
	
	public void textValueChanged( TextEvent e ) {
		// The listener is only registered while the limit is positive, so reaching here with a
		// non-positive limit means it was added some other way.
		if ( !( maxNumberOfLines > 0 ) ) {
			throw new IllegalArgumentException( "There should be no text listener when the max number is non-positive! It is " + maxNumberOfLines );
		}
		int numOfLines = getNumberOfLines( );
		if ( numOfLines <= maxNumberOfLines ) {
			return;
		}
		// Drops the oldest lines from the top so that only the newest ones stay. With a limit of
		// 100 and 105 lines, the call gets 0 and 4.
		removeLines( 0, numOfLines - maxNumberOfLines - 1 );
	}	// end of textValueChanged( TextEvent )
	
	public void textWasSaved( File file ) {
	}
	
	public void processWasKilled( ) {
		processKilled = true;
	}	// end of processWasKilled( )
	
	public void setCaretAtEndOfTextEnabled( boolean newValue ){
	    caretAtEndOfTextEnabled = newValue;
	}

	public boolean isCaretAtEndOfTextEnabled( ){
	    return caretAtEndOfTextEnabled;
	}
	
	public void setCanRunProcess( boolean canRunProcess ) {
		this.canRunProcess = canRunProcess;
	}
	
	/**
	 * @see the field <code>canRunProcess</code>
	 */
	public boolean canRunProcess( ) {
		return canRunProcess;
	}	// end of canRunProcess( )
	
}	// end of class CIOTextArea
