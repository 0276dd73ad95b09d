/*
 * Parses one Set-Cookie header value into a serializable cookie record. The domain defaults to the
 * request host and the path to the request URL's directory. parseFromString splits the text on
 * semicolons and reads the domain, path, expires and secure attributes case-insensitively. It
 * takes the first other token as the cookie's own name and value, and returns null when no such
 * token appears.
 */
package com.zalnoren.gui.browser;

import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

class Cookie implements Serializable {

  String name = null;
  String value = null;
  String domain;
  String path;
  Date expires = null;
  boolean secure = false;

  /**
   * The default path is the URL file cut after its last slash, so "/docs/page.html" gives
   * "/docs/"; a file that already ends in "/" is kept whole.
   */
  Cookie(URL thisURL) {
    domain = thisURL.getHost();
    path = thisURL.getFile();
    if (!path.endsWith("/")) {
      int i = path.lastIndexOf('/');
      if (i >= 0) {
        path = path.substring(0, i + 1);
      }
    }
  }

  Cookie() {
  }

  /**
   * Tries three date patterns in turn with the US locale and returns the first successful parse.
   * Parse exceptions are swallowed, so an unreadable date yields null, which the rest of the code
   * treats as a session cookie.
   */
  private static Date parseDate(String dateStr) {
    Date date = null;
    if (date == null) {
      SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd-MMM-yy HH:mm:ss", Locale.US);
      try {
        date = formatter.parse(dateStr);
      } catch (Exception e) {
      }
    }
    if (date == null) {
      SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
      try {
        date = formatter.parse(dateStr);
      } catch (Exception e) {
      }
    }
    if (date == null) {
      SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
      try {
        date = formatter.parse(dateStr);
      } catch (Exception e) {
      }
    }
    return date;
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
    if (host.equals(d)) {
      return true;
    }
    return d.indexOf('.') > 0 && host.endsWith("." + d);
  }

  static Cookie parseFromString(URL thisURL, String cookieStr) {
    Cookie cookie = new Cookie(thisURL);
    String name;
    String value;
    StringTokenizer st = new StringTokenizer(cookieStr, ";", false);
    while (st.hasMoreTokens()) {
      int i;
      String token = st.nextToken();
      // A token with no '=' or with '=' at index 0 is taken whole as a name with an empty value.
      if ((i = token.indexOf('=')) > 0) {
        name = token.substring(0, i);
        value = token.substring(i + 1);
      } else {
        name = token;
        value = "";
      }
      name = name.trim();
      value = value.trim();
      if (name.equalsIgnoreCase("domain")) {
        // A domain attribute that does not match the request host is ignored, leaving the host
        // default in place.
        if (domainMatches(thisURL.getHost(), value)) {
          cookie.domain = value;
        }
      } else if (name.equalsIgnoreCase("path")) {
        cookie.path = value;
      } else if (name.equalsIgnoreCase("expires")) {
        cookie.expires = parseDate(value);
      } else if (name.equalsIgnoreCase("secure")) {
        cookie.secure = true;
      } else if (cookie.name == null) {
        cookie.name = name;
        cookie.value = value;
      }
    }
    // Without a name=value token the whole header is rejected and the caller gets null.
    if (cookie.name == null || cookie.value == null) {
      cookie = null;
    }
    return cookie;
  }
}
