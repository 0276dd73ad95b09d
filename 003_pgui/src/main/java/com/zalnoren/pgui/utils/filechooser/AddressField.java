package com.zalnoren.pgui.utils.filechooser;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.combobox.ComboBoxEditorImpl;
import com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

/**
 * The editable address field of the <code>PFileChooser</code>, shown in tree layout. It shows
 * the current directory. Typing offers the matching folders in the popup; Enter lists the
 * typed folder, or hands a typed file to the chooser. Paths starting with two backslashes go
 * to the network helper while the network is enabled.
 */
public class AddressField extends PComboBox implements ActionListener, KeyListener, TextListener {

    protected PFileChooser fileChooser;
    /**
     * Set by a key that edits the text, cleared while the chooser sets the address, so only
     * typed text offers completions.
     */
    protected boolean parsingAllowed = false;

    /**
     * Creates the address field of a chooser.
     *
     * @param fileChooser the chooser.
     */
    public AddressField(PFileChooser fileChooser) {
        super(new ComboBoxEditorImpl(), null, null);
        this.fileChooser = fileChooser;
        setEditable(true);

        PTextField field = (PTextField) getComboBoxEditor();
        field.setCapturesEnter(true);
        // the focus comes back from the popup list while typing, so it must not select the text
        field.setSelectAllOnFocus(false);
        field.addActionListener(this);
        field.addKeyListener(this);
        field.addTextListener(this);
        getRollDownElement().getComponent().addKeyListener(this);
    }

    /**
     * Enter in the field goes to the typed address.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        if (PTextField.ACTION_ENTER.equals(e.getActionCommand())) {
            go(((PTextField) getComboBoxEditor()).getText().trim());
        }
    }

    /**
     * Lists the folder, hands a file to the chooser's file name field, or reports a missing
     * path.
     *
     * @param path the typed address.
     */
    protected void go(String path) {
        parsingAllowed = false;
        hideComboPopup();

        if (path.startsWith("\\\\")) {
            if (fileChooser.isNetworkEnabled()) {
                NetUtils.makeChoice(path, this, fileChooser);
            }
            return;
        }

        FileObject file = fileChooser.getFileSystem().getFile(fileChooser.getFileOperations().analyzeFilename(path));

        if (file.isDirectory()) {
            fileChooser.setNetworkListed(false);
            fileChooser.setMyComputerSelected(false);
            fileChooser.getCookie().add(file);
            fileChooser.setCurrentDirectory(file);
            fileChooser.getCurrentView().getViewComponent().requestFocus();
        } else if (file.isFile()) {
            fileChooser.getTextField().setText(file.getPath());
            fileChooser.checkTextField();
        } else {
            POptionPane.showMessageDialog(fileChooser,
                PGUIResourceManager.getString("PFileChooser.fileDoesNotExistText"),
                PGUIResourceManager.getString("PFileChooser.fileDoesNotExistTitle"), POptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A key that edits the text allows completions; arrows, Enter and Escape do not. While the
     * popup list has the focus, Backspace still edits the address and Enter goes to the selected
     * entry, or to the typed address.
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {
        PTextField field = (PTextField) getComboBoxEditor();
        String text = field.getText();
        int code = e.getKeyCode();

        if (e.getSource() != field) {
            if (code == KeyEvent.VK_BACK_SPACE && text.length() > 0) {
                parsingAllowed = true;
                field.setText(text.substring(0, text.length() - 1));
            } else if (code == KeyEvent.VK_ENTER) {
                Object selected = ((PList) e.getSource()).getSelectedValue();
                go(selected != null ? selected.toString() : text.trim());
            }
            return;
        }
        parsingAllowed = !e.isActionKey() && code != KeyEvent.VK_ENTER && code != KeyEvent.VK_ESCAPE;
    }

    public void keyReleased(KeyEvent e) {}

    /**
     * The popup list takes the focus when it opens, so the characters typed there are added to
     * the address.
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
        PTextField field = (PTextField) getComboBoxEditor();
        char c = e.getKeyChar();

        if (e.getSource() != field && c >= ' ' && c != KeyEvent.VK_DELETE) {
            parsingAllowed = true;
            field.setText(field.getText() + c);
            e.consume();
        }
    }

    /**
     * Offers in the popup the folders whose path starts with the typed text, ignoring case.
     * A network path is completed by the network helper.
     *
     * @param path the typed text.
     */
    protected void parse(String path) {
        if (path.startsWith("\\\\")) {
            if (fileChooser.isNetworkEnabled()) {
                NetUtils.parseNet(path, this, fileChooser, (PList) getRollDownElement().getComponent());
            }
            return;
        }

        removeAllElements();
        int count = 0;
        int sep = path.lastIndexOf(File.separatorChar);
        FileObject dir = fileChooser.getFileSystem().getFile(path.substring(0, sep + 1));

        if (sep != -1 && dir.isDirectory()) {
            try {
                FileObject[] dirs = dir.listDirs();

                for (int i = 0; i < dirs.length; i++) {
                    if (dirs[i].getPath().toLowerCase().startsWith(path.toLowerCase())) {
                        addElement(dirs[i].getPath());
                        count++;
                    }
                }
            } catch (FileChooserException ex) {}
        }

        if (count > 0) {
            resetScroll();
            showComboPopup();
        } else {
            hideComboPopup();
            getComboBoxEditor().getEditor().requestFocus();
        }
    }

    /**
     * Clears the selection of the popup list and scrolls it to its first entry.
     */
    public void resetScroll() {
        PList list = (PList) getRollDownElement().getComponent();
        list.clearSelection();
        list.ensureIndexIsVisible(0);
    }

    /**
     * @param value false while the chooser sets the address itself.
     */
    public void setParsingAllowed(boolean value) {
        parsingAllowed = value;
    }

    /**
     * Typed text offers completions.
     * @param e TextEvent
     */
    public void textValueChanged(TextEvent e) {
        if (parsingAllowed) {
            parse(((PTextField) getComboBoxEditor()).getText());
        }
    }
}
