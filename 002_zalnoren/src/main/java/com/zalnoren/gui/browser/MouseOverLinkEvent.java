package com.zalnoren.gui.browser;

import java.awt.event.MouseEvent;

public class MouseOverLinkEvent{
/**
* MouseOverLinkEvent is an event which indicates that a mouse action
* occurred with hyperlink over it.
*/
	public static final int MOUSE_EXITED = 4;
	/**
	* MOUSE_EXITED is id of mouse exited event.
	*/

	public static final int MOUSE_ENTERED = 3;
	/**
	* MOUSE_ENTERED is id of mouse entered event.
	*/

	public static final int MOUSE_MOVED = 2;
	/**
	* MOUSE_MOVED is id of mouse moved event.
	*/

	public static final int MOUSE_CLICKED = 1;
	/**
	* MOUSE_CLICKED is id of mouse clicked event.
	*/

	private int id;
	private String link;
	private String targetFrame;
	private String outputString;
	private MouseEvent mouseEvent;

	public MouseEvent getMouseEvent() {
		/**
		* getMouseEvent returns the mouse event.
		*/
		return(this.mouseEvent);
	}

	public String getOutputString() {
		/**
		* getOutputString returns the output string of the link.
		*/
		return(this.outputString);
	}

	public String getTargetFrame() {
		return(this.targetFrame);
	}

	public String getLink() {
		/**
		* getLink returns link name.
		*/
		return(this.link);
	}

	public int getID() {
		/**
		* getID returns the type of event.
		*/
		return(this.id);
	}

	/**
	 * A null targetFrame or link prints as "null".
	 */
	public String toString()          {
		/**
		* Returns event information as string.
		*/
		if(this.outputString != null)
			return(this.link+" ["+this.targetFrame+"] "+this.outputString);
		else
			return(this.link+" ["+this.targetFrame+"]");
	}

	
	/**
	 * Package-private, so events are only built inside this package.
	 */
	MouseOverLinkEvent(int id, String link, String targetFrame, 
		String os, MouseEvent evt) {
		/**
		* Constructs MouseOverLinkEvent Object.
		* @param id event ID (type of the event);
		* @param link Link name;
		* @param targetFrame target frame where link must be open;
		* @param os output string of the link;
		* @param evt java.awt.MouseEvent object occurred in the pane.
		*/

		this.id = id;
		this.link = link;
		this.targetFrame = targetFrame;
		this.outputString = os;
		this.mouseEvent = evt;
	}

}


/* Local Variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
