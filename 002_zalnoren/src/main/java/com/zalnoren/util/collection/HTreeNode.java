/*
 * Character trie: each node holds one char and two sorted sibling lists of children, one for
 * separator chars and one for other chars, linked through next. Keys are added forwards with
 * addText or put, or in reverse with addTextBackwards or putBackwards. The last node of a key is
 * marked isFinal and can carry an object. findText and get look up exact paths, findObject finds
 * the longest stored prefix, and findPrefix with collect lists the stored keys that begin with
 * some text. Reversed keys are found only through the backwards lookups.
 */
package com.zalnoren.util.collection;

import com.zalnoren.util.string.StringHolder;

import java.util.Vector;

public class HTreeNode {

    public char theChar;

    /**
     * isFinal marks the end of an added key; isSeparator marks a node created for the separator
     * char.
     */
    public boolean isFinal = false;
    public boolean isSeparator = false;

    public Object object = null;

    /**
     * Heads of the two child lists, each kept in ascending char order by createChildAt; next links
     * a node to the following sibling in whichever list holds it.
     */
    private HTreeNode children = null;
    private HTreeNode separators = null;
    private HTreeNode next = null;

    public HTreeNode(char c) {

        theChar = c;
    }

    public HTreeNode() {

        this('\0');
    }

    /**
     * Separators are searched first, so a char present in both lists resolves to the separator
     * node. Each scan stops once it passes x, which relies on ascending order.
     */
    public HTreeNode getChildAt(char x) {

        HTreeNode child;

        for (child = separators; child != null; child = child.next) {

            if (child.theChar == x) {

                return child;
            }

            if (child.theChar > x) {

                break; // Continue with normal letters
            }
        }

        for (child = children; child != null; child = child.next) {

            if (child.theChar == x) {

                return child;
            }

            if (child.theChar > x) {

                break;
            }
        }

        return null;
    }

    /**
     * Returns the existing child for x or inserts a new one in order. E.g. with b and d present, x
     * = c ends the loop at b because d is greater, and c is linked between them; x = d is found
     * inside the loop and returned.
     */
    public HTreeNode createChildAt(boolean sep, char x) {

        if (sep) {

            if (separators == null) {

                separators = new HTreeNode(x);

                return separators;
            }

            if (separators.theChar > x) {

                HTreeNode child = new HTreeNode(x);

                child.next = separators;

                separators = child;

                return separators;
            }

            if (separators.theChar == x) {

                return separators;
            }

            HTreeNode child;

            // Advances while the next node is not greater than x, so child ends as the last node
            // below x.
            for (child = separators; (child.next != null) && (child.next.theChar <= x); child = child.next) {

                if (child.next.theChar == x) {

                    return child.next; // Found
                }
            }

            // Keep the list sorted - insert after the last smaller one
            HTreeNode temp = child.next;

            child.next = new HTreeNode(x);
            child.next.next = temp;

            return child.next;
        } else {

            if (children == null) {

                children = new HTreeNode(x);

                return children;
            }

            if (children.theChar > x) {

                HTreeNode child = new HTreeNode(x);

                child.next = children;

                children = child;

                return children;
            }

            if (children.theChar == x) {

                return children;
            }

            HTreeNode child;

            for (child = children; (child.next != null) && (child.next.theChar <= x); child = child.next) {

                if (child.next.theChar == x) {

                    return child.next;
                }
            }

            HTreeNode temp = child.next;

            child.next = new HTreeNode(x);
            child.next.next = temp;

            return child.next;
        }
    }

    public HTreeNode addText(String text) {

        return addText(text, true, '\0');
    }

    public HTreeNode addText(String text, char separator) {

        return addText(text, true, separator);
    }

    /**
     * Each char equal to separator goes into the separators list and is flagged; text without that
     * char uses only the normal list. An empty text returns this node, which makeFinal then marks.
     */
    public HTreeNode addText(String text, boolean makeFinal, char separator) {

        HTreeNode n = this;

        for (int i = 0, l = text.length();
                i < l;
                ++i) {

            char c = text.charAt(i);

            boolean sep = (c == separator);

            n = n.createChildAt(sep, c);

            if (sep) {

                n.isSeparator = true;
            }
        }

        if (makeFinal) {

            n.isFinal = true;
        }

        return n;
    }

    /**
     * Walks key from last char to first, so "abc" is stored along the path c, b, a.
     */
    public HTreeNode addTextBackwards(String key, boolean makeFinal, char separator) {

        HTreeNode n = this;

        for (int i = key.length() - 1; i >= 0; --i) {

            char c = key.charAt(i);

            boolean sep = (c == separator);

            n = n.createChildAt(sep, c);

            if (sep) {

                n.isSeparator = true;
            }
        }

        if (makeFinal) {

            n.isFinal = true;
        }

        return n;
    }

    public HTreeNode addText(char c,
            boolean makeFinal, char separator) {

        boolean sep = (c == separator);

        HTreeNode n = createChildAt(sep, c);

        if (sep) {

            n.isSeparator = true;
        }

        if (makeFinal) {

            n.isFinal = true;
        }

        return n;
    }

    public HTreeNode put(String key, Object obj) {

        return put(key, obj, true, (char) 0xFFFF);
    }

    public HTreeNode put(String key, Object obj,
            boolean makeFinal, char separator) {

        HTreeNode result = addText(key, makeFinal, separator);

        result.object = obj;

        return result;
    }

    public HTreeNode putBackwards(String key, Object obj) {

        return putBackwards(key, obj, true, (char) 0xFFFF);
    }

    public HTreeNode putBackwards(String key, Object obj,
            boolean makeFinal, char separator) {

        HTreeNode result = addTextBackwards(key, makeFinal, separator);

        result.object = obj;

        return result;
    }

    /**
     * Exact path lookup. The node's object is returned whether or not isFinal is set, and a
     * missing path gives null.
     */
    public Object get(String key) {

        HTreeNode node = findText(key);

        if (node == null) {

            return null;
        }

        return node.object;
    }

    public Object getBackwards(String key) {

        HTreeNode node = findTextBackwards(key);

        if (node == null) {

            return null;
        }

        return node.object;
    }

    /**
     * Counts both lists together: true for one separator child with no normal children, or for no
     * separators and exactly one normal child.
     */
    public boolean hasExactlyOneChild() {

        if (separators == null) {

            if ((children != null)
                    && (children.next == null)) {

                return true;
            }

            return false;
        } else {

            if ((separators.next == null)
                    && (children == null)) {

                return true;
            }

            return false;
        }
    }

    public void collect(Vector data, StringHolder initial) {

        collectInternal(separators, data, initial);
        collectInternal(children, data, initial);
    }

    /**
     * Depth-first over one sibling list. The char is appended to initial before descending and
     * removed with deleteLast(1) afterwards, so each sibling starts from the same text. E.g. keys
     * "ab" and "abc" collected from the root give "ab" and then "abc".
     */
    private void collectInternal(HTreeNode root, Vector data, StringHolder initial) {

        for (HTreeNode child = root;
                child != null;
                child = child.next) {

            if (child.isFinal) {

                // A final separator adds the text before the separator, and descends only when
                // that node has exactly one child.
                if (child.isSeparator) {

                    data.addElement(initial.toString());

                    if (child.hasExactlyOneChild()) {

                        initial.append(child.theChar);

                        child.collect(data, initial);

                        initial.deleteLast(1);
                    }
                } else {

                    initial.append(child.theChar);

                    data.addElement(initial.toString());

                    child.collect(data, initial);

                    initial.deleteLast(1);
                }
            } else {

                initial.append(child.theChar);

                child.collect(data, initial);

                initial.deleteLast(1);
            }
        }
    }

    public Object findObject(String text) {

        return findObject(text, true);
    }

    /**
     * Longest-prefix lookup: while walking text it remembers the object of the last final node
     * passed, and returns that object when the path breaks.
     */
    public Object findObject(String text, boolean deep) {

        HTreeNode node = this;

        Object obj = null;

        for (int i = 0, len = text.length();
                i < len;
                ++i) {
            // What we found until now

            if (node.isFinal) {

                obj = node.object;
            }

            node = node.getChildAt(text.charAt(i));

            if (node == null) {

                return obj;
            }
        }

        // Check the node of the last character

        if (node.isFinal) {

            obj = node.object;
        }

        // Deep mode follows the first separator, or else the first child, down to the first final
        // node. E.g. with "ab"→X and "abcd"→Y, findObject("abc") ends on non-final c and deep
        // returns Y, while shallow returns X. A non-final leaf yields the remembered prefix
        // object.
        if (!deep) {

            return obj;
        }

        // Not final node, but maybe on branches we have one

        if (node.isFinal) {

            return obj;
        }

        while (true) {

            // Examine separators first

            if (node.separators == null) {

                if (node.children == null) {

                    return obj;
                }

                node = node.children;
            } else {

                node = node.separators;
            }

            if (node.isFinal) {

                return node.object;
            }
        }
    }

    public HTreeNode findText(String text) {

        HTreeNode node = this;

        for (int i = 0, l = text.length();
                i < l;
                ++i) {

            node = node.getChildAt(text.charAt(i));

            if (node == null) {

                return null;
            }
        }

        return node;
    }

    public HTreeNode findTextBackwards(String text) {

        HTreeNode node = this;

        for (int i = text.length() - 1; i >= 0; --i) {

            node = node.getChildAt(text.charAt(i));

            if (node == null) {

                return null;
            }
        }

        return node;
    }

    /**
     * Drops the object and all three links, so nothing below is reachable from this node; theChar
     * and the flags keep their values.
     */
    public void deltree() {

        object = null;
        separators = null;
        children = null;
        next = null;
    }

    /**
     * Writes this char, then separator children in [ ] and normal children in ( ), comma
     * separated, recursing into each.
     */
    public void printTree() {

        System.out.print(theChar);

        if (separators != null) {

            System.out.print('[');

            for (HTreeNode child = separators;
                    child != null;
                    child = child.next) {

                child.printTree();

                if (child.next != null) {

                    System.out.print(", ");
                }
            }

            System.out.print(']');
        }

        if (children != null) {

            System.out.print('(');

            for (HTreeNode child = children;
                    child != null;
                    child = child.next) {

                child.printTree();

                if (child.next != null) {

                    System.out.print(", ");
                }
            }

            System.out.print(')');
        }
    }

    /**
     * results is cleared and returned as the same vector, and hold is reset to prefix. The prefix
     * itself comes first when it is a stored key, followed by the stored keys below it.
     */
    public Vector findPrefix(String prefix, StringHolder hold, Vector results) {

        HTreeNode node = findText(prefix);

        results.removeAllElements();

        if (node == null) {

            return results;
        }

        hold.delete();
        hold.append(prefix);

        if (node.isFinal) {

            results.addElement(prefix);
        }

        node.collect(results, hold);

        return results;
    }

    /**
     * Joins the char codes of this node and its following siblings, e.g. 'a' followed by 'b' gives
     * "97; 98".
     */
    public String toString() {

        String r = ((int) theChar) + "";

        if (next != null) {

            r += ("; " + next.toString());
        }

        return r;
    }
}
