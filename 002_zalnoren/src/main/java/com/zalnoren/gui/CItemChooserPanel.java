package com.zalnoren.gui;

import com.zalnoren.gui.itemchooser.ItemComponent;
import com.zalnoren.gui.itemchooser.View;
import com.zalnoren.gui.itemchooser.ViewSelectionListener;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PToggleButton;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A user interface array list chooser. It displays a reduced set of information
 * for each item added to it. The user may choose which kind of information to see by
 * a choice of View components. The selection of views does not affect the selection
 * in the list.
 */
public class CItemChooserPanel extends PPanel implements ActionListener {
    /** The background color of the selected row of the item chooser. */
    public static Color BACKGROUND =
            UIManager.getColor("Defaults.selectionBackgroundColor");

    /** The size of the buttons of the item chooser for the different views. */
    public static final Dimension viewButtonSize = new Dimension(40, 25);

    // Borders used to render view switch toggle button.
    public static final Border emptyBorder = new EmptyBorder(2, 2, 2, 2);
    public static final Border focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");

    protected PPanel mainPanel;
    private int currentView = -1;
    protected PPanel viewPanel;
    protected PPanel viewButtonsPanel;
    protected PTextArea descriptionArea;
    protected PPanel descriptionPanel;
    protected View[] views = new View[0];
    protected ItemComponent[] items = new ItemComponent[0];
    protected CardLayout cardLayout;

    /**
     * Constructs an item chooser panel.
     */
    public CItemChooserPanel() {
        mainPanel = new PPanel();

        viewPanel = new PPanel();
        cardLayout = new CardLayout();
        viewPanel.setLayout(cardLayout);

        viewButtonsPanel = new PPanel();
        viewButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 5));

        descriptionPanel = new PPanel();
        descriptionArea = new PTextArea();
        descriptionArea.setOpaque(false);
        descriptionArea.setEditable(false);
        descriptionArea.setWordwrap(true);
        descriptionArea.setRows(2);
        descriptionPanel.setBorder(new TitledBorder(new EtchedBorder(), GuiResourceManager
                .getResourceString("DETAILS_LABEL", "Details")));
        descriptionPanel.setLayout(new BorderLayout());
        descriptionPanel.add(descriptionArea, BorderLayout.CENTER);

        mainPanel.setLayout(new GridBagLayout());
        mainPanel.add(viewPanel, new GridBagConstraints2(0, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));
        mainPanel.add(descriptionPanel, new GridBagConstraints2(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL, new Insets(2, 0, 2, 2),
                0, 0));
        mainPanel.add(viewButtonsPanel, new GridBagConstraints2(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
                new Insets(2, 2, 2, 0), 0, 0));
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Retrieves the items added to this view chooser.
     * @return An array of the items.
     */
    public ItemComponent[] getItemComponents() {
        return items;
    }

    /**
     * Adds one view to this view chooser.
     * @param view An new view to add.
     */
    public synchronized void addView(View view) {
        for (int i = 0; i < views.length; i++) {
            // Views must differ by both name and identity, because the name is the CardLayout key
            // used by setSelectedView to show the view's panel.
            if (view.getName().equals(views[i].getName()) || view == views[i]) {
                throw new IllegalArgumentException(GuiResourceManager.getResourceString(
                        "IAException", "Attempt to add same view twice"));
            }
        }
        int length = views.length;
        // The string is taken before the array grows, so it equals the new view's index and
        // becomes its button's action command, which actionPerformed turns back into an index.
        String indS = Integer.toString(length);
        View[] newViews = new View[length + 1];
        System.arraycopy(views, 0, newViews, 0, views.length);
        views = newViews;
        // The owner is set before the view receives any items or listeners.
        view.setOwner(this);
        views[length] = view;

        PToggleButton viewButton = view.getViewButton();
        viewButton.setActionCommand(indS);
        viewButton.addActionListener(this);
        viewButton.setPreferredSize(viewButtonSize);
        viewButton.setMinimumSize(viewButtonSize);
        viewButton.setMaximumSize(viewButtonSize);

        viewPanel.add(view.getName(), view.getPanel());
        viewButtonsPanel.add(viewButton);

        // adds all items to the view
        view.addItems(items);

        // Listeners registered earlier are copied onto the new view, so every view reports to the
        // same set.
        for (int i = 0; i < selListeners.size(); i++)
            view.addSelectionListener((ViewSelectionListener) selListeners.elementAt(i));

        // The first view added becomes current. Later views only have their button cleared,
        // because another view is showing.
        if (currentView == -1)
            setSelectedView(0);
        else
            viewButton.setSelected(false);

        validate();
    }

    /**
     * Removes one view from this view chooser.
     * @param view the view to remove
     */
    public synchronized void removeView(View view) {
        // newSize drops by one only when the view is found. An unknown view leaves the panel
        // unchanged.
        int newSize = views.length;
        boolean currentViewRemoved = false;
        for (int i = 0; i < views.length; i++) {
            if (views[i] == view) {
                // remove action listener
                PToggleButton viewButton = views[i].getViewButton();
                viewButton.removeActionListener(this);
                // remove view button
                viewButtonsPanel.remove(viewButton);
                // remove view panel
                viewPanel.remove(views[i].getPanel());
                // remove all selection listeners
                for (int j = 0; j < selListeners.size(); j++)
                    views[i].removeSelectionListener((ViewSelectionListener) selListeners
                            .elementAt(j));
                newSize--;
                views[i].setOwner(null);
                views[i].removeItems(items);

                currentViewRemoved = (i == currentView);

                // Later views move down one slot and their action commands are renumbered to match
                // their new index. Otherwise a button click would select the wrong view.
                for (int j = i; j < views.length - 1; j++) {
                    views[j] = views[j + 1];
                    // set actioncommand for the view button
                    views[j].getViewButton().setActionCommand(Integer.toString(j));

                    // keep the selection of the current view while it moves down one slot
                    if (currentView == j + 1) {
                        int selItemIndex = views[j + 1].getSelectedIndex();
                        if (selItemIndex != -1) {
                            views[j].setSelectedIndex(selItemIndex);
                        }
                        currentView = j;
                    }
                }
                break;
            }
        }

        // This runs only when a view was actually removed.
        if (newSize != views.length) {
            View[] newViews = new View[newSize];
            System.arraycopy(views, 0, newViews, 0, newSize);
            views = newViews;

            validate();

            if (0 < newSize) {
                if (currentViewRemoved) {
                    // set the first view as current
                    currentView = -1;
                    setSelectedView(0);
                }
            } else {
                // With no views left, -1 marks that there is no current view, so a later addView
                // selects the new view.
                currentView = -1;
            }
        }
    }

    /**
     * Chooses a settled view as a current opened view.
     * @param index the view needed to be opened.
     */
    public synchronized void setSelectedView(int index) {
        // The index is not range checked, so an index outside views throws
        // ArrayIndexOutOfBoundsException.
        if (currentView != index) {
            // do not check for validity of the index
            // because SHOULD never be invalid

            View view = views[index];
            // The row selected in the view being left is carried over, so switching views keeps
            // the same item selected.
            if (currentView != -1) {
                // set the selected row for the view needed to be shown
                int selItem = views[currentView].getSelectedIndex();
                views[index].setSelectedIndex(selItem);
            }

            // Exactly one view button stays selected, like a radio group.
            for (int k = 0; k < views.length; k++)
                views[k].getViewButton().setSelected(k == index);

            // set the current view
            currentView = index;
            cardLayout.show(viewPanel, view.getName());
        } else {
            // Clicking the current view's toggle button would otherwise leave it deselected, so it
            // is forced back on.
            views[currentView].getViewButton().setSelected(true);
            cardLayout.show(viewPanel, views[currentView].getName());
        }
    }

    /**
     * Invoked when an action occurs
     * Chooses view depending on the source of the event.
     * @param e Event object.
     */
    public void actionPerformed(ActionEvent e) {
        // The action command is the view index set in addView or removeView, parsed as a whole
        // decimal number: "12" gives 12.
        setSelectedView(Integer.parseInt(e.getActionCommand()));
    }

    /**
     * Selects an item as a current item.
     * Invoked by the owned views.
     * @param item the item selected.
     */
    public void selectedItemChanged(ItemComponent item) {
        descriptionArea.setText(item.getDetails());
        // This moves the cursor to the start, so new details are shown from their first line.
        descriptionArea.setCursorLine(0, 0);
    }

    /**
     * Adds a group of items to the view chooser. Items that are already
     * present are skipped; the remaining ones are passed to all views.
     * @param nItems items to add
     */
    public synchronized void addItems(ItemComponent[] nItems) {
        // An empty array changes nothing and notifies no view.
        if (nItems.length == 0) {
            return;
        }
        int oldLengthOfItems = items.length;
        int nItemsNewLength = nItems.length;
        boolean found = false;
        // Delete already existing items
        for (int i = 0; i < nItemsNewLength; i++) {
            found = false;
            for (int j = 0; j < items.length; j++) {
                // Items match by identity, not equals. Duplicates are shifted out of the caller's
                // own nItems array, which is changed in place.
                if (nItems[i] == items[j]) {
                    // This item already exists
                    if (i + 1 < nItemsNewLength) {
                        System.arraycopy(nItems, i + 1, nItems, i,
                                (nItemsNewLength - 1) - i);
                    }
                    --nItemsNewLength;
                    found = true;
                }
                if (found) {
                    break;
                }
            }
            // The following element now sits at slot i, so the same slot is checked again.
            if (found) {
                // the next item was shifted into this slot
                i--;
            }
        }
        // If every given item is already present, the views are not notified.
        if (nItemsNewLength == 0) {
            return;
        }
        // trim the array
        if (nItemsNewLength != nItems.length) {
            ItemComponent[] trimmedItems = new ItemComponent[nItemsNewLength];
            System.arraycopy(nItems, 0, trimmedItems, 0, nItemsNewLength);
            nItems = trimmedItems;
        }
        // add new
        // items to the internal array
        ItemComponent[] newItems = new ItemComponent[items.length + nItemsNewLength];
        System.arraycopy(items, 0, newItems, 0, items.length);
        System.arraycopy(nItems, 0, newItems, items.length, nItemsNewLength);
        items = newItems;
        // notify views
        for (int i = 0; i < views.length; i++) {
            // Views receive only the items that are new, in the same order they were appended to
            // items.
            views[i].addItems(nItems);
        }
        // When the list was empty before, row 0 of the current view is selected.
        if (oldLengthOfItems == 0 && currentView != -1) {
            views[currentView].setSelectedIndex(0);
        }
    }

    /**
     * Removes a group of items from the view chooser. Items that are not
     * present are ignored; the remaining ones are removed from all views.
     * @param rItems item(s) to remove
     */
    public synchronized void removeItems(ItemComponent[] rItems) {
        int itemsNewLength = items.length;
        int rItemsNewLength = rItems.length;
        boolean found = false;
        // Delete items
        for (int i = 0; i < rItemsNewLength; i++) {
            int j;
            for (j = 0; j < itemsNewLength; j++) {
                // Items match by identity. Both items and the caller's rItems are compacted in
                // place.
                if (rItems[i] == items[j]) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // This item exists
                if (j + 1 < itemsNewLength) {
                    System.arraycopy(items, j + 1, items, j, (itemsNewLength - 1) - j);
                }
                --itemsNewLength;
                found = false;
            } else {
                // An item that is not present is dropped from rItems, so views are asked to remove
                // only items that were really removed.
                if (i + 1 < rItemsNewLength) {
                    System.arraycopy(rItems, i + 1, rItems, i, (rItemsNewLength - 1)
                            - i);
                }
                --rItemsNewLength;
                // the next item was shifted into this slot
                i--;
            }
        }
        // cancel if no changes
        if (rItemsNewLength == 0) {
            return;
        }
        // trim the array
        if (items.length != itemsNewLength) {
            ItemComponent[] newItems = new ItemComponent[itemsNewLength];
            System.arraycopy(items, 0, newItems, 0, itemsNewLength);
            items = newItems;
        }
        if (rItems.length != rItemsNewLength) {
            ItemComponent[] trimmedRItems = new ItemComponent[rItemsNewLength];
            System.arraycopy(rItems, 0, trimmedRItems, 0, rItemsNewLength);
            rItems = trimmedRItems;
        }
        // notify views
        for (int t = 0; t < views.length; t++) {
            views[t].removeItems(rItems);
        }
        // After a removal the selection resets to row 0 whenever items remain.
        if (items.length > 0 && currentView != -1) {
            views[currentView].setSelectedIndex(0);
        }
    }

    /**
     * Removes the items from start to end, inclusive, from the view chooser.
     * @param start index of the first item to be removed
     * @param end index of the last element to be removed
     */
    public synchronized void removeItemRange(int start, int end) {
        // Both bounds are inclusive: start 2 and end 4 remove 3 items. Bounds outside items make
        // arraycopy throw.
        ItemComponent[] rItems = new ItemComponent[end - start + 1];
        System.arraycopy(items, start, rItems, 0, rItems.length);
        removeItems(rItems);
    }

    /**
     * Removes a view from the view chooser at an index.
     * @param index the index of the view to be removed.
     */
    public void removeViewAt(int index) {
        removeView(views[index]);
    }

    /**
     * Returns the currently selected item, or null if not valid.
     * @return Item selected or null.
     */
    public synchronized ItemComponent getSelectedItem() {
        if (currentView > -1 && items.length > 0) {
            int selIndex = views[currentView].getSelectedIndex();
            // The view's row index is used directly as an index into items, which relies on every
            // view holding the items in the same order.
            return selIndex == -1 ? null : items[selIndex];
        }
        return null;
    }

    /**
     * Returns the selected index.
     * @return Selected index of -1 if invalid.
     */
    public synchronized int getSelectedIndex() {
        if (currentView > -1 && items.length > 0) {
            return views[currentView].getSelectedIndex();
        }
        return -1;
    }

    // Selection listener code

    private Vector selListeners = new Vector();

    /**
     * Adds listener for ViewSelectionEvent. The event is fired if
     * an item is selected.
     * @param l the listener to be added.
     */
    public void addSelectionListener(ViewSelectionListener l) {
        // The listener is stored so that views added later also receive it in addView.
        selListeners.addElement(l);
        for (int i = 0; i < views.length; i++)
            views[i].addSelectionListener(l);
    }

    /**
     * Removes listener for ViewSelectionEvent.
     * @param l the listener to be removed.
     */
    public void removeSelectionListener(ViewSelectionListener l) {
        selListeners.removeElement(l);
        for (int i = 0; i < views.length; i++)
            views[i].removeSelectionListener(l);
    }
}
