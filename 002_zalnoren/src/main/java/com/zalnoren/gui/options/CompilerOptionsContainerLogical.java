/*
 * Holds the logic behind the compiler options dialog. It copies a boolean array into the six javac
 * check boxes and reads them back in the same order. It passes other options, the output directory
 * and the file list name through to the panels it inherits. It keeps the file list panel's
 * children enabled only while the file list title check box is selected, applying that rule both
 * in setFileListCompilationSelected and in actionPerformed, so the panel matches the box whether
 * it changes in code or by a click.
 */
package com.zalnoren.gui.options;


import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* This class is a container providing the setter and getter methods
* for the compiler option components. It also enables or disables
* the file list components according to the file list check box.
*
*/
public class CompilerOptionsContainerLogical extends CompilerOptionsContainer
implements ActionListener {

	/**
	 * Unlike the public constructor this one does not call initListeners, so clicking the file
	 * list check box will not enable or disable the file list components on its own.
	 */
	protected CompilerOptionsContainerLogical(){
		super();
	}

	public CompilerOptionsContainerLogical(Frame parentFrame) {
		super(parentFrame);
		// Runs only after super(parentFrame) has returned, since the listener is attached to the
		// inherited useListCheckPane.
		initListeners();
	}

	protected void initListeners() {
		useListCheckPane.getTitleComponent().addActionListener(this);
	}

	/**
	 * Copies selections into compOptionsPanelCheckBoxes, ignoring extra entries and filling
	 * missing ones with false, then pushes indexes 0 to 5 into the check boxes. Example: with a
	 * six-slot array and selections {true, false, true}, slots 3 to 5 become false, so optimize,
	 * verbose and recompilation are cleared. A null selections array throws NullPointerException
	 * when its length is read.
	 */
	public void setCompilerOptionsPanelCheckBoxes(boolean selections[]) {
		if ( compOptionsPanelCheckBoxes.length <= selections.length ) {
			for ( int i=0; i < compOptionsPanelCheckBoxes.length; i++ ) {
				compOptionsPanelCheckBoxes[i] = selections[i];
			}
		}
		else {
			int index = 0;
			for ( index=0; index < selections.length; index++ ){
				compOptionsPanelCheckBoxes[index] = selections[index];
			}
			for( ; index < compOptionsPanelCheckBoxes.length; index++ ){
				compOptionsPanelCheckBoxes[index] = false;
			}
		}

		// Index order is debug, deprecation, turn off warnings, optimize, verbose, recompilation;
		// getCompilerOptionsPanelCheckBoxes reads the boxes back in that same order.
		javacOptionsPanel.debugCheckBox_setSelected( compOptionsPanelCheckBoxes[0] );
		javacOptionsPanel.deprecationCheckBox_setSelected( compOptionsPanelCheckBoxes[1] );
		javacOptionsPanel.offWarningCheckBox_setSelected( compOptionsPanelCheckBoxes[2] );
		javacOptionsPanel.optimizeCheckBox_setSelected( compOptionsPanelCheckBoxes[3] );
		javacOptionsPanel.verboseCheckBox_setSelected( compOptionsPanelCheckBoxes[4] );
		javacOptionsPanel.recompilationCheckBox_setSelected( compOptionsPanelCheckBoxes[5] );
	}

	public boolean[] getCompilerOptionsPanelCheckBoxes() {
		// Builds a fresh array from the live check boxes rather than from
		// compOptionsPanelCheckBoxes, so changes the user made after the last set call are
		// included.
		boolean returnSelections[] = new boolean[6];
	    returnSelections[0] = javacOptionsPanel.getDebugCheckBoxSelected();
	    returnSelections[1] = javacOptionsPanel.getDepricationCheckBoxSelected();
	    returnSelections[2] = javacOptionsPanel.getOffWarningsCheckBoxSelected();
		returnSelections[3] = javacOptionsPanel.getOptimizeCheckBoxSelected();
	    returnSelections[4] = javacOptionsPanel.getVerboseCheckBoxSelected();
	    returnSelections[5] = javacOptionsPanel.getRecompilationCheckBoxSelected();

		return returnSelections;
	}

	public void setOtherOptions(String name[], boolean selections[]) {
		otherOptionsPanel.setOtherOptions(name, selections);
	}

	public String[] getOtherOptions() {
		return otherOptionsPanel.getOtherOptions();
	}

	public boolean[] getOtherOptionsSelections() {
		return otherOptionsPanel.getOtherOptionsSelections();
	}

	public void setOtherOptionsSelected(boolean state) {
		otherOptionsPanel.setOtherOptionsSelected(state);
	}

	public boolean getOtherOptionsSelected() {
		return otherOptionsPanel.isOtherOptionsSelected();
	}

	public String getCompilerOutputDir(){
		return compilerOutputChooser.getNameFieldText();
	}

	public void setCompilerOutputDir(String newDir){
		compilerOutputChooser.setNameFieldText(newDir);
	}

	public void setCompilerOutputChooserVisible( boolean v ) {
		compilerOutputChooser.setVisible(v);
	}

	public void setFileListCompilation(String fileName) {
		useListPanel.setNameFieldText(fileName);
	}

	public void setFileListCompilationSelected(boolean state) {
		useListCheckPane.getTitleComponent().setSelected(state);
       // Enables or disables every direct child of useListPanel to match state, the same rule
       // actionPerformed applies when the user clicks the box.
       Component comps[] = useListPanel.getComponents();
       for ( int i=0; i< comps.length; i++ ){
		   comps[i].setEnabled( state );
       }
	}

	public String getFileListCompilation() {
		return useListPanel.getNameFieldText();
	}

	public boolean isFileListCompilationSelected() {
	   return useListCheckPane.getTitleComponent().isSelected();
	}

	public void actionPerformed(ActionEvent e) {
		// Only events from the file list title check box are handled; getComponents returns direct
		// children only, so components nested inside them are not toggled individually.
		if ( e.getSource() == useListCheckPane.getTitleComponent() ) {
            boolean state = isFileListCompilationSelected();
            Component comps[] = useListPanel.getComponents();
            for ( int i=0; i< comps.length; i++ ){
		      comps[i].setEnabled( state );
            }
			return;
		}
	}

} //class CompilerOptionsContainerLogical
