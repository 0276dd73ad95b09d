package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds a Border from text such as "X(INT=2;COLOR=0,0,0;)" by reflection. Each "TYPE=value;"
 * parameter adds one constructor argument in order.
 */
public class BorderDecoder {

	/**
	 * Static fields initialize in textual order, so these must stay above the *_C constants that
	 * read and assign them.
	 */
	private static Class colorClassCache = null;
	private static Class iconClassCache = null;
	private static Class borderClassCache = null;
	private static Class stringClassCache = null;
	private static Class insetsClassCache = null;
	private static Class fontClassCache = null;

	/** identifier for integer values in border templates */
	public static final String INT      = "INT";
	/** identifier for Color values in border templates */
	public static final String COLOR    = "COLOR";
	/** identifier for image values in border templates */
	public static final String ICON     = "ICON";
	/** identifier for nested borders values in border templates */
	public static final String BORDER   = "BORDER";
	/** identifier for String values in border templates */
	public static final String STR      = "STRING";
	/** identifier for Insets values in border templates */
	public static final String INSETS   = "INSETS";
	/** identifier for Font values in border templates */
	public static final String FONT     = "FONT";
	/** identifier for boolean values in border templates */
	public static final String BOOLEAN  = "BOOLEAN";

	/** reflection's class storage for an int argument types */
	public static final Class INT_C     = Integer.TYPE;
	/** reflection's class storage for a Color argument types */
	public static final Class COLOR_C   = colorClassCache != null ? colorClassCache : (colorClassCache = classForName("java.awt.Color"));
	/** reflection's class storage for an image argument types */
	public static final Class ICON_C    = iconClassCache != null ? iconClassCache : (iconClassCache = classForName("com.zalnoren.pgui.Icon"));
	/** reflection's class storage for a Border argument types */
	public static final Class BORDER_C  = borderClassCache != null ? borderClassCache : (borderClassCache = classForName("com.zalnoren.pgui.border.Border"));
	/** reflection's class storage for a String argument types */
	public static final Class STR_C     = stringClassCache != null ? stringClassCache : (stringClassCache = classForName("java.lang.String"));
	/** reflection's class storage for an Insets argument types */
	public static final Class INSETS_C  = insetsClassCache != null ? insetsClassCache : (insetsClassCache = classForName("java.awt.Insets"));
	/** reflection's class storage for a Font argument types */
	public static final Class FONT_C    = fontClassCache != null ? fontClassCache : (fontClassCache = classForName("java.awt.Font"));
	/** reflection's class storage for a boolean argument types */
	public static final Class BOOLEAN_C = Boolean.TYPE;

	/** char delimiters */
	public static final char OPEN_B     = '(';
	public static final char CLOSE_B    = ')';
	public static final char BACK_SLASH = '\\';

	/** String delimiters */
	public static final String SEMI     = ";";
	public static final String COMMA    = ",";
	
	/**
	 * Turns the checked exception into an Error so it can be used in static initializers; a
	 * missing class fails initialization of this class.
	 */
	private static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * @param s			String representation of border to decode
	 * @param values	Vector to store the values of the params extracted
	 * @param keys		Vector to store the keys of the params extracted
	 * @param typesVec	Vector to store the types of the params extracted
	 */
	public static final Border decodeBorder(String s, Vector values, Vector keys, Vector typesVec, Border preferredBorder){
		// Null or blank text gives null. "<Default>" returns preferredBorder as given.
		if(s == null || s.trim().equals("")) return null;
		if(s.equals("<Default>"))
			return preferredBorder;

		String className = null;
		String paramsStr = null;
		int[] idx = new int[1];

		if(values == null)
			values = new Vector();

		Vector types = new Vector();

		idx[0] = s.indexOf(OPEN_B);
		// No '(' at all, or '(' at the very start, means there is no class name.
		if(idx[0] <= 0) return null; // no name or no braces

		className = s.substring(0, idx[0]).trim();
		// For "X(INT=2;)" this gives "INT=2;". Its position result is discarded, because the loop
		// below resets idx[0].
		paramsStr = getBracketString(s, idx);
		if(paramsStr == null) return null;  // error in params descr.

		boolean storeClasses = (typesVec != null);
		boolean storeKeys = (keys != null);
		String equal = null;
		if(storeKeys) equal = "=";
		
		// Each parser sets idx[0] just past the parameter it consumed, and the next pass cuts the
		// text there. The loop ends at the first text not starting with a known type, including
		// empty text.
		for(idx[0] = 0; ; ){
			paramsStr = paramsStr.substring(idx[0]).trim();
			// check for value type,
			// retrieve the value,
			// determine and save the retrieved value type
			if(paramsStr.startsWith(INT)){
				Integer i = getIntFromString(paramsStr, idx);
				values.addElement(i);
				types.addElement(INT_C);
				if(storeClasses) typesVec.addElement(INT);
			}else if(paramsStr.startsWith(COLOR)){
				Color c = getColorFromString(paramsStr, idx);
				values.addElement(c);
				types.addElement(COLOR_C);
				if(storeClasses) typesVec.addElement(COLOR);
			}else if(paramsStr.startsWith(BORDER)){
				Border b = getBorderFromString(paramsStr, idx);
				values.addElement(b);
				types.addElement(BORDER_C);
				if(storeClasses) typesVec.addElement(BORDER);
			}else if(paramsStr.startsWith(FONT)){
				Font f = getFontFromString(paramsStr, idx);
				values.addElement(f);
				types.addElement(FONT_C);
				if(storeClasses) typesVec.addElement(FONT);
			}else if(paramsStr.startsWith(STR)){
				String str = getStringFromString(paramsStr, idx);
				values.addElement(str);
				types.addElement(STR_C);
				if(storeClasses) typesVec.addElement(STR);
			}else if(paramsStr.startsWith(BOOLEAN)){
				Boolean b = getBooleanFromString(paramsStr, idx);
				values.addElement(b);
				types.addElement(BOOLEAN_C);
				if(storeClasses) typesVec.addElement(BOOLEAN);
			}else if(paramsStr.startsWith(ICON)){
				Icon i = getIconFromString(paramsStr, idx);
				values.addElement(i);
				types.addElement(ICON_C);
				if(storeClasses) typesVec.addElement(ICON);
			}else if(paramsStr.startsWith(INSETS)){
				Insets in = getInsetsFromString(paramsStr, idx);
				values.addElement(in);
				types.addElement(INSETS_C);
				if(storeClasses) typesVec.addElement(INSETS);
			}else break; // unknown param type

			// store key, if exists
			if(storeKeys){
				// if the last extracted is a String, it is determined
				// as the value of a key (which store as a new keys element)
				if(types.lastElement() == STR_C)
					keys.addElement(values.lastElement());
				else
					keys.addElement(paramsStr.substring(paramsStr.indexOf(equal) + 1, idx[0] - 1));
			}
		}

		// A value that failed to parse stays as null here. The constructor must match the listed
		// classes exactly and in order.
		Object[] a = new Object[values.size()];
		Class[] t = new Class[types.size()];
		values.copyInto(a);
		types.copyInto(t);
		return getBorderFor(className, a, t);
	}

	/**
	 * Skips one character after the name, normally '='. "BOOLEAN=true;" gives true and idx 13. Any
	 * text other than "true", ignoring case, gives false. A missing ';' throws
	 * StringIndexOutOfBoundsException.
	 */
	public static Boolean getBooleanFromString(String s, int[] idx){
		int i = s.indexOf(BOOLEAN);
		if(i != -1){
			int beg = i + BOOLEAN.length() + 1;
			int ind = s.indexOf(SEMI, beg);
			String str = s.substring(beg, ind);
			idx[0] = beg + str.length() + 1;
			str = str.trim();
			return new Boolean(str);
		}
		return null;
	}

	/**
	 * Any failure gives null: unknown class, no public constructor with these exact types, a null
	 * for an int or boolean argument, or a result that is not a Border.
	 */
	public static Border getBorderFor(String className, Object[] a, Class[] t){
		Class cl = null;
		Border b = null;

		try{
			cl = Class.forName(className);
			Constructor cs = cl.getConstructor(t);
			b = (Border)cs.newInstance(a);
		}catch(Exception ex){
			b = null;
		}
		return b;
	}

	public static Border getBorderFromString(String s, int[] idx){
		Border b = null;
		int i = s.indexOf(BORDER);
		if(i != -1){
			int beg = i + BORDER.length() + 1;
			// The first '(' anywhere in s, which may lie beyond this parameter.
			int ind = s.indexOf(OPEN_B);
			
			// error check whether there is no open bracket or a semicolon
			// before it, i.e. there is an empty Border specification.
			int semi = s.indexOf(SEMI, beg);
			if(ind < 0 || semi < ind) {
				// For "BORDER=;", beg is 7 and idx 8, just past the ';'.
				idx[0] = semi < 0 ? beg + 1 : semi + 1;
				return null;
			}
			
			getBracketString(s, idx);
			// Steps past the closing ')' and the ';' after it. "BORDER=X(INT=1;);" decodes
			// "X(INT=1;);" and sets idx to 17.
			idx[0] += 2;
			b = decodeBorder(s.substring(beg, idx[0]), null, null, null, null);
		}
		return b;
	}

	/**@return
	 * Get the string within the outer brackets
	 * pos[0] stores the index of the closing pair
	 * bracket of the outer pair.
	 */
	public static String getBracketString(String s, int[] pos){
		// Counts nesting from the first '('. For "A(B(1))x" it returns "B(1)" and pos 6.
		// Unbalanced brackets make charAt throw StringIndexOutOfBoundsException.
		int ind = s.indexOf(OPEN_B);
		if(ind != -1) {
			int num = 1;
			int ic = ind;
			while(num != 0){
				ic++;
				char c = s.charAt(ic);
				if(c == OPEN_B) num++;
				else if(c == CLOSE_B) num--;
			}
			pos[0] = ic;
			return s.substring(ind + 1, ic);
		}
		return null;
	}

	/**
	 * Expects "COLOR=r,g,b;" with no spaces. "COLOR=255,0,0;" gives idx 14. A non-integer part
	 * returns null with idx just past the ';'. Components outside 0..255 make the Color constructor
	 * throw IllegalArgumentException.
	 */
	public static Color getColorFromString(String s, int[] idx){
		Color c = null;
		int[] rgb = new int[3];
		int i = s.indexOf(COLOR);
		
		if(i != -1){
			int beg = i + COLOR.length() + 1;
			for(int k = 0; k < 3; k++){
				int ind = s.indexOf(k==2? SEMI : COMMA, beg);
				String str = s.substring(beg, ind);
				beg += str.length() + 1;
				try{
					rgb[k] = Integer.parseInt(str);
				}catch(NumberFormatException e){
					idx[0] = s.indexOf(SEMI, ind) + 1;
					return null;
				}
			}

			idx[0] = beg;
			c = new Color(rgb[0], rgb[1], rgb[2]);
		}
		return c;
	}

	public static Font getFontFromString(String s, int[] idx){
		int i = s.indexOf(FONT);
		Font f = null;

		if(i != -1){
			int beg = i + FONT.length() + 1;
			// The font text runs to the next ';', so it cannot contain one.
			int ind = s.indexOf(SEMI, beg);
			String str = s.substring(beg, ind);
			f = PGUIPrefs.decodeFont(str, null);
			idx[0] = beg + str.length() + 1;
		}
		return f;
	}

	public static Icon getIconFromString(String s, int[] idx){
		ImageIcon ic = null;
		String str = null;

		int i = s.indexOf(ICON);
		if(i != -1){
			int beg = i + ICON.length() + 1;
			int ind = s.indexOf(SEMI, beg);
			str = s.substring(beg, ind);
			idx[0] = beg + str.length() + 1;
			// a "<.>" prefix makes the path relative to the current directory
			if(str.startsWith("<.>")){
				// "<.>img/a.gif" becomes "./img/a.gif".
				String temp = str.substring(3);
				if(!temp.startsWith("/") && !temp.startsWith("\\")){
					temp = "/".concat(temp);
				}
				str = ".".concat(temp);
			}
			
			ic = new ImageIcon(str);
		}
		return ic;
	}

	public static Insets getInsetsFromString(String s, int[] idx){
		int i = s.indexOf(INSETS);
		if(i != -1){
			i += INSETS.length() + 1;
			idx[0] = s.indexOf(SEMI, i) + 1;
			// Order is top, left, bottom, right, separated by commas or spaces. "INSETS=1,2,3,4;"
			// gives Insets(1,2,3,4). Too few or non-numeric parts give null.
			String str = s.substring(i, idx[0] - 1).trim();
			try{
				StringTokenizer st = new StringTokenizer(str, ", ");
				int top = Integer.parseInt(st.nextToken());
				int left = Integer.parseInt(st.nextToken());
				int bottom = Integer.parseInt(st.nextToken());
				int right = Integer.parseInt(st.nextToken());
				return new Insets(top, left, bottom, right);
			}catch(Exception e){}
		}
		return null;
	}

	public static Integer getIntFromString(String s, int[] idx){
		int i = s.indexOf(INT);

		if(i != -1){
			int beg = i + INT.length() + 1;
			int ind = s.indexOf(SEMI, beg);
			String str = s.substring(beg, ind);
			// idx advances before parsing, so a bad number still consumes its parameter. "INT=5;"
			// gives 5 and idx 6.
			idx[0] = beg + str.length() + 1;
			int I = 0;
			try{
				I = Integer.parseInt(str);
			}catch(NumberFormatException e){
				return null;
			}
			return new Integer(I);
		}
		return null;
	}

	public static String getStringFromString(String s, int[] idx){
		String str = null;
	
		int i = s.indexOf(STR);
		if(i != -1){
			int beg = i + STR.length() + 1;
			
			StringBuffer sb = new StringBuffer();
			int ind;

			char[] arr = new char[s.length() - beg];		
			s.getChars(beg, s.length(), arr, 0);
			char c;
			// Ends at the first unescaped ';'. "STRING=a\;b;" gives "a;b" and idx 12. Without a
			// ';' the scan runs past the array and throws ArrayIndexOutOfBoundsException.
			for(int t = 0; ; t++){
				c = arr[t];
				if(c == BACK_SLASH){ // escaped char, taken literally
					t++;
					sb.append(arr[t]);
					continue;
				}else if(c == SEMI.charAt(0)){ // ';'
					t++;
					ind = beg + t;
					break;
				}
				
				sb.append(c);
			}
			
			str = sb.toString();
			idx[0] = ind;
		}
		
		return str;
	}

}
