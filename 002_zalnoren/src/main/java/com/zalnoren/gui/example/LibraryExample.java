/*
 * A launcher for the library's screens and tools. main first makes a fresh temporary directory in
 * the static dir, which every later helper writes into. It then either opens the one screen named
 * by the first argument, or shows a frame of buttons that each pass their action command to open.
 * open dispatches by name to dialogs, to panels shown in frames of their own through show, or to
 * widgets, newJavaFile and tools. exitIfNoWindow ends the process once no frame is visible; it
 * runs after a screen opened from the command line and whenever a frame made by show is closed.
 */
package com.zalnoren.gui.example;

import com.zalnoren.gui.*;
import com.zalnoren.gui.cardtree.CardPanel;
import com.zalnoren.gui.cardtree.InvisibleCardPanel;
import com.zalnoren.gui.cblist.CheckBoxDataImpl;
import com.zalnoren.gui.cblist.CheckBoxDataImpl2;
import com.zalnoren.gui.classcombo.ClassComboTree;
import com.zalnoren.gui.classpath.CClasspathProperties;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.images.ImagePanel;
import com.zalnoren.gui.itemchooser.DetailsView;
import com.zalnoren.gui.itemchooser.ItemComponent;
import com.zalnoren.gui.itemchooser.ItemComponentImpl;
import com.zalnoren.gui.itemchooser.LargeIconsView;
import com.zalnoren.gui.njf.*;
import com.zalnoren.gui.options.*;
import com.zalnoren.gui.treewizard.InvisibleWizardPanel;
import com.zalnoren.gui.treewizard.WizardPanel;
import com.zalnoren.pgui.*;
import com.zalnoren.pgui.utils.colorchooser.PColorChooser;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.pgui.utils.fontchooser.PFontChooser;
import com.zalnoren.pgui.utils.lfeditor.LFEditor;
import com.zalnoren.pgui.utils.makejar.MakeJar;
import com.zalnoren.security.classgenerator.ClassFile;
import com.zalnoren.security.classgenerator.FieldInfo;
import com.zalnoren.util.cl.DynamicClassLoader;
import com.zalnoren.util.codegenerator.*;
import com.zalnoren.util.io.IniFile;
import com.zalnoren.util.io.IniFileUpdater;
import com.zalnoren.util.io.JarUtils;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The library's example: a frame with one button per screen of 002_zalnoren that has no start of
 * its own, and per tool of the toolkit that its example does not show. An argument naming a
 * screen opens only that screen; the argument "tools" runs the library's tools (jar update, ini
 * files, code and class-file generation, the dynamic class loader, the directory observers) and
 * prints what they give. The data is written to a fresh temporary directory.
 */
public class LibraryExample implements ActionListener {

	/**
	 * The names open accepts, in button order. A name not listed falls to the last branch of open,
	 * which prints this list; each entry here has its own branch there.
	 */
	static final String[] SCREENS = {"wizard", "treecard", "treewizard", "list", "message",
		"buttons", "iopanel", "widgets", "adddir", "javaoptions", "fields", "methods",
		"implementation", "options", "image", "filechooser", "color", "font", "lfeditor",
		"makejar", "optionpane", "tools"};

	/**
	 * Set once in main before any screen opens; write, image and the tools all resolve their file
	 * names against it.
	 */
	static File dir;
	/**
	 * Owner of every dialog opened here. It exists even when an argument skips the buttons, so
	 * dialogs still get an owner although this frame is never shown then.
	 */
	static PFrame frame = new PFrame("Library example");

	public static void main(String[] args) throws Exception {
		// createTempFile reserves a unique name as a file; deleting that file and creating
		// directories at the same path turns the name into a fresh, empty directory.
		dir = File.createTempFile("libexample", "");
		dir.delete();
		dir.mkdirs();
		// With an argument only that screen opens. exitIfNoWindow then ends the process if the
		// screen left no frame visible, as after "tools", which opens no window.
		if (args.length > 0) {
			open(args[0]);
			exitIfNoWindow();
			return;
		}
		// Zero rows and four columns lets the grid add rows as needed: the 22 names give five full
		// rows and a sixth with two buttons.
		PPanel buttons = new PPanel(new GridLayout(0, 4, 4, 4));
		for (int i = 0; i < SCREENS.length; i++) {
			PButton b = new PButton(SCREENS[i]);
			// Each button gets its own listener, but the instance holds no state, so the screen
			// opened depends only on the event's action command.
			b.addActionListener(new LibraryExample());
			buttons.add(b);
		}
		frame.getContentPane().add(buttons);
		// Closing the button frame ends the process even while frames opened from it are still
		// showing.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * A failing screen only prints its stack trace, so the button frame stays usable for the other
	 * screens.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			open(e.getActionCommand());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Opens the screen with the given name. */
	static void open(String name) throws Exception {
		if (name.equals("wizard")) {
			// The anonymous subclass hides the dialog both on finish and on exit; only finishing
			// prints a line.
			CWizardDialog d = new CWizardDialog(frame, "Wizard", true, CWizardDialog.FINISH_TYPE) {
				public void finishPressed() {
					System.out.println("wizard finished");
					setVisible(false);
				}
				public void exitWizard() {
					setVisible(false);
				}
			};
			// Three steps titled "Step 1" to "Step 3", each built with the dialog's own Next
			// button.
			for (int i = 1; i <= 3; i++) {
				CWizardPanel p = new CWizardPanel(d.getNextButton(), true, "Step " + i);
				p.add(new PLabel("This is step " + i + " of 3."));
				d.addPanel(p);
			}
			d.setSize(460, 260);
			d.showDialog();
		} else if (name.equals("treecard")) {
			CTreeCardDialog d = new CTreeCardDialog(frame, "Tree card dialog") {
				protected void finishPressed() {
					System.out.println("tree card dialog: OK");
					setVisible(false);
				}
				protected void cancelPressed() {
					setVisible(false);
				}
			};
			d.initDialog();
			// general is the parent of the Fonts card. The Fonts path joins its parts with
			// File.separator, so it differs by platform.
			CardPanel general = new InvisibleCardPanel(null, new PLabel("General settings"), null, "General");
			d.addCardPanel(general, -1);
			d.addCardPanel(new InvisibleCardPanel(general, new PLabel("Fonts"), null,
					"General" + File.separator + "Fonts"), -1);
			d.addCardPanel(new InvisibleCardPanel(null, new PLabel("Colours"), null, "Colours"), -1);
			d.setVisible(true);
		} else if (name.equals("treewizard")) {
			CTreeWizard d = new CTreeWizard(frame, "Tree wizard");
			// Sources names first as its parent through Step.getParentPanel; Output has no parent.
			WizardPanel first = new Step("Project", null);
			d.addWizardPanel(first);
			d.addWizardPanel(new Step("Sources", first));
			d.addWizardPanel(new Step("Output", null));
			System.out.println("tree wizard finished: " + d.showWizard(null));
		} else if (name.equals("list")) {
			CListDialog d = new CListDialog(frame, "List dialog") {
				{
					// The instance initializer fills the inherited listModel while the dialog is
					// being built, before setLabelMessage and setVisible run.
					listModel.addElement("alpha.jpx");
					listModel.addElement("beta.jpx");
					listModel.addElement("gamma.jpx");
				}
				public void actionPerformed(ActionEvent e) {
					// Only the close command is handled here: it prints the selected entry and
					// hides the dialog.
					if (CLOSE_CMD.equals(e.getActionCommand())) {
						System.out.println("list dialog: " + list.getSelectedValue());
						setVisible(false);
					}
				}
			};
			d.setLabelMessage("Recent projects:");
			d.setVisible(true);
		} else if (name.equals("message")) {
			CMessageDialog.getInstance(frame).showErrorDialog("The file could not be saved.",
					"java.io.IOException: disk full\n\tat Example.save(Example.java:12)");
		} else if (name.equals("buttons")) {
			final CButtonsDialog d = new CButtonsDialog(frame, "Buttons dialog", true) {
				public void doHelp() {
					System.out.println("buttons dialog: help");
				}
			};
			d.setBasePanel(new PLabel("A dialog with a row of buttons."));
			// apply is created before the listener so that the listener can tell it apart by
			// comparing event sources.
			final PButton apply = d.createApplyButton();
			ActionListener chosen = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("buttons dialog: " + ((PButton) e.getSource()).getText());
					// Apply keeps the dialog open; OK and Cancel close it.
					if (e.getSource() != apply)
						d.setVisible(false);
				}
			};
			// Added in this order (OK, Cancel, Apply), with the help button after them.
			PButton[] buttons = {d.createOKButton(), d.createCancelButton(), apply};
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].addActionListener(chosen);
				d.addButton(buttons[i]);
			}
			d.addHelpButton();
			d.pack();
			d.setVisible(true);
		} else if (name.equals("iopanel")) {
			// The source holds code javac rejects, so the process writes error output for the
			// panel to show.
			File bad = write("Bad.java", "public class Bad {\n  int x = ;\n  void m() { y = 1; }\n}\n");
			CIOPanel panel = new CIOPanel();
			// The panel is shown before the compiler process starts and is handed to it.
			show("Process output", panel, 600, 300);
			// The array form of exec passes each path as one argument. The compiler's path is
			// built from the java.home property.
			panel.setProcess(Runtime.getRuntime().exec(new String[] {
					System.getProperty("java.home") + "/bin/javac", bad.getPath()}));
		} else if (name.equals("widgets")) {
			widgets();
		} else if (name.equals("adddir")) {
			CAddDirDialogLogical d = CAddDirDialogLogical.getInstance(frame);
			// The chosen extensions are printed only when showDialog returns true.
			if (d.showDialog())
				System.out.println("include " + Arrays.asList(d.getIncludedExtensions())
						+ ", exclude " + Arrays.asList(d.getExcludedExtensions()));
		} else if (name.equals("javaoptions") || name.equals("fields") || name.equals("methods")
				|| name.equals("implementation")) {
			// These four names share one method, which picks the dialog by name.
			newJavaFile(name);
		} else if (name.equals("options")) {
			CClasspathProperties cp = new CClasspathProperties();
			// The selections line up with the paths by index: the example's own location is
			// selected, the toolkit's is not.
			cp.setClasspaths(new String[] {location(LibraryExample.class), location(PComponent.class)});
			cp.setSelections(new boolean[] {true, false});
			ClassPathPanelLogical classPath = new ClassPathPanelLogical(frame);
			classPath.setClasspathProperties(cp);
			SourcePathsPanelLogical sources = new SourcePathsPanelLogical(frame);
			sources.setSourcePaths(new CheckBoxDataImpl2[] {new CheckBoxDataImpl2("src/main/java", true, false),
				new CheckBoxDataImpl2("src/test/java", false, false)});
			AdvancedPathsPanelLogical advanced = new AdvancedPathsPanelLogical(frame);
			// bin ends with a separator, so program names can be appended to it directly.
			String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
			advanced.setAdvPathsProjectProperties(bin + "javac", false, bin + "java", bin + "appletviewer",
					"src", dir.getPath());
			OtherCompilerOptionsPanel other = new OtherCompilerOptionsPanel(frame);
			other.setOtherOptions(new String[] {"-Xlint", "-parameters"}, new boolean[] {true, false});
			PTabbedPane tabs = new PTabbedPane();
			tabs.addTab("Class path", classPath);
			tabs.addTab("Source paths", sources);
			tabs.addTab("Advanced paths", advanced);
			tabs.addTab("Compiler", new CompilerOptionsContainerLogical(frame));
			tabs.addTab("Other compiler", other);
			tabs.addTab("Interpreter", new InterpreterPanel(frame));
			show("Option panels", tabs, 560, 480);
		} else if (name.equals("image")) {
			ImagePanel panel = new ImagePanel();
			panel.setFrame(frame);
			// All three images are written to dir, but only the path of three.gif is given to the
			// panel.
			image("one.gif", Color.red);
			image("two.gif", Color.blue);
			panel.setFileName(image("three.gif", Color.green).getPath());
			show("Image viewer", panel, 400, 300);
		} else if (name.equals("filechooser")) {
			write("notes.txt", "notes");
			new File(dir, "folder").mkdir();
			// The chooser starts in dir, where a file and a folder were just made. A null result
			// prints as "null" instead of a list.
			String[] chosen = PFileChooser.getInstance(frame).showDialog("Open", dir.getPath(),
					true, "");
			System.out.println("chosen: " + (chosen == null ? null : Arrays.asList(chosen)));
		} else if (name.equals("color")) {
			System.out.println("colour: " + PColorChooser.createColorChooser(frame)
					.showColorChooserDialog(Color.orange));
		} else if (name.equals("font")) {
			System.out.println("font: " + PFontChooser.getInstance(frame)
					.showFontChooserDialog("The quick brown fox"));
		} else if (name.equals("lfeditor")) {
			new LFEditor(frame).showEditor();
		} else if (name.equals("makejar")) {
			new MakeJar(frame).showDialog();
		} else if (name.equals("optionpane")) {
			POptionPane.showMessageDialog(frame, "The build has finished.", "Message",
					POptionPane.INFORMATION_MESSAGE);
			// The confirm dialog's answer is printed as the int it returns.
			System.out.println("confirm: " + POptionPane.showConfirmDialog(frame,
					"Save the changes?", "Question", POptionPane.YES_NO_CANCEL_OPTION));
			System.out.println("input: " + POptionPane.showInputDialog(frame, "Your name:"));
		} else if (name.equals("tools")) {
			tools();
		} else {
			System.out.println("unknown screen: " + name + "; one of " + Arrays.asList(SCREENS));
		}
	}

	/** The widgets of the library, in one frame. */
	static void widgets() {
		// One class path string feeds both the class loader for the combo and the class path tree
		// further down.
		String cp = classPath();
		DynamicClassLoader loader = new DynamicClassLoader(cp);
		// The loader is set on the class, statically, before the combo is created and filled with
		// updateCombo.
		CClassComboBox.setClassLoader(loader);
		CClassComboBox classCombo = new CClassComboBox(ClassComboTree.CLASS_TYPE);
		classCombo.updateCombo();

		CItemChooserPanel chooser = new CItemChooserPanel();
		chooser.addView(new LargeIconsView());
		chooser.addView(new DetailsView());
		chooser.addItems(new ItemComponent[] {
			new ItemComponentImpl("Class", "A new Java class.", ImageHolder.fileIcon, ImageHolder.fileIcon),
			new ItemComponentImpl("Folder", "A new source folder.", ImageHolder.folderIcon, ImageHolder.folderIcon),
			new ItemComponentImpl("Archive", "A new jar file.", ImageHolder.zipIcon, ImageHolder.zipIcon)});

		CFileChooserPanel fileChooser = new CFileChooserPanel(frame, CFileChooserPanel.DIR_CH, true);
		fileChooser.setLabelText("Output directory:");
		fileChooser.setNameFieldText(dir.getPath());

		CScrollField scrollField = new CScrollField();
		// Range 1 to 10, starting at 4.
		scrollField.setMinimumValue(1);
		scrollField.setMaximumValue(10);
		scrollField.setValue(4);

		PToolBarHolder holder = new PToolBarHolder("North", PGUIConstants.HORIZONTAL);
		CResizableToolBar toolBar = new CResizableToolBar("Tools");
		toolBar.add(new PButton("New", ImageHolder.newItemIcon));
		toolBar.add(new PButton("Open", ImageHolder.openIcon));
		toolBar.add(new PButton("Find", ImageHolder.findIcon));
		holder.addToolBar(toolBar);

		PPanel fields = new PPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new PLabel("Superclass (CClassComboBox):"));
		fields.add(classCombo);
		fields.add(new PLabel("Tab size (CScrollField):"));
		fields.add(scrollField);
		fields.add(new PLabel("Port (CNumberField):"));
		fields.add(new CNumberField("8080", 6));

		PPanel left = new PPanel(new BorderLayout());
		left.add(fields, BorderLayout.NORTH);
		left.add(chooser, BorderLayout.CENTER);
		left.add(fileChooser, BorderLayout.SOUTH);
		PPanel right = new PPanel(new GridLayout(2, 1));
		// Only the width counts here: BorderLayout gives an EAST component its preferred width and
		// stretches its height.
		right.setPreferredSize(new Dimension(320, 0));
		right.add(new PScrollPane(new CClasspathTree(cp)));
		right.add(new PScrollPane(new CCheckBoxList(new Object[] {new CheckBoxDataImpl("Debug info", true),
			new CheckBoxDataImpl("Optimize", false), new CheckBoxDataImpl("Deprecation", true)})));
		PPanel all = new PPanel(new BorderLayout());
		all.add(holder, BorderLayout.NORTH);
		all.add(left, BorderLayout.CENTER);
		all.add(right, BorderLayout.EAST);
		show("Widgets", all, 900, 560);
	}

	/** Opens one of the new-Java-file dialogs on a class description, and prints the class. */
	static void newJavaFile(String name) {
		// One class description drives all four dialogs; its field and method are given as
		// colon-separated strings.
		ClassDescription d = new ClassDescription();
		d.addClassPaths(new String[] {classPath()});
		d.setPackage("demo");
		d.setName("Greeter");
		d.setExtendedClass("java.lang.Thread");
		d.setImplementedInterfaces("java.lang.Runnable");
		d.addField("count : private : int : 0");
		d.addMethod("getCount() : public : int");
		if (name.equals("javaoptions")) {
			JavaOptionsDialogLogical dialog = JavaOptionsDialogLogical.getInstance(frame);
			dialog.setClassDescription(d);
			dialog.setVisible(true);
		} else if (name.equals("fields")) {
			FieldsDialogLogical dialog = FieldsDialogLogical.getInstance(frame);
			dialog.setClassDescription(d);
			dialog.setVisible(true);
		} else if (name.equals("methods")) {
			MethodsDialogLogical dialog = MethodsDialogLogical.getInstance(frame);
			dialog.setClassDescription(d);
			dialog.setVisible(true);
		} else {
			ImplementationBrowserDialogLogical dialog = ImplementationBrowserDialogLogical.getInstance(frame);
			dialog.setClassDescription(d);
			dialog.setModeOfOperation(ImplementationBrowserDialogLogical.MODE_OVERRIDE);
			dialog.setVisible(true);
			// Only the implementation browser is applied explicitly. In every branch the class is
			// printed once setVisible returns.
			dialog.apply();
		}
		String body = d.getImplementation();
		System.out.println(d.getPackageLine() + d.getImportSection() + body);
	}

	/** Runs the library's tools on data made here and prints what they give. */
	static void tools() throws Exception {
		// jar update: entries found in the search directory replace those of the jar
		File jar = new File(dir, "app.jar");
		// A jar with two entries, each holding "old " followed by its entry name.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar));
		String[] names = {"readme.txt", "conf/app.ini"};
		for (int i = 0; i < names.length; i++) {
			zos.putNextEntry(new ZipEntry(names[i]));
			zos.write(("old " + names[i]).getBytes());
		}
		zos.close();
		File patch = new File(dir, "patch");
		new File(patch, "conf").mkdirs();
		write("patch/conf/app.ini", "new conf/app.ini");
		File updated = new File(dir, "app-updated.jar");
		// The patch directory holds only conf/app.ini. Going by the comment above, the printout
		// shows readme.txt still old and conf/app.ini as "new conf/app.ini".
		JarUtils.updateJar(jar.getPath(), updated.getPath(), new String[] {patch.getPath()});
		ZipFile zf = new ZipFile(updated);
		for (int i = 0; i < names.length; i++)
			System.out.println("jar " + names[i] + ": "
					+ new String(zf.getInputStream(zf.getEntry(names[i])).readAllBytes()));
		zf.close();

		// ini files: read, merge the keys of a newer file, write
		IniFile ini = new IniFile();
		ini.load(write("ide.ini", "[Editor]\ntabSize = 4\nfont = Mono\n"));
		IniFile newer = new IniFile();
		newer.load(write("ide-new.ini", "[Editor]\ntabSize = 8\nwrap = true\n[Build]\njdk = 17\n"));
		new IniFileUpdater().updateFileAndKeys(ini, newer, new String[] {"tabSize"});
		// The merged result is saved over the file it was loaded from, then printed from disk.
		ini.save(new File(dir, "ide.ini"));
		System.out.print("ini:\n" + read(new File(dir, "ide.ini")));

		// code generation: a class source
		ClassDescriptor cd = new ClassDescriptor("public", "Counter", "Object", "Runnable");
		cd.setPackage("demo");
		cd.getFields().addElement(new FieldDescriptor("private", "int", "count", "0"));
		MethodDescriptor run = new MethodDescriptor("public", "void", "run");
		run.getBody().addElement(new CodeStatement("count++;"));
		cd.getMethods().addElement(run);
		// The class is written below dir in its package's directory, hence the read of
		// demo/Counter.java.
		cd.saveToFile(dir.getPath());
		System.out.print("generated:\n" + read(new File(dir, "demo/Counter.java")));

		// class file: written from scratch, loaded by the dynamic class loader, read back
		ClassFile cf = new ClassFile("demo.Made", "java.lang.Object");
		cf.addField("size", int.class);
		cf.addField("name", String.class);
		new File(dir, "classes/demo").mkdirs();
		File made = new File(dir, "classes/demo/Made.class");
		cf.write(made.getPath());
		// The loader's class path is the classes directory, so demo.Made is found at
		// classes/demo/Made.class; this is why the directories above mirror the package.
		Class c = new DynamicClassLoader(new File(dir, "classes").getPath()).loadClass("demo.Made");
		System.out.println("loaded " + c.getName() + " with fields "
				+ Arrays.asList(c.getFields()));
		ClassFile back = new ClassFile();
		back.read(made.getPath());
		FieldInfo[] fi = back.getFields();
		for (int i = 0; i < fi.length; i++)
			System.out.println("class file field: " + back.getFieldName(fi[i]));

		// directory observers (native library lfs)
		Watch watch = new Watch();
		com.zalnoren.util.io.DirectoryObserver io = com.zalnoren.util.io.DirectoryObserver.getDirectoryObserver();
		com.zalnoren.util.observer.DirectoryObserver ob = com.zalnoren.util.observer.DirectoryObserver.getDirectoryObserver();
		// Both observers must exist; if either is null, neither one is started.
		if (io == null || ob == null) {
			System.out.println("directory observers: no native library");
		} else {
			io.monitorDirectory(watch, dir.getPath(), true);
			ob.monitorDirectory(watch, dir.getPath(), true);
			io.startMonitoring(watch);
			ob.startMonitoring(watch);
			// The pause before writing gives monitoring time to start, and the longer one after
			// gives the change time to be reported before both stop.
			Thread.sleep(500);
			write("patch/conf/observed.txt", "x");
			Thread.sleep(2000);
			io.stopMonitoring(watch);
			ob.stopMonitoring(watch);
		}
	}

	/** Listener for both directory observers: prints each change. */
	static class Watch implements com.zalnoren.util.io.DirectoryListener, com.zalnoren.util.observer.DirectoryListener {
		/**
		 * The same signature serves both listener interfaces, so one method handles changes from
		 * either observer.
		 */
		public void changeInDirectories(String[] paths) {
			System.out.println("changed: " + Arrays.asList(paths));
		}
		/**
		 * Starting and stopping are always allowed, and the notices that follow are ignored.
		 */
		public boolean canStopListening() { return true; }
		public void observingIsStopped() {}
		public boolean canStartListening() { return true; }
		public void observingIsStarted() {}
	}

	/** A tree-wizard step showing a label. */
	static class Step extends InvisibleWizardPanel {
		WizardPanel parent;
		PLabel label;
		Step(String name, WizardPanel parent) {
			super(name);
			this.parent = parent;
			label = new PLabel(name + " settings");
		}
		/**
		 * Returns the parent given to the constructor, or null for a top-level step.
		 */
		public WizardPanel getParentPanel() { return parent; }
		public Component getWizardComponent() { return label; }
		/**
		 * Every step accepts being selected, whatever step came before.
		 */
		public boolean panelIsSelected(WizardPanel previous) { return true; }
	}

	/** The class path of the library and the toolkit. */
	static String classPath() {
		// The two locations are joined with File.pathSeparator, the separator class paths use.
		return location(LibraryExample.class) + File.pathSeparator + location(PComponent.class);
	}

	static String location(Class c) {
		// The code source URL is turned into a URI and then a File, so escaped characters such as
		// %20 become a plain path to a jar or classes directory.
		return new File(java.net.URI.create(c.getProtectionDomain().getCodeSource().getLocation().toString())).getPath();
	}

	static void show(String title, Component c, int w, int h) {
		// Declared final so the anonymous listener below can dispose of it.
		final PFrame f = new PFrame(title);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The frame is disposed first, so it is no longer visible when the check runs and
				// only the other frames count.
				f.dispose();
				exitIfNoWindow();
			}
		});
		f.getContentPane().add(c);
		f.setSize(w, h);
		f.setVisible(true);
	}

	/** Ends the example once no window of it is showing. */
	static void exitIfNoWindow() {
		// getFrames also returns hidden and disposed frames, so only visibility is checked; the
		// never-shown button frame of a command-line run keeps nothing open.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isVisible())
				return;
		System.exit(0);
	}

	static File write(String name, String text) throws IOException {
		File f = new File(dir, name);
		// The file is overwritten and written in the default charset. Its parent directory must
		// already exist, which is why "patch/conf" is created before files are written there.
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	static String read(File f) throws IOException {
		// Decodes with the default charset, the one write used.
		return new String(java.nio.file.Files.readAllBytes(f.toPath()));
	}

	static File image(String name, Color color) throws IOException {
		// A 120 by 80 RGB image with a filled oval inset 10 pixels on every side, 100 by 60, in
		// the given colour.
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillOval(10, 10, 100, 60);
		File f = new File(dir, name);
		javax.imageio.ImageIO.write(img, "gif", f);
		return f;
	}
}
