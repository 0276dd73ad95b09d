/*
 * Searches two zip archives. In the index archive, entry names are words and each entry's content
 * is a list of keys separated by ';'. In the mapping archive, entries are named by those keys and
 * each holds an HTML path. search opens both archives, reads the exact-match entry and then every
 * entry whose name contains the word, resolves each key through the mapping archive, and appends
 * one IndexElement per hit to htmlFiles. changeIndexFiles must set both file names before search
 * runs, because new ZipFile(null) throws.
 */
package com.zalnoren.gui.help.search;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class search Index files for given text and returns user friendly
 * representation of the html name as String.
 */
public class IndexEngine
{
    private String indexFileName;
    private String mappingFileName;
    //used to access the reverse index
    private ZipFile indexFile;
    private ZipFile filesIndex;
    private String word;
    //contains the mapped html file
    private Vector htmlFiles = new Vector();

    /**
     * Returns the live vector that search fills; the next search clears and refills it.
     */
    public Vector getHTMLVector()
    {
        return htmlFiles;
    }

    public void changeIndexFiles(String indexFileName, String mappingFileName)
    {
        this.indexFileName = indexFileName;
        this.mappingFileName = mappingFileName;
    }

    public void search(String wordToSearch) throws Exception
    {
        // Words of zero or one character return before the vector is cleared, so the previous
        // results remain.
        if( wordToSearch.length() <= 1 ) return;
        // Entry names are compared against the lowercased word, so an entry matches only where its
        // name contains the word in lowercase.
        word = wordToSearch.toLowerCase();
        
        //Avoid duplicate entries in index search result.
        htmlFiles.removeAllElements();
        try
        {
            indexFile = new ZipFile(indexFileName);
            filesIndex = new ZipFile(mappingFileName);
            
            //exact match first
            ZipEntry entry = indexFile.getEntry(word);
            
            // When no entry is named exactly like the word, nothing is read here, and the scan
            // below handles substring matches only.
            if (entry != null)
            {
               InputStream stream = indexFile.getInputStream(entry);
               readStream(stream);
               stream.close();
            }

            InputStream stream= null;
            Enumeration enumeration = indexFile.entries();
            ZipEntry possibleEntry = null;
            
            while( enumeration.hasMoreElements() )
            {
                // get ZipEntry word
                possibleEntry = (ZipEntry)enumeration.nextElement();
                
                // found String 'String word' is in ZipEntry
                if (possibleEntry.getName().indexOf(word) >= 0)
                {
                    // skip the exact match, it is already read
                    if ((entry == null) || (!entry.getName().equals(possibleEntry.getName())))
                    {
                        stream = indexFile.getInputStream(possibleEntry);
                        readStream(stream);
                        stream.close();
                        
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Both archives are closed on every path; closeZipFile skips null and swallows close
            // errors, so the original exception is the one rethrown.
            closeZipFile(indexFile);
            closeZipFile(filesIndex);
            throw ex;
        }
        
        closeZipFile(indexFile);
        closeZipFile(filesIndex);
    }

    private void closeZipFile(ZipFile zip)
    {
        if (zip == null) return;
        try { zip.close(); } 
        catch (IOException ex) { } // ignore
    }

    /**
     * The whole entry is concatenated before splitting, since a key may straddle a 1024-byte chunk
     * boundary.
     */
    private void readStream(InputStream stream) throws IOException
    {
        byte[] bytes = new byte[1024];
        int n = 0;
        String tempWord = "";
        
        while ((n = stream.read(bytes)) > 0)
        {
            String temp = new String(bytes, 0, n);
            tempWord += temp;
        }
        
        extractHTMLFiles(tempWord);
    }

    private void extractHTMLFiles(String word) throws IOException
    {
        // Each token, once trimmed, names a mapping-archive entry, e.g. "12; 40" yields "12" and
        // "40". Tokens with no such entry are skipped.
        StringTokenizer tokens = new StringTokenizer(word, ";");
        
        while(tokens.hasMoreTokens()) 
        {
           String temp = tokens.nextToken().trim();
           
           ZipEntry entry = filesIndex.getEntry(temp);
           
           if (entry != null)
           {
                 InputStream stream = filesIndex.getInputStream(entry);
                 
                 byte[] bytes = new byte[1024];
                 int n = 0;
                 String htmlFile = "";
                 
                 while ((n = stream.read(bytes)) > 0)
                 {
                     String tempFile = new String(bytes, 0, n);
                     htmlFile += tempFile;
                 }
                 
                 // The repair must run before the cut below, because it returns "" for any text
                 // that lacks ".htm".
                 htmlFile = repairHtmlName(htmlFile);
                 
                 // Drops the text from the last ';' onward, e.g. "a/B.html;x" becomes "a/B.html";
                 // a name without ';' stays whole.
                 int index = htmlFile.lastIndexOf(";");
                 
                 if( index != -1 )
                 {
                    htmlFile = htmlFile.substring(0,index);
                 }
                 
                 htmlFiles.addElement( new IndexElement(htmlFile));
            }
         }
    }

    /**
     * For each '/' before the first ".htm", the preceding segment is joined with '.' if it
     * contains uppercase letters and with '/' if not. Trace for "api/java/util/Map/Entry.html":
     * "api/", "java/", "util/", then "Map." and the tail, giving "api/java/util/Map.Entry.html".
     * Slashes after ".htm" are left unchanged.
     */
    private String  repairHtmlName( String name )
    {
        String repaired = "";
        
        int indexEnd = name.indexOf(".htm");
        if( indexEnd != -1 )
        {
            int badIndex = name.indexOf('/');
            int repairIndex = -1;
            while ((badIndex != -1) && (badIndex < indexEnd))
            {
                // The length of repaired marks where the current segment starts, because each pass
                // adds exactly the segment plus one separator character.
                String possibleProblem = name.substring(repaired.length(), badIndex);

                if (!possibleProblem.toLowerCase().equals(possibleProblem))
                {
                    repaired += possibleProblem + ".";
                }
                else
                {
                    repaired += possibleProblem + "/";
                }
                repairIndex = badIndex;
                badIndex = name.indexOf('/', badIndex+1);
            }

            // When there is no slash before ".htm", repairIndex stays -1 and the whole name is
            // copied.
            repaired += name.substring( repairIndex+1);
        }
        
        return repaired;
    }
}
