package com.zalnoren.pgui.utils.fontchooser;

import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.list.ListModelImpl;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * A font choose Panel contains a preview area for a text, font face list, style and size choosers.
 */
public class PFontChooserPanel extends PPanel implements ItemListener, AdjustmentListener, ListSelectionListener {
	
	/**
	 * Reflection internals
	 */
	protected static Method getReflectNames =  null;
	/**
	 * Reached through reflection. Any failure is swallowed and leaves these fields null, and
	 * getFontNames then falls back to the Toolkit list.
	 */
	protected static Object graphicsEnv = null;
	static 
	{
		try {
			Class clazz = Class.forName("java.awt.GraphicsEnvironment");
			Method getLocalGE = clazz.getMethod("getLocalGraphicsEnvironment",(Class[])null);
			graphicsEnv = getLocalGE.invoke(null,(Object[])null);
			// Only assigned if getting the local environment succeeded.
			getReflectNames  = 
				clazz.getMethod("getAvailableFontFamilyNames",(Class [])null);
		} catch (Throwable t) {
		}
	}
    /** Current font */
    private Font value;
    /** Preview area */
    private PTextArea preview;
    /** List of font families */
    private PList fontList;
    /** Font list scroll pane */
    private PScrollPane fontScroll;
    /** Bold style chooser */
    private PCheckBox boldBox;
    /** Italic style chooser */
    private PCheckBox italicBox;
    /** Font size value chooser*/
    private PScrollNumberField sizeField;

	/** State flag: bit 0x1 suppresses change events during internal updates,
	bit 0x2 is set once the panel setup has finished. */ 
	private byte flag;
    
    /**
     * Creates a font choose Panel
     */
    public PFontChooserPanel() {
	initPanel();
    }
    
    /**
     * Initializes the font choose Panel
     */
    private void initPanel() {
	PPanel p = new PPanel();
	preview = new PTextArea(false, 1, 1);
	preview.setText(PGUIResourceManager.getString("PFontChooserPanel.text"));
	
	PComponent comp = new PScrollPane(preview);
	Dimension d = comp.getPreferredSize();
	// Keeps the preferred width but fixes the preview height at 90.
	d.height = 90;
	comp.setPreferredSize(d);
	PPanel previewPanel = new PPanel(new BorderLayout());
	previewPanel.setBorder(new TitledBorder(new EtchedBorder(0),
	    PGUIResourceManager.getString("PFontChooserPanel.preview")));
	previewPanel.add(comp);
	
	PPanel fontNamePanel = new PPanel(new BorderLayout());
	fontNamePanel.setBorder(new TitledBorder(new EtchedBorder(0),
	    PGUIResourceManager.getString("PFontChooserPanel.fontList")));
	
	PPanel stylePanel = new PPanel(new BorderLayout());
	stylePanel.setBorder(new TitledBorder(new EtchedBorder(0),
	    PGUIResourceManager.getString("PFontChooserPanel.style")));
	PPanel sizePanel = new PPanel();
	sizePanel.setBorder(new TitledBorder(new EtchedBorder(0),
	    PGUIResourceManager.getString("PFontChooserPanel.size")));
        
    italicBox = new PCheckBox(PGUIResourceManager.getString("PFontChooserPanel.italic"));
    italicBox.setMnemonic(PGUIResourceManager.getString("PFontChooserPanel.italicMnemonic").charAt(0));
    // Each style box shows its label in the style it stands for.
    italicBox.setFont(new Font(italicBox.getFont().getFamily(), Font.ITALIC, italicBox.getFont().getSize()));
    italicBox.addItemListener(this);
        
    boldBox = new PCheckBox(PGUIResourceManager.getString("PFontChooserPanel.bold"));
    boldBox.setMnemonic(PGUIResourceManager.getString("PFontChooserPanel.boldMnemonic").charAt(0));
    boldBox.setFont(new Font(boldBox.getFont().getFamily(), Font.BOLD, boldBox.getFont().getSize()));
    boldBox.addItemListener(this);

    // Default size range; both limits can be changed through the setters
	sizeField = new PScrollNumberField(2);
	// The default range is 1..64. The setters below accept any positive value.
	sizeField.setMaximum(64);
	sizeField.setMinimum(1);
	sizeField.addAdjustmentListener(this);
	
	stylePanel.add(italicBox, BorderLayout.NORTH);
	stylePanel.add(boldBox);	
	sizePanel.add(sizeField);
	//fontList
	String[] fonts = getFontNames();
	
	fontList = new PList();
	fontList.setSelectionMode(0);
	ListModel lm = fontList.getModel();
	for(int i=0; i<fonts.length; i++) {
	    lm.addElement(fonts[i]);
	}
	fontList.setSelectedIndex(0);
	// Added only after the first entry is selected, because valueChanged reads value, which is
	// still null until the line below.
	fontList.addListSelectionListener(this);
	ToolTipManager.sharedInstance().registerComponent(fontList);
	
	fontScroll = new PScrollPane(fontList, 1, 1);
	fontNamePanel.add(fontScroll);
	// Fixes the list viewport width at 220 and keeps its natural height.
	fontScroll.getViewport().setPreferredSize(new Dimension(220,
	    fontScroll.getViewport().getPreferredSize().height));
	
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
	setLayout(new BorderLayout());
	p.setLayout(gb);
	
	// The font list spans both rows and takes all extra space; style and size are stacked in
	// column 1 with no weight.
	gc.weightx = gc.weighty = 1;
	gc.gridheight = 2;
	gc.fill = gc.BOTH;
	gc.insets.top = 5;
	gb.setConstraints(fontNamePanel, gc);
	p.add(fontNamePanel);
	gc.gridx = 1;
	gc.weightx = gc.weighty = 0;
	gc.gridheight = 1;
	gb.setConstraints(stylePanel, gc);
	p.add(stylePanel);
	gc.gridy = 1;
	gb.setConstraints(sizePanel, gc);
	p.add(sizePanel);
	
	// Initial font is the first listed family, plain, size 12.
	value = new Font((String)fontList.getSelectedValue(), Font.PLAIN, 12);
	setPreviewFont(value);
	flag = (byte)(flag | 0x2);

    add(p, BorderLayout.NORTH);	
	add(previewPanel);
    }
    
	private void setPreviewFont(Font f){
		// Bit 0x1 blocks change events from the listener calls triggered below. Clearing it with &
		// 0xfe keeps bit 0x2, e.g. 0x2 -> 0x3 -> 0x2.
		flag = (byte)(flag | 0x1);
		preview.setFont(f);
		italicBox.setSelected(f.isItalic());
		boldBox.setSelected(f.isBold());
		sizeField.setValue(f.getSize());
		flag = (byte)(flag & 0xfe);
	}
	
    /**
    * sets a Font as a currently selected Font in the chooser
    * input param font - a Font which will be set as currently selected in the chooser.        
    * If <code>null</code> is specified then no change will be performed
    */
    public void setSelectedFont(Font font) { 
        if( null == font) return; 
        
        ListModelImpl l = (ListModelImpl) fontList.getModel();
        String fontName = font.getName();
        
        for (Enumeration e = l.elements() ; e.hasMoreElements() ;) {
            String fName = (String)e.nextElement();
             // Matches the font's name, not its family, ignoring case. The loop does not stop, so
             // if several entries match, the last one ends up selected.
             if( fName.equalsIgnoreCase( fontName)) {
                
                flag = (byte)(flag | 0x1);
                italicBox.setSelected(font.isItalic());
                boldBox.setSelected(font.isBold());
                sizeField.setValue(font.getSize());
                flag = (byte)(flag & 0xfe);
                
                int index = l.indexOf(fName);
                // This selection change is not covered by bit 0x1, so it can reach valueChanged
                // and fire a change event.
                fontList.setSelectedIndex(index);
                fontList.ensureIndexIsVisible(index);
            }
        }        
    }
    
    /**
    * Returns the maximal font size which can be choosed        
    * @return - maximum allowed font size
    *           default value is <code>64</code> 
    */
    public int getMaximumFontSize() {
	return sizeField.getMaximum();
    }
    
    /**
    * Sets the maximal font size which can be choosed        
    * @param maxSize - maximum allowed font size
    *           default value is <code>64</code> 
    */
    public void setMaximumFontSize( int maxSize) {
        // Zero or negative values are ignored. No check is made against the minimum.
        if( 0 < maxSize)
         sizeField.setMaximum( maxSize);
    }


    /**
    * Returns the minimal font size which can be choosed        
    * @return - minimum allowed font size
    *           default value is <code>1</code> 
    */
    public int getMinimumFontSize() {        
	    return sizeField.getMinimum();
    }
    
    /**
    * Sets the minimal font size which can be choosed        
    * @param minSize - minimum allowed font size
    *        the default value is <code>1</code> 
    */
    public void setMinimumFontSize( int minSize) {
        // Zero or negative values are ignored. No check is made against the maximum.
        if( 0 < minSize)
         sizeField.setMinimum( minSize);
    }

    /**
    * sets the text which is to be preview        
    * @param previewText -  text which is to be preview
    */
    public void setPreviewText(String previewText) {
        if( null != previewText) preview.setText( previewText);
    }

    /**
    * returns the text which is to be preview        
    * @return -  text which is to be preview
    */
    public String getPreviewText() {
        return  preview.getText();
    }

    /**
     * Reflection internals
     */
	protected String[] getFontNames() {
		String[] result = null;
		try {
			// If the reflected method is null, invoke throws, the exception is caught, and the
			// Toolkit list is used.
			result = (String[]) getReflectNames.invoke(graphicsEnv, (Object[]) null);
		} catch (Throwable e) {
		}

		if (result == null) {
			result = Toolkit.getDefaultToolkit().getFontList();
		}

		return result;
	}
	
	
    public Font getSelectedFont() {
	    return value;
    }
    
    public void adjustmentValueChanged(AdjustmentEvent e) {	
	    // The font is rebuilt only when the size really differs, so echoes from sizeField.setValue
	    // with the current size do nothing.
	    if(e.getValue() != value.getSize()) {
	        String name = value.getFamily();
            // Keeps only the part before the first dot, e.g. "Dialog.bold" becomes "Dialog".
            int index = name.indexOf('.');
            if(index != -1) {
                name = name.substring(0, index);
            }
            value = new Font(name, value.getStyle(), e.getValue());
            preview.setFont(value);
        	if( (flag & 0x1)  == 0)
		        fireChangeEvent();
        }            
    }

    public void itemStateChanged(ItemEvent e) {
	    preview.setFont(new Font(value.getFamily(), Font.PLAIN,
		(sizeField.getValue() == 1) ? Font.ITALIC : Font.BOLD));
	    String name = value.getFamily();
	    int index = name.indexOf('.');
	    if(index != -1) {
	        name = name.substring(0, index);
	    }
	    // Style is built from the two boxes; with both checked it is BOLD | ITALIC.
	    int style = 0;
	    int size = sizeField.getValue();
	    if(boldBox.isSelected()) {
	        style |= Font.BOLD;
	    }
	    if(italicBox.isSelected()) {
	        style |= Font.ITALIC;
	    }
	    value = new Font(name, style, size);
	    preview.setFont(value);
		// Forces layout and repaint so the preview reflects the new style at once.
		preview.validate();
		preview.repaint();

		if( (flag & 0x1)  == 0)
		    fireChangeEvent();
	}

    public void valueChanged(ListSelectionEvent e) { 
	    String name = (String)fontList.getSelectedValue();
        // Null when the selection is cleared; the current font is then kept.
        if(name == null) {
            return;
        }
        int index = name.indexOf('.');
        if(index != -1) {
            name = name.substring(0, index);
        }
	    value = new Font(name, value.getStyle(), sizeField.getValue());
	    // Pushes the font back into the style boxes and size field with events suppressed.
	    setPreviewFont(value);

		if( (flag & 0x1)  == 0)
		   fireChangeEvent();
	}

    public void addChangeListener(ChangeListener l) {
	// The listener class is resolved by name once and cached in changeListenerClass.
	listenerList.add((changeListenerClass != null) ? changeListenerClass
	    : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener") ), l);
    }

    public void removeChangeListener(ChangeListener l) {
	listenerList.remove((changeListenerClass != null) ? changeListenerClass
	    : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener") ), l);
    }

    private void fireChangeEvent() {
		// The list holds [class, listener] pairs. Walking from the end by 2 notifies the most
		// recently added listener first. One event object is shared and created only when a
		// listener matches.
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = null;
		
		// Change events fired before the panel setup has finished are swallowed
		if((flag & 0x2)  == 0){
			flag = (byte)(flag | 0x02);
			return;
		}
		
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]== ((changeListenerClass != null) ? changeListenerClass
					    : (changeListenerClass = classForName("com.zalnoren.pgui.event.ChangeListener") ) )) {
			if (e == null) {
				e = new ChangeEvent(this);
			}
			((ChangeListener)listeners[i+1]).stateChanged(e);
			}          
		}
    }

    /**
     * Filled lazily on first use and shared by all panels.
     */
    static Class changeListenerClass;

    /**
     * Reflection internals
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // Rethrown as an unchecked error so callers need no throws clause.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
