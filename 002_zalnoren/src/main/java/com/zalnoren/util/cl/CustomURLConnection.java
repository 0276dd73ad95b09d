/*
 * Serves a byte array given at construction as a URL's content, with no network access. A null
 * array makes the resource unavailable: reading it throws an IOException.
 */
package com.zalnoren.util.cl;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CustomURLConnection extends URLConnection
{
  byte[] data;

  public CustomURLConnection ( URL url, byte[] data ) {
    super ( url );
    this.data = data;
  }

  @Override
  public void connect() throws IOException {
  }

  @Override
  public InputStream getInputStream() throws IOException {
    if ( data == null )
      throw new IOException ( "Can't open " + url.toString() );
    return new ByteArrayInputStream ( data );
  }

  @Override
  public Object getContent() {
    // Only URLs ending in ".gif", in any case, with data present are decoded into an image source;
    // all other content is null.
    if ( url.toString().toLowerCase().endsWith ( ".gif" ) && data != null ) {
      Toolkit tk = Toolkit.getDefaultToolkit();
      return tk.createImage ( data ).getSource();
    }

    return null;
  }
}
