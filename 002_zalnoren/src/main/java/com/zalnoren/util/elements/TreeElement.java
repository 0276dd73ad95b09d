package com.zalnoren.util.elements;

import java.util.Vector;

/**
 * This interface presents contract for the objects to be managed by ordered
 * trees.
 */
public interface TreeElement extends ComparableElement
{

    /**
     * Retrieves the priority group of this element. The elements are grouped
     * according to their priority groups. When given two child elements one
     * having group priority equal to 1 and another one equal to 0 the first one
     * will always be first in the list.<br>
     * For some supclasses made of two or more lists one for branches another one
     * for leaves the leaves should always be in the second list. The grouping
     * is about only branch/leaf precedence. <br>
     * In order to avoid additional grouping for more complicated trees the
     * precedence is made by a single char priority groups. <br>
     * Applications using trees should not assume any concrete priority group
     * order (descending or ascending) as long as it is cared only about the fact
     * that the priority group is different for specific group of tree elements.
     * 
     * @return integer indicating the priority group of this element.
     */
    int getPriorityGroup();

    /**
     * Get all child elements of this element. Branch and leaf elements are not
     * grouped. The grouping is submitted by the priority groups of the
     * elements.
     */
    Vector getChildren();

}
