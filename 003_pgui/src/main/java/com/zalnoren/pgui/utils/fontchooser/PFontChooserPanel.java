package com.zalnoren.pgui.utils.fontchooser;

import com.zalnoren.pgui.PCheckBox;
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
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.BorderLayout;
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

/* Panel to select fonts and to preview the selected font on an example text.
 *
 */
public class PFontChooserPanel extends PPanel implements ItemListener, AdjustmentListener, ListSelectionListener {

    /**
     * GraphicsEnvironment.getAvailableFontFamilyNames, looked up by reflection
     */
    protected static Method getReflectNames;

    /**
     * The local GraphicsEnvironment, looked up by reflection
     */
    protected static Object graphicsEnv;

    /**
     * The currently selected font object
     */
    private Font value;

    /**
     * The text area used in the preview area.
     */
    private PTextArea preview;

    /**
     * The list to display candidate fonts
     */
    private PList fontList;

    /**
     * The scroll pane containing the font list
     */
    private PScrollPane fontScroll;

    /**
     * The check boxes for the bold and italic styles
     */
    private PCheckBox boldBox, italicBox;

    /**
     * field for selecting the size of the font
     */
    private PScrollNumberField sizeField;
    /**
     * Bit 1 is a lock that suppresses change events while the controls are synced from a font. Bit
     * 2 is set once the panel is built; fireChangeEvent notifies no one before that.
     */
    private byte flag = 0;
    static {
        // Use the GraphicsEnvironment if it is available; otherwise getFontNames falls back to the Toolkit
        try {
            // Any failure here leaves both fields null. The invoke in getFontNames then throws,
            // and it falls back to the Toolkit font list.
            Class geClass = Class.forName("java.awt.GraphicsEnvironment"); //$NON-NLS-1$
            Method getLocalGE = geClass.getMethod("getLocalGraphicsEnvironment", null); //$NON-NLS-1$
            // Static method, so there is no target object and no arguments.
            graphicsEnv = getLocalGE.invoke(null, null);
            getReflectNames = geClass.getMethod("getAvailableFontFamilyNames", null); //$NON-NLS-1$
        } catch (Throwable t) {
        }
    }

    /**
     * Constructs a new font chooser panel
     */
    public PFontChooserPanel() {
        initPanel();
    }

    /**
     * Add the specified listener as a change listener
     * @param l - the ChangeListener to add
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * @param event the adjustment event of the size field
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        // Adjustment events in sizeField
        if (event.getValue() != value.getSize()) {
            // The family is cut at its first dot, as elsewhere in this panel; for example
            // "Dialog.bold" becomes "Dialog".
            String name = value.getFamily();
            int index;

            if ((index = name.indexOf('.')) != -1) {
                name = name.substring(0, index);
            }

            value = new Font(name, value.getStyle(), event.getValue());
            preview.setFont(value);

            if ((flag & 1) == 0) {
                // check for lock
                fireChangeEvent();
            }
        }
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type.
     */
    private void fireChangeEvent() {
        // Calls made while the panel is still being built only set bit 2.
        if ((flag & 2) == 0) {
            flag |= 2;

            return;
        }

        Object[] listeners = listenerList.getListenerList();
        ChangeEvent event = new ChangeEvent(this);

        // The listener list holds [class, listener] pairs, so only even indices are checked. With
        // 4 entries i goes 2, then 0, and the most recently added listener is called first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }

    // Use the GraphicsEnvironment to fetch the current system's available fonts, falling back to the Toolkit font list.

    /**
     * Pack all available system fonts into an array of strings
     * @return the names of the available fonts
     */
    protected String[] getFontNames() {
        String retFonts[] = null;

        try {
            // If the static lookup failed, this throws and is caught. The finally block then
            // supplies the Toolkit list, so the result is never null from this path.
            retFonts = (String []) getReflectNames.invoke(graphicsEnv, null);
        } catch (Throwable t) {
        } finally {
            if (retFonts == null) {
                retFonts = Toolkit.getDefaultToolkit().getFontList();
            }
        }

        return retFonts;
    }

    /**
     * Returns the maximum size available for the fonts
     * @return the maximum font size
     */
    public int getMaximumFontSize() {
        return sizeField.getMaximum();
    }

    /**
     * Returns the minimum size available for the fonts
     * @return the minimum font size
     */
    public int getMinimumFontSize() {
        return sizeField.getMinimum();
    }

    /**
     * Returns the text sample used to preview the fonts
     * @return the text sample used to preview the fonts
     */
    public String getPreviewText() {
        return preview.getText();
    }

    /**
     * Gets the currently selected typeface flags, i.e. the Font format
     * @return a Font that reflects the typeface flags currently set for this PFontChooserPanel
     */
    public Font getSelectedFont() {
        return value;
    }

    /**
     * Initialize the internal GUI components
     */
    private void initPanel() {
        PPanel northPanel = new PPanel();
        preview = new PTextArea(false, 1, 1);
        preview.setText(PGUIResourceManager.getString("PFontChooserPanel.text")); //$NON-NLS-1$

        PScrollPane previewScroll = new PScrollPane(preview);

        Dimension dim = previewScroll.getPreferredSize();
        // The width is kept from the preferred size; only the height is fixed at 90.
        dim.height = 90;
        previewScroll.setPreferredSize(dim);

        PPanel previewPanel = new PPanel(new BorderLayout());
        previewPanel.setBorder(
                new TitledBorder(new EtchedBorder(0),
                        PGUIResourceManager.getString("PFontChooserPanel.preview"))); //$NON-NLS-1$

        previewPanel.add(previewScroll);

        PPanel fontChooser = new PPanel(new BorderLayout());
        fontChooser.setBorder(
                new TitledBorder(new EtchedBorder(0),
                        PGUIResourceManager.getString("PFontChooserPanel.fontList"))); //$NON-NLS-1$

        PPanel stylePanel = new PPanel(new BorderLayout());
        stylePanel.setBorder(
                new TitledBorder(new EtchedBorder(0),
                        PGUIResourceManager.getString("PFontChooserPanel.style"))); //$NON-NLS-1$

        PPanel sizePanel = new PPanel();
        sizePanel.setBorder(
                new TitledBorder(new EtchedBorder(0),
                        PGUIResourceManager.getString("PFontChooserPanel.size"))); //$NON-NLS-1$

        // build the italic and bold boxes
        italicBox = new PCheckBox(PGUIResourceManager.getString("PFontChooserPanel.italic")); //$NON-NLS-1$
        italicBox.setMnemonic(PGUIResourceManager.getString("PFontChooserPanel.italicMnemonic").charAt(0)); //$NON-NLS-1$
        // Each style box is drawn in the style it stands for.
        italicBox.setFont(new Font(italicBox.getFont().getFamily(), Font.ITALIC, italicBox.getFont().getSize()));
        italicBox.addItemListener(this);

        boldBox = new PCheckBox(PGUIResourceManager.getString("PFontChooserPanel.bold")); //$NON-NLS-1$
        boldBox.setMnemonic(PGUIResourceManager.getString("PFontChooserPanel.boldMnemonic").charAt(0)); //$NON-NLS-1$
        boldBox.setFont(new Font(boldBox.getFont().getFamily(), Font.BOLD, boldBox.getFont().getSize()));
        boldBox.addItemListener(this);

        // build the dialog's list of font sizes
        sizeField = new PScrollNumberField(2);
        // The default size range is 1 to 64. setMaximumFontSize and setMinimumFontSize can change
        // it later, for positive values only.
        sizeField.setMaximum(64);
        sizeField.setMinimum(1);
        sizeField.addAdjustmentListener(this);

        stylePanel.add(italicBox, BorderLayout.NORTH);
        stylePanel.add(boldBox);
        sizePanel.add(sizeField);

        // build the dialog's list of its available fonts
        String[] families = getFontNames();
        fontList = new PList();
        fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListModel model = fontList.getModel();
        for (int i = 0; i < families.length; i++) {
            model.addElement(families[i]);
        }

        // The first family is selected before the listener is attached, so this initial selection
        // triggers no valueChanged.
        fontList.setSelectedIndex(0);
        fontList.addListSelectionListener(this);
        ToolTipManager.sharedInstance().registerComponent(fontList);

        int vsbPolicy = 1;
        int hsbPolicy = 1;
        fontScroll = new PScrollPane(fontList, vsbPolicy, hsbPolicy);

        fontChooser.add(fontScroll);
        // The list viewport is fixed at 220 wide and keeps its own preferred height.
        fontScroll.getViewport()
                  .setPreferredSize(new Dimension(220, fontScroll.getViewport().getPreferredSize().height));

        // layout the dialog
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        this.setLayout(new BorderLayout());
        northPanel.setLayout(gb);

        // add the fontChooser as the first constraint within the northPanel
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        // The font list spans both rows on the left and takes all extra space. The style and size
        // panels stack in column 1 at their natural size.
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;
        // insets.top is never reset, so all three panels get the same 5-pixel top gap.
        gbc.insets.top = 5;
        gb.setConstraints(fontChooser, gbc);
        northPanel.add(fontChooser);

        // now, the stylePanel, again followed by the sizePanel
        gbc.gridx = 1;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.gridheight = 1;
        gb.setConstraints(stylePanel, gbc);
        northPanel.add(stylePanel);

        gbc.gridy = 1;
        gb.setConstraints(sizePanel, gbc);
        northPanel.add(sizePanel);

        // The initial font is the first listed family, plain, size 12. setPreviewFont syncs the
        // controls under the lock, so no change event is fired.
        this.value = new Font((String) fontList.getSelectedValue(), Font.PLAIN, 12);
        setPreviewFont(value);
        flag |= 2;

        add(northPanel, BorderLayout.NORTH);
        add(previewPanel);
    }

    /**
     * Implements <CODE>java.awt.event.ItemListener</CODE>. The method changes the current selected font state.
     * @param event during which the font was changed
     */
    public void itemStateChanged(ItemEvent event) {
        // set a different font first so that the preview registers the change
        this.preview.setFont(
                new Font(this.value.getFamily(), Font.PLAIN, sizeField.getValue() == 1 ? Font.ITALIC : Font.BOLD));

        // Family cut at the first dot, as in adjustmentValueChanged and valueChanged.
        String name = this.value.getFamily();
        int index;

        if ((index = name.indexOf('.')) != -1) {
            name = name.substring(0, index);
        }

        // Built only from the two boxes and the size field; for example, both boxes checked gives
        // BOLD|ITALIC = 3.
        int style = Font.PLAIN;
        int size = sizeField.getValue();

        if (boldBox.isSelected()) {
            style |= Font.BOLD;
        }

        if (italicBox.isSelected()) {
            style |= Font.ITALIC;
        }

        value = new Font(name, style, size);
        preview.setFont(value);
        preview.validate();
        preview.repaint();

        // Skipped while setPreviewFont or setSelectedFont holds the lock.
        if ((flag & 1) == 0) {
            fireChangeEvent();
        }
    }

    /**
     * Removes the specified listener as a change listener.
     * @param l - the ChangeListener to be removed
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Sets the maximum size to be used by the preview text. If the parameter is zero or less the value will be ignored
     * @param size the new maximum font size
     */
    public void setMaximumFontSize(int size) {
        // Values of zero or less are ignored. No check is made against the current minimum.
        if (size > 0) {
            sizeField.setMaximum(size);
        }
    }

    /**
     * Sets the minimum size to be used by the preview text. If the parameter is zero or less the value will be ignored
     * @param finalSize the new minimum font size
     */
    public void setMinimumFontSize(int finalSize) {
        // Values of zero or less are ignored. No check is made against the current maximum.
        if (finalSize > 0) {
            sizeField.setMinimum(finalSize);
        }
    }

    /**
     * Sets all the style flags, i.e. the Font format
     * @param font the new font
     */
    private void setPreviewFont(Font font) {
        // Lock change events while the boxes and size field are set. Otherwise each control update
        // could report a separate change.
        flag |= 1;

        preview.setFont(font);
        italicBox.setSelected(font.isItalic());
        boldBox.setSelected(font.isBold());
        sizeField.setValue(font.getSize());

        // 254 clears only bit 1 and keeps bit 2, the armed notification.
        flag &= 254; // release the lock
    }

    /**
     * Sets the preview text to the specified text; null is ignored.
     * @param text the preview text
     */
    public void setPreviewText(String text) {
        if (text != null) {
            preview.setText(text);
        }
    }

    /**
     * Sets all the style flags, i.e. the Font format.
     * @param font the new selected font
     */
    public void setSelectedFont(Font font) {
        if (font != null) {
            ListModelImpl model = (ListModelImpl) fontList.getModel();
            // The font's logical name, not its family, is compared case-insensitively against the
            // listed names. If nothing matches, nothing changes.
            String name = font.getName();

            // The loop does not stop at a match, so with several case-insensitive matches the last
            // one decides the selection.
            for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
                String candidate = (String) e.nextElement();

                if (candidate.equalsIgnoreCase(name)) {
                    flag |= 1;

                    italicBox.setSelected(font.isItalic());
                    boldBox.setSelected(font.isBold());
                    sizeField.setValue(font.getSize());

                    flag &= 254; // release the lock

                    // indexOf returns the first entry equal to candidate, so for duplicate names
                    // the earlier entry is selected.
                    int index = model.indexOf(candidate);

                    fontList.setSelectedIndex(index);
                    fontList.ensureIndexIsVisible(index);
                }
            }
        }
    }

    /**
     * Reflect the changes from list selection events in the samples.
     * @param event the list selection event
     */
    public void valueChanged(ListSelectionEvent event) {
        String name = (String) fontList.getSelectedValue();

        // Null when the selection is cleared; the current font is kept.
        if (name == null) {
            return;
        }

        // strip everything from the first dot in the font name
        int index;

        if ((index = name.indexOf('.')) != -1) {
            name = name.substring(0, index);
        }

        // need to store the displayed font name in the value
        // also, need to keep style and size from value
        value = new Font(name, value.getStyle(), sizeField.getValue());

        // Syncs the controls under the lock. The single change event is fired below instead.
        setPreviewFont(value);

        if ((flag & 1) == 0) {
            // check for lock
            fireChangeEvent();
        }
    }
}
