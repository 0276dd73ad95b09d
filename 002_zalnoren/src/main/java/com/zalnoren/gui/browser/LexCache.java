package com.zalnoren.gui.browser;

import java.net.URL;
import java.util.Vector;

// Keeps the text of fetched documents in a char array split into clusters,
// so that the same document can be read again without fetching it anew.

class LexCache {
	/**
	 * Index where the next search for a free cluster starts; it resumes after the last cluster
	 * handed out and wraps to 0.
	 */
	private int start = 0;

	static final int TYPE_HEAD = 2;
	static final int TYPE_LINK = 1;
	static final int TYPE_FREE = 0;

	/**
	 * Cluster n covers cache[n * 8192] up to cache[n * 8192 + 8191].
	 */
	static final int CLUSTER_SIZE = 8192;

	private int cacheSize;
	private int numClusters;

	private Vector cacheCells;

	int [] typeCluster; // TYPE_FREE or TYPE_HEAD or TYPE_LINK for each cluster
	int [] nextCluster; // next cluster in the chain of a LexCacheCell, else -1
	char [] cache;
						

	/**
	 * Follows nextCluster until -1. A starting_cluster of -1 gives 0.
	 */
	int countClusters(int starting_cluster) { // count of clusters in link
		int i = 0, cluster = starting_cluster;
		while(cluster != -1) {
			i++; cluster = nextCluster[cluster];
			}
		return(i);
		}

	/**
	 * Walks from last_allocated to the tail on every call, so the cost grows with chain length.
	 * The new cluster becomes the tail; its nextCluster is already -1 because free clusters always
	 * hold -1. When no cluster can be freed it links nothing and returns -1.
	 */
	synchronized int allocCluster (int last_allocated) {
		// alloc new cluster from free list
		// append it to allocated clusters list starting with last_allocated
		// set its typeCluster
		int free_cluster = findFreeCluster();
		if(free_cluster < 0)
			return -1;
		int last_cluster = last_allocated;
		while(nextCluster[last_cluster] >= 0)
			last_cluster = nextCluster[last_cluster];
		nextCluster[last_cluster] = free_cluster;
		typeCluster[free_cluster] = TYPE_LINK;
		return(free_cluster);
		}
		
	/**
	 * Search order: start to the end, then 0 up to the old start, and only then evict the first
	 * cell not in use. The evicted cell's head cluster is the one returned, or -1 when every cell
	 * is in use.
	 */
	private synchronized int findFreeCluster() {
	// find free cluster, searching on from the last position
	// if can't find, free the clusters of the first cache cell not in use
	// returns index of free cluster, or -1 if none can be freed
		int i;
		int j = start;
		for(; start < numClusters; start++) {
			if(typeCluster[start] == TYPE_FREE) {
				return start;
				}
			}
		start = 0;
		for(; start < j; start++) {
			if(typeCluster[start] == TYPE_FREE) {
				return start;
				}
			}
		LexCacheCell free_cache = null; int next;
		for(i = 0; i < cacheCells.size(); i++) {
			free_cache = (LexCacheCell)cacheCells.elementAt(i);
			if (!free_cache.inuse) {
				cacheCells.removeElementAt(i);
				break;
				}
			}
		// Every cell is in use, or there is none: no cluster can be freed.
		if(free_cache == null || free_cache.inuse)
			return -1;
		//free its clusters
		i = free_cache.firstCluster;
		while(i >= 0) {
			typeCluster[i] = TYPE_FREE;
			next = nextCluster[i];
			// Freed clusters must hold -1 so that allocCluster can find the tail of a chain.
			nextCluster[i] = -1;
			i = next;
			}

		//and return first cluster
		start = free_cache.firstCluster;

		return start;
		}
		
	synchronized LexCacheCell beginCaching (
			URL url, String mimeType) {
		// reinit cluster and return LexCacheCell object
		String protocol = url.getProtocol();
		// file: and jam: URLs are never cached; callers get a null cell, as they do when no
		// cluster is free.
		if(protocol.equals("file") || protocol.equals("jam")) //don't cache jam!
			return null;
		int free_cluster = findFreeCluster();
		if(free_cluster < 0)
			return null;
		// The search leaves the cluster marked TYPE_FREE, so it must be marked here or the next
		// search would return it again.
		typeCluster[free_cluster] = TYPE_HEAD;
		LexCacheCell result = new LexCacheCell(this, url, mimeType, free_cluster);
		cacheCells.addElement(result);
		result.inuse = true;
		return result;
		}

	synchronized LexCacheCell getCachedURL(URL url) {
	// return LexCacheCell instance or null if not found
	// only a cell not in use is returned; it is set in use by initReader
		String protocol = url.getProtocol();
		if(protocol.equals("file") || protocol.equals("jam")) //don't cache jam!
			return null;
		for(int i=0; i < cacheCells.size(); i++) {
			LexCacheCell found = (LexCacheCell)cacheCells.elementAt(i);
			boolean sameFile = BrowserTools.sameFile(url, found.url);
			// Cells in use are skipped, so a document still being written or read is never handed
			// out twice.
			if(sameFile && !found.inuse) {
				found.initReader(); //initialize reader, which count from start
				return found;
				}
			}

		return null;
		}

	synchronized void removeCachedLocation(String docLocation) {
		try{
			URL url = new URL(docLocation);
			String protocol = url.getProtocol();
			if(protocol.equals("file") || protocol.equals("jam")) //don't cache jam!
				return;

			for(int i=0; i < cacheCells.size(); i++) {
				LexCacheCell found = (LexCacheCell)cacheCells.elementAt(i);
				boolean sameFile = BrowserTools.sameFile(found.url, url);
				if(sameFile && !found.inuse) {
					synchronized(this) {
						cacheCells.removeElementAt(i);
						int j = found.firstCluster;
						int next;
						while(j >= 0) {
							typeCluster[j] = TYPE_FREE;
							next = nextCluster[j];
							nextCluster[j] = -1;
							j = next;
							}
						}
					return;
					}
				}
			} catch(Exception e) {};
	
		}

	int getSize() {
		return cacheSize;
		}
		
	/**
	 * numClusters is truncated. For example, 100000 gives 12 clusters (98304 chars), but getSize
	 * still reports 100000.
	 */
	LexCache(int cacheSize) {
				
		this.cacheSize = cacheSize;
		numClusters = cacheSize / CLUSTER_SIZE;

		cache = new char[numClusters * CLUSTER_SIZE];

		nextCluster = new int[numClusters];
		typeCluster = new int[numClusters];
	//set all nexts to -1 and types to TYPE_FREE
		for(int i=0; i < numClusters; i++) {
			nextCluster[i] = -1; typeCluster[i] = TYPE_FREE;
			}
		cacheCells = new Vector();
		}

	}
