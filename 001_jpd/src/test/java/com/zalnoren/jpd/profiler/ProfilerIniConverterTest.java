/*
 * Writes a flat profiler.ini into a temporary folder, runs the converter's main on that folder
 * path, and reads the rewritten file back with IniFile to check which section each key lands in
 * and what its value became.
 */
package com.zalnoren.jpd.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalnoren.util.io.IniFile;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProfilerIniConverterTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The main rewrites a flat profiler.ini of the folder into sections, unescaping the values. */
	@Test
	public void flatIniBecomesSections() throws Exception {
		File file = dir.newFile("profiler.ini");
		try (FileWriter w = new FileWriter(file)) {
			// Each doubled backslash in the Java literal is one in the file, so the file holds
			// C:\\work\\demo and a\=b c, which the asserts expect as single backslashes and a
			// plain equals sign.
			w.write("class=demo.Main\nworkdir=C:\\\\work\\\\demo\nprogparam=a\\=b c\nport = 6000\n"
					+ "toolbar.visible=true\nunknown=1\nno value here\nsourcepath=src\\\n");
		}
		ProfilerIniConverter.main(new String[] { dir.getRoot().getPath() });
		IniFile ini = new IniFile();
		ini.load(file);
		assertEquals("demo.Main", ini.getValue("CLASS", "class"));
		assertEquals("C:\\work\\demo", ini.getValue("CLASS", "workdir"));
		assertEquals("a=b c", ini.getValue("CLASS", "progparam"));
		// a value ending in an escape is reported and kept without it
		assertEquals("src", ini.getValue("CLASS", "sourcepath"));
		assertEquals("6000", ini.getValue("OPTIONS", "port"));
		assertEquals("true", ini.getValue("TOOLBAR", "toolbar.visible"));
		// The unknown key is dropped rather than filed under CLASS, and mem, never written, gets
		// no value in OPTIONS.
		assertNull(ini.getValue("CLASS", "unknown"));
		assertNull(ini.getValue("OPTIONS", "mem"));
	}
}
