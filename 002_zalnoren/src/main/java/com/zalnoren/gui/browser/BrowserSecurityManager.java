/*
 * Decides, for each sensitive operation, whether the calling code may proceed by scanning the call
 * stack for a class whose loader is of a different class than the loader of this manager.
 * classLoaderDepth finds that frame and currentLoadedClass and currentClassLoader return it.
 * isTrusted treats the absence of such a frame as trusted, and most checks throw
 * BrowserSecurityException for untrusted callers. Network checks also compare hosts against the
 * URL that BrowserClassLoader reports as security context for the foreign loader. Several checks
 * apply only when the foreign frame sits at depth 2, and many methods synchronize on the manager.
 */
package com.zalnoren.gui.browser;

import java.io.FileDescriptor;
import java.lang.reflect.Member;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

class BrowserSecurityManager extends SecurityManager {
    /**
     * Class of the loader that loaded this manager, set by the constructor. It stays null when
     * that loader is the bootstrap loader, and then any class with a non-null loader counts as
     * foreign.
     */
    private Class classLoaderClass = null;
    /** Set while checkConnect resolves host names. */
    private boolean inCheck;
    /** Tells whether a class of that name is on the stack. */
    private boolean inClass(String name) {
	Class stack[] = getClassContext();
	for (int i = 0; i < stack.length; i++) {
	    if (stack[i].getName().equals(name)) {
		return true;
	    }
	}
	return false;
    }
    /**
     * Returns the index of the first stack frame whose class has a non-null loader of a class
     * other than classLoaderClass, minus one; for example a foreign class at index 3 gives 2. It
     * returns -1 when there is no such frame, which isTrusted reads as trusted. Classes from the
     * bootstrap loader or from a loader of the manager's own loader class are skipped.
     */
    public int classLoaderDepth() {
	Class stack[] = getClassContext();
	for (int i = 0; i < stack.length; i++) {
	    ClassLoader loader = stack[i].getClassLoader();
	    if (loader != null && loader.getClass() != classLoaderClass) {
		return i - 1;
	    }
	}
	return -1;
    }
    /**
     * Uses the same scan as classLoaderDepth, but returns the class of the first foreign frame, or
     * null when there is none.
     */
    public Class currentLoadedClass() {
	Class stack[] = getClassContext();
        Object caller = null;
	for (int i = 0; i < stack.length; i++) {
	    ClassLoader loader = stack[i].getClassLoader();
	    if (loader != null && loader.getClass() != classLoaderClass) {
		return stack[i];
	    }
	}
	return null;
    }
    /**
     * Returns the loader of the first foreign class, or null when no foreign class is on the
     * stack; getSecurityContext and checkMemberAccess rely on this.
     */
    public ClassLoader currentClassLoader() {
	Class cl = currentLoadedClass();
	if (cl == null) {
	    return null;
	}
	return cl.getClassLoader();
    }
    // wants to do "secure" things
    public void checkSecurityAccess(String perm) {
	if (!isTrusted()) {
	    throw new BrowserSecurityException("checksecurityaccess", perm);
	}
    }
    // Are you allowed to access package/class .member
    public void checkMemberAccess(Class cl, int memberCode) {
	// Public members are always allowed. Declared members are allowed only
	// when the untrusted caller shares the class's loader, or when there is no untrusted caller.
	if (memberCode != Member.PUBLIC) {
	    ClassLoader cll = currentClassLoader();
	    if (cll != null && cll != cl.getClassLoader()) {
		throw new BrowserSecurityException("checkmemberaccess");
	    }
	}
    }
    public void checkAwtEventQueueAccess() {
	if (!isTrusted()) {
	    throw new BrowserSecurityException("checkawteventqueueaccess");
	}
    }
    public void checkSystemClipboardAccess() {
	if (!isTrusted()) {
	    throw new BrowserSecurityException("checksystemclipboardaccess");
	}
    }
    public void checkPrintJobAccess() {
	if (!isTrusted()) {
	    throw new BrowserSecurityException("getPrintJob");
	}
    }
    public synchronized void checkSetFactory() {
	// Restricted only when the first foreign frame is at depth 2; at any other depth the factory
	// may be set without the trust test.
	if (classLoaderDepth() != 2) {
	    return;
	}
	if (!isTrusted()) {
	    throw new BrowserSecurityException("cannotsetfactory");
	}
    }
    /*
     * Untrusted callers may not define classes in a package if any of its
     * prefixes is restricted by a true
     * <code>package.restrict.definition.&lt;prefix&gt;</code> system property.
     *
     * @param pkg			- the name of the package requested
     */
    public synchronized void checkPackageDefinition(String pkg) 
    {
    	if(isTrusted()) return;
    	// Tests every prefix that ends before a dot. For "a.b.c", i takes 1 and then 3, so the
    	// properties for "a" and then "a.b" are checked; the full name itself is never tested. A
    	// name with no dot, or one starting with a dot, tests nothing.
    	for (int i = pkg.indexOf('.'); i > 0; i = pkg.indexOf('.', i + 1))
            if (Boolean.getBoolean("package.restrict.definition."+pkg.substring(0,i)))
    	        throw new BrowserSecurityException("checkpackagedefinition",pkg);
    }
    /*--------------------------------------------------------------
     * FUNCTION: check if we have access to the specified package
     * if the package exists or not
     */
    public synchronized void checkPackageAccess(String pkg)
    {
    	if(isTrusted()) return;
    	// Uses the same prefix walk as checkPackageDefinition, reading package.restrict.access
    	// properties instead.
    	for (int i = pkg.indexOf('.'); i > 0; i = pkg.indexOf('.', i + 1))
            if (Boolean.getBoolean("package.restrict.access."+pkg.substring(0,i)))
    	        throw new BrowserSecurityException("checkpackageaccess",pkg);
    }
    public synchronized boolean checkTopLevelWindow (Object object)
    {
	// Answers by return value instead of throwing: false for untrusted callers.
	return isTrusted();
    }
    public void checkConnect (String host, int port, Object context) { 
    	// The caller's own security context is checked first. A URL context must then share the
    	// target host, and any other non-null context type is refused.
    	checkConnect(host, port);
	if (context != null) {
	    if (context instanceof java.net.URL) {
	        checkConnect(((java.net.URL) context).getHost(), host);
	    } else {
		throw new BrowserSecurityException("checkConnect (unknown context)", "To "+host);
	    }
	}
    }
    /**
     * Passes when the two names are the same string. Otherwise both are resolved and must give
     * equal InetAddress values, so two names for one address pass, and a name that cannot be
     * resolved is refused. inCheck is true for the duration and is reset in finally on every path.
     */
    private synchronized void checkConnect (String newuserHost, String newserviceHost) {
    	inCheck = true;
    	if (newuserHost.equals(newserviceHost)) {
    		inCheck = false;
	    	return;
    	}
	try {
	    InetAddress newservice = InetAddress.getByName(newserviceHost);
	    InetAddress newuser = InetAddress.getByName(newuserHost);
	    if (!newuser.equals(newservice)) {
	        throw new BrowserSecurityException("checkConnect", "To "+newserviceHost+
		" From "+newuserHost+"\nURL = "+getSecurityContext());
        }
    	} catch (UnknownHostException uhe) {
    	    throw new BrowserSecurityException("checkConnect", "To "+newserviceHost+" From "+newuserHost);
        } finally {
    	    inCheck = false;
        }
    }
    /**
     * Untrusted code may connect only to the host of the URL its BrowserClassLoader reports as
     * security context; the port is not compared. With no URL context, as for a foreign loader
     * that is not a BrowserClassLoader, every connection is refused.
     */
    public synchronized void checkConnect (String serviceHost, int port) {
    	if(isTrusted()) return;
    	Object context = getSecurityContext();
    	if (context != null && context instanceof java.net.URL) {
	    checkConnect(((java.net.URL) context).getHost(), serviceHost);
        } else {
	    throw new BrowserSecurityException("checkConnect", "To "+serviceHost+":"+port);
	}
    }
    public void checkMulticast (InetAddress maddr, byte b){
	if (!isTrusted()) {
	    throw new BrowserSecurityException("checkmulticast");
	}
    }
    public void checkMulticast (InetAddress maddr){
	if (!isTrusted()) {
	    throw new BrowserSecurityException("checkmulticast");
	}
    }
    public synchronized void checkAccept (String host, int port){
	if (!isTrusted()) {
            throw new BrowserSecurityException("socket.accept",host+":"+port);
	}
    }
    public synchronized void checkListen (int port){
	if (!isTrusted()) {
	    throw new BrowserSecurityException("socket.listen", String.valueOf(port));
	}
    }
    public synchronized void checkWrite (FileDescriptor desc){
	// Trusted code passes, and so does any caller while java.net.SocketOutputStream is on the
	// stack, so socket streams work for untrusted code. In both cases the descriptor must also be
	// valid, so even trusted code is refused an invalid one.
	if ((isTrusted()||inClass("java.net.SocketOutputStream")) && desc.valid()) {
	    return;
	}
	throw new BrowserSecurityException("fd.write");
    }
    public synchronized void checkRead (FileDescriptor desc){
	// Mirrors the descriptor write check, keyed on java.net.SocketInputStream.
	if ((isTrusted()||inClass("java.net.SocketInputStream")) && desc.valid()) {
	    return;
	}
	throw new BrowserSecurityException("fd.read");
    }
    
    public void checkDelete (String file){
	if (!isTrusted()) {
	    throw new BrowserSecurityException("file.delete", file);
	}
    }
    public synchronized void checkWrite (String file){
	if (!isTrusted()) {
	    throw new BrowserSecurityException("file.write", file);
	}
    }
    public void checkRead (String file, Object context){
	boolean works = isTrusted();
	if (!works) {
	    throw new BrowserSecurityException("file.read", file);
	}
    }
    public synchronized void checkRead (String file){
	boolean works = isTrusted();
	if (!works) {
	    throw new BrowserSecurityException("file.read", file);
	}
    }
    /**
     * Untrusted code at depth 2 may read a key when the property "com." plus that key is "true",
     * in any case. After that, com.htmlbrowser.verbose is always readable, the five keys below are
     * refused, and every other key is allowed.
     */
    public synchronized void checkPropertyAccess (String key){
	if (isTrusted()) return;
	if (classLoaderDepth() == 2) {
	   if ("true".equalsIgnoreCase(System.getProperty("com."+key))) return;
	}
	if (key.equals("com.htmlbrowser.verbose"))return;
	if (key.equals("java.home")
	    || key.equals("java.class.path")
	    || key.equals("user.name")
	    || key.equals("user.home")
	    || key.equals("user.dir"))
	    {

	    throw new BrowserSecurityException("properties attempt to access "+key);
	}
	return;
    }
    public synchronized void checkPropertiesAccess (){
	    // Refuses bulk property access only at depth 2, without consulting isTrusted; every other
	    // depth passes.
	    if (classLoaderDepth() == 2)
	    {
	        throw new BrowserSecurityException("properties");
	    }
	return;
    }
    public synchronized void checkLink (String lib){
	// Library linking is refused when the foreign frame is at depth 2 or 3; depth -1 and all other
	// depths pass.
	switch (classLoaderDepth()) {
	  case 2:
	  case 3:
	    throw new BrowserSecurityException("link",lib);
	}
	return;
    }
    public synchronized void checkExec (String cmd){
	boolean works = isTrusted();
	if (!works) {
	    throw new BrowserSecurityException("exec", cmd);
	}
    }
    public synchronized void checkExit (int status){
	boolean works = isTrusted();
	if (!works) {
	    throw new BrowserSecurityException("exit", String.valueOf(status));
	}
    }
    public synchronized void checkAccess (ThreadGroup g){ 
	if (g == null || isTrusted()) {
	    return;
	}
	// ThreadGroup.parentOf is also true for the group itself, so untrusted code may touch its own
	// group and every group below it.
	if (!isOwnThreadGroup(g)) {
	    throw new BrowserSecurityException("checkaccess", g.getName());
	}
    }
    public synchronized void checkAccess (Thread x){
	if (x == null || isTrusted()) {
	    return;
	}
	ThreadGroup g = x.getThreadGroup();
	// A thread whose group is null passes.
	if (g != null && !isOwnThreadGroup(g)) {
	    throw new BrowserSecurityException("checkaccess", x.getName());
	}
    }
    private boolean isOwnThreadGroup(ThreadGroup g) {
	ThreadGroup current = Thread.currentThread().getThreadGroup();
	return current != null && current.parentOf(g);
    }
    public synchronized void checkCreateClassLoader (){
	// Enforced only at depth 2, like checkSetFactory.
	if (classLoaderDepth() != 2) {
	    return;
	}
	boolean works = isTrusted();
	if (!works) {
	    throw new BrowserSecurityException("classloader");
	}
    }
    /**
     * Trusted means that no foreign-loaded class is on the stack.
     */
    private boolean isTrusted() {
	int depth = classLoaderDepth();
	if (depth == -1) {
	    return true;
	}
	getSecurityContext();	// result is not used
        return false;
    }
    /**
     * Only a BrowserClassLoader supplies a context. Any other foreign loader, or no foreign
     * loader, gives null, which checkConnect treats as refusal for untrusted code.
     */
    public Object getSecurityContext() {
	ClassLoader cl = currentClassLoader();
	if (cl instanceof BrowserClassLoader) {
	    return BrowserClassLoader.getSecurityContext(currentClassLoader());
	}
	return null;
    }
    public BrowserSecurityManager() {
	ClassLoader cl = this.getClass().getClassLoader();
	if (cl != null) {
	    classLoaderClass = cl.getClass();
	}
    }
}
