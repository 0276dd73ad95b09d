package com.zalnoren.security.classgenerator;

/**
 * This class represents <code>MethodInfo</code> structure.
 * For each method of a <code>ClassFile</code> structure 
 * there is a corresponding <code>MethodInfo</code> structure.
 * The <code>MethodInfo</code> structure contains the declared 
 * access flags for the method specified by the structure.  This structure 
 * also contains the method code and auxiliary information related to the 
 * method's code (in attributes table).
 */
public class MethodInfo extends FieldAndMethodInfo {
	public CodeAttribute code;
	
	/**
	* @return the <code>CodeAttribute</code> object belonging to this 
	*        <code>MethodInfo</code> structure.
	* @see CodeAttribute
	*/
	public CodeAttribute getCode() {
		// The result is cached once found. Attribute changes after that are not seen, and a null
		// result repeats the search on the next call.
		if (code == null) {
			for (int i=0; i<attributes.size(); i++) {
				Object data = ((AttributeInfo) attributes.elementAt(i)).data;
				// With several Code attributes, the last one wins.
				if (data instanceof CodeAttribute)
					code = (CodeAttribute) data;
			}
		}
		return code;
	}
}
