/*
 * Gathers a form's entries, resets them, and submits them as a URL-encoded query. A GET query is
 * appended to the action URL, while a POST query is passed separately. The frame is then notified
 * three times with the same target. Radio button groups are created lazily, one per name.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.pgui.ButtonGroup;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("unchecked")
class FormInfo
{
  private FrameInfo frame;
  private String action;
  private String method;
  private String targetFrame;
  private Vector formEntries;
  private Hashtable buttonGroups=new Hashtable();

  /**
   * Repeated calls with the same name return the same group.
   */
  ButtonGroup getButtonGroup(String name)
  {
    ButtonGroup bg=(ButtonGroup)buttonGroups.get(name);
    if(bg==null)
      {
	bg=new ButtonGroup();
	buttonGroups.put(name, bg);
      }
    return bg;
  }
  
  void reset()
  {
    int n=formEntries.size();
    FormEntry fe;
    for(int i=0; i<n; i++)
      {
	fe=(FormEntry)formEntries.elementAt(i);
	fe.reset();
      }
  }

  void submit()
  {
    int n=formEntries.size();
    FormEntry fe;
    String queries="";
    String q;
    int m;
    // The comparison ignores case. Any other method, including null, is treated as GET.
    boolean flagPost="POST".equalsIgnoreCase(method);

    for(int i=0; i<n; i++)
      {
	fe=(FormEntry)formEntries.elementAt(i);
	m=fe.getNumValues();
	for(int j=0; j<m; j++)
	  {
	    // Pairs with a null name or a null value are skipped. Example: name "q" with value "a b"
	    // adds "q=a+b", joined to earlier pairs by "&".
	    if(fe.getName(j)==null)
	      continue;
	    q=fe.getValue(j);
	    if(q==null)
	      continue;
	    if(queries.length()>0)
	      queries=queries+"&";
	    queries=queries +
	      URLEncoder.encode(fe.getName(j)) +
	      "=" +
	      URLEncoder.encode(fe.getValue(j));
	  }
      }

    String baseURL=action;

    if(!flagPost)
      {
	// For GET, the query moves into the URL and no separate query is passed. An empty query still
	// leaves a trailing "?".
	baseURL=baseURL+"?"+queries;
	queries=null;
      }
    frame.passMouseOverLink(3, 
			    baseURL, 
			    targetFrame,
			    queries,
			    null);
    frame.passMouseOverLink(1, 
			    baseURL, 
			    targetFrame,
			    queries,
			    null);
    frame.passMouseOverLink(4, 
			    baseURL, 
			    targetFrame,
			    queries,
			    null);
  }

  void addFormEntry(FormEntry fe)
  {
    formEntries.addElement(fe);
  }

  FormInfo(FrameInfo frm, String act, String meth, String target)
  {
    formEntries=new Vector();
    frame=frm;
    action=act;
    method=meth;
    targetFrame=target;
  }
}
