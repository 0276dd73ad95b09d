package com.zalnoren.gui.options;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PCheckPanel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Builds and lays out the compiler option components: the javac check boxes, the other options
 * list, the file list to compile (switched by the title check box of its panel) and the compiler
 * output directory. CompilerOptionsContainerLogical reads and writes their values.
 */
public class CompilerOptionsContainer extends PPanel {

	/** The javac check box states, in the index order of CompilerOptionsContainerLogical. */
	protected boolean[] compOptionsPanelCheckBoxes = new boolean[6];

	protected CompilerOptionsPanel javacOptionsPanel;

	protected OtherCompilerOptionsPanel otherOptionsPanel;

	/** Its title check box switches the file list compilation on and off. */
	protected PCheckPanel useListCheckPane;

	protected FileChooserPanel useListPanel;

	protected FileChooserPanel compilerOutputChooser;

	/**
	 * Builds the components without a parent frame for the file choosers.
	 */
	protected CompilerOptionsContainer() {
		this(null);
	}

	public CompilerOptionsContainer(Frame parentFrame) {
		super(new GridBagLayout());
		javacOptionsPanel = new CompilerOptionsPanel();
		otherOptionsPanel = new OtherCompilerOptionsPanel(parentFrame);
		useListPanel = new FileChooserPanel(parentFrame, FileChooserPanel.FILE_LIST_CH);
		compilerOutputChooser = new FileChooserPanel(parentFrame, FileChooserPanel.COMPILER_OUTPUT_CH);

		useListCheckPane = new PCheckPanel(GuiResourceManager.getResourceString("FileListCheckBox",
				"Compile the files named in a list file"));
		((TitledBorder)useListCheckPane.getBorder()).setBorder(new EtchedBorder());
		useListCheckPane.getContainerPanel().setLayout(new BorderLayout());
		useListCheckPane.getContainerPanel().add(useListPanel, BorderLayout.CENTER);

		// Only the other options list grows with the height.
		add(javacOptionsPanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(otherOptionsPanel, new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(useListCheckPane, new GridBagConstraints2(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(compilerOutputChooser, new GridBagConstraints2(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// Both switchable parts start switched off, as their check boxes are.
		otherOptionsPanel.setOtherOptionsSelected(false);
		Component comps[] = useListPanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].setEnabled(false);
		}
	}
}
