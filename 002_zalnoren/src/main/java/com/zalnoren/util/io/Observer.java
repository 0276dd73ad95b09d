package com.zalnoren.util.io;

import java.io.File;
import java.util.Vector;

/**
 * Observer is an object that watches for changes in given directories and files.
 * It can be used by multiple entities inside one application or by one entity
 * that has multiple Observers. On some platforms Observer provides native call
 * that increases the observation performance and thus should be preferred. But
 * the usage of the native library is not required so a timeout thread mechanism
 * and alternative algorithms that follow the mechanism behavior are available.
 * 
 * Important: Do not reuse Observer after stopMonitorAll. To start new observation
 * obtain new Observer instance.
 */
public class Observer implements DirectoryListener {
	/**
	 * All static state here, including the delay, is shared by every Observer, and one timeout
	 * thread serves all of them.
	 */
	private static final int DEF_DELAY    = 3000;     // Default timeout value (in background thread only)
	private static DirectoryObserver dirObserver;      // DirectoryObserver singleton object
	/**
	 * Observers are added here and never removed. A stopped Observer is still visited by the
	 * timeout thread and still counts in stopMonitoring().
	 */
	private static Vector instances = new Vector();    // Vector with all Observers objects
	private static Thread t;					       // Timeout thread, will be started on need
	private static boolean isMonitoring = false;       // Flag that marks start of observation
	private static long delay = DEF_DELAY;		       // Delay in ms between two changes check
	
	private Vector observed;						   // Object that are monitored or will be monitored by current Observer object
	private boolean isSuspended = false;			   // Flag that marks a temporary pause in observations
	
	private static Object threadsSynch = new Object(); // Guards starting and stopping of the timeout thread
	
	/**
	 * Creates a new Observer object and registers it with the other Observers.
	 * 
	 * @return		Observer object.
	 */
	 public static Observer getInstance() {
	 	// The native observer is fetched only while no instance exists yet. Since instances never
	 	// shrinks, this happens at most once, and hasNativeSupport() returns false before the
	 	// first getInstance().
	 	if (instances.size() == 0) dirObserver = DirectoryObserver.getDirectoryObserver();
		
		Observer instance = new Observer();
	
	 	instances.addElement(instance);
	 	
	 	return instance;
	 }

	/**
	 * Checks if this <code>Observer</code> has native support for directory observation.
	 * 
 	 * @return		true if current <code>Observer</code> has native support for directory
 	 * 				observations; otherwise false.
	 */
	 public static boolean hasNativeSupport() {
		if (dirObserver != null) return true;
		return false;
	 }
	 
	/**
	 * Constructor of Observer class.
	 */
	private Observer() {
		// delay is static and set once at class load, so a new Observer keeps an earlier
		// setDelay().
		observed = new Vector();
	}

	/**
	 * Sets the delay after each observation is done. Initial delay is equal to
	 * DEF_DELAY constant and if user does not call the set method, the observations
	 * will be made in accordance with it.
	 * 
	 * @param delta		Delay value in milliseconds between observations.
	 * 					Used in background thread only.
	 */
	public static void setDelay(long delta) {
		// Must not be negative: the timeout thread passes it to Thread.sleep, which rejects
		// negative values with IllegalArgumentException and so ends the thread.
		delay = delta;
		if (dirObserver != null) DirectoryObserver.setTimeOut(delay);
	}
	
	/**
	 * Returns true if current Observer is not monitoring any Observed's, otherwise false.
	 * 
	 * @return		True if current Observer is not monitoring any Observed's, otherwise false.
	 */
	private boolean isEmpty() {
		if (observed.size() == 0) return true;
		else return false;
	}
	
	/**
	 * Adds the Directory Observer, the classes that implements Observed can be separated
	 * in some of the containers or in other structures that have Observed objects. For
	 * this reason the Observer should call its start monitoring methods at the time
	 * in which contained Observed asks for it so the Directory Observer objects to be
	 * adopted. The Directory Observer will monitor only Observed's that require directory
	 * observation (ObservedContainer or ObservedListNode.next()) and also to not forget
	 * that each called monitoring method by DirectoryObserver should be called with
	 * the desired state (true if he observes subdirectories too and false if he observes
	 * only the files in the given directory).
	 * 
	 * @param o		<code>Observed</code> object that will be monitored.
	 */
	private void monitorDirectories(Observed o) {
		// For a container, next() is called on every pass, and the walk over that container stops
		// the first time it returns false.
		if ((o instanceof ObservedContainer) && (!((ObservedContainer) o).next()))
			return;
			
		File f = o.getAssociatedFile();
		
		if (dirObserver != null) {
			// A directory is watched itself and a file through its parent directory; false means
			// subdirectories are not included.
			if (f.isDirectory())
				dirObserver.monitorDirectory(this, f.getAbsolutePath(), false);
			else
				dirObserver.monitorDirectory(this, f.getAbsoluteFile().getParent(), false);
		}
		
		if (o instanceof ObservedContainer) {
			// The same container is passed again, so this recursion ends only when its next()
			// returns false.
			monitorDirectories(o);
		} else if (o instanceof ObservedListNode) {
			ObservedListNode oln = (ObservedListNode) o;
			ObservedListNode next = oln.getNextObserved();
			if (next != null) monitorDirectories(next);
		} else if (o instanceof ObservedTreeNode) {
			ObservedTreeNode otn = (ObservedTreeNode) o;
			Vector v = otn.getObservedChildren();
			if (v != null) {
				// The walk runs over a snapshot, so children added or removed meanwhile do not
				// shift the indices.
				v = (Vector) v.clone();
			} else return;

			Object obj;
			for (int i = v.size() - 1; i >= 0; i--) {
				obj = v.elementAt(i);
				if (obj instanceof Observed) monitorDirectories((Observed) obj);
			}
		} else if (o instanceof ObservedTreeNode2) {
			ObservedTreeNode2 otn2 = (ObservedTreeNode2) o;
			ObservedTreeNode2 child = otn2.getObservedChild();
			if (child != null) monitorDirectories(child);
			// Both links are followed, so the child's subtree and all following siblings are
			// covered.
			ObservedTreeNode2 sibl = otn2.getObservedSibling();
			if (sibl != null) monitorDirectories(sibl);
		}
	}
	
	/**
	 * Removes the Directory Observer, in order this to be possible the classes
	 * that implement the Observed interface in some of the containers or
	 * if it is in other structures that have some Observed objects the Observer
	 * of such classes should call its stopMonitor* methods at the time in which
	 * contained Observed asks for it so the Directory Observer objects to be
	 * removed. The Directory Observer will remove only Observed's that
	 * required directory observation (ObservedContainer or ObservedListNode.next()).
	 * 
	 * @param o		<code>Observed</code> object for which the method
	 * 				<code>getAssociatedFile()</code> will be called to get the
	 * 				associated file.
	 */
	private void stopMonitorDirectories(Observed o) {
		// This must visit exactly the directories monitorDirectories() registered, or
		// registrations are left behind.
		if ((o instanceof ObservedContainer) && (!((ObservedContainer) o).next()))
			return;
		
		File f = o.getAssociatedFile();
		
		if (dirObserver != null) {
			if (f.isDirectory() || (!f.exists() && o.isDirectory()))
				dirObserver.stopMonitorDirectory(this, f.getAbsolutePath(), false);
			else
				dirObserver.stopMonitorDirectory(this, f.getAbsoluteFile().getParent(), false);
		}
		
		if (o instanceof ObservedContainer) {
			// The same container is passed again, so this recursion ends only when its next()
			// returns false.
			stopMonitorDirectories(o);
		} else if (o instanceof ObservedListNode) {
			ObservedListNode oln = (ObservedListNode) o;
			ObservedListNode next = oln.getNextObserved();
			if (next != null) stopMonitorDirectories(next);
		} else if (o instanceof ObservedTreeNode) {
			ObservedTreeNode otn = (ObservedTreeNode) o;
			Vector v = otn.getObservedChildren();
			if (v != null) {
				v = (Vector) v.clone();
			} else return;

			Object obj;
			for (int i = v.size() - 1; i >= 0; i--) {
				obj = v.elementAt(i);
				if (obj instanceof Observed) stopMonitorDirectories((Observed) obj);
			}
		} else if (o instanceof ObservedTreeNode2) {
			ObservedTreeNode2 otn2 = (ObservedTreeNode2) o;
			ObservedTreeNode2 child = otn2.getObservedChild();
			if (child != null) stopMonitorDirectories(child);
			ObservedTreeNode2 sibl = otn2.getObservedSibling();
			if (sibl != null) stopMonitorDirectories(sibl);
		}
	}
	
	/**
	 * Temporally suspends monitoring activity of the native mechanism.
	 * 
	 * @return		false if the <code>Observer</code> monitoring is already suspended, there is
	 * 				no native support or the native suspend failed; otherwise true.
	 */
	public synchronized boolean suspendMonitoring() {
		if (!isSuspended && dirObserver != null) {
			// The native result becomes the suspended state; if the native stop fails, the
			// Observer stays unsuspended.
			isSuspended = dirObserver.stopMonitoring(this);
			return isSuspended;
		}
		
		return false;
	}

	/**
	 * Resumes the temporally suspended monitoring activity of the native mechanism.
	 * 
	 * @return		false if the <code>Observer</code> monitoring is not suspended or
	 * 				the native start failed; otherwise true.
	 */
	public synchronized boolean resumeMonitoring() {
		if (isSuspended) {
			// isSuspended is only ever set while dirObserver is non-null, so no null check is
			// needed here.
			isSuspended = !dirObserver.startMonitoring(this);
			return !isSuspended;
		}
		
		return false;
	}

	/**
	 * Adds the given <code>Observed</code> to the Observer object's monitoring. If it is an instance
	 * of ObservedContainer or ObservedListNode.next() the Observer tells the <code>DirectoryObserver
	 * </code> to keep a watch on the <code>Observed</code>'s directory subtree existence. If the Observer is
	 * busy, it will wake up or will be created in order this <code>Observed</code> to be observed.
	 *
	 * @param o		<code>Observed</code> object that will be monitored.
	 */
	public void monitor(Observed o) {
		// With native support the directories are registered before the object is added; without
		// it, the shared timeout thread is started only if not yet running.
		if (dirObserver != null) {
			dirObserver.startMonitoring(this);
			monitorDirectories(o);
		} else if (!isMonitoring) startMonitoring();

		observed.addElement(o);
	}

	/**
	 * Adds the given <code>Observed</code>'s to the Observer object's monitoring. If they are an instance
	 * of ObservedContainer or ObservedListNode.next() the Observer tells the <code>DirectoryObserver
	 * </code> to keep a watch on their directory subtree existence. If the Observer is
	 * busy, it will wake up or will be created in order this <code>Observed</code>'s to be observed.
	 *
	 * @param o		array of <code>Observed</code> objects that will be monitored.
	 */
	public void monitor(Observed[] o) {
		if (dirObserver != null) {
			dirObserver.startMonitoring(this);
			for (int i = 0; i < o.length; i++) {
				observed.addElement(o[i]);
				monitorDirectories(o[i]);
			}
		} else {
			if (!isMonitoring) startMonitoring();
			for (int i = 0; i < o.length; i++) {
				observed.addElement(o[i]);
			}
		}
	}
	
	/**
	 * Adds the <code>Observed</code> objects from the given vector to the Observer object's monitoring.
	 * If they are an instance of ObservedContainer or ObservedListNode.next() the Observer tells
	 * the <code>DirectoryObserver</code> to keep a watch on their directory subtree existence. If the
	 * Observer is busy, it will wake up or will be created in order this <code>Observed</code>'s to be
	 * observed.
	 *
	 * @param v		Vector with <code>Observed</code> objects that will be monitored.
	 */
	public void monitor(Vector v) {
		// The loop runs over a copy, so the caller's vector may change meanwhile. Every element
		// must be an Observed, else ClassCastException, and elements are added in reverse order.
		Vector vcopy = (Vector) v.clone();
		if (dirObserver != null) {
			dirObserver.startMonitoring(this);
			Observed o;
			for (int i = vcopy.size() - 1; i >= 0; i--) {
				o = (Observed) vcopy.elementAt(i);
				observed.addElement(o);
				monitorDirectories(o);
			}
		} else {
			if (!isMonitoring) startMonitoring();
			for (int i = vcopy.size() - 1; i >= 0; i--) {
				observed.addElement(vcopy.elementAt(i));
			}
		}
	}
	
	/**
	 * Removes the given <code>Observed</code> from the Observer object's monitoring. If it is an
	 * instance of ObservedContainer or ObservedListNode.next(), the Observer tells the
	 * <code>DirectoryObserver</code> to stop the watch on the <code>Observed</code>'s directory
	 * subtree existence.
	 *
	 * @param o		<code>Observed</code> object that will be removed from monitoring.
	 */
	public void stopMonitor(Observed o) {
		// removeElement drops only the first occurrence, so an object monitored twice stays
		// monitored once.
		observed.removeElement(o);
		if (dirObserver != null) stopMonitorDirectories(o);
		// This stops the timer or native listening only when every Observer is empty.
		stopMonitoring();
	}
	
	/**
	 * Removes the given <code>Observed</code>'s from the Observer object's monitoring. If they are
	 * instances of ObservedContainer or ObservedListNode.next(), the Observer tells the
	 * <code>DirectoryObserver</code> to stop the watch on their directory subtrees existence.
	 *
	 * @param o		array of <code>Observed</code> objects that will be removed from monitoring.
	 */
	public void stopMonitor(Observed[] o) {
		if (dirObserver != null) {
			for (int i = 0; i < o.length; i++) {
				observed.removeElement(o[i]);
				stopMonitorDirectories(o[i]);
			}
		} else {
			for (int i = 0; i < o.length; i++) {
				observed.removeElement(o[i]);
			}
		}
		stopMonitoring();
	}

	/**
	 * Removes the <code>Observed</code> objects from the given vector from the Observer object's
	 * monitoring. If they are instances of ObservedContainer or ObservedListNode.next(), the Observer
	 * tells the <code>DirectoryObserver</code> to stop the watch on their directory subtrees existence.
	 *
	 * @param v		vector with <code>Observed</code> objects that will be removed from monitoring.
	 */
	public void stopMonitor(Vector v) {
		Vector vcopy = (Vector) v.clone();
		if (dirObserver != null) {
			Observed o;
			for (int i = vcopy.size() - 1; i >= 0; i--) {
				o = (Observed) vcopy.elementAt(i);
				observed.removeElement(o);
				stopMonitorDirectories(o);
			}
		} else {
			for (int i = vcopy.size() - 1; i >= 0; i--) {
				observed.removeElement(vcopy.elementAt(i));
			}
		}
		stopMonitoring();
	}

	/**
	 * Removes all the <code>Observed</code> objects that are monitored by the current Observer object
	 * from its monitoring. Requires Observer not to be used any longer.
	 */
	public void stopMonitorAll() {
		// Every Observed is removed with its registered directories; monitoring stops only if all
		// other Observers are empty too.
		stopMonitor(observed);
	}
	 
	/**
	 * Method called by ObservedTreeNode objects when children changes. Directory Observer
	 * will be notified after it's current list is adjusted. If child is added - the structure
	 * will be traversed from child down to leafs (might be an empty container) and each of
	 * the branches will start to be observed. If child is removed -
	 * the structure will be traversed from child down to leafs (might be an empty container) and
	 * each of the branches will not be observed anymore.
	 * 
	 * @param root			root node of the tree.
	 * @param parent		node that called this method directly.
	 * @param child			node that was added or removed from parent.
	 * @param isRemoved		true if the method call is not caused by node addition.
	 */
	public void treeStuctureChanged(ObservedTreeNode root, ObservedTreeNode parent, ObservedTreeNode child, boolean isRemoved) {
		// root and parent are not used; only the subtree under child is registered or removed.
		updateMonitoredDirectories(child, isRemoved);
	}

	/**
	 * Method called by ObservedTreeNode2 objects when children changes. Directory Observer
	 * will be notified after it's current list is adjusted. If child is added - the structure
	 * will be traversed from child down to leafs (might be an empty container) and each of
	 * the branches will start to be observed. If child is removed -
	 * the structure will be traversed from child down to leafs (might be an empty container) and
	 * each of the branches will not be observed anymore.
	 * 
	 * @param root			root node of the tree.
	 * @param parent		node that called this method directly.
	 * @param child			node that was added or removed from parent.
	 * @param isRemoved		true if the method call is not caused by node addition.
	 */
	public void treeStuctureChanged(ObservedTreeNode2 root, ObservedTreeNode2 parent, ObservedTreeNode2 child, boolean isRemoved) {
		updateMonitoredDirectories(child, isRemoved);
	}

	/**
	 * Method called by ObservedListNode objects when next changes. Directory Observer
	 * will be notified after it's current list is adjusted. If a new next node is set - the structure
	 * will be traversed from next down to leafs (might be an empty container) and each of
	 * the branches will start to be observed. If node is removed and replaced with new one -
	 * the structure will be traversed from previous down to leafs (might be an empty container) and
	 * each of the branches will not be observed anymore.
	 * 
	 * @param first			first node.
	 * @param parent		node that called this method directly.
	 * @param child			the new next node.
	 * @param isRemoved		true if the method call is not caused by new node addition.
	 */
	public void listStuctureChanged(ObservedListNode first, ObservedListNode parent, ObservedListNode child, boolean isRemoved) {
		updateMonitoredDirectories(child, isRemoved);
	}

	/**
	 * Updates the monitoring files by removing/adding monitored directories.
	 * 
	 * @param o				the object that will be processed before addition/removal from monitoring directories.
	 * @param isRemoved		true if the method call is caused by node removal.
	 */
	private void updateMonitoredDirectories(Observed o, boolean isRemoved) {
		// Without native support nothing is registered, because the timeout thread rereads the
		// whole structure on every pass.
		if (dirObserver != null) {
			if (isRemoved)
				stopMonitorDirectories(o);
			else
				monitorDirectories(o);
		}
	}
	
	/**
	 * Method triggered by <code>DirectoryObserver</code> when a directory, that participate in some
	 * monitoring, changes. The method causes a recursive check for dirty <code>Observed</code> objects
	 * under the given paths.
	 * 
	 * @param paths 			list of directory paths that have changes.
	 */
	public void changeInDirectories(String[] paths) {
		// A snapshot is used, so monitor or stopMonitor calls made during the check do not disturb
		// the loop.
		Vector observerdCopy = (Vector) observed.clone();
		
		Observed o;
		for (int i = observerdCopy.size() - 1; i >= 0; i--) {
			o = (Observed) observerdCopy.elementAt(i);
			enumerateAndCheckForDirty(o, paths);
		}
	}
	
	/**
	 * Called by DirectoryObserver in order to approve ceasing of the listening. Always
	 * returns true - the direct stopping is allowed.
	 * 
	 * @return 	true in order the direct stopping is allowed.
	 */
	public boolean canStopListening() {
		return true;
	}
	
	/**
	 * Called by DirectoryObserver to notify the listener for confirmation that listening
	 * is stopped. Does nothing. 
	 */
	public void observingIsStopped() {
	}
	
	/**
	 * Called by DirectoryObserver in order to approve starting of the listening. Returns
	 * true if <code>Observer</code> has not been suspended.
	 * 
	 * @return 		true if <code>Observer</code> has not been suspended and false otherwise.
	 */
	public boolean canStartListening() {
		// A suspended Observer refuses native restarts until resumeMonitoring() clears the flag.
		return isSuspended ? false : true;
	}
	
	/**
	 * Called by DirectoryObserver to notify the listener for confirmation that listening
	 * is started. Does nothing. 
	 */
	public void observingIsStarted() {
	}
	
	/**
	 * Performed by the timeout thread to check all Observed's in all Observers.
	 */
	public void enumerateAndCheckForDirty() {
		// On the timer path, paths is null, so every observed object is checked by timestamp and
		// existence alone.
		Vector observerdCopy = (Vector) observed.clone();
		
		Observed o;
		for (int i = observerdCopy.size() - 1; i >= 0; i--) {
			o = (Observed) observerdCopy.elementAt(i);
			enumerateAndCheckForDirty(o, null);
		}
	}
	
	/**
	 * Starts the <code>Observer</code> thread if is not already started.
	 */
	private static void startMonitoring() {
		synchronized (threadsSynch) {
			if (isMonitoring) return;
		
			isMonitoring = true;
			t = new Thread("Observer Thread") {
				public void run() {
					try {
						while (isMonitoring) {
							// The sleep comes first, so with the default delay the first check
							// runs 3000 ms after the thread starts.
							Thread.sleep(delay);
							// A snapshot is used because getInstance() may add Observers while the
							// loop runs.
							Vector instancesCopy = (Vector) instances.clone();
							for (int i = instancesCopy.size() - 1; i >= 0; i--) {
								try {
									((Observer) instancesCopy.elementAt(i))
											.enumerateAndCheckForDirty();
								} catch (RuntimeException re) {
									re.printStackTrace();
								}
							}
						}
					} catch (Throwable t) {
						// The interrupt from stopMonitoring() ends the loop quietly; any other
						// throwable is printed and also ends the thread.
						if (!(t instanceof InterruptedException))
							t.printStackTrace();
					}
				}
			};
			// Daemon, so an idle observer thread does not keep the JVM alive.
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Stops the <code>Observer</code> if its not observing anything.
	 */
	private void stopMonitoring() {
		synchronized (threadsSynch) {
			// The timer is shared, so one non-empty Observer anywhere keeps it running.
			Vector instancesCopy = (Vector) instances.clone();
			for (int i = instancesCopy.size() - 1; i >= 0; i--) {
				if (!((Observer) instancesCopy.elementAt(i)).isEmpty()) return;
			}
			
			// On the timer path the thread is stopped only if running. On the native path only
			// this Observer's listening is stopped.
			if (dirObserver == null) {
				if (isMonitoring) {
					isMonitoring = false;
					t.interrupt();
				}
			} else dirObserver.stopMonitoring(this);
		}
	}
	
	/**
	 * Recursive method that checks within a recursion all the container structures and
	 * prepares to check for dirty the observed that doesn't implement any container.
	 * 
	 * @param o			the <code>Observed</code> that is going to be checked as well as the
	 * 					objects that contains it.
	 * @param paths 	list of directory paths that can be passed by the native observer
	 * 					in order only Observed objects under the given paths to be checked.
	 */
	private void enumerateAndCheckForDirty(Observed o, String[] paths) {
		// A container with no further element hands the path check to itself and is not examined
		// here.
		if ((o instanceof ObservedContainer) && (!((ObservedContainer) o).next())) {
			((ObservedContainer) o).changeInDirectories(paths);
			return;
		}
		
		// Objects already dirty are skipped, and their stored timestamp is not refreshed.
		if (!o.isDirty()) {
			File f = o.getAssociatedFile();
			if (paths != null) {
				boolean isDir = o.isDirectory();
				String parentDir = (isDir) ? f.getAbsolutePath() : f.getAbsoluteFile().getParent();
				for (int i = 0; i < paths.length; i++) {
					// Plain string comparison: reported paths must match the absolute form
					// exactly, and a file in a subdirectory of a reported path does not match.
					if (parentDir.equals(paths[i])) {
						long lastModif = f.lastModified();
						// Directories are marked dirty on every matching report, regardless of
						// timestamps. For a file: stored 1000, on disk 2000, so it is marked dirty
						// and 2000 is stored.
						if ((o.getLastModified() < lastModif) || (!f.exists()) || isDir) {
							o.updateAsDirty(true);
							o.setLastModified(lastModif);
						}
					}
				}
			} else {
				long lastModif = f.lastModified();
				// File.lastModified() is 0 for a missing file, so a deleted file is marked dirty
				// and 0 is stored.
				if ((o.getLastModified() < lastModif) || (!f.exists())) {
					o.updateAsDirty(true);
					o.setLastModified(lastModif);
				}
			}
		}
		
		if (o instanceof ObservedContainer) {
			// The same container is passed again, until its next() returns false.
			enumerateAndCheckForDirty(o, paths);
		} else if (o instanceof ObservedListNode) {
			ObservedListNode oln = (ObservedListNode) o;
			ObservedListNode next = oln.getNextObserved();
			if (next != null) enumerateAndCheckForDirty(next, paths);
		} else if (o instanceof ObservedTreeNode) {
			ObservedTreeNode otn = (ObservedTreeNode) o;
			Vector v = otn.getObservedChildren();
			if (v != null) {
				v = (Vector) v.clone();
			} else return;
			
			Object obj;
			for (int i = v.size() - 1; i >= 0; i--) {
				obj = v.elementAt(i);
				if (obj instanceof Observed) enumerateAndCheckForDirty((Observed) obj, paths);
			}
		} else if (o instanceof ObservedTreeNode2) {
			ObservedTreeNode2 otn2 = (ObservedTreeNode2) o;
			ObservedTreeNode2 child = otn2.getObservedChild();
			if (child != null) enumerateAndCheckForDirty(child, paths);
			ObservedTreeNode2 sibl = otn2.getObservedSibling();
			if (sibl != null) enumerateAndCheckForDirty(sibl, paths);
		}
	}
}
