package com.zalnoren.pgui.utils.filechooser.netimpl;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTreeComboBox;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.AddressField;
import com.zalnoren.pgui.utils.filechooser.Cookie;
import com.zalnoren.pgui.utils.filechooser.DriveObject;
import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileChooserView;
import com.zalnoren.pgui.utils.filechooser.FileInfo;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.pgui.utils.filechooser.UserPanel;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTree;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTreeNodeType;
import com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable;
import com.zalnoren.pgui.utils.filechooser.fileview.FileList;
import com.zalnoren.pgui.utils.filechooser.fileview.FileTable;
import com.zalnoren.pgui.utils.filechooser.impl.FileObjectImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains routines for different network operations.
 * 
 */
public class NetUtils {

    /**
     * Root entry for the selected domain, replaced by setDomain. Most name comparisons in this
     * class read domain.getName(), so it must be set before listing or navigating.
     */
    public static NetFileImpl domain;

    /**
     * Entry used to list the workgroups. InitThread creates it on its first run with empty name
     * and credentials and the default domain name, and later runs reuse it.
     */
    public static NetFileImpl workgroups;

    /**
     * Names of the reachable domains or workgroups, filled by InitThread. setCurrentNetContent,
     * manageEnterAction, getNetContentInfo and getNetRendererIcon loop over it without a null
     * check, so it must be filled before they run.
     */
    public static String[] domains;

    static {
        // Seeds system properties before any network entry is built: the default domain name from
        // resources, a log setting, a response timeout of 5000 and the name resolution order
        // LMHOSTS, then broadcast, then DNS. Any Throwable is swallowed, so the class still loads
        // if the properties cannot be set.
        try {
            PGUIUtilities.assurePermissions(new Runnable() {
                public void run() {
                    Hashtable props = System.getProperties();
                    props.put("domain", PGUIResourceManager
                            .getString("NetUtils.domainName"));
                    props.put("jcifs.util.log", "NON");
                    props.put("responseTimeout", "5000");
                    props.put("resolveOrder", "LMHOSTS,BCAST,DNS");
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Snapshot of the address list model that parseNet(String, ...) filters for completion. It is
     * taken only while counter is below 1, so it is captured once and then reused.
     */
    private static Object[] backUp = null;

    /**
     * Shared login dialog, created lazily by getLoginStatus and cleared when InitThread is
     * canceled.
     */
    protected static LoginDialog loginDialog;

    /**
     * Cleared when the network init is canceled, which makes getLoginStatus return -1 without
     * showing the dialog. InitThread.run and reinitialize set it back to true.
     */
    protected static boolean shouldShowLoginDialog = true;

    /**
     * Set on cancel so that getLoginStatus builds a fresh LoginDialog. A domain resolution that
     * completes clears it again.
     */
    protected static boolean needsReinit = false;

    /**
     * Counts calls that reached the completion branch of parseNet(String, ...). It is only used to
     * take the backUp snapshot on the first such call.
     */
    private static int counter;

    /**
     * This class enables the user to list workstations in the current domain.
     * 
     */
    public static class ListDomainDialog extends Thread implements
            ActionListener {

        PProgressBar progress;

        PButton cancelB;

        PFileChooser fileChooser;

        PActionDialog dialog;

        PLabel label;

        PLabel workstationCount;

        String text;

        boolean stopped = false;

        int counter;

        /**
         * Builds the modal progress dialog. Its title uses domain.getName(), so the domain must be
         * set. The caller must start the thread before showDialog(true), because the modal show
         * blocks until run() hides the dialog.
         */
        public ListDomainDialog(PFileChooser fileChooser) {
            dialog = new PActionDialog(PComponentUtils
                    .getParentFrame(fileChooser));
            // Modal, so setCurrentNetContent stays inside showDialog(true) until the listing ends
            // or is canceled, and only then reads the results.
            dialog.setModal(true);
            dialog
                    .setTitle(new StringBuffer("Listing domain: ").append(
                            domain.getName()).toString());
            this.fileChooser = fileChooser;

            progress = new PProgressBar();
            progress.setMaximum(100);
            progress.setValue(0);
            label = new PLabel();
            workstationCount = new PLabel();

            PPanel p0 = new PPanel(new GridLayout());
            p0.setBorder(new EmptyBorder(2, 2, 2, 2));
            p0.add(label, 0);
            p0.add(workstationCount, 1);

            cancelB = new PButton(PGUIResourceManager
                    .getString("PFileChooser.cancel_Button"));
            cancelB.addActionListener(this);
            // The mnemonic is the first character of the localized cancel mnemonic string, so that
            // string must not be empty.
            cancelB.setMnemonic((PGUIResourceManager.getString(
                    "PFileChooser.cancelMnemonic")).charAt(0));

            Container contentPane = dialog.getContentPane();
            contentPane.setLayout(new VerticalFlowLayout());
            contentPane.add(p0);
            contentPane.add(progress);
            Container pp1 = new PPanel();
            pp1.add(cancelB);
            contentPane.add(pp1);
            ((PPanel) contentPane).setBorder(new CompoundBorder(
                    new EmptyBorder(4, 4, 4, 4), new EtchedBorder()));
            ((PPanel) contentPane)
                    .setPreferredSize(new java.awt.Dimension(280, 110));

            dialog.pack();
            dialog.setLocationRelativeTo(fileChooser);
        }

        /**
         * Cancel takes the files lock before it sets stopped, so the worker cannot add an entry
         * after the snapshot is taken. The workstations collected so far are copied before the
         * dialog is hidden.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelB) {
                synchronized (files) {
                    setStopped(true);
                    workstations = new NetFileImpl[files.size()];
                    files.copyInto(workstations);
                }
                dialog.setVisible(false);
            }
        }

        public void showDialog(boolean b) {
            dialog.setVisible(b);
        }

        public void performEscapeAction(KeyEvent e) {
            cancelB.doClick();
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        /**
         * Workstations found so far. It is shared between the worker thread and the cancel
         * handler, guarded by its own monitor, and returned to setCurrentNetContent as the cached
         * domain content.
         */
        Vector files = new Vector();

        /**
         * Array snapshot of files, taken by both the cancel handler and the end of run().
         */
        NetFileImpl[] workstations;

        /**
         * First failure of the domain listing. It is volatile so that the UI thread sees it after
         * the dialog closes, and setCurrentNetContent uses it to decide whether the domain counts
         * as listed and whether to show an error.
         */
        volatile Throwable error;

        /**
         * Cancel stops the listing before the next entry. When run() finishes, workstations is
         * rebuilt from files and replaces the copy taken in actionPerformed.
         */
        public void run() {
            // The loop body runs once: it ends with setStopped(true), whether the listing
            // succeeded, failed or was canceled.
            while (!stopped) {
                String[] fileAr = null;
                label.setText("Listing Domain...");

                try {
                    // A failure is recorded and fileAr stays null, so the listing step is skipped
                    // and an empty result is published.
                    fileAr = domain.listNet();
                } catch (Throwable t) {
                    t.printStackTrace();
                    error = t;
                }

                if (fileAr != null) {
                    int ln = fileAr.length;
                    // The progress maximum becomes the number of names returned, and the bar only
                    // advances for entries that exist. For example, 5 of 8 names answering leaves
                    // the bar at 5/8.
                    progress.setValue(0);
                    progress.setMaximum(ln);
                    // Credentials and domain name are read once, and each listed name is built
                    // into an entry with them.
                    String username = fileChooser.getUsername();
                    String password = fileChooser.getPassword();
                    String domainName = domain.getName();

                    for (int i = 0; i < ln && !stopped; i++) {
                        String elem = fileAr[i];
                        NetFileImpl f = new NetFileImpl(elem, username, password,
                                domainName);

                        // Only entries whose exists() is true are kept, so names that do not
                        // answer are dropped from the domain view.
                        if (f.exists()) {
                            String chopped = f.getName();
                            // stopped is checked again under the lock, so a cancel that arrives
                            // while an exists() probe is running prevents that last entry from
                            // being added after the cancel snapshot.
                            synchronized (files) {
                                if (stopped) {
                                    break;
                                }
                                files.addElement(f);
                            }

                            progress.setValue(progress.getValue() + 1);
                            // Shows the running count against the total, for example
                            // "Workstations: 3/10".
                            workstationCount.setText(new StringBuffer(
                                    "Workstations: ").append(
                                    progress.getValue()).append("/").append(ln)
                                    .toString());
                            // Shows two backslashes followed by the part of the entry name after
                            // the first "@", or the whole name when it has no "@".
                            label.setText(new StringBuffer("Initialized: \\\\")
                                    .append(
                                            chopped
                                                    .substring(chopped
                                                            .indexOf("@") + 1))
                                    .toString());
                        }
                    }
                }
                setStopped(true);
            }
            // Rebuilds the snapshot from files, so entries added after a cancel snapshot are
            // included.
            workstations = new NetFileImpl[files.size()];
            files.copyInto(workstations);
            // Hiding is posted to the event queue because this is the worker thread. Hiding the
            // modal dialog is what returns control to the caller of showDialog(true).
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(false);
                }
            });
        }

        /**
         * Valid only after the modal dialog has closed. Before that it may be null or partly
         * filled.
         */
        public NetFileImpl[] getListedDomain() {
            return workstations;
        }

        /**
         * Returns the live vector, which setCurrentNetContent stores as the chooser's domain
         * content.
         */
        public Vector getDomainVector() {
            return files;
        }
    }

    /**
     * This class resolves the network domains while showing a progress
     * dialog.
     * 
     */
    public static class InitThread extends Thread implements ActionListener {

        PProgressBar progress;

        PDialog dialog;

        PLabel initLabel;

        PButton cancelButton;

        /**
         * Set by the cancel button or by run() itself. It is checked only at the top of the loop,
         * so a listing already running finishes its current step.
         */
        boolean stopped = false;
        PFileChooser fc;

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public void showDialog(boolean b) {
            dialog.setVisible(b);
        }

        /**
         * Builds the modal initialization dialog. The caller starts the thread and then shows the
         * dialog, which blocks until run() posts the hide.
         */
        public InitThread(final PFileChooser fc) {
            this.fc = fc;
            dialog = new PDialog(PComponentUtils.getParentFrame(fc), true);
            dialog.setTitle(PGUIResourceManager
                    .getString("NetUtils.initNetworkLabel"));

            // The range 0..6 matches the steps run() reports: 1 started, 2 host name set, 3 before
            // listing, 4 listed, 5 filtered, 6 done.
            progress = new PProgressBar(0, 6);

            initLabel = new PLabel(PGUIResourceManager
                    .getString("NetUtils.initNetworkLabel"));

            cancelButton = new PButton(PGUIResourceManager
                    .getString("PFileChooser.cancel_Button"));
            cancelButton.setMnemonic((PGUIResourceManager.getString(
                    "PFileChooser.cancelMnemonic")).charAt(0));

            cancelButton.addActionListener(this);

            Container p1 = new PPanel(new VerticalFlowLayout());
            Container p2 = new PPanel();

            progress.setPreferredSize(new Dimension(200, 20));

            Container contentPane = dialog.getContentPane();
            contentPane.setLayout(new BorderLayout());

            p1.add(initLabel);
            p1.add(progress);
            p2.add(cancelButton);

            contentPane.add(p1, BorderLayout.CENTER);
            contentPane.add(p2, BorderLayout.SOUTH);

            // With cancel as the default button, pressing Enter in this dialog cancels the
            // initialization.
            dialog.getRootPane().setDefaultButton(cancelButton);
            dialog.pack();
            dialog.setLocationRelativeTo(PComponentUtils.getParentFrame(fc));
        }

        /**
         * Cancel hides the dialog, drops the shared login dialog, suppresses further login prompts
         * and marks that a reinitialization is needed, so the next getLoginStatus returns -1 and
         * builds a new LoginDialog.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == cancelButton) {
                dialog.setVisible(false);
                setStopped(true);
                setLoginDialog(null);
                NetUtils.shouldShowLoginDialog = false;
                NetUtils.needsReinit = true;
            }
        }

        /**
         * Synchronized on the thread object, so two calls to run on the same instance cannot
         * interleave.
         */
        public synchronized void run() {
            // The default domain is read from the system property seeded by the static
            // initializer.
            String tmpDomainName = PGUIUtilities.getSafeSystemProperty("domain");
            while (!stopped) {
                // Re-enables login prompts for this attempt. The cancel handler can clear the flag
                // again while the attempt runs.
                NetUtils.shouldShowLoginDialog = true;

                progress.setValue(1);
                try {
                    try {
                        // Stores the local host name as the "hostname" system property. A failed
                        // lookup is ignored and progress simply skips step 2.
                        String hostName = (InetAddress.getLocalHost())
                                .getHostName();

                        if (hostName != null) {
                            System.getProperties().put("hostname", hostName);
                        }

                        progress.setValue(2);
                    } catch (Throwable t) {
                    }

                    // Created once and reused by later runs and by setCurrentNetContent for the
                    // "Workgroups" listing.
                    if (workgroups == null) {
                        workgroups = new NetFileImpl("", "", "", tmpDomainName);
                    }

                    progress.setValue(3);
                    // Lists the workgroups under the default domain into the shared array. A
                    // failure jumps to the catch below.
                    domains = workgroups.listNet();
                    progress.setValue(4);

                    // Keeps only names whose entry exists. For example, if 4 names are listed and
                    // 3 answer, domains becomes those 3 names as the entries' toString values.
                    if (domains != null) {
                        Vector tmp_ = new Vector();

                        for (int i = 0; i < domains.length; i++) {
                            NetFileImpl file = new NetFileImpl(domains[i]);
                            if (file != null && file.exists()) {
                                tmp_.addElement(file);
                            }
                        }
                        progress.setValue(5);

                        // The shared array is replaced with the filtered names, so other threads
                        // see either the unfiltered or the filtered array, each complete.
                        domains = new String[tmp_.size()];

                        for (int i = 0; i < domains.length; i++) {
                            domains[i] = tmp_.elementAt(i).toString();
                        }

                        progress.setValue(progress.getMaximum());
                    } else {
                        progress.setValue(progress.getMaximum());
                        NetFileImpl tFile = new NetFileImpl(tmpDomainName);
                        if (tFile != null && tFile.exists()) {
                            domains = new String[1];
                            domains[0] = tFile.getName();
                        }
                    }

                    // A completed resolution clears the reinitialization mark and ends the loop.
                    needsReinit = false;
                    setStopped(true);
                } catch (Throwable t) {
                    t.printStackTrace();
                    // A failed listing leaves the default domain as the only entry, so the login
                    // dialog selects it and domain is set.
                    if (domains == null) {
                        domains = new String[] {new NetFileImpl(tmpDomainName).getName()};
                    }
                    setStopped(true);
                }
            }

            // The hide is posted to the event queue, which lets resolveDomains return from the
            // modal showDialog(true).
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showDialog(false);
                }
            });
        }
    }

    /**
     * Replaces the shared login dialog. Passing null makes getLoginStatus build a new one on its
     * next call.
     */
    public static void setLoginDialog(LoginDialog loginDialog) {
        NetUtils.loginDialog = loginDialog;
    }

    /**
     * Only re-enables login prompts. It does not clear needsReinit or resolve domains again.
     */
    public static void reinitialize() {
        shouldShowLoginDialog = true;
    }

    /**
     * Returns the login prompt flag itself: true unless an InitThread cancel cleared it.
     */
    public static boolean isInitializationCanceled() {
        return shouldShowLoginDialog;
    }

    /**
     * Builds a LoginDialog when none exists or a cancel marked needsReinit. It returns -1 while
     * prompts are suppressed, and otherwise whatever the dialog's showDialog returns.
     */
    public static int getLoginStatus(PFileChooser fc) {
        if (loginDialog == null || needsReinit) {
            loginDialog = new LoginDialog(fc);
        }

        if (!shouldShowLoginDialog) {
            return -1;
        }

        return loginDialog.showDialog();
    }

    /**
     * Resolves domains with initialization dialog. Returns array with resolved
     * domains.
     * 
     * @param fc
     *            the file chooser
     * 
     * @return array with domain names
     * 
     */
    public static String[] resolveDomains(PFileChooser fc) {
        // The thread is started before the modal dialog is shown. The show blocks until run()
        // posts the hide, so the returned array is the one the thread produced. If cancel hides
        // the dialog first, the return value is whatever domains held at that moment, and the
        // thread may still replace it.
        InitThread it = new InitThread(fc);
        it.start();
        it.showDialog(true);

        return domains;
    }

    /**
     * Sets the domain to be listed.
     * 
     * @param domainName
     *            the domain name
     * 
     */
    public static void setDomain(String domainName) {
        // Builds a new entry from the name alone, without the chooser's credentials.
        domain = new NetFileImpl(domainName);
    }

    /**
     * Returns the domain of the file chooser.
     * 
     */
    public static String getDomain() {
        // Throws if setDomain has never been called, because domain is then null.
        return domain.getName();
    }

    /**
     * Navigates to the parent of the current network object.
     * 
     * @param fc
     *            the file chooser
     * 
     */
    public static void setParentNetContent(PFileChooser fc) {
        // Moves one level up from the current network entry and reselects the entry just left. The
        // file-name text is kept except for chooser type 1, which clears it. With no current entry
        // it shows the local "Computer" view.
        Object obj = fc.getCurrentNetObject();
        PTextField memo = fc.getTextField();
        String fileNames = (fc.getFileChooserType() == 1) ? ""
                : memo.getText();

        // The memo text is saved first because the listing calls below reset the text field, and
        // it is written back afterwards when not empty.
        fc.setMemoText(fileNames);

        PTreeComboBox comboBox = null;
        FileChooserView selectedView = null;
        String parentPath = null;

        selectedView = fc.getCurrentView();
        NetFileImpl currentNetFileToSet = (NetFileImpl) obj;
        comboBox = fc.getTreeComboBox();
        parentPath = (currentNetFileToSet == null) ? "" : currentNetFileToSet
                .getPath();

        int smbPos = parentPath.indexOf("//");
        int atIndex = parentPath.indexOf(";");

        if (currentNetFileToSet != null) {
            String parent = currentNetFileToSet.getParent();

            // A null parent means there is no level above, and nothing is changed.
            if (parent != null) {
                String parentServer = parent.substring(parent.indexOf("//") + 2);
                if (parentServer.trim().equals("")) {
                    // The domain itself sits under the root. parentServer becomes the domain name,
                    // and the check after this block then switches to the Computer view.
                    if (currentNetFileToSet.getName()
                            .equals(domain.getName())) {
                        parentServer = domain.getName();
                    } else {
                        // The path carries a workgroup prefix, so the parent is that workgroup: it
                        // is listed and the entry just left is selected in it.
                        if (smbPos != -1 && atIndex != -1) {
                            String toSelect = currentNetFileToSet.getName();
                            // A name that starts with ";" gets the domain name put in front, so it
                            // compares equal to the names shown in the workgroup view.
                            if (toSelect.startsWith(";")) {
                                toSelect = new StringBuffer(String.valueOf(domain
                                        .getName())).append(toSelect).toString();
                            }
                            String workgroup = parentPath.substring(smbPos + 2,
                                    atIndex);
                            if (workgroup.equals("")) {
                                workgroup = domain.getName();
                            }
                            // Navigates only if the workgroup is one of the resolved domains.
                            // Otherwise nothing is listed, though the memo text is still restored.
                            for (int i = 0; i < domains.length; i++) {
                                if (domains[i].equalsIgnoreCase(workgroup)) {
                                    setCurrentNetContent(fc, workgroup,
                                            fc.getTreeComboBox());

                                    for (int j = 0; j < selectedView
                                            .getElementsCount(); j++) {
                                        if (selectedView.getElementAt(j).toString()
                                                .equalsIgnoreCase(toSelect)) {
                                            selectedView.setSelectedObjectIndex(j);
                                            selectedView.ensureObjectIndexIsVisible(j);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            if (!fileNames.trim().equals("")) {
                                memo.setText(fileNames);
                            }
                            return;
                        }
                        // With no prefix, the entry may itself be a workgroup other than the
                        // default domain. Its parent is then the "Workgroups" listing, and the
                        // entry is selected there.
                        String toSelect = currentNetFileToSet.getName();
                        boolean isDomain = false;
                        _outerloop: for (int i = 0; i < domains.length; i++) {
                            if (toSelect.equalsIgnoreCase(domains[i])
                                    && !toSelect.equalsIgnoreCase(domain
                                            .getName())) {
                                isDomain = true;

                                setCurrentNetContent(fc, "Workgroups",
                                        fc.getTreeComboBox());
                                int length = selectedView.getElementsCount();

                                // smart selection here
                                for (int j = 0; j < length; j++) {
                                    String tmpElement = selectedView
                                            .getElementAt(j).toString();

                                    if (tmpElement.equalsIgnoreCase(toSelect)) {
                                        selectedView.setSelectedObjectIndex(j);
                                        selectedView.ensureObjectIndexIsVisible(j);
                                        break _outerloop;
                                    }
                                }
                                break;
                            }
                        }

                        if (!fileNames.trim().equals("")) {
                            memo.setText(fileNames);
                        }
                        // An entry that is neither the domain nor another workgroup has no listed
                        // parent, so the current entry is cleared and the call repeats, which
                        // shows the Computer view.
                        if (!isDomain) {
                            fc.setCurrentNetObject(null);
                            setParentNetContent(fc);
                        }
                        return;
                    }
                }

                // The domain's parent is the local Computer view: the current entry is cleared and
                // the method recurses into its null branch.
                if (currentNetFileToSet.getName().equals(domain.getName())) {
                    fc.setCurrentNetObject(null);
                    setParentNetContent(fc);
                    return;
                }

                String toSelect = currentNetFileToSet.getName();
                boolean hasPort = false;

                // When the path has both markers, hasPort is set and parentPath is reduced to the
                // workgroup between them, which is then passed as the fourth constructor argument.
                if (smbPos == -1 || atIndex == -1) {

                } else {
                    hasPort = true;
                    parentPath = parentPath.substring(smbPos + 2, atIndex);
                }

                String userName = fc.getUsername();
                String password = fc.getPassword();

                // The shared domain entry is reused when the parent server is the domain.
                // Otherwise a new entry is built with the chooser's credentials, including the
                // workgroup when one was found.
                NetFileImpl parentFile = (parentServer
                        .equalsIgnoreCase(domain.getName())) ? domain
                        : (hasPort ? new NetFileImpl(parentServer, userName,
                                password, parentPath) : new NetFileImpl(
                                parentServer, userName, password));
                parentFile.exists();

                if (parentFile.exists()) {
                    // The parent is listed into the view first, and then the entry just left is
                    // found by a case-insensitive name match and selected. If the parent does not
                    // exist, the view is left unchanged.
                    setCurrentNetContent(fc, parentFile, comboBox);
                    int size = selectedView.getElementsCount();
                    outer: for (int i = 0; i < size; i++) {
                        String tmpElement = selectedView.getElementAt(i)
                                .toString();

                        if (tmpElement.equalsIgnoreCase(toSelect)) {
                            selectedView.setSelectedObjectIndex(i);
                            selectedView.ensureObjectIndexIsVisible(i);
                            break outer;
                        }
                    }

                    if (!fileNames.trim().equals("")) {
                        memo.setText(fileNames);
                    }
                }
            }
        } else {
            // With no network entry, the view shows the system drives and the combo box shows a
            // "Computer" node.
            DriveObject[] myComputer = fc.getFileSystem().getSystemDrives();
            selectedView.setDataList(myComputer, false);
            fc.setCurrentDirLabel("Computer");

            FileTreeNodeType type = new FileTreeNodeType("Computer", true);
            TreeNodeImpl computer = new TreeNodeImpl(type);
            comboBox.getComboBoxEditor().setValue(computer);

            fc.setMyComputerSelected(true);
            selectedView.setSelectedObjectIndex(myComputer.length);
            selectedView.getViewComponent().requestFocus();
        }
    }

    /**
     * This method determines target location.
     * 
     * @param index
     *            the selected index
     * @param fc
     *            the file chooser
     * 
     * @return file to specify target directory
     * 
     */
    public static FileObject determineNetTargetDir(int index, PFileChooser fc) {
        // Resolves where a paste should land. Without a selection (index -1), or when the selected
        // entry is missing or is a file, it uses the current network entry instead.
        FileObject curr = null;
        FileChooserView view = fc.getCurrentView();

        if (index != -1) {
            NetFileImpl n = (NetFileImpl) view.getElementAt(index);
            String path = n.getPath();
            int ati = path.indexOf("@");
            String filePath = new StringBuffer("\\\\").append(
                    path.substring(ati + 1)).toString();
            curr = fc.getFileSystem().getFile(filePath);
        }

        if (curr == null || !curr.exists() || curr.isFile()) {
            String aPath = ((NetFileImpl) fc.getCurrentNetObject()).getPath();
            aPath = new StringBuffer("\\\\").append(
                    aPath.substring(aPath.indexOf("@") + 1)).toString();
            curr = fc.getFileSystem().getFile(aPath);
            // Only the fallback to the current entry asks for a refresh after pasting.
            fc.getFileOperations().setRefreshAfterPaste(true);
        }

        return curr;
    }

    /**
     * This method determines source location.
     * 
     * @param fc
     *            the file chooser
     * 
     * @return source directory path as string
     * 
     */
    public static String determineNetSourceDirectory(PFileChooser fc) {
        // Same conversion as the target: two backslashes followed by everything after the first
        // "@" of the current entry's path.
        String sPath = ((NetFileImpl) fc.getCurrentNetObject()).getPath();
        sPath = new StringBuffer("\\\\").append(
                sPath.substring(sPath.indexOf("@") + 1)).toString();

        return sPath;
    }

    /**
     * This method determines if the source refresh is needed.
     * 
     * @param fc
     *            the file chooser
     * 
     * @return true if the source refresh is needed, false otherwise
     * 
     */
    public static boolean isSourceRefreshNeeded(PFileChooser fc) {
        boolean refreshSource = false;

        String current = ((NetFileImpl) fc.getCurrentNetObject()).getPath();
        String sourceDir = fc.getSourceDirectory();
        // The current path is brought to the same two-backslash form as the recorded source
        // directory, so the two can be compared.
        current = new StringBuffer("\\\\").append(
                current.substring(current.indexOf("@") + 1)).toString();

        // The comparison ignores case. A null source directory means no refresh.
        if (sourceDir != null && current != null
                && current.equalsIgnoreCase(sourceDir)) {
            refreshSource = true;
        }

        return refreshSource;
    }

    /**
     * This method transforms the net name so it will be listable.
     * 
     * @param obj
     *            the object to transform
     * 
     * @return net transformed name of the object
     * 
     */
    public static String transformNetName(Object obj) {
        String name = null;
        // Returns null for a null or non-existing entry. Otherwise it returns two backslashes
        // followed by the path after "@", with forward slashes kept.
        NetFileImpl n = (NetFileImpl) obj;

        if (n != null && n.exists()) {
            name = n.getPath();
        }

        if (name != null) {
            int ati = name.indexOf("@");
            name = name.substring(ati + 1);
            name = new StringBuffer("\\\\").append(name).toString();
        }

        return name;
    }

    /**
     * Sets the current content in the tree combo box.
     * 
     * @param fc
     *            the file chooser
     * @param curr
     *            the new current content
     * 
     * @param comboBox
     *            the combo box to be updated
     * 
     */
    public static void setCurrentNetContent(PFileChooser fc, Object curr,
            PTreeComboBox comboBox) {
        // strIn marks text input. isDomain marks a name found in domains, and isWorkgroups marks
        // the workgroups root, whose children are built from bare names.
        boolean strIn = false;
        NetFileImpl file = null;
        boolean isDomain = false;
        boolean isWorkgroups = false;

        // Text input may be "prefix;name". The prefix is passed as the fourth constructor
        // argument, and the name is matched against the domain, "Workgroups", resolved domains, or
        // a server or UNC path.
        if (curr instanceof String) {
            strIn = true;
            String str = curr.toString();

            // The whole text, before any prefix is split off, is checked against the resolved
            // domain names without regard to case.
            outer: for (int i = 0; i < domains.length; i++) {
                if (str.equalsIgnoreCase(domains[i])) {
                    isDomain = true;
                    break outer;
                }
            }

            String port = "";
            if (str.indexOf(";") != -1) {
                port = str.substring(0, str.indexOf(";"));
                str = str.substring(str.indexOf(";") + 1);
            }

            // The domain name maps to the shared domain entry, and an empty name or "Workgroups"
            // maps to the shared workgroups entry, so the same entries are reused on every visit.
            if (str.equalsIgnoreCase(domain.getName())) {
                file = domain;
            } else if (str.equals("") || str.equalsIgnoreCase("Workgroups")) {
                file = workgroups;
                isWorkgroups = true;
            } else {
                if (isDomain) {
                    file = new NetFileImpl(str);
                } else if (port.equals("") && !str.startsWith("\\\\")) {
                    file = new NetFileImpl(str, fc.getUsername(), fc
                            .getPassword());
                } else {
                    // A UNC-style name loses its two leading backslashes and has its backslashes
                    // turned into slashes. For example, "\\host\share" becomes "host/share", which
                    // is built with the credentials and the prefix, possibly empty.
                    if (str.startsWith("\\\\")) {
                        int locSmbPos = str.indexOf("\\\\");
                        str = str.substring(locSmbPos + 2).replace('\\', '/');
                    }
                    file = new NetFileImpl(str, fc.getUsername(), fc
                            .getPassword(), port);
                }
            }
        }

        // Input that is neither text nor a network entry is ignored.
        if (!(curr instanceof NetFileImpl)) {
            if (!strIn) {
                return;
            }
        }

        NetFileImpl currentNetFileToSet = (NetFileImpl) ((!strIn) ? curr : file);

        // For an entry passed in directly, the domain check uses its name.
        if (!strIn) {
            outer: for (int i = 0; i < domains.length; i++) {
                if (currentNetFileToSet.getName().equalsIgnoreCase(domains[i])) {
                    isDomain = true;
                    break outer;
                }
            }
        }

        // setting the current path
        String currentPath = currentNetFileToSet.getPath();

        int firstSmbIndex = currentPath.indexOf("//");
        int atIndex = currentPath.indexOf(";");

        String tmpStr = currentPath;
        String port = null;

        if (atIndex != -1) {
            port = tmpStr.substring(firstSmbIndex + 2, atIndex);
        } else {
            port = tmpStr.substring(firstSmbIndex + 2);
        }

        String chopped = currentPath.substring(currentPath.lastIndexOf("//") + 2);

        Vector names = null;
        FileChooserView selectedView = fc.getCurrentView();

        // The cached workstation list of the domain. It is filled below and stored back on the
        // chooser.
        names = fc.getDomainContent();

        FileInfo[] data = null;
        String name = currentNetFileToSet.getName();

        boolean currentIsDomain = name.equalsIgnoreCase(domain.getName());
        boolean isListed = false;
        String username = fc.getUsername();
        String password = fc.getPassword();

        // The domain is listed only once: later visits take the cached vector, and the first visit
        // runs ListDomainDialog.
        if (currentIsDomain && fc.isDomainListed()) {
            NetFileImpl[] n = new NetFileImpl[names.size()];
            names.copyInto(n);
            data = getNetFileInfo(n);
            isListed = true;
        } else if (currentIsDomain) {
            // Blocks in the modal dialog until listing finishes or is canceled. After that the
            // partial or complete vector is used either way.
            ListDomainDialog ld = new ListDomainDialog(fc);
            ld.start();
            ld.showDialog(true);

            NetFileImpl[] n = ld.getListedDomain();
            names = ld.getDomainVector();
            // The domain counts as listed only when no error was recorded, so a failed listing is
            // retried on the next visit.
            fc.setDomainListed(ld.error == null);
            if (ld.error != null) {
                POptionPane.showMessageDialog(fc, ld.error.getMessage(),
                        PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
                        0);
            }
            fc.setDomainContent(names);

            n = new NetFileImpl[names.size()];
            names.copyInto(n);
            data = getNetFileInfo(n);
            isListed = true;
        }

        if (!isListed) {
            String[] files = null;
            try {
                // Any other entry is listed directly. A FileChooserException shows the message and
                // tries to reload the current entry instead.
                files = currentNetFileToSet.listNet();
            } catch (FileChooserException fce) {
                // The cursor is reset before the modal message box, so the wait cursor does not
                // stay during the error dialog.
                fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                POptionPane.showMessageDialog(fc, fce.getMessage(),
                        PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
                        0);

                String path = ((NetFileImpl) fc.getCurrentNetObject()).getPath();
                // The rebuilt path keeps the "@" and everything after it, and it is built with the
                // chooser's credentials and the port computed above.
                String refreshPath = path.substring(path.indexOf("@"));
                NetFileImpl f = new NetFileImpl(refreshPath, username, password, port);

                if (f == null || !f.exists()) {
                    // Only when the rebuilt entry is missing and the message starts with the
                    // prefix "The UID" does the chooser fall back to its local current directory.
                    // Otherwise the rebuilt entry is listed again through recursion.
                    if (fce.getMessage().startsWith("The UID")) {
                        fc.setCurrentDirectory(fc.getFileSystem().getFile(
                                fc.getCurrentDir()));
                        return;
                    }
                }

                setCurrentNetContent(fc, f, comboBox);

                return;
            }
            if (files != null) {
                Vector accessible = new Vector();
                String dir = currentNetFileToSet.getPath();
                // For smb paths the directory prefix becomes what follows the last "//", and it is
                // put in front of each child name below.
                if (dir.indexOf("smb://") != -1) {
                    dir = dir.substring(dir.lastIndexOf("//") + 2);
                }

                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null) {

                        NetFileImpl file_ = null;
                        // Children of the workgroups root are workgroup names and are built from
                        // the name alone.
                        if (isWorkgroups) {
                            file_ = new NetFileImpl(files[i]);
                        } else {
                            // Child names get the directory prefix except at the domain, at the
                            // root, or for a workgroup. The fourth argument is the workgroup's own
                            // name for a workgroup and the port otherwise.
                            file_ = new NetFileImpl(
                                    (!dir.equals(domain.getName())
                                            && !chopped.equals("smb://") && !isDomain) ? new StringBuffer(String.valueOf(dir)).append("/").append(files[i]).toString()
                                            : files[i],
                                    username,
                                    password,
                                    isDomain ? currentNetFileToSet.getName() : port);
                        }

                        boolean c = true;
                        int ft = fc.getFileChooserType();
                        file_.exists();

                        // Chooser type 1 hides files, so only directories or shares are offered.
                        // Entries that do not exist are always dropped.
                        if (file_.isFile() && ft == 1) {
                            c = false;
                        }
                        if (file_.exists() && c) {
                            accessible.addElement(file_);
                        }

                        // Workstations listed under the domain are added to the cached domain
                        // vector, and the domain is marked as listed.
                        if (currentIsDomain && file_.exists()) {
                            names.addElement(file_);
                            fc.setDomainListed(true);
                        }
                    }
                }

                NetFileImpl[] fileAr = new NetFileImpl[accessible.size()];
                accessible.copyInto(fileAr);
                data = getNetFileInfo(fileAr);

                fc.setDomainContent(names);
            }
        }

        // The old selection is cleared before the data changes, and again after, so no stale index
        // survives.
        selectedView.clearSelected();

        // With no entries, data stays null and the view is given null.
        if (data != null) {
            // sort the data for the view
            selectedView.sort(fc.getFileSorter(), data);
        }

        // Text parsing is turned off before the data is set and the text field is cleared, so
        // those changes are not treated as typed input.
        fc.setParsingAllowed(false);
        selectedView.setDataList(data, false);

        int size = selectedView.getElementsCount();

        // The text field is emptied here and refilled from the memo at the end for chooser type 0.
        fc.getTextField().setText("");
        selectedView.clearSelected();

        // The first row becomes the anchor but is not selected, so keyboard navigation starts at
        // the top.
        if (size > 0) {
            int ind = 0;
            selectedView.setAnchorObjectIndex(ind);
            selectedView.ensureObjectIndexIsVisible(ind);
        }

        // The preview panel is notified only when a preview is available.
        UserPanel userPanel = fc.getUserPanel();
        if (fc.isPreviewAvailable() && userPanel != null) {
            userPanel.notifyListChange(null, 0);
        }

        // The label shows two backslashes followed by the path after "@", with backslashes. For
        // example, "host/share/" shows as "\\host\share\". The root, whose path is empty, shows
        // "\\Workgroups".
        currentPath = chopped.substring(chopped.indexOf("@") + 1);
        String toDisplay = "";

        if (!currentPath.equals("")) {
            toDisplay = currentPath.replace('/', '\\');
        } else {
            toDisplay = "Workgroups";
        }

        String dirLabel = new StringBuffer("\\\\").append(toDisplay).toString();
        fc.setCurrentDirLabel(dirLabel);

        // Back and forward are enabled from the chooser's history cookie.
        Cookie cookie = fc.getCookie();
        fc.getActionButton("BACK_CMD").setEnabled(cookie.lastExists);
        fc.getActionButton("FORWARD_CMD").setEnabled(cookie.nextExists);
        fc.setCurrentNetObject(currentNetFileToSet);

        // The node is typed "Server" when the displayed path equals the entry name, and "Folder"
        // otherwise.
        FileTreeNodeType n = new FileTreeNodeType(currentNetFileToSet, true);
        n.type = (toDisplay.equalsIgnoreCase(name)) ? "Server" : "Folder";

        int pi = name.indexOf("@");
        String printName = name.substring(pi + 1);

        if (printName.equals("smb://")) {
            printName = "Workgroups";
            n.type = printName;
        }

        n.name = printName;
        // A blank name falls back to the last backslash segment of the displayed path.
        if (printName.trim().equals("")) {
            n.name = toDisplay.substring(toDisplay.lastIndexOf("\\") + 1);
        }

        if (fc.isMyComputerSelected()) {
            fc.setMyComputerSelected(false);
        }

        // Setting the combo editor value shows this node in the tree combo box and leaves the
        // Computer selection state.
        TreeNodeImpl _node = new TreeNodeImpl(n);
        comboBox.getComboBoxEditor().setValue(_node);
        fc.getTextField().setText(
                (fc.getFileChooserType() == 0) ? fc.getMemoText() : "");
        selectedView.getViewComponent().repaint();
    }

    /**
     * Returns null for null or empty input rather than an empty array, so the view receives null
     * data. Each FileInfo takes the entry's name, length and directory flag, with a last-modified
     * time of 0.
     */
    private static FileInfo[] getNetFileInfo(NetFileImpl[] nLocs) {
        if (nLocs == null) {
            return null;
        }

        int size = nLocs.length;
        if (size == 0) {
            return null;
        }

        FileInfo[] data = new FileInfo[size];

        for (int i = 0; i < size; i++) {
            NetFileImpl f = nLocs[i];
            String name = f.getName();
            long size_ = f.length();
            boolean isDirectory = f.isDirectory();

            data[i] = new FileInfo(f, name, size_, isDirectory, 0L);
        }

        return data;
    }

    /**
     * Creates new network directory.
     * 
     * @param fc
     *            the file chooser in which the new directory will be created
     * 
     */
    public static void mkNetDir(PFileChooser fc) {
        // The parent is the current entry's path when the view is empty, and otherwise the parent
        // of the first listed entry, which places the new folder beside the shown items.
        FileChooserView selectedView = fc.getCurrentView();
        int size = selectedView.getElementsCount();
        int foundLoc = -1;
        String parent = null;

        if (size == 0) {
            parent = ((NetFileImpl) fc.getCurrentNetObject()).getPath();
        } else {
            parent = ((NetFileImpl) selectedView.getElementAt(0)).getParent();
        }

        if (parent != null) {
            // Keeps what follows the last "//", and the localized new-folder name is appended to
            // it.
            parent = parent.substring(parent.lastIndexOf("//") + 2);
            NetFileImpl tmpF = new NetFileImpl(new StringBuffer(String.valueOf(parent)).append(
                    PGUIResourceManager.getString("NetUtils.newFolder")).toString(),
                    fc.getUsername(),
                    fc.getPassword());
            // Only if the plain new-folder name already exists on the share does the view get
            // searched for an entry with that name, which then selects the numbered form.
            boolean fExists = tmpF.exists();
            if (fExists) {
                for (int i = 0; i < size; i++) {
                    if (selectedView.getElementAt(i).toString().equalsIgnoreCase(
                            PGUIResourceManager.getString("PFileChooser.newFolder"))) {
                        foundLoc = i;
                        break;
                    }
                }
            }
        }

        // Numbering starts at 1 and goes up until a name that does not exist is found. For
        // example, with the numbered names for 1 and 2 present, 3 is used.
        if (foundLoc != -1) {
            int ind = 1;
            NetFileImpl f = new NetFileImpl(new StringBuffer(String.valueOf(parent)).append(
                    PGUIResourceManager.getString("NetUtils.newFolderWithIndex")).append(
                    ind).append(PGUIResourceManager.getString("PFileChooser.closeBracket")).toString(),
                    fc.getUsername(),
                    fc.getPassword());
            while (f.exists()) {
                ind++;
                f = new NetFileImpl(new StringBuffer(String.valueOf(parent)).append(
                        PGUIResourceManager.getString("NetUtils.newFolderWithIndex")).append(
                        ind).append(PGUIResourceManager.getString("PFileChooser.closeBracket")).toString(),
                        fc.getUsername(),
                        fc.getPassword());
            }
            f = new NetFileImpl(new StringBuffer(String.valueOf(parent)).append(
                    PGUIResourceManager.getString("NetUtils.newFolderWithIndex")).append(
                    ind).append(PGUIResourceManager.getString("PFileChooser.closeBracket")).toString(),
                    fc.getUsername(),
                    fc.getPassword());
            // The new entry is only added to the view. The folder itself is created by the
            // editing-stopped handlers when the user confirms the name.
            selectedView.addObject(f);
        } else {
            NetFileImpl f1 = new NetFileImpl(new StringBuffer(String.valueOf(parent)).append(
                    PGUIResourceManager.getString("NetUtils.newFolder")).toString(),
                    fc.getUsername(),
                    fc.getPassword());
            selectedView.addObject(f1);
        }

        // The creating flag tells the editing handlers to call mkDirs instead of rename and to
        // remove the placeholder row on cancel.
        fc.setCreatingDirectory(true);
        // addObject is taken to append, so the last index is the placeholder row that gets
        // selected and edited.
        int ci = selectedView.getElementsCount() - 1;
        selectedView.setCreatingRow(ci);

        selectedView.setSelectedObjectIndex(ci);
        selectedView.getViewComponent().invalidate();
        selectedView.getViewComponent().validate();
        selectedView.ensureObjectIndexIsVisible(ci);
        selectedView.rename();
        // Delete stays disabled while the name is being edited.
        fc.getActionButton("DELETE_CMD").setEnabled(false);
    }

    /**
     * Deletes objects from the network view.
     * 
     * @param fc
     *            the file chooser in which the operation will be performed
     * @param locs
     *            the objects to be deleted
     * 
     */
    public static void deleteNetContent(PFileChooser fc, Object[] locs) {
        // The prompt depends on the mix of the selection: all directories, no directories, or
        // mixed. A single item is named in the prompt, and a mixed selection reports its count.
        int length = locs.length;

        int i = 0;
        int dirs = 0;
        while (i < length) {
            if (((NetFileImpl) locs[i]).isDirectory()) {
                dirs++;
            }
            i++;
        }

        String prompt = null;
        if (dirs == length) {
            if (length > 1) {
                prompt = PGUIResourceManager.getString("PFileChooser.confirmDeleteDirs");
            } else {
                prompt = new StringBuffer(String.valueOf(PGUIResourceManager.getString(
                        "PFileChooser.confirmDeleteDir"))).append(
                        ((NetFileImpl) locs[0]).getName()).append(" ").append(
                        PGUIResourceManager.getString("PFileChooser.contents")).toString();
            }
        } else if (dirs == 0) {
            if (length > 1) {
                prompt = PGUIResourceManager.getString("PFileChooser.confirmDeleteFiles");
            } else {
                prompt = new StringBuffer(String.valueOf(PGUIResourceManager.getString(
                        "PFileChooser.confirmDeleteFile"))).append(
                        ((NetFileImpl) locs[0]).getName()).append(
                        PGUIResourceManager.getString("PFileChooser.questionMark")).toString();
            }
        } else {
            prompt = new StringBuffer(String.valueOf(PGUIResourceManager.getString(
                    "PFileChooser.confirmDeleteItems"))).append(length).append(
                    " ").append(PGUIResourceManager.getString("PFileChooser.items")).toString();
        }

        // An answer of 0 deletes each entry in order. Any other answer returns without relisting.
        int answ = POptionPane.showConfirmDialog(fc, prompt,
                PGUIResourceManager.getString("PFileChooser.DELETE_TITLE"),
                0);
        if (answ == 0) {
            for (i = 0; i < length; i++) {
                ((NetFileImpl) locs[i]).delete();
            }
        } else {
            return;
        }

        // After deleting, the current entry is listed again so the view drops the removed items.
        setCurrentNetContent(fc, fc.getCurrentNetObject(),
                fc.getTreeComboBox());
    }

    /**
     * Traverses the path when the NetworkRoot is listed and selects the given
     * path located therein.
     * 
     * @param tree
     *            the tree
     * @param toSelect
     *            the object to select
     */
    public static void traverseNetPath(FileTree tree, Object toSelect) {
        // Expands the tree along the entry's path under the last root child, which must be the
        // "Network" node. Any other last child leaves the tree unchanged.
        if (toSelect instanceof NetFileImpl) {
            NetFileImpl f = (NetFileImpl) toSelect;
            if (f == null) {
                return;
            }
            TreeNode start = tree.getRoot();
            int count = start.getChildCount();

            if (count > 0) {
                TreeNode tn = start.getChildAt(count - 1);

                if (tn.getNodeData().toString().equalsIgnoreCase("Network")) {
                    String task = "";
                    String networkName = f.getPath();
                    // The part after "@" is the slash-separated path to walk, such as
                    // "host/share/dir".
                    networkName = networkName.substring(networkName.indexOf("@") + 1);
                    if (networkName == null) {
                        return;
                    }

                    StringBuffer buff = null;
                    int ps = 0;

                    // Each pass extends the searched prefix by one segment, "host", then
                    // "host/share", then "host/share/dir", and moves tn to the child whose joined
                    // path matches. The loop ends when the prefix equals the whole path.
                    while (!task.equalsIgnoreCase(networkName)) {
                        int tmpPs = networkName.indexOf("/", ps);
                        if (tmpPs != -1) {
                            ps = tmpPs + 1;
                            task = networkName.substring(0, tmpPs);
                        } else {
                            if (!task.equals(networkName)) {
                                task = networkName;
                            }
                        }
                        // sets the appropriate text to be looked for

                        TreeNode node = tn;
                        int cLn = node.getChildCount();

                        for (int j = 0; j < cLn; j++) {
                            TreeNode ttn = node.getChildAt(j);
                            TreeNode[] n = ttn.getPath();
                            buff = new StringBuffer();

                            // A child's path is its node texts joined by "/", skipping the
                            // "Network", "Workgroups" and "Computer" nodes, with the trailing "/"
                            // removed so it can be compared with the prefix.
                            for (int t = 0; t < n.length; t++) {
                                String pt = n[t].getNodeData().toString().trim();
                                if (pt.equalsIgnoreCase("Network")
                                        || pt.equalsIgnoreCase("Workgroups")
                                        || pt.equalsIgnoreCase("Computer")) {
                                    continue;
                                }

                                buff.append(pt);
                                buff.append("/");
                            }
                            String path = buff.toString();

                            if (path.endsWith("/")) {
                                int ind = path.lastIndexOf("/");
                                path = path.substring(0, ind);
                            }

                            if ((path.trim()).equals(task)) {
                                tn = ttn;
                                tree.expandNode(tn);
                                break;
                            }
                        }
                    }

                    // The deepest node matched is selected, scrolled into view and shown in the
                    // combo box.
                    int i = tree.getRowForNode(tn);

                    tree.selectRow(i);
                    tree.scrollRowToVisible(i);
                    tree.makeVisible(tn);

                    tree.getComboBox().getComboBoxEditor().setValue(tn);
                }
            }
        }
    }

    /**
     * Lists the workgroups or the domain for the given network root node and
     * inserts them as children of the node.
     * 
     */
    public static void parseNetRoot(FileTree tree, TreeModel model,
            TreeNode tn) {
        // tn.getChildCount is called for its effect only, and its result is discarded.
        String[] locs = null;
        FileTreeNodeType type = (FileTreeNodeType) tn.getNodeData();
        tn.getChildCount();
        boolean isWorkgroups = true;

        NetFileImpl f = null;
        // A workgroups-type node lists the workgroups entry when named "Workgroups", the domain
        // when named "Network", and otherwise the named workgroup. Any other node lists workgroups
        // or the domain depending on its name.
        if (type.type.equalsIgnoreCase("Workgroups")) {
            if (type.name.equalsIgnoreCase("Workgroups")
                    || type.name.equalsIgnoreCase("Network")) {
                f = type.name.equalsIgnoreCase("Workgroups") ? workgroups
                        : domain;
            } else {
                f = new NetFileImpl(type.name);
            }
        } else {
            isWorkgroups = type.name.equalsIgnoreCase("Workgroups");
            f = isWorkgroups ? workgroups : domain;
        }

        long t = System.currentTimeMillis();
        // A missing root returns without changes. A listing failure is ignored and treated as an
        // empty result.
        boolean fExists = f.exists();
        try {
            if (!f.exists()) {
                return;
            }
            locs = f.listNet();
        } catch (FileChooserException fce) {
        }
        
        t = System.currentTimeMillis();
        int length = locs == null ? 0 : locs.length;
        
        // An empty listing is reported to the tree through setAllNodesRemoved.
        if (length == 0) {
            tree.setAllNodesRemoved(true);
        }

        int cc = tn.getChildCount();
        
        // Names already present as children are skipped, so listing the same node again adds only
        // new entries.
        for (int i = 0; i < length; i++) {
            boolean canContinue = false;
            if (tn.getChildCount() > 0) {
                for (int j = 0; j < tn.getChildCount(); j++) {
                    TreeNode tmpTn = (TreeNode) tn.getChildAt(j);

                    FileTreeNodeType t1 = (FileTreeNodeType) tmpTn.getNodeData();
                    if (t1.name.equals(locs[i])) {
                        canContinue = true;
                        break;
                    }
                }
            }

            if (!canContinue) {
                FileTreeNodeType childType = new FileTreeNodeType(locs[i], type);
                TreeNodeImpl node = new TreeNodeImpl(childType);
                int ins = tree.findPlaceToInsert(tn, node);
                // Each new node gets a fake child so it shows as expandable before its own content
                // is listed.
                model.addNodeInto(tree.createFakeChild(), node);
                model.insertNodeInto(node, tn, ins);

                // Children of a node shown as "Workgroups" are typed as workgroups. All others are
                // servers.
                if (tn.getNodeData().toString().equalsIgnoreCase("Workgroups")) {
                    childType.type = "Workgroups";
                } else {
                    childType.type = "Server";
                }
            }
        }

        // Non-workgroup roots get a "Workgroups" node inserted first, with a placeholder child so
        // it can be expanded.
        if (!isWorkgroups) {
            FileTreeNodeType workgroupsType = new FileTreeNodeType("Workgroups", type);
            workgroupsType.type = "Workgroups";
            TreeNodeImpl node = new TreeNodeImpl(workgroupsType);
            model.addNodeInto(new TreeNodeImpl(""), node);
            model.insertNodeInto(node, tn, 0);
        }
    }

    /**
     * Lists the content of the given server or folder node and inserts the
     * accessible non-file entries as children of the node.
     * 
     */
    public static void parseNet(FileTree tree, TreeModel model, TreeNode tn,
            PFileChooser fileChooser) {
        // Lists a Server or Folder node. The workgroup argument comes from a parent typed
        // "Workgroups" or from a workgroups-typed node on the path.
        String[] locs = null;
        FileTreeNodeType type = (FileTreeNodeType) tn.getNodeData();
        tn.getChildCount();

        StringBuffer buff = new StringBuffer();
        NetFileImpl f = null;
        String upPath = "";
        TreeNode parent = tn.getParent();
        String username = fileChooser.getUsername();
        String password = fileChooser.getPassword();
        boolean containsPort = false;
        String port = "";
        // A server whose parent node is a workgroup is built with that node's text as the fourth
        // argument.
        if (((FileTreeNodeType) parent.getNodeData()).type.equals("Workgroups")) {
            containsPort = true;
        }

        if (type.type.equals("Server")) {
            if (containsPort) {
                port = parent.getNodeData().toString();
                f = new NetFileImpl(type.name, username, password, port);
            } else {
                f = new NetFileImpl(type.name, username, password);
            }
        } else if (type.type.equals("Folder")) {
            // A folder's path is its node texts joined with "/", ending in "/", such as
            // "host/share/dir/". The grouping nodes are skipped, and a workgroups-typed node
            // supplies the workgroup instead of a segment.
            TreeNode[] locNodes = tn.getPath();

            for (int i = 0; i < locNodes.length; i++) {
                String yObj = locNodes[i].getNodeData().toString();
                if (yObj.equalsIgnoreCase("Computer")
                        || yObj.equalsIgnoreCase("Network")
                        || yObj.equalsIgnoreCase("Workgroups")) {
                    continue;
                }

                if (((FileTreeNodeType) locNodes[i].getNodeData()).type.equals("Workgroups")) {
                    port = locNodes[i].toString();
                } else {
                    buff.append(locNodes[i].getNodeData());
                    buff.append("/");
                }
            }
            upPath = buff.toString();
            f = (port.equals("")) ? new NetFileImpl(upPath, username, password)
                    : new NetFileImpl(upPath, username, password, port);
        }

        try {
            if (f.exists()) {
                locs = f.listNet();
                // An error status other than -1 after listing stops the expansion. With no current
                // network entry the combo returns to the local directory. Otherwise it shows the
                // current network entry again, and no children are added.
                if (f.getErrorStatus() != -1) {
                    if (fileChooser.getCurrentNetObject() == null) {
                        fileChooser.setNetworkListed(false);
                        fileChooser.setTreeComboValue(fileChooser.getFileSystem().getFile(
                                fileChooser.getCurrentDir()));
                        return;
                    }

                    Object curr = fileChooser.getCurrentNetObject();

                    if (curr != null && curr instanceof NetFileImpl) {
                        NetFileImpl currentNetFileToSet = (NetFileImpl) curr;
                        // setting the current path
                        String name = currentNetFileToSet.getName();

                        String currentPath = currentNetFileToSet.getPath();
                        type = new FileTreeNodeType(currentNetFileToSet, true);
                        type.type = (currentPath.equalsIgnoreCase(name)) ? "Server"
                                : "Folder";

                        int di = name.indexOf("@");
                        String printName = name.substring(di + 1);
                        if (printName.equals("smb://")) {
                            printName = "Workgroups";
                            type.type = printName;
                        }
                        type.name = printName;

                        if (printName.trim().equals("")) {
                            int ld = currentPath.lastIndexOf("\\");
                            type.name = currentPath.substring(ld + 1);
                        }

                        TreeNodeImpl _n = new TreeNodeImpl(type);
                        fileChooser.getTreeComboBox().getComboBoxEditor().setValue(
                                _n);
                    }
                    return;
                }
            }
        } catch (FileChooserException fce) {
            // The error handling mirrors setCurrentNetContent: the message is shown, the current
            // entry is rebuilt from the part starting at "@", and either the local directory or
            // the rebuilt entry is shown.
            fileChooser.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            POptionPane.showMessageDialog(fileChooser, fce.getMessage(),
                    PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
                    0);

            String path = ((NetFileImpl) fileChooser.getCurrentNetObject()).getPath();
            String refreshPath = path.substring(path.indexOf("@"));

            f = port.equals("") ? new NetFileImpl(refreshPath, username,
                    password) : new NetFileImpl(refreshPath, username,
                    password, port);

            if (f == null || !f.exists()) {
                if (fce.getMessage().startsWith("The UID")) {
                    fileChooser.setCurrentDirectory(fileChooser.getFileSystem().getFile(
                            fileChooser.getCurrentDir()));
                    return;
                }
            }

            setCurrentNetContent(fileChooser, f, fileChooser.getTreeComboBox());

            return;
        }
        // A missing listing counts as empty.
        int length = locs == null ? 0 : locs.length;
        
        long t = System.currentTimeMillis();
        Vector accessible = new Vector();

        for (int i = 0; i < length; i++) {
            if (locs[i] != null && !locs[i].equalsIgnoreCase("SMB://")) {
                boolean isDirectory = false;
                String toCreate = "";
                int ftype = 0;

                // Server children become "server/name". Folder children are appended to the path,
                // which already ends in "/". Other node types use the bare name.
                if (type.type.equals("Server")) {
                    toCreate = new StringBuffer(String.valueOf(type.name)).append("/").append(
                            locs[i]).toString();
                } else if (type.type.equals("Folder")) {
                    toCreate = new StringBuffer(String.valueOf(upPath)).append(
                            locs[i]).toString();
                    isDirectory = true;
                } else {
                    toCreate = locs[i];
                }
                // Only existing non-files become tree nodes, because the tree shows containers
                // only.
                NetFileImpl file = (port.equals("")) ? new NetFileImpl(
                        toCreate, username, password)
                        : new NetFileImpl(toCreate, username, password, port);
                file.exists();

                if (!file.isFile() && file.exists()) {
                    accessible.addElement(file);
                }
            }
        }

        int size = accessible.size();

        if (size == 0) {
            tree.setAllNodesRemoved(true);
        }

        int cc = tn.getChildCount();
        
        // No duplicate check is made here, unlike parseNetRoot, so every accessible entry is
        // inserted.
        for (int i = 0; i < size; i++) {
            boolean canContinue = false;
            if (!canContinue) {
            	t = System.currentTimeMillis();
            	
                NetFileImpl f1 = (NetFileImpl) accessible.elementAt(i);
                type = new FileTreeNodeType(accessible.elementAt(i), true);
                type.type = "Server";

                if (f1 != null) {
                    String parentPath = f1.getParent();
                    if (parentPath == null) {

                    } else if (parentPath.equalsIgnoreCase("smb://")) {

                    } else {
                        type.type = "Folder";
                    }
                }

                TreeNodeImpl node = new TreeNodeImpl(type);
                int ins = tree.findPlaceToInsert(tn, node);
                model.addNodeInto(tree.createFakeChild(), node);
                model.insertNodeInto(node, tn, ins);
            }
        }
    }

    /**
     * Shows appropriate popup menu at specified location. Returns true if
     * popup has been shown, false otherwise.
     * 
     * @param fc
     *            the file chooser
     * @param view
     *            the view component
     * @param popup
     *            the menu to be shown
     * @param p
     *            the point at which to show the menu
     * @param object
     *            the object for which the popup is activated
     * 
     * @return true if the popup has been shown, false otherwise
     * 
     */
    public static boolean showPopupMenu(PFileChooser fc,
            FileChooserView view, PPopupMenu popup, Point p, Object object) {
        // Only network entries are handled. For anything else the method returns false so the
        // caller can show its own menu.
        if (!(object instanceof NetFileImpl)) {
            return false;
        }

        // Only PMenuItem children are collected, by position. The enabling below addresses them by
        // index 0 to 6, so the popup needs at least seven.
        int size = popup.getItemCount();
        Vector v = new Vector();
        for (int k = 0; k < size; k++) {
            Component temp = popup.getItem(k);
            if (temp instanceof PMenuItem) {
                v.addElement(temp);
            }
        }

        PMenuItem[] menu = new PMenuItem[v.size()];
        v.copyInto(menu);

        // Right-clicking an unselected row selects that row alone. Clicking a row that is already
        // selected keeps the multi-selection. Clicking empty space clears the selection and
        // disables every item.
        int index = view.locateIndex(p);
        int selected = view.getSelectedObjectIndex();
        NetFileImpl f = null;

        if (object == null && index != -1) {
            f = (NetFileImpl) view.getElementAt(index);
        }

        int[] selArray = view.getSelectedObjectIndices();
        int lSel = (selArray == null) ? 0 : selArray.length;
        f = (NetFileImpl) object;

        if (index != -1) {
            boolean found = false;
            for (int k = 0; k < lSel; k++) {
                if (selArray[k] == index) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                view.setSelectedObjectIndex(index);
                lSel = 1;
            }
            f = (NetFileImpl) view.getElementAt(view.getSelectedObjectIndex());
        } else {
            f = null;
            view.clearSelected();
        }

        if (f == null) {
            for (int k = 0; k < menu.length; k++) {
                menu[k].setEnabled(false);
            }
        } else {
            boolean isContent = false;
            isContent = !f.isDirectory() && !f.isFile();
            isContent = !isContent;

            boolean canWrite = f.canWrite();
            String name = f.getName();
            int ai = name.indexOf("@");
            String path = name.substring(ai + 1);

            // toUse is true when the entry is a workstation itself, meaning its server equals the
            // name part after "@", the same test as isWorkstation.
            boolean toUse = f.getServer().equalsIgnoreCase(path);

            // Item 0 is enabled only for one selected non-file. Items 1, 2 and 4 follow write
            // access.
            menu[0].setEnabled(!f.isFile() && lSel == 1);
            menu[1].setEnabled(canWrite);
            menu[2].setEnabled(canWrite);
            menu[3].setEnabled(isContent && canWrite);
            menu[4].setEnabled(canWrite);
            // Item 5 is off for workstations. Item 6 also needs a non-empty chooser clipboard.
            menu[5].setEnabled(isContent && !toUse);
            menu[6].setEnabled(isContent && canWrite
                    && fc.getClipboard().size() != 0);
        }

        // An open popup is closed first so it reopens at the new point.
        if (popup.isMenuVisible()) {
            popup.closePopup();
        }

        popup.show(view.getViewComponent(), p.x, p.y);

        return true;
    }

    /**
     * This method transforms net file names from short names.
     * 
     * @param shortName
     *            the short name of the object
     * @param view
     *            the view to check for existence of the names
     * @param fc
     *            the file chooser
     * 
     * @return the long names
     * 
     */
    public static String transformNetNames(String shortName,
            FileChooserView view, PFileChooser fc) {
        // Turns a name typed relative to the listed folder into a full path with two leading
        // backslashes. Names that already start with two backslashes, or an empty view, return the
        // input unchanged.
        String longName = shortName;
        int count = view.getElementsCount();

        if (count > 0 && !shortName.startsWith("\\\\")) {
            String aPath = ((NetFileImpl) view.getElementAt(0)).getParent();

            if (aPath == null) {
                return shortName;
            }

            String user = aPath.substring(aPath.indexOf("@"));
            StringBuffer path = new StringBuffer();
            path.append("\\\\");
            path.append(user.substring(user.lastIndexOf("//") + 2));

            // A separator is added only when the path does not already end with "/".
            if (path.charAt(path.length() - 1) != '/') {
                path.append(File.separator);
            }

            shortName = shortName.replace('/', '\\');
            StringBuffer b = null;
            int di = 0;

            // Each "\.\" collapses to "\". For example, "a\.\b" becomes "a\b".
            while ((di = shortName.indexOf("\\.\\")) != -1) {
                if (b == null) {
                    b = new StringBuffer(shortName);
                }

                String frag1 = shortName.substring(0, di);
                String frag2 = shortName.substring(di + 2, shortName.length());

                b.setLength(0);
                b.append(frag1);
                b.append(frag2);

                shortName = b.toString();
            }

            // A name starting with "..\" is resolved against the current entry. The path is then
            // cut back to the two backslashes, because the resolved text already holds the full
            // server path.
            if (shortName.startsWith("..\\")) {
                shortName = analyzeNetPath(shortName, fc);
                // analyzeNetPath gives the whole smb path; only its part after "@" follows the "\\".
                shortName = shortName.substring(shortName.indexOf("@") + 1);
                path.setLength(2);
            } else if (shortName.startsWith(".\\")) {
                shortName = shortName.substring(2);
            }

            path.append(shortName);
            longName = path.toString().replace('/', '\\');
        }

        return longName;
    }

    /**
     * Resolves ".." segments against the current entry's path using the platform separator. The
     * text before the first "..", if any, is appended to the current path, one level is removed
     * for each ".." up to the last one, and the text after the last ".." is appended.
     */
    public static String analyzeNetPath(String text, PFileChooser fc) {
        int ind = text.lastIndexOf("..");
        int frag = text.indexOf("..");

        String frag1 = null;

        if (frag != 0) {
            frag1 = text.substring(0, frag);
        }

        String sep = File.separator;
        // Both slash kinds become the platform separator, so the split and the climb below work on
        // one kind.
        text = text.replace('\\', '/').replace('/', File.separatorChar);
        // frag2 runs through the last ".." and frag3 is what follows. For "..\..\x", frag2 is the
        // whole "..\.." and frag3 is "\x".
        String frag2 = text.substring(0, ind + 2);
        String frag3 = text.substring(ind + 2);

        String current = ((NetFileImpl) fc.getCurrentNetObject()).getPath();
        String serv = ((NetFileImpl) fc.getCurrentNetObject()).getServer();

        current = current.replace('/', File.separatorChar);

        // Text before the first "..", such as "sub\" in "sub\..\x", is first appended to the
        // current path, so a ".." can cancel it.
        if (frag1 != null) {
            StringBuffer b = new StringBuffer(current);
            if (current.endsWith(sep)) {
                b.append(frag1);
            } else {
                b.append(sep).append(frag1);
            }

            current = b.toString();
        }

        if (current.endsWith(sep)) {
            current = current.substring(0, current.lastIndexOf(sep));
        }

        int s = current.lastIndexOf(sep);

        // Each pass drops one path segment and one ".." from frag2. The climb stops once the path
        // ends with the server name, or when no separator is left. Example with a backslash
        // separator: current path "...@host\share\dir" and "..\foo" give "...@host\share\foo".
        while (frag2.indexOf("..") != -1) {
            if (s != -1) {
                current = current.substring(0, s);
                if (current.endsWith(serv)) {
                    break;
                }

                frag2 = frag2.substring(0, frag2.lastIndexOf(".."));
                s = current.lastIndexOf(sep);

                if (s == -1) {
                    break;
                }
            } else {
                break;
            }
        }

        // A separator is put between the path and frag3 only when neither already has one.
        if (!current.endsWith(sep) && !frag3.startsWith(sep)) {
            current = new StringBuffer(String.valueOf(current)).append(sep).toString();
        }

        return new StringBuffer(String.valueOf(current)).append(frag3).toString();
    }

    /**
     * Builds a full path for a typed name: "\.\" pieces are collapsed, any ".." is resolved by
     * analyzeNetPath, and other names are joined to the current entry's path with "/".
     */
    private static String validateFilename(String fileName, PFileChooser fc) {
        String file = fileName;
        String currentPath = ((NetFileImpl) fc.getCurrentNetObject()).getPath();

        fileName = file.replace('/', '\\');

        int di = 0;
        StringBuffer b = null;
        while ((di = fileName.indexOf("\\.\\")) != -1) {
            if (b == null) {
                b = new StringBuffer(fileName);
            }

            String frag1 = fileName.substring(0, di);
            String frag2 = fileName.substring(di + 2, fileName.length());

            b.setLength(0);
            b.append(frag1);
            b.append(frag2);

            fileName = b.toString();
        }

        // Any ".." in the name, not only a leading one, goes to analyzeNetPath.
        if (fileName.startsWith("..\\") || fileName.indexOf("..") != -1) {
            file = analyzeNetPath(fileName, fc);
        } else if (fileName.startsWith(".\\")) {
            StringBuffer buffer = new StringBuffer(currentPath);
            fileName = fileName.replace('\\', '/');
            buffer.append("/").append(fileName.substring(2));
            file = buffer.toString();
        } else {
            file = new StringBuffer(String.valueOf(currentPath)).append("/").append(fileName).toString();
        }

        return file;
    }

    /**
     * Handles the enter action on a network object.
     * 
     * @param fc
     *            the file chooser
     * @param obj
     *            the object to check for existence
     * 
     */
    public static void manageEnterAction(PFileChooser fc, Object obj) {
        // Handles Enter on a network entry: it shows a missing-file message, opens an existing
        // container, or hands the text to the chooser's own text-field check. The wait cursor is
        // set at the start and reset at the end.
        String file = null;
        fc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        NetFileImpl f = null;
        boolean breaksCheck = false;

        // A non-text object whose text equals a resolved domain name is rebuilt from that name.
        // Any other non-text object must be a network entry.
        if (!(obj instanceof String)) {
            String t_ = obj.toString();
            int ln = domains.length;

            for (int i = 0; i < ln; i++) {
                if (t_.equalsIgnoreCase(domains[i])) {
                    breaksCheck = true;
                    break;
                }
            }

            if (breaksCheck) {
                f = new NetFileImpl(t_);
            } else {
                f = (NetFileImpl) obj;
            }
        } else {
            file = obj.toString();
            int colonIndex = -1;
            String port = "";
            // Typed text may start with "prefix;", which is split off and passed as the fourth
            // argument.
            if (file.indexOf(";") != -1) {
                colonIndex = file.indexOf(";");
                port = file.substring(0, colonIndex);
                file = file.substring(colonIndex + 1);
            }

            // Text containing "||" keeps only what follows it, resolved against the current entry
            // by validateFilename.
            if (file.indexOf("||") != -1) {
                file = file.substring(file.indexOf("||") + 2);
                file = validateFilename(file, fc);
            }

            f = new NetFileImpl(file, fc.getUsername(), fc.getPassword(), port);
        }

        f.exists();
        // A missing entry is reported only when the chooser checks existence. A container is
        // opened when it exists and either the chooser type is 0 or the view has focus. Everything
        // else goes to checkTextField.
        if (!f.exists() && fc.isCheckExisting()) {
            POptionPane.showMessageDialog(fc,
                    PGUIResourceManager.getString("PFileChooser.fileDoesNotExistText"),
                    PGUIResourceManager.getString("PFileChooser.fileDoesNotExistTitle"),
                    0);
        } else if (!f.isFile() && (f.exists() || fc.isCheckExisting())
                && (f.isFile() || fc.getFileChooserType() == 0
                        || fc.getCurrentView().getViewComponent().hasFocus())) {
            if (f.exists()) {
                setCurrentNetContent(fc, f, fc.getTreeComboBox());

                if (fc.getCurrentView().getElementsCount() == 0) {
                    fc.getTextField().setText("");
                }
            }
        } else {
            // The already-checked flag is set before checkTextField is called.
            fc.setAlreadyChecked(true);
            fc.checkTextField();
        }

        fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * This method is entry for determining if network is listed.
     * 
     * @param obj
     *            the object to inspect
     * 
     * @return true if the network is listed, false otherwise
     * 
     */
    public static boolean isNetworkListed(Object obj) {
        // True for any network entry, whatever its state.
        return (obj instanceof NetFileImpl) ? true : false;
    }

    /**
     * Determines if modification can be made to the current content.
     * 
     * @param obj
     *            the object to inspect
     * 
     * @return true if modification can be made to the current content, false
     *         otherwise
     * 
     */
    public static boolean canModifyNetContent(Object obj) {
        // True only for a network entry that reports write access.
        return ((obj instanceof NetFileImpl)
                && ((NetFileImpl) obj).canWrite()) ? true : false;
    }

    /**
     * This method returns an array of objects for display in the FileTable.
     * 
     * @param v
     *            the vector to which the object will be added
     * @param obj
     *            the object to add
     * 
     */
    public static void addNetObject(Vector v, Object obj) {
        v.addElement(getNetContentInfo(obj));
    }

    /**
     * Retrieves the proper view of a given object to be displayed.
     * 
     * @param obj
     *            the object for which display information is asked
     * 
     * @return vector with data for displaying
     * 
     */
    public static Vector getNetContentInfo(Object obj) {
        // The row holds four values in order: the entry, a size text, a type label and the
        // not-available label.
        FileInfo info = (FileInfo) obj;
        NetFileImpl f = (NetFileImpl) info.file;
        Vector v = new Vector(4);
        v.addElement(f);

        // The type label is chosen by precedence, with later checks winning: folder or file, then
        // hidden share, then workstation, then workgroup when the name after "@" is a resolved
        // domain.
        String type_ = (info.isDirectory) ? PGUIResourceManager.getString(
                "FileTable.folderLabel")
                : PGUIResourceManager.getString("FileTable.fileLabel");
        String name = info.name;
        String val = f.getServer();
        int ai = name.indexOf("@");
        String pname = name.substring(ai + 1);

        if (f.isHidden()) {
            type_ = PGUIResourceManager.getString("NetUtils.hiddenShareLabel");
        }

        if (val != null && val.equals(pname)) {
            type_ = PGUIResourceManager.getString("NetUtils.workstationLabel");
        }

        boolean isDomain = false;
        int ln = domains.length;

        outer: for (int i = 0; i < ln; i++) {
            if (domains[i].equals(pname)) {
                isDomain = true;
                break outer;
            }
        }

        if (isDomain) {
            type_ = PGUIResourceManager.getString("NetUtils.workgroupLabel");
        }

        String max = PGUIResourceManager.getString("UserPanelImpl.notAvailableLabel");

        long size = info.size;
        String tmpSize = "";

        // Size text is filled only for files. Sizes over 1024 show whole kilobytes, so 2048 shows
        // "2" and 1536 shows "1". Sizes up to 1024, including 1024, show in bytes. Directories get
        // an empty string.
        if (f.isFile()) {
            tmpSize = (size > 1024) ? new StringBuffer().append(size / 1024).append(
                    " ").append(
                    PGUIResourceManager.getString("UserPanelImpl.kbytesLabel")).toString()
                    : new StringBuffer().append(size).append(" ").append(
                            PGUIResourceManager.getString("UserPanelImpl.byteLabel")).toString();
        }

        v.addElement(tmpSize); // file size
        v.addElement(type_); // file type
        v.addElement(max);

        return v;
    }

    /**
     * Deals with the event on the value change in the text field.
     * 
     * @param fc
     *            the file chooser
     * @param obj
     *            the object to inspect
     * @param memo
     *            the text field
     * @param selectedCount
     *            the number of objects that are currently selected
     * @param text
     *            the current text in the field
     * 
     * @return the text to display in the text field
     * 
     */
    public static String netValueChanged(PFileChooser fc, Object obj,
            PTextField memo, int selectedCount, String text) {
        // With one selection, rename and delete follow write access, and files, or any entry when
        // the chooser type is not 0, put their name after "@" into the field and the memo.
        NetFileImpl f = (NetFileImpl) obj;
        
        if (selectedCount == 1) {
            boolean canWrite = f.canWrite();
            fc.getActionButton("RENAME_CMD").setEnabled(canWrite);
            fc.getActionButton("DELETE_CMD").setEnabled(canWrite);

            if (f.isFile() || fc.getFileChooserType() != 0) {
                String name = f.getName();
                int ai = name.indexOf("@");
                text = name.substring(ai + 1);

                memo.setText(text);
                fc.setMemoText(text);
            }
        } else {
            // In a multi-selection with chooser type 0, directories are not added. Only the quoted
            // memo text is put in front when it is not already in the text.
            if (!f.isFile() && fc.getFileChooserType() == 0) {
                String memoText = fc.getMemoText();
                if (!memoText.trim().equals("") && text.indexOf(memoText) == -1) {
                    if (!memoText.trim().endsWith("\"")) {
                        memoText = new StringBuffer("\"").append(memoText).append("\" ").toString();
                    }
                    text = new StringBuffer(String.valueOf(memoText)).append(text).toString();
                }

                return text;
            }

            // Other entries are appended as quoted names followed by a space. For example, with
            // text "\"a\" " and entry b, the text becomes "\"a\" \"b\" ".
            String name = f.getName();
            int ai = name.indexOf("@");
            name = name.substring(ai + 1);
            text = new StringBuffer(String.valueOf(text)).append("\"").append(name).append("\" ").toString();
        }

        // The memo text, quoted unless it already ends with a quote, is put in front once when the
        // text does not already contain it.
        String memoText = fc.getMemoText();
        if (!memoText.trim().equals("") && text.indexOf(memoText) == -1) {
            if (!memoText.trim().endsWith("\"")) {
                memoText = new StringBuffer("\"").append(memoText).append("\" ").toString();
            }
            text = new StringBuffer(String.valueOf(memoText)).append(text).toString();
        }

        return text;
    }

    /**
     * Determines the correct icon for the object.
     * 
     * @param obj
     *            the object to inspect
     * @param folderIcon
     *            the directory icon
     * @param fileIcon
     *            the file icon
     * @param hiddenFolderIcon
     *            the icon to add to the hidden directory icon
     * @param hiddenFileIcon
     *            the icon to add to the hidden file icon
     * @param workstationIcon
     *            the workstation icon
     * @param workgroupIcon
     *            the workgroup icon
     * 
     * @return new icon constructed from all included icons
     * 
     */
    public static Icon getNetRendererIcon(Object obj, Icon folderIcon,
            Icon fileIcon, Icon hiddenFolderIcon, Icon hiddenFileIcon,
            Icon workstationIcon, Icon workgroupIcon) {
        NetFileImpl f = (NetFileImpl) obj;

        boolean isDirectory = f.isDirectory();
        
        String val = f.getServer();
        String name = f.getName();

        int ai = name.indexOf("@");
        String pname = name.substring(ai + 1);

        // Icons are chosen by precedence, with later checks winning: folder or file, then the
        // hidden variants, then workstation, then workgroup.
        Icon icon = (isDirectory) ? folderIcon : fileIcon;

        if (f.isHidden()) {
            icon = (isDirectory) ? hiddenFolderIcon : hiddenFileIcon;
        }

        if (val != null && val.equals(pname)) {
            icon = workstationIcon;
        }

        boolean isDomain = false;
        int ln = domains.length;

        outer: for (int i = 0; i < ln; i++) {
            if (domains[i].equals(pname)) {
                isDomain = true;
                break outer;
            }
        }

        if (isDomain) {
            icon = workgroupIcon;
        }

        return icon;
    }

    /**
     * Deals with the event of stopped editing in the table.
     * 
     * @param fc
     *            the file chooser
     * @param table
     *            the table in which the editing action has been performed
     * @param e
     *            the change event
     * 
     */
    public static void editingTableNetContentStopped(PFileChooser fc,
            FileTable table, ChangeEvent e) {
        // Finishes a rename or a new-folder name in the detail table. An unchanged name when not
        // creating cancels the edit. Otherwise the entry is renamed or a folder is created under
        // the parent path, and the parent is listed again.
        int ltRow = table.getEditingRow();
        int ltCol = table.getEditingColumn();

        NetFileImpl f = (NetFileImpl) table.getCellValue(ltRow, ltCol);

        f.canWrite();
        boolean isCreating = fc.isCreatingDirectory();
        String name = f.getName();
        String parent = f.getParent();
        // An entry without a parent is left untouched, and the edit is not finished.
        if (parent != null) {
            // The parent is reduced to what follows its last "//", and the new name is appended
            // with "/".
            parent = parent.substring(parent.lastIndexOf("//") + 2);
            CellEditor editor = table.getCellEditor(ltRow, ltCol);

            String newName = editor.getValue().toString().trim();
            boolean renamed = false;

            if ((newName.equalsIgnoreCase(name) && !isCreating) || newName == null) {
                table.superEditingCanceled(e);
                return;
            }

            if (!isCreating) {
                renamed = f.rename(new StringBuffer(parent).append("/").append(
                        newName).toString());
            } else {
                renamed = new NetFileImpl(new StringBuffer(parent).append("/").append(
                        newName).toString()).mkDirs();
            }

            // On failure the creating state is reset and the edit is canceled, leaving the view as
            // it was.
            if (!renamed) {
                table.setCreatingRow(-1);
                fc.setCreatingDirectory(false);
                table.editingCanceled(e);
                return;
            }

            // The creating state is reset before the relisting, so setCurrentNetContent builds a
            // normal view.
            table.setCreatingRow(-1);
            fc.setCreatingDirectory(false);
            table.superEditingStopped(e);
            setCurrentNetContent(fc, new NetFileImpl(parent), fc.getTreeComboBox());

            int ind = 0;
            // The renamed or created entry is found by a case-insensitive match on column 0 and
            // selected. If it is not found, nothing is selected.
            while (ind < table.getRowCount()
                    && !table.getCellValue(ind, 0).toString().equalsIgnoreCase(newName)) {
                ind++;
            }

            if (ind != -1 && ind < table.getElementsCount()) {
                table.setSelectedObjectIndex(ind);
                table.ensureObjectIndexIsVisible(ind);
                table.requestFocus();
            }

            fc.setWrongEditing(false);
            return;
        }
    }

    /**
     * Deals with the event of canceling editing in the table.
     * 
     * @param fc
     *            the file chooser
     * @param table
     *            the table in which the editing action has been performed
     * @param e
     *            the change event
     * @param model
     *            the table's model
     * 
     */
    public static void editingTableNetContentCanceled(PFileChooser fc,
            FileTable table, ChangeEvent e, Vector model) {
        // Cancels an edit in the detail table. When a folder was being created, the last model
        // row, which is the placeholder from mkNetDir, is removed and the parent is listed again.
        int ltRow = table.getEditingRow();
        int ltCol = table.getEditingColumn();

        NetFileImpl f = (NetFileImpl) table.getCellValue(ltRow, ltCol);

        // The editing state is ended before the model changes.
        table.superEditingCanceled(e);

        String name = f.getName();
        String parent = f.getParent();
        // The entry must have a parent here. The part after the last "//" names the folder that
        // gets listed again.
        parent = parent.substring(parent.lastIndexOf("//") + 2);

        if (fc.isCreatingDirectory()) {
            int lastInd = table.getRowCount();

            if (lastInd > 0) {
                model.removeElementAt(lastInd - 1);
            }

            fc.getActionButton("MKDIR_CMD").setEnabled(true);
            fc.setCreatingDirectory(false);

            setCurrentNetContent(fc, new NetFileImpl(parent), fc.getTreeComboBox());

            int ind = -1;
            int size = table.getRowCount();
            for (int i = 0; i < size; i++) {
                Object tableObj = table.getCellValue(i, 0);

                // After relisting, the row whose column 0 matches the edited entry's name is
                // selected, if there is one.
                if (tableObj.toString().equalsIgnoreCase(name)) {
                    ind = i;
                    break;
                }
            }

            if (ind != -1) {
                table.selectRows(ind, ind);
            }
        } else {
            // Outside creation only the edited cell is reselected and anchored.
            TableCell aCell = new TableCell(ltRow, ltCol);
            table.setSelection(aCell, aCell);
            table.setAnchorTableCell(aCell);
        }
    }

    /**
     * Deals with the event of stopped editing in the list.
     * 
     * @param fc
     *            the file chooser
     * @param list
     *            the list in which the editing action has been performed
     * @param e
     *            the change event
     * 
     */
    public static void editingListNetContentStopped(PFileChooser fc,
            FileList list, ChangeEvent e) {
        // The list version of the table handler. On failure the list's plain cancel is used, and
        // on success the match runs over the list model.
        int ltInd = list.getEditingRow();

        ListModel model = list.getModel();
        NetFileImpl f = (NetFileImpl) model.elementAt(ltInd);

        f.canWrite();
        boolean isCreating = fc.isCreatingDirectory();
        String name = f.getName();
        String parent = f.getParent();
        if (parent != null) {
            parent = parent.substring(parent.lastIndexOf("//") + 2);
            CellEditor editor = list.getCellEditor();

            String newName = editor.getValue().toString().trim();
            boolean renamed = false;

            if ((newName.equalsIgnoreCase(name) && !isCreating) || newName == null) {
                list.superEditingCanceled(e);
                return;
            }

            if (!isCreating) {
                renamed = f.rename(new StringBuffer(parent).append("/").append(
                        newName).toString());
            } else {
                renamed = new NetFileImpl(new StringBuffer(parent).append("/").append(
                        newName).toString()).mkDirs();
            }

            if (!renamed) {
                list.setCreatingRow(-1);
                fc.setCreatingDirectory(false);
                list.superEditingCanceled(e);
                return;
            }

            list.setCreatingRow(-1);
            fc.setCreatingDirectory(false);
            list.superEditingStopped(e);

            // After the relisting, the model is searched by case-insensitive name and the match is
            // selected.
            setCurrentNetContent(fc, new NetFileImpl(parent), fc.getTreeComboBox());

            int ind = 0;
            while (ind < model.size()
                    && !model.elementAt(ind).toString().equalsIgnoreCase(newName)) {
                ind++;
            }

            if (ind != -1 && ind < list.getElementsCount()) {
                list.setSelectedIndex(ind);
                list.ensureObjectIndexIsVisible(ind);
            }
            fc.setWrongEditing(false);
            return;
        }
    }

    /**
     * Deals with the event of canceling editing in the list.
     * 
     * @param fc
     *            the file chooser
     * @param list
     *            the list in which editing action has been performed
     * @param e
     *            the change event
     * 
     */
    public static void editingListNetContentCanceled(PFileChooser fc,
            FileList list, ChangeEvent e) {
        // The list cancel removes the last model row only during creation, and MKDIR is re-enabled
        // only when a row was removed.
        int ltInd = list.getEditingRow();
        ListModel model = list.getModel();
        
        NetFileImpl f = (NetFileImpl) model.elementAt(ltInd);

        list.superEditingCanceled(e);

        String parent = f.getParent();
        parent = parent.substring(parent.lastIndexOf("//") + 2);

        if (fc.isCreatingDirectory()) {
            int lastInd = model.size();
            if (lastInd > 0) {
                model.removeElementAt(lastInd - 1);
                fc.getActionButton("MKDIR_CMD").setEnabled(true);
            }

            fc.setCreatingDirectory(false);
            list.setCreatingRow(-1);

            setCurrentNetContent(fc, new NetFileImpl(parent), fc.getTreeComboBox());
        }
    }

    /**
     * Deals with the event of stopped editing in the icon table.
     * 
     * @param fc
     *            the file chooser
     * @param table
     *            the table in which the action is performed
     * @param e
     *            the change event
     * 
     */
    public static void editingIconTableNetContentStopped(PFileChooser fc,
            FileIconTable table, ChangeEvent e) {
        // The icon-table version of the table handler. Matching after the relisting goes by
        // element order instead of column 0.
        int ltRow = table.getEditingRow();
        int ltCol = table.getEditingColumn();

        NetFileImpl f = (NetFileImpl) table.getCellValue(ltRow, ltCol);

        f.canWrite();
        boolean isCreating = fc.isCreatingDirectory();
        String name = f.getName();
        String parent = f.getParent();
        if (parent != null) {
            parent = parent.substring(parent.lastIndexOf("//") + 2);
            CellEditor editor = table.getCellEditor(ltRow, ltCol);

            String newName = editor.getValue().toString().trim();

            if ((newName.equalsIgnoreCase(name) && !isCreating) || newName == null) {
                table.superEditingCanceled(e);
                return;
            }

            boolean renamed = false;

            if (!isCreating) {
                renamed = f.rename(new StringBuffer(parent).append("/").append(
                        newName).toString());
            } else {
                renamed = new NetFileImpl(new StringBuffer(parent).append("/").append(
                        newName).toString()).mkDirs();
            }

            // On failure the edit is canceled before the creating row is reset.
            if (!renamed) {
                fc.setCreatingDirectory(false);
                table.editingCanceled(e);
                table.setCreatingRow(-1);
                return;
            }

            table.setCreatingRow(-1);
            fc.setCreatingDirectory(false);
            table.superEditingStopped(e);
            setCurrentNetContent(fc, new NetFileImpl(parent), fc.getTreeComboBox());

            int ind = 0;
            while (ind < table.getElementsCount()
                    && !table.getElementAt(ind).toString().equalsIgnoreCase(newName)) {
                ind++;
            }

            if (ind != -1 && ind < table.getElementsCount()) {
                table.setSelectedObjectIndex(ind);
                table.ensureObjectIndexIsVisible(ind);
                table.requestFocus();
            }

            fc.setWrongEditing(false);
            return;
        }
    }

    /**
     * Deals with the event of canceling editing in the icon table.
     * 
     * @param fc
     *            the file chooser
     * @param table
     *            the table in which the action is performed
     * @param e
     *            the change event
     * 
     */
    public static void editingIconTableNetContentCanceled(PFileChooser fc,
            FileIconTable table, ChangeEvent e) {
        // The icon-table cancel removes the placeholder object during creation, lists the parent
        // again and reselects the edited name by scanning every row and column.
        NetFileImpl f = (NetFileImpl) table.getCellValue(table.getEditingRow(),
                table.getEditingColumn());

        String name = f.getName();
        String parent = f.getParent();
        parent = parent.substring(parent.lastIndexOf("//") + 2);

        table.superEditingCanceled(e);

        if (fc.isCreatingDirectory()) {
            int lastInd = table.getElementsCount();

            if (lastInd > 0) {
                table.removeObject(lastInd - 1);
            }

            fc.getActionButton("MKDIR_CMD").setEnabled(true);
            fc.setCreatingDirectory(false);

            setCurrentNetContent(fc, new NetFileImpl(parent), fc.getTreeComboBox());

            TableCell cell = null;
            int size = table.getRowCount();
            for (int i = 0; i < size; i++) {
                // The scan covers six columns per row. The inner break leaves only the column
                // loop, so the last matching row wins.
                for (int j = 0; j < 6; j++) {
                    if (table.getCellValue(i, j).toString().equals(name)) {
                        cell = new TableCell(i, j);
                        break;
                    }
                }
            }

            if (cell != null) {
                table.setSelection(cell, cell);
                table.setAnchorTableCell(cell);
                table.ensureObjectIndexIsVisible(table.indexOf(table.getCellValue(
                        cell.row, cell.column)));
            }
        } else {
            // Outside creation the cell with the edited name is looked up and reselected.
            TableCell cell = table.findEqualTableCell(name);
            table.setSelection(cell, cell);
            table.setAnchorTableCell(cell);
        }

        table.setCreatingRow(-1);
        table.repaint();
    }

    /**
     * This method is used to compute the suitable paths for the preview.
     * 
     * @param o
     *            the objects to display
     * 
     * @return the objects ready to be displayed
     * 
     */
    public static Object[] prepareNetworkPreview(Object[] o) {
        // Turns each network entry into a local-style file object for the preview. Null or empty
        // input is returned as it is.
        if (o == null || o.length == 0) {
            return o;
        }

        int length = o.length;
        FileObject[] news = new FileObject[length];
        String p = null;

        for (int i = 0; i < length; i++) {
            p = ((NetFileImpl) o[i]).getPath();
            int ai = p.indexOf("@");
            p = p.substring(ai + 1);
            p = p.replace('/', '\\');
            p = new StringBuffer("\\\\").append(p).toString();
            news[i] = new FileObjectImpl(p);
        }

        return news;
    }

    /**
     * This method parses the network path added to the AddressField.
     * 
     * @param title
     *            the network path string to be parsed
     * @param field
     *            the field containing the data
     * @param fc
     *            the file chooser
     * @param list
     *            the list in which we extract info from
     * 
     */
    public static void parseNet(String title, AddressField field, PFileChooser fc,
            PList list) {
        // Fills the address field's suggestions for a typed UNC prefix. Without a separator after
        // the server part it filters the cached address entries. Otherwise it lists the folder
        // typed so far and offers its subfolders that match the typed text.
        String domainName = NetUtils.domain.getName();
        // t0 is the smb prefix built from the domain name and the chooser's credentials, ending
        // with "@". Host paths are appended to it below.
        String t0 = new StringBuffer("smb://").append(domainName).append(";").append(
                fc.getUsername()).append(":").append(fc.getPassword()).append(
                "@").toString();
        int ti = title.indexOf("\\\\");

        // temp0 is the text after the leading two backslashes. For "\\host\sh" it is "host\sh".
        // Text shorter than 2 characters gives "".
        String temp0 = title.length() < 2 ? "" : title.substring(ti + 2);
        int count = 0;
        String processed = "";
        int ind = 0;
        String temp = "";
        String temp00 = "";
        boolean wrong = false;
        NetFileImpl tFile = null;

        // With nothing after the backslashes, the domain itself is listed and wrong is set, so
        // every listed name is offered without an existence check.
        if (temp0.trim().equals("")) {
            fc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            tFile = new NetFileImpl(domainName);
            fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            wrong = true;
        } else {
            // The last platform separator splits the typed text into the folder part and the
            // partial name.
            ind = temp0.lastIndexOf(File.separator);

            // When there is no folder part yet, suggestions come from the cached address list,
            // filtered by a case-insensitive prefix match on the whole title, and no network
            // listing is done.
            if (ind == ti + 1 || ind == -1) { 
            	
            	if (counter < 1) {
                    backUp = list.getModel().toArray();
                }

            	counter++;
                int length = backUp.length;

                field.removeAllElements();
                for (int i = 0; i < length; i++) {
                    if (backUp[i].toString().toLowerCase().startsWith(title.toLowerCase())) {
                        field.addElement(backUp[i]);
                    }
                }

                return;
            }

            // temp is the folder part with its separator, and temp00 is that folder as an smb
            // path. For "host\sh", temp is "host\" and temp00 is t0 followed by "host/".
            temp = temp0.length() < 1 ? "" : temp0.substring(0, ind + 1);

            temp00 = new StringBuffer(t0).append(temp).toString().replace('\\',
                    '/');

            fc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            tFile = new NetFileImpl(temp00);
            // A folder that is missing, or whose text is "null", is reported and no suggestions
            // are changed.
            if (!tFile.exists() || tFile.toString().equalsIgnoreCase("null")) {
                POptionPane.showMessageDialog(fc,
                        "This network path cannot be listed",
                        PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
                        0);
                fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
        }

        field.removeAllElements();

        // Only an existing non-file folder is listed. The field was emptied just above, so a file
        // leaves no suggestions.
        boolean canBrowse = tFile.exists() && !tFile.isFile();

        if (canBrowse) {
            String[] files = null;

            try {
                files = tFile.listNet();
            } catch (Throwable t) {
                fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                POptionPane.showMessageDialog(fc, t.getMessage(),
                        PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
                        0);

                // A listing failure is handled the same way as in setCurrentNetContent, except
                // that the domain name is the fourth argument when the current entry is rebuilt.
                String path = ((NetFileImpl) fc.getCurrentNetObject()).getPath();
                String refreshPath = path.substring(path.indexOf("@"));

                NetFileImpl f = new NetFileImpl(refreshPath,
                        fc.getUsername(), fc.getPassword(), domainName);

                if (f == null || !f.exists()) {
                    if (t.getMessage().startsWith("The UID")) {
                        fc.setCurrentDirectory(fc.getFileSystem().getFile(
                                fc.getCurrentDir()));
                        return;
                    }
                }

                setCurrentNetContent(fc, f, fc.getTreeComboBox());

                return;
            }
            if (files != null) {
                int ln = files.length;
                fc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                for (int i = 0; i < ln; i++) {
                    // Each suggestion is two backslashes followed by the folder part and the child
                    // name, such as "\\host\share". It is kept only when it is an existing
                    // directory, or when listing the domain root, and when it starts with the
                    // typed title, ignoring case.
                    processed = new StringBuffer("\\\\").append(temp).append(
                            files[i]).toString();
                    NetFileImpl f = null;
                    if (!wrong) {
                        f = new NetFileImpl(new StringBuffer(temp00).append(
                                files[i]).toString());
                    }

                    boolean canAdd = (f != null && f.exists() && f.isDirectory())
                    || (wrong) ? true : false;

                    if (canAdd) {
                        if (processed.toLowerCase().startsWith(title.toLowerCase())) {
                            field.addElement(processed);
                            count++;
                        }
                    }
                }
                fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        // The popup is opened only when at least one suggestion was added.
        if (count > 0) {
            field.resetScroll();
            field.showComboPopup();
        }

        fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * This method is entry for the <code>CellEditor</code>.
     * 
     * @param command
     *            the command to execute
     * @param field
     *            the field on which the operation is performed
     * @param fc
     *            the file chooser
     * 
     */
    public static void makeChoice(String command, AddressField field,
            PFileChooser fc) {
        // Opens the chosen address suggestion. Folders are listed in the view, and files are
        // copied into the chooser's text field and checked there.
        CellEditor editor = field.getComboBoxEditor();
        Object val = editor.getValue();
        String current = val.toString();
        fc.setNetworkListed(true);
        fc.setParsingAllowed(false);
        String t0 = new StringBuffer("smb://").append(
                NetUtils.domain.getName()).append(";").append(
                fc.getUsername()).append(":").append(fc.getPassword()).append(
                "@").toString();

        // The first two characters of the command, the leading backslashes of a suggestion, are
        // dropped, the rest is appended to the smb prefix, and backslashes become slashes.
        String tmp = new StringBuffer(t0).append(command.substring(2)).toString().replace(
                '\\', '/');

        fc.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        NetFileImpl tFile = new NetFileImpl(tmp);

        // A missing target, or one whose text is "null", shows an error and nothing else changes.
        if (!tFile.exists() || tFile.toString().equalsIgnoreCase("null")) {
            POptionPane.showMessageDialog(fc,
                    "This network path cannot be listed",
                    PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"),
                    0);
            fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        if (tFile.exists()) {
            // For a folder, the popup is hidden after the listing, and the editor cursor is moved
            // to the end of the chosen text.
            if (!tFile.isFile()) {
                fc.setNetworkListed(true);
                setCurrentNetContent(fc, tFile, fc.getTreeComboBox());

                if (field.getComboPopup().isVisible()) {
                    field.hideComboPopup();
                }

                ((PTextField) editor).setCursorOffset(current.length());
            } else {
                // A file's text goes to the main text field, and checkTextField then handles it
                // like typed input.
                fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                fc.getTextField().setText(current.toString());
                fc.checkTextField();
            }
        }

        fc.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * While the network is listed, it returns the current entry as two backslashes followed by its
     * path after "@" with backslashes. Otherwise it returns the address field's current text.
     */
    public static String restoreNetPath(PFileChooser fc) {
        Object c = fc.getCurrentNetObject();
        String restored = fc.getAddressField().getComboBoxEditor().getValue().toString();

        if (fc.isNetworkListed()) {
            String curr = ((NetFileImpl) c).getPath();
            int ai = curr.indexOf("@");
            restored = new StringBuffer("\\\\").append(curr.substring(ai + 1)).toString().replace('/',
                    '\\');
        }

        return restored;
    }

    /**
     * A network entry counts as a workstation when its server name equals its name part after "@".
     * Anything else gives false.
     */
    public static boolean isWorkstation(Object obj) {
        if (obj instanceof NetFileImpl) {
            NetFileImpl file = (NetFileImpl) obj;
            String name = file.getName();
            int ai = name.indexOf("@");
            String val = name.substring(ai + 1);
            String server = file.getServer();
            if (server != null && server.equals(val)) {
                return true;
            }
        }

        return false;
    }
}
