/*
 * Tree node for the instance summary that pairs a field name with its node data and a state meant
 * to hold one of the NODE_ constants. toString renders "name = data", or "name of data" ("name of
 * thread data" for a ThreadInfo) when isIn is set.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.pgui.tree.TreeNodeImpl;

/**
 *	Tree node for instance summary
 */
public class FieldNode extends TreeNodeImpl{
	public static final int NODE_END = 0;
	public static final int NODE_LOOP = 1;
	public static final int NODE_MORE = 2;
	public static final int NODE_EXPN = 3;

	public String fieldName;
	public int state;
	/**
	 * Only the four-argument constructor sets this; the InstDumpInfo constructor leaves it false,
	 * so those nodes use the "=" form.
	 */
	public boolean isIn = false;

	public FieldNode(String fName, int state, InstDumpInfo info) {
		super(info);
		fieldName = fName;
		this.state = state;
	}

	public FieldNode(String field, int state, Object nodeData, boolean in) {
		super(nodeData);
		this.fieldName = field;
		this.state = state;
		isIn = in;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(fieldName);
		if(isIn) {
			if(nodeData instanceof ThreadInfo) {
				sb.append(" of thread ");
			}else {
				sb.append(" of ");
			}
		}else {
			sb.append(" = ");
		}
		sb.append(nodeData.toString());
		return sb.toString();
	}
}
