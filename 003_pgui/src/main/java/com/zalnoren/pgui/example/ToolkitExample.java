/*
 * Builds and shows a demo window that puts the toolkit's widgets side by side. A row of controls
 * sits at the top, and a tree, a table and a list in scroll panes share the area below. The
 * button's listener and the label are the only widgets that change each other.
 */
package com.zalnoren.pgui.example;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The toolkit's example: a frame with a menu, buttons, a combo box, a tree, a table and a list.
 * A click on the button changes the label.
 */
public class ToolkitExample {

	public static void main(String[] args) {
		PFrame frame = new PFrame("PGUI example");
		// Closing the window ends the whole process, the same as the Exit menu item.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		PMenuBar menuBar = new PMenuBar();
		PMenu fileMenu = new PMenu("File");
		fileMenu.add("Open");
		fileMenu.add("Save");
		PMenuItem exitItem = fileMenu.add("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		menuBar.add(fileMenu);
		frame.getRootPane().setPMenuBar(menuBar);

		final PLabel label = new PLabel("Not clicked yet");
		PButton button = new PButton("Click me");
		button.addActionListener(new ActionListener() {
			// The counter is a field of the anonymous listener, so it keeps its value between
			// clicks; starting at 0, the pre-increment makes the first click show "Clicked 1
			// time(s)".
			int clicks;
			public void actionPerformed(ActionEvent e) {
				label.setText("Clicked " + (++clicks) + " time(s)");
			}
		});
		PCheckBox checkBox = new PCheckBox("Check me");
		PComboBox combo = new PComboBox();
		combo.addElement("Red");
		combo.addElement("Green");
		combo.addElement("Blue");
		// Index 0 is "Red", because the indexes follow the order of the addElement calls above.
		combo.setSelectedItemIndex(0);

		PPanel top = new PPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(button);
		top.add(checkBox);
		top.add(combo);
		top.add(label);

		TreeNodeImpl root = new TreeNodeImpl("Fruit");
		TreeNodeImpl apples = new TreeNodeImpl("Apples");
		apples.add(new TreeNodeImpl("Braeburn"));
		apples.add(new TreeNodeImpl("Cox"));
		root.add(apples);
		root.add(new TreeNodeImpl("Pears"));
		PTree tree = new PTree(new TreeModelImpl(root));

		// Each inner array is one row, and its values line up with the column names by position:
		// "Ann" under Name, "34" under Age.
		PTable table = new PTable(new Object[][] { { "Ann", "34" }, { "Bob", "27" }, { "Cid", "45" } },
				new Object[] { "Name", "Age" });

		PList list = new PList(new Object[] { "Monday", "Tuesday", "Wednesday" });

		// One row of three equal cells with 4-pixel gaps between them.
		PPanel center = new PPanel(new GridLayout(1, 3, 4, 4));
		center.add(new PScrollPane(tree));
		center.add(new PScrollPane(table));
		center.add(new PScrollPane(list));

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(top, BorderLayout.NORTH);
		frame.getContentPane().add(center, BorderLayout.CENTER);
		frame.setSize(720, 400);
		frame.setVisible(true);
	}
}
