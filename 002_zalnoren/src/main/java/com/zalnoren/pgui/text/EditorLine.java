package com.zalnoren.pgui.text;

import java.io.Serializable;

/**
 * The <code>EditorLine</code> class is designed to provide an easy way for editor structure implementor to
 * hold full information about current line.
 *
 *  @see Editor
 *  @see EditorDocument
 */

public class EditorLine implements Serializable {
	
	private String textLine;
    /**
     * Kept apart from the text. setLength can change it without touching the text, so length()
     * need not equal getText().length().
     */
    private int length;
   
    /**
     * Starts at 1 until setWordwrapSplit changes it.
     */
    private int wordwrap = 1;
   
    /**
     * information about split points indexes in text line.
     */
    private int[] splitIndexes;
	
    /**
	* The previous line.
	* Used from Editor
    */
    public EditorLine previous;
    /**
	* The next line.
	* Used from Editor
    */
    public EditorLine next;
   
    /**
	*Accesible for package only.
	*Used from Document.
    */
    void setText(String str,int length)
    {
    	this.textLine = str;
        this.length = length;
    }
        
    /**
	* Return the whole textLine text.
	*/
    public String getText()
    {
    	return this.textLine;
    }
    
    /**
	* Return textLine current length.
	*/
    public int length()
    {
        return length;
    }
    
    /**
	*Accesible for package only.
	*Used from Document.
    */
    void setLength(int len)
    {
        this.length = len;
    }
    
    /**
	 * get an information about wordwrap split of a textLine.
	 * This information is relevant to wordwrap feature.
	 */
    public int wordwrapSplit() {
        return this.wordwrap;
    }
    
    /**
	 * Sets an information about worwrap of current textLine.
	 * This info is relative to wordwrap feature.
	 * @param ww info about wordwrap
	 */
    public void setWordwrapSplit(int ww){
        this.wordwrap = ww;
    }
    
    /**
	 * set the table of split points indexes in text line.<br>
	 * The given int array, are the indexes where each split ends.
	 */
    public void setSplitIndexes(int[] splitPoints) {
        // The array is kept by reference and getSplitIndexes returns that same array.
        this.splitIndexes = splitPoints;
    }
    
    /**
	 * Return a table of split points indexes in text line.
	 * The given int array, are the indexes where each split ends.
	 */    
    public int[] getSplitIndexes() {
        return splitIndexes;
    }
    
    /**
	 * Returns a string representation of the object.
	 * 
	 * @return a string representation of the object
	 */
	public String toString()
	{
		// A null text is appended as "null".
		StringBuffer b 	= new StringBuffer("Editor Line");
		b.append(new StringBuffer(" Text = ").append(getText()).toString());

		return b.toString();
	}
}
