package com.zalnoren.gui.editor;

import com.zalnoren.gui.CEditorOptionsPanel;
import com.zalnoren.gui.EditorPanelCFG;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.util.string.StringHolder;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * This factory is used to create the editors. Each editor created by this factory uses the same
 * instance of EditorOptionCFG2, so the options applied here are shared by all registered editors.
 *
 */
public class EditorFactory {
	/**
	 * Every editor listed here is updated by setOptions(). The state is static, so each change
	 * made through this factory reaches all registered editors.
	 */
	private static Vector editors = new Vector(); // editors for this factory

	// the panel for the options of the editors
	private static CEditorOptionsPanel thePanel = null;
	private static EditorOptionCFG2 theOptions = null; // the options of this factory
	private static EditorPanelCFG oldCFG = null;

	private static boolean breakPointsVisible = false; // true if the breakpoints are visible
	
	/**
	 * Create a new editor.
	 * @param isAloneGutter true if the editor is gutter alone
	 * @return the created editor
	 */
	public static ProTextEdit createEditor(boolean isAloneGutter) {
		// The editor receives the current shared options object. It is null until getOptions(),
		// setProperties() or ok_performed() has created it.
		ProTextEdit theEditor = new ProTextEdit(theOptions);

		editors.addElement(theEditor);
		theEditor.setRegistered(true);
		theEditor.setAloneGutter(isAloneGutter);
		
		return theEditor;
	}
	
	/**
	 * Remove the specified editor from the factory.
	 * @param x the editor to remove
	 */
	public static void removeEditor(ProTextEdit x) {
		x.setRegistered(false);
		editors.removeElement(x);
	}

	/**
	 * Register an editor from this factory
	 * So all the settings will be applied also to this editor
	 */
	public static void registerEditor(ProTextEdit x) {
		// No duplicate check is made. Registering the same editor twice stores it twice, and it
		// then receives every options update twice.
		editors.addElement(x);
		x.setRegistered(false);
		
		// the gutter width is the same for all editors
		if (gutterWidth != -1) {
			x.getRowsHeader().setGutterWidth(gutterWidth);	
		}
		
		x.setRegistered(true);
		if (theOptions != null) {
			x.setOptions(theOptions);
		}
		// the fonts of the editors are the same as the other since they
		// are the property of the theOptions which is the one and only for one factory
	}

	private static boolean working = true;

	private static void setOptions() {
		if (theOptions != null) {
			for (Enumeration en = editors.elements(); en.hasMoreElements();) {    
				ProTextEdit e = (ProTextEdit)en.nextElement();

				e.setOptions(theOptions);
			}
		}
	}

	public static EditorOptionCFG2 getOptions() {
		if (theOptions == null) {
			theOptions = new EditorOptionCFG2();
		}
		
		return theOptions;
	}


	/**
	 * Fonts live inside the shared options object, so pushing the whole object also updates the
	 * fonts.
	 */
	private static void setFonts() {
		setOptions();
	}


	// change the options of the editors
	public static void setProperties(Properties props) {
		// The first call builds the options from props. Later calls update the same object in
		// place, so editors already holding it see the change.
		if (theOptions == null) {
			theOptions = new EditorOptionCFG2(props);
		} else {
			theOptions.setProperties(props);
		}

		// Tab and gutter settings are copied out before the options are pushed, so getTabString()
		// and getGutterWidth() match the new properties.
		gutterWidth = theOptions.getGutterWidth();
		createTabString(theOptions.getTabSize(), theOptions.getTabSpaceMode());

		setOptions();
	}

	public static Properties getProperties() {
		if (theOptions == null) {
			theOptions = new EditorOptionCFG2();
		}

		// The factory's gutter width is written back first so the returned properties include it.
		if (gutterWidth > -1) {
			theOptions.setGutterWidth(gutterWidth);
		}

		Properties props = theOptions.toProperties();
		return props;
	}

	
	public static void reinitOptionsTabPane() {
		// The config is created once and reused. Only its edo field is replaced.
		if (oldCFG == null) {
			oldCFG = new EditorPanelCFG(null, null, null);
		}
        
        if (theOptions != null) {
        	oldCFG.edo = theOptions;
        	
        	if (gutterWidth > -1) {
        		oldCFG.edo.setGutterWidth(gutterWidth);
			}
        	
        	if (thePanel != null) {
        		thePanel.setOptions(oldCFG);
			}
        }
	}


	/**
	 * Called when OK is pressed in the options panel
	 */
	public static void ok_performed() {
		// Nothing happens if the panel was never created or is not initialised. The shared options
		// stay as they were.
		if (thePanel == null || !thePanel.isInited()) {
			return;
		}

		thePanel.OKPressed();

		// The panel's options replace the shared object, and setOptions() below hands the new
		// object to every editor.
		theOptions = thePanel.getOptions().edo;
		gutterWidth = theOptions.getGutterWidth();
		createTabString(theOptions.getTabSize(), theOptions.getTabSpaceMode());

		setOptions();
	}

	/**
	 * Called when Cancel is pressed in the options panel
	 */
	public static void cancel_performed() {
		if (thePanel == null || !thePanel.isInited()) {
			return;
		}

		thePanel.cancelPressed();
	}

	public static PPanel getOptionsPanel() {
		if (thePanel == null) {
			thePanel = new CEditorOptionsPanel();
		}

		return thePanel;
	}

	/*
	 * returns the tab string for this editor
	 * this is a string of spaces or "\t"
	 */

	private static String theTab = null; // the tab string
	private static int tabSize = 2; // the number of the spaces per tab if they are
	// replaced by spaces (tabSpaceMode==true) or the number of the spaces that equals
	// one tab

	private static boolean tabSpaceMode = true; // true if TABs are replaced with SPACEs

	public static String getTabString() {
		if (theTab == null) {
			generateTabString();
		}
		return theTab;
	}

	public static void createTabString(int ts, boolean tsMode) {
		// Only the cached string is cleared. getTabString() rebuilds it on its next call, e.g.
		// ts=4, tsMode=true gives four spaces.
		theTab = null;
		tabSize = ts;
		tabSpaceMode = tsMode;
	}

	/**
	 * A single buffer is reused for every rebuild and is cleared first.
	 */
	private static StringHolder buf = new StringHolder(256);
	private static void generateTabString() {
		if (tabSpaceMode == true) {
			buf.delete();

			for (int i=0; i<tabSize; i++) {
				buf.append(' ');
			}

			theTab = buf.toString();
		} else {
			theTab = "\t";
		}
	}

	public static int getTabSize() {
		return tabSize;
	}

	private static int gutterWidth = -1;

	/**
	 * Only the stored width and the options are changed. Registered editors see it the next time
	 * options are pushed to them.
	 */
	public static void setGutterWidthToOptionsOnly(int x) {
		gutterWidth = x;

		if (theOptions != null) {
			theOptions.setGutterWidth(x);
		}
	}
	public static int getGutterWidth() {
		return gutterWidth;
	}


	public static void incrementFont() {
		changeFont(1);
	}

	public static void decrementFont() {
		changeFont(-1);
	}

	private static void changeFont(int x) {
		if (theOptions != null) {
			Font old = theOptions.getFont();
			int size = old.getSize()+x;
			// Sizes below 3 are refused and nothing changes, not even the gutter font. For
			// example, size 3 with x=-1 gives 2, so the method returns.
			if (size < 3) {
				return;
			}

			theOptions.setFont(new Font(old.getFamily(), old.getStyle(), size) );

			int gfs = theOptions.getGutterFontSize()+x;
			// The gutter font has its own floor of 2 and can stop shrinking while the text font
			// still changes.
			if (gfs >= 2) {
				theOptions.setGutterFontSize(gfs);
			}

			setFonts();
		}
	}

	public static void restoreFont() {
		if (theOptions != null) {
			Font old = theOptions.getFont();
			// A reset always uses 12 for the text and 11 for the gutter, keeping the font family
			// and style.
			int size = 12;
			theOptions.setFont(new Font(old.getFamily(), old.getStyle(), size) );

			int gfs = 11;
			theOptions.setGutterFontSize(gfs);

			setFonts();
		}
	}

	public static void setBreakPointsVisible(boolean _breakPointsVisible) {
		breakPointsVisible = _breakPointsVisible;
	}

	public static boolean areBreakPointsVisible() {
		return breakPointsVisible;
	}
}
