/*
 * Builds a titled, etched panel of six javac option check boxes, stacked one per row in a grid bag
 * layout. Each box gets a localized label and mnemonic from GuiResourceManager, with an English
 * fallback for the label only. Callers set and read each box through its own setter and getter
 * pair. The logical container maps array indexes 0 to 5 onto those pairs in the same top-to-bottom
 * order as the rows here.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CompilerOptionsPanel extends PPanel {
  private PCheckBox debugCheckBox = new PCheckBox();
  private PCheckBox deprecationCheckBox = new PCheckBox();
  private PCheckBox turnOffWarningCheckBox = new PCheckBox();
  private PCheckBox optimizeCheckBox = new PCheckBox();
  private PCheckBox verboseCheckBox = new PCheckBox();
  private PCheckBox recompilationCheckBox = new PCheckBox();
  /**
   * The etched border is wrapped by the titled border below, whose title comes from the
   * javacOptions resource.
   */
  Border anEtchedBorder = new EtchedBorder();
  Border aTitledBorder = new TitledBorder(anEtchedBorder, GuiResourceManager.getResourceString(
                                                           "javacOptions",
                                                           "Sun's javac options"));
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public CompilerOptionsPanel() {
	debugCheckBox.setText(GuiResourceManager.getResourceString("DebugCheckBox",
                "Enable generation of debugging tables"));
	deprecationCheckBox.setText(GuiResourceManager.getResourceString("DeprecationCheckBox",
                "Generate warning for deprecation"));
	turnOffWarningCheckBox.setText(GuiResourceManager.getResourceString("TurnOffWarningsCheckBox",
                "Turn off warnings"));
	optimizeCheckBox.setText(GuiResourceManager.getResourceString("OptimizeCheckbox",
                "Optimize compiled code"));
	// The verbose box takes its label from the SourceCheckBox resource key.
	verboseCheckBox.setText(GuiResourceManager.getResourceString("SourceCheckBox",
                "Print messages about source and class files"));
	recompilationCheckBox.setText(GuiResourceManager.getResourceString("RecompilationCheckBox",
                "Cause recompilation of class files"));

    // Mnemonic lookups pass null as the fallback, so each of these six keys must resolve to a
    // non-empty string; otherwise charAt(0) throws and the panel cannot be built.
    debugCheckBox.setMnemonic(GuiResourceManager.getResourceString("CompilerOptionsPanel.debugCheckBox.mnemonic", null).charAt(0));
    deprecationCheckBox.setMnemonic(GuiResourceManager.getResourceString("CompilerOptionsPanel.deprecationCheckBox.mnemonic", null).charAt(0));
    turnOffWarningCheckBox.setMnemonic(GuiResourceManager.getResourceString("CompilerOptionsPanel.turnOffWarningCheckBox.mnemonic", null).charAt(0));
    optimizeCheckBox.setMnemonic(GuiResourceManager.getResourceString("CompilerOptionsPanel.optimizeCheckBox.mnemonic", null).charAt(0));
    verboseCheckBox.setMnemonic(GuiResourceManager.getResourceString("CompilerOptionsPanel.verboseCheckBox.mnemonic", null).charAt(0));
    recompilationCheckBox.setMnemonic(GuiResourceManager.getResourceString("CompilerOptionsPanel.recompilationCheckBox.mnemonic", null).charAt(0));

    // The layout must be set before the add calls, because the grid bag layout records each
    // component's constraints as it is added and a layout set afterwards would not know them.
    setBorder(aTitledBorder);
    setLayout(gridBagLayout1);

    // Each box sits in column 0 of its own row, rows 1 to 6 in index order, with full horizontal
    // weight and fill, anchored west and inset 5 pixels left and right; row 0 stays empty.
    add(debugCheckBox, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
    add(deprecationCheckBox, new GridBagConstraints2(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
    add(turnOffWarningCheckBox, new GridBagConstraints2(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
    add(optimizeCheckBox, new GridBagConstraints2(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
    add(verboseCheckBox, new GridBagConstraints2(0, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
    add(recompilationCheckBox, new GridBagConstraints2(0, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
  }

  /**
   * Each setter below forwards to exactly one check box and does nothing else.
   */
  public void debugCheckBox_setSelected(boolean selected){
    debugCheckBox.setSelected(selected);
  }

  public void deprecationCheckBox_setSelected(boolean selected){
    deprecationCheckBox.setSelected(selected);
  }

  public void offWarningCheckBox_setSelected(boolean selected){
    turnOffWarningCheckBox.setSelected(selected);
  }

  public void optimizeCheckBox_setSelected(boolean selected){
    optimizeCheckBox.setSelected(selected);
  }

  public void verboseCheckBox_setSelected(boolean selected){
    verboseCheckBox.setSelected(selected);
  }

  public void recompilationCheckBox_setSelected(boolean selected){
    recompilationCheckBox.setSelected(selected);
  }

  /**
   * The getters report the live selection state of each box, in the same order as the setters
   * above.
   */
  public boolean getDebugCheckBoxSelected(){
    return debugCheckBox.isSelected();
  }

  public boolean getDepricationCheckBoxSelected(){
    return deprecationCheckBox.isSelected();
  }

  public boolean getOffWarningsCheckBoxSelected(){
    return turnOffWarningCheckBox.isSelected();
  }

  public boolean getOptimizeCheckBoxSelected(){
    return optimizeCheckBox.isSelected();
  }

  public boolean getVerboseCheckBoxSelected(){
    return verboseCheckBox.isSelected();
  }

  public boolean getRecompilationCheckBoxSelected(){
    return recompilationCheckBox.isSelected();
  }

} //class CompilerOptionsPanel
