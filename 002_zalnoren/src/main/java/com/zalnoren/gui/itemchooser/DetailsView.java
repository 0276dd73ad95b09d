/*
 * Shows chooser items as a single-selection, read-only list with a custom cell renderer, inside a
 * scroll pane on a border-layout panel, and supplies a toggle button for switching to this view.
 * Every change in the list's selection model reaches valueChanged. That method passes the selected
 * item to the owner, then notifies the registered ViewSelectionListeners. A double press on the
 * list is turned into an Enter key press sent to the scroll pane. Items are kept in the list model
 * in the order they were added, so a list index is also a position in that model.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.CItemChooserPanel;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PToggleButton;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class DetailsView implements View, ListSelectionListener, MouseListener {

    private PPanel mainPanel;
    private PList list;
    private ListModelImpl model;
    private ListSelectionModel selectionModel;
    private PScrollPane scrollPane;
    
    private PToggleButton viewButton;
    /**
     * Returned by getName as a fixed string, while the tooltip text comes from the resource
     * lookup.
     */
    private String name = "Details View"; //NLS
    private CItemChooserPanel owner;
    
    
    public DetailsView() {
        viewButton = new PToggleButton(ImageHolder.detailsViewIcon);
        viewButton.setToolTipText(
                GuiResourceManager.getResourceString("DetailViewToolTip", //NLS
                	    "Details View")); //NLS
        
        model = new ListModelImpl();
        
        mainPanel = new PPanel();
        list = new PList(model);
        // The mouse listener is needed only to turn double presses into Enter, in mousePressed.
        list.addMouseListener(this);
        
        selectionModel = list.getSelectionModel();
        // Registering here means valueChanged also runs for selection changes made by code, such
        // as clearSelection in removeItems, not only for user clicks.
        selectionModel.addListSelectionListener(this);
        // single selection
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        list.setEditable(false);
        list.setCellRenderer(new DetailsCellRenderer());
        
        scrollPane = new PScrollPane(list);
        
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(scrollPane, BorderLayout.CENTER);
    }
    
    public String getName() {
        return name;
    }
    
    public Component getPanel() {
        return mainPanel;
    }
    
    public PToggleButton getViewButton() {
        return viewButton;
    }
    
    public void addItems(ItemComponent[] items) {
        // Appends in array order, so the first new item gets index size() and the rest follow. A
        // null array throws NullPointerException on items.length.
        for (int i = 0; i < items.length; i++) {
            model.addElement(items[i]);
        }
    }
    
    public void removeItems(ItemComponent[] items) {
        // Walks backward so that removing slot i cannot shift the slots still to be visited. For
        // example, model [A,B,C] with items {A,C}: i=2 removes C, i=1 keeps B, i=0 removes A,
        // leaving [B]. Matching uses ==, so an equal but distinct object is not removed, and break
        // removes each slot at most once.
        for (int i = model.size() - 1; i >= 0; i--) {
            for (int j = 0; j < items.length; j++) {
                if (model.elementAt(i) == items[j]) {
                    model.removeElementAt(i);
                    break;
                }
            }
        }
        // Removal shifts later indexes, so any old selection is dropped rather than left pointing
        // at a different item.
        list.clearSelection();
    }
    
    public void setSelectedIndex(int ind) {
        // -1 means no selection and is mapped to clearSelection instead of being passed to the
        // list.
        if (ind == -1) {
            list.clearSelection();
        }
        else {
            list.setSelectedIndex(ind);
        }
    }
    
    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }
    
    public void valueChanged(ListSelectionEvent e) {
        int i = getSelectedIndex();
        // The owner is told only when an item is actually selected, but listeners below are
        // notified in every case, including with -1 after a clear.
        if (owner != null && i != -1) {
            owner.selectedItemChanged((ItemComponent) model.elementAt(i));
        }
        fireSelectionChanged(new ViewSelectionEvent(this, list.getSelectedIndex()));
    }
    
    public void setOwner(CItemChooserPanel owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {
        // Only the second press of a double press does this: it builds a KEY_PRESSED Enter event
        // with no modifiers and dispatches it on the scroll pane, so key handling there treats a
        // double press like Enter.
        if (e.getClickCount() == 2) {
            scrollPane.dispatchEvent(new KeyEvent(scrollPane, KeyEvent.KEY_PRESSED, 
                                                  System.currentTimeMillis(), 
                                                  0, KeyEvent.VK_ENTER));
        }
    }

    public void mouseExited(MouseEvent e) {
    }
    
    protected EventListenerList listenerList = new EventListenerList();
    
    /**
     * Adds the specified listener to receive events.
     * @param l -> the ViewSelectionListener to be added.
     */
    public void addSelectionListener(ViewSelectionListener l) {
        listenerList.add(ViewSelectionListener.class, l);
    }
    
    /**
     * Removes specified listener so it no longer receives events. 
     * @param l -> the ViewSelectionListener to be removed. 
     */
    public void removeSelectionListener(ViewSelectionListener l) {
        listenerList.remove(ViewSelectionListener.class, l);
    }
    
    /**
     * Dispatches this event to all registered listeners. 
     */
    public void fireSelectionChanged(ViewSelectionEvent e) {

        Object[] listeners = listenerList.getListenerList();

        // The array holds class/listener pairs, hence the step of 2 from the second-to-last slot.
        // Entries whose class slot is not ViewSelectionListener are skipped.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            
            if (listeners[i] == ViewSelectionListener.class) {
                ((ViewSelectionListener)listeners[i+1]).selectionChanged(e);
            }

        }
        
    }
    
    
}
