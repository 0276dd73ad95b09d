package com.zalnoren.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PViewport;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;

import org.junit.After;
import org.junit.Test;

/**
 * The gutter of a scrolled editor shown in a frame, painted through a Graphics that logs what is
 * drawn and in which colour.
 */
public class RowsHeaderTest {
	private final PFrame frame = new PFrame();

	@After
	public void close() {
		frame.dispose();
	}

	@Test
	public void numbersStartAtTheFirstLineShownAndCanBeRead() throws Exception {
		ProTextEdit editor = new ProTextEdit();
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 300; i++) {
			text.append("line ").append(i).append('\n');
		}
		editor.setText(text.toString());
		frame.getContentPane().add(editor);
		frame.setSize(300, 200);
		frame.setVisible(true);
		// scrolled by the view, as the mouse wheel or a jump does: line 101 at the top
		PViewport viewport = editor.scrollPane.getViewport();
		int height = editor.getEditorComponent().getFontMetrics().getHeight();
		EventQueue.invokeAndWait(() -> {
			frame.validate();
			viewport.setViewPosition(new Point(0, 100 * height));
		});

		RowsHeader header = editor.getRowsHeader();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		DebugGraphics.setLogStream(new PrintStream(log, true));
		Graphics g = new BufferedImage(header.getWidth(), header.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
		DebugGraphics logged = new DebugGraphics(g);
		logged.setDebugOptions(DebugGraphics.LOG_OPTION);
		header.paintComponent(logged);
		// the first number whose baseline lies inside the gutter; no number in the gutter's colour
		Pattern drawn = Pattern.compile("Drawing string: \"(\\d+)\" at: java.awt.Point\\[x=-?\\d+,y=(-?\\d+)\\]");
		String first = null;
		String color = null;
		for (String line : log.toString().split("\n")) {
			Matcher m = drawn.matcher(line);
			if (line.contains("Setting color: ")) {
				color = line.substring(line.indexOf("Setting color: ") + 15);
			} else if (m.find()) {
				assertNotEquals(header.getBackground().toString(), color);
				if (first == null && Integer.parseInt(m.group(2)) > 0) {
					first = m.group(1);
				}
			}
		}
		assertEquals("101", first);
	}

	@Test
	public void nothingIsDrawnBesideTheHorizontalBar() throws Exception {
		ProTextEdit editor = new ProTextEdit();
		editor.setText("a line wider than the view ..............................................\n".repeat(300));
		frame.getContentPane().add(editor);
		frame.setSize(300, 200);
		frame.setVisible(true);
		EventQueue.invokeAndWait(frame::validate);

		RowsHeader header = editor.getRowsHeader();
		PViewport viewport = editor.scrollPane.getViewport();
		int bottom = editor.scrollPane.getY() + viewport.getY() + viewport.getHeight() - header.getY();
		BufferedImage image = new BufferedImage(header.getWidth(), header.getHeight(), BufferedImage.TYPE_INT_RGB);
		header.paintComponent(image.getGraphics());
		// the gutter's background only, left of its border, from the viewport's bottom down
		for (int y = bottom; y < header.getHeight(); y++) {
			for (int x = 0; x < header.getWidth() - 3; x++) {
				assertEquals(header.getBackground().getRGB(), image.getRGB(x, y));
			}
		}
	}
}
