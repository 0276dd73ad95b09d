/*
 * Keeps the browser's cookie store and fills it from Set-Cookie response headers. It sends
 * matching cookies back as one Cookie request header and saves cookies that have an expiry date in
 * the future through object streams. Every entry point returns at once when the static enabled
 * flag is false. Every insertion goes through addCookie, which keeps one entry per domain, path
 * and name and deletes the entry when an expired cookie arrives.
 */
package com.zalnoren.gui.browser;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

/**
 * Support for saving and sending cookies.
 */
class CookieSupport {

  /**
   * Holds Cookie objects, with at most one per domain, path and name, as kept by addCookie.
   */
  private Vector cookies = new Vector();
  /**
   * Static, so switching it off affects every instance at once.
   */
  static boolean enabled = true;

  /**
   * Expects the Vector written by writeCookies. Each element passes through addCookie, so expired
   * cookies are dropped and duplicates merged. Any read or cast failure is swallowed, keeping the
   * cookies added before it.
   */
  void readCookies(ObjectInput ioStream) {
    if (!enabled) {
      return;
    }
    try {
      Vector temp = (Vector)ioStream.readObject();
      for (int i = 0; i < temp.size(); i++) {
        addCookie((Cookie)temp.elementAt(i));
      }
    } catch (Exception e) {
    }
  }

  void writeCookies(ObjectOutput ioStream) {
    if (!enabled) {
      return;
    }
    try {
      Vector temp = new Vector();
      for (int i = 0; i < cookies.size(); i++) {
        Cookie cookie = (Cookie)cookies.elementAt(i);
        // Session cookies (expires null) and expired ones are left out of the saved Vector.
        if (cookie.expires != null && cookie.expires.after(new Date())) {
          temp.addElement(cookie);
        }
      }
      ioStream.writeObject(temp);
    } catch (Exception e) {
    }
  }

  void applyCookies(URL source, URLConnection con) {
    if (!enabled) {
      return;
    }
    String domain = source.getHost();
    // Only "http" URLs with a host get a Cookie header; other protocols return without touching
    // the connection.
    if (domain == null || !"http".equals(source.getProtocol())) {
      return;
    }
    Vector temp = new Vector();
    int i = 0;
    int n = cookies.size();
    for (; i < n; i++) {
      Cookie cookie = (Cookie)cookies.elementAt(i);
      // A null expiry counts as a live session cookie and is sent.
      if (cookie.expires != null && cookie.expires.before(new Date())) {
        continue;
      }
      // A cookie set with the secure flag is sent over HTTPS only.
      if (cookie.secure && !"https".equals(source.getProtocol())) {
        continue;
      }
      // The match uses the domain alone; the cookie path is not consulted.
      if (domainMatches(domain, cookie.domain)) {
        temp.addElement(cookie);
      }
    }
    if (temp.size() < 1) {
      return;
    }
    // Produces "a=1; b=2", with "; " placed only between entries.
    String cookieStr = "";
    i = 0;
    n = temp.size();
    for (; i < n; i++) {
      Cookie cookie = (Cookie)temp.elementAt(i);
      if (i != 0) {
        cookieStr += "; ";
      }
      cookieStr += cookie.name + "=" + cookie.value;
    }
    con.setRequestProperty("Cookie", cookieStr);
  }

  private static boolean domainMatches(String host, String domain) {
    if (host == null || domain == null) {
      return false;
    }
    host = host.toLowerCase();
    String d = domain.toLowerCase();
    if (d.startsWith(".")) {
      d = d.substring(1);
    }
    if (d.length() == 0) {
      return false;
    }
    return host.equals(d) || host.endsWith("." + d);
  }

  private void addCookie(Cookie cookie) {
    // An already-expired cookie deletes the stored entry with the same key, so a server can clear
    // a cookie by sending a past date.
    boolean expired = cookie.expires != null && cookie.expires.before(new Date());
    int i = 0;
    int n = cookies.size();
    for (; i < n; i++) {
      Cookie temp = (Cookie)cookies.elementAt(i);
      if (cookie.domain.equals(temp.domain) && cookie.path.equals(temp.path) && cookie.name.equals(temp.name)) {
        if (expired) {
          cookies.removeElementAt(i);
        } else {
          cookies.setElementAt(cookie, i);
        }
        return;
      }
    }
    if (!expired) {
      cookies.addElement(cookie);
    }
  }

  /**
   * Walks the header fields from index 1 until a null key and feeds each Set-Cookie value to
   * parseFromString. For HTTP connections field 0 is the status line with a null key, which would
   * end the loop at once. Returns true if any header parsed, even one that only removed an entry.
   */
  boolean extractCookies(URL source, URLConnection con) {
    if (!enabled) {
      return false;
    }
    int i = 1;
    String key = "";
    boolean changed = false;
    while (key != null) {
      key = con.getHeaderFieldKey(i);
      String value = con.getHeaderField(i);
      if (key != null && value != null && "set-cookie".equalsIgnoreCase(key)) {
        Cookie cookie = Cookie.parseFromString(source, value);
        if (cookie != null) {
          addCookie(cookie);
          changed = true;
        }
      }
      i++;
    }
    return changed;
  }
}
