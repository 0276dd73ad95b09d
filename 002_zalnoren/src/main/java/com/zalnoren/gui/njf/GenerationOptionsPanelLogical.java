package com.zalnoren.gui.njf;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Modifier;

/**
 * The generation options tab of the JavaOptionsDialog: the check boxes for the code generation
 * flags of a ClassDescription and the access modifier of the generated class. The values are
 * read from the description by setClassDescription and written back only by
 * applyChangesToDescription.
 */
public class GenerationOptionsPanelLogical extends PPanel {

	/** Access choices; index 0 is public, index 1 package access. */
	private static final String[] ACCESS = {"public", "default", "protected", "private"};

	private static final int ACCESS_MASK = Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE;

	protected PCheckBox headerCommentCB, javaDocCB, mainMethodCB, importSectionCB,
			importPackagesCB, exhaustiveSearchCB, fieldsAfterMethodsCB, internalClassCB;

	protected PComboBox accessComboBox = new PComboBox();

	private ClassDescription theDescription;

	public GenerationOptionsPanelLogical() {
		super(new GridBagLayout());
		headerCommentCB = addCheckBox("JavaOptionsDialog.HEADER_COMMENT", "Add header comment", 0);
		javaDocCB = addCheckBox("JavaOptionsDialog.ADD_JAVADOC", "Add javadoc", 1);
		mainMethodCB = addCheckBox("JavaOptionsDialog.ADD_MAIN_METHOD", "Add main method", 2);
		importSectionCB = addCheckBox("JavaOptionsDialog.ADD_IMPORT_SECTION", "Add package and import statements", 3);
		importPackagesCB = addCheckBox("JavaOptionsDialog.IMPORT_PACKAGES", "Import whole packages", 4);
		exhaustiveSearchCB = addCheckBox("JavaOptionsDialog.EXHAUSTIVE_SEARCH", "Do exhaustive search of imports", 5);
		fieldsAfterMethodsCB = addCheckBox("JavaOptionsDialog.FIELDS_AFTER_METHODS", "Place fields after methods", 6);
		internalClassCB = addCheckBox("JavaOptionsDialog.INTERNAL_CLASS", "Internal class", 7);

		PLabel accessLabel = new PLabel(GuiResourceManager.getResourceString("FieldsDialog.ACCESS", "Access") + ":");
		accessComboBox.setEditable(false);
		for (int i = 0; i < ACCESS.length; i++) {
			accessComboBox.addElement(ACCESS[i]);
		}
		accessComboBox.setSelectedItemIndex(0);
		add(accessLabel, new GridBagConstraints2(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(accessComboBox, new GridBagConstraints2(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	private PCheckBox addCheckBox(String key, String text, int row) {
		PCheckBox checkBox = new PCheckBox(GuiResourceManager.getResourceString(key, text));
		add(checkBox, new GridBagConstraints2(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		return checkBox;
	}

	/**
	 * Shows the options of the description.
	 */
	public void setClassDescription(ClassDescription aDescription) {
		theDescription = aDescription;
		headerCommentCB.setSelected(aDescription.isHeaderCommentShown());
		javaDocCB.setSelected(aDescription.getAddJavaDoc());
		mainMethodCB.setSelected(aDescription.getAddMainMethod());
		importSectionCB.setSelected(aDescription.getAddImportSection());
		importPackagesCB.setSelected(aDescription.getImportPackages());
		exhaustiveSearchCB.setSelected(aDescription.getDoExhaustiveSearch());
		fieldsAfterMethodsCB.setSelected(aDescription.getPlaceFieldsAfterMethods());
		internalClassCB.setSelected(aDescription.isInternalClass());
		int modifier = aDescription.getModifier();
		accessComboBox.setSelectedItemIndex(Modifier.isPublic(modifier) ? 0
				: Modifier.isProtected(modifier) ? 2 : Modifier.isPrivate(modifier) ? 3 : 1);
	}

	/**
	 * Writes the options into the description. The internal class flag is set first, because it
	 * resets the modifier that the chosen access then replaces; other modifier bits are kept.
	 */
	public void applyChangesToDescription() {
		theDescription.setHeaderCommentShown(headerCommentCB.isSelected());
		theDescription.setAddJavaDoc(javaDocCB.isSelected());
		// The main method is added or removed only on a change, or it would be listed twice.
		if (mainMethodCB.isSelected() != theDescription.getAddMainMethod()) {
			theDescription.setAddMainMethod(mainMethodCB.isSelected());
		}
		theDescription.setAddImportSection(importSectionCB.isSelected());
		theDescription.setImportPackages(importPackagesCB.isSelected());
		theDescription.setDoExhaustiveSearch(exhaustiveSearchCB.isSelected());
		theDescription.setPlaceFieldsAfterMethods(fieldsAfterMethodsCB.isSelected());
		if (internalClassCB.isSelected() != theDescription.isInternalClass()) {
			theDescription.setIsInternalClass(internalClassCB.isSelected());
		}
		int access = new int[] {Modifier.PUBLIC, 0, Modifier.PROTECTED, Modifier.PRIVATE}
				[accessComboBox.getSelectedItemIndex()];
		theDescription.setModifier((theDescription.getModifier() & ~ACCESS_MASK) | access);
	}

	/**
	 * While imports are forbidden, the import options cannot be changed.
	 */
	public void setForbidImports(boolean forbidImports) {
		importSectionCB.setEnabled(!forbidImports);
		importPackagesCB.setEnabled(!forbidImports);
		exhaustiveSearchCB.setEnabled(!forbidImports);
	}

	/**
	 * While the header comment is forbidden, its check box cannot be changed.
	 */
	public void setForbidHeaderComment(boolean forbidComment) {
		headerCommentCB.setEnabled(!forbidComment);
	}

	/**
	 * While modifiers are not allowed, the access choice cannot be changed.
	 */
	public void setAllowModifiers(boolean flag) {
		accessComboBox.setEnabled(flag);
	}
}
