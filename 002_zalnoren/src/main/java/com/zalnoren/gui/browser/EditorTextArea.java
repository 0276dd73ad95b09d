/*
 * Backs a multi-line text form field shown in a scroll pane. setText stores the trimmed text as
 * the default and shows it, and reset restores that default. On submit, getValue turns bare line
 * feeds into CR LF pairs. The constructor clamps rows to at least 1, uses 20 columns when cols is
 * below 1, registers the pane and sizes both the editor and the pane to the text area's preferred
 * size.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.RepaintManager;

import java.awt.Dimension;
import java.awt.Graphics;

class  EditorTextArea extends Editor implements FormEntry {
    private String defaultValue = "";
    private String name;
    private PTextArea textArea;
    private PScrollPane pane;
    private FormInfo form;
    
    public void reset()
    {
	textArea.setText(defaultValue);
    }
    
    public String getValue(int index) {
        // Adds '\r' before every '\n' not already preceded by '\r'. Example: "a\nb" (3 chars)
        // becomes "a\r\nb" (4 chars).
        char[] text = textArea.getText().toCharArray();
        // The count is taken first so that text needing no change is returned without a copy.
        int n = 0;
        for (int i = 0; i < text.length; ++i) {
            if (text[i] != '\n') continue;
            if (i == 0 || text[i - 1] != '\r') ++n;
        }
        if (n == 0) return textArea.getText();
        char[] xt = new char[text.length + n];
        n = 0;
        for (int i = 0; i < text.length; ++i, ++n) {
            // When a carriage return is inserted, n moves forward one extra slot, so the line feed
            // lands after it.
            if (text[i] == '\n' && (i == 0 || text[i - 1] != '\r')) xt[n++] = '\r';
            xt[n] = text[i];
        }
        return new String(xt);
    }
    
    public String getName(int index) {
        return name;
    }
    
    public int getNumValues() {
        return 1;
    }

    void paint(Graphics g)
    {
	RepaintManager rp=RepaintManager.currentManager();
	rp.addPaintRequest(pane,0,0,Integer.MAX_VALUE,Integer.MAX_VALUE);
	pane.paint(g);
    }

    int getBaseLine()
    {
	return height - 4;
    }

    void setText(String s)
    {
	// The trimmed text becomes what reset later restores.
	defaultValue = s.trim();
	textArea.setText(defaultValue);
    }
    
    EditorTextArea(DocContainer dc, FormInfo theForm, String name, 
		   int rows, int cols)
    {
	super(dc);
	this.form = theForm;
	this.name = name;
	if (rows < 1)
	    rows = 1;
	if (cols < 1)
	    cols = 20;
	textArea = new PTextArea(false, rows, cols);
	pane = new PScrollPane(textArea);

	// The pane is registered before it is sized. The editor and pane both take the text area's
	// preferred size.
	doc.setAWTComponent(this, pane);
	Dimension dim = textArea.getPreferredSize();
	resize(dim.width, dim.height);
	pane.setSize(dim.width,dim.height);
	pane.revalidate();
    }
}
