/*
 * Runs HTMLScanner as a separate Java process on a folder of HTML pages. It then checks what the
 * scanner leaves in a temporary help home: the guide tree in db/<name>/package.dml and the guide's
 * entries in help.ini. Headings with anchors become tree nodes, and a subfolder becomes a package
 * node. The exit code tells whether the build succeeded.
 */
package com.zalnoren.gui.help.build.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnoren.gui.help.io.GuideTreeIOManager;
import com.zalnoren.gui.help.io.GuideTreeNode;
import com.zalnoren.util.io.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The guide builder as the build runs it, in a VM of its own: HTMLScanner &lt;name&gt; &lt;dir&gt;
 * with help.home set.
 */
public class HTMLScannerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent folders first, so pages in subfolders can be written directly.
     */
    private void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    private int scan(File helpHome, String name, File pages) throws Exception {
        // Launches the Java runtime running the tests, with the same class path and help.home
        // pointing at the temporary home.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dhelp.home=" + helpHome, "-cp", System.getProperty("java.class.path"),
                HTMLScanner.class.getName(), name, pages.getPath());
        // The child's working directory is the temporary root, which a relative pages path
        // resolves against. All its output goes to a fresh file, so it never has to be read from a
        // pipe.
        pb.directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(tmp.newFile());
        return pb.start().waitFor();
    }

    private File helpHome() throws IOException {
        File home = tmp.newFolder("help");
        // GUIDEs already lists Other, so the test can see the new guide appended; db is the folder
        // the tree is written under.
        write(new File(home, "help.ini"),
                "[HELP_FRAME]\n[HELP_OPTIONS]\n[SHORTCUTS]\n[TIPS]\n[DATABASES]\nGUIDEs=Other\nAPIs=\n");
        new File(home, "db").mkdir();
        return home;
    }

    private String node(GuideTreeNode node) {
        // Renders a node as name, target URL and target id, where -1 means the anchor had no id.
        return node.getName() + " " + node.getTargetURL() + " " + node.getTargetId();
    }

    @Test
    public void buildsTheGuideTreeAndRegistersTheGuide() throws Exception {
        File home = helpHome();
        File pages = tmp.newFolder("pages");
        // a.html nests h1, h2 and h3; &nbsp; drops out of the node name (Runningit), and the h3
        // anchor has no id.
        write(new File(pages, "a.html"), "<html><body>\n<h1><a name=\"start\" id=\"2\">Start</a></h1><p>x</p>\n"
                + "<h2><a name=\"run\" id=\"1\">Running&nbsp;it</a></h2>\n<h3><a name=\"stop\">Stopping</a></h3>\n</body></html>");
        // b.html's first heading has no anchor and gives no node; its second heading uses
        // upper-case tags.
        write(new File(pages, "b.html"), "<h1>No anchor</h1>\n<H1><A NAME=\"basics\" ID=\"1\">Basics</A></H1>");
        write(new File(pages, "sub_part/introduction.html"), "<h1><a name=\"intro\" id=\"0\">Intro</a></h1>");

        assertEquals(0, scan(home, "My Guide", pages));

        GuideTreeNode root = (GuideTreeNode) GuideTreeIOManager.loadTree(
                new File(home, "db/My Guide/package.dml").getPath());
        assertEquals(3, root.getChildCount());
        GuideTreeNode basics = (GuideTreeNode) root.getChildAt(0);
        GuideTreeNode start = (GuideTreeNode) root.getChildAt(1);
        GuideTreeNode part = (GuideTreeNode) root.getChildAt(2);
        assertEquals("Basics b.html#basics 1", node(basics));
        assertTrue(basics.isLeaf());
        assertEquals("Start a.html#start 2", node(start));
        assertEquals(1, start.getChildCount());
        GuideTreeNode run = (GuideTreeNode) start.getChildAt(0);
        assertEquals("Runningit a.html#run 1", node(run));
        assertEquals("Stopping a.html#stop -1", node((GuideTreeNode) run.getChildAt(0)));
        // The subfolder becomes a package node: the underscore in its name turns into a space, and
        // its target is the folder's file without an anchor.
        assertEquals("sub part sub_part/introduction.html -1", node(part));
        assertEquals("Intro sub_part/introduction.html#intro 0", node((GuideTreeNode) part.getChildAt(0)));

        IniFile ini = new IniFile();
        ini.load(new File(home, "help.ini"));
        // The guide name is appended to GUIDEs after " : ", and the pages path and
        // package.directory=true are stored under keys prefixed by "My Guide:".
        assertEquals("Other : My Guide", ini.getValue("DATABASES", "GUIDEs"));
        assertEquals(pages.getPath(), ini.getValue("DATABASES", "My Guide:help.doc"));
        assertEquals("true", ini.getValue("DATABASES", "My Guide:package.directory"));
    }

    @Test
    public void aFileWhoseHeadingsStartDeeperClosesOnlyItsOwnPackages() throws Exception {
        File home = helpHome();
        File pages = tmp.newFolder("pages");
        write(new File(pages, "a.html"), "<h1><a name=\"a\">A</a></h1>");
        // b.html begins at h2 with no h1 of its own, deeper than a.html and c.html; the root must
        // still have three children after c.html's h1.
        write(new File(pages, "b.html"), "<h2><a name=\"b\">B</a></h2><h3><a name=\"c\">C</a></h3>");
        write(new File(pages, "c.html"), "<h1><a name=\"d\">D</a></h1>");

        assertEquals(0, scan(home, "My Guide", pages));

        GuideTreeNode root = (GuideTreeNode) GuideTreeIOManager.loadTree(
                new File(home, "db/My Guide/package.dml").getPath());
        assertEquals(3, root.getChildCount());
    }

    @Test
    public void aRelativePagesFolderGivesRelativeTargetsInSubfolders() throws Exception {
        File home = helpHome();
        // The page lies in pages/sub under the temporary root, and scan is given the relative path
        // pages, which the child resolves against its working directory.
        write(new File(tmp.getRoot(), "pages/sub/introduction.html"), "<h1>Intro</h1>");

        assertEquals(0, scan(home, "My Guide", new File("pages")));

        GuideTreeNode root = (GuideTreeNode) GuideTreeIOManager.loadTree(
                new File(home, "db/My Guide/package.dml").getPath());
        // The package node's target stays relative to the pages folder: sub/introduction.html.
        assertEquals("sub sub/introduction.html -1", node((GuideTreeNode) root.getChildAt(0)));
    }

    @Test
    public void missingPagesFolderFailsTheBuild() throws Exception {
        File home = helpHome();
        // A pages folder that does not exist gives exit code 1 and leaves no db folder for the
        // guide.
        assertEquals(1, scan(home, "My Guide", new File(home, "none")));
        assertFalse(new File(home, "db/My Guide").exists());
    }

    @Test
    public void aGuideNamedLikeTheEndOfAListedOneIsAddedToTheList() throws Exception {
        File home = helpHome();
        // GUIDEs already holds My Guide, whose name ends in Guide; a new guide named Guide must
        // still be appended rather than taken as already listed.
        write(new File(home, "help.ini"), "[HELP_FRAME]\n[HELP_OPTIONS]\n[SHORTCUTS]\n[TIPS]\n[DATABASES]\nGUIDEs=My Guide\nAPIs=\n");
        File pages = tmp.newFolder("pages");
        write(new File(pages, "a.html"), "<h1><a name=\"a\">A</a></h1>");

        assertEquals(0, scan(home, "Guide", pages));

        IniFile ini = new IniFile();
        ini.load(new File(home, "help.ini"));
        assertEquals("My Guide : Guide", ini.getValue("DATABASES", "GUIDEs"));
    }
}
