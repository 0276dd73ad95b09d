/*
 * Turns a text spec such as Name(INT=5;COLOR=10,20,30;) into a border: it parses each tagged
 * parameter into a value plus a matching Class, then calls the public constructor of the named
 * class that takes exactly those types. Each get*FromString helper finds its tag, reads up to the
 * ending ';' and leaves in index[0] how far it got, and decodeBorder uses that to cut off the
 * parameter before it checks the next tag. A nested BORDER parameter is decoded by a recursive
 * decodeBorder call. Bad numbers and reflection failures give null, while a missing ';' usually
 * makes substring or array access throw.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This utility class contains method for border decoding.
 */
public class BorderDecoder {

	
	public static final String INT = "INT";
	public static final String COLOR = "COLOR";
	public static final String ICON = "ICON";
	public static final String BORDER = "BORDER";
	public static final String STR = "STRING";
	public static final String INSETS = "INSETS";
	public static final String FONT = "FONT";
	public static final String BOOLEAN = "BOOLEAN";
	
	
	/**
	 * Each tag maps to the type the constructor must declare; INT and BOOLEAN map to primitive int
	 * and boolean, and reflection unwraps the Integer and Boolean values passed for them.
	 */
	public static final Class INT_C		= Integer.TYPE;
	/**
	 * The cache fields are declared lower down but are static, so they are still null when these
	 * initializers run in text order; each constant is therefore loaded by loadClass and stored in
	 * its cache field at once.
	 */
	public static final Class COLOR_C	= (BorderDecoder.colorClass	!= null ? BorderDecoder.colorClass 	: (BorderDecoder.colorClass 	= loadClass("java.awt.Color")));
    public static final Class ICON_C	= (BorderDecoder.iconClass	!= null ? BorderDecoder.iconClass 	: (BorderDecoder.iconClass 	= loadClass("com.zalnoren.pgui.Icon")));
	public static final Class BORDER_C	= (BorderDecoder.borderClass	!= null ? BorderDecoder.borderClass 	: (BorderDecoder.borderClass 	= loadClass("com.zalnoren.pgui.border.Border")));
	public static final Class STR_C		= (BorderDecoder.stringClass	!= null ? BorderDecoder.stringClass 	: (BorderDecoder.stringClass 	= loadClass("java.lang.String")));
	public static final Class INSETS_C	= (BorderDecoder.insetsClass	!= null ? BorderDecoder.insetsClass 	: (BorderDecoder.insetsClass 	= loadClass("java.awt.Insets")));
	public static final Class FONT_C	= (BorderDecoder.fontClass	!= null ? BorderDecoder.fontClass 	: (BorderDecoder.fontClass 	= loadClass("java.awt.Font")));
	public static final Class BOOLEAN_C	= Boolean.TYPE;
	
	public static final char OPEN_B = '(';
	public static final char CLOSE_B = ')';
	public static final char BACK_SLASH = '\\';
	public static final String SEMI = ";";
    public static final String COMMA = ",";
	
	
	/**
	 * Finds the first '(' and walks forward counting nesting until the matching ')', leaving
	 * index[0] on it. For "A(B(C))" the result is "B(C)" with index[0]=6. Returns null if there is
	 * no '('; with no matching ')' charAt runs past the end and throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getBracketString(String str, int[] index)
	{
		int begin = 0, count = 1;
		begin = str.indexOf(OPEN_B);
		if(begin != -1)
		{
			index[0] = begin;
			while(count != 0)
			{
				index[0]++;
				char c = str.charAt(index[0]);
				if(c == OPEN_B)
					count++;
				else if(c == CLOSE_B)
					count--;
			}
			String result = str.substring(begin + 1, index[0]);
			return result;
		}
		else
			return null;
	}
	
	/**
	 * "COLOR=10,20,30;" gives Color(10,20,30) with index[0]=15. On a non-number it returns null
	 * with index[0] just past the ';'. Components outside 0..255 make the Color constructor throw
	 * IllegalArgumentException.
	 */
	public static Color getColorFromString(String str, int[] index)
	{
		Color result = null;
		int ind = str.indexOf(COLOR);
		if(ind != -1)
		{
			// The +1 skips the '=' after the tag.
			ind +=  COLOR.length() + 1;
			int[] rgb = new int[3];
			for(int i = 0; i < 3; i++)
			{
				// The first two components end at a ',' and the third ends at the ';'.
				int lastInd = i == 2 ? str.indexOf(SEMI, ind) : str.indexOf(COMMA, ind);
				String rgbStr = str.substring(ind, lastInd);
				ind += rgbStr.length() + 1;
				try
				{
					rgb[i] = Integer.parseInt(rgbStr);
				}
				catch(NumberFormatException e)
				{
					index[0] = str.indexOf(SEMI, lastInd) + 1;
					return null;
				}
			}
			index[0] = ind;
			result = new Color(rgb[0], rgb[1], rgb[2]);
		}
		return result;
	}
	
	/**
	 * "INT=5;" gives 5 with index[0]=6. A non-number gives null, but index[0] still moves past the
	 * ';', so decodeBorder goes on with the next parameter.
	 */
	public static Integer getIntFromString(String str, int[] index)
	{
		Integer result = null;
		int ind = str.indexOf(INT);
		if(ind != -1)
		{
			ind += INT.length() + 1;
			int lastInd = str.indexOf(SEMI, ind);
			String intStr = str.substring(ind, lastInd);
			index[0] = ind + intStr.length() + 1;
			try
			{
				int tInt = Integer.parseInt(intStr);
				result = new Integer(tInt);
			}
			catch(NumberFormatException e)
			{
			}
		}
		return result;
	}
	
	/**
	 * Gives TRUE only for "true" in any case after trimming; any other text gives FALSE, never
	 * null once the tag is found.
	 */
	public static Boolean getBooleanFromString(String str, int[] index)
	{
		Boolean result = null;
		int ind = str.indexOf(BOOLEAN);
		if(ind != -1)
		{
			ind += BOOLEAN.length() + 1;
			int lastInd = str.indexOf(SEMI, ind);
			String boolStr = str.substring(ind, lastInd);
			index[0] = ind + boolStr.length() + 1;
			boolStr = boolStr.trim();
			result = new Boolean(boolStr);
		}
		return result;
	}
	
	/**
	 * Reads four numbers split by commas or spaces in the order top, left, bottom, right;
	 * "INSETS=1, 2,3,4;" gives Insets(1,2,3,4) with index[0]=16. Fewer than four tokens or a
	 * non-number is caught and gives null.
	 */
	public static Insets getInsetsFromString(String str, int[] index)
	{
		Insets result = null;
		int ind = str.indexOf(INSETS);
		if(ind != -1)
		{
			ind += INSETS.length() + 1;
			// Looks for ';' from the start of str, not from ind, so the first semicolon in str
			// ends the value.
			int lastInd = str.indexOf(SEMI);
			index[0] = lastInd + 1;
			String	insetsStr = str.substring(ind, lastInd);
			insetsStr = insetsStr.trim();
			StringTokenizer st;
			try
			{
				st = new StringTokenizer(insetsStr, ", ");
				int top = Integer.parseInt(st.nextToken());
				int left = Integer.parseInt(st.nextToken());
				int bottom = Integer.parseInt(st.nextToken());
				int right = Integer.parseInt(st.nextToken()); 
				
				result = new Insets(top, left, bottom, right);
			}
			catch(Exception e)
			{
				//leaving result to be null
			}
		}
		return result;
	}
	
	/**
	 * The text between '=' and ';' is handed to PGUIPrefs.decodeFont with no default.
	 */
	public static Font getFontFromString(String str, int[] index)
	{
		Font result = null;
		int ind = str.indexOf(FONT);
		if(ind != -1)
		{
			ind += FONT.length() + 1;
			int lastInd = str.indexOf(SEMI, ind);
			String fontStr = str.substring(ind, lastInd);
			result = PGUIPrefs.decodeFont(fontStr, null);
			index[0] = ind + fontStr.length() + 1;
		}
		return result;
	}
	
	/**
	 * Handles BORDER=Foo(INT=1;); by passing "Foo(INT=1;);" back to decodeBorder. A value with no
	 * '(' before its ';' gives null, with index[0] past the ';', or just past the '=' if there is
	 * no ';' at all.
	 */
	public static Border getBorderFromString(String str, int[] index)
	{
		Border result = null;
		int ind;
		Object bord = null;
		ind = str.indexOf(BORDER);
		if(ind != -1)
		{
			ind += BORDER.length() + 1;
			int lPar = str.indexOf(OPEN_B);
			int lSemi = str.indexOf(SEMI, ind);
			if(lPar < 0 || lSemi < lPar)
			{
				index[0] = lSemi < 0 ? ind + 1 : lSemi + 1;
				return null;
			}
			getBracketString(str, index);
			// getBracketString left index[0] on the matching ')'; +2 skips that bracket and the
			// ';' after it.
			index[0] += 2;
			// A null values list makes the nested call gather its own arguments instead of adding
			// to the outer one.
			result = decodeBorder(str.substring(ind, index[0]), null, null, null, null);
		}
		return result;
	}
	
	
	/**
	 * Copies characters until the first ';' that is not escaped; a backslash makes the next
	 * character literal. "STRING=a\;b;" gives "a;b" with index[0]=12. With no ending ';' the loop
	 * runs off the array and throws.
	 */
	public static String getStringFromString(String str, int[] index)
	{
		String result = null;
		int ind;
		ind = str.indexOf(STR);
		if(ind != -1)
		{
			ind += STR.length() + 1;
			StringBuffer sb = new StringBuffer();
			char chars[] = new char[str.length() - ind];
			str.getChars(ind, str.length(), chars, 0);
			for(int i = 0; ; i++)
			{
				if(chars[i] == SEMI.charAt(0))
				{
					index[0] = i + 1 + ind;
					break;
				}
				else if(chars[i] == BACK_SLASH)
					i++;
				sb.append(chars[i]);
			}
			result = sb.toString();
		}
		return result;
	}
	
	public static Icon getIconFromString(String str, int[] index)
	{
		Icon result = null;
		int ind;
		Object tObj = null;
		ind = str.indexOf(ICON);
		if(ind != -1)
		{
			ind += ICON.length() + 1;
			int lastInd = str.indexOf(SEMI, ind);
			String iconStr = str.substring(ind, lastInd);
			// index[0] is set before the path is rewritten, so it counts the text as written.
			index[0] = ind + iconStr.length() + 1;
			
			/* Cut the first three characters & replace with "."
			// in order to form the full path needed to load the image. 
			 * Example:  "<.>" will be deleted and will be replaced 
			 * with "." creating  ".<path to image file>"
			*/
			if(iconStr.startsWith("<.>"))
			{
				String separator;
				String dirStr = iconStr.substring(3);
				if(!(dirStr.startsWith("/") || dirStr.startsWith("\\")))
					separator = "/";
				else
					separator = "";
				
				iconStr = ".";
				iconStr = new StringBuffer(iconStr).append(separator).append(dirStr).toString();
			}
			
			result = new ImageIcon(iconStr);
		}
		return result;
	}
	
	/**
	 * Null or blank data gives null and "<Default>" gives defaultValue. When given, values
	 * collects the parsed arguments, order collects each tag name and borders collects each
	 * parameter's text between '=' and ';' (for STRING, the unescaped value instead). The spec
	 * needs a class name before its '(', or null is returned.
	 */
	public final static Border decodeBorder(String data, Vector values,
		Vector borders, Vector order, Border defaultValue) {

        Border result = null;

        if(data == null || data.trim().equals(""))
            return null;

        if(data.equals("<Default>"))
            return defaultValue;

        String tStr = null;
        Object tObj = null;

        int[] index = new int[1];

        if(values == null)
            values = new Vector();

        Vector classes = new Vector();

        index[0] = data.indexOf(OPEN_B);

        String bordClName = "";
        // A '(' at position 0 or no '(' at all means there is no class name, so nothing is built.
        if(index[0] > 0)
        {
            bordClName = data.substring(0, index[0]).trim();

            if((tStr = getBracketString(data, index)) == null)
                return null;

            boolean isTypes = order == null ? false : true;
            boolean isBorder = borders == null ? false : true;
            String borderIndicator = null;
            if(isBorder)
            	borderIndicator = "=";
            // getBracketString left index[0] on the closing bracket; it is reset because from here
            // on it holds how much of tStr the last helper consumed.
            index[0] = 0;
            while(true)
            {
                // Drops the parameter just read. Since its tag now starts tStr, each helper's
                // indexOf finds it at 0, so index[0] is measured from the start of this string.
                tStr = tStr.substring(index[0]).trim();

                if(tStr.startsWith(INT))
                {
                	tObj = getIntFromString(tStr, index);
                	values.addElement(tObj);
                	classes.addElement(INT_C);    
                	if(isTypes)
                		order.addElement(INT);                	
                }
                else if(tStr.startsWith(COLOR))
                {
                	tObj = getColorFromString(tStr, index);
                	values.addElement(tObj);
                	classes.addElement(COLOR_C);
                	if(isTypes)
                		order.addElement(COLOR);
                }
				else if(tStr.startsWith(BORDER))
				{
					tObj = getBorderFromString(tStr, index);
					values.addElement(tObj);
					classes.addElement(BORDER_C);
					if(isTypes)
						order.addElement(BORDER);
				}
				else if(tStr.startsWith(FONT))
				{
					tObj = getFontFromString(tStr, index);
					values.addElement(tObj);
					classes.addElement(FONT_C);
					if(isTypes)
						order.addElement(FONT);
				}
                else if(tStr.startsWith(STR))
                {
                	tObj = getStringFromString(tStr, index);
                	values.addElement(tObj);
                	classes.addElement(STR_C);
                	if(isTypes)
                		order.addElement(STR);
                }
				else if(tStr.startsWith(BOOLEAN))
				{
					tObj = getBooleanFromString(tStr, index);
					values.addElement(tObj);
					classes.addElement(BOOLEAN_C);
					if(isTypes)
						order.addElement(BOOLEAN);
				}
                else if(tStr.startsWith(ICON))
                {
                	tObj = getIconFromString(tStr, index);
                	values.addElement(tObj);
                	classes.addElement(ICON_C);
                	if(isTypes)
                		order.addElement(ICON);
                }
                else if(tStr.startsWith(INSETS))
                {
                	tObj = getInsetsFromString(tStr, index);
                	values.addElement(tObj);
                	classes.addElement(INSETS_C);
					if(isTypes)
						order.addElement(INSETS);
                }
				else // an unknown token ends the parameter list
					break;
				
				// index[0]-1 is the ';' ending the parameter, so for "COLOR=10,20,30;" the stored
				// text is "10,20,30".
				if(isBorder)
				{
					if(classes.lastElement() == STR_C)
						borders.addElement(values.lastElement());
					else
						borders.addElement(tStr.substring(tStr.indexOf(borderIndicator) + 1, index[0] - 1));
				}
            }

            Object[] values_ = new Object[values.size()];
            Class[] classes_ = new Class[classes.size()];

            values.copyInto(values_);
            classes.copyInto(classes_);

            // The name must be fully qualified, since it is passed to Class.forName.
            result = getBorderFor(bordClName, values_, classes_);
        }
        return result;
    }

	/**
	 * Needs a public constructor whose parameter types match classes exactly, in order. A missing
	 * class, a missing constructor, a constructor that throws, a null for a primitive parameter or
	 * a result that is not a Border is caught and gives null.
	 */
	public static Border getBorderFor(String name,
										final Object[] values, Class[] classes){
		Class bordCl = null;
		Constructor bordConstr = null;
		try
		{
			bordCl = Class.forName(name);
			bordConstr = bordCl.getConstructor(classes);
			Border result = (Border)bordConstr.newInstance(values);
			return result;
		}
		catch(Exception e)
		{
			//return if exception is thrown
		}
		
		return null;
	}
	
	
	 /**
	  * A missing class becomes NoClassDefFoundError, which fails the static setup of the class
	  * itself.
	  */
	 static Class loadClass(String name) {

        try {

            return Class.forName(name);

        } catch(ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());

        }
    }
    
    static Class colorClass;
    static Class iconClass;
    static Class borderClass;
    static Class stringClass;
    static Class insetsClass;
    static Class fontClass;
}
