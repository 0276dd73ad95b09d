package com.zalnoren.gui.help.build.gui;

import com.zalnoren.gui.CWizardPanel;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * This is the preview panel for the wizard.  It presents each of the input
 * parameters to the user for reviewing before building.
 */

public class ResumeWizardPanel extends CWizardPanel
        implements TextListener {

    private int time = 4;
    private PLabel docLabel = new PLabel();
    private PCheckBox buildTreeCB = new PCheckBox();
    private PCheckBox buildIndexCB = new PCheckBox();

    private PPanel mainPanel = new com.zalnoren.pgui.PPanel();
    private PPanel namePanel = new PPanel();
    private PLabel nameLabel = new PLabel();
    private PTextField nameTextField = new PTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    PPanel textPanel = new PPanel();
    PScrollPane infoScrollPane = new com.zalnoren.pgui.PScrollPane();
    BorderLayout borderLayout2 = new BorderLayout();
    PTextArea infoArea = new PTextArea(true, 1, 1, true);

    Font fontPlain = new Font("Courier", Font.PLAIN, 12);

    BuildIndexWizardDialog dialog;

    /**
     * Creates a new instance of ResumeWizardPanel
     *
     * @param dialog - owner dialog
     */
    public ResumeWizardPanel(BuildIndexWizardDialog dialog, PButton nextButton) {
        super(nextButton, true, HelpResourceManager.getResourceString("Resume_Label", "Build Preview"));
        this.dialog = dialog;
        visualInit();
    }

    /**
     * Initialize the preview panel.
     */
    private void visualInit() {
        setLayout(new BorderLayout());
        setBorder(new EtchedBorder());

        mainPanel.setLayout(new GridBagLayout());

        docLabel.setText(HelpResourceManager.getResourceString("DocDir_Label", "Java Documentation" + " Directory" + " :"));

        buildTreeCB.setText(HelpResourceManager.getResourceString("BuildTree_CheckBox", "Build Toc Index Files"));
        buildTreeCB.setSelected(true);
        // The check boxes only display choices. They are disabled and set through setBuildTree and
        // setBuildIndex.
        buildTreeCB.setEnabled(false);

        buildIndexCB.setText(HelpResourceManager.getResourceString("BuildIndex_CheckBox", "Build Key-word Index"));
        buildIndexCB.setSelected(true);
        buildIndexCB.setEnabled(false);

        textPanel.setLayout(new BorderLayout());

        infoArea.setEditable(false);
        infoArea.setBorder(new EmptyBorder(5, 5, 5, 5));
        infoArea.setOpaque(false);

        infoArea.setSelection(getBackground());
        infoArea.setBackground(getBackground());
        infoArea.setFont(fontPlain);
        infoArea.setBorder(new EmptyBorder(5, 5, 5, 5));

        infoScrollPane.setViewportView(infoArea);
        infoScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        // The labels copy the info area's font and color so the summary reads in one style.
        docLabel.setFont(infoArea.getFont());
        docLabel.setForeground(infoArea.getForeground());

        nameLabel.setFont(infoArea.getFont());
        nameLabel.setForeground(infoArea.getForeground());

        namePanel.setLayout(gridBagLayout1);
        nameLabel.setText(HelpResourceManager.getResourceString("DataBase_Label", "Created" + " Data Base" + " Name : ") + " ");
        nameTextField.addTextListener(this);

        namePanel.add(nameLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Label and field share column 0, so the field sits below its label.
        namePanel.add(nameTextField, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        mainPanel.add(docLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(namePanel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(buildTreeCB, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Row 3 is left empty. GridBagLayout gives empty rows no height, so the index box sits
        // right under the tree box.
        mainPanel.add(buildIndexCB, new GridBagConstraints2(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // This is the only cell with nonzero weights, so the info area takes all the extra space.
        mainPanel.add(infoScrollPane, new GridBagConstraints2(0, 5, 1, 6, 1.0, 1.0, GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Called by the dialog to show the true/false input parameter 'Build Tree'
     * current value.
     */
    public void setBuildTree(boolean status) {
        buildTreeCB.setSelected(status);
    }

    /**
     * Called by the dialog to show the true/false input parameter 'Build KeyWords Trees'
     * current value.
     */
    public void setBuildIndex(boolean status) {
        buildIndexCB.setSelected(status);
    }

    /**
     * Called by the dialog to show the java doc directory input parameter
     * current value.
     */
    public void setDocDir(String dir) {
        // Replaces the resource text set in visualInit with fixed English text followed by the
        // path.
        docLabel.setText("Java Documentation Directory : " + dir);
    }

    /**
     * Fills the info area with the summarized build info of the dialog
     * when this panel is added.
     */
    public void addNotify() {
        // Read on each addNotify, so the summary reflects the dialog state whenever the panel is
        // placed into a container. The char copy gives a string equal to info.
        String info = dialog.getAllInfo();
        char[] arr = new char[info.length()];
        info.getChars(0, info.length(), arr, 0);

        infoArea.setText(new String(arr));
        super.addNotify();
    }

    /**
     * Returns the value specified for the name of the help set in
     * this panel.
     */
    public String getDBName() {
        // Trimmed, so a name of only spaces counts as empty in isFilled.
        return nameTextField.getText().trim();
    }

    /**
     * Sets preview for the name of the index file.
     */
    public void setDBName(String name) {
        nameTextField.setText(name);
    }

    /**
     * Called when the nameTextField changes.
     */
    public void textValueChanged(TextEvent e) {
        // Re-evaluated on each edit of the name so the filled state follows the field.
        setInfoFilled(isFilled());
    }

    /**
     * Clears the name text field.
     */
    public void clear() {
        // Only the name is reset; the directory label and check boxes keep their values.
        nameTextField.setText("");
    }

    /**
     * Checks if the nameTextField contains info.
     */
    public boolean isFilled() {
        String name = getDBName();

        if (name == null || name.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void updateUI() {
        super.updateUI();
        // The field is null while a superclass constructor calls updateUI, before the field
        // initializers run. Transparency is reapplied after each UI change.
        if (infoArea != null) {
            infoArea.setOpaque(false);
        }
    }
}
