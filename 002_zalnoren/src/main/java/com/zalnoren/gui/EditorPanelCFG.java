/*
 * Holds the three vectors given to the constructor (files, CEP entries and documents) plus an
 * editor option object, all as public fields.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.editor.EditorOptionCFG2;

import java.util.Vector;

public class EditorPanelCFG {
    
    public Vector aVectorOfCEP = null;
    public Vector aVectorOfFiles = null;
    public Vector documents = null;
    
    public EditorOptionCFG2 edo = null;
    
    public EditorPanelCFG(Vector someFiles, Vector someCEPs, Vector someCblnDocs) {
        documents = someCblnDocs;
        aVectorOfFiles = someFiles;
        aVectorOfCEP = someCEPs;
    }
}
