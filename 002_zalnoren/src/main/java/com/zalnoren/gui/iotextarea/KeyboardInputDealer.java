package com.zalnoren.gui.iotextarea;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 *Class that deals with all keyboard (and copy/paste while keyboard) 
 *events in a CIOTextarea. It is useful because some characters that 
 *are typed "fictive" are not perceived by the ConsoleTextarea, but 
 *must appear in its buffers.
 */
public class KeyboardInputDealer implements KeyListener {
    /////////////////////////////  Members  //////////////////////////////////////////
    private CharBuffer buffer   = new CharBuffer();
    private ActionListener caller = null;
   
    /////////////////////////  Constructor  ////////////////////////////////////
   /**
    * Constructs a <code>KeyboardInputDealer</code>
    * with specified <code>caller</code> an ActionListener,
    * which will be invoked by the dealer when a line is entered.
    * @param caller the ActionListener that listens to events 
    * invoked by the dealer.
    */      
    public KeyboardInputDealer(ActionListener caller) {
        this.caller = caller;
    }
   
    /////////////////////////////  Listener  /////////////////////////////////////////
   /**
    * A KeyListener implementation method. 
    * Invoked when a key has been pressed.
    * @param keyEvent the KeyEvent that happened
    * @see java.awt.event.KeyListener#keyPressed(KeyEvent e)
    * @see #getClipboardLine() getClipboardLine
    */      
    public void keyPressed(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
      
        // Only the first clipboard line is added, and the key goes through no other handling.
        if (keyEvent.isControlDown() && (keyCode == KeyEvent.VK_V)) {
            buffer.addString(getClipboardLine());
            return ;
        }
      
        if (keyCode == KeyEvent.VK_DELETE) {
            // Delete is consumed and leaves the buffer unchanged.
            keyEvent.consume();

        } else if (keyCode == KeyEvent.VK_ENTER) {
            // Enter empties the buffer and passes its text to caller as the action command; caller
            // must not be null.
            String buff = buffer.toStringAndEmpty();
            caller.actionPerformed(new ActionEvent(this, 0, buff));   
        }
    }

   /**
    * A Listener implementation method. 
    * Invoked when a key has been released.
    * Does nothing at the current time because of using KeyTyped Event only.
    * @param keyEvent the KeyEvent that happened
    * @see java.awt.event.KeyListener#keyReleased(KeyEvent e)
    */      
    public void keyReleased(KeyEvent keyEvent) {
    }

   /**
    * A Listener implementation method. 
    * Invoked when a key has been typed. 
    * Fulfills the keyboard input buffer.
    * @param keyEvent the KeyEvent that happened
    * @see java.awt.event.KeyListener#keyTyped(KeyEvent e)
    */      
    public void keyTyped(KeyEvent keyEvent) {
        // Keys with Ctrl, Alt or Meta held and action keys never reach the buffer, so Ctrl+V adds
        // no stray character here; its text comes in through keyPressed.
        if (keyEvent.isActionKey() || keyEvent.isAltDown() 
        || keyEvent.isMetaDown() || keyEvent.isControlDown()) {
        
            return;
        }
        
        char keyChar = keyEvent.getKeyChar();
        
        // These key codes equal the ASCII control characters, so they can be compared with the
        // typed char. Enter is handled in keyPressed, which is why '\n' is skipped.
        if ((keyChar == '\r') || (keyChar == KeyEvent.VK_ESCAPE)) {
            return;
        } else if (keyChar == KeyEvent.VK_BACK_SPACE) {
            buffer.removeLastChar();
            return;
        } else if (keyChar != '\n') {
            buffer.addChar(keyChar);
        } 
    }
   /**
    * Method clears the current input buffer with the info typed in
    * from the end of the line.
    */   
    public void clearKeyboardInput() {
        buffer.clear();
    }
    
   /**
    * Method gets the current single-line input as a String.
    * @return A String object that represents the current input, i.e. the input buffer.
    */
    public String getCurrentKeyboardInput() {
        return buffer.toString();        
    }
   
   /**
    * Method gets the current info from the OS clipboard.
    * If the info contains more than one String, all but 
    * the first are ignored.
    * @return the first line of the clipboard contents, or an empty String
    * if the clipboard contents cannot be read as text.
    */
    public static String getClipboardLine() {
        String clipboardString = "";
        Toolkit currentToolkit = Toolkit.getDefaultToolkit();
        Clipboard currentClipboard = currentToolkit.getSystemClipboard();
        Transferable transfer = currentClipboard.getContents(null);
        DataFlavor stringFlavor = new DataFlavor("".getClass(), null);
        
        // Any failure to read text, including empty clipboard contents, yields "".
        try {
            clipboardString = (String)transfer.getTransferData(stringFlavor);
        } catch (Exception e) {
            return "";
        }

        // Text is cut at the first '\n' only, so "ab\r\ncd" gives "ab\r".
        int firstNewLineInd = clipboardString.indexOf('\n');

        if (firstNewLineInd != -1) {
            clipboardString = clipboardString.substring(0, firstNewLineInd); 
        };

        return clipboardString;
    }
    
   /**
    * Returns the keyboard input buffer.
    */      
    public CharBuffer getBuffer() {
        // Returns the live buffer object held by this dealer.
        return buffer;
    }
}
