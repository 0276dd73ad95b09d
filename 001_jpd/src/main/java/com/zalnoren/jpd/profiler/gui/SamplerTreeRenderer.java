/*
 * Renders nodes of the sampler and heap trees. The base renderer prepares the label, then
 * chooseIcon sets the text and icon from the node's class and its data. Allocation-site and
 * CPU-sample nodes format their own text with the memUnits and timePercentPrecision settings.
 * Class, field and object nodes only change the icon and keep the base text. setIcon ignores null,
 * so a missing icon leaves the previous one in place.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.awt.Component;

public class SamplerTreeRenderer extends TreeCellRendererImpl {
	private static final Icon rootIcon = VisualManager.getIcon("SamplerTree.icon.root");
	private static final Icon threadIcon = VisualManager.getIcon("SamplerTree.icon.thread");
	private static final Icon normalIcon = VisualManager.getIcon("SamplerTree.icon.normal");
	private static final Icon allocIcon = VisualManager.getIcon("SamplerTree.icon.alloc");
	private static final Icon consumeIcon = VisualManager.getIcon("SamplerTree.icon.consume");

	private static final Icon classIcon = VisualManager.getIcon("HeapTree.icon.class");
	private static final Icon objectIcon = VisualManager.getIcon("HeapTree.icon.object");
	private static final Icon fieldeIcon = VisualManager.getIcon("HeapTree.icon.field_e");
	private static final Icon fieldlIcon = VisualManager.getIcon("HeapTree.icon.field_l");
	private static final Icon fieldmIcon = VisualManager.getIcon("HeapTree.icon.field_m");

	/**
	 * When true, CPU nodes that are not threads are rendered with toString(true, ...), the
	 * method-percent form.
	 */
	public boolean methodPrc = false;
	public int timePercentPrecision = 3;
	public int memUnits = 1;

	public Component getTreeCellRendererComponent(PTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		chooseIcon(value);
		return this;
	}
	
	private void chooseIcon(Object value) {
		// Every value must be a TreeNodeImpl. The root only gets the root icon and keeps the base
		// text.
		TreeNodeImpl node = (TreeNodeImpl)value;
		if (node.isRoot()) {
			setIcon(rootIcon);
			return;
		}

		Object data = node.getNodeData();

		// Order matters: allocation and CPU node classes are checked first, and a ClassDumpInfo
		// payload takes precedence over FieldNode.
		if (node instanceof AllocSiteNode) {
			setText(((AllocSiteNode)node).toString(memUnits));
			if (data instanceof ThreadInfo) {
				setIcon(threadIcon);
			} else {
				// A null allocSite gets the plain icon; a set one gets the allocation icon.
				if (((AllocSiteNode)node).allocSite == null) {
					setIcon(normalIcon);
				} else {
					setIcon(allocIcon);
				}
			}
		} else if (node instanceof CpuSampleNode) {
			CpuSampleNode csn = (CpuSampleNode)node;
			if (data instanceof ThreadInfo) {
				// Thread rows always use the non-method form, whatever methodPrc is set to.
				setText(csn.toString(false, timePercentPrecision));
				setIcon(threadIcon);
			} else {
				if (methodPrc) {
					setText(csn.toString(true, timePercentPrecision));
				} else {
					setText(csn.toString(false, timePercentPrecision));
				}
				if (csn.cpuSample == null) {
					setIcon(normalIcon);
				} else {
					setIcon(consumeIcon);
				}
			}
		} else if (data instanceof ClassDumpInfo) {
			setIcon(classIcon);
		} else if (node instanceof FieldNode) {
			// NODE_END and NODE_LOOP have their own icons; every other state uses the third field
			// icon.
			switch (((FieldNode)node).state) {
				case FieldNode.NODE_END:
					setIcon(fieldeIcon);
					break;
				case FieldNode.NODE_LOOP:
					setIcon(fieldlIcon);
					break;
				default:
					setIcon(fieldmIcon);
			}
		} else if (data instanceof InstDumpInfo) {
			setIcon(objectIcon);
		}
	}

	public void setIcon(Icon icon) {
		// Because the label is reused, a null icon keeps whatever icon the previously drawn node
		// had.
		if (icon != null) {
			super.setIcon(icon);
		}
	}
}
