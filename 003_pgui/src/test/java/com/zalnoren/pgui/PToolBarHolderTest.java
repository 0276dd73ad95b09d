/*
 * Checks that turning a built PToolBarHolder from horizontal to vertical gives the same holder
 * size and bar bounds as a holder built vertical from the start. holder adds four rollable bars
 * with two buttons each, starting D rolled up. layOut sets the holder to its preferred size before
 * doLayout, so both holders are measured the same way.
 */
package com.zalnoren.pgui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tool bars on the lines of a PToolBarHolder: two on the first line, one on the second and one
 * rolled up.
 */
public class PToolBarHolderTest {

    private static PToolBarHolder holder(int orientation) {
        PToolBarHolder holder = new PToolBarHolder(orientation);
        for (String name : new String[] {"A", "B", "C", "D"}) {
            PToolBar bar = new PToolBar(name);
            bar.add(new PButton(name + "1"));
            bar.add(new PButton(name + "2"));
            bar.setRollable(true);
            bar.setRolledUp(name.equals("D"));
            // B is added at index 0 and the others at -1. Both holders get the same calls in the
            // same order, so component i matches in each.
            holder.addToolBar(bar, name.equals("B") ? 0 : -1);
        }
        return holder;
    }

    private static void layOut(PToolBarHolder holder) {
        holder.setSize(holder.getPreferredSize());
        holder.doLayout();
    }

    @Test
    public void aNewOrientationTurnsTheHeldBarsAndLaysThemOutAsIfAddedSo() {
        PToolBarHolder turned = holder(PGUIConstants.HORIZONTAL);
        layOut(turned);
        turned.setOrientation(PGUIConstants.VERTICAL);
        layOut(turned);
        PToolBarHolder vertical = holder(PGUIConstants.VERTICAL);
        layOut(vertical);
        assertEquals(vertical.getSize(), turned.getSize());
        // Each of the four bars must report the vertical orientation and sit exactly where the
        // matching bar of the fresh vertical holder sits.
        for (int i = 0; i < 4; i++) {
            assertEquals(PGUIConstants.VERTICAL, ((PToolBar) turned.getComponent(i)).getOrientation());
            assertEquals(vertical.getComponent(i).getBounds(), turned.getComponent(i).getBounds());
        }
    }
}
