/*
 * Fetches one URL on its own thread and sends the result, by content type, to the frame or the
 * parser. run opens a BrowserURLLoader and sets the redirected URL as the document base. A path
 * ending in .jar is rewritten into a jam: URL and fetched again. GIF and JPEG become an IMG tag,
 * application types are saved through BrowserTools, and anything else goes to the parser, with a
 * LexCache cell when caching applies. Failures end run with a property change event on the frame
 * instead of an exception.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.gui.help.HelpResourceManager;

import java.awt.Component;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;

class ProcessURL implements Runnable {

private String outputString;

private FrameInfo frame;
private URL url;
private Parser parser;
private Component comp;		//passed to BrowserURLLoader

/**
 * Volatile, so a value set by stopThread on another thread is seen by run; run checks it only
 * between steps, so a connect in progress is not cut short.
 */
private volatile boolean stop_flag = false;
private Thread procThread; //set but not necessarily stopped



/**
 * Saving failures are reported as an "IOException" event with the URL and message, so nothing
 * propagates back to run.
 */
private void saveFromStream(BrowserURLLoader loader) {
	try{

	BrowserTools btl = new BrowserTools(comp);
	btl.saveFromStream(
		loader.getInputStream(), url + "");
	frame.firePropertyChange("SavingDone", null, url + "");
	}catch(IOException e) {
		frame.firePropertyChange("IOException", null,
			url.toString() + ", " + e.getMessage());
	}
	return;
}

private URL constructJamURL(URL jarURL) throws MalformedURLException {
	/*
	The reference after # is used as the entry name inside the jar.
	*/
	URL newURL;
	String protocol;
	protocol = jarURL.getProtocol();
	String urlPath = protocol + "://";
	String host = jarURL.getHost();
	urlPath += host;
	urlPath += jarURL.getFile();
	String rawRef = jarURL.getRef();
	if(rawRef == null || rawRef.equals(""))
		rawRef = "index.html";
	// encode the jar url so it becomes a single part of the jam: url
	urlPath = URLEncoder.encode(urlPath);
	urlPath = "jam://" + urlPath;
	urlPath += "/" + rawRef;
	newURL = new URL(urlPath);
	return(newURL);
}
	
public void run() {
	boolean retry;
	String contentType;
	BrowserURLLoader loader;
do { //repeated for a jar file loaded through jam:
		retry = false;
		// A new loader on each pass, so the pass after the jam: rewrite connects to the rewritten
		// URL.
		loader = new BrowserURLLoader(url, outputString, comp, frame.getReferer());
		
		if(stop_flag) {
			return;
			}
		URLConnection urlCon = null;
		try {
		
			//actual connect is here
			loader.getInputStream();
			urlCon = loader.getConnection();
				
			url = urlCon.getURL(); // real url after redirects
				// Set before the content type is read, so the frame uses the address reached after
				// redirects.
				frame.setDocumentBase(url);

		} catch(UnknownHostException e) {
			// UnknownHostException and NoRouteToHostException are IOException subclasses, so their
			// catches must stay before the IOException catch to get their own messages.
			String exceptionString = HelpResourceManager
				.getResourceString("UnknownHost_Message", "Unknown Host");
			exceptionString += " " + e.getMessage();

			frame.firePropertyChange("URLException", null, 
				exceptionString);
			return;

		} catch(NoRouteToHostException e) {
			String exceptionString = HelpResourceManager
				.getResourceString("ConnectingError_Message", "Connecting Error");
			exceptionString += " " + e.getMessage();
			frame.firePropertyChange("URLException", null, 
				exceptionString);
			return;
		} catch (BrowserAuthException e){
			// Ends run without any event to the frame.
			return;
			} catch (IOException e) {
			String exceptionString = HelpResourceManager
				.getResourceString("CannotConnect_Message", "Cannot Connect to");
			exceptionString += " " + url.toString() + e.getMessage();
			frame.firePropertyChange("IOException", null, 
				exceptionString);
			return;
		} catch (Exception e){
			frame.firePropertyChange("Exception", null,
				HelpResourceManager.getResourceString("AnyException_Message", "someException"));
			return;
		} catch ( Error e){
			frame.firePropertyChange( "Error", null,
			HelpResourceManager.getResourceString("ErrorOccurred_Message", "error occurred") + " " + e);
			return;
			}
		
		contentType = loader.getContentType();
		// "unknown" matches neither the image nor the application test, so such content goes to
		// the parser.
		if(contentType == null)
			contentType = "unknown";

			
		if(stop_flag) {
			return;
			}
	//a jar file is loaded again through jam:
		String file = url.getFile();
		if(file.endsWith(".jar") | file.endsWith(".JAR")) {
			try {
				url = constructJamURL(url);
				retry = true;
				}
			catch (MalformedURLException e){
				// A rewrite that cannot form a URL ends run with no event.
				return;
			}
		}
		} while(retry);

	// Only these two exact types are shown as images; the loader's stream is not read here.
	if(contentType.equals("image/gif") |
		contentType.equals("image/jpeg")) {
		frame.htmlAppend("<IMG SRC=\"" + url.toString() + "\">");
		return;
		}
	if(contentType.startsWith("application")) {
		// Sent before saving, so listeners see SavingBegin ahead of SavingDone or IOException.
		frame.firePropertyChange("SavingBegin", null, url + "");
		saveFromStream(loader);
		
		return;
		}
		
	if(stop_flag) {
		return;
		}
	try {
		LexCache lexCache = DefaultDocument.getLexCache();
		// Caching needs no output string, no '?' in the file part, and a cache; beginCaching may
		// still return null (file:, jam:, no free cluster), which the parser gets as in the else
		// branch.
		if (outputString == null & url.getFile().indexOf((int)'?') < 0 && lexCache != null) {
		//no cache for documents with output string or with a query
			LexCacheCell cacheCell = lexCache.beginCaching(url, contentType);
			parser.setLexURLLoader(loader, contentType, cacheCell);
		} else
			parser.setLexURLLoader(loader, contentType, null);
	} catch (IOException e) {
		
		String exceptionString = HelpResourceManager
			.getResourceString("CannotConnect_Message", "Cannot Connect to");
		exceptionString += " " + url.toString() + ", " + e.getMessage();
		frame.firePropertyChange("IOException", null, 
			exceptionString);
		}
}	

void stopThread() {
	// Only sets the flag; the running thread is not interrupted and stops at its next check.
	stop_flag = true;
	procThread = null;
	}
	
void startThread() {
	// While a thread reference is held, a repeated call starts no second fetch.
	if(procThread != null)
		return;
	procThread = new Thread(this);
	procThread.start();
}

/**
 * Only stores its arguments; nothing connects until startThread runs run.
 */
ProcessURL(FrameInfo frame, Component comp, Parser parser,
	URL url, String outputString) {

	this.frame = frame;
	this.comp = comp;
	this.parser = parser;
	this.url = url;
	this.outputString = outputString;
	}
}
