package com.zalnoren.gui.browser;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

/**
 * Reader over a chain of clusters in the shared LexCache array. It is filled through appendChar
 * and read after initReader.
 */
class LexCacheCell extends Reader {	
	boolean inuse;
	int size;

	URL url;
	

	private String mimeType;
	int firstCluster;
	private LexCache cache;

	private char [] data;

	private int readerCount;
	private int readerCluster;
	private int readerEnd;
	private int readerPos;

	public void close() {
		inuse = false;
		}

	/**
	 * Returns -1 only when no char was copied.
	 */
	public int read(char cbuf[], int off, int len) throws IOException {
		int read = 0; int result;
		while(true) {
			if (len <= 0) {
				break;
				}
			result = this.read();
			if(result < 0)
				break;
			cbuf[off + read] = (char)result;
			len--; read++;
			}
		if(read == 0)
			read = -1; //EOF
		return(read);
	}




public int read() throws IOException {
		int result;
	// readerCount holds the chars left; at zero the cell is released for reuse.
	if(readerCount <= 0) {
		inuse = false;
		return(-1);
		}
	// At the end of a cluster, reading continues at the next cluster in the chain.
	if(readerPos >= readerEnd) {
		readerCluster = cache.nextCluster[readerCluster];
		readerPos = readerCluster * LexCache.CLUSTER_SIZE;
		readerEnd = readerPos + LexCache.CLUSTER_SIZE;
		}

		result = data[readerPos];
		readerPos++;
		readerCount--;
		return result;
		}

int getLength() {
	return size;
	}

String getMimeType() {
	return mimeType;
	}

void initReader() {
	readerCluster = firstCluster;
	readerPos = readerCluster * LexCache.CLUSTER_SIZE;
	readerEnd = readerPos + LexCache.CLUSTER_SIZE;
	readerCount = size;
	inuse = true;
	}

private int pos, end_pos;

void endCaching() {
	size = cache.countClusters(firstCluster);
	// Full clusters minus the unused tail of the last one. For example, 3 clusters with pos 100
	// past the last cluster's start: 24576 - 8092 = 16484.
	size = size * LexCache.CLUSTER_SIZE - end_pos + pos;
	inuse = false;
	}

void restartCaching() {
	inuse = false;
	size = 0;
	// Writing restarts at the beginning of the head cluster.
	pos = firstCluster * LexCache.CLUSTER_SIZE;
	end_pos = pos + LexCache.CLUSTER_SIZE;
	}

void appendChar(int ch) {
// used in caching only
// when the current cluster is full a new one is linked to the chain
	if(url == null)
		return;
	if(pos >= end_pos) {
		int cluster = cache.allocCluster(firstCluster);
		// With no cluster left the document is not cached: a cell without URL is never found, and
		// its clusters are freed once it is not in use.
		if(cluster < 0) {
			url = null;
			return;
			}
		pos = cluster * LexCache.CLUSTER_SIZE;
		end_pos = pos + LexCache.CLUSTER_SIZE;
		}
	data[pos] = (char)ch;
	pos++;
	}

LexCacheCell(LexCache cache, URL url, String mimeType, int firstCluster) {
	this.cache = cache;
	this.url = url;
	this.mimeType = mimeType;
	this.firstCluster = firstCluster;
	this.data = cache.cache;
	restartCaching();
	}

}
