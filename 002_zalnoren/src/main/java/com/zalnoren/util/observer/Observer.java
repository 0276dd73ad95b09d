package com.zalnoren.util.observer;

import java.io.File;
import java.util.Vector;

/**
 * This class operates as a middle layer between the Observed object and the 
 * DirectoryObserver object. First of all the Observer must register itself to 
 * the DirectoryObserver by using the 
 * com.zalnoren.util.observer.DirectoryListener interface.
 * This object must be used in the folowinw pattern:
 * <ol><li> First get Observer instance - Observer.getInstance()
 * <li> Start monitoring on some Observed instance or others. Here must be kept
 * in mind that every first time it has been called it monitors the directories
 * of the Observed instances recursively (if Observed instance is Observed 
 * container). If the DirectoryObserver is running the recursive monitoring is
 * on the highest level and the enumeration is slower but there is no need when
 * every next change is checked in the enumeration thread. If this does not have
 * another monitoring on the container Observed instances then every monitoeing 
 * from the monitor() methods results with a new check in the enumeration thread
 * about the changes in the Observed container. If the DirectoryObserver is null
 * the monitoring process is lower level and the enumeration goes faster but 
 * more often.
 * <li> When the changes occure this object calls the dirty() method of the 
 * observed object after the time delay has elapsed
 * <li> Every recursive monitoring must stop after the call of the dirty()
 * method the main reason for this is when the user notifies the observer in the
 * dirty() method about the changes and stops the monitoring of the observed 
 * objects who are no longer available. Nevertheless if you do not call the 
 * stopMonitor()/stopMonitorAll() method,the monitoring will be stopped after 
 * the delay has elapsed automaticly in order the program to ensure complete 
 * run and programmatic check of the dirty()(isDirty()) method in the 
 * ObservedContainer. iteration.</ol>
 *
 * <p>The reccomentations about using this object are not to start monitoring
 * if no working working diractory is specified because if the observed 
 * container instances have path collections then the recursive diractory
 * enumeration will go undefined. The other reccomentation 
 * is not to monitor the same object Observed instance because any change will 
 * result with two calls (first for stoping the monitoring and second for the 
 * dirty notification).
 */
public class Observer implements DirectoryListener {

	/**
	 * Null means pure-Java polling mode. It is shared by all instances.
	 */
	private static DirectoryObserver dirObserver;
	
	/**
	 * Every Observer created by getInstance is kept here. The polling thread and stopMonitoring go
	 * through all of them.
	 */
	private static Vector instances = new Vector();
	private static final int DEF_DELAY = 3000;
	private static Thread t;
	/**
	 * This is written only under threadsSynch. The polling thread reads it as its loop condition.
	 */
	private static boolean isMonitoring = false;
	private static long delay = DEF_DELAY;
	private Vector observed;
	private boolean isSuspended = false;
	private static Object threadsSynch = new Object();

	/**
	 * Gets the instance of the observer.
	 * @return The newly created observer.
	 */
	public static Observer getInstance() {
		// The directory observer is fetched only for the first instance, and later instances share
		// it. If it is null, every instance uses the polling thread.
		if (instances.size() == 0) {
			//runs as monitoring on the first time
			dirObserver = DirectoryObserver.getDirectoryObserver(); 
		}
		Observer instance = new Observer();
		instances.addElement(instance);
		return instance;
	}

	/**
	 * Checks whether there is a native support.
	 * @return True if the Observer has started as native, false otherwise.
	 */
	public static boolean hasNativeSupport() {
		if (dirObserver != null)
			return true;
		return false;
	}

	/**
	 * Constructor - initiates the local variables.
	 */
	private Observer() {
		// delay is static and set once at class load, so a new Observer keeps any earlier
		// setDelay call.
		observed = new Vector();
	}

	/**
	 * This method users may invoke to set the delay of the enumeration thread
	 * (used only in pure java mode).
	 * @param    delay The specified delay.
	 */
	public static void setDelay(long delay) {
		// In polling mode the new delay takes effect after the sleep in progress. In native mode
		// it is passed on as the DirectoryObserver timeout.
		Observer.delay = delay;	
		if (dirObserver != null)
			DirectoryObserver.setTimeOut(Observer.delay);
	}

	/**
	 * Checks whether there is any monitored object.
	 * @return True if the observer has no monitored objects.
	 */
	private boolean isEmpty() {
		if (observed.size() == 0)
			return true;
		return false;
	}


	/**
	 * Recursive method that registers interest for changes for all 
	 * subdirectories of an Observed instance.
	 * @param   o The Observed on which is monitoring started.
	 */
	private void monitorDirectories(Observed o) {
		if (o instanceof ObservedContainer) {//monitors only if next() is true
			//- if there are any nodes left
			if (!((ObservedContainer)o).next())
				return;
		}
		File f = o.getAssociatedFile();
		if (dirObserver != null) {
			// A directory is registered by its own path and a file by its parent's. The false flag
			// asks for non-recursive watching, because the walk below registers each node itself.
			if (f.isDirectory()) 
					dirObserver.monitorDirectory(this, f.getAbsolutePath(), 
						                                                 false);
			else
					dirObserver.monitorDirectory(this, f.getAbsoluteFile().getParent(), false);
		}
		if (o instanceof ObservedContainer) {
			// The same container is passed in again. This recursion ends only when next() returns
			// false, so next() must advance the container on every call, or this never returns.
			monitorDirectories(o);
		}
		else {
			//use different algorithm because the object itself does not 
			//describe the structure to enumerate
			if (o instanceof ObservedListNode) {
				ObservedListNode oln = (ObservedListNode)o;
				// Each list node adds one recursion level, so a long list means a deep stack.
				ObservedListNode next = oln.getNextObserved();
				if (next != null)
					monitorDirectories(next);
			}
			else if (o instanceof ObservedTreeNode) {
				ObservedTreeNode otn = (ObservedTreeNode)o;
				Vector v = otn.getObservedChildren();
				if (v != null) {
					//for security reasons clone v
					v = (Vector)v.clone();
					// The children are walked in reverse order over a clone. Changes to the child
					// list during the walk do not shift the indexes.
					for (int i = v.size() - 1; i >= 0; i--) {
						Object obj = v.elementAt(i);
						if (obj instanceof Observed) {
							monitorDirectories((Observed)obj);
						}
					}
				}
				else
					return;
			}
			else if (o instanceof ObservedTreeNode2) {
				ObservedTreeNode2 otn2 = (ObservedTreeNode2)o;
				// The child is visited before the sibling, which gives a depth-first walk of the
				// whole subtree.
				ObservedTreeNode2 child = otn2.getObservedChild();
				if (child != null) 
					monitorDirectories(child);
				ObservedTreeNode2 sibl = otn2.getObservedSibling();
				if (sibl != null)
					monitorDirectories(sibl);
			}
		}
	}


	/**
	 * Recursive method that stops any interest in changes for all
	 * subdirectories of an Observed instance.
	 * @param   o Operates on recently stopped Observed object.
	 */
	private void stopMonitorDirectories(Observed o) {
		if (o instanceof ObservedContainer) {
			//stops only if next() is true 
			//(if there are any nodes left)
			if (!((ObservedContainer)o).next())
				return;
		}
		// This mirrors monitorDirectories, so the same paths registered there are unregistered
		// here.
		File f = o.getAssociatedFile();
		if (dirObserver != null) {
			if (f.isDirectory() || (!f.exists() && o.isDirectory()))
				dirObserver.stopMonitorDirectory(this, f.getAbsolutePath(), 
					                                                   false);
			else
				dirObserver.stopMonitorDirectory(this, f.getAbsoluteFile().getParent(), false);
		} 
		if (o instanceof ObservedContainer) {
			stopMonitorDirectories(o);
		}
		else {
			//use different algorithm because the object itself does not 
			//describe the structure to enumerate
			if (o instanceof ObservedListNode) {
				ObservedListNode oln = (ObservedListNode)o;
				ObservedListNode next = oln.getNextObserved();
				if (next != null)
					stopMonitorDirectories(next);
			}
			else if (o instanceof ObservedTreeNode) {
				ObservedTreeNode otn = (ObservedTreeNode)o;
				Vector v = otn.getObservedChildren();
				if (v != null) {
					//for security reasons clone v
					v = (Vector)v.clone();
					for (int i = v.size() - 1; i >= 0; i--) {
						Object obj = v.elementAt(i);
						if (obj instanceof Observed) {
							stopMonitorDirectories((Observed)obj);
						}
					}
				}
				else
					return;
			}
			else if (o instanceof ObservedTreeNode2) {
				ObservedTreeNode2 otn2 = (ObservedTreeNode2)o;
				ObservedTreeNode2 child = otn2.getObservedChild();
				if (child != null) 
					stopMonitorDirectories(child);
				ObservedTreeNode2 sibl = otn2.getObservedSibling();
				if (sibl != null)
					stopMonitorDirectories(sibl);
			}
		}
	}



	/**
	 * This method suspends the monitoring until resumeMonitoring() is called.
	 * @return True, if this method is the first call for suspend.
	 */
	public synchronized boolean suspendMonitoring() {
		if (!isSuspended && dirObserver != null) {
			// Suspending needs the native observer. The flag holds whatever stopMonitoring
			// reports, so a failed stop leaves this Observer unsuspended.
			isSuspended = dirObserver.stopMonitoring(this);
			return isSuspended;
		}
		return false;
	}

	/**
	 * This method resumes the monitoring of the observed objects that has been
	 * stopped by suspendMonitor call.
	 * @return True, if this is the first call to resume. 
	 */
	public synchronized boolean resumeMonitoring() {
		if (isSuspended) {
			// isSuspended is set only where dirObserver is not null, so dirObserver is not null
			// here.
			isSuspended = !dirObserver.startMonitoring(this);
			return !isSuspended;
		}
		return false;
	}

	
	/**
	 * The users can make calls to this method to set the Observed objects to be
	 * monitored.
	 * @param  o - The Observed object to be monitored.
	 */
	public void monitor(Observed o) {
		if (dirObserver != null) {
			// startMonitoring is called on every monitor call. This also restarts the
			// DirectoryObserver after a stopMonitoring from stopMonitor.
			dirObserver.startMonitoring(this);
			monitorDirectories(o);
		} else if (!isMonitoring)
			startMonitoring();
		observed.addElement(o);
	}

	/**
	 * The users can make calls to this method to set multiple Observed objects
	 * to be monitored.
	 * @param o - array of Observed objects to be monitored.
	 */
	public void monitor(Observed[] o) {
		if (dirObserver != null) {
			dirObserver.startMonitoring(this);
			for (int i = 0; i < o.length; i++) {
				observed.addElement(o[i]);
				monitorDirectories(o[i]);
			}
		} else {
			if (!isMonitoring)
				startMonitoring();
			for (int i = 0; i < o.length; i++)
				observed.addElement(o[i]);
		}
	}

	/**
	 * The users can make calls to this method to set multiple Observed objects
	 * to be monitored.
	 * @param   v - vector of Observed objects to be monitored.
	 */
	public void monitor(Vector v) {
		// The caller's vector is cloned, and its elements are added in reverse order.
		Vector vcopy = (Vector)v.clone();
		if (dirObserver != null) {
			dirObserver.startMonitoring(this);
			for (int i = vcopy.size() - 1; i >= 0; i--) {
				Observed o = (Observed)vcopy.elementAt(i);
				observed.addElement(o);
				monitorDirectories(o);
			}
		} else {
			if (!isMonitoring)
				startMonitoring();
			for (int i = vcopy.size() - 1; i >= 0; i--)
				observed.addElement(vcopy.elementAt(i));
		}
	}

	/**
	 * Stops monitoring on the specified Observed object. Makes the monitoring
	 * object be no longer checked	or dirty() is called. Sets inner 
	 * isMonitoring to false if there are no any monitored objects.
	 * @param   o - the Observed object whose monitoring is about to be stopped.
	 */
	public void stopMonitor(Observed o) {
		// The object is removed before stopMonitoring runs, so its own instance can count as
		// empty.
		observed.removeElement(o);
		if (dirObserver != null)
			stopMonitorDirectories(o);
		stopMonitoring();
	}

	/**
	 * Stops monitoring on the specified Observed objects. Makes the monitoring
	 * objects be no longer checked	or dirty() is called. Sets inner 
	 * isMonitoring to false if there are no any monitored objects.
	 * @param   o array of Observed objects to be unregistered.
	 */
	public void stopMonitor(Observed[] o) {
		if (dirObserver != null) {
			for (int i = 0; i < o.length; i++) {
				observed.removeElement(o[i]);
				stopMonitorDirectories(o[i]);
			}
		} else {
			for (int i = 0; i < o.length; i++)
				observed.removeElement(o[i]);
		}
		stopMonitoring();
	}

	/**
	 * Stops monitoring on the specified Observed objects. Makes the monitoring
	 * objects be no longer checked	or dirty() is called. Sets inner 
	 * isMonitoring to false if there are no any monitored objects.
	 * @param   v vector of Observed objects to be unregistered.
	 */
	public void stopMonitor(Vector v) {
		Vector vcopy = (Vector)v.clone();
		if (dirObserver != null) {
			for (int i = vcopy.size() - 1; i >= 0; i--) {
				Observed o = (Observed)vcopy.elementAt(i);
				observed.removeElement(o);
				stopMonitorDirectories(o);
			}
		} else {
			for (int i = vcopy.size() - 1; i >= 0; i--)
				observed.removeElement(vcopy.elementAt(i));
		}
		stopMonitoring();	
	}

	/**
	 * Removes all objects to be observed. Sets the inner isMonitoring variable
	 * to false.
	 */
	public synchronized void stopMonitorAll() {
		// Only this instance is cleared, with its registered directories. Monitoring stops only if
		// all other instances are empty too.
		stopMonitor(observed);
	}


	/**
	 * Notifies that the tree structure has changed in the specified observed
	 * objects, i.e. that nodes have been added or removed.
	 * @param    root the Observed object from which the changes began.
	 * @param    observedParent the Observed object which has changed and the 
	 * structure is changed from this Observed instance.
	 * @param    child the Observed instance that has been added or removed 
	 * from the tree structure.
	 * @param    isRemoved shows whether the child has been removed or added.
	 */
	public void treeStuctureChanged(ObservedTreeNode root, 
		                                  ObservedTreeNode observedParent, 
										  ObservedTreeNode child, 
										  boolean isRemoved) {
		// Only the added or removed child's subtree is registered or unregistered. In polling mode
		// nothing is done here.
		updateMonitoredDirectories(child, isRemoved);
	}
	
	/**
	 * Notifies that the tree structure has changed in the specified observed
	 * objects, i.e. that nodes have been added or removed.
	 * @param    root the Observed object from which the changes began.
	 * @param    observedParent the Observed object which has changed and the 
	 * structure is changed from this Observed instance.
	 * @param    child the Observed instance that has been added or removed 
	 * from the tree structure.
	 * @param    isRemoved shows whether the child has been removed or added.
	 */
	public void treeStuctureChanged(ObservedTreeNode2 root, 
		                                  ObservedTreeNode2 observedParent, 
										  ObservedTreeNode2 child, 
										  boolean isRemoved) {
		updateMonitoredDirectories(child, isRemoved);
	}

	/**
	 * Notifies that the list structure has changed - a node has been added
	 * or removed - so that this Observer updates the monitored directories.
	 * @param    first the Observed object from which the changes began.
	 * @param    nextNode the Observed object which has changed and the 
	 * structure is changed from this Observed instance.
	 * @param    child the Observed instance that has been added or 
	 * removed from the collection/queue structure.
	 * @param    isRemoved shows whether the child has been removed or added.
	 */
	public void listStuctureChanged(ObservedListNode first, 
		                                  ObservedListNode nextNode, 
										  ObservedListNode child, 
										  boolean isRemoved) {
		updateMonitoredDirectories(child, isRemoved);
	}

	/**
	 * Updates the monitored directories after a structure change.
	 * @param   o the changed node of the structure.
	 * @param   isRemoved shows whether the node has been removed or added to 
	 * the structure.
	 */
	private void updateMonitoredDirectories(Observed o, boolean isRemoved) {
		if (dirObserver != null) {
			if (isRemoved) {
				stopMonitorDirectories(o);
			}
			else {
				monitorDirectories(o);
			}
		}

	}
	
	
	/**
	 * Calls the observed instace to check the changes occured in the specified
	 * diractories. Clones the monitored objects and iterates through them until
	 * it finishes. The main reason behind cloning is that if the user removes
	 * stops the monitoring or invalidates(where it is possible) the observed
	 * object in the notification method, this will not throw any exceptions.
	 */
	public void changeInDirectories(String[] paths) {
		// The snapshot lets dirty() handlers call stopMonitor or monitor on this Observer during
		// the loop.
		Vector observerdCopy = (Vector)observed.clone();
		for ( int i = observerdCopy.size() - 1; i >= 0; i--) {
			Observed o = (Observed)observerdCopy.elementAt(i); 
			enumerateAndCheckForDirty(o, paths);
		}
	}


	/**
	 * Called by the DirectoryObserver to check whether this observer may be
	 * stopped for notifications or pulling is about to be stopped.
	 * @return   <code>true</code> if the observer may be stopped. 
	 */
	public boolean canStopListening() {
		return true;
	}

	/**
	 * Called by the DirectoryObserver to notify the listener that the
	 * observer has stopped.
	 */
	public void observingIsStopped() {
		//do nothing
	} 

	/**
	 * Called by the DirectoryObserver to check whether this observer may turn
	 * on to observe the monitored files.
	 * @return   <code>true</code> if the listener should be started.
	 */
	public boolean canStartListening() {
		// While suspended, the DirectoryObserver is told not to restart this listener.
		return !isSuspended;
	}

	/**
	 * Called by the DirectoryObserver to notify the listener that the
	 * observer has started.
	 */
	public void observingIsStarted() {
		//do nothing
	}


	/**
	 * Calls the same method on each of the observed objects. Iterates through 
	 * the clones of the vectors with Observed objects in order the manipulation
	 * of the original objects not to upset this same process.
	 */
	public void enumerateAndCheckForDirty() {
		// The snapshot keeps the iteration stable if a dirty() handler changes the observed
		// objects.
		Vector observerdCopy = (Vector)observed.clone();
		for ( int i = observerdCopy.size() - 1; i >= 0; i--) {
			Observed o = (Observed)observerdCopy.elementAt(i); 
			enumerateAndCheckForDirty(o, null);
		}

	}


	
	/**
	 * Starts monitoring the added observed objects for updates or deletion.
	 * The enumeration is done periodically in a separate daemon thread.
	 * This method is called from the monitor() methods.
	 */
	private static void startMonitoring() {
		synchronized (threadsSynch) {
			// Checked under threadsSynch so that only one polling thread is ever started.
			if (isMonitoring) 
				return;
			isMonitoring = true;
			t = new Thread("Observer Thread") {
				public void run() {
					try {
						while (isMonitoring) {
							// Each pass first waits delay ms, so a change is seen no sooner than
							// one delay after monitoring starts.
							Thread.sleep(delay);
							// The instance list is cloned because getInstance may add to it while
							// this loop runs.
							Vector instancesCopy = (Vector)instances.clone();
							for ( int i = instancesCopy.size()-1; i >= 0; i--) {
								Observer observer = 
									                 (Observer)instancesCopy.elementAt(i);
								try {
									observer.enumerateAndCheckForDirty();
								}
								catch (RuntimeException re) {
									re.printStackTrace();
								}
							}
						}
					}
					catch (Throwable t) {
						if (!(t instanceof InterruptedException))
							t.printStackTrace();
					}
				}
			};
			// As a daemon, the polling thread does not keep the JVM alive.
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Stops monitoring the observed objects for updates or deletion if no
	 * observer has any monitored objects left. This method is called from
	 * the stopMonitor() methods.
	 */
	private void  stopMonitoring() {
		synchronized (threadsSynch) {
			Vector instancesCopy = (Vector)instances.clone();
			for ( int i = instancesCopy.size() - 1; i >= 0; i--) {
				Observer observer = (Observer)instancesCopy.elementAt(i);
				// Monitoring stops only when every Observer instance has nothing left to observe.
				// One non-empty instance keeps it running.
				if (!observer.isEmpty())
					return;
			}
			if (dirObserver == null) {
				if (isMonitoring) {
					isMonitoring = false;
					// Interrupting wakes the thread from sleep. The InterruptedException ends the
					// loop without printing anything.
					t.interrupt();
				}
			}
			else
				dirObserver.stopMonitoring(this);
		}
	}

	/**
	 * Checks the given Observed instance and the structure it describes for
	 * changes and marks the changed instances as dirty. If paths is not null
	 * only the instances in the specified directories are checked.
	 * @param    o the observed object.
	 * @param    paths the changed directories, or null to check all.
	 */
	private void enumerateAndCheckForDirty(Observed o, String[] paths) {
		// A container with no nodes left hands the paths to its own changeInDirectories and ends
		// the walk there, without a dirty check of its own.
		if (o instanceof ObservedContainer) {
			if (!((ObservedContainer)o).next()) {
				((ObservedContainer)o).changeInDirectories(paths);
				return;
			}
		}
		// An object already dirty is not checked again, but the structure below it is still
		// walked.
		if (!o.isDirty()) {
			File f = o.getAssociatedFile();
			//if a changes in directories has occured check only the changed 
			//directories and for every dirty object set the new last
			//modified value
			if (paths != null) {
				boolean isDir = o.isDirectory();
				// A directory is matched by its own path and a file by its parent's. These are the
				// same paths monitorDirectories registered with the DirectoryObserver.
				String parentDir = isDir?f.getAbsolutePath():f.getAbsoluteFile().getParent();
				for (int i = 0; i < paths.length; i++) {
					if (parentDir.equals(paths[i])) {
						long lastModif = f.lastModified();
						// A directory whose path was reported is always marked dirty. A file is
						// marked only if it is newer than the stored value or gone. For a missing
						// file, File.lastModified() returns 0, so a stored 1000 becomes 0 after it
						// is marked.
						if (o.getLastModified() < lastModif ||  
							                              !f.exists() || isDir) {
							o.updateAsDirty(true);
							o.setLastModified(lastModif);
						}
					}
				}
			}
			else {
				// In polling mode a directory is only marked when its timestamp grows or it
				// disappears. It is not forced dirty as in the path branch.
				long lastModif = f.lastModified();
				if (o.getLastModified() < lastModif || !f.exists()) {
					o.updateAsDirty(true);
					o.setLastModified(lastModif);
				}
			}
		}
		// As in monitorDirectories, the same container is walked again, and each next() call moves
		// to its next node. The walk ends in the branch above, once next() returns false.
		if (o instanceof ObservedContainer) {
			enumerateAndCheckForDirty(o, paths);
		}
		else {
			if (o instanceof ObservedListNode) {
				ObservedListNode oln = (ObservedListNode)o;
				ObservedListNode next = oln.getNextObserved();
				if (next != null) 
					enumerateAndCheckForDirty(next, paths);
			}
			else if (o instanceof ObservedTreeNode) {
				ObservedTreeNode otn = (ObservedTreeNode)o;
				Vector v = otn.getObservedChildren();
				if (v != null) {
					v = (Vector)v.clone();
					for (int i = v.size() - 1; i >= 0; i--) {
						Object obj = v.elementAt(i);
						if (obj instanceof Observed) {
							enumerateAndCheckForDirty((Observed)obj, paths);
						}
					}
				}
				else
					return;
			}
			else if (o instanceof ObservedTreeNode2) {
				ObservedTreeNode2 otn2 = (ObservedTreeNode2)o;
				ObservedTreeNode2 child = otn2.getObservedChild();
				if (child != null) 
					enumerateAndCheckForDirty(child, paths);
				ObservedTreeNode2 sibl = otn2.getObservedSibling();
				if (sibl != null)
					enumerateAndCheckForDirty(sibl, paths);
			}
		}
	}

}
