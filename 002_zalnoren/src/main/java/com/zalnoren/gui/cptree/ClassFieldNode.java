/*
 * Turns a field or method record from a parsed class file into a tree node whose text is "name :
 * type : access". The type descriptor is read from the class's constant pool. parseFieldDescr or
 * parseMethodDescr then rewrites it into Java-like names, using byteCodeTypes for base types and
 * the last path segment for class names. After the text is set, initAccess scans it to fill the
 * static, final and access fields that the renderer uses for icons and fonts. getName builds the
 * same text without creating a node.
 */
package com.zalnoren.gui.cptree;

import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.security.classgenerator.Access;
import com.zalnoren.security.classgenerator.ClassFile;
import com.zalnoren.security.classgenerator.ConstantUtf8;
import com.zalnoren.security.classgenerator.FieldAndMethodInfo;
import com.zalnoren.security.classgenerator.FieldInfo;
import com.zalnoren.security.classgenerator.MethodInfo;

import java.util.Hashtable;

public class ClassFieldNode extends TreeNodeImpl{

	/**
	 * Access codes; access keeps 3 when the text names none of them.
	 */
	public static final int PUBLIC = 0;
	public static final int PROTECTED = 1;
	public static final int PRIVATE = 2;

	public boolean staticc = false;
	public int access = 3;
	public boolean finall = false;
	/**
	 * True for MethodInfo records and false for FieldInfo ones.
	 */
	public boolean method;
	
	public ClassFieldNode(ClassFile cf, FieldAndMethodInfo fmi){
		if (fmi instanceof FieldInfo){
			this.setNodeData( 
				cf.getFieldName((FieldInfo)fmi) + " : " + 
				parseFieldDescr(getFieldDescr((FieldInfo)fmi, cf)) + " : " +
				Access.accessToString(fmi.access_flags)
			);
			method = false;
		}else{
			this.setNodeData(
				cf.getMethodName((MethodInfo)fmi) + " : " + 
				parseMethodDescr(getMethodDescr((MethodInfo)fmi, cf)) + " : " +
				Access.accessToString(fmi.access_flags)
			);
			method = true;		
		}

		initAccess();
	}

	/*
	 *  Inits fields static, final and access
	 */
	private void initAccess(){
		String s = (String)this.getNodeData();

		// Each keyword needs a space on both sides and is searched for anywhere in the node text,
		// so the result depends on how Access.accessToString spaces its words.
		if (s.indexOf(" final ") >= 0){
			finall = true;
		}

		if (s.indexOf(" static ") >= 0){
			staticc = true;
		}


		// protected is tested first, then private, then public; the first match wins.
		if (s.indexOf(" protected ") >= 0){
			access = PROTECTED;
		}else if (s.indexOf(" private ") >= 0){
			access = PRIVATE;
		}else if (s.indexOf(" public ") >= 0){
			access = PUBLIC;
		}
	}

	private static String getMethodDescr(MethodInfo method, ClassFile cf){
		int name_index = method.descriptor_index;
		// The descriptor index must point at a ConstantUtf8 entry in the pool, or the cast fails.
		return ((ConstantUtf8)cf.constantPool.pool.elementAt(name_index)).value;
	}


	private static String getFieldDescr(FieldInfo method, ClassFile cf){
		int name_index = method.descriptor_index;
		return ((ConstantUtf8)cf.constantPool.pool.elementAt(name_index)).value;
	}

	/**
	 * Example: "(I[JLjava/lang/String;)V" gives "(int,long[],String) : void". i walks the
	 * parameters between '(' and ')', skipping past each array prefix and each class name up to
	 * its ';'.
	 */
	private static String parseMethodDescr(String s){
		String res = "(" ;
		int ind = s.indexOf(')');

		for (int i = 1; i < ind ; i++){
			int d = getArrayD(s, i);

			// A missing table entry means a class type, which the else branch reads from i through
			// the next ';'.
			String newres = (String)byteCodeTypes.get(String.valueOf(new char[]{s.charAt(i + d)}));
			if (newres != null){
				res += newres;
				for (int j = 0; j < d ; j++){
					res += "[]";
				}

				if (i + d + 1 < ind){
					res += ",";
				}
				i += d;
			}else{
				// The substring keeps any leading '[' marks and the 'L'; getClassDescr turns the
				// marks into "[]" suffixes and drops the prefix.
				String q = s.substring(i, s.indexOf(';', i));
				res += getClassDescr(q);
				i += q.length();

				// No comma follows the last parameter, whose ';' sits just before ')'.
				if (i + 1  != ind){
					res += ",";
				}
			}
		}

		res += ") : ";

		// The return type starts right after ')' and is parsed the same way; "void" comes from the
		// V entry.
		int d = getArrayD(s, ind + 1);

		String ret = (String)byteCodeTypes.get(String.valueOf(new char[]{s.charAt(ind + 1 + d)}));

		if (ret != null){
			for (int i = 0; i < d ; i++){
				ret += "[]";
			}
			res += ret;
			return res;
		}
		String q = s.substring(ind + 1, s.indexOf(';', ind + 1));
		res += getClassDescr(q);

		return res;
	}

	private static int getArrayD(String s, int i){
		int a = i;
		int res = 0;

		while (a < s.length()){
			if (s.charAt(a) == '['){
				a++;
				res++;
			}else{
				return res;
			}
		}
		return s.length();
	}


	/**
	 * Example: "[[I" gives "int[][]", and "Ljava/lang/String;" loses its ';' and becomes "String".
	 */
	private static String parseFieldDescr(String s){
		int d = getArrayD(s, 0);

		String res = (String)byteCodeTypes.get(String.valueOf(new char[]{s.charAt(d)}));
		if (res != null){
			for (int i = 0; i < d ; i++){
				res += "[]";
			}
			return res;
		}
		String q = s.substring(0, s.length() - 1 );
		return getClassDescr(q);
	}

	/**
	 * Example: "[Ljava/lang/String" keeps the text after the last '/', giving "String[]". Without
	 * a '/', as in "LFoo", it drops the '[' marks and the 'L', giving "Foo".
	 */
	private static String getClassDescr(String q){
		int i = q.lastIndexOf('/');

		int d = getArrayD(q, 0);
		String res = "";

		if (i != -1){
			res = q.substring(i + 1);
			for (int k = 0; k < d ; k++){
				res += "[]";
			}
			return res;
		}
		res = q.substring(d + 1);
		for (int k = 0; k < d ; k++){
			res += "[]";
		}
		return res;
	}

	/**
	 * Maps one-letter JVM base-type descriptors to Java keywords. Class ('L') and array ('[')
	 * descriptors are absent, so looking them up returns null.
	 */
	private static Hashtable byteCodeTypes;

	static{
		byteCodeTypes = new Hashtable();

		byteCodeTypes.put("B","byte");
		byteCodeTypes.put("C","char");
		byteCodeTypes.put("D","double");
		byteCodeTypes.put("F","float");
		byteCodeTypes.put("I","int");
		byteCodeTypes.put("J","long");
		byteCodeTypes.put("S","short");
		byteCodeTypes.put("Z","boolean");
		byteCodeTypes.put("V","void");
	}

	public static String getName(ClassFile cf, FieldAndMethodInfo fmi){
		if (fmi instanceof FieldInfo){
			return 	
				cf.getFieldName((FieldInfo)fmi) + " : " + 
				parseFieldDescr(getFieldDescr((FieldInfo)fmi, cf)) + " : " +
				Access.accessToString(fmi.access_flags);
		}else{
			return
				cf.getMethodName((MethodInfo)fmi) + " : " + 
				parseMethodDescr(getMethodDescr((MethodInfo)fmi, cf)) + " : " +
				Access.accessToString(fmi.access_flags);		
		}	
	}
}
