package com.zalnoren.pgui;

import com.zalnoren.pgui.text.CharBuffer;
import com.zalnoren.pgui.ui.LabelUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

/**
 * A display area for a short text string or an image, or both.
 * A label does not react to input events.
 * As a result, it cannot get the keyboard focus.
 * A label can, however, display a keyboard alternative as a convenience for a nearby component that has a keyboard alternative but can't display it.
 * A <b>PLabel</b> object can display either text, an image, or both.
 * You can specify where in the label's display area the label's contents are aligned by setting the vertical and horizontal alignment.
 * By default, labels are vertically centered in their display area
 * and leading edge aligned.
 * <p>You can also specify the position of the text relative to the image.
 * By default, text is on the trailing edge of the image, with the text and image vertically aligned.
 * <p>Finally, you can specify the space between the text and the image (IconTextGap), the default is 3 pixels.
 * <p>Labels never handle input events.
 * Here are some examples of labels:
 * <pre>
 * 	        // Create a label.
 * 	        PLabel component = new PLabel("Descriptive Text");
 *  	    component.setSize(component.getPreferredSize());
 *   	    content.add(component);
 *
 *   	    // Create a label with an icon
 *   	    PLabel icon = new PLabel(IMAGE_URL);
 *   	    icon.setAlignmentX(PLabel.CENTER_ALIGNMENT);
 *   	    content.add(icon);
 *
 *   	    // Create a label with an icon and text placed at bottom of icon.
 *   	    PLabel component2 = new PLabel("Text And Icon", image, LEFT);
 *  	    component2.setVerticalTextPosition(BOTTOM);
 *   	    component2.setAlignmentX(PLabel.CENTER_ALIGNMENT);
 *   	    content.add(component2);
 * </pre>
 * <p>
 *
 */

public class PLabel extends PComponent implements Scrollable{
	private static final String UIKey = "LabelUI";
	
	/**
	 * Moves focus to labelFor when the mnemonic is pressed. It is enabled only while the label is
	 * enabled, labelFor is set and the mnemonic is not 0.
	 */
	protected class LabelAction extends ActionImpl {
		public void actionPerformed(ActionEvent ev) {
			if(labelFor != null) {
	   		 labelFor.requestFocus();
			}
		}
		
		public boolean isEnabled() {
			return PLabel.this.isEnabled() && (((labelFor == null)?false:true) &
				   ((mnemonic == 0)?false:true));
		}
	}
	
	/**
	 * Returns the UIKey corresponding to this component
	 * @return the LabelUI
	 */
	public String getUIKey() {
		return UIKey;
	}
	
	/**
	 * A lazily built gray version of labelIcon, reset to null whenever it must be regenerated.
	 */
	Icon disabledCachedIcon;

	protected int justification = 2;
	protected int lineInterleave;
	protected String text = "";
	protected Icon labelIcon;
	protected Icon disabledIcon;
	protected boolean isIconDisabled = false; //To know with certanity whether the disabled icon is to be used or it's generated from the generated icon.
	protected int iconTextGap = 3;
	protected int vertAlignment = 0; // center
	protected int horAlignment = 10; // leading
	protected int vertTextPosition = 0; // center
	protected int horTextPosition = 11; // trailing
	protected int mnemonic;
	protected Component labelFor;
	protected Action labelAction;
	private boolean defaultSetNeeded = true;
	/**
	 * Constant used as key for the <i>wordwrap</i> property.
	 */
	public static final String WORDWRAP 		= "wordwrap";

	/**
	 * Constant used as key for the <i>shadowed</i> property.
	 *
	 */
	public static final String SHADOWED 		= "shadowed";

	/**
	 * Constant used as key for the <i>shadowColor</i> property.
	 *
	 */
	public static final String SHADOW_COLOR	= "shadowColor";

	/**
	 * Constant used as key for the <i>shadowDirX</i> property.
	 *
	 */
	public static final String SHADOW_DIR_X	= "shadowDirX";

	/**
	 * Constant used as key for the <i>shadowDirY</i> property.
	 *
	 */
	public static final String SHADOW_DIR_Y	= "shadowDirY";

	/**
	 * Constant used as key for the <i>disabledIcon</i> property.
	 *
	 */
	public static final String DISABLED_ICON		= "disabledIcon";

	public static final String HORIZONTAL_ALIGNMENT		= "horizontalAlignment";

	public static final String HORIZONTAL_TEXT_POSITION	= "horizontalTextPosition";

	public static final String ICON					= "icon";

	public static final String ICON_TEXT_GAP 			= "iconTextGap";

	public static final String JUSTIFICATION			= "justification";

	public static final String LINE_INTERLEAVE			= "lineInterleave";

	public static final String TEXT 					= "text";

	public static final String VERTICAL_ALIGNMENT		= "verticalAlignment";

	public static final String VERTICAL_TEXT_POSITION	= "verticalTextPosition";

	public static final String LABEL_FOR				= "labelFor";

	public static final String MNEMONIC				= "mnemonic";

	private int shadowDirX = 1;

	private int shadowDirY = 1;

	private Color shadow;

	/**
	 * Determines whether the label's text should be drawn with shadow
	 */
	protected boolean isShadowed = false;

	/**
	 * Determines whether the contents is word wrapped.
	 */
	protected boolean wordwrap;

	private FontMetrics fmCache;

	/**
	 * Holds the 256 widths from getWidths of fmCache and is valid only while fmCache is the same
	 * object.
	 */
	private int[] cacheWidths;

	private CharBuffer buff;

	/**
	 * The width that buff was last wrapped for, where 0 means there is no valid wrapped text.
	 */
	private int cacheLabelWidth;

	/**
	 * Sets whether the shadow should be down in X direction. Valid values are
	 * <code>-1</code>, <code>0</code> and <code>1</code>.
	 *
	 * @param shadow The shadow that should be in X-direction.
	 */
	public void setShadowDirX(final int shadow) {
		// Values other than -1, 0 and 1 are ignored without an event. A repaint is needed only
		// while the shadow is drawn.
		if (shadow == -1 || shadow == 0 || shadow == 1) {
			int old = shadowDirX;
			shadowDirX = shadow;

			firePropertyChange(SHADOW_DIR_X, old, shadowDirX);
			if (isShadowed) {
				repaint();
			}
		}
	}

	/**
	 * Sets whether the shadow should be down in Y direction. Valid values are
	 * <code>-1</code>, <code>0</code> and <code>1</code>.
	 *
	 * @param shadow The shadow that should be in Y-direction.
	 */
	public void setShadowDirY(int shadow) {
		if (shadow == -1 || shadow == 0 || shadow == 1) {
			int old = shadowDirY;
			shadowDirY = shadow;

			firePropertyChange(SHADOW_DIR_Y, old, shadowDirY);
			if (isShadowed) {
				repaint();
			}
		}
	}

	/**
	 * Returns the shadow going in X direction.
	 */
	public int getShadowDirX() {
		return shadowDirX;
	}

	/**
	 * Returns the shadow going in Y direction.
	 */
	public int getShadowDirY() {
		return shadowDirY;
	}

	public Color getShadowColor() {
		return shadow;
	}

	/**
	 * Sets shadow color.
	 *
	 * @param color The Color of the shadow.
	 */
	public void setShadowColor(Color color) {
		// Colors are compared by reference, so an equal but distinct Color still fires
		// SHADOW_COLOR.
		if (color != shadow) {
			Color old = shadow;
			shadow = color;

			firePropertyChange(SHADOW_COLOR, old, shadow);
			if (isShadowed) {
				repaint();
			}
		}
	}

	/**
	 * Sets whether the label is shadowed.
	 *
	 * @param isShadowed <code>True</code> if the label should be shadowed. Default value is <code>False</code>
	 */
	public void setShadowed(boolean isShadowed) {
		if (this.isShadowed != isShadowed) {
			boolean old = this.isShadowed;
			this.isShadowed = isShadowed;

            firePropertyChange(SHADOWED, old, isShadowed);
			repaint();
		}
	}

	/**
	 * Returns whether the label is shadowed.
	 */
	public boolean isShadowed() {
		return isShadowed;
	}
	/**
	 * Creates a <code>PLabel</code> instance with no text, no image, and with the leading edge alignment.
	 */
	public PLabel() {
		this("",null,10);
	}
	/**
	 * Creates a <code>PLabel</code> instance with the specified image and the leading edge alignment.
	 * The label has no text.
	 * @param image	the image to be displayed by the label
	 */
	public PLabel(Icon image) {
		this("",image,10);
	}
	/**
	 * Creates a <code>PLabel</code> instance with the specified text and the leading edge alignment.
	 * There is no icon.
	 * @param text the text to be displayed by the label
	 */
	public PLabel(String text) {
	  this(text, null, 10);
	}
	/**
	 * Creates a <code>PLabel</code> instance with the specified text and alignment.
	 * There is no icon.
	 * @param text the text to be displayed by the label
	 * @param horizontalAlignment the alignment type for the text: LEFT, CENTER, RIGHT, LEADING, or TRAILING alignment
	 */
	public PLabel(String text, int horizontalAlignment) {
		this(text,null,horizontalAlignment);
	}
	/**
	 * Creates a <code>PLabel</code> instance with the specified text, image and alignment.
	 * @param text the text to be displayed by the label
	 * @param image	the image to be displayed by the label
	 * @param horizontalAlignment the alignment type for the text: LEFT, CENTER, RIGHT, LEADING, or TRAILING alignment
	 */
	public PLabel(String text, Icon image,int horizontalAlignment) {
		 // Text, icon and alignment are set before updateUI, so the UI installed there sees them.
		 // Constructors passing 10 match the initial horAlignment, so that call fires no event.
		 setText(text);
		 setIcon(image);
		 setHorizontalAlignment(horizontalAlignment);
		 updateUI();
		 // defaultSetNeeded is forced back to true once the UI is installed.
		 if(!defaultSetNeeded)
			 defaultSetNeeded = true;
		 setAlignmentX(LEFT_ALIGNMENT);
	}
    /**
     * Returns the alignment of the label's contents along the X axis.
     */
    public int getHorizontalAlignment() {
        return horAlignment;
    }
    /**
     * Sets the alignment of the label's contents along the X axis.
     * Allowed values are <code>LEFT</code>, <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>, and <code>TRAILING</code>.
     * @param horizontalAlignment the alignment type for the text: LEFT, CENTER, RIGHT, LEADING, or TRAILING alignment
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        if (horizontalAlignment != horAlignment) {
        	int old = horAlignment;
            horAlignment = horizontalAlignment;
            firePropertyChange(HORIZONTAL_ALIGNMENT, old, horAlignment);
            repaint();
        }
    }
    /**
     * Returns the alignment of the label's contents along the Y axis.
     */
    public int getVerticalAlignment() {
        return vertAlignment;
    }
    /**
     * Sets the vertical alignment of the text and image.
     * Allowed values are <code>TOP</code>, <code>CENTER</code>, and <code>BOTTOM</code>.
     * @param verticalAlignment the alignment type for the text: TOP, CENTER, or BOTTOM alignment
     */
    public void setVerticalAlignment(int verticalAlignment) {
        if (verticalAlignment != vertAlignment) {
        	int old = vertAlignment;
            vertAlignment = verticalAlignment;
            firePropertyChange(VERTICAL_ALIGNMENT, old, vertAlignment);
            repaint();
        }
     }
    /**
     * Returns the horizontal position of the label's text, relative to its image.
     */
    public int getHorizontalTextPosition() {
        return horTextPosition;
    }
    /**
     * Sets the horizontal position of the label's text, relative to its image.
     * Allowed values are <code>LEFT</code>, <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>, and <code>TRAILING</code>.
     * @param horizontalTextPosition the position of the text relative to the icon: LEFT, CENTER, RIGHT, LEADING, or TRAILING.
     */
    public void setHorizontalTextPosition(int horizontalTextPosition) {
         if (horizontalTextPosition != horTextPosition) {
        	int old = horTextPosition;
            horTextPosition = horizontalTextPosition;
            firePropertyChange(HORIZONTAL_TEXT_POSITION, old, horTextPosition);
            repaint();
         }
    }
    /**
     * Returns the label's vertical text position.
     */
    public int getVerticalTextPosition() {
        return vertTextPosition;
    }
    /**
     * Sets the text's vertical position relative to its image.
     * Allowed values are TOP, CENTER, and BOTTOM.
	 * @param verticalTextPosition the alignment type for the text: TOP, CENTER, or BOTTOM alignment
	 */
	public void setVerticalTextPosition(int verticalTextPosition) {
        if (verticalTextPosition != vertTextPosition) {
        	int old = vertTextPosition;
            vertTextPosition = verticalTextPosition;
            firePropertyChange(VERTICAL_TEXT_POSITION, old, vertTextPosition);
            repaint();
        }
	}
	/**
	 * Returns the line interleave property of this label.
	 * @return line interleave of this label
	 */
	
	public int getLineInterleave() {
		return lineInterleave;
	}

	/**
     * Sets the line interleave of this label's text.
     * 
     * @param interleave the interleave type for drawing the
     *            text in multiline labels
     */

	public void setLineInterleave(final int interleave) {
		if (lineInterleave != interleave) {
			int old = lineInterleave;
			lineInterleave = interleave;
			firePropertyChange(LINE_INTERLEAVE, old, lineInterleave);
			revalidate();
		}
	}

	/**
     * Returns the justification of the label's text.
     * In other words how does the label align a text with more than one line.
     */
	
	public int getJustification() {
		return justification;
	}

	/**
	 * Sets the justification of this label's (multiline) text.
     *
	 * @param justification the justification type for the text in
	 * multiline labels
	 */
	
	public void setJustification(final int justification) {
		if (this.justification != justification) {
			int old = this.justification;
			this.justification = justification;
			firePropertyChange(JUSTIFICATION, old, this.justification);
			revalidate();
		}
	}

	/**
	 * Returns graphic image that the label displays.
	 */
    public Icon getIcon() {
        return labelIcon;
    }
    /**
     * Defines the icon this component will display.
	 * @param icon the icon to be displayed by this label
	 */
    public void setIcon(Icon icon) {
        if (icon != labelIcon) {
        	Icon old = labelIcon;
            labelIcon = icon;

            // Drops the gray icon built from the previous icon, so getDisabledIcon rebuilds it
            // from this one.
            disabledCachedIcon = null;

            firePropertyChange(ICON, old, labelIcon);
            revalidate();
			repaint();
         }
      }
    /**
     * Returns the amount of space between the text and icon displayed in this label.
     */
    public int getIconTextGap() {
        return iconTextGap;
    }
    /**
     * If both the icon and text properties are set, this property defines the space between them.
     * <p>
     * The default value of this property is 3 pixels.
     * <p>
     * This is a JavaBeans bound property.
     *
     * @param iconTextGap an int specifying the number of pixels between the text
     * and the icon
     * @see #getIconTextGap
     */
    public void setIconTextGap(int iconTextGap) {
        if (iconTextGap != this.iconTextGap) {
        	int old = this.iconTextGap;
            this.iconTextGap = iconTextGap;
            firePropertyChange(ICON_TEXT_GAP, old, this.iconTextGap);
            revalidate();
            repaint();
        }
    }
    /**
     * Returns the text string that the label displays.
     */
	public String getText() {
	    return text;
	}
    /**
	 * Defines the single line of text this component will display.
	 * @param text the text to be displayed by this label
	 */
	public void setText(String text) {
		// Strings are compared by reference, so an equal but distinct string still fires TEXT and
		// reflows. Setting cacheLabelWidth to 0 marks the wrapped text stale.
		if(text != this.text) {
			String old = this.text;
			this.text = text;
			firePropertyChange(TEXT, old, text);
			cacheLabelWidth = 0;
			revalidate();
			repaint();
		}
	}
    /**
     * Returns the display property of the icon used when the label is disabled.
     *  If <code>disabledIcon</code> is null, an icon is generated by modifying the image created by the constructor.
     *  @see  #setDisabledIcon
     */
    public Icon getDisabledIcon() {
        // An explicitly set disabledIcon always wins. Otherwise a gray version is built once from
        // an ImageIcon's image and the background, then cached. Any other Icon type, or no icon,
        // gives null.
        if(disabledIcon == null) {
             if(disabledCachedIcon == null && labelIcon != null
		   && labelIcon instanceof ImageIcon
		   && ((ImageIcon)labelIcon).getImage() != null) {
                disabledCachedIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) labelIcon).getImage(), getBackground()));
            }
            return disabledCachedIcon;
        } else {
             return disabledIcon;
        }
    }
    /**
     *  Sets the image to display when the label is "disabled".
     * If you do not specify a disabled image, then the label creates one by modifying the image specified by the <code>icon</code> property.
     * @param disabledIcon the image to display when the label is disabled
     */
    public void setDisabledIcon(Icon disabledIcon) {
        if (disabledIcon != this.disabledIcon) {
        	Icon old = this.disabledIcon;
            this.disabledIcon = disabledIcon;
            isIconDisabled = true;
            disabledCachedIcon = null;
            firePropertyChange(DISABLED_ICON, old, this.disabledIcon);
            revalidate();
            repaint();
         }
      }
     /**
      * Returns the bouding rectangle. The new rectangle's size would be the icon's size.
      */
	  public Rectangle getIconRect() {
		 // Without an installed LabelUI the icon rectangle is empty at the origin.
		 LabelUI ui = (LabelUI) UIManager.getUI(this);
		 if (ui != null)
        	return ui.getIconRect(this);
        else
			return PGUIUtilities.getRectangle(0,0,0,0);
	  }

    public boolean isDefaultSetNeeded() {
    	return defaultSetNeeded;
    }

    public void setDefaultSetNeeded(boolean val) {
    	if(val != defaultSetNeeded)
    		defaultSetNeeded = val;
    }
    /**
     * Reinstalls the ui after the default serialization.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        // defaultSetNeeded is written as false and stays false on this object afterwards. The UI
        // is installed again only when getUIKey still returns this class's key, so a subclass with
        // its own key is skipped.
        defaultSetNeeded = false;
        s.defaultWriteObject();
 	    if (this.ui != null && this.getUIKey().equals(UIKey)) {
       		this.ui.installUI(this);
       	}
    }
    public void updateUI() {
    	super.updateUI();
    	setUI(UIManager.getUI(this));
    }
    /**
     * Gets the keycode that describes the mnemonic key.
     */
    public int getMnemonic() {
        return mnemonic;
    }
    /**
     * Sets the keycode that describes the mnemonic key.
     * @param c the mnemonic character
     */
    public void setMnemonic(char c) {
        // Letters are folded to upper case, so 'k' (107) becomes 'K' (75). Only codes from 33 up
        // to 'Z' (90) are passed on, and anything else, space included, is ignored. A mnemonic can
        // only be cleared through setMnemonic(int) with 0.
        int vk = (int) c;
        if(vk >= 'a' && vk <='z')
          vk -= ('a' - 'A');
         if(vk > 32 && vk <= 'Z')
          setMnemonic(vk);
    }
    /**
     * Sets the {@link java.awt.event.KeyEvent} keycode that indicates the mnemonic key.
     */
    public void setMnemonic(int key) {
        if(mnemonic == key)
            return;
        int oldValue = mnemonic;
        // The Alt binding of the old key is removed before the key changes. checkAction then
        // registers the new key when labelFor is set and the key is not 0.
        if (labelAction != null && oldValue != 0) {
            unregisterKeyboardAction(KeyStroke.getKeyStroke (oldValue, KeyEvent.ALT_MASK, false));
        }
        mnemonic = key;
        firePropertyChange(MNEMONIC, oldValue, mnemonic);
        checkAction();
    }
    /**
     * Get the labelFor property, which is the component this label is for.
     */
    public Component getLabelFor() {
        return labelFor;
    }
    /**
     * Set the component this is labelling.  Can be null.
     */
    public void setLabelFor(Component c) {
        // Returns early only when both are null. Assigning the same component again still clears
        // all key bindings and re-registers the mnemonic, while setting null leaves no bindings.
        if((labelFor == c) && (c == null))
            return;
        removeAllKeyBindings();
        Component oldC = labelFor;
        labelFor = c;
        firePropertyChange(LABEL_FOR, oldC, labelFor);
        checkAction();
    }
    /**
     * A single LabelAction is created on first need and reused for every registration.
     */
    private void checkAction() {
        if (labelFor != null && mnemonic != 0) {
	    if (labelAction == null) {
		labelAction = new LabelAction();
	    }
		registerKeyboardAction(labelAction, KeyStroke.getKeyStroke (mnemonic, KeyEvent.ALT_MASK, false), 2);
        }
    }
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append("[");
		sb.append("Text: ").append(getText());
		sb.append("]");
		return sb.toString();
	}
	public void setBackground(Color background) {
		Color old = getBackground();
		// The gray image is built with the background color, so a different background drops the
		// cached copy.
		if(background != null && !background.equals(old))
			disabledCachedIcon = null;
		super.setBackground(background);
	}
	
	/**
	 * Sets whether the contents is word wrapped.
	 * @param wordwrap whether the contents is word wrapped
	 * @see #isWordwrap()
	 */
	public void setWordwrap(boolean wordwrap) {
		if (wordwrap != this.wordwrap) {
			boolean old = this.wordwrap;
			this.wordwrap = wordwrap;
			firePropertyChange(WORDWRAP, old, wordwrap);
			repaint();
		}
	}
	
	/**
	 * Returns whether the contents is word wrapped.
	 * @return whether the contents is word wrapped
	 * @see #setWordwrap(boolean)
	 */
	public boolean isWordwrap() {
		return wordwrap;
	}
	
	/**
	 * Widths of characters 0 to 255 come from the getWidths table of the last FontMetrics object
	 * seen. A different FontMetrics object reloads the table, and characters above 255 are
	 * measured directly.
	 */
	protected int charWidth(char cha, FontMetrics fm) {
		int[] localCacheWidths;
		if(fm != fmCache) {
			cacheWidths = fm.getWidths();
			fmCache = fm;
		} else if(cacheWidths == null)
				cacheWidths = fm.getWidths();

		localCacheWidths = cacheWidths;

		//The appropriate part of cacheWidths holds widths of
		//[0, 256] for already cached font metrics.
		if(cha > 255)
		  return fm.charWidth(cha);
		else
		  return localCacheWidths[cha];

	}
	/**
	 * Returns the wordwraped text constructed with \r and \n.
	 * @param labelWidth the width usually got in the #reshape() method.
	 */
	public String getWordwrapedString(String text, FontMetrics fm, int labelWidth) {
		// The wrapped result is cached in buff and keyed only on labelWidth. The text and fm
		// arguments are not compared, so a call with the same width returns the earlier result
		// until setText resets cacheLabelWidth to 0.
		char[] text_chars;

		// A non-positive width falls back to 50 widths of 'W'. With an 8-pixel 'W' that gives 400.
		if(labelWidth <= 0)
			labelWidth = charWidth('W', fm)*50;

		if(cacheLabelWidth == labelWidth)
			return buff.toString();

		cacheLabelWidth = labelWidth;

		if(buff == null)
			buff = new CharBuffer();
		else
			buff.replace(0, buff.length(), "");

		int prev = 0;
		String token  = null;
		String prevToken = null;

		// The tokenizer drops the delimiters, so the run of \r and \n between two tokens is copied
		// back from text. Blank lines survive because the whole run is copied. For "ab\r\ncd", the
		// "\r\n" is appended after "ab" and before "cd" is wrapped.
		StringTokenizer st = new StringTokenizer(text, "\r\n", false);
		int offset;
		while(st.hasMoreTokens()) {
			prevToken = token;
			token = st.nextToken();

			if(prevToken != null) {
				//There is more than one token in the string.
				int comPrevTokenInd = text.indexOf(prevToken, prev);
				offset = comPrevTokenInd + prevToken.length();
				int comTokenInd = text.indexOf(token, offset);
				buff.append(text.substring(offset, comTokenInd));
				// prev holds where this token starts in text, so the next search for it starts
				// at its real position.
				prev = comTokenInd;
			}

			text_chars = token.toCharArray();
			// tlen is the last index. Each break i ends a line at character i inclusive and is
			// followed by "\n", until a break lands on the last character.
			int tlen = token.length()-1;
			int i = getBreakPosition(text_chars, 0, labelWidth, fm);
			int lstart = 0;
			while(i <= tlen-1) {
				buff.append(token.substring(lstart, i+1) + "\n");
				lstart = i + 1;
				i = getBreakPosition(text_chars, lstart, labelWidth, fm);
			}
			buff.append(token.substring(lstart,i+1));
		}

		return buff.toString();
	}
	
	/*
	 * @return the last character position which can be fitted on one line
	 * with its maximal width 'areaWidth'
	 */
	private int getBreakPosition(char[] text_chars, int start, int areaWidth, FontMetrics fm) {
		// Start beyond the end of the text.
		if(start >= text_chars.length)
			return text_chars.length-1;

		// Widths are summed from start until the sum reaches areaWidth, and the character that
		// reaches it, even exactly, is left off the line. With 10-pixel characters and areaWidth
		// 30, "abcdef" sums 10, 20, 30 and stops at index 2, so the line is "ab" (backIndex 1). A
		// first character at least as wide as the area is returned alone, so each call advances by
		// at least one.
		int widthSum = charWidth(text_chars[start], fm);
		int i = start;

		if(widthSum >= areaWidth)
			return i;

		int len = text_chars.length;
		char cha = 0;
		while(widthSum < areaWidth) {
			// Running past the text returns the last index, so the rest of the text fits on this
			// line.
			if(++i >= len)
				return --i;

			cha = text_chars[i];
			widthSum += charWidth(cha, fm);
		}

		char backCharacter;
		int backIndex = i - 1;

		// The scan back stops above start, so whitespace at start is never a break point. Without
		// whitespace the line is cut mid-word at backIndex, and a chosen whitespace character
		// stays at the end of its line.
		widthSum -= charWidth(cha, fm);
		i = backIndex;

		// Prefer breaking at the last whitespace after the start position.
		while(i > start) {
			backCharacter = text_chars[i];
			if(Character.isWhitespace(backCharacter)) {
				backIndex = i;
				break;
			}
			i--;
		}

		return backIndex;
	}
    /**
     * Returns the preferred size of the Viewport for displaying this component,
     * which is the label's preferred size.
     */
 	public Dimension getScrollableSize() {
 		return getPreferredSize();
	}

    /**
     * Returns a scroll increment, which is required for components
     * that display logical rows or columns in order to completely expose one block
     * of rows or columns, depending on the value of orientation. Ideally, components
     * should handle a partially exposed row or column by returning the distance
     * required to completely expose the item.
     */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction) {
		switch (orientation) {
		case 1: // vertical
			// Returns one line less than the visible height, so the last visible line stays in
			// view after a page. If a line is at least as tall as the view, the full height is
			// used. fmCache is assigned only by setFont, and the unit increment reads it too.
			int unit = visibleRect.height - fmCache.getHeight();
			if(unit > 0)
				return unit;
			else
				return visibleRect.height;
		case 0: // horizontal
			// A horizontal page is a third of the visible width.
			return visibleRect.width/3;
		default:
			throw new IllegalArgumentException("Invalid orientation: " +
                                               orientation);
		}
	}
    /**
     * Returns <code>true</code> if the label is wordwrapped or its preferred
     * width is less than or equal to <code>width</code>.  Otherwise
     * returns <code>false</code>.
     */
	
	public boolean getScrollableFitsWidth(int width) {
		// A wordwrapped label always fits the viewport width, because reshape rewraps it at
		// whatever width it is given.
		if(isWordwrap())
			return true;
		if(getPreferredSize().width > width)
			return false;
		else
			return true;
	}
    /**
     * Returns <code>true</code> if the preferred height of this component
     * is less than or equal to <code>height</code>.  Otherwise
     * returns <code>false</code>.
     */
	
	public boolean getScrollableFitsHeight(int height) {
		if(getPreferredSize().height > height)
			return false;
		else
			return true;
	}
    /**
     * Returns a scroll increment, which is required for components
     * that display logical rows or columns in order to completely expose one new
     * row or column, depending on the value of orientation. Ideally, components
     * should handle a partially exposed row or column by returning the distance
     * required to completely expose the item.
     */
	
	public int getScrollableUnitIncrement(Rectangle visibleRect,
                                         int orientation,
                                         int direction) {
		switch (orientation) {
		case 1: // vertical
			return fmCache.getHeight();
		case 0: // horizontal
			return fmCache.charWidth('W');
		default:
			throw new IllegalArgumentException("Invalid orientation: " +
                                               orientation);
		}
	}

	/**
	 * Overridden to recompute the wordwrapped text and validate the parent
	 * validate root if wordwrapped and the width is changed.
	 * @param x the new x coordinate of this component
 	 * @param y the new y coordinate of this component
 	 * @param width the new width of this component
 	 * @param height the new height of this component
	 */
	
	public void reshape(int x, int y, int width, int height) {
		int oldWidth = getWidth();
		super.reshape(x, y, width, height);
		// Text is rewrapped only on a width change with wrapping on. The result is cached in buff,
		// and since the line count can change the preferred height, the enclosing validate root is
		// revalidated.
		if(oldWidth != width && isWordwrap()) {
			getWordwrapedString(getText(), fmCache, width);
			validateParentRoot();
		}
	}
 	/**
 	 * Finds the parent of this component which is supposed to be a validate
 	 * root by means of <code>isValidateRoot</code> and validates it.
 	 */
 	private void validateParentRoot() {
 		// The direct parent is not invalidated here. Each further ancestor up to the first
 		// PComponent validate root is invalidated, and that root is then validated. With no such
 		// root nothing is validated.
 		Container c = getParent();
 		
 		while(c != null) {
 			if(c instanceof PComponent && ((PComponent) c).isValidateRoot()) {
 				c.validate();
 				return;
 			} else {
 				c = c.getParent();
 				if(c != null)
 					c.invalidate();
 			}
 		}
 	}
 	
 	public void setFont(Font f) {
 		// Fonts are compared by reference. A null font leaves fmCache as it was.
 		if(getFont() != f) {
 			super.setFont(f);
 			if(f != null)
 				fmCache = getFontMetrics(f);
 		}
 	}
}
