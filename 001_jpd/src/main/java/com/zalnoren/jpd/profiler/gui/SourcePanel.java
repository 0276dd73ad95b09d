/*
 * Shows one source file read-only with Java highlighting, with a name:line title above it and the
 * caret on a given line, and serves the find dialog through Searchable. The editor is built lazily
 * by init(), which each setSource calls, so clear, search and getSelectedText treat a null editor
 * as nothing loaded.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.gui.editor.JavaTokenMarker;
import com.zalnoren.gui.editor.ProTextEdit;
import com.zalnoren.gui.find.Searchable;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.util.log.Log;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SourcePanel extends PPanel implements Searchable {
    
    /**
     * Title shown when setSource gets a null file.
     */
    private final static String NOT_EXIST = ResourceManager.getString("Source.not_found");
    private PLabel titleLbl = new PLabel(" ", PGUIConstants.CENTER);
    
    private ProTextEdit sourceArea;
    
    
    public SourcePanel() {
        super(new BorderLayout());
    }
    
    /**
     * Builds the editor only once; later calls return at once, so callers can run it before each
     * use.
     */
    public void init() {
        if (sourceArea != null)
            return;
        sourceArea = new ProTextEdit();
        sourceArea.setEditable(false);
        sourceArea.getDocument().setTokenMarker(new JavaTokenMarker());
        add(titleLbl, BorderLayout.NORTH);
        add(sourceArea, BorderLayout.CENTER);
    }
    
    public void clear() {
        titleLbl.setText(" ");
        if (sourceArea != null)
            sourceArea.setText("");
    }
    
    /**
     * A null file shows the not-found title over an empty editor. An exception from opening the
     * file, such as a missing file, is only logged, and the panel keeps what it showed before.
     */
    public void setSource(File fsrc, int caretLine) {
        init();
        if (fsrc == null) {
            titleLbl.setText(NOT_EXIST);
            sourceArea.setText("");
            return;
        }
        try {
            setSource(fsrc.toString(), new FileInputStream(fsrc), caretLine);
        }
        catch(Exception ioe) {
            Log.printDebug("SOURCE.setSource", ioe);
        }
    }
    
    /**
     * Reads the whole stream line by line and ends each line with \n, whatever separator the input
     * used. On a read error the text read so far is still shown. The reader is closed in finally,
     * which also closes the stream.
     */
    public void setSource(String sourceFile, InputStream stream, int caretLine) {
        init();
        titleLbl.setText(sourceFile + ":" + FrameInfo.toStringLineNumber(caretLine));
        StringBuffer sbSrc = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                sbSrc.append(line + "\n");
            }
        }
        catch(IOException ioe) {
            Log.printDebug("SOURCE.setSource", ioe);
        }
        finally {
            try {
                br.close();
            }
            catch(IOException ioe) {
                Log.printDebug("SOURCE.setSource", ioe);
            }
        }
        sourceArea.setText(sbSrc.toString());
        // caretLine is 1-based while getBeginOfLine takes a 0-based index: caretLine 5 in a
        // 100-line file puts the caret at the start of index 4, and 0, negative or past-end values
        // put it at the top.
        sourceArea.setCaretPosition(
        (caretLine > 0 && caretLine <= sourceArea.getNumberOfLines()) ?
            sourceArea.getBeginOfLine(caretLine-1) :
            0
        );
        sourceArea.requestFocus();
    }
    
    // for Searchable
    public void replace(String find, String replace, boolean backward, boolean matchCase, boolean wrapAround) {
    }
       
    public void replaceAll(String find, String replace, boolean matchCase, boolean wrapAround) {
    }

    /**
     * Picks one of four editor finds by direction and case mode; before init there is nothing to
     * search.
     */
    public void search(String text, boolean backward, boolean matchCase, boolean wrapAround) {
        if (sourceArea == null)
            return;
        
        if (backward)
            if (matchCase)
                sourceArea.findAndSeekUp(text, wrapAround);
            else
                sourceArea.findAndSeekLowerCaseUp(text, wrapAround);
        else
            if (matchCase)
                sourceArea.findAndSeek(text, wrapAround);
            else
                sourceArea.findAndSeekLowerCase(text, wrapAround);        
    }
    
    public void setSelectedSearch() {
    }
    
    /**
     * Returns null until the editor exists.
     */
    public String getSelectedText() {
        if (sourceArea == null)
            return null;
        
        return sourceArea.getSelectedText();
    }
}
