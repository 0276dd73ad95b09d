package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This class represents a constant pool of a <code>ClassFile</code>.
 * A constant pool is a table of structured information of different
 * sorts that represent various string constants, class and interface
 * names, field names and other constants that are referred within the 
 * <code>ClassFile</code> structure and its substructures.
 * @see ClassFile
 */
public class ConstantPool {
	/** constant pool tag constants */
	public static final int CONSTANT_Class = 7;
	public static final int CONSTANT_Fieldref = 9;
	public static final int CONSTANT_Methodref = 10;
	public static final int CONSTANT_InterfaceMethodref = 11;
	public static final int CONSTANT_String = 8;
	public static final int CONSTANT_Integer = 3;
	public static final int CONSTANT_Float = 4;
	public static final int CONSTANT_Long = 5;
	public static final int CONSTANT_Double = 6;
	public static final int CONSTANT_NameAndType = 12;
	public static final int CONSTANT_Utf8 = 1;
	public static final int CONSTANT_Unicode = 2;
	
	/**
	 * The list containing the constant pool entries.
	 */
	public Vector pool = new Vector();
	public ClassFile classFile;
	
	  /**
	     * Constructs a new <code>ConstantPool</code> object.
	     * @param classFile The class, that this constant pool belongs to.
	   */
	public ConstantPool(ClassFile classFile) {
		// Slot 0 is a placeholder because constant pool indices start at 1; without it every entry
		// would sit one position below its class file index.
		pool.addElement(null);
		this.classFile = classFile;
	}

	/**
	 * @return the <code>String</code> representation of the constant pool entry
	 * @param index The index of a <code>CONSTANT_Utf8</code> entry
	 */
	public String getString(int index) {
		// A null entry casts without error and then throws NullPointerException on value; an entry
		// of another type throws ClassCastException.
		return ((ConstantUtf8) pool.elementAt(index)).value;
	}

	/**
	 * @return the class name represented by the constant pool entry
	 * @param index The index of a <code>CONSTANT_Class_Info</code> entry
	 */
	public String getClass(int index) {
		// Resolves in two steps, from the Class entry to its name_index and then to that Utf8
		// string.
		return getString(((ConstantClass) pool.elementAt(index)).name_index);
	}

	/**
     * Writes the contents of this <code>ConstantPool</code> object
     * into a specified output stream.
     *
     * @param out  The <code>DataOutputStream</code> to write to.
     * @exception  <code>IOException</code> if errors occur.
     */
	public void write(DataOutputStream out) throws IOException {
		// The count written is the pool size, which includes slot 0 and the null after each
		// two-slot entry. For example, null, Utf8, Long and null give a count of 4.
		out.writeShort(pool.size());
		// Steps by each entry's size() so the null following a two-slot entry is never written or
		// cast.
		for (int i=1; i<pool.size(); i+=((Constant) pool.elementAt(i)).size())
			((Constant) pool.elementAt(i)).write(out);
	}
	
	 /**
     * Reads the contents of this <code>ConstantPool</code> object
     * from a specified input stream.
     *
     * @param in  The <code>DataInputStream</code> to read from.
     * @exception  <code>IOException</code> if errors occur.
     */
	public void read(DataInputStream in) throws IOException {
		// The stored count is one more than the last index used. Entries are appended, so the pool
		// must hold only slot 0 here or indices shift.
		int len = in.readUnsignedShort();
		// i follows the class file index, which two-slot entries advance by 2.
		for (int i=1; i<len; ) {
			Constant constant;
			switch(in.readUnsignedByte()) {
				case CONSTANT_Utf8:
					constant = new ConstantUtf8();
					break;
				case CONSTANT_Unicode:
					constant = new ConstantUnicode();
					break;
				case CONSTANT_Integer:
					constant = new ConstantInteger();
					break;
				case CONSTANT_Float:
					constant = new ConstantFloat();
					break;
				case CONSTANT_Long:
					constant = new ConstantLong();
					break;
				case CONSTANT_Double:
					constant = new ConstantDouble();
					break;
				case CONSTANT_Class:
					constant = new ConstantClass();
					break;
				case CONSTANT_String:
					constant = new ConstantString();
					break;
				case CONSTANT_Fieldref:
					constant = new ConstantFieldref();
					break;
				case CONSTANT_Methodref:
					constant = new ConstantMethodref();
					break;
				case CONSTANT_InterfaceMethodref:
					constant = new ConstantInterfaceMethodref();
					break;
				case CONSTANT_NameAndType:
					constant = new ConstantNameAndType();
					break;
				default:
					// An unknown tag aborts the read, and entries added before it stay in the
					// pool.
					throw new IOException();
			}
			constant.read(in);
			pool.addElement(constant);
			// A two-slot entry also occupies the next index, so a null keeps pool positions equal
			// to class file indices.
			if (constant.size() == 2)
				pool.addElement(null);
			i += constant.size();
		}
	}

	/**
     * Returns the index of <code>CONSTANT_Class</code> entry in this
     * <code>ConstantPool</code> object.
     *
     * @param  className - the name of the class 
     *         for which the <code>CONSTANT_Class</code> entry 
     *         index is returned.
     */
	public int getClassIndex(String className) {
		int size = pool.size();
		// Dotted names are stored in slash form, e.g. "java.lang.Object" as "java/lang/Object".
		// The Utf8 entry is added even if the search below then finds nothing.
		int name_index = getUtf8Index(className.replace('.', '/'));

		// Null slots fail the instanceof test, so the scan may start at 0. The first match wins.
		for (int i=0; i<size; i++) {
			Object entry = pool.elementAt(i);
			if (( entry instanceof ConstantClass) &&
			     (((ConstantClass) entry).name_index == name_index))
				return i;
		}
		// A new entry is appended, so its index is the last position.
		pool.addElement(new ConstantClass(name_index));
		return pool.size()-1;
	}

	/**
     * Returns the index of <code>CONSTANT_Utf8</code> entry in this
     * <code>ConstantPool</code> object.
     *
     * @param  string - the string to be searched in the 
     *         <code>ConstantPool</code> object.
     */
	public int getUtf8Index(String string) {
		// Linear search by string equality, so each distinct string gets one entry when added only
		// through this method.
		int size = pool.size();
		
		for (int i=0; i<size; i++) {
			Object entry = pool.elementAt(i);
			if (( entry instanceof ConstantUtf8) &&
			     (((ConstantUtf8) entry).value.equals(string)))
				return i;
		}
		pool.addElement(new ConstantUtf8(string));
		return pool.size()-1;
	}

	/**
     * Returns the index of <code>CONSTANT_NameAndType</code> 
     * entry in this <code>ConstantPool</code> object.
     *
     * @param  methodName - the name of the method 
     *         for which the <code>CONSTANT_NameAndType</code> entry 
     *         index is returned.
     * @param  methodDescr - the descriptor of the method 
     *         for which the <code>CONSTANT_NameAndType</code> entry 
     *         index is returned.
     */
	public int getNameAndTypeIndex(String methodName,String methodDescr) {
		// These lookups may append Utf8 entries. The pool size is taken afterwards, so the scan
		// covers them.
		int name_index 		= getUtf8Index(methodName);
		int type_index		= getUtf8Index(methodDescr);

		int size = pool.size();

		for (int i=0; i<size; i++) {
			Object entry = pool.elementAt(i);
			if (entry instanceof ConstantNameAndType)
				if (((ConstantNameAndType) entry).name_index == name_index &&
				    ((ConstantNameAndType) entry).signature_index == type_index)
					  return i;
		}
		pool.addElement(new ConstantNameAndType(name_index,type_index));
		return pool.size()-1;
	}

	/**
     * Returns the index of <code>CONSTANT_Methodref</code> 
     * entry in this <code>ConstantPool</code> object.
     *
     * @param  method - the name of the method 
     *         for which the <code>CONSTANT_Methodref</code> entry 
     *         index is returned.
     * @param  methodClass - the name of the class hosting this method 
     *         for which the <code>CONSTANT_Methodref</code> entry 
     *         index is returned.
     * @param  methodDescr - the descriptor of the method 
     *         for which the <code>CONSTANT_Methodref</code> entry 
     *         index is returned.
     */
	public int getMethodRefIndex(String method, String methodClass, String methodDescr) {
		// The class and name-and-type lookups may append entries first, so the index returned can
		// be larger than the pool size on entry.
		int class_index = getClassIndex(methodClass);
		int name_and_type_index 	= getNameAndTypeIndex(method, methodDescr);

		int size = pool.size();

		for (int i=0; i<size; i++) {
			Object entry = pool.elementAt(i);
			if (entry instanceof ConstantMethodref)
				if (((ConstantMethodref) entry).class_index == class_index &&
				    ((ConstantMethodref) entry).name_and_type_index == name_and_type_index)
					  return i;
		}
		pool.addElement(new ConstantMethodref(class_index,name_and_type_index));
		return pool.size()-1;
	}

	/**
     * Returns the index of <code>CONSTANT_Fieldref</code> 
     * entry in this <code>ConstantPool</code> object.
     *
     * @param  field - the name of the field 
     *         for which the <code>CONSTANT_Fieldref</code> entry 
     *         index is returned.
     * @param  fieldClass - the name of the class hosting this field 
     *         for which the <code>CONSTANT_Fieldref</code> entry 
     *         index is returned.
     * @param  fieldDescr - the descriptor of the field 
     *         for which the <code>CONSTANT_Fieldref</code> entry 
     *         index is returned.
     */
	public int getFieldRefIndex( String field, String fieldClass, String fieldDescr) {
		// Same order as getMethodRefIndex: dependent entries are resolved or added before this
		// entry is searched for.
		int class_index = getClassIndex(fieldClass);
		int name_and_type_index 	= getNameAndTypeIndex(field, fieldDescr);

		int size = pool.size();

		for (int i=0; i<size; i++) {
			Object entry = pool.elementAt(i);
			if (entry instanceof ConstantFieldref)
				if (((ConstantFieldref) entry).class_index == class_index &&
				    ((ConstantFieldref) entry).name_and_type_index == name_and_type_index)
					  return i;
		}
		pool.addElement(new ConstantFieldref(class_index,name_and_type_index));
		return pool.size()-1;
	}

	/**
     * Returns the index of <code>CONSTANT_String</code> entry in this
     * <code>ConstantPool</code> object.
     *
     * @param  string - the string to be searched in this
     *         <code>ConstantPool</code> object.
     */
	public int getStringIndex(String string) {
		// The Utf8 entry is resolved first. A String entry only points at it.
		int string_index = getUtf8Index(string);
		
		int size = pool.size();

		for (int i=0; i<size; i++) {
			Object entry = pool.elementAt(i);
			if (entry instanceof ConstantString)
				if (((ConstantString) entry).string_index == string_index)
					  return i;
		}
		pool.addElement(new ConstantString(string_index));
		return pool.size()-1;
	}

	/**
     * @return the string representation of the <code>ConstantPool</code> object.
     */
	public String toString() {
		// The output includes the null placeholders.
		return pool.toString();
	}
}
