/*
 * Static text helpers for line indentation and Java source spelling of a class.
 */
package com.zalnoren.util.codegenerator;

import java.util.StringTokenizer;

class Toolkit {

    /**
     * Prefixes indent to every line, e.g. ("a\nb", "  ") gives "  a\n  b"; the tokenizer drops
     * empty lines, and no trailing newline is kept.
     */
    public static final String indentString(String str, String indent) {

        String result = indent;

        for (StringTokenizer st =
                new StringTokenizer(str, "\n");
                st.hasMoreTokens();) {

            String tmp = st.nextToken();

            if (st.hasMoreTokens()) {

                result += (tmp + "\n" + indent);
            } else {

                result += tmp;
            }
        }

        return (result);
    }

    /**
     * Recursing on the component type gives "int[][]" for int[][] instead of getName's "[[I".
     */
    public static final String getClassCodeName(Class c) {

        if (c.isArray()) {

            return (getClassCodeName(c.getComponentType()) + "[]");
        } else {

            return (c.getName());
        }
    }
}
