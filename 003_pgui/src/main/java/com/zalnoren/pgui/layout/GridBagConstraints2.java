package com.zalnoren.pgui.layout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints set up in one constructor call.
 */
public class GridBagConstraints2 extends GridBagConstraints {

    /**
     * Creates constraints with every field given.
     *
     * @param gridx the column of the cell
     * @param gridy the row of the cell
     * @param gridwidth the number of columns taken
     * @param gridheight the number of rows taken
     * @param weightx how extra horizontal space is shared
     * @param weighty how extra vertical space is shared
     * @param anchor where the component sits in its cell
     * @param fill how the component fills its cell
     * @param insets the space around the component
     * @param ipadx the width added to the component
     * @param ipady the height added to the component
     */
    public GridBagConstraints2(int gridx, int gridy, int gridwidth, int gridheight,
            double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx,
            int ipady) {
        super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx,
                ipady);
    }
}
