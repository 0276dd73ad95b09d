/*
 * Lets the user pick a border class, one of its constructors and the constructor arguments, then
 * builds and previews the border and converts it to and from a text form. The structure comes from
 * a borderInfo.properties resource loaded into an IniFile: each section names a border class, and
 * its keys, grouped by their first character, describe one constructor each, with each value being
 * a parameter type tag. Choosing a border type fills the constructor list, and choosing a
 * constructor swaps type-specific editors into the option grid, recycling replaced editors through
 * per-kind pools. Pressing the preview label rebuilds the border by reflection; encodeBorder
 * writes the visible editors as "ClassName(TYPE=value;...)", and setValue parses that form with
 * BorderDecoder and pushes the values back into the editors. A BrowseBox can open another
 * PropertyBorder in a modal dialog whose OK and Cancel buttons report back through actionPerformed
 * and isOK.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.BorderDecoder;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIPrefs;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollNumberField;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.io.IniFile;
import com.zalnoren.pgui.io.IniSection;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.colorchooser.PColorBox;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.pgui.utils.fontchooser.PFontBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is a complex property editor for the border property. It allows
 * users to choose border types and construct them with the parameter values.
 */
public class PropertyBorder extends PPanel implements ItemListener, MouseListener, ActionListener {

    protected Border                    pBorder;                                    // chosen border
    /**
     * Taken from the main editor's topParent in setLFEditor and used as the parent of message
     * dialogs, the file chooser and nested dialogs.
     */
    private Frame                       ownerFrame;                                 // LFEditorPanel's parent
    private PPanel                      borderPanel;                                // BorderPanel
    private PPanel                      constructorPanel;                           // ConstructorPanel
    private PPanel                      optionPanel;                                // OptionPanel
    private PPanel                      optionPanelScroll;                          // ScrollPane for OptionPanel
    private PPanel                      previewPanel;                               // PreviewPanel
    private PScrollPane                 previewScroll;                              // ScrollPane for PreviewPanel
    private PLabel                      clickLabel;                                 // sample Component to test border
    /**
     * Created in initPanel before the init*Panel calls, because each of them wraps it in its
     * TitledBorder.
     */
    private Border                      border;                                     // Border for borderPanel, constructorPanel and optionPanelScroll

    /**
     * Index-aligned with paramBoxes: label k names box k, and in optionPanel they sit at child
     * positions 2k and 2k+1.
     */
    private Vector                      paramLabels;                                 // parameter labels
    private Vector                      paramBoxes;                                 // parameter editor boxes
    private PComboBox                   borderTypes;                                // combo box listing border types
    private PComboBox                   constructorTypes;                           // combo box listing constructors of a border type
    private PFileChooser                fileChooser;                                // file chooser

    /**
     * Class objects of the selected constructor's parameters in order, rebuilt in
     * itemStateChanged; index k matches paramBoxes index k, which defineBorder and encodeBorder
     * rely on when casting each box.
     */
    private Vector                      classes;                                    // parameter types

    /**
     * One section per border class, named by its fully qualified class name; keys starting with
     * the same character form one constructor.
     */
    private IniFile                     info;                                       // props file containing border structure info
    /**
     * paramCount and paramStrings run parallel to the items of constructorTypes: entry p holds the
     * parameter count and the Vector of type tags of constructor p, which setValue compares
     * against decoded types.
     */
    private Vector                      paramCount;                                 // vector containing number of needed parameters for each border constructor
    private Vector                      paramStrings;                               // parameter for each constructor
    /**
     * Preferred size of the first placeholder combo box, set in initOptionPanel and applied to
     * most editors that reuseBox creates.
     */
    private Dimension                   pSize;                                      // preferred size of editor boxes
    /**
     * A constructor whose first key has this value takes no parameters.
     */
    private final String                EMPTY_TAG = "EMPTY";

    private LFEditorPanel               lfeditor;                                   // reference for the main editor

    /**
     * Editors taken out of the option grid are kept here by kind and handed out again by reuseBox
     * instead of being recreated.
     */
    private Vector                      colorBoxPool;
    private Vector                      numberBoxPool;
    private Vector                      comboBoxPool;
    private Vector                      textBoxPool;
    private Vector                      browseBoxPool;
    private Vector                      fontBoxPool;

    /**
     * Creates new PropertyBorder.
     * @param pe reference to the parent LFEditorPanel
     */
    public PropertyBorder(LFEditorPanel pe) {
        // Initial capacity 6, growing by one element at a time.
        paramLabels = new Vector(6, 1);
        paramBoxes = new Vector(6, 1);
        paramCount = new Vector();
        paramStrings = new Vector();
        // Set before initPanel; getTitle returns it for the surrounding dialog.
        title = PGUIResourceManager.getString("LFEditor.PropertyBorder_propertTitle");

        colorBoxPool = new Vector(6, 1);
        numberBoxPool = new Vector(4, 1);
        comboBoxPool = new Vector(4, 1);
        textBoxPool = new Vector(1, 1);
        browseBoxPool = new Vector(1, 1);
        fontBoxPool = new Vector(1, 1);
        // Must run before initPanel so ownerFrame is set for any error dialog from loadInfo; it
        // reads pe.topParent, so pe must not be null.
        setLFEditor(pe);
        initPanel();
    }

    /**
     * Read by the BrowseBox that opened this panel, after its modal dialog returns.
     */
    private boolean             isOK = false;                               // tells if OK or Cancel was pressed
    /**
     * True only while the <Default> entry is selected; makes encodeBorder return "<Default>".
     */
    private boolean             isDefault = false;                          // tells if <Default> Border type has been selected

    private PButton             okButton;                                   // buttons if exist
    private PButton             cancelButton;

    /**
     * dialogContainer and both buttons are assigned only by BrowseBox when nesting; otherwise the
     * buttons stay null and actionPerformed matches no source.
     */
    protected PActionDialog     dialogContainer;                            // dialog exists if this class is used as "nested" bean
    String                      title;                                      // title for the property dialog if needed


    /**
     * From ActionListener.  ActionPerformed  implements the functionality of OK & Cancel buttons
     * @param ae Action Event
     */
    public void actionPerformed(ActionEvent ae) {
        Object o = ae.getSource();
        // Hiding the modal dialog unblocks the BrowseBox that showed it, which then reads isOK.
        if(o == okButton) {
            isOK = true;
            dialogContainer.setVisible(false);
        } else if(o == cancelButton) {
            isOK = false;
            dialogContainer.setVisible(false);
        }
    }

    /**
     * Puts pc into parameter slot i; callers fill slots in increasing order, so i is at most
     * paramBoxes.size(). An existing slot keeps its label and has its old box returned to a pool;
     * a new slot gets an empty label appended alongside the box.
     */
    private void addParameterBoxAt(PComponent pc, int i) {
        GridLayout gl = (GridLayout) optionPanel.getLayout();
        // Grows the grid one row at a time until row i exists, e.g. four rows and i = 4 gives five
        // rows, so the label at child index 8 and box at 9 fit.
        while(gl.getRows() <= i) {
            gl.setRows(gl.getRows() + 1);
        }

        if(i < paramBoxes.size()) {
            PComponent prevComponent = (PComponent) paramBoxes.elementAt(i);
            paramBoxes.setElementAt(pc, i);
            // The old box is removed before the new one is inserted, so the new box lands at 2i+1,
            // right after its label at 2i.
            optionPanel.remove(prevComponent);
            addToPool(prevComponent);
        } else {
            paramBoxes.addElement(pc);
            PLabel l = new PLabel("");
            paramLabels.addElement(l);
            optionPanel.add(l, i * 2);
        }
        optionPanel.add(pc, i * 2 + 1);
    }

    /**
     * Returns the given box to the pool.
     * @param o box to return
     */
    private void addToPool(Object o) {
        // Checks run in this order, so an object matching several listed types goes into the first
        // matching pool; an object of none of them is not kept.
        if(o instanceof PColorBox) {
            colorBoxPool.addElement(o);
        } else if(o instanceof PFontBox) {
            fontBoxPool.addElement(o);
        } else if(o instanceof PScrollNumberField) {
            numberBoxPool.addElement(o);
        } else if(o instanceof PComboBox) {
            comboBoxPool.addElement(o);
        } else if(o instanceof PTextField) {
            textBoxPool.addElement(o);
        } else if(o instanceof BrowseBox) {
            browseBoxPool.addElement(o);
        }
    }

    /**
     * Reads four integers split by commas and/or spaces in the order top, left, bottom, right; "2,
     * 4, 2, 4" gives Insets(2,4,2,4). Extra tokens are ignored, and fewer than four tokens or a
     * non-number yields null.
     */
    private Insets decodeInsets(String is) {
        try {
            StringTokenizer stringtokenizer = new StringTokenizer(is, ", ");
            int top = Integer.parseInt(stringtokenizer.nextToken());
            int left = Integer.parseInt(stringtokenizer.nextToken());
            int bottom = Integer.parseInt(stringtokenizer.nextToken());
            int right = Integer.parseInt(stringtokenizer.nextToken());
            return new Insets(top, left, bottom, right);
        } catch(Exception exception) {
            return null;
        }
    }

    /**
     * Defines the border using the parameters.
     */
    protected void defineBorder() {
        int i = borderTypes.getSelectedItemIndex();
        pBorder = null;
        if(i == 0 || i == -1) {
            return;
        }

        if(i == 1) {
            if(lfeditor != null) {
                // The default border is looked up by the property currently selected in the main
                // editor.
                pBorder = PGUIPrefs.getDefaultBorder(lfeditor.getSelectedPropertyName());
            }
            return;
        }

        // Parameter i is read from box i, cast to the editor kind that itemStateChanged placed
        // there for that class.
        Object p[] = null;
        Class c[] = new Class[classes.size()];
        classes.copyInto(c);
        p = new Object[classes.size()];

        for(i = 0; i < p.length; i++) {
            if(c[i] == BorderDecoder.INT_C) {
                p[i] = new Integer(((PScrollNumberField) paramBoxes.elementAt(i)).getValue());
            } else if(c[i] == BorderDecoder.COLOR_C) {
                Color def = (Color) ((PColorBox) paramBoxes.elementAt(i)).getEditorValue();
                // An empty color editor falls back to the default background color, which is also
                // written back so the editor shows what was used.
                if(def == null) {
                    def = UIManager.getColor("Defaults.backgroundColor");
                    ((PColorBox) paramBoxes.elementAt(i)).setEditorValue(def);
                }
                p[i] = def;
            } else if(c[i] == BorderDecoder.ICON_C) {
                // The icon is built from the path text typed or browsed in the BrowseBox.
                p[i] = new ImageIcon(((BrowseBox) paramBoxes.elementAt(i)).getValue());
            } else if(c[i] == BorderDecoder.BORDER_C) {
                // A BORDER argument is the encoded text of a nested border, decoded by
                // BorderDecoder.
                p[i] = BorderDecoder.decodeBorder(((BrowseBox) paramBoxes.elementAt(i)).getValue(), null, null, null, null);
            } else if(c[i] == BorderDecoder.STR_C) {
                p[i] = ((PTextField) paramBoxes.elementAt(i)).getText();
            } else if(c[i] == BorderDecoder.INSETS_C) {
                // Malformed insets text passes null as the argument.
                p[i] = decodeInsets(((PTextField) paramBoxes.elementAt(i)).getText());
            } else if(c[i] == BorderDecoder.FONT_C) {
                p[i] = ((PFontBox) paramBoxes.elementAt(i)).getEditorValue();
            } else if(c[i] == BorderDecoder.BOOLEAN_C) {
                // Index 0 is "True"; index 1 or no selection (-1) gives false.
                boolean tmp = ((PComboBox) paramBoxes.elementAt(i)).getSelectedItemIndex() == 0;
                p[i] = new Boolean(tmp);
            }
        }

        try {
            // The combo item text is the section name, i.e. the fully qualified class, and
            // getConstructor needs an exact match of parameter classes. Any failure, such as an
            // unknown class, no matching constructor or a throwing constructor, shows the error
            // dialog and leaves pBorder null.
            pBorder = (Border) Class.forName(borderTypes.getEditorValue().toString().trim()).
                    getConstructor(c).newInstance(p);
        } catch(Exception e) {
            POptionPane.showMessageDialog(ownerFrame, PGUIResourceManager.getString("LFEditor.PropertyBorder_illegalParameter"), PGUIResourceManager.getString("LFEditor.PropertyBorder_errorTitle"), POptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Encodes the border as a string. Format:
     * fully.ClassName(PARAMETER_CLASS=argument;[...])
     * @return encoded border
     */
    public String encodeBorder() {
        // A constructor with INT 3 and COLOR red yields "pkg.Cls(INT=3;COLOR=255,0,0;)", the class
        // part being the selected section name.
        if(isDefault) {
            return "<Default>";
        }
        if(borderTypes.getSelectedItemIndex() < 1) {
            return "";
        }

        StringBuffer sb = new StringBuffer(borderTypes.getEditorValue().toString().trim()).append('(');
        String equal = "=";
        int i = 0;
        // Stops at the first hidden box, since boxes past the constructor's parameter count are
        // hidden; every value, the last included, is followed by ';'.
        for(; i < paramBoxes.size(); i++){
            if(!((PComponent) paramBoxes.elementAt(i)).isVisible()) {
                break;
            }

            if(classes.elementAt(i) == BorderDecoder.INT_C) {
                sb.append("INT").append(equal).append(((PScrollNumberField) paramBoxes.elementAt(i)).getValue());
            } else if(classes.elementAt(i) == BorderDecoder.COLOR_C) {
                Color def = (Color) ((PColorBox) paramBoxes.elementAt(i)).getEditorValue();
                if(def == null) {
                    def = UIManager.getColor("Defaults.backgroundColor");
                    ((PColorBox) paramBoxes.elementAt(i)).setEditorValue(def);
                }
                // Only red, green and blue are written; alpha is not encoded.
                sb.append("COLOR").append(equal).append(def.getRed()).append(",").append(def.getGreen()).append(",").append(def.getBlue());
            } else if(classes.elementAt(i) == BorderDecoder.ICON_C) {
                sb.append("ICON").append(equal).append(((BrowseBox) paramBoxes.elementAt(i)).getValue());
            } else if(classes.elementAt(i) == BorderDecoder.BORDER_C) {
                sb.append("BORDER").append(equal).append(((BrowseBox) paramBoxes.elementAt(i)).getValue());
            } else if(classes.elementAt(i) == BorderDecoder.STR_C) {
                // Backslashes are escaped before semicolons, so "a;b\c" becomes "a\;b\\c"; the
                // other order would double the backslash added in front of each ';'.
                String str = replaceString(((PTextField) paramBoxes.elementAt(i)).getText(), "\\", "\\\\");
                str = replaceString(str, ";", "\\;");
                sb.append("STRING").append(equal).append(str);
            } else if(classes.elementAt(i) == BorderDecoder.INSETS_C) {
                // Insets text is written as typed, without escaping.
                sb.append("INSETS").append(equal).append(((PTextField) paramBoxes.elementAt(i)).getText());
            } else if(classes.elementAt(i) == BorderDecoder.FONT_C) {
                Font def = (Font) ((PFontBox) paramBoxes.elementAt(i)).getEditorValue();
                // No chosen font writes an empty value.
                sb.append("FONT").append(equal).append(def != null ? PGUIPrefs.encodeFont(def) : "");
            } else if(classes.elementAt(i) == BorderDecoder.BOOLEAN_C) {
                boolean tmp = ((PComboBox) paramBoxes.elementAt(i)).getSelectedItemIndex() == 0;
                // Same index rule as defineBorder: only "True" at index 0 writes true.
                sb.append("BOOLEAN").append(equal).
                        append(tmp ? "true" : "false");
            }
            sb.append(";");
        }
        sb.append(')');

        return sb.toString();
    }

    /**
     * Returns the title, so it can be used for the border on the dialog
     */
    public String getTitle() {
        return title;
    }

    /**
     * For PropertyEditor
     * @return encoded border
     */
    public String getValue() {
        return encodeBorder();
    }

    private void initBorderPanel() {
        // The two tag entries come first, so section k of info sits at combo index k + 2, an
        // offset defineBorder, itemStateChanged and setValue all assume.
        borderTypes = new PComboBox();
        borderTypes.setEditable(false);
        borderPanel = new PPanel(new BorderLayout());
        TitledBorder tborder = new TitledBorder(PGUIResourceManager.getString("LFEditor.PropertyBorder_borderPanelTitle"));
        tborder.setBorder(border);
        borderPanel.setBorder(tborder);
        borderPanel.add(borderTypes);

        borderTypes.addElement(PGUIResourceManager.getString("LFEditor.PropertyBorder_<none>BorderTag"));
        borderTypes.addElement(PGUIResourceManager.getString("LFEditor.PropertyBorder_<default>BorderTag"));

        for(int k = 0; k < info.getSectionCount(); k++) {
            borderTypes.addElement(info.getSection(k).getName());
        }

        borderTypes.addItemListener(this);
    }

    private void initConstructorPanel() {
        constructorTypes = new PComboBox();
        constructorTypes.setEditable(false);
        // Stays disabled until a real border class is chosen in itemStateChanged.
        constructorTypes.setEnabled(false);
        constructorPanel = new PPanel(new BorderLayout());
        TitledBorder tborder = new TitledBorder(PGUIResourceManager.getString("LFEditor.PropertyBorder_constructorPanelTitle"));
        tborder.setBorder(border);
        constructorPanel.setBorder(tborder);
        constructorPanel.add(constructorTypes);

        constructorTypes.addItemListener(this);
    }

    /**
     * Created on the first icon browse from a BrowseBox, not at construction.
     */
    private void initFCD() {
        fileChooser = new PFileChooser(ownerFrame);
    }

    /**
     * Starts with four hidden True/False combo boxes and empty labels, so the grid has four rows
     * and a preferred size before any constructor is picked; addParameterBoxAt later swaps them
     * out.
     */
    private void initOptionPanel() {
        optionPanelScroll = new PPanel(new BorderLayout());
        optionPanel = new PPanel(new GridLayout(4, 2));
        PComponent jsp = new PScrollPane(optionPanel);

        TitledBorder tborder = new TitledBorder(PGUIResourceManager.getString("LFEditor.PropertyBorder_optionPanelTitle"));
        tborder.setBorder(border);
        optionPanelScroll.setBorder(tborder);
        optionPanelScroll.add(jsp);
        PLabel l;
        PComboBox pcb;
        for(int i = 0; i < 4; i++) {
            pcb = new PComboBox();
            pcb.getModel().addElement("True");
            pcb.getModel().addElement("False");
            pcb.setEditable(false);
            pcb.setVisible(false);
            paramBoxes.insertElementAt(pcb, i);
            l = new PLabel("");
            paramLabels.insertElementAt(l, i);
            if(i == 0) {
                pSize = pcb.getPreferredSize();
                // Width is 3.7 combo widths and height four combo heights plus 2, e.g. a 100x20
                // combo gives 370x82.
                jsp.setPreferredSize(new Dimension((int) (pSize.width * 3.7), (pSize.height << 2) + 2)); // height*4
            }
            optionPanel.add(l);
            optionPanel.add(pcb);
        }
    }

    private void initPanel() {
        // Runs first because initBorderPanel reads info; a load failure is reported by loadInfo's
        // own dialog and construction continues.
        loadInfo();
        classes = new Vector(6, 1);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        border = new EtchedBorder(0);

        initBorderPanel();
        initConstructorPanel();
        initOptionPanel();
        initPreviewPanel();

        setLayout(gbl);

        // A single column of four rows with horizontal fill and 5-pixel side insets; the first two
        // rows get no vertical weight.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbl.setConstraints(borderPanel, gbc);
        add(borderPanel);

        gbc.gridy = 1;
        gbl.setConstraints(constructorPanel, gbc);
        add(constructorPanel);

        // The option and preview rows take the spare height and fill both ways.
        gbc.gridy = 2;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(optionPanelScroll, gbc);
        add(optionPanelScroll);

        // weighty 1.0 and fill BOTH carry over from the previous row.
        gbc.gridy = 3;
        gbl.setConstraints(previewPanel, gbc);
        add(previewPanel);
    }

    private void initPreviewPanel() {
        previewPanel = new PPanel(new BorderLayout());
        TitledBorder tborder = new TitledBorder(PGUIResourceManager.getString("LFEditor.PropertyBorder_previewPanelTitle"));
        tborder.setBorder(border);
        previewPanel.setBorder(tborder);
        // Pressing this label calls mousePressed, which rebuilds the preview from the current
        // editors.
        clickLabel = new PLabel(PGUIResourceManager.getString("LFEditor.PropertyBorder_previewText"));
        clickLabel.setHorizontalAlignment(CENTER);
        clickLabel.setOpaque(true);
        clickLabel.addMouseListener(this);
        // The opaque label takes the panel's background; updateUI repeats this after a
        // look-and-feel change.
        clickLabel.setBackground(previewPanel.getBackground());

        previewScroll = new PScrollPane(clickLabel);
        previewScroll.setBorder(null);
        previewPanel.add(previewScroll);
        Dimension pd = previewPanel.getPreferredSize();
        // Doubles the preferred height so the preview border has room.
        pd.height <<= 1;
        previewPanel.setPreferredSize(pd);
    }

    /**
     * From ItemListener. Fills the constructor list when a border type is chosen
     * and shows the parameter editors when a constructor is chosen.
     * @param ie item event
     */
    public void itemStateChanged(ItemEvent ie) {
        Object o = ie.getSource();
        if(o == borderTypes) {
            // Constructor tables are cleared for every border-type change so entries from the
            // previous class cannot match in setValue.
            paramCount.setSize(0);
            paramStrings.setSize(0);
            int i = borderTypes.getSelectedItemIndex();
            if(i == 1 || i == 0 || i == -1) {
                constructorTypes.setEnabled(false);
                constructorTypes.setSelectedItemIndex(-1);
                isDefault = i == 1;
                if(isDefault && lfeditor == null) {
                    POptionPane.showMessageDialog(ownerFrame, PGUIResourceManager.getString("LFEditor.PropertyBorder_defaultNotAllowed"), PGUIResourceManager.getString("LFEditor.PropertyBorder_errorTitle"), POptionPane.WARNING_MESSAGE);
                    borderTypes.setSelectedItemIndex(0);
                }

                // mousePressed ignores its event, so null just triggers a preview rebuild.
                mousePressed(null);
                return;
            }

            if(!constructorTypes.isEnabled()) {
                constructorTypes.setEnabled(true);
            }
            isDefault = false;
            constructorTypes.removeAllElements();

            String s = borderTypes.getEditorValue().toString();
            IniSection pis = info.getSection(s, false);
            // The section name is the full class name; only the part after the last dot is shown
            // in constructor labels.
            s = s.substring(s.lastIndexOf(".") + 1);
            StringBuffer sb = new StringBuffer();
            // ch tracks the first character of the current key group; a change of first character
            // closes one constructor and opens the next.
            char ch = '~';
            int paramNumber = 0;
            Vector v = null;
            // Keys "0w"=INT, "0c"=COLOR, "1x"=EMPTY produce items "Name(INT,COLOR)" with count 2
            // and tags [INT, COLOR], and "Name()" with count 0.
            for(int k = 0; k < pis.getKeyCount(); k++) {
                String key = pis.getKey(k);
                if(ch != key.charAt(0)) {
                    // Each group is flushed when the next one begins; the last group is flushed
                    // after the loop.
                    if(k > 0) {
                        sb.append(')');
                        constructorTypes.addElement(sb.toString());
                        paramCount.addElement(new Integer(paramNumber));
                        paramStrings.addElement(v);
                    }
                    paramNumber = 0;
                    v = new Vector();
                    ch = key.charAt(0);
                    String firstParam = pis.getValue(k);
                    sb.setLength(0);
                    sb.append(s).append('(');
                    // EMPTY as the first value leaves the constructor with no parameters and zero
                    // count.
                    if(!firstParam.equals(EMPTY_TAG)) {
                        sb.append(firstParam);
                        v.addElement(firstParam);
                        paramNumber++;
                    }
                } else {
                    sb.append(",").append(pis.getValue(k));
                    v.addElement(pis.getValue(k));
                    paramNumber++;
                }

            }
            sb.append(')');
            constructorTypes.addElement(sb.toString());
            paramCount.addElement(new Integer(paramNumber));
            paramStrings.addElement(v);
            // Picks the first constructor so its editors appear without a further choice.
            constructorTypes.setSelectedItemIndex(0);
            return;
        }
        if(o == constructorTypes) {
            int k = 0;
            if(constructorTypes.getSelectedItemIndex() != -1) {
                // The constructor index is matched through the first character of its decimal form
                // against each key's first character, so keys for constructor p start with that
                // digit; the scheme covers indices 0 to 9.
                char ch = new Integer(constructorTypes.getSelectedItemIndex()).toString().charAt(0);
                IniSection pis = info.getSection(borderTypes.getEditorValue().toString(), false);
                classes.setSize(0);

                // k counts editors placed; append turns false on EMPTY so no label or slot is
                // used.
                boolean append = true;
                for(int j = 0; j < pis.getKeyCount(); j++) {
                    String key = pis.getKey(j);
                    if(ch == key.charAt(0)) {
                        String v = pis.getValue(j);
                        // EMPTY clears classes, so defineBorder looks up the no-argument
                        // constructor.
                        if(v.equals(EMPTY_TAG)) {
                            append = false;
                            classes.setSize(0);
                        } else if(v.equals("INT")) {
                            // Each set*On call puts a suitable, reset editor in slot k, reusing
                            // the one already there where possible.
                            setNumberBoxOn(k);
                            classes.addElement(BorderDecoder.INT_C);
                        } else if(v.equals("BORDER")) {
                            setBrowseBoxOn(k, "BORDER");
                            classes.addElement(BorderDecoder.BORDER_C);
                        } else if(v.equals("STRING")) {
                            setTextBoxOn(k);
                            classes.addElement(BorderDecoder.STR_C);
                        } else if(v.equals("BOOLEAN")) {
                            setComboBoxOn(k);
                            classes.addElement(BorderDecoder.BOOLEAN_C);
                        } else if(v.equals("INSETS")) {
                            setTextBoxOn(k);
                            classes.addElement(BorderDecoder.INSETS_C);
                        } else if(v.equals("FONT")) {
                            setFontBoxOn(k);
                            classes.addElement(BorderDecoder.FONT_C);
                        } else if(v.equals("ICON")) {
                            setBrowseBoxOn(k, "ICON");
                            classes.addElement(BorderDecoder.ICON_C);
                        } else if(v.equals("COLOR")) {
                            setColorBoxOn(k);
                            classes.addElement(BorderDecoder.COLOR_C);
                        }

                        // Label text comes from the resource key section name + "_" + the key
                        // without its first character.
                        if(append) {
                            if(!((PComponent) paramBoxes.elementAt(k)).isVisible()) {
                                ((PComponent) paramBoxes.elementAt(k)).setVisible(true);
                            }
                            ((PLabel) paramLabels.elementAt(k)).setText(PGUIResourceManager.getString(pis.getName() + "_" + key.substring(1)));
                            k++;
                        }
                    } else if(ch < key.charAt(0)) {
                        break;
                    }
                }
            }
            // Leftover slots are blanked and hidden; encodeBorder stops at the first hidden box.
            // With no constructor selected, k is 0 and every slot is hidden.
            for(; k < paramBoxes.size(); k++) {
                ((PLabel) paramLabels.elementAt(k)).setText("");
                ((PComponent) paramBoxes.elementAt(k)).setVisible(false);
            }
        }
    }

    /**
     * Loads the resource next to this class's package, closes the stream in finally and, on a
     * missing resource or read error, shows an error dialog and returns false.
     */
    private boolean loadInfo() {
        info = new IniFile();
        boolean error = false;
        InputStream is = getClass().getResourceAsStream("borderInfo.properties");
        if(is != null) {
            try {
                info.load(is);
            } catch(IOException ioe) {
                error = true;
            } finally {
                try {
                    is.close();
                } catch(IOException ioe) {
                }
            }
        } else {
            error = true;
        }
        if(error) {
            POptionPane.showMessageDialog(ownerFrame, PGUIResourceManager.getString("LFEditor.PropertyBorder_resourceNotFound") + "borderInfo.properties", PGUIResourceManager.getString("LFEditor.PropertyBorder_resourceNotFoundTitle"), POptionPane.ERROR_MESSAGE);
        }
        return !error;
    }

    /**
     * From MouseListener
     * @param me mouse event
     */
    public void mouseClicked(MouseEvent me) {
    }

    /**
     * From MouseListener
     * @param me mouse event
     */
    public void mouseEntered(MouseEvent me) {
    }

    /**
     * From MouseListener
     * @param me mouse event
     */
    public void mouseExited(MouseEvent me) {
    }

    /**
     * From MouseListener. Updates the preview border from the editors.
     * @param me mouse event
     */
    public void mousePressed(MouseEvent me) {
        // The event is not read, which lets itemStateChanged and setValue call this with null.
        defineBorder();
        clickLabel.setBorder(pBorder);
    }

    /**
     * From MouseListener
     * @param me mouse event
     */
    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Replaces occurrence of given string with given string.
     * @param sc string which all occurrence will be replaced to 'replace'
     * @param search substring in the str to be replaced
     * @param replace string to replace search in str
     * @return string with replaces
     */
    private static final String replaceString(String sc, String search, String replace) {
        // Replaces every occurrence left to right, e.g. ("a;b;", ";", "\\;") gives "a\;b\;"; a
        // null source returns null and a null search or replacement returns the source unchanged.
        if(sc == null) {
            return null;
        }
        if(search == null || replace == null) {
            return sc;
        }
        // No match returns the original string without building a copy.
        int k = sc.indexOf(search);
        if(k < 0) {
            return sc;
        }
        /*from where to start copying string */
        int j = 0;
        StringBuffer sb = new StringBuffer();
        while(k >= 0) {                                                   // parse string and write to destination string
            sb.append(sc.substring(j, k));                                       // copy the substring up to the one to be replaced
            sb.append(replace);
            // The search resumes after the replaced text, so matches never overlap: replacing "aa"
            // in "aaa" changes only the first two characters.
            j = k + search.length();
            k = sc.indexOf(search, j);
        }
        sb.append(sc.substring(j));                                         // copy the rest of the string

        return sb.toString();
    }

    private Object reuseBox(int compNum) {
        Object result = null;
        // Codes: 0 color, 1 number, 2 True/False combo, 3 text, 4 browse, 5 font; any other code
        // returns null. The first pooled instance is reused, otherwise a new one is made, sized to
        // pSize except the combo.
        switch(compNum) {
            case 0:
                if(colorBoxPool.size() > 0) {
                    result = colorBoxPool.elementAt(0);
                    colorBoxPool.removeElementAt(0);
                } else {
                    result = new PColorBox();
                    ((PColorBox) result).setAutoAdd(false);
                    ((PColorBox) result).setPreferredSize(pSize);
                }
                break;

            case 1:
                if(numberBoxPool.size() > 0) {
                    result = numberBoxPool.elementAt(0);
                    numberBoxPool.removeElementAt(0);
                } else {
                    result = new PScrollNumberField();
                    ((PScrollNumberField) result).setPreferredSize(pSize);
                }
                break;

            case 2:
                if(comboBoxPool.size() > 0) {
                    result = comboBoxPool.elementAt(0);
                    comboBoxPool.removeElementAt(0);
                } else {
                    PComboBox bp = new PComboBox();
                    bp.getModel().addElement("True");
                    bp.getModel().addElement("False");
                    bp.setEditable(false);
                    result = bp;
                }
                break;

            case 3:
                if(textBoxPool.size() > 0) {
                    result = textBoxPool.elementAt(0);
                    textBoxPool.removeElementAt(0);
                } else {
                    result = new PTextField();
                    ((PTextField) result).setPreferredSize(pSize);
                }
                break;

            case 4:
                if(browseBoxPool.size() > 0) {
                    result = browseBoxPool.elementAt(0);
                    browseBoxPool.removeElementAt(0);
                } else {
                    result = new BrowseBox(this);
                    ((BrowseBox) result).setPreferredSize(pSize);
                }
                break;

            case 5:
                if(fontBoxPool.size() > 0) {
                    result = fontBoxPool.elementAt(0);
                    fontBoxPool.removeElementAt(0);
                } else {
                    result = new PFontBox();
                    ((PFontBox) result).setPreferredSize(pSize);
                }
                break;
        }
        return result;
    }

    /**
     * Private class which is used for selection of border saved in other file
     * or the path to the icon. It contains text field and "..." button on it.
     * The button acts depending on the 'type' property: the border one recursively 
     * creates PropertyBorder and allows to select the one for it, the icon one invokes 
     * default file chooser for image file selection.
     */
    private static class BrowseBox extends PPanel implements ActionListener {
        /**
         * Holds a path for ICON, or the encoded text of a nested border for BORDER.
         */
        PTextField      pathField;      // stores the path to the file which contains the icon/border
        PButton         browse;         // "..." button
        /**
         * Set by setBrowseBoxOn to "ICON" or "BORDER"; any value other than "ICON" opens the
         * nested border editor.
         */
        String          type;           // button functionality
        PropertyBorder  parent;         // reference for the parent

        BrowseBox(PropertyBorder pb) {
            super(new GridBagLayout());
            parent = pb;
            pathField = new PTextField();
            browse = new PButton("...");
            browse.addActionListener(this);
            // The text field stretches across the box, while the button keeps its own width at the
            // right edge.
            this.add(pathField, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            this.add(browse, new GridBagConstraints2(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        public void actionPerformed(ActionEvent ae) {
            if(type == "ICON") {
                if(parent.fileChooser == null) {
                    parent.initFCD();
                }
                // A cancelled dialog returns null and clears the field; otherwise the first chosen
                // path is used.
                String s[] = parent.fileChooser.showFileDialog(PGUIResourceManager.getString("LFEditor.PropertyBorder_iconFileDialogTitle"), false);
                pathField.setText(s != null ? s[0] : "");
            } else {

                // using this class recursively by client
                PActionDialog pd = new PActionDialog(parent.ownerFrame, PGUIResourceManager.getString("LFEditor.PropertyBorder_recursionDialogTitle"), true);
                // The nested editor shares the main editor, so <Default> stays available inside
                // it.
                PropertyBorder pb = new PropertyBorder(parent.lfeditor);

                pb.okButton = new PButton(PGUIResourceManager.getString("LFEditor.PropertyBorder_okButtonText"));
                pb.cancelButton = new PButton(PGUIResourceManager.getString("LFEditor.PropertyBorder_cancelButtonText"));

                PPanel pp = new PPanel();

                pb.dialogContainer = pd;
                // OK takes Cancel's preferred size so both buttons are the same width.
                pb.okButton.setPreferredSize(pb.cancelButton.getPreferredSize());
                pb.okButton.addActionListener(pb);
                pb.cancelButton.addActionListener(pb);
                pp.add(pb.okButton);
                pp.add(pb.cancelButton);

                pd.getContentPane().add(pb);
                pd.getContentPane().add(pp, BorderLayout.SOUTH);

                pd.pack();
                pd.setVisible(true);

                // The nested border's encoded text is stored only on OK; the dialog is disposed
                // either way.
                if(pb.isOK) {
                    pathField.setText(pb.encodeBorder());
                }
                pd.dispose();
            }
        }

        String getValue() {
            return pathField.getText();
        }

        void setType(String s) {
            type = s;
        }

        void setValue(String s) {
            pathField.setText(s);
        }
    }

    /**
     * Sets the LFEditorPanel for this PropertyBorder.
     * @param pe the main editor
     */
    public void setLFEditor(LFEditorPanel pe) {
        lfeditor = pe;
        // topParent is cast to Frame, so it must be a Frame.
        ownerFrame = (Frame) lfeditor.topParent;
    }

    private void setBrowseBoxOn(int place, String type) {
        // A browse box already in the slot is cleared and retyped in place; otherwise a pooled or
        // new one replaces whatever sits there.
        if(paramBoxes.size() > place && paramBoxes.elementAt(place) instanceof BrowseBox) {
            BrowseBox ic = (BrowseBox) paramBoxes.elementAt(place);
            ic.setValue("");
            ic.setType(type);
            return;
        }
        BrowseBox ic = (BrowseBox) reuseBox(4);
        ic.setValue("");
        ic.setType(type);
        addParameterBoxAt(ic, place);
    }

    private void setColorBoxOn(int place) {
        // Clearing value and selection makes defineBorder and encodeBorder fall back to the
        // default background color until the user picks one.
        if(paramBoxes.size() > place && paramBoxes.elementAt(place) instanceof PColorBox) {
            PColorBox pcb = (PColorBox) paramBoxes.elementAt(place);
            pcb.getComboBoxEditor().setValue(null);
            pcb.setSelectedItemIndex(-1);
            return;
        }
        PColorBox pcb = (PColorBox) reuseBox(0);
        pcb.setSelectedItemIndex(-1);
        pcb.getComboBoxEditor().setValue(null);
        addParameterBoxAt(pcb, place);
    }

    private void setComboBoxOn(int place) {
        // Takes a combo from the pool even if the slot already holds one, which addParameterBoxAt
        // then pools; selection -1 reads as false.
        PComboBox bp = (PComboBox) reuseBox(2);
        bp.setSelectedItemIndex(-1);
        addParameterBoxAt(bp, place);
    }

    private void setFontBoxOn(int place) {
        if(paramBoxes.size() > place && paramBoxes.elementAt(place) instanceof PFontBox) {
            PFontBox pfb = (PFontBox) paramBoxes.elementAt(place);
            pfb.setSelectedItemIndex(-1);
            pfb.getComboBoxEditor().setValue(null);
            return;
        }
        PFontBox pfb = (PFontBox) reuseBox(5);
        pfb.setSelectedItemIndex(-1);
        pfb.getComboBoxEditor().setValue(null);
        addParameterBoxAt(pfb, place);
    }

    private void setNumberBoxOn(int place) {
        // A reused number box is reset to 0, as is a new one.
        if(paramBoxes.size() > place && paramBoxes.elementAt(place) instanceof PScrollNumberField) {
            ((PScrollNumberField) paramBoxes.elementAt(place)).setValue(0);
            return;
        }
        PScrollNumberField snf = (PScrollNumberField) reuseBox(1);
        snf.setValue(0);
        addParameterBoxAt(snf, place);
    }

    private void setTextBoxOn(int place) {
        // Text boxes serve both STRING and INSETS parameters, so the same box can switch between
        // them.
        if(paramBoxes.size() > place && paramBoxes.elementAt(place) instanceof PTextField) {
            ((PTextField) paramBoxes.elementAt(place)).setText("");
            return;
        }
        PTextField ptf = (PTextField) reuseBox(3);
        ptf.setText("");
        addParameterBoxAt(ptf, place);
    }

    /**
     * Decodes the given text as border and sets it to the PropertyBorder.
     * 
     * @param s custom encoded border
     */
    public void setValue(String s) {
        if(s == null || s.trim().equals("")) {
            borderTypes.setSelectedItemIndex(0);
            mousePressed(null);
            return;
        }

        // The exact "<Default>" text written by encodeBorder selects the default entry.
        if(s.trim().equals("<Default>")) {
            borderTypes.setSelectedItemIndex(1);
            mousePressed(null);
            return;
        }

        Vector result = new Vector();
        Vector inc = new Vector(); //included objects as descriptions

        Vector types = new Vector();
        // BorderDecoder fills result with decoded values, inc with their text forms and types with
        // the type tags, all in parameter order.
        Border border = BorderDecoder.decodeBorder(s, result, inc, types, null);
        String defb = null;
        // The class name is the text before the first '('; text without '(' or starting with it
        // leaves defb null, so no type is selected.
        int k = s.indexOf('(');
        if(k > 0) {
            defb = s.substring(0, k).trim();
        }

        // Without a matching class below, the selection stays at -1.
        borderTypes.setSelectedItemIndex(-1);

        if(defb != null) {
            for(k = 2; k < borderTypes.getModel().size(); k++) {
                if(defb.equals(borderTypes.getModel().elementAt(k))) {
                    borderTypes.setSelectedItemIndex(k);
                    // Takes the first constructor of the selected class whose count equals the
                    // decoded count and whose tags match in order; decoded INT, COLOR matches tags
                    // [INT, COLOR]. paramCount and paramStrings are filled by itemStateChanged for
                    // that class.
                    for(int p = 0; p < paramCount.size(); p++) {
                        if(((Integer) paramCount.elementAt(p)).intValue() == types.size()) {
                            boolean b = true;
                            for(int z = 0; z < types.size(); z++) {
                                if(!types.elementAt(z).toString().equals(((Vector) paramStrings.elementAt(p)).elementAt(z))) {
                                    b = false;
                                    break;
                                }
                            }
                            if(b) {
                                constructorTypes.setSelectedItemIndex(p);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        // BORDER, ICON, STRING and INSETS editors get the text form from inc so the exact encoded
        // text shows; the others get decoded objects.
        for(k = 0; k < types.size(); k++) {
            if(types.elementAt(k) == "INT") {
                ((PScrollNumberField) paramBoxes.elementAt(k)).setValue((Integer) result.elementAt(k));
            } else if(types.elementAt(k) == "COLOR") {
                ((PColorBox) paramBoxes.elementAt(k)).setEditorValue((Color) result.elementAt(k));
            } else if(types.elementAt(k) == "BORDER" || types.elementAt(k) == "ICON") {
                ((BrowseBox) paramBoxes.elementAt(k)).setValue(inc.elementAt(k).toString());
            } else if(types.elementAt(k) == "STRING" || types.elementAt(k) == "INSETS") {
                ((PTextField) paramBoxes.elementAt(k)).setText(inc.elementAt(k).toString());
            } else if(types.elementAt(k) == "FONT") {
                ((PFontBox) paramBoxes.elementAt(k)).setEditorValue((Font) result.elementAt(k));
            } else if(types.elementAt(k) == "BOOLEAN") {
                ((PComboBox) paramBoxes.elementAt(k)).setSelectedItemIndex(((Boolean) result.elementAt(k)).booleanValue() ? 0 : 1);
            }
        }
        // The preview shows the decoded border directly rather than one rebuilt by defineBorder.
        pBorder = border;
        clickLabel.setBorder(border);
    }

    /**
     * Overrides the superclass method
     */
    public void updateUI() {
        // A look-and-feel change resets component properties, so the preview label's opacity and
        // background and the scroll pane's missing border are set again.
        super.updateUI();
        // The null checks cover calls made before initPreviewPanel has created these fields.
        if(clickLabel != null) {
            clickLabel.setOpaque(true);
            clickLabel.setBackground(previewPanel.getBackground());
        }
        if(previewScroll != null) {
            previewScroll.setBorder(null);
        }
    }
}
