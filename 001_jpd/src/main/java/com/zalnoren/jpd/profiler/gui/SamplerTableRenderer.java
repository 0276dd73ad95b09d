/*
 * Renders sampler table cells and headers as labels, setting text and alignment by the type of the
 * cell value. Allocation sites and their groups are formatted field by field. columnIndices maps
 * slots 1 to 6 onto table columns, and isGCDisabled picks allocated counts over live ones. Group
 * rows also get a darker background and an expand or collapse icon. Trigger events get a checkbox
 * in column 0, floats become percentages, and other values show their string form. The public
 * fields are settings the owning view assigns before painting.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.jpd.profiler.info.AllocSiteGroup;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.border.BevelBorder;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableCellRendererImpl;

import java.awt.Color;
import java.awt.Component;

public class SamplerTableRenderer extends TableCellRendererImpl {

	protected static final Icon downIcon = ImageHolder.sortDownIcon;
	protected static final Icon upIcon = ImageHolder.sortUpIcon;
	protected static final Icon noIcon = VisualManager.getIcon("SamplerTableRenderer.icon.no");
	
	private static final Icon collapsedIcon = VisualManager.getIcon("SamplerTableRenderer.icon.collapsed");
	private static final Icon expandedIcon = VisualManager.getIcon("SamplerTableRenderer.icon.expanded");
	
	private static final Border bevelBorder = new BevelBorder(0);
	private final static String	EMPTY_STRING = "";

	/**
	 * When true, allocation rows show the Alloc byte and instance counts; when false, the Live
	 * counts.
	 */
	public boolean isGCDisabled = true;
	public boolean showGroups = true;
	/**
	 * Slots 1 to 6 hold the table columns for bytes, instances, their Mark counterparts, thread
	 * name and frame name. Column 0 is handled separately. Must be set before any allocation row
	 * is painted.
	 */
	public int[] columnIndices;
	public int timePercentPrecision = 3;
	/**
	 * Passed unchanged to Misc.formatMemUnit for every byte count.
	 */
	public int memUnits = 1;

	/**
	 * Each RGB channel of a group row is this much darker than the default background, floored at
	 * 0. For example, 255,255,255 becomes 243,243,243.
	 */
	private static final int COLOR_FACTOR = 12;
	/**
	 * defColor and grpColor cache the derived group colour, which is recomputed only when the
	 * default background changes.
	 */
	private Color defColor;
	private Color grpColor;

	public Component getTableCellRendererComponent(PTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Row -1 is the header cell, styled from the table header's colours and font and centred.
		if (row == -1) {
			if (table != null) {
				PTableHeader tabHead = table.getHeader();
				if (tabHead != null) {
					setForeground(tabHead.getForeground());
					setBackground(tabHead.getBackground());
					setFont(tabHead.getFont());
				}
			}
			setHorizontalAlignment(PGUIConstants.CENTER);
			setHorizontalTextPosition(PGUIConstants.LEADING);
			setBorder(bevelBorder);
			setText(value == null ? EMPTY_STRING : value.toString());
			return this;
		} else {
			// Data cells start from the base renderer's label, which must be a PLabel for this
			// cast.
			PLabel ret = (PLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			ret.setOpaque(true);
			// Integers and Longs only get right alignment here; their text is set at the end of
			// the method.
			if (value instanceof Integer || value instanceof Long) {
				ret.setHorizontalAlignment(PGUIConstants.RIGHT);
			} else if (value instanceof Float) {
				ret.setHorizontalAlignment(PGUIConstants.RIGHT);
				// With precision 3, the float is formatted by Misc.formatPercent to three places.
				ret.setText(Misc.formatPercent(((Float)value).floatValue(), timePercentPrecision));
				return ret;
			} else if (value instanceof AllocSiteInfo) {
				AllocSiteInfo info = (AllocSiteInfo)value;
				// The label is reused across cells, so an icon left by a group row must be
				// cleared.
				ret.setIcon(null);
				if (column == 0) {
					// When groups are shown, site rows leave column 0 blank; the class name
					// appears only in group rows.
					if (showGroups) {
						ret.setText(EMPTY_STRING);
					} else {
						ret.setHorizontalAlignment(PGUIConstants.LEFT);
						ret.setText(info.className);
					}
				} else {
					ret.setHorizontalAlignment(PGUIConstants.RIGHT);
					if (isGCDisabled) {
						if (column == columnIndices[1]) {
							ret.setText(Misc.formatMemUnit(info.bytesAlloc, memUnits));
						} else if (column == columnIndices[2]) {
							ret.setText(Integer.toString(info.instsAlloc, 10));
						} else if (column == columnIndices[3]) {
							ret.setText(Misc.formatMemUnit(info.bytesAllocMark, memUnits));
						} else if (column == columnIndices[4]) {
							ret.setText(Integer.toString(info.instsAllocMark, 10));
						} else {
							// Thread and frame columns are left-aligned. A column that matches no
							// slot keeps the text the base renderer set.
							ret.setHorizontalAlignment(PGUIConstants.LEFT);
							if (column == columnIndices[5]) {
								ret.setText(info.getThreadName());
							} else if (column == columnIndices[6]) {
								ret.setText(info.getFrameName());
							}
						}
					} else {
						if (column == columnIndices[1]) {
							ret.setText(Misc.formatMemUnit(info.bytesLive, memUnits));
						} else if (column == columnIndices[2]) {
							ret.setText(Integer.toString(info.instsLive, 10));
						} else if (column == columnIndices[3]) {
							ret.setText(Misc.formatMemUnit(info.bytesLiveMark, memUnits));
						} else if (column == columnIndices[4]) {
							ret.setText(Integer.toString(info.instsLiveMark, 10));
						} else {
							ret.setHorizontalAlignment(PGUIConstants.LEFT);
							if (column == columnIndices[5]) {
								ret.setText(info.getThreadName());
							} else if (column == columnIndices[6]) {
								ret.setText(info.getFrameName());
							}
						}
					}
				}
				return ret;
			} else if (value instanceof AllocSiteGroup) {
				AllocSiteGroup grp = (AllocSiteGroup)value;
				// Selected group rows keep the selection background instead of the darker group
				// colour.
				if (!isSelected) {
					// The group colour is only recomputed when the base background differs from
					// the cached default.
					if (!ret.getBackground().equals(defColor)) {
						defColor = ret.getBackground();
						grpColor = new Color(Math.max(defColor.getRed() - COLOR_FACTOR, 0),
								Math.max(defColor.getGreen() - COLOR_FACTOR, 0), Math.max(defColor.getBlue() - COLOR_FACTOR, 0));
					}
					ret.setBackground(grpColor);
				}
				if (column == 0) {
					ret.setHorizontalAlignment(PGUIConstants.LEFT);
					ret.setHorizontalTextPosition(PGUIConstants.TRAILING);
					ret.setText(grp.className);
					if (grp.isOpened) {
						ret.setIcon(expandedIcon);
					} else {
						ret.setIcon(collapsedIcon);
					}
				} else {
					ret.setHorizontalAlignment(PGUIConstants.RIGHT);
					ret.setIcon(null);
					if (isGCDisabled) {
						if (column == columnIndices[1]) {
							ret.setText(Misc.formatMemUnit(grp.bytesAlloc, memUnits));
						} else if (column == columnIndices[2]) {
							ret.setText(Integer.toString(grp.instsAlloc, 10));
						} else if (column == columnIndices[3]) {
							ret.setText(Misc.formatMemUnit(grp.bytesAllocMark, memUnits));
						} else if (column == columnIndices[4]) {
							ret.setText(Integer.toString(grp.instsAllocMark, 10));
						} else {
							// Groups have no thread or frame, so every column outside slots 1 to 4
							// is blank.
							ret.setHorizontalAlignment(PGUIConstants.RIGHT);
							ret.setText(EMPTY_STRING);
						}
					} else {
						if (column == columnIndices[1]) {
							ret.setText(Misc.formatMemUnit(grp.bytesLive, memUnits));
						} else if (column == columnIndices[2]) {
							ret.setText(Integer.toString(grp.instsLive, 10));
						} else if (column == columnIndices[3]) {
							ret.setText(Misc.formatMemUnit(grp.bytesLiveMark, memUnits));
						} else if (column == columnIndices[4]) {
							ret.setText(Integer.toString(grp.instsLiveMark, 10));
						} else {
							ret.setHorizontalAlignment(PGUIConstants.RIGHT);
							ret.setText(EMPTY_STRING);
						}
					}
				}
				return ret;
			} else if (value instanceof TriggerEvent) {
				TriggerEvent te = (TriggerEvent)value;
				if (column == 0) {
					// A new checkbox is built on each call, showing te.enabled, with colours that
					// match the row's selection state.
					PCheckBox cb = new PCheckBox();
					cb.setOpaque(true);
					cb.setSelected(te.enabled);
					if (isSelected) {
						cb.setForeground(table.getSelectionForeground());
						cb.setBackground(table.getSelectionBackground());
					} else {
						cb.setForeground(table.getForeground());
						cb.setBackground(table.getBackground());
					}
					return cb;
				} else {
					// Other columns of a trigger row keep the base renderer's output as it is.
					return ret;
				}
			} else {
				ret.setHorizontalAlignment(PGUIConstants.LEFT);
			}
	
			// Integers, Longs and any other objects end here and show their toString text; null
			// shows as empty.
			ret.setText(value == null ? EMPTY_STRING : value.toString());
			return ret;
		}
	}
}
