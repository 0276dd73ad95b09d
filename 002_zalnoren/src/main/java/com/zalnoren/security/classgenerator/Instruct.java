package com.zalnoren.security.classgenerator;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class resembles a collection of helper methods
 * for fast Instruction generation.
 * @see ClassFile
 */
public class Instruct {

	/**
	* Outputs Java Virtual Machine LoadInstruction to the specified
	* output stream according to the parameters.
	*
	* @param  index - the index of the local variable array of 
	*         the current stack frame in which the source
	*         data is contained.
	* @param  returnType - the type of the source data to be loaded.
	* @param  out - the output stream,
	*         where the load instruction should be written.
	* @see Class
	*/
	public static void writeLoadInstr(int index, Class returnType, OutputStream out) throws IOException {
		// byte, short, char and boolean use the int forms, because the JVM holds them as int in
		// locals. Index 0-3 maps to iload_0..iload_3 (26-29), e.g. index 2 gives 28.
		if (returnType.equals(int.class) ||
		    returnType.equals(short.class)||
		    returnType.equals(char.class) ||
		    returnType.equals(boolean.class)||
		    returnType.equals(byte.class)) {
			if (index < 4)
				out.write(26+index);
			else {
				// Beyond index 3 the opcode is followed by a one-byte index. OutputStream.write
				// keeps only the low 8 bits, so index must be below 256.
				out.write(0x15);
				out.write(index);
			}
		} else if (returnType.equals(long.class)) {
			// lload_0 is 30. A long takes two local slots, so the caller's index must account for
			// that.
			if (index < 4)
				out.write(30+index);
			else {
				out.write(0x16);
				out.write(index);
			}
		} else if (returnType.equals(float.class)) {
			// fload_0 is 34.
			if (index < 4)
				out.write(34+index);
			else {
				out.write(0x17);
				out.write(index);
			}
		} else if (returnType.equals(double.class)) {
			// dload_0 is 38. A double takes two local slots.
			if (index < 4)
				out.write(38+index);
			else {
				out.write(0x18);
				out.write(index);
			}
		} else {
			// Every other type, including arrays and void, takes the reference form (aload_0 is
			// 42).
			if (index < 4)
				out.write(42+index);
			else {
				out.write(0x19);
				out.write(index);
			}
		}
	}

	/**
	* Writes Java Virtual Machine StoreInstruction to the specified
	* output stream according to the parameters.
	*
	* @param  index - the index of the local variable array of 
	*         the current stack frame in which the stored
	*         data is to be contained.
	* @param  paramType - the type of the data to be stored.
	* @param  out - the output stream,
	*         where the store instruction should be written.
	* @see Class
	*/
	public static void writeStoreInstr(int index, Class paramType, OutputStream out) throws IOException {
		// Mirrors writeLoadInstr. istore_0 is 59, so index 3 gives 62. The index must be below
		// 256.
		if (paramType.equals(int.class) ||
		    paramType.equals(short.class)||
		    paramType.equals(char.class) ||
		    paramType.equals(boolean.class)||
		    paramType.equals(byte.class)) {
			if (index < 4)
				out.write(59+index);
			else {
				out.write(0x36);
				out.write(index);
			}
		} else if (paramType.equals(long.class)) {
			// lstore_0 is 63, so index 1 gives 64.
			if (index < 4)
				out.write(63+index);
			else {
				out.write(0x37);
				out.write(index);
			}
		} else if (paramType.equals(float.class)) {
			// fstore_0 is 67.
			if (index < 4)
				out.write(67+index);
			else {
				out.write(0x38);
				out.write(index);
			}
		} else if (paramType.equals(double.class)) {
			// dstore_0 is 71.
			if (index < 4)
				out.write(71+index);
			else {
				out.write(0x39);
				out.write(index);
			}
		} else {
			// Reference and any other types use astore (astore_0 is 75).
			if (index < 4)
				out.write(75+index);
			else {
				out.write(0x3a);
				out.write(index);
			}
		}
	}

	/**
	* Writes Java Virtual Machine RetInstruction to the specified
	* output stream according to the specified type.
	*
	* @param  returnType - the type of the data to be returned.
	* @param  out - the output stream, 
	*         where the return instruction should be written.
	* @see Class
	*/
	public static void writeRetInstr(Class returnType, OutputStream out) throws IOException {
		// void must be passed as void.class to get a plain return (0xb1). Every other
		// non-primitive type gives areturn (0xb0).
		if (returnType.equals(int.class) ||
		    returnType.equals(short.class)||
		    returnType.equals(char.class) ||
		    returnType.equals(boolean.class)||
		    returnType.equals(byte.class))
				out.write(0xac);
		else if (returnType.equals(long.class))
				out.write(0xad); 
		else if (returnType.equals(float.class))
				out.write(0xae); 
		else if (returnType.equals(double.class))
				out.write(0xaf); 
		else if (returnType.equals(void.class))
				out.write(0xb1); 
		else
				out.write(0xb0); 
	}
}
