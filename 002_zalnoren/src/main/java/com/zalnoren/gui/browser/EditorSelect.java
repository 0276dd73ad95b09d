/*
 * Backs a form select field that is filled while its options are parsed. Each option is opened by
 * beginOption and closed by endOption, which stores its shown text, its submitted value and
 * whether it is a default. finishSelect must be called once all options are added: it hands the
 * texts to the list, selects the defaults and sizes the editor. A size above one gives a scrolling
 * list, otherwise a combo box, and exactly one of list and combo is set. getValue maps the current
 * selection back to the stored option values by index.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.RepaintManager;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

class EditorSelect extends Editor implements FormEntry {
    protected FormInfo form;
    PComboBox combo;
    private PList list;
    private PScrollPane pane;
    private String name;
    private boolean multiple;
    private Vector optionValues;
    private Vector optionNames;
    private Vector defaults;
    private boolean flagParsing;
    private boolean curSelected;
    private String curOptionValue = null;

    /**
     * Closes the option that beginOption opened. A call without an open option is ignored.
     * optionValues, optionNames and the combo items stay index-aligned because each gets exactly
     * one entry per call.
     */
    void endOption(String option) {
        if (!flagParsing) {
            return;
        }
        flagParsing = false;

        option = option.trim();
        // If no value was given, the cleaned display text becomes the submitted value.
        option = option.replace('\n', ' ');
        if (curOptionValue == null) {
            curOptionValue = option;
        }
        optionValues.addElement(curOptionValue);
        if (curSelected) {
            Integer value = new Integer(optionValues.size() - 1);
            // Multiple mode keeps every selected option as a default; single mode keeps only the
            // last one. Example: single mode with A selected, B, and C selected leaves defaults as
            // [2].
            if (multiple || defaults.size() < 1) {
                defaults.addElement(value);
            } else {
                defaults.setElementAt(value, 0);
            }
        }
        optionNames.addElement(option);
        // The combo is filled as options arrive, while the list gets all names at once in
        // finishSelect.
        if (combo != null) {
            combo.addElement(option);
            if (curSelected) {
                combo.setSelectedItemIndex(optionValues.size() - 1);
            }
        }

        curOptionValue = null;
        curSelected = false;
    }

    void beginOption(String option, boolean selected) {
        curOptionValue = option;
        curSelected = selected;
        flagParsing = true;
    }

    /**
     * Restores the default selection. A list is cleared first so that rows picked by the user are
     * dropped. A combo with no defaults keeps whatever it currently shows.
     */
    public void reset() {
        if (list != null) {
            list.clearSelection();
            if (defaults.size() > 0) {
                int indices[] = new int[defaults.size()];
                for (int i = 0; i < defaults.size(); ++i) {
                    indices[i] = ((Integer) defaults.elementAt(i)).intValue();
                }
                list.setSelectedIndices(indices);
            }
        } else if (defaults.size() > 0)
            combo.setSelectedItemIndex(((Integer) defaults.elementAt(0)).intValue());
    }

    /**
     * A multiple list returns the index-th selected row, or null if index is out of range. Single
     * lists and combos ignore index. Nothing selected gives -1 and therefore null.
     */
    public String getValue(int index) {
        int idx = -1;
        if (list != null) {
            if (multiple) {
                int indices[] = list.getSelectedIndices();
                if (index < 0 || index >= indices.length) {
                    return null;
                }
                idx = indices[index];
            } else {
                idx = list.getSelectedIndex();
            }
        } else if (combo != null) {
            idx = combo.getSelectedItemIndex();
        }
        if (idx >= 0 && idx < optionValues.size()) {
            return (String) optionValues.elementAt(idx);
        }
        return null;
    }

    /**
     * Every value shares the one field name.
     */
    public String getName(int index) {
        return name;
    }

    /**
     * A multiple list with nothing selected reports zero values, so submit sends nothing for this
     * field.
     */
    public int getNumValues() {
        if (list != null && multiple) {
            int indices[] = list.getSelectedIndices();
            return indices.length;
        }
        return 1;
    }

    int getBaseLine() {
        return height - 4;
    }

    void paint(Graphics g) {
        if (combo != null) {
            combo.paint(g);
        } else {
            // Queues a repaint of the whole pane before painting it.
            RepaintManager rp = RepaintManager.currentManager();
            rp.addPaintRequest(pane, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            pane.paint(g);
        }
    }

    void finishSelect() {
        PComponent ppc = null;
        if (combo != null) {
            ppc = combo;
        }
        // The list path runs only here, because list and pane are created together.
        if (pane != null) {
            ppc = pane;
            list.setListData(optionNames);
            if (defaults.size() > 0) {
                int indices[] = new int[defaults.size()];
                for (int i = 0; i < defaults.size(); ++i) {
                    indices[i] = ((Integer) defaults.elementAt(i)).intValue();
                }
                list.setSelectedIndices(indices);
            }
        }
        if (ppc == null) {
            return;
        }

        // The component is first sized to its preferred size and registered. The editor then takes
        // the component's actual size after revalidate.
        Dimension dim = ppc.getPreferredSize();
        ((Component) ppc).setSize(dim);

        doc.setAWTComponent(this, (Component) ppc);
        ppc.revalidate();

        dim = ((Component) ppc).getSize();
        resize(dim.width, dim.height);
    }

    EditorSelect(DocContainer dc, FormInfo theForm, String theName,
            int theSize, boolean theMultiple) {
        super(dc);
        form = theForm;
        name = theName;
        multiple = theMultiple;
        // A size of one or less, including zero or a negative size, gives a combo box.
        if (theSize > 1) {
            list = new PList();
            list.setVisibleRowCount(theSize);
            if (multiple) {
                // multiple selection mode
                list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            pane = new PScrollPane(list);
        } else {
            // On removal, the combo popup's look and feel listener is unregistered before the
            // normal removal runs.
            combo = new PComboBox() {
                public void removeNotify() {
                    UIManager.removeLookAndFeelListener(combo
                            .getComboPopup());
                    super.removeNotify();
                }
            };
        }
        optionValues = new Vector();
        defaults = new Vector();
        optionNames = new Vector();
    }
}
