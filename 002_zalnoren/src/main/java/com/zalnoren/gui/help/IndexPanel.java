package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.search.IndexElement;
import com.zalnoren.gui.help.search.IndexEngine;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

/**
 * The class presents a panel used to search
 * a word in the index like the Microsoft Help
 *
 */

public class IndexPanel extends PPanel implements KeyListener, MouseListener {

    /**
     * The field and list stay disabled until changeIndexPath supplies the index files.
     */
    PTextField searchField = new PTextField();
    PList searchList = new PList();
    PScrollPane listScrollPane;
    Vector listVector = new Vector();
    IndexEngine indexEngine;
    CHelpEnvironment helpFrame;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /**
     * Creates new IndexPanel for the HelpFrame.
     * 
     * @param helpFrame the containing it frame.
     */
    public IndexPanel(CHelpEnvironment helpFrame){
        this.helpFrame = helpFrame;
        indexEngine = new IndexEngine();
        jbInit();
    }
    
    /**
     * Initialize visual part of the component.
     */
    private void jbInit(){
        // Field for entering text to search
        searchField.setText("");
        // Disabled controls make doSearch a no-op.
        searchField.setEnabled(false);
        searchList.setEnabled(false);

        // Set layout
        this.setLayout(gridBagLayout1);
        // The result list
        listScrollPane = new PScrollPane(searchList);
        
        // Enter in the field runs a search, and Enter in the list opens the selected entry. See
        // keyReleased.
        searchField.addKeyListener(this);        
        searchList.addKeyListener(this);

        searchList.addMouseListener(this);
        // Set custom cell renderer
        searchList.setCellRenderer(new SearchCellRenderer());
        this.add(searchField, new GridBagConstraints2
            (0, 0, 1, 1, 1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        // Add scroll pane with list
        this.add(listScrollPane, new GridBagConstraints2
            (0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        
        searchList.setOpaque(true);
    }
    
    /**
     * Searches for a word and display html with the first occurence.
     */
    private void doSearch(){
        // Searches are ignored until changeIndexPath has enabled both controls, and after
        // errorOccurred has disabled them.
        if (!searchField.isEnabled() || !searchList.isEnabled()) return;

        String wordToSearch = searchField.getText().trim();
        // search for HTML locations for the specified word
        try {
            indexEngine.search(wordToSearch);
        } catch( Exception ex ){
            // A failed search disables the panel and reports the error.
            errorOccurred(ex.getMessage());
        }

        listVector = indexEngine.getHTMLVector();

        setIndexVector(listVector, wordToSearch);
    }
    
    /**
     * Display a vector of index elements in the list.
     * 
     * @param vector the elements to be displayed.
     */
    public void setIndexVector(Vector vector, String wordToSearch){
        // The vector must not be null. It is shown as is and becomes the panel's current result
        // list.
        listVector = vector;
        searchList.setListData(listVector);
        searchList.repaint();
        // No results: the word stays selected in the field so it can be retyped.
        if(listVector.size() == 0){
            helpFrame.getStatusBar().getActiveStatusBar().setMessage(HelpResourceManager.getResourceString("No_Files_For_Word_Message", "No files found for word") + " \"" + wordToSearch + "\"");
            
            searchField.selectAll();
        } else {
            // The first hit is selected and displayed at once. The status message then uses the
            // singular text for exactly one file and the plural text otherwise.
            searchField.deselect();
            searchList.setSelectedIndex(0);
            displayHTML();

            if(listVector.size() == 1)
                helpFrame.getStatusBar().getActiveStatusBar().setMessage(listVector.size() + " " + HelpResourceManager.getResourceString("One_File_Found_For_Word_Message", "file found for word")
                    + " \"" + wordToSearch + "\"");
            else
                helpFrame.getStatusBar().getActiveStatusBar().setMessage(listVector.size() + " " + HelpResourceManager.getResourceString("Files_Found_For_Word_Message", "files found for word")
                    + " \"" + wordToSearch + "\"");
        }
    }
    
    /**
     * clears the list of the result strings 
     * and the text area.
     */
    public void clearAll(){
        clearList();
        searchField.setText("");
    }
    
    /**
     * clears the list of the result strings 
     * but leaves the current word in the text area.
     */
    public void clearList(){
        listVector.removeAllElements();
        searchList.setListData(listVector);
    }

    /**
     * selects the text in the text field.
     */
    public void selectTextField(){
        if(searchField.isEnabled()){
            searchField.selectAll();
            searchField.requestFocus();
        } else {
            // When the panel is disabled, the field is cleared instead of being focused.
            searchField.setText("");
        }
    }    
    
    /**
     * Performs search for a key word
     * 
     * @param keyWord the word to be searched.
     */    
    public void searchWord(String keyWord){
        searchField.setText(keyWord);
        doSearch();
    }
    
    /**
     * Changes the name of the directory
     * containing the INDEX files.
     *
     * @param dir the directory for the index files. 
     */  
    public void changeIndexPath(String dir){
        // Earlier results are cleared first so no entry from the previous index stays in the list.
        clearAll();
        indexEngine.changeIndexFiles(
            generateFullPath(dir, "index.db"),
            generateFullPath(dir, "indexMapping.db")
        );
        searchField.setEnabled(true);
        searchList.setEnabled(true);
    }
    
    /**
     * When an error occurs, the elements in the panel
     * become disabled and an error message is displayed.
     *
     * @param details the error details.
     */
    private void errorOccurred(String details){
        searchField.setEnabled(false);
        searchList.setEnabled(false);
        helpFrame.displayMessage(EnvironmentInterface.ERROR_MESSAGE, HelpResourceManager.getResourceString("Search_Index_Files_Not_Found_Message", "Search index files were not found!"), details);
    }
    
    /**
     * Displays a html page from the list.
     */
    private void displayHTML(){
        // -1 means nothing is selected, and then nothing is displayed.
        int index = searchList.getSelectedIndex();
        if(index != -1){
            String html = ((IndexElement)listVector.elementAt(index)).getHtml();
            // Outside a package directory, path slashes become dots, so "a/b/c.html" becomes
            // "a.b.c.html".
            if(!helpFrame.isPackageDirectory()) html = html.replace('/', '.');
            helpFrame.displayIndexHTML(html);
        }
    }
    
    /**
     * Handles the mouse event. If the user double clicks
     * on an element in the list - it is displayed.
     *
     * @param e the mouse clicked event
     */  
    public void mouseEntered(MouseEvent e){
    }
    public void mouseExited(MouseEvent e){
    }
    public void mousePressed(MouseEvent e){
    }
    public void mouseReleased(MouseEvent e){
    }
    public void mouseClicked(MouseEvent e){
        // A single click only selects, and a double click or more opens the entry.
        int count = e.getClickCount();
        if(count > 1){
            // DISPLAY HTML
            displayHTML();
        }
    }
    
    /**
     * Handles the keyboard event. If the user hits
     * key ENTER, the search is processed.
     *
     * @param e the key released event
     */
    public void keyPressed(KeyEvent e){
    }
    public void keyTyped(KeyEvent e){
    }    
    public void keyReleased(KeyEvent e){
        Object obj = e.getSource();
        int keyCode = e.getKeyCode();
        switch(keyCode) {
            case KeyEvent.VK_ENTER:{
                if(obj == searchField){
                    doSearch();
                } else if(obj == searchList){
                    displayHTML();
                }
                break;
            }
        }
    }

    private String generateFullPath(String path, String file){
        // This avoids a doubled separator: on Unix both "db" and "db/" give "db/index.db".
        if(path.endsWith(File.separator)) return path + file;
        else return path + File.separator + file;
    }
}
