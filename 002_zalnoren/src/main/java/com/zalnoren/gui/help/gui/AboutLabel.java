package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PLabel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
* This class is used as a label which
* has the product information text painted
* over its icon.
*/
public class AboutLabel extends PLabel{
  private String prod_info_label;
  private String prod_info_text;
  private String prod_info_subtext;
  private String copyright_msg;
  private String copyright_msg2;
  private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  private Font labelFont,txtFont;

  public AboutLabel(String expireMessage) {
    
    prod_info_label = HelpResourceManager.getResourceString("ProdInformation","Product Information:");
    String product = HelpResourceManager.getResourceString("HelpTitle","Help Environment");
    // "3.6" is only the fallback used when the resource is missing.
    String version = HelpResourceManager.getResourceString("VersionInfo","3.6");
    prod_info_text = new StringBuffer().append(product).append(" ").append(version).toString();
    prod_info_subtext = expireMessage;
    copyright_msg = "Copyright 1997-2003 Acme Corp";
    copyright_msg2 = "All Rights Reserved";

    // Enabling these events lets processMouseMotionEvent receive moves even without registered
    // listeners.
    this.enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
        
  }

  /**
  * This method paints the icon, the border and
  * the product information text.
  */  
  public void paint(Graphics g){
    // The icon is then drawn again, scaled to the label size less 2 pixels on each side, and the
    // border is repainted over it. The icon must be a pgui ImageIcon for the cast.
    super.paint(g);

    //painting the default icon
	g.drawImage(((ImageIcon)this.getIcon()).getImage(), 2, 2, getSize().width-4, getSize().height-4,this);
    
	//painting the border
	this.getBorder().paint(this,g, 0,0,getSize().width,getSize().height);

    //drawing the text
    setFonts(this.getFont());
    g.setColor(Color.black);
    g.setFont(labelFont);
    g.drawString(prod_info_label,20,120);

    g.setFont(txtFont);
    g.drawString(prod_info_text,20,144);
    
    g.drawString(prod_info_subtext,20,164);
   
    g.setFont(labelFont);
    g.drawString(copyright_msg,20,245);
    g.drawString(copyright_msg2,20,265);

    g.setFont(txtFont);
    g.setColor(Color.blue);
    
  }
 
  /**
  * Set the fonts to be used for printing the labels
  */ 
  private void setFonts(Font defaultFont){
    
   // Fonts are derived once, from the label's font at the first paint. Later font changes are not
   // picked up.
   if(labelFont == null){
    labelFont = new Font(defaultFont.getName(),Font.BOLD,16);
    txtFont = new Font(defaultFont.getName(),Font.PLAIN,14);
   }
  }
  
  /**
  * to process the Mouse Events
  * @param mouseevent the mouse event
  */ 
  protected void processMouseEvent(MouseEvent mouseevent) {
    super.processMouseEvent(mouseevent);
  }
 
  
 /**
 *  Invoked when the cursor is moved on the panel
 */ 
   protected void processMouseMotionEvent(MouseEvent mouseevent) {
        super.processMouseMotionEvent(mouseevent);
        if(mouseevent.getID() == MouseEvent.MOUSE_MOVED){
       
       		if(mouseevent.getX()>250 && mouseevent.getX()< 393 && mouseevent.getY() > 259 && mouseevent.getY() < 273) {
      		    setCursor(handCursor);
       		} 
       		else{
      			setCursor(Cursor.getDefaultCursor()); 
       		}
        }
    }
}
