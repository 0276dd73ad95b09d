package com.zalnoren.pgui.utils.filechooser;

import com.zalnoren.pgui.PComponent;

import java.awt.Point;

/**
 * A view of the listed files in the <code>PFileChooser</code>: the table
 * (<code>fileview.FileTable</code>), list (<code>fileview.FileList</code>) or icon view
 * (<code>fileview.FileIconTable</code>). The elements are <code>FileObject</code>s, or
 * <code>DriveObject</code>s at the "Computer" level. This class also anchors the sort images.
 */
public interface FileChooserView {

    /**
     * Appends an element, e.g. the row of a folder being created.
     *
     * @param obj the element.
     */
    void addObject(Object obj);

    /** Cancels an inline rename. */
    void cancelEdit();

    /** Clears the selection. */
    void clearSelected();

    /**
     * @return true while an inline rename runs.
     */
    boolean editing();

    /**
     * Scrolls the element into view.
     *
     * @param index the index of the element.
     */
    void ensureObjectIndexIsVisible(int index);

    /**
     * @param index the index of an element.
     * @return the element, or null.
     */
    Object getElementAt(int index);

    /**
     * @return the number of elements.
     */
    int getElementsCount();

    /**
     * @return the index of the selected element, or -1.
     */
    int getSelectedObjectIndex();

    /**
     * @return the indices of the selected elements.
     */
    int[] getSelectedObjectIndices();

    /**
     * @return the selected elements.
     */
    Object[] getSelectedObjects();

    /**
     * @return the component that shows the view.
     */
    PComponent getViewComponent();

    /**
     * @param obj a <code>FileObject</code> or <code>DriveObject</code>.
     * @return the index of the element of the same name, or -1.
     */
    int indexOf(Object obj);

    /**
     * Attaches the view to a chooser.
     *
     * @param fileChooser the chooser.
     */
    void install(PFileChooser fileChooser);

    /**
     * @return true if the current selection was made by a click.
     */
    boolean isSelectionMade();

    /**
     * @param location a point in the view component.
     * @return the index of the element there, or -1.
     */
    int locateIndex(Point location);

    /** Called when the view becomes the current view of the chooser. */
    void notifyActivated();

    /** Starts an inline rename of the selected element. */
    void rename();

    /**
     * @param index the new anchor of the selection.
     */
    void setAnchorObjectIndex(int index);

    /**
     * @param row the index of the folder being created, or -1.
     */
    void setCreatingRow(int row);

    /**
     * @param indices the elements shown as cut, or null.
     */
    void setCutIndices(int[] indices);

    /**
     * Replaces the elements.
     *
     * @param files <code>FileInfo</code>s of a directory, or <code>DriveObject</code>s.
     * @param isFileList true for the files of a directory.
     */
    void setDataList(Object[] files, boolean isFileList);

    /**
     * @param enable true to allow selecting several elements.
     */
    void setMultipleSelectionEnabled(boolean enable);

    /**
     * @param index the element to select.
     */
    void setSelectedObjectIndex(int index);

    /**
     * @param indices the elements to select.
     */
    void setSelectedObjectIndices(int[] indices);

    /**
     * @param selected whether the current selection was made by a click.
     */
    void setSelectionMade(boolean selected);

    /**
     * Sorts the files with the sorter by the view's sort column.
     *
     * @param sorter the sorter.
     * @param files the files, sorted in place.
     */
    void sort(FileSorter sorter, FileInfo[] files);

    /** Ends an inline rename, keeping the typed name. */
    void stopEdit();

    /**
     * Detaches the view from a chooser.
     *
     * @param fileChooser the chooser.
     */
    void uninstall(PFileChooser fileChooser);
}
