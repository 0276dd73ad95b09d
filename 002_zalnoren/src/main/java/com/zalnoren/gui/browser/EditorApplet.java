/*
 * Hosts one applet inside a document layout as an editor element, acting as the applet's stub and
 * context. getEditorApplet creates or reuses instances from a static cache, and init() obtains a
 * class loader for the code base, starts a handler thread in that loader's thread group and queues
 * LOAD then INIT. The handler thread runs run() in a loop, taking AppletEvents from a synchronized
 * queue. For LOAD it starts a second thread on the same Runnable, which loads the class via
 * runLoader, and joins it. The AppletStatus flags order the lifecycle: loaded before init, inited
 * before start, destroyed before dispose.
 */
package com.zalnoren.gui.browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

class EditorApplet extends Editor implements Runnable, AppletContext, AppletStub,
        ActiveEditor {

    // guards against re-entrant resizing
    private boolean in_resize;
    /**
     * Forces doResize to apply a size even when width and height are unchanged; true from
     * construction until the first resize.
     */
    private boolean need_validate;
    /**
     * Event ids carried by AppletEvent and dispatched in the switch in run(); only their
     * distinctness matters.
     */
    private static final int APPLET_SHOW_DOCUMENT = 10;
    private static final int APPLET_LOADING_COMPLETED = 9;
    private static final int APPLET_RESIZE = 8;
    private static final int APPLET_ERROR = 7;
    private static final int APPLET_QUIT = 6;
    private static final int APPLET_DESTROY = 5;
    private static final int APPLET_STOP = 4;
    private static final int APPLET_START = 3;
    private static final int APPLET_INIT = 2;
    private static final int APPLET_LOAD = 1;
    private static final int APPLET_DISPOSE = 0;
    private String baseTargetFrame;
    private BrowserClassLoader loader;
    private String apname;
    /**
     * Requested size; a negative value is a percentage of the frame viewport, so -50 means half
     * the usable width or height.
     */
    private int startHeight, startWidth;
    private String archiveList[];
    private Applet applet;
    private int font_idx, v_space, h_space;
    private FrameInfo frame;
    /**
     * Keys are upper-cased by both addParam and getParameter, so parameter lookups ignore case.
     */
    private Hashtable paramList;
    private URL appletCodeBase;
    private AppletStatus status;
    /**
     * Set by stopLoading when no loader thread is running, so the next APPLET_LOAD is skipped;
     * cleared after every handled event.
     */
    private boolean loadAbortRequest = false;
    /**
     * Filled by queueEvent and drained by getNextEvent, both synchronized on this object.
     */
    private Queue queue = new Queue();
    private ThreadGroup appletThreadGroup;
    private Thread loaderThread;
    private Thread handlerThread;
    /**
     * Static cache keyed by frame name + document base + applet name + uniq, so reopening a page
     * reuses the same applet instance and its state.
     */
    private static Hashtable appletEditors = new Hashtable();

    /**
     * Messages are dropped while no frame is attached.
     */
    public void showStatus(String status) {
        if (frame != null) {
            frame.showStatus(status);
        }
    }

    /**
     * Queued rather than done directly, so the handler thread stops the applet and navigates in
     * order with other events.
     */
    public void showDocument(URL url, String target) {
        queueEvent(new AppletEvent(APPLET_SHOW_DOCUMENT, url, target));
    }

    public void showDocument(URL url) {
        // Uses "_self" unless setTargetFrame changed the default target.
        showDocument(url, baseTargetFrame);
    }

    /**
     * Scans the document's components from last to first, so applets come back in reverse order;
     * null when no document is attached.
     */
    public Enumeration getApplets() {
        if (doc == null) return null;
        Vector v = new Vector();
        int i = doc.getComponentCount();
        while (i > 0) {
            Component c = doc.getComponent(--i);
            if (c instanceof Applet)
                v.addElement(c);
        }
        return v.elements();
    }

    /**
     * Matches the fully qualified class name of each applet, not a NAME parameter; the last
     * matching component in document order wins.
     */
    public Applet getApplet(String name) {
        if (doc == null) return null;
        for (int i = doc.getComponentCount(); i > 0; ) {
            Component c = doc.getComponent(--i);
            if (c instanceof Applet) {
                Applet a = (Applet) c;
                if (name.equals(a.getClass().getName()))
                    return a;
            }
        }
        return null;
    }

    /**
     * Null until a class loader exists; the image is also passed to the document's registerImage
     * when a document is attached.
     */
    public Image getImage(URL location) {
        Image result = null;
        if (loader != null) {
            result = loader.getImage(location);
            if (doc != null)
                doc.registerImage(result);
        }
        return result;
    }

    /**
     * Audio clips are not provided; always returns null.
     */
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    /**
     * Only records the size and queues a resize event; the layout itself happens later on the
     * handler thread.
     */
    public void appletResize(int width, int height) {
        // resize requests issued while resizing are ignored
        if (in_resize) {
            return;
        }
        // Percentage sizes are kept only when both are negative; e.g. start sizes -50 and -100
        // stay as they are, while 200 and -100 are both replaced.
        if (startWidth >= 0 || startHeight >= 0) {
            startWidth = width;
            startHeight = height;
        }
        Dimension d = new Dimension(width, height);
        queueEvent(new AppletEvent(APPLET_RESIZE, d));
    }

    /**
     * Looks up the upper-cased name; a missing key or a non-String value yields null.
     */
    public String getParameter(String name) {
        String nm = name.toUpperCase();
        Object obj = paramList.get(nm);
        if (obj instanceof String) {
            return (String) obj;
        } else return null;
    }

    public URL getCodeBase() {
        return appletCodeBase;
    }

    public URL getDocumentBase() {
        if (doc != null) return doc.getDocumentBase();
        return null;
    }

    /**
     * True from a handled APPLET_START until stopApplet or APPLET_DESTROY.
     */
    public boolean isActive() {
        return status.running;
    }

    void setTargetFrame(String theTarget) {
        baseTargetFrame = theTarget;
    }

    void setArchiveList(String[] arcList) {
        archiveList = arcList;
    }

    void setVSpace(int a) {
        v_space = a;
    }

    void setHSpace(int a) {
        h_space = a;
    }

    /**
     * Target size comes from startWidth/startHeight against the viewport minus the margin on both
     * sides, clamped to at least 1; e.g. an 800 viewport with margin 10 gives 780, and startWidth
     * -50 gives 390.
     */
    private void doResize() {
        if (in_resize) {
            return;
        } else in_resize = true;
        int cur_width = width;
        int cur_height = height;
        Dimension frameDim = frame.getViewportSize();
        int fw = frameDim.width - 2 * frame.getMarginWidth();
        int fh = frameDim.height - 2 * frame.getMarginHeight();
        if (fw < 1) fw = 1;
        if (fh < 1) fh = 1;
        int new_width = startWidth;
        int new_height = startHeight;
        // negative sizes are percentages of the viewport
        if (new_width < 0) new_width = -new_width * fw / 100;
        if (new_height < 0) new_height = -new_height * fh / 100;
        // Skips all work when the size is unchanged and no validation is pending.
        if (cur_width != new_width || cur_height != new_height || need_validate) {
            need_validate = false;
            // consider the applet's minimum size
            int minimumWidth = new_width;
            int minimumHeight = new_height;
            if (applet != null) {
                Dimension appletMinSize = applet.getMinimumSize();
                if (minimumWidth < appletMinSize.width) minimumWidth = appletMinSize.width;
                if (minimumHeight < appletMinSize.height) minimumHeight = appletMinSize.height;
            }
            // The editor box and the applet are given the same size so the applet fills its slot.
            resize(minimumWidth, minimumHeight);
            if (applet != null) {
                applet.setSize(minimumWidth, minimumHeight);
                applet.validate();
            }
        }
        in_resize = false;
    }

    /**
     * The available width and fixed flag are ignored; the size depends only on the start size and
     * the frame viewport.
     */
    void layout(int p, boolean fixed) {
        doResize();
    }

    public void activeInterrupt() {
    }

    /**
     * Stops at once on the caller's thread, whereas activeShow goes through the event queue.
     */
    public void activeHide() {
        stopApplet();
    }

    public void activeShow() {
        queueEvent(APPLET_START);
    }

    /**
     * Ignored once the applet is initialized, so the applet sees a fixed parameter set from init()
     * on.
     */
    void addParam(String name, String value) {
        if (status.inited)
            return;
        String nm = name.toUpperCase();
        paramList.put(nm, value);
    }

    private synchronized void setLoaderThread(Thread th) {
        loaderThread = th;
    }

    /**
     * Interrupts a running loader thread, whose runLoader checks Thread.interrupted after each
     * step; otherwise records the request so the next load is skipped.
     */
    private synchronized void stopLoading() {
        if (loaderThread != null) {
            showStatus("Interrupting applet loader thread: " + loaderThread);
            loaderThread.interrupt();
        } else {
            loadAbortRequest = true;
        }
    }

    /**
     * The loader is requested under the code base URL text, or "mailto" when there is no code
     * base; static synchronization serializes concurrent requests.
     */
    private static synchronized BrowserClassLoader getAppletClassLoader(URL codeBase) throws IOException {
        String nm;
        if (codeBase == null) {
            nm = new String("mailto");
        } else {
            nm = codeBase.toString();
        }
        BrowserClassLoader loader = BrowserClassLoader.getBrowserClassLoader(nm, nm);

        return loader;
    }

    /**
     * Runs on the loader thread and exits early if already loaded, on an IO error or when
     * interrupted, marking the applet disposed on failure.
     */
    private void runLoader() {
        if (status.loaded) return;

        status.disposed = false;

        status.destroyed = false;
        try {
            loader = getAppletClassLoader(getCodeBase());
            if (Thread.interrupted()) {
                status.disposed = true;
                queueEvent(APPLET_LOADING_COMPLETED);
                return;
            }
        } catch (IOException e) {
            status.disposed = true;
            showStatus("Error: IO Error creating ClassLoader");
            queueEvent(APPLET_LOADING_COMPLETED);
            return;
        }
        if (archiveList != null) {
            loader.setArchiveList(archiveList);
        }

        // A null name marks the applet disposed; otherwise a .class or .java suffix is cut and
        // slashes become dots, e.g. "pkg/Demo.class" becomes "pkg.Demo".
        if (apname == null) {
            status.disposed = true;
        } else if (apname.endsWith(".class")) {
            apname = apname.substring(0, apname.length() - 6).replace('/', '.');
        } else if (apname.endsWith(".java")) {
            apname = apname.substring(0, apname.length() - 5).replace('/', '.');
        } else {
            apname = apname.substring(0, apname.length()).replace('/', '.');
        }

        try {
            applet = (Applet) loader.loadClass(apname).newInstance();
            if (Thread.interrupted()) {
                status.disposed = true;
                applet = null;
                showStatus("killed");
                return;
            }
        } catch (ClassNotFoundException e) {
            status.disposed = true;
            showStatus("load: class " + apname + " not found");
            return;
        } catch (InstantiationException e) {
            status.disposed = true;
            showStatus("load: " + apname + " cannot be instantiated");
            return;
        } catch (IllegalAccessException e) {
            status.disposed = true;
            showStatus("load: " + apname + " is not public or has no public constructor.");
            return;
        } catch (Exception e) {
            status.disposed = true;
            showStatus("load: error loading " + apname);
            return;
        } catch (ThreadDeath death) {
            status.disposed = true;
            showStatus("load: killed");
            return;
        } catch (Error err) {
            status.disposed = true;
            showStatus("load: error: " + err.getMessage());
            return;
        } finally {
            queueEvent(APPLET_LOADING_COMPLETED);
        }

        // The stub is set and the applet hidden before it joins the document; it becomes visible
        // only on APPLET_START.
        applet.setStub(this);
        applet.setVisible(false);
        doc.setAWTComponent(this, applet);
        // The loaded flag is what lets APPLET_INIT proceed.
        status.loaded = true;
    }

    /**
     * Also clears doc, so getApplets, getDocumentBase and resize events see no document until
     * getEditorApplet attaches one again.
     */
    private void stopApplet() {
        if (!status.running) {
            showStatus("Stop: applet not running.");
            return;
        }
        applet.setVisible(false);
        applet.stop();
        status.running = false;
        showStatus("Applet stopped.");
        doc = null;
    }

    /** Runs the loader on the loader thread, otherwise handles queued applet events. */
    public void run() {
        // The same Runnable serves both threads; the current thread's identity chooses between
        // loading and event handling.
        Thread myId = Thread.currentThread();
        if (myId == loaderThread) {
            runLoader();
            return;
        }
        AppletEvent evt;
        while (true) {
            try {
                // getNextEvent returns null once disposed, so the disposed check must come before
                // evt is used.
                evt = getNextEvent();
                if (status.disposed) {
                    return;
                }
            } catch (InterruptedException e) {
                return;
            }
            try {
                switch (evt.id) {

                    // Disposal is only allowed after APPLET_DESTROY; it removes the applet from
                    // the document.
                    case APPLET_DISPOSE:
                        if (!status.destroyed) {
                            showStatus("Dispose: applet not destroyed.");
                            break;
                        }
                        if (doc != null)
                            doc.remove(applet);
                        status.loaded = false;
                        status.running = false;
                        status.disposed = true;
                        showStatus("Applet disposed.");
                        break;
                    // The handler blocks in join until loading ends, so the INIT queued after LOAD
                    // always sees the load result; events queued meanwhile wait.
                    case APPLET_LOAD:
                        if (!loadAbortRequest && !status.loaded && loaderThread == null) {
                            setLoaderThread(new Thread(this, "applet-loader"));
                            loaderThread.start();
                            loaderThread.join();
                            setLoaderThread(null);
                        }
                        break;
                    case APPLET_INIT:
                        if (status.inited) {
                            break;
                        }
                        if (!status.loaded) {
                            showStatus("Init: applet not loaded.");
                            break;
                        }
                        applet.setFont(doc.getFont(font_idx));
                        // Zeroing the current size makes doResize see a change and size the applet
                        // before init() runs.
                        height = 0;
                        width = 0;
                        doResize();
                        applet.init();
                        status.inited = true;
                        showStatus("Applet initialized");
                        break;
                    case APPLET_START:
                        if (!status.inited) {
                            showStatus("Start: applet <" + apname + "> not initialized.");
                            break;
                        }
                        // A second START while running does nothing.
                        if (!status.running) {
                            applet.setVisible(true);
                            doResize();
                            applet.start();
                            applet.validate();
                            status.running = true;
                            showStatus("Applet started.");
                        }
                        break;
                    case APPLET_STOP:
                    {
                        stopApplet();
                        break;
                    }
                    case APPLET_DESTROY:
                        if (!status.inited) {
                            showStatus("Destroy: applet not stopped.");
                            break;
                        }
                        applet.setVisible(false);
                        applet.destroy();
                        status.running = false;
                        status.destroyed = true;
                        showStatus("Applet destroyed.");
                        break;
                    // The handler thread was created in the loader's thread group, so stopping
                    // that group ends this thread as well as the applet's own threads.
                    case APPLET_QUIT:
                    {
                        loader.getThreadGroup().stop();
                        return;
                    }
                    case APPLET_RESIZE:
                    {
                        // Invalidates the applet and asks for a full document layout, which
                        // reaches doResize through layout.
                        if (doc != null && applet != null) {
                            applet.invalidate();
                            doc.doFullLayout();
                        }
                        break;
                    }
                    case APPLET_LOADING_COMPLETED:
                    {
                        showStatus("Applet Loading Completed");
                        break;
                    }
                    case APPLET_SHOW_DOCUMENT:
                    {
                        // The applet is stopped before the link is handed to the frame to open the
                        // URL in the target frame.
                        if (status.running) {
                            stopApplet();
                        }
                        frame.passMouseOverLink(1, evt.url.toString(), evt.targetFrame, null, null);
                        break;
                    }
                }
            } catch (Exception e) {
                showStatus("Applet error: " + e);
            } catch (ThreadDeath td) {
                return;
            } catch (Error e) {
                showStatus("Applet error: " + e);
            }
            // An abort request therefore lasts only until the next handled event.
            loadAbortRequest = false;
        }
    }

    /**
     * Waits in 100 ms steps so disposal is noticed even when no events arrive; returns null once
     * disposed, even if events remain.
     */
    private synchronized AppletEvent getNextEvent()
            throws InterruptedException {
        while (true) {
            if (!queue.empty()) {
                AppletEvent evt = (AppletEvent) queue.pop();
                if (status.disposed) {
                    return null;
                }
                return evt;
            }
            wait(100);
            if (status.disposed) {
                return null;
            }
        }
    }

    /**
     * notify wakes the handler waiting in getNextEvent on the same monitor.
     */
    private synchronized void queueEvent(AppletEvent evt) {
        queue.push(evt);
        notify();
    }

    private synchronized void queueEvent(int id) {
        queueEvent(new AppletEvent(id));
    }

    /**
     * Runs on the caller's thread; the loader is needed first so the handler thread can be placed
     * in its thread group, and LOAD is queued before INIT so init follows loading.
     */
    void init() {
        if (status.inited)
            return;
        try {
            loader = getAppletClassLoader(getCodeBase());
            if (Thread.interrupted()) {
                status.disposed = true;
                queueEvent(APPLET_LOADING_COMPLETED);
                return;
            }
        } catch (IOException ex) {
            status.disposed = true;
            queueEvent(APPLET_LOADING_COMPLETED);
            return;
        }

        appletThreadGroup = loader.getThreadGroup();
        handlerThread = new Thread(appletThreadGroup, this, apname + "-handler");
        handlerThread.start();
        queueEvent(APPLET_LOAD);
        queueEvent(APPLET_INIT);
    }

    void setFont(int idx) {
        font_idx = idx;
    }

    /**
     * Private; instances come from getEditorApplet so they are cached.
     */
    private EditorApplet(DocContainer doc, FrameInfo fi, String nm, String code, int w, int h) {
        super(doc);
        status = new AppletStatus();
        paramList = new Hashtable();
        startWidth = 10;
        startHeight = 10;
        baseTargetFrame = "_self";
        need_validate = true;
        in_resize = false;

        frame = fi;

        // Only a .class or .CLASS suffix is removed here; runLoader also handles .java and
        // slashes.
        if (nm.endsWith(".class") || nm.endsWith(".CLASS"))
            nm = nm.substring(0, nm.lastIndexOf('.'));
        apname = nm;

        appletCodeBase = null;
        // The code attribute gets a trailing slash and is resolved against the document base, so
        // code "cls" under a document in "/docs/" becomes "/docs/cls/".
        if (code != null) {
            if (!code.endsWith("/"))
                code = code + "/";
            try {
                appletCodeBase = new URL(doc.getDocumentBase(), code);
            } catch (MalformedURLException ex) {
                appletCodeBase = null;
            }
        }
        if (appletCodeBase == null) {
            // Falls back to the document's directory by cutting after the last slash, e.g.
            // "/docs/page.html" gives "/docs/".
            String docBase = doc.getDocumentBase().toString();
            if (!docBase.endsWith("/")) {
                docBase = docBase.substring(0, docBase.lastIndexOf("/") + 1);
            }

            try {
                appletCodeBase = new URL(docBase);
            } catch (MalformedURLException ex2) {

                // The URL specified is bad
                return;
            }
        }
        startWidth = w;
        startHeight = h;
        // Needs frame to be set, since doResize reads the viewport and margins from it.
        doResize();
    }

    // Removes the cached applets whose key starts with windowName + docBase;
    // clears the whole cache if either is null.
    static void removeCachedApplets(String windowName, String docBase) {
        // Keys are collected first and removed afterwards instead of during the enumeration of the
        // table.
        if (windowName != null && docBase != null) {
            String startWith = windowName + docBase;
            Vector matching = new Vector();
            Enumeration keys = appletEditors.keys();
            // collect all matching applets
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                // Prefix match on window name + document base catches every applet of that page,
                // whatever its name and uniq.
                if (key.startsWith(startWith))
                    matching.addElement(key);
            }
            // remove all matching applets
            for (int i = 0; i < matching.size(); i++) {
                String key = (String) matching.elementAt(i);
                appletEditors.remove(key);
            }
        } else {
            appletEditors.clear();
        }
    }

    /**
     * A cached instance keeps its status and applet, so a loaded applet is not reloaded; only the
     * document and frame are replaced and the applet component is re-added.
     */
    static EditorApplet getEditorApplet(DocContainer d, FrameInfo fi, String nm, String code,
                                        int w, int h, int uniq) {
        String key = fi.getName() + d.getDocumentBase().toString() + nm + uniq;
        // restore already created applet
        EditorApplet ea = (EditorApplet) appletEditors.get(key);
        if (ea != null) {
            ea.doc = d;
            ea.frame = fi;
            d.setAWTComponent(ea, ea.applet);
        } else {
            ea = new EditorApplet(d, fi, nm, code, w, h);
            appletEditors.put(key, ea);
        }
        return ea;
    }

    public InputStream getStream(String streamName) {
        throw new Error("Unresolved compilation problem: \n\tClass must implement the inherited abstract method AppletContext.getStream(String)\n");
    }

    public Iterator getStreamKeys() {
        throw new Error("Unresolved compilation problem: \n\tClass must implement the inherited abstract method AppletContext.getStreamKeys()\n");
    }

    public void setStream(String key, InputStream stream) throws IOException {
        throw new Error("Unresolved compilation problem: \n\tClass must implement the inherited abstract method AppletContext.setStream(String, InputStream)\n");
    }
}
