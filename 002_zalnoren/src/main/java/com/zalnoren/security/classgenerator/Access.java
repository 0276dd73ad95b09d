package com.zalnoren.security.classgenerator;

/**
 * This class is used to represent access flags. It can be easily expanded to provide functionality
 * to check if a flag is set, but not used by generator.
 * For every interface, class or member of class (in Java), there is a set of flags that are used to denote access
 * permissionsto and properties
 */
public class Access {
   /**
    * Bit values of the class file access_flags; they combine with OR, e.g. PUBLIC | SUPER = 0x21,
    * as ClassFile sets.
    */
   public final static int PUBLIC = 0x1; /* Visible to everyone */      
   public final static int FINAL = 0x10; /* No overriding */      
   public final static int SUPER = 0x20; /* Used by invokespecial */      
   public final static int INTERFACE = 0x200; /* Interface */      
   public final static int ABSTRACT = 0x400; /* Implements no functionality */    
  
   public final static int PRIVATE = 0x02; /* Visible only in defining class */      
   public final static int PROTECTED = 0x04; /* Visible to subclasses */      
   public final static int STATIC = 0x08; /* Variable is shared by all instances */      
   public final static int VOLATILE = 0x40; /* Cannot be cached. */      
   public final static int TRANSIENT = 0x80; /* Not persistent */      

   /**
    * Names come out in fixed order, each followed by a space; 0 gives an empty string and 0x21
    * gives "public super ".
    */
   public static String accessToString(int accessFlags){
     String res = "";
     if ((accessFlags & PUBLIC) !=0){
       res += "public ";
     }
     if ((accessFlags & FINAL ) !=0){
       res += "final ";
     }
     if ((accessFlags & SUPER ) !=0){
       res += "super ";
     }
     if ((accessFlags & INTERFACE ) !=0){
       res += "interface ";
     }
     if ((accessFlags & ABSTRACT ) !=0){
       res += "abstract ";
     }
     if ((accessFlags & PRIVATE ) !=0){
       res += "private ";
     }
     if ((accessFlags & PROTECTED ) !=0){
       res += "protected ";
     }
     if ((accessFlags & STATIC ) !=0){
       res += "static ";
     }
  
     if ((accessFlags & VOLATILE ) !=0){
       res += "volatile ";
     }
     if ((accessFlags & TRANSIENT ) !=0){
       res += "transient ";
     }
     return res;
   }  
}
