/*
 * Some tests call FileSystemImpl, FileFilter, FileSorterImpl, UserPanelImpl, NetUtils, LoginDialog
 * and FileOperations directly, with no dialog shown. The others show a real PFileChooser through
 * open(), act on the event thread, and read the path that showDialog returned from chosen[0].
 * Because showDialog blocks until the dialog closes, it runs on its own thread. close() hides the
 * dialog, waits for that thread and disposes both windows.
 */
package com.zalnoren.pgui.utils.filechooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PList;

import com.zalnoren.pgui.utils.filechooser.impl.FileSorterImpl;
import com.zalnoren.pgui.utils.filechooser.impl.FileSystemImpl;
import com.zalnoren.pgui.utils.filechooser.impl.UserPanelImpl;
import com.zalnoren.pgui.utils.filechooser.netimpl.LoginDialog;
import com.zalnoren.pgui.utils.filechooser.netimpl.NetFileImpl;
import com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lists a folder the way PFileChooser does: through the local FileSystem, a FileFilter and the
 * FileSorter; and works in the chooser's views as its user does.
 */
public class FileListingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PFrame frame = new PFrame();
    private PFileChooser chooser;
    /**
     * A one-element array, so the lambda in open can store showDialog's result; it is read only
     * after the dialog thread has ended.
     */
    private final String[][] chosen = new String[1][];
    /**
     * Runs showDialog; close() and the dialog tests join it, each time waiting at most 5 seconds.
     */
    private Thread dialog;

    @After
    public void close() throws Exception {
        // Only tests that called open have a chooser and a dialog thread; the others go straight
        // to disposing the frame.
        if (chooser != null) {
            EventQueue.invokeAndWait(() -> chooser.setVisible(false));
            dialog.join(5000);
            chooser.dispose();
        }
        frame.dispose();
    }

    /** Opens a new chooser on dir in the given view, as showDialog does, and waits until it shows. */
    private void open(String dir, String view) throws Exception {
        open(dir, view, null);
    }

    /**
     * With extensions, the chooser lists through that one filter and accepts only existing files,
     * as the profiler's start dialog asks for a class or jar.
     */
    private void open(String dir, String view, String extensions) throws Exception {
        frame.setVisible(true);
        chooser = new PFileChooser(frame);
        chooser.setPreferredView(view);
        if (extensions != null) {
            // Drops the filter at index 0 so that listing goes through the test's single filter
            // only.
            chooser.removeFileFilter(0);
            chooser.addFileFilter("Some", extensions);
        }
        // The last argument is true only when extensions were given.
        dialog = new Thread(() -> chosen[0] = chooser.showDialog("Open", dir, false, "", PFileChooser.FILE, extensions != null));
        dialog.start();
        // Polls every 50 ms, at most 100 times, so it waits about 5 seconds for the dialog before
        // the assert fails.
        for (int i = 0; i < 100 && !chooser.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(chooser.isShowing());
    }

    private String[] sortedNames(FileObject[] files) {
        return sortedNames(files, 0);
    }

    /**
     * Wraps each file in a FileInfo carrying its name, length, directory flag and modification
     * time. FileSorterImpl then sorts the array in place by the given column, and the names come
     * back in that order.
     */
    private String[] sortedNames(FileObject[] files, int column) {
        FileInfo[] infos = new FileInfo[files.length];
        for (int i = 0; i < files.length; i++) {
            infos[i] = new FileInfo(files[i], files[i].getName(), files[i].length(), files[i].isDirectory(), files[i].lastModified());
        }
        new FileSorterImpl().sort(infos, column);
        String[] names = new String[infos.length];
        for (int i = 0; i < infos.length; i++) {
            names[i] = infos[i].name;
        }
        return names;
    }

    @Test
    public void listsFilteredAndSorted() throws Exception {
        tmp.newFolder("sub");
        tmp.newFile("b.TXT");
        tmp.newFile("a.txt");
        tmp.newFile("c.java");
        FileObject dir = new FileSystemImpl().getFile(tmp.getRoot().getPath());

        // extensions match case-insensitively, directories always pass and come first
        assertArrayEquals(new String[] {"sub", "a.txt", "b.TXT"}, sortedNames(dir.list(new FileFilter("Text", "txt"))));
        assertArrayEquals(new String[] {"sub", "a.txt", "b.TXT", "c.java"}, sortedNames(dir.list(new FileFilter("All", "*"))));
        // An entry in the filter may be an extension or a whole name: c.java passes on "java" and
        // a.txt on its name, while b.TXT matches neither.
        assertArrayEquals(new String[] {"sub", "a.txt", "c.java"}, sortedNames(dir.list(new FileFilter("Some", "java,a.txt"))));
        assertArrayEquals(new String[] {"sub"}, sortedNames(dir.listDirs()));
    }

    @Test
    public void ascendingByModifiedDateListsTheOldestFirst() throws Exception {
        // By name, new.txt sorts before old.txt, so an old-first result proves that column 3
        // sorted on the timestamps.
        tmp.newFile("new.txt").setLastModified(3000000000000L);
        tmp.newFile("old.txt").setLastModified(1000000000000L);
        FileObject dir = new FileSystemImpl().getFile(tmp.getRoot().getPath());

        assertArrayEquals(new String[] {"old.txt", "new.txt"}, sortedNames(dir.list(), 3));
    }

    @Test
    public void theChosenEntryOfAnArchiveComesAsAReadableStream() throws Exception {
        File zip = tmp.newFile("a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("x.txt"));
        out.write("hello".getBytes());
        out.close();
        // An archive entry is named by the archive's path, a '|' and the entry's path inside it.
        final String entry = zip.getPath() + "|x.txt";

        // An instance initializer in an anonymous subclass sets the selectedEntry field directly,
        // without any panel interaction.
        InputStream in = new UserPanelImpl() {{ selectedEntry = entry; }}.getSelectedEntryStream();
        assertEquals("hello", new String(in.readAllBytes()));
        in.close();
    }

    @Test
    public void aNameTypedWithAParentStepInANetworkListingBecomesAUncName() {
        final NetFileImpl listed = new NetFileImpl("srv/share/a/b/x.txt", "user", "pw", "WG");
        // The proxy answers getElementsCount with 1 and every other call with the listed file, so
        // the view seems to hold that one network file.
        FileChooserView view = (FileChooserView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {FileChooserView.class},
            (proxy, method, args) -> method.getName().equals("getElementsCount") ? (Object) 1 : listed);
        PFileChooser chooser = new PFileChooser(new PFrame());
        // With srv/share/a/b/ as the current folder, "..\docs" steps up to a, giving
        // \\srv\share\a\docs.
        chooser.setCurrentNetObject(new NetFileImpl("srv/share/a/b/", "user", "pw", "WG"));

        assertEquals("\\\\srv\\share\\a\\docs", NetUtils.transformNetNames("..\\docs", view, chooser));
    }

    @Test
    public void aNetworkWhoseWorkgroupsCannotBeListedOffersTheDefaultDomainAtLogin() {
        // There is no network here, so listing the workgroups root fails.
        PFileChooser chooser = new PFileChooser(new PFrame());
        new LoginDialog(chooser);

        // Both the constant and NetUtils.getDomain must hold the default after the failed listing.
        assertEquals("WORKGROUP/", PFileChooser.DOMAIN);
        assertEquals("WORKGROUP/", NetUtils.getDomain());
    }

    /** Types name into the chooser's name field, presses OK and waits for the dialog to close. */
    private void typeAndOk(String name) throws Exception {
        // The text and the OK command run later on the event thread. The join below, limited to 5
        // seconds, then shows whether showDialog returned.
        EventQueue.invokeLater(() -> {
            chooser.getTextField().setText(name);
            chooser.fireCommand(PFileChooser.OK_CMD);
        });
        dialog.join(5000);
        assertFalse(dialog.isAlive());
    }

    @Test
    public void aNameTypedWithoutExtensionFindsTheFileWithTheFiltersSecondExtension() throws Exception {
        File jar = tmp.newFile("app.jar");
        // Only app.jar exists, and "app" has no extension, so the chooser must try each extension
        // of the filter and find the file through "jar", the second one.
        open(tmp.getRoot().getPath(), PFileChooser.TABLE_VIEW, "class,jar");
        typeAndOk("app");
        assertEquals(Arrays.asList(jar.getPath()), Arrays.asList(chosen[0]));
    }

    @Test
    public void aNameTypedWithoutExtensionFindsTheFileWithTheFiltersOnlyExtension() throws Exception {
        File jar = tmp.newFile("app.jar");
        open(tmp.getRoot().getPath(), PFileChooser.TABLE_VIEW, "jar");
        typeAndOk("app");
        assertEquals(Arrays.asList(jar.getPath()), Arrays.asList(chosen[0]));
    }

    @Test
    public void aFileIsPastedIntoASubfolderOfASiblingFolder() throws Exception {
        File file = new File(tmp.newFolder("a"), "x.txt");
        Files.write(file.toPath(), "hello".getBytes());
        File sub = tmp.newFolder("a", "y", "sub");
        File dir = tmp.newFolder("a", "d");
        // A chooser is built only for its FileOperations; it is never shown.
        FileOperations op = new PFileChooser(new PFrame()).getFileOperations();

        // The file moves from a into a/y/sub, a folder under a sibling of nothing but a's other
        // children.
        op.copyFiles(file.getPath(), sub.getPath());
        assertEquals("hello", new String(Files.readAllBytes(new File(sub, "x.txt").toPath())));
        try {
            // Copying folder d into its own subfolder must throw IOException and leave no d/sub
            // behind.
            op.copyFiles(dir.getPath(), new File(dir, "sub").getPath());
            fail("a folder was copied into itself");
        } catch (IOException e) {
            assertFalse(new File(dir, "sub").exists());
        }
    }

    @Test(expected = FileChooserException.class)
    public void listingAMissingFolderFails() throws Exception {
        // Either getFile or list may throw; the test only requires a FileChooserException.
        new FileSystemImpl().getFile(new File(tmp.getRoot(), "missing").getPath()).list();
    }

    @Test
    public void aDoubleClickedFileWithStarDotInItsNameIsChosen() throws Exception {
        File file = tmp.newFile("a*.txt");
        open(tmp.getRoot().getPath(), PFileChooser.TABLE_VIEW);
        EventQueue.invokeAndWait(() -> {
            FileChooserView view = chooser.getCurrentView();
            view.setSelectedObjectIndex(0);
            // A MOUSE_CLICKED event at (5,5) with a click count of 2 goes straight to
            // processClicks, as a double-click on the selected first entry would.
            chooser.processClicks(new MouseEvent(view.getViewComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        dialog.join(5000);
        assertFalse(dialog.isAlive());
        assertEquals(Arrays.asList(file.getPath()), Arrays.asList(chosen[0]));
    }

    @Test
    public void theDriveListInListViewIsNotEditable() throws Exception {
        // The COMPUTER root lists drives, so the first element is expected to be a DriveObject.
        open(PFileChooser.COMPUTER, PFileChooser.LIST_VIEW);
        EventQueue.invokeAndWait(() -> {
            FileChooserView view = chooser.getCurrentView();
            assertTrue(view.getElementAt(0) instanceof DriveObject);
            assertFalse(((PList) view.getViewComponent()).isEditable());
        });
    }

    @Test
    public void cancellingANewFolderInAnEmptyFolderInIconViewLeavesItEmpty() throws Exception {
        open(tmp.getRoot().getPath(), PFileChooser.ICON_VIEW);
        // MKDIR adds an entry waiting for its name. The second invokeAndWait is queued after the
        // first, so the view already counts that entry when it is checked.
        EventQueue.invokeAndWait(() -> chooser.fireCommand(PFileChooser.MKDIR_CMD));
        EventQueue.invokeAndWait(() -> {
            FileChooserView view = chooser.getCurrentView();
            assertEquals(1, view.getElementsCount());
            view.cancelEdit();
            assertEquals(0, view.getElementsCount());
        });
    }
}
