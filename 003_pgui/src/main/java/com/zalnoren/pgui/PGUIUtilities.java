package com.zalnoren.pgui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Miscellaneous utility methods which are supposed to help the lightweight
 * implementation of the GUI. You should not instantiate the <code>PGUIUtilities</code>
 * class.
 *
 */
public class PGUIUtilities implements PGUIConstants {

    /**
     * The static initializer also publishes this as the pgui.version system property when
     * permitted.
     */
    public static final String PGUI_VERSION = "2.0.3";
    private static final String sharedOwnerFrameKey = "PGUIUtilities.sharedOwnerFrame";
    /**
     * A single static table behind the appContext methods. Hashtable synchronizes each call, but a
     * get followed by a put is two separate calls.
     */
    private static Hashtable appContext = new Hashtable();

    /**
     * Gets the object (if any) bound to the specified key in the application context.
     * @param  key object key.
     * @return the object which is associated with the specified key, or null if such
     * key is not found.
     */
    public static Object appContextGet(Object key) {
        // A null key finds nothing instead of throwing.
        if (key != null) {
            return appContext.get(key);
        }

        return null;
    }

    /**
     * Binds the specified value with the specified key in the application context. Neither of them
     * can be null and only one value can be bound to the key. After calling this method the
     * <code>appContextGet()</code> will be guaranteed to return the passed value for the specified
     * key.
     * @param key key with which the specified value is to be associated.
     * @param value value to be associated with the specified key.
     */
    public static void appContextPut(Object key, Object value) {
        if (key != null) {
            // A null key is silently ignored, but Hashtable throws NullPointerException for a null
            // value.
            appContext.put(key, value);
        }
    }

    /**
     * Removes any value bound to the specified key from the application context map. After
     * calling this method the <code>appContextGet()</code> will return null for the specified key.
     * @param key key to remove from the application context map.
     */
    public static void appContextRemove(Object key) {
        if (key != null) {
            appContext.remove(key);
        }
    }

    /**
     * Tries to run the Runnable inside of a privileged block. If the
     * <code>AccessController</code> class is not available, then the
     * runnable is run in a normal block.
     * @param	doRun		the <code>Runnable</code> which is to be executed in
     * a privileged block.
     */
    public static final void assurePermissions(Runnable doRun) {
        try {
            // doRun must not count on exceptions reaching the caller. Everything thrown, its own
            // failures included, is caught below, and only a missing AccessController leads to a
            // direct run.
            AccessController.doPrivileged(new PrivilegedAction() {

                public Object run() {
                    doRun.run();

                    return null;
                }
            });
        } catch (Throwable t) {
            if (t instanceof NoClassDefFoundError) { // no AccessController: run directly
                doRun.run();
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error that callers do not have to
     * declare.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Calculates the difference between the intersection of <b>bounds</b> and <b>cut</b> and the
     * whole <b>bounds</b>. The method does not change the state of the passed parameters.
     *
     * @param bounds   origin of the difference.
     * @param cut      the segment which is to be cut out.
     * @return the regions which make up the difference between the <b>cut</b>
     * and the <b>bounds</b>, in the order top, bottom, left, right.
     */
    public static Rectangle[] computeDifference(Rectangle bounds, Rectangle cut) {
        // A null bounds throws. A fully covered bounds yields an empty array, not null.
        if (cut == null || !bounds.intersects(cut) || isRectangleContainingRectangle(cut, bounds)) { // no difference
            return new Rectangle[0];
        } else {
            // E.g. bounds (0,0,10,10) and cut (2,3,4,4) give top (0,0,10,3), bottom (0,7,10,3),
            // left (0,3,2,4) and right (6,3,4,4). The results come from getRectangle and may be
            // recycled instances.
            Rectangle t = null;
            Rectangle b = null;
            Rectangle l = null;
            Rectangle r = null;

            int howMany = 0;
            int height = 0;

            height = cut.y - bounds.y;
            if (height > 0) {
                t = getRectangle(bounds.x, bounds.y, bounds.width, height);
                howMany++;
            }

            height = bounds.height - ((cut.y + cut.height) - bounds.y);
            if ((height > 0) && (cut.y + cut.height < bounds.y + bounds.height)) {
                b = getRectangle(bounds.x, cut.y + cut.height, bounds.width, height);
                howMany++;
            }

            // The left and right strips span only the rows the cut covers inside bounds, so they
            // do not overlap the top and bottom strips. Since the two rectangles intersect, this
            // span is non-empty.
            int yMax = bounds.y + bounds.height;
            int yMin = ((cut.y > bounds.y) ? cut.y : bounds.y);
            int cutTop = ((cut.y + cut.height < yMax) ? cut.y + cut.height : yMax);
            height = cutTop - yMin;

            int width = cut.x - bounds.x;
            if ((width > 0) && (height > 0)) {
                l = getRectangle(bounds.x, yMin, width, height);
                howMany++;
            }

            width = bounds.width - ((cut.x + cut.width) - bounds.x);
            if (width > 0) {
                r = getRectangle(cut.x + cut.width, yMin, width, height);
                howMany++;
            }

            int index = 0;
            Rectangle alt[] = new Rectangle[howMany];
            if (t != null) {
                alt[index++] = t;
            }
            if (b != null) {
                alt[index++] = b;
            }
            if (l != null) {
                alt[index++] = l;
            }
            if (r != null) {
                alt[index++] = r;
            }

            return alt;
        }
    }

    /**
     * Assigns the <b>x</b>, <b>y</b>, <b>width</b> and <b>height</b> of the intersection of the specified
     * rectangle region and the <b>bounds</b> to the passed <b>bounds</b> parameter.
     *
     * @param x      the X coordinate of the upper-left corner of the specified rectangle.
     * @param y      the Y coordinate of the upper-left corner of the specified rectangle.
     * @param width  the width of the specified rectangle.
     * @param height the height of the specified rectangle.
     * @param bounds the Rectangle represents the region with which we take intersection.
     * @return	the <b>bounds</b> specified (the original bounds are changed).
     */
    public static Rectangle computeIntersection(int x, int y, int width, int height, Rectangle bounds) {
        int boundsMaxX = bounds.x + bounds.width;
        int maxX = x + width;

        // E.g. x 5 and width 10 against bounds x 0 and width 8: x2 = 5, w = 8 - 5 = 3.
        int x2 = x > bounds.x ? x : bounds.x;
        int w = maxX < boundsMaxX ? maxX - x2 : boundsMaxX - x2;

        int boundsMaxY = bounds.y + bounds.height;
        int maxY = y + height;

        int y2 = y > bounds.y ? y : bounds.y;
        int h = maxY < boundsMaxY ? maxY - y2 : boundsMaxY - y2;

        // check for negative width and height
        if (w < 0 || h < 0) {
            // A negative overlap collapses bounds to (0,0,0,0) and loses its position. A zero
            // overlap, such as touching edges, keeps the position with zero size.
            bounds.x = 0;
            bounds.y = 0;
            bounds.width = 0;
            bounds.height = 0;
        } else {
            bounds.x = x2;
            bounds.y = y2;
            bounds.width = w;
            bounds.height = h;

        }

        return bounds;
    }

    /* reflective access to java.awt.event.MouseWheelEvent, which older JVMs lack */
    protected static boolean mouseWheelSupported = false;
    protected static Class wheelClass;
    protected static Method getWheelRotation, getScrollAmount, getScrollType;
    /* identifies IBM 1.1.x JVM on Linux */
    protected static boolean isIBMJava11Linux;
    /* identifies Linux */
    protected static boolean isLinux;
    /* identifies Microsoft JVM */
    protected static boolean isMicrosoftJvm;
    /* identifies JDK 1.5 */
    protected static boolean isJDK1_5;

    static {

        // The slots hold the vendor, the OS name and the Java version. The vendor is read outside
        // the privileged block. A slot left null, through a SecurityException or any failure,
        // makes every flag that reads it false.
        String[] sysinfo = new String[3];
        try {
            sysinfo[0] = System.getProperty("java.vendor");
        } catch (SecurityException se) {
            sysinfo[0] = null;
        }

        assurePermissions(new Runnable() {

            public void run() {
                try {
                    sysinfo[1] = System.getProperty("os.name");
                    sysinfo[2] = System.getProperty("java.version");
                    // This comes after the reads, so failing to write the property does not lose
                    // the values already read.
                    System.getProperties().put("pgui.version", PGUI_VERSION);
                } catch (Throwable t) {
                }
            }
        });

        isIBMJava11Linux = sysinfo[0] != null && sysinfo[1] != null && sysinfo[2] != null && sysinfo[0].startsWith("IBM") && sysinfo[1].startsWith("Linux") && sysinfo[2].startsWith("1.1");
        isLinux = sysinfo[1] != null && sysinfo[1].startsWith("Linux");
        isMicrosoftJvm = sysinfo[0] != null && sysinfo[0].startsWith("Microsoft");
        isJDK1_5 = sysinfo[2] != null && sysinfo[2].startsWith("1.5");

        Class[] noParams = new Class[0];

        // Any failure here, including a JVM without MouseWheelEvent, leaves mouseWheelSupported
        // false. mouseWheelSupported is set last, after all three methods and wheelDummy are in
        // place.
        try {
            wheelClass = Class.forName("java.awt.event.MouseWheelEvent");
            getWheelRotation = wheelClass.getMethod("getWheelRotation", noParams);
            getScrollAmount = wheelClass.getMethod("getScrollAmount", noParams);
            getScrollType = wheelClass.getMethod("getScrollType", noParams);
            wheelDummy = new Object[0];
            mouseWheelSupported = true;
        } catch (Throwable t) {
        }
    }

    /**
     * Obtains the MouseWheel-specific info from the event (if present) so that
     * we can use in the scrolling. Works for JDK1.4 and above. Returns
     * a trio of integers: the scroll type, the scroll amount and the wheel rotation.
     * @param me The MouseEvent that might be a MouseWheel Event (1.4).
     * @return the mousewheel data, or null if not applicable.
     */
    public static int[] getMouseWheelData(MouseEvent me) {
        int[] output = null;
        // Null is returned when wheel support was not found at class load, when the event is not a
        // wheel event, or when a reflective call fails.
        if (isMouseWheelSupported() && me.getID() == MouseEvent.MOUSE_WHEEL) {
            try {
                // Each getter returns an Integer, whose hashCode() is its int value.
                int st = getScrollType.invoke(me, wheelDummy).hashCode();
                int sa = getScrollAmount.invoke(me, wheelDummy).hashCode();
                int wr = getWheelRotation.invoke(me, wheelDummy).hashCode();
                output = new int[]{st, sa, wr};
            } catch (Throwable t) {
            }
        }
        return output;
    }
    /**
     * Must stay without an initializer. The static block above assigns this field first, and
     * static initializers run in textual order, so an explicit "= null" here would run later and
     * reset it.
     */
    static Object[] wheelDummy;

    /**
     * Returns the AWT event mask for mouse wheel events.
     * @return the usable mouse wheel event mask.
     */
    public static long getMouseWheelEventMask() {
        // Same value as AWTEvent.MOUSE_WHEEL_EVENT_MASK (1 << 17). It is returned even where
        // isMouseWheelSupported() is false.
        return 131072L;
    }

    /**
     * Tells if mouse wheel events are supported by the running JVM.
     */
    public static boolean isMouseWheelSupported() {
        return mouseWheelSupported;
    }

    /**
     * Indicates if the current JDK is JDK1.5.
     */
    public static boolean isJDK15() {
        return isJDK1_5;
    }

    /**
     * Tells if the current JVM on the system identifies as IBM Java 1.1.x on Linux.
     *
     * @return true if the running JVM is IBM Java 1.1.x on Linux; false
     * otherwise.
     */
    public static boolean isIBMJava11Linux() {
        return isIBMJava11Linux;
    }

    /**
     * Indicates if the current system is Linux.
     */
    public static boolean isLinux() {
        return isLinux;
    }

    /**
     * Indicates if the current JVM is the Microsoft JVM.
     */
    public static boolean isMicrosoftJvm() {
        return isMicrosoftJvm;
    }

    /**
     * Same as the full form with a lineGap of 0.
     */
    public static String layoutCompoundLabel(FontMetrics fm, String text, Icon icon, int verticalAlignment, int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition,
            Rectangle viewR,
            Rectangle iconR,
            Rectangle textR,
            int iconTextGap) {
        return layoutCompoundLabel(fm, text, icon, verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition, 0, viewR, iconR, textR, iconTextGap);
    }

    /**
     * Computes the location of the icon and of the text of a compound label
     * relative to the viewBounds rectangle and returns a possibly clipped
     * version of the label's text. Multiline texts are supported; LEADING and
     * TRAILING are treated as LEFT and RIGHT.
     */
    public static String layoutCompoundLabel(FontMetrics metrics, String text, Icon icon, int verticalAlignment, int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition, int lineGap,
            Rectangle viewBounds,
            Rectangle iconBounds,
            Rectangle textBounds,
            int iconTextGap) {

        // LEADING and TRAILING map to LEFT and RIGHT whatever the component orientation.
        switch (horizontalAlignment) {
            case LEADING:
                horizontalAlignment = LEFT;
                break;
            case TRAILING:
                horizontalAlignment = RIGHT;
                break;
        }
        switch (horizontalTextPosition) {
            case LEADING:
                horizontalTextPosition = LEFT;
                break;
            case TRAILING:
                horizontalTextPosition = RIGHT;
                break;
        }

        // the gap is used only when both text and icon are present
        int gap = (text == null || text.equals("") || icon == null) ? 0 : iconTextGap;

        int fontHeight = metrics.getHeight();

        if (icon != null) {
            // iconBounds and textBounds are outputs. Their sizes are set here and their positions
            // in evaluateLayout.
            iconBounds.width = icon.getIconWidth();
            iconBounds.height = icon.getIconHeight();
        } else {
            iconBounds.width = iconBounds.height = 0;
        }

        // Null or empty text is returned as "", with an empty text box.
        boolean orphaned = (text == null || text.equals(""));

        if (!orphaned) {
            int multilineNumber = getMultilineNumber(text);
            if (multilineNumber > 1) {
                textBounds.width = getLongestSubstringWidth(text, metrics);
            } else {
                textBounds.width = computeStringWidth(metrics, text);
            }
            // E.g. 3 lines, font height 12 and lineGap 2: 36 + 4 = 40.
            textBounds.height = fontHeight * multilineNumber + (multilineNumber - 1) * lineGap;

            // we limit the size of the text, or quitting on zero avail space
            if (viewBounds.width > 0) {
                // Text centered over the icon may use the full view width. Beside the icon, the
                // icon width and gap are taken off first.
                int availTextWidth = horizontalTextPosition != CENTER ? (viewBounds.width - (iconBounds.width + gap)) : viewBounds.width;
                if (textBounds.width > availTextWidth) {
                    if (multilineNumber > 1) {
                        String cut = "";
                        // line divider
                        String lineDivisor = getSafeSystemProperty("line.separator");
                        if (lineDivisor == null) {
                            lineDivisor = "\n";
                        }
                        // Each character of the separator is a delimiter, so "\r\n" and "\n" both
                        // split lines. Each line is cut on its own and rejoined with the
                        // separator.
                        StringTokenizer token = new StringTokenizer(text, lineDivisor);
                        while (token.hasMoreElements()) {
                            String subText = token.nextToken();
                            cut += cutString(metrics, subText, availTextWidth) + (token.hasMoreElements() ? lineDivisor : "");
                        }
                        text = cut;
                        textBounds.width = getLongestSubstringWidth(text, metrics);
                    } else if (computeStringWidth(metrics, text) > availTextWidth) {
                        text = cutString(metrics, text, availTextWidth);
                        textBounds.width = computeStringWidth(metrics, text);
                    }
                }
            }
        } else {
            textBounds.width = textBounds.height = 0;
            text = "";
        }

        // evaluate layout based on alignment, text position, etc
        evaluateLayout(verticalAlignment, verticalTextPosition, horizontalAlignment, horizontalTextPosition, viewBounds, iconBounds, textBounds, gap);

        return text;
    }

    private static String cutString(FontMetrics metrics, String text, int availTextWidth) {
        // No room at all yields the empty string, not an ellipsis. Null or empty text is returned
        // unchanged.
        if (availTextWidth <= 0) {
            return "";
        }

        int letters = text != null ? text.length() : -1;
        if (letters <= 0) {
            return text;
        }

        if (computeStringWidth(metrics, text) <= availTextWidth) {
            return text;
        }

        final String extWidthStr = "...";
        int extWidth = computeStringWidth(metrics, extWidthStr);

        int begin = 0;
        // The first try is the leading half, rounded up (7 letters give 4). A chunk that fits
        // together with "..." is kept, and the next chunk tried is as long as it, capped at the
        // text end. A chunk that does not fit is halved. The loop ends when the chunk shrinks to
        // nothing or the width is met exactly. E.g. "abcdefg" at 10 px a letter, with "..." at 15
        // px and 60 px available: "abcd" fits (55), but "efg" (85) and "e" (65) do not, giving
        // "abcd...".
        int end = letters / 2 + letters % 2;
        int sumSize = 0;
        StringBuffer result = new StringBuffer();

        while (begin != end) { //while all string is not processed
            String subText = text.substring(begin, end);
            int subSize = computeStringWidth(metrics, subText);
            int total = sumSize + subSize + extWidth;
            if (total <= availTextWidth) {
                //if subtext is processed will suit to available space - append subtext to result
                result.append(subText);
                sumSize += subSize;
                int oldEnd = end;
                end += end - begin;
                begin = oldEnd;
                if (end > letters) {
                    end = letters;
                }
            } else {
                end = (end - begin) / 2 + begin;
            }
            if (total == availTextWidth) {
                break; //if available width is reached then exit
            }
        }
        // Once the text is too wide, the result always ends in "...". If no leading chunk fitted,
        // it is the ellipsis alone.
        return result.append(extWidthStr).toString();
    }

    /**
     * Paints the multiline text according to the passed alignment.
     * @param g   the graphics where to paint.
     * @param str the string.
     * @param x   the x coordinate of the area.
     * @param y   the y coordinate of the area.
     * @param w   the width of the area 
     * @param align text alignment inside the area (CENTER, LEFT or RIGHT)
     * @param lineSpacing space between the lines of text
     * @param mnemonic the mnemonic character to underline once
     */
    public static void drawMultilineString(Graphics g, String str, int x, int y, int w, int align, int lineSpacing, char mnemonic) {
        FontMetrics fm = g.getFontMetrics();
        int xPos = -1, drAt = -1;
        int signMnemonicCount = 1;
        StringTokenizer changelines = new StringTokenizer(str, "\r\n", true);
        boolean twice = false;
        // y is the baseline of the first line. Each line moves it down by the font height plus
        // lineSpacing.
        int increase = fm.getHeight() + lineSpacing;
        while (changelines.hasMoreTokens()) {
            String nStr = changelines.nextToken();

            // Line breaks come back as tokens. Dropping "\r" makes "\r\n" act as a single "\n".
            if (nStr.equals("\r")) {
                continue;
            }

            // a second consecutive line break produces an empty line
            if (nStr.equals("\n")) {
                // A "\n" at the very start only sets the flag, so it adds no blank line at the
                // top.
                if (!twice) {
                    twice = true;
                    continue;
                } else {
                    nStr = "";
                }
            }
            twice = false;
            // The lowercase form is searched first; mnemonic is then pinned to the case that
            // matched.
            char temp = Character.toLowerCase(mnemonic);
            char temp2 = Character.toUpperCase(mnemonic);
            int at = nStr.indexOf(temp);
            int at2 = nStr.indexOf(temp2);

            if (at != -1) {
                drAt = at;
                mnemonic = temp;
            } else if (at2 != -1) {
                drAt = at2;
                mnemonic = temp2;
            } else {
                drAt = -1;
            }
            switch (align) {
                case LEFT:
                    g.drawString(nStr, x, y);
                    // signMnemonicCount limits the underline to the first line that holds the
                    // mnemonic.
                    if ((mnemonic != '\0') && (drAt != -1) && (signMnemonicCount != 0)) {
                        paintMnemonic(g, nStr, x, y, mnemonic);
                        signMnemonicCount = 0;
                    }
                    y += increase;
                    break;
                case RIGHT:
                    int xIncrease = computeStringWidth(fm, nStr);
                    xPos = x + (w - xIncrease);
                    g.drawString(nStr, xPos, y);
                    if ((mnemonic != '\0') && (drAt != -1) && (signMnemonicCount != 0)) {
                        paintMnemonic(g, nStr, xPos, y, mnemonic);
                        signMnemonicCount = 0;
                    }
                    // Restores x to its original value (xPos - (w - width) = x), so every line is
                    // aligned within the same area.
                    x = xPos - (w - xIncrease);
                    y += increase;
                    break;
                case CENTER:
                    xIncrease = computeStringWidth(fm, nStr);
                    xPos = x + (w / 2 - xIncrease / 2);
                    g.drawString(nStr, xPos, y);
                    if ((mnemonic != '\0') && (drAt != -1) && (signMnemonicCount != 0)) {
                        paintMnemonic(g, nStr, xPos, y, mnemonic);
                        signMnemonicCount = 0;
                    }
                    // Same restore as for RIGHT. The integer halves cancel exactly, e.g. w 101 and
                    // width 40: xPos = x + 30, then back to x.
                    x = xPos - (w / 2 - xIncrease / 2);
                    y += increase;
                    break;
                // An align other than LEFT, RIGHT or CENTER draws nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Draws a string and underlines the first occurrence of the mnemonic character
     * (case-insensitive).
     */
    public static void drawString(Graphics g, String text, int mnemonic, int x, int y) {
        g.drawString(text, x, y);
        // '\n', '\r' and 0 mean no mnemonic. The earliest occurrence in either case is underlined;
        // when only one case is found, Math.max picks it.
        if (mnemonic != '\n' && mnemonic != '\r' && mnemonic != 0) {
            int index = text.indexOf(Character.toUpperCase((char) mnemonic));
            int lowerIndex = text.indexOf(Character.toLowerCase((char) mnemonic));
            if (index != -1 && lowerIndex != -1) {
                if (lowerIndex < index) {
                    index = lowerIndex;
                }
            } else {
                index = Math.max(index, lowerIndex);
            }
            if (index != -1) {
                FontMetrics fm = g.getFontMetrics();
                g.fillRect(x + fm.stringWidth(text.substring(0, index)), y + fm.getDescent() - 1, fm.charWidth(text.charAt(index)), 1);
            }
        }
    }

    /**
     * Counts the '\n' characters plus one: "" gives 1, "a\n" gives 2. A null string throws.
     */
    public static int getMultilineNumber(String str) {
        int number = 1;
        int strLength = str.length();
        int nextChangeLine = str.indexOf('\n');
        while ((nextChangeLine >= 0) && (nextChangeLine < strLength)) {
            number++;
            nextChangeLine = str.indexOf('\n', nextChangeLine + 1);
        }
        return number;
    }

    /**
     * Only '\n' counts; a lone "\r" is not a line break here.
     */
    public static boolean isMultilineString(String str) {
        return str.indexOf('\n') != -1;
    }

    /**
     * Returns the width of the widest line of a text separated by '\n'.
     */
    public static int getLongestSubstringWidth(String str, FontMetrics metrics) {
        // A trailing '\n' adds no measured empty line. E.g. with 10 px letters, "ab\ncdef" gives
        // 40 and "abcde\nx\n" gives 50.
        int longest = 0;
        int lastWidth = computeStringWidth(metrics, str);
        int lineStart = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\n') {
                String line = str.substring(lineStart, i);
                if (lineStart == 0) {
                    longest = computeStringWidth(metrics, line);
                } else {
                    longest = Math.max(longest, computeStringWidth(metrics, line));
                }
                lineStart = i + 1;
            } else if (i == str.length() - 1) {
                lastWidth = computeStringWidth(metrics, str.substring(lineStart, i + 1));
            }
        }
        if (str.endsWith("\n")) {
            return longest;
        }
        return Math.max(longest, lastWidth);
    }

    private static void paintMnemonic(Graphics g, String str, int x, int y, char mnemonic) {
        FontMetrics fm = g.getFontMetrics();
        int at = str.indexOf(mnemonic);
        // str must contain mnemonic exactly as given, since at == -1 would make substring throw.
        // The underline sits one pixel below the baseline.
        g.fillRect(x + computeStringWidth(fm, str.substring(0, at)), y + 1, fm.charWidth(str.charAt(at)), 1);
    }

    private static void evaluateLayout(
            int verticalAlignment, int verticalTextPosition, int horizontalAlignment, int horizontalTextPosition,
            Rectangle viewBounds, Rectangle iconBounds, Rectangle textBounds,
            int gap) {
        // position the text string relative to the icon
        // by moving the textBounds' rectangle.
        if (horizontalTextPosition == LEFT) {
            // Text offsets assume the icon's corner at (0,0). The bounding box below then uses
            // iconBounds.x and y as they come in.
            textBounds.x = -(textBounds.width + gap);
        } else if (horizontalTextPosition == CENTER) {
            textBounds.x = (iconBounds.width / 2 - textBounds.width / 2);
        } else {
            textBounds.x = (iconBounds.width + gap);
        }
        // position the text string relative to the icon
        // same deal as above, except for bottom
        if (verticalTextPosition == TOP) {
            // if someone calls that the horizontal text position is
            // at the center, then we put the text above or below
            // the icon center.
            if (horizontalTextPosition != CENTER) {
                textBounds.y = 0;
            } else {
                textBounds.y = -(textBounds.height + gap);
            }
        } else if (verticalTextPosition == CENTER) {
            textBounds.y = (iconBounds.height / 2 - textBounds.height / 2);
        } else {
            // same case as above, if someone calls that the
            // horizontal text is in the center, then we put
            // the text below or bottom, relative to the icon center.
            if (horizontalTextPosition != CENTER) {
                textBounds.y = (iconBounds.height - textBounds.height);
            } else {
                textBounds.y = (iconBounds.height + gap);
            }
        }
        // now we get the rectangle that we need
        int lx = Math.min(iconBounds.x, textBounds.x);
        int ly = Math.min(iconBounds.y, textBounds.y);
        int lxmax = Math.max(iconBounds.x + iconBounds.width,
                textBounds.x + textBounds.width);
        int lymax = Math.max(iconBounds.y + iconBounds.height,
                textBounds.y + textBounds.height);
        // lx..lxmax and ly..lymax bound the icon and text together; this box is what gets aligned
        // in viewBounds.
        int lrw = lxmax - lx;
        int lrh = lymax - ly;
        int labelw = viewBounds.width;
        int labelh = viewBounds.height;
        // move all everything according to the label bounding rect.
        int addx, addy;
        // first do horizontal
        if (horizontalAlignment == LEFT) {
            // Icon and text always move by the same amount, which keeps their relative placement.
            addx = viewBounds.x - lx;
            textBounds.x += addx;
            iconBounds.x += addx;
        } else if (horizontalAlignment == CENTER) {
            // E.g. view x 0 and width 100, box at 0 with width 40: addx = 50 - 20 = 30, which puts
            // the box at 30..70.
            addx = viewBounds.x + labelw / 2 - (lx + lrw / 2);
            textBounds.x += addx;
            iconBounds.x += addx;
        } else {
            // right/trailing aligned
            addx = (viewBounds.x + labelw) - (lx + lrw);
            textBounds.x += addx;
            iconBounds.x += addx;
        }
        // then do vertical
        if (verticalAlignment == TOP) {
            addy = viewBounds.y - ly;
            textBounds.y += addy;
            iconBounds.y += addy;
        } else if (verticalAlignment == CENTER) {
            addy = (viewBounds.y + labelh / 2) - (ly + lrh / 2);
            textBounds.y += addy;
            iconBounds.y += addy;
        } else {
            // bottom aligned
            addy = (viewBounds.y + labelh) - (ly + lrh);
            textBounds.y += addy;
            iconBounds.y += addy;
        }
    }
    private static FontMetrics fmCache = null;
    private static int cacheWidths[] = null;

    /** Computes the pixel width of a string, caching the character widths
     * of the last used FontMetrics for Latin-1 characters.
     *
     * @param fm the FontMetrics used to measure the text.
     * @param str the string input to measure.
     * @return the length of the string in pixels.
     */
    public static int computeStringWidth(FontMetrics fm, String str) {
        if (str == null) {
            return 0;
        }
        // The width table, holding the first 256 character widths, is refreshed whenever a
        // different FontMetrics object is passed, compared by identity. It is static and shared by
        // all callers. A null fm with non-null text throws.
        if (fm != fmCache) {
            cacheWidths = fm.getWidths();
            fmCache = fm;
        }

        int nameWidth = 0;
        int nChars = str.length();
        char ch = ' ';
        for (int i = 0; i < nChars; i++) {
            ch = str.charAt(i);
            if (ch > 0xff) {
                // Outside of Latin1, use real font
                return (fm.stringWidth(str));
            }
            nameWidth += cacheWidths[ch];
        }
        return (nameWidth);
    }

    /**
     * Class of the recyclable rectangles.
     */
    static Class rectangleClass;

    /**
     * Returns a recycled rectangle set to the given bounds, or a new one if none is available.
     */
    public static Rectangle getRectangle(int x, int y, int width, int height) {
        // The Rectangle class is looked up once and cached. The returned object may be a recycled
        // instance, with all four fields reset here.
        Rectangle r = (Rectangle) Recycler.getRecycled(rectangleClass != null ? rectangleClass : (
                rectangleClass = loadClass("java.awt.Rectangle")));
        if (r == null) {
            r = new Rectangle(x, y, width, height);
        } else {
            r.setBounds(x, y, width, height);
        }
        return r;
    }

    /**
     * Returns the invisible frame shared as owner of windows without an owner.
     */
    public static Frame getSharedOwnerFrame() {
        // Created on first use and kept in the application context, so later calls return the same
        // frame until that key is removed.
        Frame frame = (Frame) appContextGet(sharedOwnerFrameKey);
        if (frame == null) {
            frame = new SharedOwnerFrame();
            appContextPut(sharedOwnerFrameKey, frame);
        }
        return frame;
    }

    private static final class SharedOwnerFrame extends Frame {

        public SharedOwnerFrame() {
            super();
        }

        /**
         * Empty, so show() never makes the shared frame visible.
         */
        public void show() {
        }

        public synchronized void dispose() {
            // If fetching the system event queue throws, the frame is left undisposed and the
            // exception is dropped.
            try {
                getToolkit().getSystemEventQueue();
                super.dispose();
            } catch (Exception e) {
                return;
            }

        }
    }

    /**
     * Calculates the union of <b>bounds</b> and the specified rectangle region.
     * The state of the first parameter (<b>bounds</b>) is changed.
     *
     * @param x the X coordinate of the upper-left corner of the specified rectangle.
     * @param y the Y coordinate of the upper-left corner of the specified rectangle.
     * @param width the width of the specified rectangle.
     * @param height the height of the specified rectangle.
     * @param bounds	the origin parameter of the union operation.
     * @return the <b>bounds</b> specified (the original bounds are changed).
     */
    public static Rectangle computeUnion(int x, int y, int width, int height, Rectangle bounds) {
        // Empty rectangles are not special: a zero-size bounds still pulls the union out to its
        // corner. E.g. bounds (0,0,5,5) with (10,10,2,2) gives (0,0,12,12).
        int boundsMaxX = bounds.x + bounds.width;
        int maxX = x + width;

        int x2 = x < bounds.x ? x : bounds.x;
        int w = maxX > boundsMaxX ? maxX - x2 : boundsMaxX - x2;

        int boundsMaxY = bounds.y + bounds.height;
        int maxY = y + height;

        int y2 = y < bounds.y ? y : bounds.y;
        int h = maxY > boundsMaxY ? maxY - y2 : boundsMaxY - y2;

        bounds.x = x2;
        bounds.y = y2;
        bounds.width = w;
        bounds.height = h;

        return bounds;
    }

    /**
     * Converts point coordinates from a component's coordinate system to another one.
     *
     * @param src the source component.
     * @param p point in the coordinate system of the source component.
     * @param dest the destination component.
     * @return the coordinates of the point in the destination component's coordinate system.
     */
    public static Point convertPoint(Component src, Point p, Component dest) {
        // Null components raise an Error rather than an exception.
        if (src == null) {
            throw new Error("Source component cannot be null.");
        }
        if (dest == null) {
            throw new Error("Destination component cannot be null.");
        }

        // Works on a copy, so the caller's point is never changed, even when src == dest.
        Point result = new Point(p);
        if (src == dest) {
            return result;
        }

        convertPointToScreen(result, src);
        convertPointFromScreen(result, dest);

        return result;
    }

    public static Point convertPoint(Component src, int x, int y, Component dest) {
        return convertPoint(src, new Point(x, y), dest);
    }

    public static MouseEvent convertMouseEvent(Component src, MouseEvent e, Component dest) {
        Point np = convertPoint(src, new Point(e.getPoint()), dest);
        // The copy gets dest as its source and keeps the id, time, modifiers, click count and
        // popup flag.
        return new MouseEvent(dest, e.getID(), e.getWhen(), e.getModifiers(), np.x, np.y, e.getClickCount(),
                e.isPopupTrigger());
    }

    public static void convertPointFromScreen(Point p, Component c) {
        convertComponentPoint(p, c, true);
    }

    public static void convertPointToScreen(Point p, Component c) {
        convertComponentPoint(p, c, false);
    }

    private static void convertComponentPoint(Point p, Component c, boolean fromScreen) {
        boolean absolute = false;

        Component comp = c;
        // Walks from c up through its parents, adding each level's offset, or subtracting it when
        // converting from screen.
        for (; comp != null; comp = comp.getParent()) {
            if (comp instanceof PComponent) {
                PComponent pcomp = (PComponent) comp;
                Rectangle r = pcomp._bounds;
                // For PComponents the offset comes from _bounds rather than from getBounds().
                p.x += fromScreen ? -r.x : r.x;
                p.y += fromScreen ? -r.y : r.y;
                continue;
            }

            // A showing Applet adds its real screen location and ends the walk. Any Window ends it
            // after adding its bounds location. So "screen" here means relative to the first such
            // ancestor; without either, the offsets of all ancestors are summed.
            Point loc = null;
            if (comp instanceof Applet && comp.isShowing()) {
                // the screen location of a showing applet is absolute,
                // so no further parents need to be visited.
                loc = comp.getLocationOnScreen();
                absolute = true;
            } else {
                loc = comp.getBounds().getLocation();
            }

            p.x += fromScreen ? -loc.x : loc.x;
            p.y += fromScreen ? -loc.y : loc.y;

            if (absolute || comp instanceof Window) {
                break;
            }
        }
    }

    public static Rectangle convertRectangle(Component src, Rectangle r, Component dest) {
        Point p = convertPoint(src, r.getLocation(), dest);
        // Only the corner is converted; the size is kept, and the rectangle may be a recycled
        // instance.
        return getRectangle(p.x, p.y, r.width, r.height);
    }

    /** Checks if the rectangle <b>outer</b> fully contains the rectangle
     * <b>inner</b>.
     *
     * @param outer the rectangle that we test if it contains <b>inner</b>.
     * @param inner the rectangle that we test if it is contained by <b>outer</b>.
     * @return true if <b>inner</b> is contained by <b>outer</b>; false otherwise.
     */
    public static final boolean isRectangleContainingRectangle(Rectangle outer, Rectangle inner) {
        // Edges are inclusive, so a rectangle contains itself.
        return (inner.x >= outer.x) && (inner.y >= outer.y) && (inner.x + inner.width <= outer.x + outer.width) && (inner.y + inner.height <= outer.y + outer.height);
    }

    public static void drawTiledImage(Graphics g, PComponent comp, Image image, int x, int y, int width, int height) {
        if ((g == null) || (image == null)) {
            return;
        }
        int pixelX = x;
        int pixelY = y;
        int pixelWidth = x + width;
        int pixelHeight = y + height;
        int iconHeight = image.getHeight(comp);
        int iconWidth = image.getWidth(comp);
        // non-positive sizes would never advance the loops below
        if ((iconWidth <= 0) || (iconHeight <= 0)) {
            return;
        }
        // Tiles start at (x, y) and repeat until the area is covered. The last row and column may
        // extend past it.
        while (pixelY < pixelHeight) {
            pixelX = x;
            while (pixelX < pixelWidth) {
                g.drawImage(image, pixelX, pixelY, null, comp);
                pixelX += iconWidth;
            }
            pixelY += iconHeight;
        }
    }

    public static void drawCenteredImage(Graphics g, PComponent comp, Image image, int x, int y, int width, int height) {
        if ((g == null) || (image == null)) {
            return;
        }
        int pixelX = x;
        int pixelY = y;
        int pixelWidth = width;
        int pixelHeight = height;
        int iconHeight = image.getHeight(comp);
        int iconWidth = image.getWidth(comp);
        // An image larger than the area on an axis is drawn from x or y on that axis without
        // centering.
        if (pixelHeight > iconHeight) {
            pixelY += (pixelHeight - iconHeight) / 2;
        }
        if (pixelWidth > iconWidth) {
            pixelX += (pixelWidth - iconWidth) / 2;
        }
        g.drawImage(image, pixelX, pixelY, null, comp);
    }

    /**
     * Draws a dotted rectangle outline, one pixel on and one off.
     */
    public static void drawDashedRect(Graphics g, int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;
        int px;
        // top edge
        for (px = x + 1; px < right; px += 2) {
            g.drawLine(px, y, px, y);
        }
        // True when the last top dot fell on the right column (px ran on to right + 1), which
        // means the top-right corner is lit. The right edge then starts one pixel lower, so two
        // lit pixels do not touch at the corner. E.g. x 0, width 4: dots at 1 and 3, and px ends
        // at 5.
        boolean topOverflow = px == right + 1;
        int rightX = x + width - 1;
        int py;
        // right edge
        for (py = y + (topOverflow ? 2 : 1); py < bottom; py += 2) {
            g.drawLine(rightX, py, rightX, py);
        }
        // Same check for the bottom-right corner. If the right edge lit (rightX, bottomY), the
        // bottom edge starts at right - 3 instead of right - 2.
        boolean rightOverflow = py == bottom + 1;
        int bottomY = y + height - 1;
        // bottom edge
        for (px = right - (rightOverflow ? 3 : 2); px >= x; px -= 2) {
            g.drawLine(px, bottomY, px, bottomY);
        }
        // px == x - 2 means the bottom edge lit the bottom-left corner, so the left edge stops one
        // pixel earlier. The top-left corner is never lit, since both the top and the left edge
        // start one pixel in.
        int leftEnd = bottom - (px == x - 2 ? 2 : 1);
        // left edge
        for (py = y + 1; py < leftEnd; py += 2) {
            g.drawLine(x, py, x, py);
        }
    }

    public static boolean isLeftMouseButton(MouseEvent me) {
        // Also true when neither the button-2 nor the button-3 bit is set, so an event without
        // button bits counts as left. In AWT, BUTTON2_MASK equals ALT_MASK and BUTTON3_MASK equals
        // META_MASK, so a held Alt or Meta key defeats this fallback.
        return (((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) || ((me.getModifiers() & (InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) == 0));
    }

    public static boolean isMiddleMouseButton(MouseEvent me) {
        // Also true when Alt is held, since BUTTON2_MASK and ALT_MASK are the same bit.
        return (((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0));
    }

    public static boolean isRightMouseButton(MouseEvent me) {
        // Also true when Meta is held, since BUTTON3_MASK and META_MASK are the same bit.
        return ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0);
    }

    /**
     * Returns the focus owner inside the given container, or null if none is found.
     */
    public static Component findFocusOwner(Container container) {
        // A Window answers through getFocusOwner() and is not searched further, even when that
        // returns null. Only Container children are descended into, depth first under the tree
        // lock. A null container throws.
        if (container instanceof PComponent && ((PComponent) container).hasFocus()) {
            return container;
        }
        if (container instanceof Window) {
            return ((Window) container).getFocusOwner();
        }
        synchronized (container.getTreeLock()) {
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof Container) {
                    Component owner = findFocusOwner((Container) children[i]);
                    if (owner != null) {
                        return owner;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the deepest visible component containing the point (x, y) of the
     * source's coordinate system, or null if the source does not contain it.
     */
    public static Component getDeepestComponentAt(Component source, int x, int y) {
        // x and y are in source's coordinates. Children are tested in getComponents() order, which
        // in AWT puts the topmost first, and the first visible hit wins. source itself is returned
        // when no child takes the point.
        if ((source == null) || (!source.contains(x, y))) {
            return null;
        }
        if (!(source instanceof Container)) {
            return source;
        }
        Point toTest = new Point();
        synchronized (source.getTreeLock()) {
            Component[] children = ((Container) source).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component comp = children[i];
                if ((comp != null) && (comp.isVisible())) {
                    if (comp instanceof PComponent) {
                        // PComponent children are placed by _bounds, others by getBounds().
                        Rectangle compRect = ((PComponent) comp)._bounds;
                        toTest.x = compRect.x;
                        toTest.y = compRect.y;
                    } else {
                        toTest = comp.getBounds().getLocation();
                    }
                    Component found;
                    if (!(comp instanceof Container)) {
                        found = comp.getComponentAt(x - toTest.x, y - toTest.y);
                    } else {
                        found = getDeepestComponentAt(comp, x - toTest.x, y - toTest.y);
                    }
                    if ((found != null) && (found.isVisible())) {
                        return found;
                    }
                }
            }
            return source;
        }
    }

    /**
     * Reads its argument from getProperty[0] and leaves the result in sysProperty[0]. It works
     * only under getSafeSystemProperty's lock.
     */
    protected static class SafeFetcher implements Runnable {

        public void run() {
            sysProperty[0] = System.getProperty(getProperty[0]);
        }
    }
    private static Class eventDispatchThreadClass = null;
    protected static final String sysProperty[] = new String[1];
    protected static final String getProperty[] = new String[1];
    protected static Runnable safeFetcher;
    protected static boolean classFail = false;

    /**
     * Reads a system property inside a privileged block.
     *
     * @param propName the name of the property.
     * @return system property for the string given, or <b>null</b> if not found
     * or not reachable.
     */
    public static synchronized String getSafeSystemProperty(String propName) {
        // Synchronized because the argument and the result pass through the shared one-element
        // arrays. A property that cannot be read for lack of permission comes back null, because
        // assurePermissions swallows the SecurityException.
        sysProperty[0] = null;
        getProperty[0] = propName;
        if (!classFail) {
            try {
                assurePermissions((safeFetcher == null) ? safeFetcher = new SafeFetcher() : safeFetcher);
            } catch (Exception e) {
                if (e instanceof ClassNotFoundException) {
                    classFail = true;
                    sysProperty[0] = System.getProperty(propName);
                }
            }
        }

        return sysProperty[0];
    }

    /**
     * Tells whether the current thread is the event dispatch thread. The thread
     * class is recognised by its name the first time and cached afterwards.
     *
     * @return true if the running thread is the event dispatch thread; false
     * otherwise.
     */
    public static boolean isEventDispatchThread() {
        Thread t = Thread.currentThread();

        // Until a thread whose class name contains EventDispatchThread or JMEventQueue has called
        // this, every other thread gets false. After that the class is cached, and isInstance also
        // accepts its subclasses.
        if (eventDispatchThreadClass == null) {
            Class tcls = t.getClass();
            if ((tcls.getName().indexOf("EventDispatchThread") >= 0) || (tcls.getName().indexOf("JMEventQueue") >= 0)) {
                // The assigned value is non-null, so this returns true after caching the class.
                return ((eventDispatchThreadClass = tcls) != null);
            }
            return false;
        } else {
            return eventDispatchThreadClass.isInstance(t);
        }
    }

    /**
     * Tells if the system event queue is accessible.
     * @return <code>true</code> if no internal queue thread is in use;
     * <code>false</code> otherwise.
     */
    public static boolean isEventQueueAccessible() {
        return QueuingUtils.queueThread == null;
    }

    /**
     * Adds a <b>Runnable</b> object in the internal event queue and waits until it is executed.
     * Must not be called from the event dispatch thread.
     * @param toBeRun the <b>Runnable</b> object to be executed by the internal PGUI worker thread.
     */
    public static void invokeAndWait(Runnable toBeRun) throws InterruptedException {
        // This relies on isEventDispatchThread. A dispatch thread whose class has not yet been
        // recognised by name passes this test.
        if (isEventDispatchThread()) {
            throw new Error("Calling invokeAndWait from the event dispatching thread can cause deadlock");
        }
        Object o = new Object();
        // Posting while holding o's monitor means the worker cannot notify o until wait() has
        // released it, because notify needs that monitor. So the notification cannot arrive before
        // this thread waits. An interrupt during the wait surfaces as InterruptedException.
        synchronized (o) {
            QueuingUtils.postRunnable(toBeRun, o);
            o.wait();
        }
    }
    
    /**
     * Adds a <b>Runnable</b> object in the internal event queue without waiting for its execution.
     * @param toBeRun the <b>Runnable</b> object to be executed by the internal PGUI worker thread.
     */
    public static void invokeLater(Runnable toBeRun) {
        QueuingUtils.postRunnable(toBeRun, null);
    }

    /**
     * Builds a double-gradient color map (A-B-A): the middle entry is <b>to</b>
     * and both ends approach <b>from</b>.
     * @param from the color at the ends.
     * @param to the color in the middle.
     * @param map a previously cached color map, or <code>null</code> for one
     * to be built and passed out for re-use.
     * @param precision the number of colors.
     * @return an array of colors, or the passed map if a color is null or the
     * map is already up to date.
     */
    public static Color[] getDoubleTransition(Color from, Color to, Color[] map, int precision) {
        // A cached map is reused untouched when its length matches and its middle entry already
        // equals to; the from color is not compared. With a null color the passed map is returned,
        // possibly null.
        if ((from == null) || (to == null) || (map != null) && ((map.length == precision) && (map[precision / 2].equals(to)))) {
            return map;
        }
        int p = (precision < 1) ? 1 : precision;
        int midPoint = p / 2;
        if ((midPoint % 2) == 0) {
            midPoint++;
        }
        if (midPoint == 1) // too few colors for a gradient
        {
            // For precision 1, p / 2 is 0, so returning here also keeps the divisions by p / 2
            // below from dividing by zero. Precision 1 to 3 gives a flat map in the from color.
            return (p == 1) ? new Color[]{from} : (p == 2) ? new Color[]{from, from} : new Color[]{from, from, from};
        }
        map = ((map == null) || (map.length != p)) ? new Color[p] : map;
        // Channels are kept as 8.8 fixed point (value << 8) so fractional steps add up; >> 8
        // truncates back to 0..255.
        final int shift = 8;
        int r = (to.getRed() << shift);
        int g = (to.getGreen() << shift);
        int b = (to.getBlue() << shift);
        int rr = (r - (from.getRed() << shift)) / (p / 2);
        int rg = (g - (from.getGreen() << shift)) / (p / 2);
        int rb = (b - (from.getBlue() << shift)) / (p / 2);
        // The map is filled from the middle outwards, each color mirrored, so map[p / 2] is always
        // to. E.g. precision 5, red 0 to 200: step 25600, giving reds 0, 100, 200, 100, 0. For an
        // even precision the ends stop one step short of from: precision 4 gives 100, 200, 200,
        // 100.
        for (int i = (p / 2); i < p; i++) {
            Color next = new Color(r >> shift, g >> shift, b >> shift);
            map[i] = next;
            map[(p - i) - 1] = next;
            r -= rr;
            g -= rg;
            b -= rb;
        }
        return map;
    }
    /** From two colors, build a color array that stretches the difference
     * to fill as many precision coordinates as asked (a line A-B).
     * @param from the starting color.
     * @param to the ending color.
     * @param map a previously cached color map, or <code>null</code> for one
     * to be built and passed out for re-use.
     * @param precision the number of steps; the map gets one more color.
     * @param from2to <code>false</code> to go from <b>from</b> to <b>to</b>;
     * <code>true</code> to go from <b>to</b> to <b>from</b>.
     * @return an array of colors, or the passed map if a color is null or the
     * map is already up to date.
     */
    public static Color[] getTransition(Color from, Color to, Color[] map, int precision, boolean from2to) {
        // The reuse test compares only the two end colors against the requested direction. With a
        // null color the passed map is returned, possibly null.
        if ((from == null) || (to == null) || (map != null) && (map.length == precision + 1) && (!from2to ? (map[0].equals(from) && map[map.length - 1].equals(to)) : (map[0].equals(to) && map[map.length - 1].equals(from)))) {
            return map;
        }
        // Precision below 1 is treated as 1, which gives a two-color map.
        int p = (precision < 1) ? 1 : precision;
        map = ((map == null) || (map.length != p + 1)) ? new Color[p + 1] : map;
        Color tos = !from2to ? from : to;
        Color tos2 = !from2to ? to : from;
        final int shift = 8;
        int r = (tos.getRed() << shift);
        int g = (tos.getGreen() << shift);
        int b = (tos.getBlue() << shift);
        int rr = -(r - (tos2.getRed() << shift)) / p;
        int rg = -(g - (tos2.getGreen() << shift)) / p;
        int rb = -(b - (tos2.getBlue() << shift)) / p;
        // The map has p + 1 entries, both ends included. E.g. red 0 to 255 with precision 4: step
        // 16320, reds 0, 63, 127, 191, 255. The step is truncated, so the last entry can end
        // short: 0 to 100 over 3 steps ends at 99.
        for (int i = 0; i <= p; i++) {
            map[i] = new Color(r >> shift, g >> shift, b >> shift);
            r += rr;
            g += rg;
            b += rb;
        }
        return map;
    }

    /** Updates the UI of the component and of all its children, e.g. after a
     * look and feel change, and then revalidates and repaints the component
     * unless it is disposed.
     *
     * @param c the root of your component update changes.
     */
    public static void updateComponentTreeUI(Component c) {
        // A root pane container that is not itself a PComponent is updated only through its root
        // pane; its other children are not visited.
        if ((c instanceof PComponent) || !(c instanceof RootPaneContainer)) {
            updateComponentTreeUIImpl(c);
        } else {
            PRootPane pane;
            if ((pane = ((RootPaneContainer) c).getRootPane()) != null) {
                updateComponentTreeUI(pane);
            }
        }

        // Disposed components are not revalidated or repainted. Every component in the tree passes
        // through this method, so each one is invalidated, validated and repainted on its own.
        if (c instanceof PComponent) {
            if (((PComponent) c).isDisposed()) {
                return;
            }
        }
        c.invalidate();
        c.validate();
        c.repaint();
    }

    private static void updateComponentTreeUIImpl(Component c) {
        // Children are updated before their parent, under the tree lock, which the nested calls
        // re-enter.
        synchronized (c.getTreeLock()) {
            Component slaves[] = null;
            if (c instanceof Container) {
                slaves = ((Container) c).getComponents();
            }
            if (slaves != null) {
                for (int i = 0; i < slaves.length; i++) {
                    updateComponentTreeUI(slaves[i]);
                }
            }
            if (c instanceof PComponent) {
                PComponent pc = (PComponent) c;

                if (!pc.isDisposed()) {
                    pc.updateUI();
                }
            }
        }
    }

    /**
     * Removes <b>count</b> elements starting at <b>fromIndex</b> from the vector.
     */
    public static void vectorRemoveRange(int fromIndex, int count, Vector vector) {
        // Requires count >= 0 and fromIndex + count <= size. E.g. size 6, fromIndex 1, count 2:
        // items 3 to 5 move to 1 to 3, and the size becomes 4. A count larger than the size makes
        // setSize throw.
        int newSize = vector.size() - count;
        for (int i = fromIndex; i < newSize; i++) {
            vector.setElementAt(vector.elementAt(i + count), i);
        }
        vector.setSize(newSize);
    }
}
