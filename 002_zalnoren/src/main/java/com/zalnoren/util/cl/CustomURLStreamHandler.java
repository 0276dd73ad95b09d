/*
 * Opens URLs that point at an entry inside a local jar or zip archive. It splits the URL text at
 * the archive name, reads the whole entry into memory and hands the bytes to CustomURLConnection.
 * A URL it cannot resolve still gets a connection, only with null data, so the failure shows up
 * when its stream is opened.
 */
package com.zalnoren.util.cl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CustomURLStreamHandler extends URLStreamHandler
{
  public CustomURLStreamHandler()
  {        
  }

  @Override
  public URLConnection openConnection ( URL url ) throws IOException {
	    String urlS = url.toString();
	    String urlSToLowerCase = urlS.toLowerCase();
	    
	    // The search runs on the lower-cased copy so ".JAR!/" is found too, but substrings come
	    // from the original text to keep the path's case.
	    int jarIndex = urlSToLowerCase.indexOf ( ".jar!/" );
	    
	    if ( jarIndex < 0 ) {
	    	jarIndex = urlSToLowerCase.indexOf ( ".zip!/" );
	    	
	    	if (jarIndex < 0) {
	    		return new CustomURLConnection ( url, null );
	    	}
	    	
	    }

	    // The first nine characters are skipped and +4 keeps the extension: for text ending in
	    // "x.jar!/a/b.gif" the file name ends in "x.jar" and the resource is "a/b.gif".
	    String jarFileName = urlS.substring ( 9, jarIndex + 4 );
	    String resource = urlS.substring ( jarIndex + 6 );

	    File jarFile = new File ( jarFileName );

	    if ( jarFile.exists() ) {

	      byte[] data = readFromJar ( jarFile, resource );
	      return new CustomURLConnection ( url, data );
	    }

	    return new CustomURLConnection ( url, null );
	  
  };

  private byte[] readFromJar (File jarFile, String resFile) {
	ZipFile zip = null;
	try {
      // Zip entry names use '/', so platform separators are converted before the lookup.
      resFile = resFile.replace ( File.separatorChar, '/' );
      zip = new ZipFile ( jarFile );
      ByteArrayOutputStream buff = new ByteArrayOutputStream ( 10 * 1024 );

      byte tmpBuff[] = new byte[5 * 1024];
      int len = -1;
      ZipEntry zipEntry = null;

      zipEntry = zip.getEntry ( resFile );

      if ( zipEntry == null )
        return null;

      InputStream in = new BufferedInputStream ( zip.getInputStream ( zipEntry ) );

      try {
        do {
          len = in.read ( tmpBuff );

          if ( len != -1 )
            buff.write ( tmpBuff, 0, len );
        } while ( len != -1 );
      } catch ( EOFException ex ) {
      }

      in.close();
      return buff.toByteArray();
      
    } catch ( IOException ex ) {
      // A read failure gives null, which the connection turns into an IOException when its stream
      // is requested.
      return null;
	} finally {
	    if (zip != null) {
	    	try {
				zip.close();
			} catch (IOException e) {
			}
	    }	
	}
  }
}
