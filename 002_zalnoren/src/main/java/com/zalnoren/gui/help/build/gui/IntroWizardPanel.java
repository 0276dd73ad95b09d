/*
 * Shows the wizard's welcome page: a fixed image above a read-only, transparent text area holding
 * text read line by line from the build.hlp resource. The layout is built first, then the resource
 * is read in the constructor. Any read failure is swallowed, so the page still appears with
 * whatever text had been appended.
 */
package com.zalnoren.gui.help.build.gui;

import com.zalnoren.gui.CWizardPanel;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The first panel in the build wizard containing introductory information.
 */

public class IntroWizardPanel extends CWizardPanel {

    private BuildIndexWizardDialog dialog;

    private PScrollPane scroll = new PScrollPane();

    private PLabel imageLabel = new PLabel(ImageHolder.welcomeIcon);
    private PPanel labelPanel = new PPanel();

    /**
     * Displays the introductory text read from build.hlp.
     */
    PTextArea text = new PTextArea(true, 1, 1, true);

    /**
     * Caches the resolved Class so later instances skip the Class.forName lookup.
     */
    static Class selfClass;

    public IntroWizardPanel(BuildIndexWizardDialog dialog) {
        super(dialog.getNextButton(), true, HelpResourceManager.getResourceString("Welcome_Title", "Welcome"));
        this.dialog = dialog;
        init();
        String line;


        InputStreamReader fReader = null;
        BufferedReader bufReader = null;
        try {
          Class panelClass = selfClass;
          if (panelClass == null)
          {
            try
            {
              panelClass = Class.forName("com.zalnoren.gui.help.build.gui.IntroWizardPanel");
            } catch (ClassNotFoundException ex)
            {
              // A missing class is rethrown as an Error rather than being swallowed by the catch
              // below.
              throw new NoClassDefFoundError(ex.getMessage());
            }

            selfClass = panelClass;
          }

          // build.hlp is resolved relative to this class's package; if it is absent, the null
          // stream makes this line throw, and the catch below leaves the text empty.
          fReader = new InputStreamReader(panelClass.getResourceAsStream("build.hlp"));
            bufReader = new BufferedReader(fReader);
            line = bufReader.readLine();
            while (line != null) {

                // readLine strips line endings, so each line gets "\n" back to keep the file's
                // line breaks.
                text.append(line + "\n");
                line = bufReader.readLine();
            }
            bufReader.close();
        }
        catch (Exception e) {
            // Only the reader is closed here; the exception itself is dropped, and no message is
            // shown.
            try {
                if (bufReader != null)
                    bufReader.close();
            }
            catch (Exception e1) {
            }
        }
    }


    private void init() {
        setBorder(new EtchedBorder());

        labelPanel.setLayout(new GridBagLayout());

        text.setEditable(false);
        text.setOpaque(false);
        text.setBorder(new EmptyBorder(5, 5, 5, 5));

        // Matching the panel background keeps the transparent text area from showing a different
        // colour or selection highlight.
        text.setBackground(getBackground());
        text.setSelection(getBackground());
        scroll.setViewportView(text);
        scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
        imageLabel.setOpaque(false);

        setLayout(new BorderLayout());

        add(scroll, BorderLayout.CENTER);
        add(imageLabel, BorderLayout.NORTH);
    }

    public void updateUI() {
        super.updateUI();
        // The null check covers calls made before these fields are assigned; afterwards it
        // reapplies transparency that a look-and-feel update may reset.
        if (text != null && imageLabel != null) {
            imageLabel.setOpaque(false);
            text.setOpaque(false);
        }
    }
}
