package com.zalnoren.gui.help.search;

import com.zalnoren.util.elements.ComparableElement;

/**
 * Used by list in the search panel of the Help.
 *
 * There are two Strings in this class - Html file name and user Text.
 */
public class IndexElement implements ComparableElement
{
    private String html;
    private String text;

    public IndexElement(String html)
    {
        this.html = html;
        // The display text is worked out once and does not follow later changes.
        this.text = getText(html);
    }

    public int compareTo(ComparableElement el)
    {
        // Orders by file name, not by the displayed text.
        return html.compareTo(((IndexElement)el).getHtml());
    }

    public String getHtml()
    {
        return html;
    }

    /**
     * Returns the dotted name of the file: the first ".html" is removed,
     * a leading "api/" is dropped and '/' and '#' are replaced by '.'.
     * api/java/lang/String.html --> java.lang.String
     */
    public String getText(String html)
    {
        // Only the first ".html" is removed. "api/java/lang/String.html#trim" gives
        // "java.lang.String.trim". A ".htm" suffix stays.
        String htmlCopy = new String(html);
        int index = htmlCopy.indexOf(".html");
        if(index != -1)
        {
            htmlCopy = htmlCopy.substring(0,index) + htmlCopy.substring(index + 5);
        }

        if(htmlCopy.startsWith("api/"))
            return htmlCopy.substring(4).replace('/', '.').replace('#', '.');

        return htmlCopy.replace('/', '.').replace('#', '.');
    }

    public String toString()
    {
        return text;
    }
}
