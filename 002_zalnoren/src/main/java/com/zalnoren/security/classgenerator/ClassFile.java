package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * ClassFile {
 *   u4 magic;
 *   u2 minor_version;
 *   u2 major_version;
 *   u2 constant_pool_count;
 *   cp_info constant_pool[constant_pool_count-1];
 *   u2 access_flags;
 *   u2 this_class;
 *   u2 super_class;
 *   u2 interfaces_count;
 *   u2 interfaces[interfaces_count];
 *   u2 fields_count;
 *   field_info fields[fields_count];
 *   u2 methods_count;
 *   method_info methods[methods_count];
 *   u2 attributes_count;
 *   attribute_info attributes[attributes_count];
 * }

**/

public class ClassFile {
  /** 
   * The fields represents corresponding data contained in class file.
   * More detailed description could be obtained from jvm specification.
   */
  private int magic;
  private int minorVersion;
  private int majorVersion;
  public ConstantPool constantPool;
  public int accessFlags;
  public int thisClass;
  public int superClass;

  
  /**
   * Fields to be used by the developer of this class
   */
  public List interfaces;  
  public List fields;
  public List methods;
  public List attributes;

  public ClassFile(){}
  
  /**
   * The most simple constructor so that the programmmer would not be complicated.
   * The corresponding attributes are constructed from input parameters. The magic
   * field is set to 0xcafebabe, the minor and major versions - to 3 and 45.
   * After the creation the following values for the fields will be:
   * - Access_flags = 0x21 - (public & super).
   * - this_class part of the constant pool and field this_class - is set from input parameter.
   *   Append later more classes to the constant pool. Should not be used for arrays. For them
   *   one has to create corresponding nodes in constant pool and assign values to fields of
   *   ClassFile class by himself.
   * - super_class - se from input parameters as this_class. The same restrictions apply as to
   *   this_class.
   * - Attributes, fields, interfaces and methods are set to empty lists;
   * - Stack modifying values like max_stack and max_locals in code attributes of methods, are
   *   set a little more than expected. If after the methods are created, one adds addition 
   *   stack modifying instructions this values are to be modified.
   */
  public ClassFile(String thisClass,String superClass){
    // The version is written as minor 3 and then major 45.
    magic = 0xcafebabe;
    minorVersion =3;
    majorVersion = 45;
    // The pool must exist before the class index lookups below add entries to it.
    constantPool = new ConstantPool(this);
    accessFlags = Access.PUBLIC | Access.SUPER;  
    this.thisClass = constantPool.getClassIndex(thisClass);
    this.superClass = constantPool.getClassIndex(superClass);
    interfaces = new List(this);
    fields = new List(this);
    methods = new List(this);
    attributes = new List(this);
  }

  /**
   * Counts the interfaces 
   * adds the interface to constant pool and field interfaces denoting 
   * the correct interfaces_count - which is plus one.
   * @param interfaceName - the name of every interface is added by this method to the constant pool.
   * If the interface is not correctly specified, result is undetermined.
   */
  public void addInterface(String interfaceName){
    // Only the pool index of the class entry is stored for each interface.
    interfaces.addElement(new Interface(constantPool.getClassIndex(interfaceName)));
  }
 
  /**
   * 
   * attributes_count == 2 - one is Exceptions and one is Code
   * max_stack = 1024;max_locals = 1 + one slot per parameter (two for long and double)
   * Exceptions_table is empty;
   * access_flags = 1
   * name_index and descriptor_index and Utf8 in constantPool.
   */
  public MethodInfo addMethod(String methodName,
			       Class retType,
			       Class[] params,
			       Class[] exceptions){
    // Exceptions is added as the first attribute and Code as the second; both names go into the
    // pool.
    MethodInfo result = new MethodInfo();
    result.access_flags = Access.PUBLIC;
    result.name_index = constantPool.getUtf8Index(methodName);
    // E.g. return void with a single int parameter gives the descriptor "(I)V".
    result.descriptor_index = constantPool.getUtf8Index(getMethodDescriptor(retType,params));
    result.attributes = new List(this);
    
    ExceptionsAttribute exAttr = new ExceptionsAttribute(this);
    exAttr.setExceptions(exceptions);
    
    AttributeInfo attr = new AttributeInfo(this);
    attr.name_index = constantPool.getUtf8Index("Exceptions");
    attr.data = exAttr;
    result.attributes.addElement(attr);

    attr = new AttributeInfo(this);
    attr.name_index = constantPool.getUtf8Index("Code");
    CodeAttribute code = new CodeAttribute(this);
    result.code = code;
    attr.data = code;
    // Fixed at 1024 rather than computed; code added later must not need a deeper stack.
    code.max_stack = 1024;
    // One slot for this, then two for each long or double parameter and one otherwise; (int, long,
    // String) gives 1+1+2+1 = 5.
    code.max_locals = 1;
    for (int i = 0 ; i < params.length; i++){
      code.max_locals += params[i].equals(long.class) || params[i].equals(double.class)?2:1;
    }  
    // The code bytes are left unset; they must be assigned before writing, because writeBody reads
    // code.length.
    code.attributes = new List(this);
    code.exception_table = new ExceptionsTable();
    result.attributes.addElement(attr);
    methods.addElement(result);
    return result;
  }

  /**
   * Ads all needed for generation method ref data in the constant pool.
   * @param methodName - the name of the method
   * @param className - the name of the class from where the method is (should be with /)
   * @param retType - return value of the called method
   * @param params - parameter types - used to determine the signature of the method.
   */

  public int getMethodRefIndex(String methodName,
			       String className,
			       Class retType,
			       Class[] params){
    // The descriptor is built from the Class objects, while className is passed on unchanged.
    return constantPool.getMethodRefIndex(methodName,className,getMethodDescriptor(retType,params));
  }
  

  /**
   * Adds a field to class with an empty attribute list.
   * Access flags are set to public-1.
   */
  public FieldInfo addField(String fieldName, Class type){
    FieldInfo result = new FieldInfo();
    result.access_flags = Access.PUBLIC;
    result.name_index = constantPool.getUtf8Index(fieldName);
    result.descriptor_index = constantPool.getUtf8Index(getTypeDescriptor(type));
    result.attributes = new List(this);
    fields.addElement(result);
    return result;
  }

  /**
   * Adds a method to class and generates code attributes
   * Access flags are set to 1
   * max_stack is set to 1024, max_locals is num_args+1 = including "this"
   */
  public MethodInfo addMethod(Method meth){
    return addMethod(meth.getName(),meth.getReturnType(),meth.getParameterTypes(),meth.getExceptionTypes());
  }
  
  /**
   * @return All methods of the class as array.
   */
  public MethodInfo[] getMethods(){
    int methodsCount = methods.size();
    // A new array of exactly size() entries on each call; a class with no methods gives a
    // zero-length array.
    MethodInfo[] result = new MethodInfo[methodsCount];
    methods.copyInto(result);
    return result;
  }
  
  /**
   * @return All fields of the class as array.
   */
   public FieldInfo[] getFields(){
    int fieldsCount = fields.size();
    FieldInfo[] result = new FieldInfo[fieldsCount];
    fields.copyInto(result);	
    return result;
   }


  /**
   * Constructs and returns from the constant pool representation of the specified in parameters field.
   * If the field is not present in the constant pool the result is undetermined.
   */
  public int getFieldRefIndex(String fieldName, String className, Class type){
    return constantPool.getFieldRefIndex(fieldName,className,getTypeDescriptor(type));
  }

  /**
   * @return the index of the attribute in the attrubutes table, or -1 if there is no such attribute.
   */
  public int getAttributeIndex(String name){
    // First finds a Utf8 pool entry equal to name, then a class-level attribute with that name
    // index; -1 if either search fails.
    int nameIndex = -1;
    for (int i = 0; i < constantPool.pool.size(); i++){
      Object entry = constantPool.pool.elementAt(i);
      if ((entry instanceof ConstantUtf8) && ((ConstantUtf8)entry).value.equals(name)){
	// Stops at the first matching Utf8 entry, so only that index is compared with the attributes.
	nameIndex = i;
	break;
      }
    }
    if (nameIndex == -1){
      return -1;
    }
    for (int i = 0; i < attributes.size();i++){
      if ((attributes.elementAt(i) instanceof AttributeInfo) && ((AttributeInfo)attributes.elementAt(i)).name_index == nameIndex){
	return i;
      }
    }
    return -1;
  }
  
  /**
   * The order follows the ClassFile layout, and read consumes the fields in exactly this order.
   */
  public void write(DataOutputStream out) throws IOException{
    out.writeInt(magic);
    out.writeShort(minorVersion);
    out.writeShort(majorVersion);
    constantPool.write(out);
    out.writeShort(accessFlags);
    out.writeShort(thisClass);
    out.writeShort(superClass);
    interfaces.write(out);
    fields.write(out);
    methods.write(out);
    attributes.write(out);
  }


  public void read(DataInputStream in)throws IOException{
    magic = in.readInt();
    minorVersion = in.readUnsignedShort();
    majorVersion = in.readUnsignedShort();
    constantPool = new ConstantPool(this);
    // The pool is read before the lists because attributes resolve their names through it.
    constantPool.read(in);
    accessFlags = in.readUnsignedShort();
    thisClass = in.readUnsignedShort();
    superClass = in.readUnsignedShort();
    interfaces = new List(this);
    // The element class is looked up by name once and kept in a static field; a missing class
    // raises NoClassDefFoundError.
    interfaces.read(in,interfaceClass == null?
		    (interfaceClass = cls("com.zalnoren.security.classgenerator.Interface")):interfaceClass);
    fields = new List(this);
    fields.read(in,fieldInfoClass == null?
		    (fieldInfoClass = cls("com.zalnoren.security.classgenerator.FieldInfo")):fieldInfoClass);
    methods = new List(this);
    methods.read(in,methodInfoClass == null?
		    (methodInfoClass = cls("com.zalnoren.security.classgenerator.MethodInfo")):methodInfoClass);
    attributes = new List(this);
    attributes.read(in,attributeInfoClass == null?
		    (attributeInfoClass = cls("com.zalnoren.security.classgenerator.AttributeInfo")):attributeInfoClass);
  }


  public void write(String fileName){
    DataOutputStream out = null;
    try{
      write(out = new DataOutputStream(new FileOutputStream(fileName)));
      out.close();
      out = null;
    }catch(IOException e){
      throw new RuntimeException(e.getMessage(), e);
    }finally{
      if (out != null){
        try{ out.close(); }catch(IOException e){}
      }
    }
  }
   

  public void read(String fileName){
    DataInputStream in = null;
    try{
      read(in = new DataInputStream(new FileInputStream(fileName)));
      in.close();
      in = null;
    }catch(IOException e){
      throw new RuntimeException(e.getMessage(), e);
    }finally{
      if (in != null){
        try{ in.close(); }catch(IOException e){}
      }
    }
  }
   

  /**
   * E.g. a void return with parameters (int, String[]) gives "(I[Ljava/lang/String;)V".
   */
  public String getMethodDescriptor(Class retType,Class[] params){
    String res = "(";
    for (int i = 0; i< params.length; i++){
      res += getTypeDescriptor(params[i]);
    }
    res+=')' + getTypeDescriptor(retType);
    return res;
  }
  
  public String getTypeDescriptor(Class type){
    String name = type.getName();
    if (type.isArray()){
      // Arrays recurse once per dimension, so int[][] gives "[[I".
      return '[' + getTypeDescriptor(type.getComponentType());
    }
    // Primitives and void map through byteCodeTypes; any other class becomes L, the name with dots
    // turned into slashes, then ;.
    String res = (String)byteCodeTypes.get(name);
    if (res == null){
      return 'L' + name.replace('.','/') + ';';
    }else{
      return res;
    }
  }
  
  public String getMethodName(MethodInfo method){
    int nameIndex = method.name_index;
    // The entry at name_index must be a ConstantUtf8, or the cast throws ClassCastException.
    return ((ConstantUtf8)constantPool.pool.elementAt(nameIndex)).value;
  }

  public String getFieldName(FieldInfo field){
    int nameIndex = field.name_index;
    return ((ConstantUtf8)constantPool.pool.elementAt(nameIndex)).value;
  }
  
  /**
   * Keys are Class.getName() results for primitives and void, mapped to their descriptor letters.
   */
  private static Hashtable byteCodeTypes = new Hashtable();
  static {
    byteCodeTypes.put("byte","B");// 	byte
    byteCodeTypes.put("char","C");// 	char
    byteCodeTypes.put("double","D");// 	double (64 bit)
    byteCodeTypes.put("float","F");// 	float (32 bit)
    byteCodeTypes.put("int","I");//  	int (32 bit)
    byteCodeTypes.put("long","J");// 	long
    byteCodeTypes.put("short","S");// 	short 
    byteCodeTypes.put("boolean","Z");// 	boolean
    byteCodeTypes.put("void","V");// 	void
  }

  public String toString(){
    // Only the constant pool is printed.
    return constantPool.toString() + "\n";
  }
  
  static Class interfaceClass;
  static Class fieldInfoClass;
  static Class methodInfoClass;
  static Class attributeInfoClass;

  static Class cls(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
