/*
 * Feeds a one-error javac report through OutputParserImpl and checks the tree it builds. The first
 * child of the root names the source file, the last child is the summary line with a _$_ prefix,
 * and lastError on the ConsoleTree gives the error node holding the line number and the message.
 * The tree is created with initTheTree before parseReport fills it.
 */
package com.zalnoren.gui.iotextarea.tree;

import static org.junit.Assert.assertEquals;

import com.zalnoren.pgui.tree.TreeNode;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * A compiler's report shown as the console's tree.
 */
public class OutputParserImplTest {

    @Test
    public void aJavacReportGivesItsErrorsAndItsSummary() {
        String report = "A.java:3: ';' expected\n  int a\n       ^\n1 error\n";
        OutputParserImpl parser = new OutputParserImpl(new ByteArrayInputStream(report.getBytes()));
        parser.initTheTree();
        parser.parseReport();
        TreeNode root = parser.getTheTree().getRoot();
        assertEquals("A.java", root.getChildAt(0).getNodeData());
        assertEquals("_$_1 error", root.getLastChild().getNodeData());
        // Previous error with nothing selected
        assertEquals(":3: ';' expected", ((ConsoleTree) parser.getTheTree()).lastError().getNodeData());
    }
}
