package com.zalnoren.gui.editor;

/**
 * Marks XML: the HTML markup, processing instructions such as &lt;?xml ...?&gt; (KEYWORD3) and
 * CDATA sections (LITERAL1).
 */
public class XMLTokenMarker extends HTMLTokenMarker {
	public XMLTokenMarker() {
		xml = true;
	}
}
